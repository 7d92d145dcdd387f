/*
 * Sends one form-encoded POST off the main thread and logs the outcome: doInBackground writes the
 * body, reads the reply and returns the status code plus the body, or the exception's text on any
 * failure, which onPostExecute logs at debug level under the tag out.
 */
package com.garridor.chahuitong.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

// posts params[1] as the form field brand to the URL params[0]
public class HttpPostUtil extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0])
					.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(("brand=" + URLEncoder.encode(params[1], "UTF-8"))
					.getBytes("UTF-8"));
			out.close();
			// The \\A delimiter makes next() return the whole stream as one token; an empty reply
			// has no token, so the result is the bare code, e.g. "200".
			Scanner answer = new Scanner(conn.getInputStream(), "UTF-8")
					.useDelimiter("\\A");
			return conn.getResponseCode() + (answer.hasNext() ? " " + answer.next() : "");
		} catch (Exception e) {
			return e.toString();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		Log.d("out", result);
	}
}

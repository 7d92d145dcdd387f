/*
 * Shared WebView screen used by both activities. On its first view creation it sets up the WebView
 * and runs MyAsyncTask. The task takes the URL from the host activity's "url" extra, or the home
 * page if there are no extras. It stores that URL in mUrl, reports it to the host through
 * OnWebViewListener.setTopBar, loads it and installs the clients and pull-to-refresh.
 * MyWebViewClient routes link taps: to the dialer, into the same page, back home through
 * SysApplication, or out to a new ContentActivity. MyWebChromeClient drives the progress bar and
 * file picking, whose result returns through onActivityResult to the stored mUploadMessage
 * callback.
 */
package com.garridor.chahuitong;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garridor.chahuitong.utils.SysApplication;

import java.io.File;

public class MainFragment extends Fragment {
	/**
	 * Public because ContentActivity reads it directly to step back through history.
	 */
	public WebView mWeb;
	private ProgressBar mPb;
	private View mView;
	/**
	 * Set once in onPostExecute to the initial URL and never updated by later in-page navigation;
	 * link routing compares against it.
	 */
	private String mUrl;
	private final String UA_STRING = "/android_client";
	private WebSettings mSetting;
	private SwipeRefreshLayout mSwipeView;
	OnWebViewListener mOnWebViewListener;
	/**
	 * Callback from a pending page file request. It is answered once and then cleared, with null
	 * when nothing usable was picked.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private static final int FILE_CHOOSER_RESULT_CODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in mView. When onCreateView runs again, the same WebView comes back
		// without a second setup or load.
		if (mView == null) {
			mView = inflater.inflate(R.layout.main_fragment, container, false);
			mPb = (ProgressBar) mView.findViewById(R.id.pb);
			mWeb = (WebView) mView.findViewById(R.id.webMain);
			mSwipeView = (SwipeRefreshLayout) mView
					.findViewById(R.id.id_refresh);
			mSetting = mWeb.getSettings();
			if (!mSetting.getUserAgentString().endsWith(UA_STRING)) {
				mSetting.setUserAgentString(mSetting.getUserAgentString()
						+ UA_STRING);
			}
			mSetting.setJavaScriptEnabled(true);
			mSetting.setBlockNetworkImage(true);
			// Resolving the URL and loading it happen once per fragment view, through the task's
			// callbacks.
			new MyAsyncTask().execute();
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			mOnWebViewListener = (OnWebViewListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnWebViewListener");
		}
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		super.onActivityResult(requestCode, resultCode, intentData);
		Uri result = null;
		// Only an OK result for the chooser request code is parsed. Cancellation or other codes
		// leave result null and fall through to the release branch.
		if (resultCode == Activity.RESULT_OK && requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (mUploadMessage == null)
				return;
			String dataString = intentData.getDataString();
			if (dataString != null)
				result = Uri.parse(dataString);
		}
		// nothing picked: release the pending upload callback
		if (result == null) {
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			return;
		}
		String path = getRealPathFromURI(result);
		// A content URI is turned into a file URI when MediaStore gives a path, e.g. a media
		// content URI mapped to its image file. Otherwise the original URI is passed on.
		Uri uriImg = path != null ? Uri.fromFile(new File(path)) : result;
		mUploadMessage.onReceiveValue(uriImg);
		Log.d("out", uriImg.toString());
		mUploadMessage = null;
		
	}
	/**
	 * Queries MediaStore's DATA column for the URI. Returns null when there is no cursor, no such
	 * column, or no rows. loadInBackground runs the query at once on the calling thread, here the
	 * main thread.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		if (cursor == null)
			return null;
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
		return path;
	}

	class MyAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Reads the starting activity's intent. MainActivity is normally started without
			// extras, so it falls back to the home page.
			Bundle extras = getActivity().getIntent().getExtras();
			String url;
			if (extras != null) {
				url = (String) extras.get("url");
			} else {
				url = "http://www.chahuitong.com/mobile/";
			}
			// Any URL on this host is swapped for one fixed page on it, whatever path was passed.
			if (url.contains("wsq.qq.com")) {
				url = "http://m.wsq.qq.com/264487503?_wv=1";
			}
			return url;
		}

		@Override
		protected void onPreExecute() {
			// Shown before the background step; MyWebViewClient.onPageFinished hides it.
			mPb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String url) {
			mUrl = url;
			mOnWebViewListener.setTopBar(url);
			mWeb.loadUrl(url);
			mWeb.setWebViewClient(new MyWebViewClient());
			mWeb.setWebChromeClient(new MyWebChromeClient());
			mSwipeView.setColorScheme(android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light);
			mSwipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					mWeb.reload();
					// The refresh spinner is stopped at once rather than waiting for the reload to
					// finish.
					mSwipeView.setRefreshing(false);
				}
			});
			super.onPostExecute(url);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			// WebView reports progress from 0 to 100, matching the bar's default range.
			mPb.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		    mUploadMessage = uploadMsg;
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("image/*");
		    startActivityForResult(
				    Intent.createChooser(i, "File Chooser"),
				    FILE_CHOOSER_RESULT_CODE);
		}
		
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
		    mUploadMessage = uploadMsg;
		    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		    i.addCategory(Intent.CATEGORY_OPENABLE);
		    i.setType("*/*");
		    startActivityForResult(
		        Intent.createChooser(i, "File Browser"),
		        FILE_CHOOSER_RESULT_CODE);
		}
		
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
	        // A still-pending callback is answered with null before being replaced, so the page
	        // waiting on it gets a reply.
	        if(mUploadMessage != null) {
	            mUploadMessage.onReceiveValue(null);
	            mUploadMessage = null;
	        }
	        mUploadMessage = uploadMsg;
	        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);
	        i.setType("*/*");
	        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
	    }
		
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean flag = false;
			// "tel:123" gives "123", which is rebuilt into a dial intent. Returning true stops the
			// WebView from trying to load the scheme.
			if (url.startsWith("tel:")) {
				String phoneNum = url.substring(4);
				Log.d("out", phoneNum);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				startActivity(intent);
				flag = true;
			} else {
				// Login and B2B links load in this same WebView unless the screen started on the
				// home page. From home they fall to the last branch and open a new ContentActivity
				// instead.
				if ((url.endsWith("user.php") || url.contains("b2b"))
						&& !mUrl.endsWith("/mobile/")) {
					view.loadUrl(url);
					flag = super.shouldOverrideUrlLoading(view, url);
				} else if (url.endsWith("/mobile/")) {
					// A link back to the home page is handed to SysApplication.finishActivity()
					// rather than loaded here; true cancels the load.
					SysApplication.getInstance().finishActivity();
					flag = true;
				} else {
					// When the fragment is detached, flag stays false and the WebView loads the
					// link itself.
					if (getActivity() != null) {
						Intent intent = new Intent(getActivity(),
								ContentActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						flag = true;
					}
				}
			}
			return flag;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Unblocking happens after the first finished page and is never turned back on.
			mSetting.setBlockNetworkImage(false);
			mPb.setVisibility(View.GONE);
			// On pages from this host, injected script hides the element with id 'goback' and
			// appends an empty script element to the body.
			if (url.contains("wsq.qq.com")) {
				view.loadUrl("javascript:"
						+ "var newscript = document.createElement(\"script\");"
						+ "document.getElementById('goback').style.display='none';"
						+ "document.body.appendChild(newscript);");

			}
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Called from onPostExecute with the resolved URL so the host can set its top bar.
	 */
	public interface OnWebViewListener {
		public void setTopBar(String mUrl);
	}

}

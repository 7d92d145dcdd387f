/*
 * Stand-in for the update service's client: its server can't be had here, so
 * update() only reports that no update was found.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "no update found");
	}
}

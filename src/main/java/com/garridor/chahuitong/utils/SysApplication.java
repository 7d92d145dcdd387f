/*
 * Keeps one process-wide list of activities so that all of them can be finished together;
 * getInstance creates the single instance lazily under the class lock.
 */
package com.garridor.chahuitong.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class SysApplication {
	private static SysApplication instance;
	private List<Activity> mList = new LinkedList<Activity>();

	private SysApplication() {
	}

	public synchronized static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		mList.add(activity);
	}

	// finishes every registered activity
	public void finishActivity() {
		for (Activity activity : mList) {
			activity.finish();
		}
		// Clearing drops the references, so finished activities are no longer held by the list.
		mList.clear();
	}
}

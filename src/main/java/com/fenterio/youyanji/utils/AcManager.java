/*
 * Keeps a static list of activities so they can all be closed at once; additem skips duplicates,
 * and finishAll finishes each one and then empties the list.
 */
package com.fenterio.youyanji.utils;

import android.app.Activity;

import java.util.ArrayList;

public class AcManager {
	public static ArrayList<Activity> list = new ArrayList<Activity>();

	public static void additem(Activity act) {
		if (list.isEmpty()) {
			list.add(act);
		} else if (!list.contains(act)) {
			list.add(act);
		}
	}

	/**
	 * The list is emptied after finishing.
	 */
	public static void finishAll() {

		for (int i = 0; i < list.size(); i++) {
			Activity act = list.get(i);
			act.finish();
		}
		list.clear();
	}

}

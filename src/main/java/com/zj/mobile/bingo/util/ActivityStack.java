/*
 * Holds a public static list of activities and an integer maxSize, which starts at 5.
 */
package com.zj.mobile.bingo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
	
	public static int maxSize = 5;
	public static List<Activity> activities = new ArrayList<Activity>();
	
}

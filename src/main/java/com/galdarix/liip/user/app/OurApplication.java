/*
 * Holds state shared by the whole app: a list that activities add themselves to, and one Volley
 * request queue. The queue is built lazily and reached from any Context through a static helper.
 */
package com.galdarix.liip.user.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class OurApplication extends Application {

	/** 已打开的Activity */
	private List<Activity> activities = new ArrayList<Activity>();

	/** 全应用共用一个请求队列，其线程随应用而存，不再每次请求新开 */
	private RequestQueue requestQueue;

	/**
	 * Activities call this from onCreate; entries are only ever appended here.
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static RequestQueue getRequestQueue(Context context) {
		// This goes through getApplicationContext, so any Context works; the queue is created on
		// the first call and returned on every later one.
		OurApplication application = (OurApplication) context.getApplicationContext();
		if (application.requestQueue == null) {
			application.requestQueue = Volley.newRequestQueue(application);
		}
		return application.requestQueue;
	}

}

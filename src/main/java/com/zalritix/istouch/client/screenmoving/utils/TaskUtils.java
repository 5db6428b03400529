/*
 * Reports the top activity of the most recent running task, using
 * ActivityManager.getRunningTasks(1). On newer Android versions that call may return only the
 * caller's own tasks. The singleton is created lazily, though the implicit public constructor also
 * allows new instances.
 */
package com.zalritix.istouch.client.screenmoving.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class TaskUtils {

	private static TaskUtils taskUtils = null;

	public static TaskUtils getInstance() {
		if (taskUtils == null) {
			taskUtils = new TaskUtils();
		}
		return taskUtils;
	}

	/**
	 * 获得当前最顶层的任务
	 * 
	 * @return 最顶层任务，没有时返回 null
	 */
	public ActivityManager.RunningTaskInfo getTopTask(Context mContext) {
		// Asks for at most one task, which is the most recent one, so the list holds zero or one
		// entry.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);// 获得当前栈的最顶层activity
		if (list != null && !list.isEmpty()) {
			ActivityManager.RunningTaskInfo info = list.get(0);// 获得当前栈的最顶层activity
			return info;
		}
		return null;
	}

	public boolean isTopActivity(Context mContext, String packageName, String activityName) {
		ActivityManager.RunningTaskInfo topTask = this.getTopTask(mContext);
		if (topTask != null) {
			ComponentName componentName = topTask.topActivity;
			// Both names must match exactly; activityName must be the fully qualified class name,
			// because getClassName returns the full name.
			if (componentName.getPackageName().equals(packageName) && componentName.getClassName().equals(activityName)) {
				return true;
			}
		}
		return false;
	}
}

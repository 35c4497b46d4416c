/*
 * Two static device checks: whether another app is in the foreground, and whether a su binary in
 * /system/bin or /system/xbin shows s or x in the owner execute position of its permissions. The
 * foreground check picks its method by API level, using process importance and a reflected
 * processState field from API 21 on, and the top of the running task stack before that. It returns
 * false when no foreground name is found; the root check returns false when ls fails or prints
 * nothing usable.
 */
package cn.com.ralvilix.environment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;

public final class EnvironmentChecker {
	/**
	 * 判断前台是否为其他应用
	 * 
	 * @param activity
	 * @return 前台包名已知且不是本应用时返回true
	 */
	public static boolean isOtherAppForeground(Activity activity) {
		String topPackageName = null;
		int sdkVersion = 0;
		try {
			// If the SDK string does not parse, sdkVersion stays 0 and the older task-stack branch
			// runs.
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		if (sdkVersion >= 21) {
			topPackageName = getForegroundProcessName(activity);
		}else{
			ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			// 获得当前任务栈  
			List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);  
			// 获得当前activity的包名  
			topPackageName = runningTasks.get(0).topActivity.getPackageName();  
		}
		String packageName = activity.getPackageName();
		// From API 21 a process name is compared with the package name, before that a package
		// name; a null name counts as unknown and gives false.
		return (topPackageName == null || topPackageName.equals(packageName)) ? false : true;
	}

	private static String getForegroundProcessName(Context context) {
		Field field = null;
		try {
			// If the lookup fails, field stays null, field.getInt then throws inside the loop's
			// catch, every process is skipped, and the method returns null.
			field = RunningAppProcessInfo.class.getDeclaredField("processState");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
		int pidsCount = (pids != null) ? pids.size() : 0;
		RunningAppProcessInfo foregroundProcess = null;
		for (int i = 0; i < pidsCount; ++i) {
			RunningAppProcessInfo process = pids.get(i);
			// 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND; only such processes are examined
			// further, and the first whose processState reads 2 is returned.
			if (process.importance != 100) {
				continue;
			}
			Integer processStatus = null;
			try {
				processStatus = field.getInt(process);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (processStatus != null && processStatus == 2) {
				foregroundProcess = process;
				break;
			}
		}
		return (foregroundProcess != null) ? foregroundProcess.processName : null;
	}

	public static boolean isRooted() {
		if (new File("/system/bin/su").exists() && isSetuid("/system/bin/su")) {
			return true;
		}
		if (new File("/system/xbin/su").exists() && isSetuid("/system/xbin/su")) {
			return true;
		}
		return false;
	}

	private static boolean isSetuid(final String filename) {
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("ls -l " + filename);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = in.readLine();
			if (line != null && line.length() >= 4) {
				// The fourth character of ls -l output is the owner execute position, for example
				// s in -rwsr-xr-x; either s or x returns true.
				char flag = line.charAt(3);
				if (flag == 's' || flag == 'x') {
					return true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return false;
	}
}

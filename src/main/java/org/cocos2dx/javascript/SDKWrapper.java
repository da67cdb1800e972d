package org.cocos2dx.javascript;

import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * What every bridge shares: the log, the running activity and the way back to the script.
 */
public class SDKWrapper {
	private static AppActivity appActivity = null;

	public static void init(AppActivity activity) {
		appActivity = activity;
	}

	public static AppActivity getAppActivity() {
		return appActivity;
	}

	public static void n7jlog(String msg) {
		Log.d("SDKWrapper", msg);
	}

	public static String getVersionName() {
		try {
			return appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Runs fname('param') in the script on the GL thread. param becomes a JS string literal, so
	 * quotes, backslashes and line breaks reach the script as they are.
	 */
	public static void n7calltojs(String fname, String param) {
		String literal = param.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
				.replace("\r", "\\r").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
		final String script = fname + "('" + literal + "')";
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString(script);
			}
		});
	}
}

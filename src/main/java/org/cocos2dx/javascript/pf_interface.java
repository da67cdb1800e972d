package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

/**
 * A platform bridge: set going by AppActivity, which hands it each lifecycle call.
 */
public interface pf_interface {
	void vinit(Context ctx);
	void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data);
	void onConfigurationChanged(Context ctx, Configuration newConfig);
	void onDestroy();
	void onNewIntent(Context ctx, Intent intent);
	void onPause();
	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	void onRestart();
	void onResume();
	void onStart();
	void onStop();
	void dispatchTouchEvent(MotionEvent ev);
}

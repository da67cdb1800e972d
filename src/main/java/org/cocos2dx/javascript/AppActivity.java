package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxActivity;

import ad.intf.N7Ad;
import chat.N7Chat;

/**
 * The start: sets going the platform, chat and ad bridges and hands them the lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKWrapper.init(this);
		JYunbucn.getInstance().vinit(this);
		N7Chat.vinit(this);
		N7Ad.vinit(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		JYunbucn.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JYunbucn.getInstance().onResume();
		N7Chat.onResume();
		N7Ad.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JYunbucn.getInstance().onPause();
		N7Chat.onPause();
		N7Ad.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		JYunbucn.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		JYunbucn.getInstance().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JYunbucn.getInstance().onDestroy();
		N7Chat.onDestroy();
		N7Ad.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JYunbucn.getInstance().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JYunbucn.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		JYunbucn.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		JYunbucn.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		JYunbucn.getInstance().dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}

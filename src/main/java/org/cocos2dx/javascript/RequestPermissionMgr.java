/*
 * Keeps one callback per permission request code and routes the activity's permission results back
 * to them. requestPermission stores the callback, then either answers at once (below API 23, or
 * when every permission is already held) or asks the system. The system's answer arrives later
 * through onRequestPermissionsResult, which JYunbucn forwards here. Only TrackingRequestCode
 * reaches a stored callback; code 120001 instead starts both analytics wrappers.
 */
package org.cocos2dx.javascript;

import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class RequestPermissionMgr {
    
	public interface onPermissionResult{
		public void onResult(boolean isAgree);
	}
	final public static int TrackingRequestCode = 10101;
	
	/**
	 * Each request code keeps only its latest callback, because a repeat request with the same
	 * code replaces the earlier one. Entries are never removed.
	 */
	private Map<Integer,onPermissionResult> _resultMap = new HashMap<Integer,onPermissionResult>();

	private static RequestPermissionMgr mInstance = null;
	public static RequestPermissionMgr getInstance(){
		if(mInstance == null){
			mInstance = new RequestPermissionMgr();	
		}
		return mInstance;
	}
	
	
	public void onRequestPermissionsResult(int requestCode, 
            String[] permissions, 
            int[] grantResults){
		// Codes other than TrackingRequestCode and 120001 are ignored.
		switch(requestCode) {
		// A denial is reported with false, a full grant with true. When the result is empty, no
		// callback runs.
		case TrackingRequestCode:{
	        // A single denied entry decides the result as false, even if other entries were
	        // granted.
	        if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if(grantResults[i] == PackageManager.PERMISSION_DENIED){
						onPermissionResult pr = _resultMap.get(requestCode);
			    		if(pr!=null){
			    			pr.onResult(false);
			    		}
						return;
					}
				}
	        	
				onPermissionResult pr = _resultMap.get(requestCode);
				if(pr!=null){
					pr.onResult(true);
				}
			}
		    break;
		}
		
		// This branch ignores grantResults entirely. Each init call still checks its own channel
		// gate and skips itself if it has already run.
		case 120001:{
			TrackingIns.getInstance().initTracking();
			TurboAgentIns.getInstance().initTurboAgent(SDKWrapper.getAppActivity());
   
			break;	   
		}
		
		default:break;
		
		}
	}
	
	/**
	 * The callback fires synchronously when nothing has to be asked. An empty permission array
	 * counts as granted.
	 */
	public void requestPermission(
			AppActivity activity,
			int requestCode, 
			String[] rspermission, 
			onPermissionResult onPermissionResult){
		SDKWrapper.n7jlog("JYunbucn:requestPermission.requestCode: "+requestCode);	
		// Runtime permissions only exist from API 23 onward. Below that, the answer is true and no
		// callback is stored.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			onPermissionResult.onResult(true);
			return;
		}
		
		_resultMap.put(requestCode, onPermissionResult);
		SDKWrapper.n7jlog("JYunbucn:requestPermission._resultMap: ,onPermissionResult: "+onPermissionResult.toString());	

		boolean isAgree = true;
		for (int i = 0; i < rspermission.length; i++) {
			int res = activity.checkSelfPermission(rspermission[i]);
			// When the first missing permission is found, the whole array is requested under one
			// code, not just the missing entry.
			if(res != PackageManager.PERMISSION_GRANTED){
				// 申请权限
				isAgree = false;
				activity.requestPermissions(rspermission, requestCode);
				break;
			}
		}
		
		if(isAgree){
			onPermissionResult.onResult(isAgree);
		}
	}
	
}

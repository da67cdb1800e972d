/*
 * Wraps the Tracking analytics SDK so that events can be issued before it is initialised. Each
 * event method wraps its Tracking call in a CallBack and hands it to checkRun. checkRun drops the
 * call when tracking is off, runs it at once after initialisation, and otherwise queues it.
 * initTracking initialises the SDK once and then replays the queue in order.
 */
package org.cocos2dx.javascript;

import com.reyun.tracking.sdk.Tracking;
import com.zeus.core.api.ZeusPlatform;

import java.util.ArrayList;

public class TrackingIns {
	private static TrackingIns mInstance = null;
	public static TrackingIns getInstance(){
		if(mInstance == null){
			mInstance =new TrackingIns();
		}
		return mInstance;
	}

	private boolean isInit = false;
	/**
	 * Holds the calls made before initialisation, in the order they were made. The list is emptied
	 * once runCache has run.
	 */
	private ArrayList<CallBack> clist = new ArrayList<CallBack>();

	/**
	 * Tracking is on when the channel name contains "ttserving1" or the platform is in test mode.
	 * This is checked on every call and never cached.
	 */
	public boolean isOpenTracking(){
		return ZeusPlatform.getInstance().getChannelName().contains("ttserving1") || ZeusPlatform.getInstance().isTestEnv();
	}
	public void checkRun(CallBack cb,String name){
		if(!isOpenTracking()){
			return;
		}
		if(isInit){
			cb.run();
		}else{
			clist.add(cb);
			SDKWrapper.n7jlog("JYunbucn:TrackingIns.checkRun.name: "+name+",size: "+clist.size());
		}
	}

	/**
	 * Runs at most once. isInit is set only after the queue is replayed, so the queued calls go
	 * straight to Tracking.
	 */
	public void initTracking(){
		if(!isOpenTracking()){
			return;
		}
		if(isInit){
			return;
		}
		
		Tracking.setDebugMode(true);
		Tracking.initWithKeyAndChannelId(SDKWrapper.getAppActivity().getApplication(),"YOUR_TRACKING_APP_KEY","_default_");
		SDKWrapper.n7jlog("JYunbucn:initTracking");
		runCache();
		isInit = true;
	}
	
	/**
	 * Runs the queued calls in insertion order, then clears the queue. An empty queue returns
	 * without logging.
	 */
	public void runCache(){
		if(clist.isEmpty()){
			return;
		}
		SDKWrapper.n7jlog("JYunbucn:TrackingIns.runCache");	
		for(CallBack cb:clist){
			cb.run();
		}
		clist.clear();
		SDKWrapper.n7jlog("JYunbucn:TrackingIns.runCache.end");	
	}
	
	public void exitSdk() {
		checkRun(new CallBack(){
			@Override
			public void run() {
				Tracking.exitSdk();
			} 
		},"exitSdk");
	}
	
	public void setLoginSuccessBusiness(final String accountId){
		checkRun(new CallBack(){
			@Override
			public void run() {
				Tracking.setLoginSuccessBusiness(accountId);
			} 
		},"setLoginSuccessBusiness");
	}
	
	public void setRegisterWithAccountID(final String accountId){
		checkRun(new CallBack(){
			@Override
			public void run() {
				Tracking.setRegisterWithAccountID(accountId);
			} 
		},"setRegisterWithAccountID");
	}
	
	/**
	 * JYunbucn.pay passes its integer price here, where it is widened to float.
	 */
	public void setOrder(final String transactionId,final String currencyType,final float currencyAmount){
		checkRun(new CallBack(){
			@Override
			public void run() {
				Tracking.setOrder(transactionId, currencyType, currencyAmount);
			} 
		},"setOrder");
	}
	
	/**
	 * price is boxed as Integer and passed unchanged, so a null price from the caller reaches
	 * Tracking as null.
	 */
	public void setPayment(final String orderid,final String paymentType,final String currencyType,final Integer price){
		checkRun(new CallBack(){
			@Override
			public void run() {
				Tracking.setPayment(orderid, paymentType, currencyType, price);
			} 
		},"setPayment");
	}
	
}

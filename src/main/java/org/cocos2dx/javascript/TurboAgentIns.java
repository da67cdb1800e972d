/*
 * Wraps TurboAgent so that events can be issued before it is initialised. Each event method hands
 * its TurboAgent call, wrapped in a CallBack, to checkRun. checkRun drops the call when the agent
 * is off, runs it after initialisation, and otherwise queues it. initTurboAgent builds the config
 * once, marks the app active and then replays the queue in order.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.zeus.core.api.ZeusPlatform;

import java.util.ArrayList;

public class TurboAgentIns {
	private static TurboAgentIns mInstance = null;
	public static TurboAgentIns getInstance(){
		if(mInstance == null){
			mInstance =new TurboAgentIns();
		}
		return mInstance;
	}

	private boolean isInit = false;
	/**
	 * Holds the calls made before initialisation, in the order they were made. The list is cleared
	 * after replay.
	 */
	private ArrayList<CallBack> clist = new ArrayList<CallBack>();

	/**
	 * The agent is on when the channel name contains "ksserving" or the platform is in test mode.
	 * This is checked on every call.
	 */
	public boolean isOpenTurbo(){
		return ZeusPlatform.getInstance().getChannelName().contains("ksserving") || ZeusPlatform.getInstance().isTestEnv();
	}

	public void checkRun(CallBack cb,String name){
		if(!isOpenTurbo()){
			return;
		}
		if(isInit){
			cb.run();
		}else{
			clist.add(cb);
			SDKWrapper.n7jlog("JYunbucn:TurboAgentIns.checkRun.name: "+name+",size: "+clist.size());
		}
	}

	/**
	 * Runs at most once. The app channel comes from ZeusPlatform, and onAppActive is reported
	 * before any queued events are replayed.
	 */
	public void initTurboAgent(Activity activity){
		if(!isOpenTurbo()){
			return;
		}
		if(isInit){
			return;
		}
		TurboConfig config = TurboConfig.TurboConfigBuilder.
				            create(activity).
				            setAppId("YOUR_TURBO_APP_ID").
				            setAppName("puppyblast").
				            setAppChannel(ZeusPlatform.getInstance().getChannelName()).
				            setEnableDebug(true).
				            build();
        TurboAgent.init(config);

		TurboAgent.onAppActive();
		SDKWrapper.n7jlog("JYunbucn:initTurboAgent");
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
		SDKWrapper.n7jlog("JYunbucn:TurboAgentIns.runCache");
		for(CallBack cb:clist){
			cb.run();
		}
		clist.clear();
		SDKWrapper.n7jlog("JYunbucn:TurboAgentIns.runCache.end");
	}

	/**
	 * The Activity is captured by the queued call. A pause queued before initialisation therefore
	 * replays against that same Activity.
	 */
	public void onPagePause(final Activity context) {
		checkRun(new CallBack(){
			@Override
			public void run() {
				TurboAgent.onPagePause(context);
			}
		},"onPagePause");
	}

	public void onPageResume(final Activity context) {
		checkRun(new CallBack(){
			@Override
			public void run() {
				TurboAgent.onPageResume(context);
			}
		},"onPageResume");
	}

	public void onRegister() {
		checkRun(new CallBack(){
			@Override
			public void run() {
				TurboAgent.onRegister();
			}
		},"onRegister");
	}

	public void onGameUpgradeRole(final int level) {
		checkRun(new CallBack(){
			@Override
			public void run() {
				TurboAgent.onGameUpgradeRole(level);
			}
		},"onGameUpgradeRole");
	}

	/**
	 * price is passed as given. JYunbucn.pay sends the integer price it took from its JSON.
	 */
	public void onPay(final int price) {
		checkRun(new CallBack(){
			@Override
			public void run() {
				TurboAgent.onPay(price);
			}
		},"onPay");
	}

	public void onGameWatchRewardVideo() {
		checkRun(new CallBack(){
			@Override
			public void run() {
				TurboAgent.onGameWatchRewardVideo();
			}
		},"onGameWatchRewardVideo");
	}

}

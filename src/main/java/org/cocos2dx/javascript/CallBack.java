package org.cocos2dx.javascript;

/**
 * A call to an SDK, kept until that SDK is initialised.
 */
public interface CallBack {
	void run();
}

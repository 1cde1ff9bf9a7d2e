package com.ixnevio.gamecenter.net;

/**
 * Receives the answer of an HttpConnect request on the UI thread; an empty string when it failed.
 */
public interface CallBack {
	void callBack(String callBackData);
}

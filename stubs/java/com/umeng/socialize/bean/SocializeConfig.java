// Stand-in for the Umeng Social SDK's com.umeng.socialize.bean.SocializeConfig: a share service's
// settings, here the share listeners registered on it.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	/** The registered listeners, in the order they were registered. */
	public List<SnsPostListener> getListeners() {
		return new ArrayList<SnsPostListener>(listeners);
	}

	public void cleanListeners() {
		listeners.clear();
	}

	/**
	 * The handler of the platform sign-in started with this request code. The stand-in starts no
	 * platform sign-in, so no request code has one: null.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}

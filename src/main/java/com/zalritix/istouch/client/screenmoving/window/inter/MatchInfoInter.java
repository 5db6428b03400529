/*
 * Callback for match data replies, one method per kind of reply.
 */
package com.zalritix.istouch.client.screenmoving.window.inter;

public interface MatchInfoInter {
	public abstract void getRank(String info);

	public abstract  void getInfo(String info);

	public abstract void getDetail(String info);
}

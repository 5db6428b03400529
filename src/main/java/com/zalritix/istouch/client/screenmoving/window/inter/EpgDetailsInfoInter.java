/*
 * Callback that receives a programme's details, or null when they could not be fetched.
 */
package com.zalritix.istouch.client.screenmoving.window.inter;

import com.zalritix.istouch.client.screenmoving.entity.EpgProgrammeDetails;

/**
 * Receives a programme's details, or null when they could not be had.
 */
public interface EpgDetailsInfoInter {
	public abstract void getInfo(EpgProgrammeDetails data);
}

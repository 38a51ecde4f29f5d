package com.drateno.onlineconfig;

/**
 * Answer of {@link Yodo1OnlineConfig#getOnlineConfig}: code 0 (fetched from the server) or 10
 * (served from the cache) with the config as JSON; any other code is a failure with its reason.
 */
public interface Yodo1OnlineConfigListener {

	/**
	 * Each getOnlineConfig call answers once; with a null listener the answer is skipped.
	 */
	void getDataFinish(int code, String msg);
}

package com.syrira.syriraSDK.api;

/**
 * Only a success callback is declared here; any failure callback comes from the extended
 * interface.
 */
public interface StringListener extends QueryListener
{
	/**
	 * Process succeeded.
	 * @param data Response.
	 */
	void onSuccess(String data);
}

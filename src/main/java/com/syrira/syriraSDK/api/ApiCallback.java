/*
 * Receives a request's outcome: the response text, or a failure reason.
 */
package com.syrira.syriraSDK.api;

public interface ApiCallback
{
	void onResponse(String response);
	
	void onFailure(String reason);
}

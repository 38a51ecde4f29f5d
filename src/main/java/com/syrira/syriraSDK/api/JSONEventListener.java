/*
 * Reports a query's JSON object on success, or an error without details.
 */
package com.syrira.syriraSDK.api;

import org.json.JSONObject;

public interface JSONEventListener extends QueryListener
{
	void onSuccess(JSONObject json);
	
	void onError();
}

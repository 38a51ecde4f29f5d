/*
 * Looks up the channel adapter for a channel code through ChannelAdapterFactory; when no code is
 * given, it uses the code configured in Yodo1Builder.
 */
package com.drateno.android.sdk.adapter;

import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.kit.YLog;

public class Yodo1AdapterUtils {

    public static ChannelAdapterBase getChannelAdapter() {
    	return getChannelAdapter(Yodo1Builder.getInstance().getChannelCode());
    }
    
    public static ChannelAdapterBase getChannelAdapter(String channelCode) {
    	ChannelAdapterBase channelAdapterBase = ChannelAdapterFactory.getInstance().getChannelAdapter(channelCode);
    	// A missing adapter is only logged, so callers receive null and must check for it.
    	if(channelAdapterBase == null){
    		YLog.e("Yodo1AdapterUtils.getChannelSDKAdapter error !!!  channelAdapter = null, channelCode = " + channelCode);
    	}
    	return channelAdapterBase;
    }
}

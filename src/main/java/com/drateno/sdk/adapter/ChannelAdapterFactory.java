package com.drateno.sdk.adapter;

import android.text.TextUtils;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;
import com.drateno.sdk.kit.YLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a channel's adapters from the classes named {@code <Role>Adapter<ChannelCode>} in the
 * SDK's adapter packages. A channel exists when its basic adapter class does; the account adapter
 * falls back to the base behaviour, the pay adapter to null. No channel has a UI adapter of its own.
 */
public class ChannelAdapterFactory {

    private static final String TAG = "[ChannelAdapterFactory] ";
    /**
     * Order matters: the first package holding a class of the right type wins.
     */
    private static final String[] BASIC_PACKAGES = {"com.drateno.sdk.basic.", "com.drateno.android.sdk.adapter.function."};
    private static final String[] PAY_PACKAGES = {"com.drateno.sdk.pay.", "com.drateno.android.sdk.adapter.function."};
    private static final String[] ACCOUNT_PACKAGES = {"com.drateno.sdk.account."};

    private static ChannelAdapterFactory instance;

    private final Map<String, ChannelAdapterBase> adapters = new HashMap<String, ChannelAdapterBase>();

    private ChannelAdapterFactory() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ChannelAdapterFactory getInstance() {
        if (instance == null) {
            instance = new ChannelAdapterFactory();
        }
        return instance;
    }

    /**
     * The channel's adapters, built once; null when the channel has no basic adapter.
     */
    public synchronized ChannelAdapterBase getChannelAdapter(String channelCode) {
        // Empty or null codes are rejected without caching.
        if (TextUtils.isEmpty(channelCode)) {
            return null;
        }
        // containsKey rather than a null check, because channels without an adapter are cached as
        // null and not looked up again.
        if (adapters.containsKey(channelCode)) {
            return adapters.get(channelCode);
        }
        ChannelAdapterBase adapter = null;
        BasicAdapterBase basic = create(BASIC_PACKAGES, "BasicAdapter" + channelCode, BasicAdapterBase.class);
        if (basic != null) {
            AccountAdapterBase account = create(ACCOUNT_PACKAGES, "AccountAdapter" + channelCode, AccountAdapterBase.class);
            // For channel code "GooglePlay" this tries
            // com.drateno.sdk.basic.BasicAdapterGooglePlay first, then the function package.
            adapter = new ChannelAdapterBase(basic,
                    create(PAY_PACKAGES, "PayAdapter" + channelCode, PayAdapterBase.class),
                    account != null ? account : new AccountAdapterBase(),
                    new UIAdapterBase());
        } else {
            YLog.i(TAG + "No channel adapter for channelCode: " + channelCode);
        }
        // Put before the basic adapter's callbacks can ask for the channel again (BasicAdapterGooglePlay).
        adapters.put(channelCode, adapter);
        return adapter;
    }

    /**
     * A class of the wrong type or one that fails to instantiate moves on to the next package;
     * newInstance needs an accessible no-argument constructor.
     */
    private static <T> T create(String[] packages, String className, Class<T> type) {
        for (String pkg : packages) {
            try {
                Class<?> clazz = Class.forName(pkg + className);
                if (type.isAssignableFrom(clazz)) {
                    return type.cast(clazz.newInstance());
                }
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (Exception e) {
                YLog.e(TAG + "Cannot create " + pkg + className, e);
            }
        }
        return null;
    }
}

package com.drateno.sdk.adapter;

import com.drateno.sdk.adapter.function.AccountAdapterBase;
import com.drateno.sdk.adapter.function.BasicAdapterBase;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.adapter.function.UIAdapterBase;

/**
 * The adapters of one channel. The basic, account and UI adapters are never null; the pay adapter
 * is null for a channel without one.
 */
public class ChannelAdapterBase {

    private final BasicAdapterBase basicAdapter;
    private final PayAdapterBase payAdapter;
    private final AccountAdapterBase accountAdapter;
    private final UIAdapterBase uiAdapter;

    /**
     * Fields are final, so a channel's adapters never change after the factory builds them.
     */
    public ChannelAdapterBase(BasicAdapterBase basicAdapter, PayAdapterBase payAdapter,
                              AccountAdapterBase accountAdapter, UIAdapterBase uiAdapter) {
        this.basicAdapter = basicAdapter;
        this.payAdapter = payAdapter;
        this.accountAdapter = accountAdapter;
        this.uiAdapter = uiAdapter;
    }

    public BasicAdapterBase getBasicAdapter() {
        return basicAdapter;
    }

    /**
     * May return null; callers must check before using it.
     */
    public PayAdapterBase getPayAdapter() {
        return payAdapter;
    }

    public AccountAdapterBase getAccountAdapter() {
        return accountAdapter;
    }

    public UIAdapterBase getUIAdapter() {
        return uiAdapter;
    }
}

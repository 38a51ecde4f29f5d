package com.drateno.nohttp.rest;

import android.text.TextUtils;

import com.drateno.nohttp.BasicRequest;
import com.drateno.nohttp.Headers;
import com.drateno.nohttp.RequestMethod;

/**
 * <p>HTTP request information encapsulation, this is a complete HTTP protocol request object.</p>
 * 请求基类。
 */
public abstract class ProtocolRequest<T extends ProtocolRequest, Result> extends BasicRequest<T> {

    /**
     * Key in the memory image map.
     */
    private String mCacheKey;
    /**
     * Cache mode.
     */
    private CacheMode mCacheMode = CacheMode.DEFAULT;

	/**
	 * T is the concrete subclass so setters can return it for chaining; a wrong T fails only when
	 * the caller uses the returned value.
	 */
	public ProtocolRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    public ProtocolRequest(String url) {
        this(url, RequestMethod.GET);
    }

    /**
	 * Server responds to the data.
     */
    public abstract Result parseResponse(Headers headers, byte[] bodyBytes) throws Exception;

    /**
     * Return the unique identifier key of the current request data from memory.
     * At the same time with cache key.
     */
    public String getCacheKey() {
        // An empty or null key falls back to the URL, so requests without an explicit key share a
        // cache entry per URL.
        return TextUtils.isEmpty(mCacheKey) ? url() : mCacheKey;
    }

    /**
     * Set the unique identifier key of the current request data from memory.
     * At the same time with cache key.
     */
    @SuppressWarnings("unchecked")
    public T setCacheKey(String key) {
        // Passing null or an empty string restores the URL-based key.
        this.mCacheKey = key;
        return (T) this;
    }

    /**
     * Return the current cache mode.
     */
    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    /**
     * Set the current mode of caching data.
     */
    @SuppressWarnings("unchecked")
    public T setCacheMode(CacheMode cacheMode) {
        this.mCacheMode = cacheMode;
        return (T) this;
    }
}

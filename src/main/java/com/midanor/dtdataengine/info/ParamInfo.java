package com.midanor.dtdataengine.info;

import com.midanor.dtdataengine.inter.IRequestCallback;

/**
 * What a cacheable request carries: whether to answer first from the local cache, the callback,
 * and the id under which the reply is cached.
 */
public class ParamInfo<T> {
    private boolean isCache;
    private IRequestCallback<T> requestCallback;
    private String id;

    public ParamInfo(boolean isCache, IRequestCallback<T> requestCallback, String id) {
        this.isCache = isCache;
        this.requestCallback = requestCallback;
        this.id = id;
    }

    public boolean isCache() {
        return isCache;
    }

    public IRequestCallback<T> getRequestCallback() {
        return requestCallback;
    }

    public String getId() {
        return id;
    }
}

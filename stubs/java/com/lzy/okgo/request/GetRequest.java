package com.lzy.okgo.request;

import okhttp3.Request;

/** Stand-in for OkGo 2.x's GetRequest, which no registry serves: a GET of the url. */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        return builder.get().build();
    }
}

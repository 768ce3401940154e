// Stand-in for the Sigmob SDK's BaseRequest: a Volley request; a(boolean) turns the response cache on or off and
// h() gives the request URL.
package com.sigmob.sdk.common.strategy;

import com.android.volley.Request;
import com.android.volley.Response;

public abstract class BaseRequest<T> extends Request<T> {

    public BaseRequest(String url, int method, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    public void a(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    public String h() {
        return getUrl();
    }
}

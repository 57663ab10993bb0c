/*
 * Fetches a URL and gives the listener the raw NetworkResponse. It writes the answer into Volley's
 * cache with a lifetime set by the caller, ignoring the server's cache headers, so repeated
 * requests within that time are served from the cache.
 */
package com.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

/** A request that answers the raw response, kept in Volley's cache for the given milliseconds. */
public class CacheRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> mListener;
    private final long cacheMillis;

    public CacheRequest(int method, String url, long cacheMillis, Response.Listener<NetworkResponse> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.cacheMillis = cacheMillis;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Both the soft and the hard expiry are set to now plus cacheMillis. With 60000, an answer
        // fetched at time T is served from the cache until T+60 s, with no revalidation, and
        // fetched again after that.
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        entry.serverDate = now;
        entry.softTtl = now + cacheMillis;
        entry.ttl = entry.softTtl;
        return Response.success(response, entry);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener is called unchecked, so callers must pass a non-null one.
        mListener.onResponse(response);
    }
}

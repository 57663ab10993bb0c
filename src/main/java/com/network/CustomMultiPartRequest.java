/*
 * Sends an Apache multipart entity as the body of a POST and gives the listener the response body
 * as text. Volley asks for the content type and the body when it sends the request, and both are
 * read from the same entity.
 */
package com.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** A POST of a multipart entity that answers the response body as text. */
public class CustomMultiPartRequest extends Request<String> {
    private final Response.Listener<String> mListener;
    private final MultipartEntity entity;

    public CustomMultiPartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                                  MultipartEntity entity) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.entity = entity;
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type includes the multipart boundary, so the header matches the
        // parts that getBody writes.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // The whole entity is written into memory, so the upload size is limited by available
        // memory.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            entity.writeTo(bytes);
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so a write failure is wrapped in it; the
            // request then fails without being sent.
            throw new AuthFailureError("Could not write the multipart body", e);
        }
        return bytes.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the platform default charset, and the cache entry follows the
        // response's own headers.
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}

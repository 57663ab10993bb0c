package com.activity;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.model.User;

/**
 * The application: it keeps the signed-in user and the Volley request queue that every screen
 * shares.
 */
public class AppController extends Application {
    /** The real API host. The system property of this name, when set, replaces it. */
    public static final String API_HOST = "https://api.eventplatform.example/";
    public static final String API_BASE_PROPERTY = "eapp.api.base";
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            final String base = System.getProperty(API_BASE_PROPERTY);
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return base == null ? originalUrl : originalUrl.replace(API_HOST, base);
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** The cached signed-in user, or null when nobody has signed in. */
    public User getSavedUser() {
        String json = getSharedPreferences("user", Context.MODE_PRIVATE).getString("user", null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void saveUser(User user) {
        getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user", new Gson().toJson(user)).commit();
    }

    /** The User-Agent header value sent with API requests. */
    public String UserAgent(String source) {
        return "eapp/" + source + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** The query tail common to every API URL, to append after a URL's own parameters. */
    public String withoutQuestion(String source) {
        return "&platform=android&source=" + source;
    }
}

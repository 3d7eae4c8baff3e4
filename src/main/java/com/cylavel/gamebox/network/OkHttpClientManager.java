/*
 * Sends every request as an asynchronous form POST on one shared OkHttpClient and parses the
 * answer with one shared Gson. A ResultCallback subclass fixes its type argument, which the
 * callback reads once by reflection when it is built. postAsyn builds the form and enqueues the
 * call. Each outcome, whether a network failure, a non-2xx status, a parse error or a parsed
 * value, goes through deliver, which posts exactly one of onError or onResponse to the main
 * looper.
 */
package com.cylavel.gamebox.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Posts forms with OkHttp and hands the JSON answer, parsed by Gson into the callback's type, to
 * the callback on the main thread.
 */
public class OkHttpClientManager {
    /**
     * One client for all calls, so OkHttp can reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    private static final Gson mGson = new Gson();

    public static abstract class ResultCallback<T> {
        /**
         * Needs a subclass that names T directly, such as an anonymous new
         * ResultCallback<GameDetail>(){}. With a raw subclass, getGenericSuperclass is not a
         * ParameterizedType and this cast throws when the callback is created.
         */
        final Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Posts params, given as name, value, name, value..., to url; a null value is left out.
     */
    public static <T> void postAsyn(String url, final ResultCallback<T> callback, String... params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Walks the name/value pairs two at a time, so the array length must be even or params[i +
        // 1] throws. For example, (gid, 1, imei, null) sends only gid=1.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                builder.add(params[i], params[i + 1]);
            }
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callback, request, e, null);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // Turns an HTTP error status into an exception, so it reaches onError instead
                    // of Gson trying to parse an error page.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // mType tells Gson to build T itself. A body that is not valid JSON for T
                    // throws, and the catch below routes that to onError.
                    T result = mGson.fromJson(response.body().string(), callback.mType);
                    deliver(callback, request, null, result);
                } catch (Exception e) {
                    deliver(callback, request, e, null);
                }
            }
        });
    }

    private static <T> void deliver(final ResultCallback<T> callback, final Request request, final Exception e, final T result) {
        // OkHttp calls back on its own worker thread. Posting to the main looper lets both
        // callback methods touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(request, e);
                } else {
                    callback.onResponse(result);
                }
            }
        });
    }
}

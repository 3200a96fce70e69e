/*
 * Builds a POST body from the Param list, queues it on one shared OkHttpClient, and handles the
 * answer on OkHttp's worker thread. There the body is read and turned into the type captured by
 * ResultCallback, and either onResponse or onError is posted to the main looper through a Handler.
 * Every outcome, whether success, network failure, HTTP error or bad JSON, reaches the callback on
 * the main thread, so the callback may touch views.
 */
package com.valrotia.www.paofan.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 异步 POST 请求。参数是一段 JSON（application/json）或若干表单字段；响应体按回调的泛型类型
 * 用 Gson 解析，结果在主线程回调。请求失败、非 2xx 或解析失败都回调 onError。
 */
public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    public static <T> void postAsyn(String url, final ResultCallback<T> callback, Param... params) {
        RequestBody body;
        // A single Param built with the one-argument constructor has a null key and becomes the
        // raw JSON body. Any other set, including none at all, is form-encoded: two keyed Params
        // give a body such as a=1&b=2.
        if (params.length == 1 && params[0].key == null) {
            body = RequestBody.create(JSON, params[0].value);
        } else {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            for (Param param : params) {
                builder.add(param.key, param.value);
            }
            body = builder.build();
        }
        final Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once; the two methods below run on OkHttp's thread, not on the
        // caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status is turned into an IOException, so it takes the same onError
                    // route as a network failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body into memory and can throw IOException, which
                    // the catch below reports.
                    String string = response.body().string();
                    T result;
                    // A callback typed as String gets the raw text and skips Gson.
                    if (callback.type == String.class) {
                        result = (T) string;
                    } else {
                        result = gson.fromJson(string, callback.type);
                    }
                    // Gson returns null for an empty body, so an empty successful answer goes to
                    // onError rather than to onResponse with null.
                    if (result == null) {
                        throw new JsonParseException("empty response");
                    }
                    sendSuccess(request, result, callback);
                } catch (IOException | JsonParseException e) {
                    sendError(request, e, callback);
                }
            }
        });
    }

    /**
     * 同上，返回当前网络是否是 Wi-Fi
     */
    public static <T> boolean postAsyn(Context context, String url, ResultCallback<T> callback, Param... params) {
        // The network type is read before the request is queued, and the request is sent whatever
        // that type is.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        postAsyn(url, callback, params);
        // No active network gives null and so false; mobile data also gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static <T> void sendSuccess(final Request request, final T result, final ResultCallback<T> callback) {
        // Posting to the main looper makes onResponse run after the main thread's current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(result);
                } catch (JSONException e) {
                    callback.onError(request, e);
                }
            }
        });
    }

    private static void sendError(final Request request, final Exception e, final ResultCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * 请求参数：Param(json) 是整个请求体（JSON），Param(key, value) 是一个表单字段
     */
    public static class Param {
        /**
         * Stays null for the JSON constructor, and that is how postAsyn tells the two kinds of
         * Param apart.
         */
        String key;
        String value;

        public Param(String json) {
            this.value = json;
        }

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 用匿名子类写回调，T 从子类的泛型父类中取出，交给 Gson 解析
     */
    public static abstract class ResultCallback<T> {
        Type type;

        public ResultCallback() {
            // T is read from the direct superclass of the concrete class, so the callback must be
            // a subclass that names T, such as new ResultCallback<Order>() {...}. A subclass that
            // extends ResultCallback without a type argument makes this cast throw
            // ClassCastException.
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        /**
         * May throw JSONException, which sendSuccess turns into a call to onError.
         */
        public abstract void onResponse(T response) throws JSONException;
    }
}

// Stand-in for the xuanhttplibrary HTTP wrapper (not published): HttpUtils over OkHttp 3.
package com.xuan.xuanhttplibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.xuan.xuanhttplibrary.okhttp.callback.BaseHttpCallback;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private String url;
        private Map<String, String> params;

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(post, url, params);
        }
    }

    public static class RequestCall {
        private final boolean post;
        private final String url;
        private final Map<String, String> params;

        RequestCall(boolean post, String url, Map<String, String> params) {
            this.post = post;
            this.url = url;
            this.params = params;
        }

        private Request request() {
            Request.Builder rb = new Request.Builder();
            if (post) {
                FormBody.Builder fb = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet())
                        fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
                return rb.url(url).post(fb.build()).build();
            }
            HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet())
                    ub.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return rb.url(ub.build()).build();
        }

        public <R> void execute(final BaseHttpCallback<R> callback) {
            final Request request;
            try {
                request = request();
            } catch (final RuntimeException e) {
                // 地址无效：仍在主线程异步回调 onError
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(null, e);
                    }
                });
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    error(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful())
                            throw new IOException("HTTP " + response.code());
                        final R result = callback.parse(response.body().string());
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    } catch (Exception e) {
                        error(call, e);
                    } finally {
                        response.close();
                    }
                }

                private void error(final Call call, final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e);
                        }
                    });
                }
            });
        }
    }
}

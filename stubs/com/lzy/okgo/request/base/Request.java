// Small working stand-in for the OkGo / OkServer network library (not served by any registry
// here); own code written from the app's calls, with only the members the app uses.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public abstract okhttp3.Request generateRequest();

    /** Runs the request on OkGo's client; the callback's results arrive on the main thread. */
    public void execute(Callback<T> callback) {
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.<T>error(false, call, null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code());
                    }
                    T body = callback.convertResponse(raw);
                    OkGo.getInstance().getDelivery().post(() -> callback.onSuccess(Response.success(false, body, call, raw)));
                } catch (Throwable t) {
                    OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.<T>error(false, call, raw, t)));
                } finally {
                    raw.close();
                }
            }
        });
    }
}

/*
 * Adapts OkHttp's callback to ResultListener: a network failure becomes an OKHTTP_ERROR result and
 * a response is wrapped in HttpResult, both on OkHttp's callback thread.
 */
package ad.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkCallback implements Callback {

    public ResultListener listener;

    public OkCallback(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (listener == null) {
            return;
        }
        HttpResult httpResult = new HttpResult(e);
        listener.onResult(httpResult);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (listener == null) {
            return;
        }
        // 描述请求返回
        try {
            HttpResult httpResult = new HttpResult(response);
            listener.onResult(httpResult);
        } catch (Throwable e) {
            listener.onResult(new HttpResult(e));
        }
    }
}

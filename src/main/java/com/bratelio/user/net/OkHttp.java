/*
 * Sends HTTP requests to the app's server and turns each answer into one ResultCallback call. get
 * puts parameters on the query string; post, put and delete send them as a form; upload sends a
 * multipart form with the file. Every request goes through execute, which adds the token header
 * and enqueues the request. execute then reads the body as a Model envelope. Code 0 goes to
 * deliver, which converts data to the callback's type. Other outcomes reach onFailure with a
 * message.
 */
package com.bratelio.user.net;

import android.os.Handler;
import android.os.Looper;

import com.bratelio.user.entity.Model;
import com.bratelio.user.logic.Account;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：GET 参数放在地址上，POST/PUT/DELETE 参数为表单；请求头 token 来自 Account。
 * Runs on the OkHttpClient that AppContext gives the engine (15 s timeouts), reads the answer
 * envelope (entity.Model) and calls back on the main thread.
 */
public class OkHttp {
    private static volatile OkHttp instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttp getInstance() {
        if (instance == null) {
            synchronized (OkHttp.class) {
                if (instance == null) {
                    instance = new OkHttp();
                }
            }
        }
        return instance;
    }

    public <T> void get(String url, Map<String, String> params, ResultCallback<T> callback) {
        // The address goes through ServerUrl.rewrite first. An address that cannot be parsed fails
        // at once, on the calling thread, and no request is sent.
        HttpUrl httpUrl = HttpUrl.parse(ServerUrl.rewrite(url));
        if (httpUrl == null) {
            callback.onFailure("请求地址错误");
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        execute(new Request.Builder().url(builder.build()).get(), callback);
    }

    public <T> void post(String url, Map<String, String> params, ResultCallback<T> callback) {
        request("POST", url, params, callback);
    }

    public <T> void put(String url, Map<String, String> params, ResultCallback<T> callback) {
        request("PUT", url, params, callback);
    }

    public <T> void delete(String url, Map<String, String> params, ResultCallback<T> callback) {
        request("DELETE", url, params, callback);
    }

    /**
     * 上传文件：表单字段加文件部分 "file"
     */
    public <T> void upload(String url, Map<String, String> params, File file, ResultCallback<T> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), StringUtils.noNull(entry.getValue()));
            }
        }
        // The part's media type is guessed from the file name's extension, so photo.jpg gives
        // image/jpeg. An unknown extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        body.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        execute(new Request.Builder().url(ServerUrl.rewrite(url)).post(body.build()), callback);
    }

    private <T> void request(String method, String url, Map<String, String> params, ResultCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), StringUtils.noNull(entry.getValue()));
            }
        }
        execute(new Request.Builder().url(ServerUrl.rewrite(url)).method(method, body.build()), callback);
    }

    private <T> void execute(Request.Builder builder, ResultCallback<T> callback) {
        String token = Account.getInstance().getToken();
        if (!StringUtils.isEmpty(token)) {
            // The token is read on each request, so a login or logout takes effect on the next
            // call. An empty token sends no header.
            builder.header("token", token);
        }
        // Uses the OkHttpClient held by OkGo, so that client's settings apply. The callbacks below
        // run on an OkHttp worker thread.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure("网络连接失败，请检查网络"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read in full, then the response is closed in finally whether or
                    // not reading worked. A read error is handled like a connection failure.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                Model answer = JsonUtils.fromJson(body, Model.class);
                if (answer == null) {
                    // When the body gives no Model, the message depends on the HTTP status. A 2xx
                    // status gives a parse error; any other status is named, so a 502 page gives
                    // 服务器错误（502）.
                    fail(callback, response.isSuccessful() ? "数据解析失败" : "服务器错误（" + response.code() + "）");
                } else if (answer.getCode() != 0) {
                    // A non-zero code fails with the server's msg. If msg is empty the code is
                    // used instead, so code 3 with no msg gives 请求失败（3）.
                    fail(callback, StringUtils.isEmpty(answer.getMsg()) ? "请求失败（" + answer.getCode() + "）" : answer.getMsg());
                } else {
                    deliver(callback, answer);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(ResultCallback<T> callback, Model answer) {
        T result;
        try {
            // The type is compared by identity, so only a callback typed exactly as Model receives
            // the whole envelope.
            if (callback.mType == Model.class) {
                result = (T) answer;
            } else if (answer.getData() == null || answer.getData().isJsonNull()) {
                result = null;
            } else {
                result = JsonUtils.fromJson(answer.getData(), callback.mType);
            }
        } catch (Exception e) {
            // A conversion failure is reported like an unreadable answer, even though the server
            // returned code 0.
            fail(callback, "数据解析失败");
            return;
        }
        mainHandler.post(() -> callback.onSuccess(result));
    }

    private void fail(ResultCallback<?> callback, String msg) {
        mainHandler.post(() -> callback.onFailure(msg));
    }
}

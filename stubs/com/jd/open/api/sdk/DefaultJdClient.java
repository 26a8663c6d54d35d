// Stand-in for the JD union open API SDK (com.jd.open.api.sdk.DefaultJdClient), which no registry
// here serves: POSTs a request to serverUrl as the form fields method, v, param_json (the
// request's JSON), app_key, timestamp and sign (MD5 of secret + sorted fields + secret), and
// reads the JSON answer {"code":..,"message":..,"data":..} into the request's response class.
package com.jd.open.api.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each execute puts the fixed fields after the request's system ones, so they win on a shared
 * name, and signs the key-ordered fields before sign is added. It then blocks on one POST through
 * a shared client with 15-second timeouts. A failed call, a non-2xx status, or an empty or
 * unreadable answer becomes a JdException that begins with the API method.
 */
public class DefaultJdClient implements JdClient {

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private final String serverUrl;
    private final String accessToken;
    private final String appKey;
    private final String appSecret;

    public DefaultJdClient(String serverUrl, String accessToken, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public <T extends AbstractResponse> T execute(JdRequest<T> request) throws JdException {
        Map<String, String> fields = new TreeMap<>(request.getSysParams());
        fields.put("method", request.getApiMethod());
        fields.put("v", request.getApiVersion());
        fields.put("param_json", request.getAppJsonParams());
        fields.put("app_key", appKey);
        fields.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        if (accessToken != null) fields.put("access_token", accessToken);
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : fields.entrySet()) form.add(field.getKey(), field.getValue());
        form.add("sign", sign(fields));

        try (Response response = HTTP.newCall(new Request.Builder().url(serverUrl).post(form.build()).build()).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            T result = new Gson().fromJson(body, request.getResponseClass());
            if (result == null) throw new IOException("empty answer");
            result.setSysOriginalMsg(body);
            result.setSysRequestUrl(serverUrl);
            return result;
        } catch (IOException | JsonParseException e) {
            throw new JdException(request.getApiMethod() + ": " + e.getMessage(), e);
        }
    }

    private String sign(Map<String, String> sortedFields) {
        StringBuilder text = new StringBuilder(appSecret);
        for (Map.Entry<String, String> field : sortedFields.entrySet()) text.append(field.getKey()).append(field.getValue());
        text.append(appSecret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

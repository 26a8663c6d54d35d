package com.bratelio.user.net;

import android.content.Context;

import com.bratelio.user.R;
import com.bratelio.user.app.AppContext;

import okhttp3.HttpUrl;

/**
 * The string resource server_url points every host the code names at one server: a URL keeps its
 * path and query and takes scheme, host and port from server_url.
 */
public final class ServerUrl {
    private static HttpUrl server;

    public static String rewrite(String url) {
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        HttpUrl base = server();
        if (target == null || base == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static HttpUrl server() {
        if (server == null) {
            Context context = AppContext.getAppContext();
            if (context != null) {
                server = HttpUrl.parse(context.getString(R.string.server_url));
            }
        }
        return server;
    }
}

package ad.config;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network settings of the ad SDK: the ad request address, whether request bodies are encoded,
 * and the server_url setting that every ad host is reached at.
 */
public class NetConfig {
    public static boolean encodeBody = false;

    public static String adUrl = "https://ads.example/api/ad/request";

    /** scheme://host:port that replaces those of every request, or null to keep them */
    public static volatile String serverUrl;

    public static final Interceptor SERVER_URL = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = serverUrl == null ? null : HttpUrl.parse(serverUrl);
            if (server == null) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    };
}

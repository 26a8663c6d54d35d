/*
 * Callback that receives the HttpResult of one request.
 */
package ad.net;

public interface ResultListener {
    void onResult(HttpResult result);
}

/*
 * Calls two JD union open API methods, a selected-goods query and a promotion-link request,
 * through a JdClient pointed at the app's server. Both run their call on one shared background
 * thread, so requests run one at a time in the order they were made. Each then posts a toast on
 * error and the callback on the main thread. Errors never reach the callback as exceptions: the
 * goods query hands over null, and the link request hands over a response built from the request's
 * material id.
 */
package com.bratelio.user.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.jd.open.api.sdk.DefaultJdClient;
import com.jd.open.api.sdk.JdClient;
import com.jd.open.api.sdk.JdException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jd.union.open.goods.jingfen.query.request.JFGoodsReq;
import jd.union.open.goods.jingfen.query.request.UnionOpenGoodsJingfenQueryRequest;
import jd.union.open.goods.jingfen.query.response.UnionOpenGoodsJingfenQueryResponse;
import jd.union.open.promotion.common.get.request.PromotionCodeReq;
import jd.union.open.promotion.common.get.request.UnionOpenPromotionCommonGetRequest;
import jd.union.open.promotion.common.get.response.PromotionCodeResp;
import jd.union.open.promotion.common.get.response.UnionOpenPromotionCommonGetResponse;

/**
 * JD union goods and promotion links through the JD union open API (at server_url/routerjson).
 * Calls run off the main thread; callbacks come on it.
 */
public class JDApi {

    private static final String APP_KEY = "YOUR_JD_APP_KEY";
    private static final String APP_SECRET = "YOUR_JD_APP_SECRET";
    /** The union site (app) id the promotion links are made for. */
    private static final String SITE_ID = "YOUR_JD_SITE_ID";
    /**
     * Only this response code counts as success; any other code makes the response's message the
     * error.
     */
    private static final int SUCCESS = 200;

    /**
     * There is one worker thread for both methods, so a slow call delays the next one queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static JdClient client(Context context) {
        // A new client is made for each call, using the server address from resources with
        // /routerjson appended.
        return new DefaultJdClient(context.getString(R.string.server_url) + "/routerjson", null, APP_KEY, APP_SECRET);
    }

    /**
     * One page of selected goods. On failure a toast tells why and the callback gets null.
     */
    public static void getGoods(Context context, JFGoodsReq goodsReq, Callback<UnionOpenGoodsJingfenQueryResponse> callback) {
        // Only the application context is used in the background work and the toast, so the
        // caller, such as a closing activity, is not held.
        Context app = context.getApplicationContext();
        UnionOpenGoodsJingfenQueryRequest request = new UnionOpenGoodsJingfenQueryRequest();
        request.setGoodsReq(goodsReq);
        EXECUTOR.execute(() -> {
            UnionOpenGoodsJingfenQueryResponse response = null;
            String error;
            try {
                response = client(app).execute(request);
                // error stays null only for code 200, and a thrown JdException's message also
                // becomes the error.
                error = response.getCode() == SUCCESS ? null : response.getMessage();
            } catch (JdException e) {
                error = e.getMessage();
            }
            // These are copied into effectively final locals, because the posted lambda cannot
            // capture the reassigned response and error.
            UnionOpenGoodsJingfenQueryResponse result = error == null ? response : null;
            String message = error;
            MAIN.post(() -> {
                if (message != null) Toast.makeText(app, "获取商品失败：" + message, Toast.LENGTH_SHORT).show();
                callback.onCallback(result);
            });
        });
    }

    /**
     * The promotion link of a goods page for this site. When none can be had, a toast tells why
     * and the callback gets the goods page itself as the link.
     */
    public static void getShareUrl(Context context, PromotionCodeReq promotionCodeReq, Callback<UnionOpenPromotionCommonGetResponse> callback) {
        Context app = context.getApplicationContext();
        // The site id is set on the caller's own request object, so this call changes that object.
        promotionCodeReq.setSiteId(SITE_ID);
        UnionOpenPromotionCommonGetRequest request = new UnionOpenPromotionCommonGetRequest();
        request.setPromotionCodeReq(promotionCodeReq);
        EXECUTOR.execute(() -> {
            UnionOpenPromotionCommonGetResponse response;
            String error;
            try {
                response = client(app).execute(request);
                // An answer with code 200 still fails when it has no data or no click URL.
                error = response.getCode() != SUCCESS ? response.getMessage()
                        : response.getData() == null || response.getData().getClickURL() == null ? "没有推广链接" : null;
            } catch (JdException e) {
                response = null;
                error = e.getMessage();
            }
            if (error != null) {
                // On any error a response is built here with data whose click URL is the request's
                // material id, so the callback gets a response with data rather than null.
                response = new UnionOpenPromotionCommonGetResponse();
                PromotionCodeResp goodsPage = new PromotionCodeResp();
                goodsPage.setClickURL(promotionCodeReq.getMaterialId());
                response.setData(goodsPage);
            }
            UnionOpenPromotionCommonGetResponse result = response;
            String message = error;
            MAIN.post(() -> {
                if (message != null) Toast.makeText(app, "获取推广链接失败：" + message, Toast.LENGTH_SHORT).show();
                callback.onCallback(result);
            });
        });
    }
}

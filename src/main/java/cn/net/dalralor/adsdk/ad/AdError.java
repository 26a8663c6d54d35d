/*
 * Enumerates the SDK's error results, each pairing a negative numeric code with a Chinese message
 * for the host. Codes in the -1000s cover initialization. The -2000s cover calling conditions such
 * as thread, container and activity. The -2100s cover request, load and render outcomes.
 */
package cn.net.dalralor.adsdk.ad;

public enum AdError {
    ERROR_INIT_ERR(-1001, "广告初始化失败"),
    ERROR_MAIN_THREAD_ERR(-2001, "必须在主线程获取广告"),
    ERROR_AD_CONTAINER_NULL(-2002, "广告容器不能为空"),
    ERROR_NOACTIVITY(-2003, "Activity为空或者Activity已被释放"),

    ERROR_TIMEOUT(-2100, "请求超时"),
    ERROR_AD_ID_NULL_ERR(-2101, "PlaceId不能为空"),
    ERROR_CONFIG_REQ_FAIL(-2102, "广告配置未加载完成或加载出现错误"),
    ERROR_NOAD(-2103, "无填充"),
    ERROR_ALL_TRIPARTITE_AD_NULL(-2104, "所有三方广告位均没有获取到广告，请查看三方Adapter失败原因"),
    ERROR_SOURCE_UNSUPPORT(-2105, "广告来源不支持"),
    ERROR_PLACE_TYPE_UNSUPPORT(-2106, "广告类型不支持"),
    ERROR_LOAD_ERR(-2107, "内部广告加载错误"),
    ERROR_VIDEO_ERR(-2108, "视频广告播放错误"),
    ERROR_AD_EXPIRED(-2109, "广告内容过期"),
    ERROR_RENDER_ERR(-2110, "广告渲染失败"),
    ERROR_VIDEO_RENDER_ERR(-2111, "视频广告渲染失败");
    public int code;
    public String message;

    AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

package cn.net.dalralor.adsdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * One ad source of a place, as the place config lists it: the network (AdSourceType code), the
 * network's slot id and the load timeout in ms.
 */
public class AdSourceConfig {
    @SerializedName("sourceCode")
    public String sourceCode;

    @SerializedName("codeId")
    public String codeId;

    @SerializedName("timeout")
    public int timeout;

    public String getSourceCode() {
        return sourceCode;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getTimeout() {
        return timeout;
    }
}

/*
 * Holds string query parameters for a request and renders them as a ?key=value&... suffix. It is
 * parcelled as a serialized HashMap and cloned into an independent map copy.
 */
package ad.net;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class RequestParams implements Parcelable, Cloneable {

    public HashMap<String, String> params;

    /**
     * Starts from the shared common parameters, so later put calls for the same key overwrite
     * them.
     */
    public RequestParams() {
        params = new HashMap<>();
        // 填入公共参数
        NetUtils.fillParams(this);
    }

    /**
     * Skips the common parameters; a null map gives an empty instance.
     */
    public RequestParams(@Nullable Map<String, String> strParams) {
        params = new HashMap<>();
        putAll(strParams);
    }

    public RequestParams(Parcel in) {
        params = (HashMap<String, String>) in.readSerializable();
    }

    /**
     * Values are stored as String.valueOf(value), so null becomes "null" and 5 becomes "5".
     */
    public RequestParams put(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public RequestParams putAll(@Nullable Map<String, String> strParams) {
        if (strParams == null) {
            return this;
        }
        this.params.putAll(strParams);
        return this;
    }

    /**
     * Order follows HashMap iteration, not insertion. The counter adds & only between entries,
     * e.g. {a=1, b=2} gives ?a=1&b=2, and an empty map gives "".
     */
    public String toQueryString() {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("?");
        int i = 0;
        for (String key: this.params.keySet()) {
            sb.append(key).append("=")
                    .append(this.params.get(key));
            if (++i < this.params.size()) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    @Override
    public Object clone() {
        HashMap<String, String> strParams = new HashMap<>();
        strParams.putAll(this.params);
        return new RequestParams(strParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return toQueryString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The map is written as a Serializable and read back by the Parcel constructor with a
        // cast, so both sides must keep this pairing.
        dest.writeSerializable(params);
    }

    public static final Creator<RequestParams> CREATOR = new Creator<RequestParams>() {
        @Override
        public RequestParams createFromParcel(Parcel in) {
            return new RequestParams(in);
        }

        @Override
        public RequestParams[] newArray(int size) {
            return new RequestParams[size];
        }
    };
}

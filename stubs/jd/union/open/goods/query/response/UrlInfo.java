// Stand-in for the JD union open API SDK (jd.union.open.goods.query.response.UrlInfo): the address
// of one picture of a goods item.
package jd.union.open.goods.query.response;

import java.io.Serializable;

public class UrlInfo implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}

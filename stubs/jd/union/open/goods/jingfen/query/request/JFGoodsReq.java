// Stand-in for the JD union open API SDK (jd.union.open.goods.jingfen.query.request.JFGoodsReq):
// which page of which selected-goods list (eliteId) to fetch, and in what order.
package jd.union.open.goods.jingfen.query.request;

import java.io.Serializable;

public class JFGoodsReq implements Serializable {

    private Integer eliteId;
    private Integer pageIndex;
    private Integer pageSize;
    /** inOrderCount30DaysSku, goodComments, price, ... */
    private String sortName;
    /** asc or desc */
    private String sort;

    public void setEliteId(Integer eliteId) {
        this.eliteId = eliteId;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}

package ad.model;

/**
 * Answer of an ad's clickAdUrl: ret 0 and the real download link with the click id.
 */
public class ClickResponse {
    public Integer ret;
    public Data data;

    public static class Data {
        public String dstlink;
        public String clickId;
    }
}

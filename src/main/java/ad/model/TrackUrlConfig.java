package ad.model;

import java.util.List;

/**
 * Tracking URLs of one event type (1 show, 2 click, 3 download, 4 downloaded, 5 install,
 * 6 installed, 7 started, 16 deeplink fail, 17 deeplink success) and how to send them.
 */
public class TrackUrlConfig {
    public int type;
    public List<String> urls;
    /** GET (default) or POST */
    public String method;
    public String contentType;
    /** POST body */
    public String content;
}

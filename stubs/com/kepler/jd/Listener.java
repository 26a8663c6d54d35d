// Stand-in for the Kepler JD SDK (com.kepler.jd.Listener): the SDK's callbacks.
package com.kepler.jd;

public interface Listener {

    interface AsyncInitListener {
        void onSuccess();

        void onFailure();
    }

    /** Told how opening a JD page went; the page's url comes back too. */
    interface OpenAppAction {
        /** The JD app opened the page. */
        int OPENED = 0;
        /** The JD app is not installed: the caller shows the page itself. */
        int NO_JD_APP = 3;

        void onStatus(int status, String url);
    }
}

/*
 * Process-wide shared state for SDK downloads: the DownloadManager IDs still in progress and the
 * ad each ID belongs to. Both are concurrent collections, written by DeeplinkHandler and read by
 * DownloadCompleteReceiver.
 */
package ad.download;

import ad.splash.AdData;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadRegistry {

    public static DownloadRegistry instance;


    public ConcurrentLinkedQueue<Long> pendingDownloads;

    public ConcurrentHashMap<Long, AdData> downloadAds;


    public DownloadRegistry() {
        pendingDownloads = new ConcurrentLinkedQueue<>();
        downloadAds = new ConcurrentHashMap<>();
    }

}

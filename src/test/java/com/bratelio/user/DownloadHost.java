package com.bratelio.user;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the system's download service, the host's part of DownloadManager that Robolectric
 * lacks: {@link #complete} (run by AppDriver while it waits) fetches each enqueued request from its
 * URL, with scheme, host and port taken from server_url as for every host the app names, to its
 * destination file, marks it successful and broadcasts ACTION_DOWNLOAD_COMPLETE; then
 * getUriForDownloadedFile and getMimeTypeForDownloadedFile answer for it. AppTestRunner installs it.
 */
@Implements(DownloadManager.class)
public class DownloadHost extends ShadowDownloadManager {
    private static final List<Long> queued = new ArrayList<>();
    private static final Map<Long, String> types = new HashMap<>();

    @Resetter
    public static void clear() {
        ShadowDownloadManager.reset();
        queued.clear();
        types.clear();
    }

    @Override
    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        queued.add(id);
        return id;
    }

    @Implementation
    protected Uri getUriForDownloadedFile(long id) {
        return types.containsKey(id) ? Shadow.<ShadowRequest>extract(getRequest(id)).getDestination() : null;
    }

    @Implementation
    protected String getMimeTypeForDownloadedFile(long id) {
        return types.get(id);
    }

    /** Carries out the queued downloads; a failed one is marked so and announced too, as the host does. */
    static void complete(Context context, String serverUrl) {
        if (queued.isEmpty()) return;
        DownloadHost dm = Shadow.extract(context.getSystemService(Context.DOWNLOAD_SERVICE));
        List<Long> now = new ArrayList<>(queued);
        queued.clear();
        for (long id : now) {
            DownloadManager.Request r = dm.getRequest(id);
            if (r == null) continue;   // removed meanwhile
            ShadowRequest s = Shadow.extract(r);
            Uri at = Uri.parse(serverUrl), from = s.getUri();
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(from.buildUpon().scheme(at.getScheme())
                        .encodedAuthority(at.getEncodedAuthority()).build().toString()).openConnection();
                if (c.getResponseCode() != 200) throw new IllegalStateException("HTTP " + c.getResponseCode());
                File to = new File(s.getDestination().getPath());
                to.getParentFile().mkdirs();
                try (InputStream in = c.getInputStream()) {
                    Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                CharSequence asked = s.getMimeType();
                types.put(id, asked != null ? asked.toString() : c.getContentType());
                s.setTotalSize(to.length());
                s.setBytesSoFar(to.length());
                s.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                s.setStatus(DownloadManager.STATUS_FAILED);
            }
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(context.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }
}

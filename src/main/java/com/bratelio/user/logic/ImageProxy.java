/*
 * Process-wide helper that loads remote images into ImageViews with Glide. One resource id serves
 * as both the placeholder and the error image, and only the fetched source data is cached on disk.
 * Both public methods skip a null context or view without doing anything.
 */
package com.bratelio.user.logic;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratelio.user.utils.Utils;

public class ImageProxy {
    private static volatile ImageProxy instance = null;

    public static ImageProxy getInstance() {
        if (instance == null) {
            synchronized (ImageProxy.class) {
                if (instance == null) {
                    instance = new ImageProxy();
                }
            }
        }
        return instance;
    }

    private void load(Context context, ImageView iv, String imageUrl, int id, int flags) {
        if (context == null || iv == null) {
            return;
        }
        // fitCenter scales the image to fit within the view bounds while keeping its aspect ratio.
        Glide.with(context)
                .load(Utils.checkUrl(imageUrl))
                .placeholder(id)
                .error(id)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(iv);
    }

    public void loadListOriginal(Context context, ImageView iv, String imageUrl, int id) {
        if (context == null || iv == null) {
            return;
        }
        load(context, iv, imageUrl, id, 0);
    }

    public void loadOnceOriginal(Context context, ImageView iv, String imageUrl, int id) {
        if (context == null || iv == null) {
            return;
        }
        // There is no crossfade and no transformation, so the image is shown as decoded and the
        // view's own scale type decides how it fits.
        Glide.with(context)
                .load(Utils.checkUrl(imageUrl))
                .placeholder(id)
                .error(id)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontTransform()
                .into(iv);
    }
}

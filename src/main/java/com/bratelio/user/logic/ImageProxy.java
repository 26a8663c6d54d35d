package com.bratelio.user.logic;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.engine.h;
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
        c_2.t(context)
                .p(Utils.checkUrl(imageUrl))
                .T(id)
                .i(id)
                .j()
                .e(h.c)
                .t0(iv);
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
        c_2.t(context)
                .p(Utils.checkUrl(imageUrl))
                .T(id)
                .i(id)
                .f()
                .e(h.c)
                .g()
                .t0(iv);
    }
}

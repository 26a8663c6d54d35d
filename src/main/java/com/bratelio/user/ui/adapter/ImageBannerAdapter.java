/*
 * Feeds a banner of zoomable full-screen images: each data string is an annex name appended to a
 * fixed path and loaded into a PhotoView that is created per holder. A tap on the photo calls
 * ActivityManager's finishActivity(), so the banner works as a tap-to-dismiss image viewer.
 */
package com.bratelio.user.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.ui.views.photoview.PhotoView;
import com.bratelio.user.ui.views.photoview.PhotoViewAttacher;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<String, ImageBannerAdapter.BannerViewHolder> {
    private Context mContext;

    public ImageBannerAdapter(Context context, List<String> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        // The item string is joined to "/user/annex/", so the item "a.png" is loaded from
        // "/user/annex/a.png".
        ImageProxy.getInstance().loadOnceOriginal(mContext, holder.imageView, "/user/annex/" + data, 0);
        // A new listener is set on each bind, replacing the one left from the holder's previous
        // item.
        holder.imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ActivityManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        PhotoView imageView = new PhotoView(parent.getContext());
        // MATCH_PARENT in both directions with FIT_CENTER shows the whole image, scaled to fit the
        // banner page without cropping.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new BannerViewHolder(imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        /**
         * Typed as PhotoView so onBindView can set the tap listener without casting itemView.
         */
        PhotoView imageView;

        public BannerViewHolder(@NonNull PhotoView view) {
            super(view);
            this.imageView = view;
        }

    }

}

/*
 * Fills a FlexboxLayout with one image tile per annex name taken from a ";"-separated string. Each
 * tile loads "/user/annex/" plus its name and, on tap, opens BigImageActivity at its own position
 * in the full list. setSceneAnnex builds tiles only while the layout has no children, so after the
 * first non-empty fill later strings are ignored.
 */
package com.bratelio.user.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.ui.activity.BigImageActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnnexDisplayView {
    private Context        mContext;
    private FlexboxLayout flAnnex;
    private ArrayList<String> sceneAnnexs;

    /**
     * Running position given to each new tile; it is never reset, so it keeps counting across
     * fills.
     */
    private int  index    = 0;

    public AnnexDisplayView(Context context, FlexboxLayout flAnnex) {
        this.mContext = context;
        this.flAnnex = flAnnex;
    }

    private void setAnnexLayout(List<String> datas) {
        for (String annex : datas) {
            // Null names are skipped without taking up an index, keeping tile positions in step
            // with the positions that were added.
            if (annex != null) {
                flAnnex.addView(createAnnex(index, annex));
                index++;
            }
        }
    }

    private View createAnnex(final int index, final String annex) {
        final View view = ViewUtils.inflateView(mContext, R.layout.fragment_scene_annex_item);
        final ImageView ivTag = view.findViewById(R.id.ivTag);

        ImageProxy.getInstance().loadOnceOriginal(mContext, ivTag, "/user/annex/" + annex, 0);

        // Reads sceneAnnexs when the tap happens, so BigImageActivity gets the list as it is then.
        ivTag.setOnClickListener(v -> BigImageActivity.start(mContext, index, sceneAnnexs));

        return view;
    }

    /**
     * 获取附件数据
     */
    private ArrayList<String> getAnnexList(String sceneAnnex) {
        ArrayList<String> annexList;
        // Null or empty input gives an empty list and no tiles. "a;b" gives two names, "a;b;" also
        // two, since split drops trailing empty parts.
        if (StringUtils.isEmpty(sceneAnnex)) {
            annexList = new ArrayList<>();
        } else {
            String[] strings = sceneAnnex.split(";");
            annexList = new ArrayList<>(Arrays.asList(strings));
        }

        return annexList;
    }

    public void setSceneAnnex(String annex) {
        if (flAnnex.getChildCount() == 0) {
            // 加载图片
            flAnnex.removeAllViews();

            sceneAnnexs = getAnnexList(annex);

            setAnnexLayout(sceneAnnexs);
        }
    }
}

/*
 * Binds each Scene to a card. The background shows whether it has goods, and the card holds the
 * title, a coloured line of child scene names, icons for the classifies parsed from the scene's
 * JSON classify string, an expandable description panel with attachments, and a red tip. The
 * expanded flag is stored on the Scene, so it survives view recycling. Each helper clears or
 * resets its container on every bind, because rows are reused.
 */
package com.bratelio.user.ui.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayout;
import com.bratelio.user.R;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.ClassifyList;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.ui.views.AnnexDisplayView;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点列表adapter
 */
public class SceneAdapter extends BaseQuickAdapter<Scene, BaseViewHolder> {

    /**
     * Searched for as a substring of a child scene's raw classify JSON string to choose the colour
     * of that child's name.
     */
    private final String LOW_VALUE_PRODUCT = "低值易耗品"; //低值易耗品

    public SceneAdapter(@Nullable List<Scene> data) {
        super(R.layout.activity_scene_list_item, data);
    }

    /**
     * 给分类容器添加view
     */
    private void addItemClassifyListLayout(LinearLayout llClassifyList, List<Classify> classifyList) {
        // Clears the container first so a recycled row never keeps icons from its previous scene.
        llClassifyList.removeAllViews();
        if (classifyList == null || classifyList.isEmpty()) {
            return;
        }
        for (Classify classify : classifyList) {
            // Null entries in the parsed list are skipped rather than inflated.
            if (classify != null) {
                llClassifyList.addView(createItemClassifyView(classify));
            }
        }
    }

    /**
     * 分类listView item
     */
    private View createItemClassifyView(Classify classify) {
        // Inflates a fresh icon view for every classify, so nothing is reused between binds.
        View convertView = ViewUtils.inflateView(mContext, R.layout.activity_module_scene_list_item_icon);
        ImageView ivChildIcon = convertView.findViewById(R.id.ivChildIcon);
        ImageProxy.getInstance().loadListOriginal(mContext, ivChildIcon,
                "http://res.example/" + classify.getIcon(), R.mipmap.icon_img_load);
        return convertView;
    }


    /**
     * 子场景名称
     */
    private Spanned getChildItemText(List<Scene> scenes) {
        if (scenes != null && !scenes.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (Scene scene : scenes) {
                // A child whose classify string is present and lacks the low-value text is drawn
                // gold. A null classify string, or one containing that text, gives grey.
                if (scene.getClassifyList() != null && !scene.getClassifyList().contains(LOW_VALUE_PRODUCT)) {
                    buffer.append("<font color='#DCBA0F'>" + scene.getName() + "</font>");
                } else {
                    buffer.append("<font color='#666666'>" + scene.getName() + "</font>");
                }
                // Two spaces separate names: a gold child A and a grey child B give "A  B  " once
                // the tags are rendered.
                buffer.append("  ");
            }

            return Html.fromHtml(buffer.toString());
        }
        // Null or empty children yield null instead of an empty Spanned.
        return null;
    }

    /**
     * 添加已选中的分类
     */
    private List<Classify> setSelectedClassifies(Scene scene) {
        List<Classify> classifies = new ArrayList<>();
        // A missing scene or empty classify string returns the empty list without attempting to
        // parse.
        if (scene == null || StringUtils.isEmpty(scene.getClassifyList())) {
            return classifies;
        }
        ClassifyList classifyList;
        try {
            // The classify field holds JSON for a ClassifyList wrapper, and its inner list becomes
            // the result.
            classifyList = JsonUtils.fromJson(scene.getClassifyList(), ClassifyList.class);
            if (classifyList != null) {
                classifies = classifyList.getClassifyList();
            }
        } catch (Exception e) {
            // A parse failure is only printed, so the list stays empty and the card shows no
            // classify icons.
            e.printStackTrace();
        }
        return classifies;
    }

    @Override
    protected void convert(BaseViewHolder helper, Scene item) {

        //是否有商品关联，修改背景色
        CardView cardView = helper.getView(R.id.cardView);
        // Both colours are set explicitly so a recycled card never keeps the tint of a scene with
        // goods.
        cardView.setCardBackgroundColor(ContextCompat.getColor(mContext,
                item.isHasGoods() ? R.color.color_FAF6E9 : R.color.white));

        helper.setText(R.id.tvTitle, item.getName());

        helper.setText(R.id.tvChildrenItem, getChildItemText(item.getChildren()));

        //选中的分类列表
        addItemClassifyListLayout(helper.getView(R.id.llClassifyList), setSelectedClassifies(item));

        //传卡描述、 展开缩回箭头
        //是否展开缩回
        ImageView ivMore = helper.getView(R.id.ivMore);
        // Arrow and panel are hidden only when both the description and the annex string are
        // empty; either one alone shows the arrow.
        if (StringUtils.isEmpty(item.getDescription()) && StringUtils.isEmpty(item.getSceneAnnexes())) {
            ivMore.setVisibility(View.GONE);
            helper.getView(R.id.llMore).setVisibility(View.GONE);
        } else {
            ivMore.setVisibility(View.VISIBLE);
            //展开缩回内容
            LinearLayout llMore = helper.getView(R.id.llMore);
            //描述内容
            helper.setText(R.id.tvDescription, item.getDescription());

            // The expanded flag is kept on the Scene, so it follows the item rather than the
            // recycled view: the panel and arrow are set from it on every bind.
            ivMore.setRotation(item.isExpend() ? 180 : 0);
            llMore.setVisibility(item.isExpend() ? View.VISIBLE : View.GONE);
            // The click flips the Scene's flag, then passes the new state to ViewUtils.rotate180
            // for the arrow and toggles the panel. The lambda captures this bind's item and views.
            helper.setOnClickListener(R.id.rlMore, v -> {
                item.setExpend(!item.isExpend());
                ViewUtils.rotate180(item.isExpend(), ivMore);
                llMore.setVisibility(item.isExpend() ? View.VISIBLE : View.GONE);
            });
        }

        //传卡附件
        FlexboxLayout flAnnex = helper.getView(R.id.flAnnex);
        // With no annexes the flex container is emptied, so a recycled card drops old attachments;
        // otherwise an AnnexDisplayView fills it from the annex string.
        if (StringUtils.isEmpty(item.getSceneAnnexes())) {
            flAnnex.removeAllViews();
        } else {
            new AnnexDisplayView(mContext, flAnnex)
                    .setSceneAnnex(item.getSceneAnnexes());
        }

        // 是否有中转站关联
        TextView redTips = helper.getView(R.id.redTips);
        boolean isOpenTempStation = SceneTreeHelper.getInstance().isOpenTempStation();
        // Checks the scene's full path, made of its parent path, "/" and its id: path "/1" with id
        // "5" is looked up as "/1/5".
        boolean isPathContainsId = RedTipsTempStation.getInstance().isPathContainsId(item.getPath() + "/" + item.getSceneId());
        // The tip is visible only when the temp station is open and the path is found; otherwise
        // it is GONE.
        redTips.setVisibility(isOpenTempStation && isPathContainsId ? View.VISIBLE : View.GONE);
    }
}

/*
 * Fills a given LinearLayout with one tile per selected category, then a "新增分类" tile and a small
 * spacer. It keeps the selection as a list that can be written back out as JSON. The selection is
 * first parsed from a JSON string in the constructor. Later, setSelectedClassifies(List) replaces
 * it and redraws the row. Tapping any tile opens ClassifyChooseActivity with the current list, so
 * the context must be an Activity.
 */
package com.bratelio.user.ui.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelio.user.R;
import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.entity.model.ClassifyList;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.ui.activity.ClassifyChooseActivity;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.ScreenUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyListView {
    private Context mContext;
    private LinearLayout llClassifyList;
    /**
     * Shared by the tiles' click handler and the JSON export; this is the list the chooser
     * receives.
     */
    private List<Classify> selectedClassifies;

    public ClassifyListView(Context context, String selectedClassifyString, LinearLayout llClassifyList) {
        this.mContext = context;
        this.llClassifyList = llClassifyList;
        // The String overload also stores its result in the field, so this local and the field
        // hold the same parsed list.
        List<Classify> selectedClassifies = setSelectedClassifies(selectedClassifyString);
        addClassifyListLayout(selectedClassifies);
    }

    private void addClassifyListLayout(List<Classify> selectedClassifies) {
        // Clearing first lets setSelectedClassifies redraw without duplicating tiles.
        llClassifyList.removeAllViews();
        if (selectedClassifies != null && !selectedClassifies.isEmpty()) {
            for (Classify item : selectedClassifies) {
                if (item != null) {
                    llClassifyList.addView(createClassifyView(item));
                }
            }
        }
        // The trailing tile has a name but no icon, so its image comes from the icon_classify_add
        // placeholder.
        Classify classify = new Classify();
        classify.setName("新增分类");
        classify.setSecondName("新增分类");
        llClassifyList.addView(createClassifyView(classify));
        View view = new View(mContext);
        // Appends a spacer 18 dp wide and 1 pixel high after the add tile.
        llClassifyList.addView(view, ScreenUtils.dip2pix(mContext, 18.0F), 1);
    }

    private View createClassifyView(Classify classify) {
        View view = ViewUtils.inflateView(mContext, R.layout.fragment_module_add_dialog_icon);
        TextView tvChildName = view.findViewById(R.id.tvChildName);
        // Joining with "" turns the secondName into text, so a null value shows as the word null.
        tvChildName.setText("" + classify.getSecondName());
        ImageView ivChildIcon = view.findViewById(R.id.ivChildIcon);
        ImageProxy.getInstance().loadListOriginal(mContext, ivChildIcon,
                "http://res.example/" + classify.getIcon(), R.mipmap.icon_classify_add);
        // Every tile, the add tile included, opens the same chooser with the whole list, read from
        // the field when the tap happens.
        view.setOnClickListener(v -> ClassifyChooseActivity.start((Activity) mContext, selectedClassifies));
        return view;
    }

    private List<Classify> setSelectedClassifies(String selectedClassifyString) {
        selectedClassifies = new ArrayList<>();
        // Empty or missing input leaves an empty list, so only the add tile is drawn.
        if (StringUtils.isEmpty(selectedClassifyString)) {
            return selectedClassifies;
        }
        try {
            ClassifyList classifyList = JsonUtils.fromJson(selectedClassifyString, ClassifyList.class);
            if (classifyList != null) {
                selectedClassifies = classifyList.getClassifyList();
            }
        } catch (Exception e) {
            // A parse error is printed and the field keeps the empty list created above.
            e.printStackTrace();
        }
        return selectedClassifies;
    }

    public String createSelectedClassifyJsonString() {
        String selectedClassifyJson = "";
        // An empty selection exports as "", not as an object with an empty array.
        if (!selectedClassifies.isEmpty()) {
            ClassifyList classifyList = new ClassifyList();
            classifyList.setClassifyList(selectedClassifies);
            // Drops flag entries, empty children arrays and zero sortId from the serialized text;
            // each pattern needs the comma beside it, so `"name":"x","sortId":0}` becomes
            // `"name":"x"}`.
            selectedClassifyJson = JsonUtils.toJson(classifyList)
                    .replaceAll("\"isExpanded\":true,", "")
                    .replaceAll("\"isExpanded\":false,", "")
                    .replaceAll("\"isSelected\":true,", "")
                    .replaceAll("\"isSelected\":false,", "")
                    .replaceAll("\"children\":\\[\\],", "")
                    .replaceAll(",\"sortId\":0", "");
        }
        return selectedClassifyJson;
    }

    public void setSelectedClassifies(List<Classify> selectedClassifies) {
        this.selectedClassifies = selectedClassifies;
        addClassifyListLayout(selectedClassifies);
    }
}

/*
 * Search entry screen: the keyboard search action opens SearchResultActivity with the trimmed text
 * and records it as a history tag. History is a list of strings loaded from and saved to shared
 * storage under "SharedKeySearchHistory". It is drawn as clickable tags in a flexbox, newest
 * first, and tapping a tag repeats that search. historyTags is the in-memory list that adding and
 * clearing both change. setMeasureHeight runs after layout changes to cap the history area at five
 * rows.
 */
package com.bratelio.user.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexLine;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.ClearableEditText;
import com.bratelio.user.utils.ScreenUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.log.KLog;
import com.bratelio.user.utils.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.etSearch)
    ClearableEditText etSearch;

    @BindView(R.id.flexboxLayout)
    FlexboxLayout flHistoryLayout;

    @BindView(R.id.rlSearchHistory)
    RelativeLayout rlSearchHistory;

    @BindView(R.id.tvClear)
    TextView tvClear;

    /**
     * Newest entry sits at index 0; set by getHistoryTags during initViewsAndEvents.
     */
    List<String> historyTags;

    /**
     * Skips empty keys and keys already present, so repeating a search does not move its tag to
     * the front.
     */
    private void addSearchTag(final String tagKey) {
        if (tagKey.isEmpty()) {
            return;
        }

        if (historyTags == null) {
            historyTags = new ArrayList<>();
        }

        if (historyTags.contains(tagKey)) {
            return;
        }
        historyTags.add(0, tagKey);
        // The list updates at once, but the tag view, the saved copy and the section visibility
        // change only after 300 ms.
        Tasks.postDelayed(() -> {
            rlSearchHistory.setVisibility(View.VISIBLE);
            flHistoryLayout.addView(createTag(tagKey), 0);
            TasksUtils.saveDataToSpAsyn("SharedKeySearchHistory", historyTags);
            // Remeasures after a further 200 ms so the flexbox has laid out the new tag before its
            // rows are counted.
            flHistoryLayout.postDelayed(this::setMeasureHeight, 200);
        }, 300);
    }

    /**
     * Removes the stored copy and empties the in-memory list in place, then hides and empties the
     * tag area.
     */
    private void clearAllHistory() {
        TasksUtils.deleteDataFromSp("SharedKeySearchHistory");
        historyTags.clear();
        rlSearchHistory.setVisibility(View.GONE);
        flHistoryLayout.removeAllViews();
    }

    /**
     * Each tag opens the result screen with its own key; it does not call addSearchTag, so tapping
     * a tag leaves the history order unchanged.
     */
    private View createTag(final String tagKey) {
        View tagView = ViewUtils.inflateView(mContext, R.layout.activity_search_tag_item);
        TextView tvTag = tagView.findViewById(R.id.tvTag);
        tvTag.setText(tagKey);
        tvTag.setOnClickListener(v -> {
            Intent intent = new Intent(this, SearchResultActivity.class);
            intent.putExtra("SearchKey", tagKey);
            startActivity(intent);
        });
        return tagView;
    }

    private void getHistoryTags() {
        // The stored value is cast to a list of strings; when nothing is stored the code below
        // substitutes an empty list.
        historyTags = (List<String>) TasksUtils.getDataFromSp("SharedKeySearchHistory");
        KLog.e("getHistoryTags = " + JsonUtils.toJson(historyTags));
        if (historyTags == null) {
            historyTags = new ArrayList<>();
        }
        // Keeps only the first 30 entries, which are the newest because new tags go to index 0.
        if (historyTags.size() > 30) {
            historyTags = historyTags.subList(0, 30);
        }
        rlSearchHistory.setVisibility(historyTags.size() > 0 ? View.VISIBLE : View.GONE);
        setHistoryTag(historyTags);
        tvClear.setOnClickListener((v) -> {
            clearAllHistory();
        });

        // Posted rather than called directly so it runs after the tags just added have been laid
        // out.
        flHistoryLayout.postDelayed(this::setMeasureHeight, 0);
    }

    private void setHistoryTag(List<String> list) {
        // Blank entries in the stored list are skipped rather than drawn as empty tags.
        if (list == null || list.isEmpty()) {
            return;
        }
        for (String tag : list) {
            if (StringUtils.isEmpty(tag)) {
                continue;
            }
            flHistoryLayout.addView(createTag(tag));
        }
    }

    // Limits the history area to at most 5 rows of tags
    private void setMeasureHeight() {
        // Height is rows × 42 dp: three flex lines give 126 dp, and eight lines are capped at
        // five, giving 210 dp. No lines give a height of 0, and a null line list leaves the height
        // as it was.
        List<FlexLine> flexLines = flHistoryLayout.getFlexLinesInternal();
        if (flexLines == null) {
            return;
        }
        int rows = flexLines.size();
        if (rows > 5) {
            rows = 5;
        }
        ViewGroup.LayoutParams lp = flHistoryLayout.getLayoutParams();
        lp.height = ScreenUtils.dip2pix(mContext, rows * 42);
        flHistoryLayout.setLayoutParams(lp);
    }


    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected String getTitleName() {
        return "搜索";
    }

    @Override
    protected void initViewsAndEvents() {

        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Only the unspecified and search actions trigger a search. The listener returns false, so
        // the editor's default handling still runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                final String trim = etSearch.getText().toString().trim();
                // An empty or all-space entry neither opens results nor becomes a history tag.
                if (!StringUtils.isEmpty(trim)) {
                    Intent intent = new Intent(this, SearchResultActivity.class);
                    intent.putExtra("SearchKey", trim);
                    startActivity(intent);
                    addSearchTag(trim);
                }
            }
            return false;
        });

        // Shows the keyboard, then loads the saved history.
        SystemUtils.showInputMethod(mContext);
        getHistoryTags();
    }
}

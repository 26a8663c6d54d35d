/*
 * Keeps the section-to-items model behind a ClassifyChooseAdapter and turns it into the flat list
 * the adapter shows. Sections sit in insertion order with their child lists, and a second map
 * finds a section by the name it was added under. Callers change the model with the add and remove
 * methods and then call notifyDataSetChanged, which rebuilds the shared list in place before
 * refreshing. State changes from the adapter come back through onSectionStateChanged and take the
 * same path.
 */
package com.bratelio.user.ui.adapter.expandable;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.user.callback.ClassifyChooseStateChangeListener;
import com.bratelio.user.callback.ClassifyItemClickListener;
import com.bratelio.user.entity.model.Classify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClassifyChooseHelper implements ClassifyChooseStateChangeListener {
    private LinkedHashMap<Classify, List<Classify>> mSectionDataMap = new LinkedHashMap<>();
    /**
     * This is the very list instance handed to the adapter, so it is only cleared and refilled,
     * never reassigned.
     */
    private List<Classify> mDataArrayList = new ArrayList<>();
    private HashMap<String, Classify> mSectionMap = new HashMap<>();
    private ClassifyChooseAdapter classifyChooseAdapter;
    RecyclerView mRecyclerView;

    public ClassifyChooseHelper(Context context, RecyclerView mRecyclerView, ClassifyItemClickListener mClassifyItemClickListener, int spanCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        classifyChooseAdapter = new ClassifyChooseAdapter(context, mDataArrayList, gridLayoutManager, mClassifyItemClickListener, this);
        mRecyclerView.setAdapter(classifyChooseAdapter);
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * 数据改变的时候需要重新生成dataList
     */
    private void generateDataList() {
        // Each section is followed by its items only when it is expanded; an expanded section A
        // holding a1 and a2 and a collapsed B holding b1 give A, a1, a2, B.
        mDataArrayList.clear();
        Set<Map.Entry<Classify, List<Classify>>> set = mSectionDataMap.entrySet();
        Iterator<Map.Entry<Classify, List<Classify>>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Classify, List<Classify>> entry = iterator.next();
            mDataArrayList.add(entry.getKey());
            if (entry.getKey().getExpanded()) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }

    /**
     * sectionId is the name the section was added under; an unknown one makes both lookups yield
     * null, and the call then throws NullPointerException. The view updates only after
     * notifyDataSetChanged.
     */
    public void addItem(String sectionId, Classify classify) {
        mSectionDataMap.get(mSectionMap.get(sectionId)).add(classify);
    }

    public void addSection(Classify classify, List<Classify> values) {
        mSectionMap.put(classify.getName(), classify);
        mSectionDataMap.put(classify, values);
    }

    public void clearData() {
        mDataArrayList.clear();
        mSectionMap.clear();
        mSectionDataMap.clear();
    }

    public void notifyDataSetChanged() {
        generateDataList();
        classifyChooseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSectionStateChanged(Classify section, boolean isOpened, boolean isChecked) {
        // Changes that arrive while RecyclerView is laying out, for example from a checkbox set
        // during binding, are dropped, because notifying the adapter at that point is not allowed.
        if (!mRecyclerView.isComputingLayout()) {
            section.setExpanded(isOpened);
            section.setSelected(isChecked);
            notifyDataSetChanged();
        }
    }

    public void removeItem(String sectionId, Classify classify) {
        mSectionDataMap.get(mSectionMap.get(sectionId)).remove(classify);
    }

    public void removeSection(String sectionId) {
        // The name lookup must still hold the section here, so the name entry is removed only
        // afterwards.
        mSectionDataMap.remove(mSectionMap.get(sectionId));
        mSectionMap.remove(sectionId);
    }
}

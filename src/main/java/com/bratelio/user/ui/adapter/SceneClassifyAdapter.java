/*
 * Pages one SceneClassifyFragment per Classify, handing each fragment its Classify object as an
 * argument and using the classify name as the tab title. getCount reads the list directly, so
 * setModuleClassifyList must run before the pager counts pages.
 */
package com.bratelio.user.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bratelio.user.entity.model.Classify;
import com.bratelio.user.ui.fragment.SceneClassifyFragment;
import com.bratelio.user.utils.StringUtils;

import java.util.List;

/**
 * 传卡分类Adapter
 */
public class SceneClassifyAdapter extends FragmentStatePagerAdapter {

    private List<Classify> classifies;

    public SceneClassifyAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return classifies.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new SceneClassifyFragment();
        Bundle bundle = new Bundle();
        // The whole Classify goes under the "Classify" key through putSerializable, so Classify
        // must be Serializable for the fragment to read it back.
        bundle.putSerializable("Classify", classifies.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title passes through StringUtils.noNull, so a classify without a name is not
        // returned as a null title.
        return StringUtils.noNull(classifies.get(position).getName());
    }

    public void setModuleClassifyList(List<Classify> moduleClassifyList) {
        // Replaces the list reference rather than copying it, then asks the pager to rebuild its
        // pages.
        this.classifies = moduleClassifyList;
        notifyDataSetChanged();
    }
}

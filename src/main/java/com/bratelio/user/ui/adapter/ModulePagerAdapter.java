/*
 * Pages one ModuleItemFragment per ModuleClassify under a parent Scene, passing the classify id,
 * the scene id and the scene's child path to each fragment as arguments. getItem reads both
 * fields, so setParentScene and setModuleClassifyList must both run before the pager asks for
 * pages. Only the list setter triggers a refresh.
 */
package com.bratelio.user.ui.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bratelio.user.entity.model.ModuleClassify;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.ui.fragment.ModuleItemFragment;
import com.bratelio.user.utils.StringUtils;

import java.util.List;

/**
 * 功能模块Adapter
 */
public class ModulePagerAdapter extends FragmentStatePagerAdapter {

    private List<ModuleClassify> moduleClassifyList;
    private Scene parentScene;

    public ModulePagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return moduleClassifyList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ModuleItemFragment();
        Bundle bundle = new Bundle();
        // The id becomes text by string concatenation, so it is always stored as a string under
        // "ClassifyId".
        bundle.putString("ClassifyId", moduleClassifyList.get(position).getId() + "");
        bundle.putString("SceneId", parentScene.getSceneId());
        // Appends the scene id to the parent path and treats an empty path as "": path "/1" with
        // id "5" gives "/1/5", and an empty path gives "/5".
        bundle.putString("Path", (StringUtils.isEmpty(parentScene.getPath()) ? "" : parentScene.getPath()) + "/" + parentScene.getSceneId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StringUtils.noNull(moduleClassifyList.get(position).getName());
    }

    public void setModuleClassifyList(List<ModuleClassify> moduleClassifyList) {
        this.moduleClassifyList = moduleClassifyList;
        notifyDataSetChanged();
    }


    /**
     * Triggers no refresh, so call it before setModuleClassifyList if the rebuilt pages should use
     * the new scene.
     */
    public void setParentScene(Scene parentScene) {
        this.parentScene = parentScene;
    }
}

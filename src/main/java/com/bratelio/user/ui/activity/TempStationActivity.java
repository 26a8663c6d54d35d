/*
 * Shows the child scenes of the temp station that SceneTreeHelper provides, as a list. It lets the
 * user open a child, add a new scene, or log in first. At start it registers for EventBus and
 * reads the temp station. If there is none, the screen stays empty: no list is built and no path
 * entry is pushed. Otherwise it marks the station as open, builds the list, and resets the scene
 * path stack to start at the station. Refresh events reload the list. onDestroy undoes the open
 * flag and the path entry, and it posts the current home scene.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.eventbus.EventSceneHome;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.RecyclerViewHelper;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.ui.adapter.SceneAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TempStationActivity extends BaseActivity
{
    /**
     * A null adapter also marks a screen that found no temp station; onDestroy and onResume check
     * it for that reason.
     */
    private BaseQuickAdapter<Scene, BaseViewHolder> mCommonAdapter;
    private RecyclerViewHelper mRecyclerViewHelper;

    /**
     * Read again from SceneTreeHelper on every refresh event, so it may change while the screen is
     * open.
     */
    private Scene tempScene; //临时场景

    @Override
    protected boolean canBack()
    {
        return true;
    }

    @Override
    protected String getTitleName()
    {
        return "暂存区";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_temp_station;
    }

    @Override
    protected void initViewsAndEvents()
    {
        // Registering before the null check means the unregister in onDestroy always has a
        // matching register.
        EventBus.getDefault().register(this);
        tempScene = SceneTreeHelper.getInstance().getTempStation();
        if (tempScene == null)
        {
            return;
        }
        // Paired with setOpenTempStation(false) in onDestroy.
        SceneTreeHelper.getInstance().setOpenTempStation(true);
        initListHelper(this);
        // The path stack is reset to start at the temp station; onDestroy later removes that one
        // entry.
        ScenePathHelper.getInstance().clearStackPath();
        ScenePathHelper.getInstance().addStackPath(tempScene);
    }

    private void addSceneData()
    {
        // onLoadComplete runs before both the empty message and the data, so any loading state
        // ends either way.
        mRecyclerViewHelper.onLoadComplete();
        if (tempScene == null || tempScene.getChildren() == null||tempScene.getChildren().isEmpty())
        {
            mRecyclerViewHelper.showError("您还未添加任何场景");
        } else
        {
            mRecyclerViewHelper.onLoadData("您还未添加任何场景", 1, tempScene.getChildren());
        }
    }

    private void initListHelper(Context context)
    {
        // The adapter starts empty; addSceneData fills it through the helper.
        mCommonAdapter = new SceneAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerViewHelper.init(context)
                .setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false))
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnItemClickListener((adapter, view, position) ->
                {
                    Scene scene = mCommonAdapter.getItem(position);
                    if (scene == null)
                    {
                        return;
                    }
                    SceneDetailActivity.start(TempStationActivity.this, UIHelper.getCloneScene(scene));
                    //查看子场景取消父场景红点
                    if(RedTipsTempStation.getInstance().isContainsKey(scene.getSceneId())){
                        RedTipsTempStation.getInstance().removeKey(scene.getSceneId());
                        EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));
                        mCommonAdapter.notifyDataSetChanged();
                    }
                }).setComplete();
        addSceneData();
    }

    @Override
    protected int getMenu()
    {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick()
    {
        return null;
    }

    @OnClick(R.id.fabAddScene)
    public void onClick(View v)
    {
        if (v.getId() == R.id.fabAddScene)
        {
            if (Account.getInstance().isLogin())
            {
                // Logged in but with no temp station, the user is told to log in again instead of
                // opening the add screen.
                if (tempScene == null)
                {
                    ToastUtils.show("数据获取失败，请重新登录");
                    return;
                }
                SceneAddActivity.start(mContext, true, UIHelper.getCloneScene(tempScene));
            } else
            {
                // Users who are not logged in are sent to the login screen instead.
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        SceneTreeHelper.getInstance().setOpenTempStation(false);
        // Only a screen that found its temp station at start pushed a path entry.
        if (mCommonAdapter != null)
        {
            ScenePathHelper.getInstance().removeStackPath();
        }

        // The current home scene is posted on close so that EventSceneHome subscribers get the
        // home scene again.
        Scene current = SceneTreeHelper.getInstance().getCurrentHome();
        EventBus.getDefault().post(new EventSceneHome().setHomeScene(current));
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventSceneDetails event)
    {
        if (event != null && event.isRefreshSceneDeails())
        {
            // A refresh reloads the list only for a logged-in user, and only after reading the
            // temp station again.
            if (Account.getInstance().isLogin())
            {
                tempScene = SceneTreeHelper.getInstance().getTempStation();
                // The list exists only when the temp station was there at start.
                if (mRecyclerViewHelper != null)
                {
                    addSceneData();
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        // An empty list on resume clears the temp station's red tips; the check is skipped when no
        // list was built.
        if (mCommonAdapter != null)
        {
            if (mCommonAdapter.getData().isEmpty())
            {
                RedTipsTempStation.getInstance().clearTempStation();
            }
        }
        super.onResume();
    }
}

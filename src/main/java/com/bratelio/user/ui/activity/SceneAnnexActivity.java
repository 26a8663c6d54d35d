/*
 * Lists annexes fetched from the server so the user can pick some to link to a scene, then hands
 * the picks back over EventBus. The caller passes the scene's current annex string through start.
 * initViewsAndEvents stores it before initListHelper sends the first request, so clearExistAnnex
 * can drop annexes that are already linked. Each row's checkbox flips the selected flag on the
 * adapter's own Annex objects. The save menu handler reads those same flags, posts an
 * EventSceneAnnex with the chosen URLs and closes the screen.
 */
package com.bratelio.user.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.eventbus.EventSceneAnnex;
import com.bratelio.user.entity.model.Annex;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.log.KLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 场景关联附件
 */
public class SceneAnnexActivity extends BaseActivity {

    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<Annex, BaseViewHolder> mCommonAdapter;
    /**
     * Raw annex string from the "SceneAnnexes" extra; when it is null or empty no filtering
     * happens.
     */
    private String sceneAnnexes;

    /**
     * Removes from the list in place, and returns the same list, each annex whose URL occurs
     * anywhere in sceneAnnexes as a substring. For example, with sceneAnnexes "a.jpg,b.jpg" an
     * annex with URL "a.jpg" is dropped while one with "c.jpg" stays. A null or empty list is
     * returned untouched.
     */
    private List<Annex> clearExistAnnex(List<Annex> annexList) {
        if (StringUtils.isEmpty(sceneAnnexes) || annexList == null || annexList.isEmpty()) {
            return annexList;
        }
        // An explicit iterator is used because removing inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<Annex> annexIterator = annexList.iterator();
        while (annexIterator.hasNext()) {
            Annex annex = annexIterator.next();
            if (sceneAnnexes.contains(annex.getUrl())) {
                annexIterator.remove();
            }
        }
        return annexList;
    }

    /**
     * Serves both the first load and every pull-to-refresh. Each outcome dismisses the wait dialog
     * and ends the helper's loading state, so the loading indicator is cleared on failure as well
     * as on success.
     */
    private void getAnnexList() {
        OkHttp.getInstance().get("http://app.scenebox.example/api/v1/user/scene/annex/list", null, new ResultCallback<List<Annex>>() {
            @Override
            public void onSuccess(List<Annex> annexList) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                // Already-linked annexes are filtered out before the helper shows either the list
                // or the empty message.
                mRecyclerViewHelper.onLoadData("暂无可关联附件", 1, clearExistAnnex(annexList));
            }

            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                ToastUtils.show(message);
            }
        });
    }

    private BaseQuickAdapter<Annex, BaseViewHolder> getCommonAdapter(List<Annex> dataList) {
        return new BaseQuickAdapter<Annex, BaseViewHolder>(R.layout.activity_annex_list_item, dataList) {
            @Override
            public void convert(BaseViewHolder helper, Annex item) {
                helper.setText(R.id.tvPath, ScenePathHelper.getInstance().getPathName(item.getPath()));
                CheckBox checkBox = helper.getView(R.id.checkBox);
                // Rows are recycled, so the box is reset from the model on every bind rather than
                // keeping the state of whatever row last used this view.
                checkBox.setChecked(item.isSelected());
                // Registered as a child click so the helper's item-child listener, set in
                // initListHelper, updates the Annex model.
                helper.addOnClickListener(R.id.checkBox);
                ImageView imgView = helper.getView(R.id.ivAnnex);
                ImageProxy.getInstance().loadListOriginal(mContext, imgView, "/user/annex/" + item.getUrl(), 0);
            }
        };
    }

    private void initListHelper(Context context) {
        mCommonAdapter = getCommonAdapter(new ArrayList<>());
        mRecyclerViewHelper = RecyclerRefreshViewHelper.init(context)
                .setSwipeToLoadLayout(findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView(findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnRefreshListener(this::getAnnexList)
                .setOnItemChildClickListener((adapter, view, position) -> {
                    Annex annex = mCommonAdapter.getItem(position);
                    // Flips the model flag to follow the checkbox's own toggle; the save handler
                    // reads only this flag.
                    annex.setSelected(!annex.isSelected());
                })
                .setComplete();
        // The wait dialog is shown only for this first load, not on later refreshes.
        showWaitDialog();
        getAnnexList();
    }

    /**
     * 打开Activity
     */
    public static void start(Activity activity, String annexes) {
        Intent intent = new Intent(activity, SceneAnnexActivity.class);
        intent.putExtra("SceneAnnexes", annexes);
        activity.startActivity(intent);
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_annex;
    }

    @Override
    protected String getTitleName() {
        return "关联附件";
    }

    @Override
    protected String getMenuText() {
        return "保存";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return mView -> {
            // Collects the URL of every selected annex, with "?c=1" appended, in adapter order;
            // with nothing selected an empty list is still posted.
            List<String> annexes = new ArrayList<>();
            for (Annex annex : mCommonAdapter.getData()) {
                if (annex.isSelected()) {
                    annexes.add(annex.getUrl() + "?c=1");
                }
            }
            EventBus.getDefault().post(new EventSceneAnnex().setAnnexes(annexes));
            finish();
        };
    }

    @Override
    protected void initViewsAndEvents() {
        sceneAnnexes = getIntent().getStringExtra("SceneAnnexes");
        KLog.e("sceneAnnexes = " + sceneAnnexes);
        initListHelper(this);
    }

}

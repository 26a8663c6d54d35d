package com.bratelio.user.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Problem;
import com.bratelio.user.logic.RecyclerRefreshViewHelper;
import com.bratelio.user.logic.RedTipsShare;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.views.WrapContentLinearLayoutManager;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProblemActivity extends BaseActivity {
    private RecyclerRefreshViewHelper mRecyclerViewHelper;
    private BaseQuickAdapter<Problem, BaseViewHolder> mCommonAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_problem;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getTitleName() {
        return "常见问题";
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        initListHelper(this);
    }

    private BaseQuickAdapter<Problem, BaseViewHolder> getCommonAdapter(List<Problem> data) {
        return new BaseQuickAdapter<Problem, BaseViewHolder>(R.layout.fragment_problem_list_item, data) {
            @Override
            public void convert(BaseViewHolder helper, Problem item) {
                helper.setText(R.id.tvNumber, "NO." + (helper.getAdapterPosition() + 1));
                helper.setText(R.id.tvAsk, StringUtils.noNull(item.getAsk()));
                helper.setText(R.id.tvAnswer, StringUtils.noNull(item.getAnswer()));
                //保存及判断是否有新内容(以发布时间为准)
                TextView tvRedTips = (TextView) helper.getView(R.id.redTips);
                String newPublisTime = item.getPublishTime();
                String savePublisTime = RedTipsShare.getInstance().getProblemPublisTime(item.getId());
                boolean isRead = newPublisTime == null || newPublisTime.equals(savePublisTime);
                tvRedTips.setVisibility(isRead ? View.GONE  : View.VISIBLE);

            }
        };
    }

    private void initListHelper(Context context) {
        List<Problem> mData = new ArrayList<>();
        mCommonAdapter = getCommonAdapter(mData);
        mRecyclerViewHelper = RecyclerRefreshViewHelper
                .init(context)
                .setSwipeToLoadLayout((QMUIPullRefreshLayout) findViewById(R.id.swipe_to_load_layout))
                .setRecyclerView((RecyclerView) findViewById(R.id.swipe_target))
                .setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
                .setCommonAdapter(mCommonAdapter)
                .setEnableDivider(false)
                .setOnRefreshListener(this::getAllProblem)
                .setOnItemClickListener((adapter, view, position) -> {
                    Problem problem = mCommonAdapter.getItem(position);
                    //保存及判断是否有新内容(以发布时间为准)
                    RedTipsShare.getInstance().saveProblemPublisTime(problem.getId(),problem.getPublishTime());
                    mCommonAdapter.notifyDataSetChanged();
                    //设置红点通知
                    setProblemRedTips(mCommonAdapter.getData());
                })
                .setComplete();
        mRecyclerViewHelper.autoRefresh();
    }
    /**
     * 获取所有常见问题
     */
    private void getAllProblem(){
        OkHttp.getInstance().get("http://app.example/api/v1/problem/list", null, new ResultCallback<List<Problem>>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(List<Problem> result) {
                dismissWaitDialog();
                mRecyclerViewHelper.onLoadComplete();
                mRecyclerViewHelper.onLoadData("暂无问答", 1, result);
                //设置红点通知
                setProblemRedTips(result);
            }
        });
    }

    /**
     * 设置红点通知
     */
    private void setProblemRedTips(List<Problem> newData){
        //异常处理
        if(newData == null || newData.isEmpty()) return;
        if (!RedTipsShare.getInstance().containProblemId(0)){
            //第一次保存
            RedTipsShare.getInstance().saveProblemPublisTime(0,"");
            for (Problem problem : newData){
                RedTipsShare.getInstance().saveProblemPublisTime(problem.getId(),problem.getPublishTime());
            }
        }
        //判断是否有新内容(以发布时间为准)
        boolean hasNew = false;
        for (Problem problem : newData) {
            String savePublisTime = RedTipsShare.getInstance().getProblemPublisTime(problem.getId());
            if (problem.getPublishTime() != null && !problem.getPublishTime().equals(savePublisTime)) {
                //如果有不同的，说明有新内容
                hasNew = true;
            }
        }
        //保存最近获取问答更新的时间
        if (!hasNew){
            RedTipsShare.getInstance().saveProblemTipsLastUpdateTime();
        }
        //设置红点通知是否打开
        RedTipsShare.getInstance().setOpenProblemTips(hasNew);
    }
}

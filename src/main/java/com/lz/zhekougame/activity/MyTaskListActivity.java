/*
 * Shows the user's list of ad tasks, fetched from the server each time the screen resumes.
 * initView binds the adapter to mListData, and the request callback refills that same list in
 * place. An empty-page layout replaces the list when the server returns no items.
 * mBooleanIsGetMyTaskList blocks overlapping requests and is cleared in both callbacks.
 */
package com.lz.zhekougame.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lz.zhekougame.R;
import com.lz.zhekougame.adapter.ShiWanAdapter;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.IndexRankBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

public class MyTaskListActivity extends BaseActivity {

    /**
     * This is the exact list instance handed to the adapter, so it is cleared and refilled rather
     * than reassigned; assigning a new list would leave the adapter rendering the old one.
     */
    private List<AdBean> mListData;
    private RecyclerView mRecyclerView;
    private LinearLayout mLinearEmptyPage;
    private ShiWanAdapter mAdapter;
    /**
     * True while a task-list request is in flight; read and written only by getMyTaskListData and
     * its callbacks.
     */
    private boolean mBooleanIsGetMyTaskList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_task);
        initView();
    }

    private void initView() {
        ScreenUtils.hideSystemUI(this);
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);
        ImageView imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(mClickListener);
        mLinearEmptyPage = findViewById(R.id.ll_empty_page);
        // Starts hidden so the RecyclerView is what shows until the first response decides between
        // list and empty page.
        mLinearEmptyPage.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        mAdapter = new ShiWanAdapter(this, R.layout.item_shiwan, mListData);
        mRecyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate, so the list is loaded
        // without any call from onCreate.
        getMyTaskListData();
    }

    public void getMyTaskListData() {
        // Drops the call when a previous request has not yet reached either callback.
        if (mBooleanIsGetMyTaskList) return;
        mBooleanIsGetMyTaskList = true;
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "getadlist_mylist");
        param.put("source", "4");
        HttpUtil.getInstance().postFormRequest(this, "https://service.example//webservice/appad/adlist.ashx", param,
                "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                        // Status 0 is the only success path; any other status passes the raw
                        // response text to RequestFailStausUtil for handling.
                        if (indexRankBean.getStatus() == 0) {
                            List<AdBean> taskListData = indexRankBean.getData();
                            // A null or zero-size data list shows the empty page; in that branch
                            // the RecyclerView is only hidden and mListData keeps its earlier
                            // items.
                            if (taskListData != null && taskListData.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mLinearEmptyPage.setVisibility(View.GONE);
                                mListData.clear();
                                mListData.addAll(taskListData);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mLinearEmptyPage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(MyTaskListActivity.this, result);
                        }
                        // Cleared only after the response has been handled, so the next onResume
                        // can request again.
                        mBooleanIsGetMyTaskList = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        mBooleanIsGetMyTaskList = false;
                        // On a network failure, only the flag is reset and a short toast asks the
                        // user to check the network; the current views are left as they are.
                        ToastUtils.showShortToast("请检查当前网络!");
                    }
                });
    }

    private void onPageViewClick(View v) {
        // Returns early, ignoring the click, when mAntiShake.check(v) returns true.
        if (mAntiShake.check(v)) return;
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        }
    }
}

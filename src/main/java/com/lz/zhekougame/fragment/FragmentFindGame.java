/*
 * Screen that lists game categories on the left and the games of the selected category on the
 * right, both fetched from the ADLIST endpoint. Each time the page becomes visible the categories
 * are reloaded; when they arrive one is chosen (a pending class set from outside, else the
 * previous choice, else the first), which marks the left rows and triggers a page-1 game request.
 * Pull-to-refresh reloads page 1 and scrolling to the end loads the next page. Two busy flags keep
 * at most one request of each kind running, and while a game request runs, category taps are
 * ignored.
 */
package com.lz.zhekougame.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.adapter.FindGameAdListAdapter;
import com.lz.zhekougame.adapter.FindGameIndicatorAdapter;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.FindGameIndicatorBean;
import com.lz.zhekougame.bean.IndexRankBean;
import com.lz.zhekougame.bean.IndicatorBean;
import com.lz.zhekougame.bean.UrlFianl;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

/**
 * 找游戏界面
 */
public class FragmentFindGame extends BaseLazyFragment {
    private RecyclerView mRecyclerViewLeftIndicator; // 左侧标签列表
    private FindGameIndicatorAdapter mAdapterLeftIndicator; // 标签的adapter
    private List<FindGameIndicatorBean> mListLeftIndicatorData; // 标签的集合

    /**
     * tid of the selected category; sent with each game list request and used to keep the same
     * category selected after the categories reload.
     */
    private String mStringSelectId;
    private RecyclerView mRecyclerViewRightList;    // 右侧游戏列表
    private List<AdBean> mListRightData;
    private MyLoadMoreWraper mLoadMoreWrapper;
    /**
     * Set true by any non-empty page and false by an empty one, so load-more stops once the server
     * runs out of games.
     */
    private boolean mBooleanCanLoadMore;        // 是否可以进行上拉加载
    /**
     * Last requested page; starts at 0, is reset to 1 on refresh or category change and grows by
     * one per load-more.
     */
    private int mIntPageNum;            //页码
    private boolean mBooleanIsGetIndicatorData; // 是否正在处理请求
    private boolean mBooleanIsGetListData;
    private ProgressBar mPbLoading;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * True when a reload starts from a page other than 1, so the list jumps back to the top once
     * the first page arrives.
     */
    private boolean needScrollTop;
    /**
     * Main-looper handler for the delayed spinner and the refresh timeout, so both run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mStringWillSelectClass; // 即将选中的类型id
    private boolean mBooleanFirstShow = true;

    /**
     * Stores a class id to select on the next category load; it is matched against URL-decoded
     * tids in selectTagByid.
     */
    public void setmStringWillSelectClass(String mStringWillSelectClass) {
        this.mStringWillSelectClass = mStringWillSelectClass;
    }


    /**
     * Runs each time the page becomes visible: checks for an app update, reloads the categories
     * (which also reloads the game list) and tells the web control the page appeared.
     */
    @Override
    protected void onPageVisible() {
        mActivity.versionCheck();
        if (mBooleanFirstShow) {
            mBooleanFirstShow = false;
        }
        // 获取标签
        getIndicatorData();

//        刷新页面查询
        if (mActivity.getmWebControl() != null) {
            JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidAppear", IndexActivity.MENU_FIND_GAME);
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_find_game;
    }

    @Override
    protected void initView(View view) {
        ImageView ivSearch = view.findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(mClickListener);

        mPbLoading = view.findViewById(R.id.pb_load);
        mPbLoading.setVisibility(View.GONE);
        mRecyclerViewLeftIndicator = view.findViewById(R.id.recyclerview_left_indicator);
        mRecyclerViewLeftIndicator.setLayoutManager(new LinearLayoutManager(mActivity));
        // 设置适配器
        mListLeftIndicatorData = new ArrayList<>();
        mAdapterLeftIndicator = new FindGameIndicatorAdapter(mActivity,
                R.layout.item_find_game_indicator, mListLeftIndicatorData);

        mAdapterLeftIndicator.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                selectIndicator(position, false);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerViewLeftIndicator.setAdapter(mAdapterLeftIndicator);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerViewLeftIndicator, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        //右侧列表下拉刷新
        mSwipeRefresh = view.findViewById(R.id.refresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 of the current category; does nothing if no category is selected
                // yet or a list request is running.
                getListData(false);
                // Stops the refresh spinner after 2.5 s even if no response arrives; this is the
                // only place it stops after a failed request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefresh != null) {
                            mSwipeRefresh.setRefreshing(false);
                        }
                    }
                }, 2500);
//                刷新页面查询
                if (mActivity.getmWebControl() != null) {
                    JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidRefresh", IndexActivity.MENU_FIND_GAME);
                }
            }
        });
        // Refresh stays off until the categories have loaded, because without a selected tid
        // getListData would return at once.
        mSwipeRefresh.setEnabled(false);
        //右侧列表上拉加载
        mRecyclerViewRightList = view.findViewById(R.id.recyclerview_right_list);
        mRecyclerViewRightList.setLayoutManager(new LinearLayoutManager(mActivity));
        mListRightData = new ArrayList<>();
        FindGameAdListAdapter findGameAdListAdapter = new FindGameAdListAdapter(mActivity, R.layout.item_find_game, mListRightData);
        mLoadMoreWrapper = new MyLoadMoreWraper(findGameAdListAdapter);
        // An empty View serves as the load-more footer, so nothing visible shows while the next
        // page loads.
        mLoadMoreWrapper.setLoadMoreView(new View(mActivity));
        mLoadMoreWrapper.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mBooleanCanLoadMore) {
                    getListData(true);
                }
            }
        });
        mRecyclerViewRightList.setAdapter(mLoadMoreWrapper);
    }

    /**
     * 获取左侧标签列表
     */
    private void getIndicatorData() {
        // Drops overlapping calls; the flag is cleared in both callbacks.
        if (mBooleanIsGetIndicatorData) {
            return;
        }
        mBooleanIsGetIndicatorData = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "get_gametype");
        HttpUtil.getInstance().postFormRequest(mActivity, UrlFianl.ADLIST, hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // 解析json，获取标签内容
                IndicatorBean indicatorBean = mGson.fromJson(result, IndicatorBean.class);
                if (indicatorBean.getStatus() == 0) {
                    List<FindGameIndicatorBean> data = indicatorBean.getData();
                    if (data != null && data.size() >= 0) {
                        // 加载recyvleview，设置选中左侧第一个状态
                        mSwipeRefresh.setEnabled(true);
                        // The whole category list is replaced, so bgType marks set earlier are
                        // lost until selectIndicator runs below.
                        mListLeftIndicatorData.clear();
                        mListLeftIndicatorData.addAll(data);
                        mAdapterLeftIndicator.notifyDataSetChanged();

                        // The default is the first row; a previous selection whose tid is still
                        // present wins over that, and a pending class from selectTagByid wins over
                        // both. Example: tids a, b, c with b selected before and pending class c
                        // give index 1, then 2, and the list scrolls to row 2.
                        int selectIndex = 0;
                        // 默认选中项
                        if (!TextUtils.isEmpty(mStringSelectId)) {
                            for (int i = 0; i < mListLeftIndicatorData.size(); i++) {
                                FindGameIndicatorBean findGameIndicatorBean = mListLeftIndicatorData.get(i);
                                if (findGameIndicatorBean != null) {
                                    String tid = findGameIndicatorBean.getTid();
                                    if (!TextUtils.isEmpty(tid)) {
                                        if (mStringSelectId.equals(tid)) {
                                            selectIndex = i;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        //假如有id 选择id
                        boolean isSelectTag = false;
                        int selectTag = selectTagByid();
                        if (selectTag >= 0) {
                            isSelectTag = true;
                            selectIndex = selectTag;
                        }
                        // If a game request is still running, selectIndicator returns early and
                        // the highlighting keeps its old state.
                        selectIndicator(selectIndex, isSelectTag);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsGetIndicatorData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetIndicatorData = false;
            }
        });
    }

    /**
     * 假如有id，根据id在列表中找到对应项
     *
     * @return index
     */
    private int selectTagByid() {
        // Returns the index of the first category whose URL-decoded tid equals the pending class,
        // or -1 when there is no list or nothing is pending.
        if (mAdapterLeftIndicator == null || mListLeftIndicatorData == null || mListLeftIndicatorData.size() <= 0
                || TextUtils.isEmpty(mStringWillSelectClass)) {
            return -1;
        }
        int index = -1;
        if (mListLeftIndicatorData != null && mListLeftIndicatorData.size() > 0) {
            for (int i = 0; i < mListLeftIndicatorData.size(); i++) {
                FindGameIndicatorBean findGameIndicatorBean = mListLeftIndicatorData.get(i);
                if (findGameIndicatorBean != null) {
                    String tid = findGameIndicatorBean.getTid();
                    if (!TextUtils.isEmpty(tid)) {
                        if (mStringWillSelectClass.equals(URLDecoder.decode(tid))) {
                            index = i;
                            break;
                        }
                    }
                }
            }
        }
        // Clears the pending class only on a match, so it is applied once; without a match it
        // waits for a later category load.
        if (index >= 0) {
            mStringWillSelectClass = "";
        }
        return index;
    }

    private void onPageViewClick(View v) {
        // check returns true for a repeated tap, which is then dropped.
        if (mAntiShake.check(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_search) {
            ClickBean clickBean = new ClickBean();
            // The search button is handled by ClickUtil under the method name OpenTaskSearch
            // rather than in this fragment.
            clickBean.setMethod("OpenTaskSearch");
            ClickUtil.click(mActivity, clickBean);
        }
    }

    /**
     * 设置选中状态
     *
     * @param isCallBackWeb 是否滚动到选中项
     */
    private void selectIndicator(int position, boolean isCallBackWeb) {
        // 假如正在请求数据，则不响应
        if (mBooleanIsGetListData) {
            return;
        }
        // Out-of-range positions are ignored. Callers only pass indexes 0 or above.
        if (mListLeftIndicatorData != null && mListLeftIndicatorData.size() > 0 && position < mListLeftIndicatorData.size()) {
            // bgType marks each row relative to the selection: 3 on the selected row, 1 on the row
            // above, 2 on the row below, 0 elsewhere. Example: position 2 of five rows gives 0, 1,
            // 3, 2, 0.
            for (int i = 0; i < mListLeftIndicatorData.size(); i++) {
                FindGameIndicatorBean findGameIndicatorBean = mListLeftIndicatorData.get(i);
                if (position == i) {
                    findGameIndicatorBean.setBgType(3);
                } else if (position - 1 == i) {
                    findGameIndicatorBean.setBgType(1);
                } else if (position + 1 == i) {
                    findGameIndicatorBean.setBgType(2);
                } else {
                    findGameIndicatorBean.setBgType(0);
                }
            }
            mAdapterLeftIndicator.notifyDataSetChanged();
            // Only a selection made from a pending class scrolls the left list; taps select rows
            // that are already on screen.
            if (isCallBackWeb) {
                mRecyclerViewLeftIndicator.scrollToPosition(position);
            }
            mStringSelectId = mListLeftIndicatorData.get(position).getTid();
            // A new category always starts again at page 1.
            getListData(false);
        }
    }

    /**
     * Loads one page of games for mStringSelectId, either replacing the list (page 1) or appending
     * the next page. Example: on page 3, a refresh sets needScrollTop and asks for page 1; a
     * load-more from page 3 asks for page 4.
     */
    private void getListData(boolean isLoadMore) {
        if (TextUtils.isEmpty(mStringSelectId)) {
            return;
        }
        // 假如正在请求数据，则不响应
        if (mBooleanIsGetListData) {
            return;
        }
        mBooleanIsGetListData = true;
        needScrollTop = false;
        // Put back when the request fails, so a failed page is asked for again.
        final int lastPageNum = mIntPageNum;
        if (isLoadMore) {
            mIntPageNum++;
        } else {
            needScrollTop = 1 != mIntPageNum;
            mIntPageNum = 1;
        }

        Runnable runnable = null;
        if (!isLoadMore) {
            // The spinner only shows if the request is still running after 500 ms, so fast
            // responses do not flash it; the flag check keeps it hidden when a failure has already
            // ended the request.
            runnable = new Runnable() {
                @Override
                public void run() {
                    if (!mBooleanIsGetListData) {
                        return;
                    }
                    mPbLoading.setVisibility(View.VISIBLE);
                    mRecyclerViewRightList.setVisibility(View.GONE);
                }
            };
            mHandler.postDelayed(runnable, 500);
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "get_adlist");
        hashMap.put("tid", mStringSelectId);
        hashMap.put("pageno", mIntPageNum + "");

        final Runnable finalRunnable = runnable;
        HttpUtil.getInstance().postFormRequest(mActivity, UrlFianl.ADLIST, hashMap, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setRefreshing(false);
                }
                if (finalRunnable != null) {
                    // Cancels the pending spinner so it cannot appear after the list is shown.
                    mHandler.removeCallbacks(finalRunnable);
                }
                mPbLoading.setVisibility(View.GONE);
                mRecyclerViewRightList.setVisibility(View.VISIBLE);
                IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                if (indexRankBean.getStatus() == 0) {
                    List<AdBean> listData = indexRankBean.getData();
                    if (listData != null && listData.size() > 0) {
                        mBooleanCanLoadMore = true;
                        // A refresh replaces the list; a load-more appends to it.
                        if (!isLoadMore) {
                            mListRightData.clear();
                        }
                        mListRightData.addAll(listData);
                        if (needScrollTop) {
                            mRecyclerViewRightList.scrollToPosition(0);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        mBooleanCanLoadMore = false;
                        // An empty page steps the page number back, but not below 1: an empty page
                        // 4 leaves 3, and an empty page 1 stays 1 and clears the list.
                        mIntPageNum = mIntPageNum - 1 > 0 ? mIntPageNum - 1 : 1;
                        if (!isLoadMore) {
                            mListRightData.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A non-zero status is handled like a network failure: the page count is
                    // restored and the list is left unchanged.
                    mIntPageNum = lastPageNum;
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                // Cleared last, so selectIndicator and further loads stay blocked until the list
                // has been updated.
                mBooleanIsGetListData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mIntPageNum = lastPageNum;
                // The pending spinner runnable is left queued; if it runs after this callback, it
                // sees the busy flag cleared and does nothing.
                mPbLoading.setVisibility(View.GONE);
                mRecyclerViewRightList.setVisibility(View.VISIBLE);
                mBooleanIsGetListData = false;
            }
        });
    }

    /**
     * Click handler for the search icon; CustClickListener calls onViewClick, which goes through
     * onPageViewClick.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };
}

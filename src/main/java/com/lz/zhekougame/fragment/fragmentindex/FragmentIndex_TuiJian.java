/*
 * Shows a paged list fetched from the index web service with action get_place, in a RecyclerView
 * whose rows are drawn by four item delegates. initView builds the adapter chain and the
 * swipe-to-refresh hook. Page visibility, a pull to refresh and reaching the list end all lead
 * into getListData, which posts the page number, parses the reply into IndexTuiJianBean and hands
 * non-empty pages to setListData. mIntPageNum, mBooleanIsLoadingData and mBooleanCanLoadMore carry
 * the paging state between those calls. initView has to run before the first load, since the reply
 * handling uses mListData, mLoadMoreWrapper and mRecyclerView.
 */
package com.lz.zhekougame.fragment.fragmentindex;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.adapter.TuiJianItemBannerAdapter;
import com.lz.zhekougame.adapter.TuiJianItemGridAdapter;
import com.lz.zhekougame.adapter.TuiJianItemNormalAdapter;
import com.lz.zhekougame.adapter.XinYouAdapter;
import com.lz.zhekougame.bean.IndexTuiJianBean;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.view.NoScrollViewPager;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class FragmentIndex_TuiJian extends BaseFragmentIndex {

    /**
     * Set anew by each getListData call: true on a refresh unless the last loaded page was page 1,
     * so loaded page 3 gives true and loaded page 1 gives false.
     */
    private boolean needScrollTop;
    /**
     * Handed to the banner delegate; stays null when the no-argument constructor is used.
     */
    private NoScrollViewPager noScrollViewPager;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;
    private List<IndexTuiJianBean.DataBean> mListData;
    private MyLoadMoreWraper mLoadMoreWrapper;
    /**
     * The last page asked for and kept; 0 before the first load, 1 or more after it.
     */
    private int mIntPageNum;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Turned on by any non-empty page and off by an empty one; the load-more listener does nothing
     * while it is false.
     */
    private boolean mBooleanCanLoadMore;
    /**
     * Lets only one request run at a time; set in getListData and cleared in both reply callbacks.
     */
    private boolean mBooleanIsLoadingData;

    /**
     * The system recreates the page through this one (with no pager to hold while a banner is
     * dragged).
     */
    public FragmentIndex_TuiJian() {
    }

    public FragmentIndex_TuiJian(NoScrollViewPager noScrollViewPager) {
        this.noScrollViewPager = noScrollViewPager;
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index_tuijian;
    }

    @Override
    protected void initView(View inflate) {
        mRecyclerView = inflate.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        // All four delegates share mListData, so setListData only has to fill that list and notify
        // the wrapper.
        MultiItemTypeAdapter itemDelegateAdapter = new MultiItemTypeAdapter(mActivity, mListData);
        itemDelegateAdapter.addItemViewDelegate(new TuiJianItemNormalAdapter(mActivity));
        itemDelegateAdapter.addItemViewDelegate(new TuiJianItemBannerAdapter(mActivity, noScrollViewPager));
        itemDelegateAdapter.addItemViewDelegate(new TuiJianItemGridAdapter(mActivity));
        itemDelegateAdapter.addItemViewDelegate(new XinYouAdapter(mActivity));

        mIntPageNum = 0;
        mLoadMoreWrapper = new MyLoadMoreWraper(itemDelegateAdapter);
        // The footer is a bare View, so loading more shows no visible indicator.
        mLoadMoreWrapper.setLoadMoreView(new View(mActivity));
        mLoadMoreWrapper.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After an empty page this stays false, so reaching the end again sends nothing
                // until a refresh brings data back.
                if (mBooleanCanLoadMore) {
                    getListData(true);
                }
            }
        });
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        mSwipeRefresh = inflate.findViewById(R.id.refresh);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1.
                getListData(false);
                // The spinner is also stopped when a reply arrives; this timed stop covers a
                // request that fails, because requestFailure leaves the spinner alone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefresh != null)
                            mSwipeRefresh.setRefreshing(false);
                    }
                }, 2500);
                // Runs only when the activity holds a web control, telling that page a refresh
                // happened.
                if (mActivity.getmWebControl() != null) {
                    JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidRefresh", IndexActivity.MENU_TUIJIAN);
                }
            }
        });
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    protected void onPageVisible() {
        // Loads the first page 200 ms after the page becomes visible; if a request is still
        // pending then, the call is dropped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData(false);
            }
        }, 200);
    }

    public void getListData(boolean isLoadingMore) {
        // A call made while a request is pending is dropped, not queued, so a load-more during a
        // refresh is lost.
        if (mBooleanIsLoadingData) {
            return;
        }
        mBooleanIsLoadingData = true;
        needScrollTop = false;
        // Put back when the request fails, so a failed page is asked for again.
        final int lastPageNum = mIntPageNum;
        // With page 2 loaded, load-more asks for page 3; a refresh asks for page 1 whatever was
        // loaded before.
        if (isLoadingMore) {
            mIntPageNum++;
        } else {
            needScrollTop = 1 != mIntPageNum;
            mIntPageNum = 1;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_place");
        map.put("pageno", mIntPageNum + "");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//webservice/index/index.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setRefreshing(false);
                }
                IndexTuiJianBean indexTuiJianBean = mGson.fromJson(result, IndexTuiJianBean.class);
                // Status 0 means a usable reply; any other status rolls the page back and passes
                // the raw reply to RequestFailStausUtil.
                if (indexTuiJianBean.getStatus() == 0) {
                    List<IndexTuiJianBean.DataBean> listData = indexTuiJianBean.getData();
                    if (listData != null && listData.size() > 0) {
                        mBooleanCanLoadMore = true;
                        setListData(listData, isLoadingMore, needScrollTop);
                    } else {
                        mBooleanCanLoadMore = false;
                        // An empty page marks the end, so the counter steps back to the last page
                        // with data but never below 1: an empty load-more of page 4 leaves 3, and
                        // an empty refresh of page 1 stays 1.
                        mIntPageNum = mIntPageNum - 1 > 0 ? mIntPageNum - 1 : 1;
                        // An empty refresh clears the old rows; an empty load-more keeps them.
                        if (!isLoadingMore) {
                            mListData.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    mIntPageNum = lastPageNum;
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsLoadingData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only restores the page number and frees the guard; the rows
                // and the load-more flag stay unchanged.
                mIntPageNum = lastPageNum;
                mBooleanIsLoadingData = false;
            }
        });
    }

    private void setListData(List<IndexTuiJianBean.DataBean> listData, boolean isLoadingMore, boolean needScrollTop) {
        if (listData == null || listData.size() <= 0) {
            return;
        }
        // A refresh replaces the rows and load-more appends to them.
        if (!isLoadingMore)
            mListData.clear();
        // Null beans are dropped too. The load-more flag is set before this filter runs, so a page
        // whose items are all filtered out still leaves load-more on while adding no row.
        for (IndexTuiJianBean.DataBean bean : listData) {
            if (bean != null) {
                String ptype = bean.getPtype();
                // only item types 0 to 3 are shown
                if ("0".equals(ptype) || "1".equals(ptype) || "2".equals(ptype) || "3".equals(ptype)) {
                    mListData.add(bean);
                }
            }
        }
        // Jumps to the first row when a refresh replaced a list that went past page 1.
        if (needScrollTop) {
            mRecyclerView.scrollToPosition(0);
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

}

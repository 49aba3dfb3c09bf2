/*
 * Fetches the list for one category id, lbid, page by page from the index web service with action
 * get_adlist_bylb, and shows the AdBean entries through RankAdapter in a RecyclerView.
 * setPageParams has to be called before the page loads, since it supplies the lbid sent with each
 * request along with the pager and position returned through onViewPager and belongPosition. Page
 * visibility and the load-more footer call getListData, which blocks overlapping requests, moves
 * the page counter and passes non-empty pages to setListData. The swipe layout comes from outside
 * through setmSwipeRefresh and is only stopped here.
 */
package com.lz.zhekougame.fragment.fragmentindex;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lz.zhekougame.R;
import com.lz.zhekougame.adapter.RankAdapter;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.IndexRankBean;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.zhekougame.utils.RequestFailStausUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class FragmentRank_Inner extends BaseFragmentRank {

    private ViewPager mViewPager;
    private int mIntBelongPosition;
    private String mStringLbid;
    /**
     * True for a refresh when the last loaded page was not page 1, e.g. 0 before the first load.
     */
    private boolean needScrollTop;

    /**
     * Stores the owning pager, this page's index in it and the category id; none of them is
     * checked.
     */
    public void setPageParams(ViewPager viewPager, int position, String lbid) {
        this.mViewPager = viewPager;
        mIntBelongPosition = position;
        mStringLbid = lbid;
    }

    /**
     * No refresh listener is attached here; replies only stop this layout's spinner, and it may
     * stay null.
     */
    public void setmSwipeRefresh(SwipeRefreshLayout mSwipeRefresh) {
        this.mSwipeRefresh = mSwipeRefresh;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;
    private ArrayList<AdBean> mListData;
    private MyLoadMoreWraper mLoadMoreWrapper;
    /**
     * Last page requested and kept; 0 until the first load.
     */
    private int mIntPageNum;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * On after a non-empty page, off after an empty one; gates the footer listener.
     */
    private boolean mBooleanCanLoadMore;
    /**
     * Only one request at a time; cleared in both callbacks.
     */
    private boolean mBooleanIsLoadingData;

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index_rank_inner;
    }

    @Override
    protected void initView(View inflate) {
        mRecyclerView = inflate.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        RankAdapter commonAdapter = new RankAdapter(mActivity, R.layout.view_index_rank_item, mListData);
        mIntPageNum = 0;
        mLoadMoreWrapper = new MyLoadMoreWraper(commonAdapter);
        // A bare View footer, so loading more shows nothing.
        mLoadMoreWrapper.setLoadMoreView(new View(mActivity));
        mLoadMoreWrapper.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After an empty page, reaching the end sends nothing until a later reply has
                // data.
                if (mBooleanCanLoadMore) {
                    getListData(true);
                }
            }
        });
        mRecyclerView.setAdapter(mLoadMoreWrapper);
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    protected void onPageVisible() {
        // Loads page 1 200 ms after the page shows; dropped if a request is still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData(false);
            }
        }, 200);
    }

    public void getListData(boolean isLoadingMore) {
        // A call during a pending request is dropped, not queued.
        if (mBooleanIsLoadingData) {
            return;
        }
        mBooleanIsLoadingData = true;
        needScrollTop = false;
        // Put back when the request fails, so a failed page is asked for again.
        final int lastPageNum = mIntPageNum;
        // Loaded page 2 plus load-more gives page 3; a non-load-more call resets to page 1.
        if (isLoadingMore) {
            mIntPageNum++;
        } else {
            needScrollTop = 1 != mIntPageNum;
            mIntPageNum = 1;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_adlist_bylb");
        map.put("lbid", mStringLbid);
        map.put("pageno", mIntPageNum + "");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//webservice/index/index.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setRefreshing(false);
                }
                IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                // Any non-zero status restores the old page number and hands the raw reply to
                // RequestFailStausUtil.
                if (indexRankBean.getStatus() == 0) {
                    List<AdBean> listData = indexRankBean.getData();
                    if (listData != null && listData.size() > 0) {
                        mBooleanCanLoadMore = true;
                        setListData(listData, isLoadingMore, needScrollTop);
                    } else {
                        mBooleanCanLoadMore = false;
                        // An empty page steps the counter back one, never below 1: empty page 3
                        // leaves 2, empty page 1 stays 1.
                        mIntPageNum = mIntPageNum - 1 > 0 ? mIntPageNum - 1 : 1;
                        // Only an empty refresh clears the rows; an empty load-more keeps them.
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
                // Network failure restores the page and frees the guard, leaving the rows and
                // load-more flag as they were.
                mIntPageNum = lastPageNum;
                mBooleanIsLoadingData = false;
            }
        });
    }

    private void setListData(List<AdBean> listData, boolean isLoadingMore, boolean needScrollTop) {
        if (listData == null || listData.size() <= 0) {
            return;
        }
        // Refresh replaces the rows; load-more appends.
        if (!isLoadingMore)
            mListData.clear();
        // Each entry is added as received, with no type or null filter.
        mListData.addAll(listData);
        // Jumps to the first row when the replaced list went past page 1.
        if (needScrollTop) {
            mRecyclerView.scrollToPosition(0);
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    protected int belongPosition() {
        return mIntBelongPosition;
    }

    @Override
    protected ViewPager onViewPager() {
        return mViewPager;
    }
}

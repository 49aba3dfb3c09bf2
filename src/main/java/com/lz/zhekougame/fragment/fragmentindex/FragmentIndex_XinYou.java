/*
 * Shows a paged list fetched from the index web service with action get_newgame, parsed into the
 * same IndexTuiJianBean type and drawn by the same four item delegates in a RecyclerView. initView
 * wires the adapter, the load-more footer and pull to refresh. Those two triggers and page
 * visibility all call getListData, which posts the page number and passes non-empty pages to
 * setListData. The page counter, the in-flight guard and the load-more flag are fields shared by
 * these calls. initView has to run first, as the reply handling uses the list, wrapper and
 * RecyclerView it creates.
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

public class FragmentIndex_XinYou extends BaseFragmentIndex {

    /**
     * Recomputed per request: true on a refresh when the last loaded page was not page 1, for
     * example 0 before the first load or 3 after two load-mores.
     */
    private boolean needScrollTop;
    /**
     * Given to the banner delegate; null if the page was built with the no-argument constructor.
     */
    private NoScrollViewPager noScrollViewPager;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;
    private List<IndexTuiJianBean.DataBean> mListData;
    private MyLoadMoreWraper mLoadMoreWrapper;
    /**
     * Page last requested and kept; starts at 0.
     */
    private int mIntPageNum;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * True after a non-empty page, false after an empty one; the footer listener checks it before
     * asking for more.
     */
    private boolean mBooleanCanLoadMore;
    /**
     * Stops a second request from starting while one is pending; reset in both callbacks.
     */
    private boolean mBooleanIsLoadingData;

    /**
     * The system recreates the page through this one (with no pager to hold while a banner is
     * dragged).
     */
    public FragmentIndex_XinYou() {
    }

    public FragmentIndex_XinYou(NoScrollViewPager noScrollViewPager) {
        this.noScrollViewPager = noScrollViewPager;
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index_xinyou;
    }

    @Override
    protected void initView(View inflate) {
        mRecyclerView = inflate.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        // The delegates draw from mListData directly, so changing that list and notifying the
        // wrapper updates the screen.
        MultiItemTypeAdapter itemDelegateAdapter = new MultiItemTypeAdapter(mActivity, mListData);
        itemDelegateAdapter.addItemViewDelegate(new TuiJianItemNormalAdapter(mActivity));
        itemDelegateAdapter.addItemViewDelegate(new TuiJianItemBannerAdapter(mActivity, noScrollViewPager));
        itemDelegateAdapter.addItemViewDelegate(new TuiJianItemGridAdapter(mActivity));
        itemDelegateAdapter.addItemViewDelegate(new XinYouAdapter(mActivity));

        mIntPageNum = 0;
        mLoadMoreWrapper = new MyLoadMoreWraper(itemDelegateAdapter);
        // An empty View serves as footer, so nothing visible appears while more data loads.
        mLoadMoreWrapper.setLoadMoreView(new View(mActivity));
        mLoadMoreWrapper.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once an empty page has turned the flag off, scrolling to the end sends no
                // request until a later reply has data.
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
                // Always fetches page 1 again.
                getListData(false);
                // A reply also stops the spinner; this 2.5 second stop covers a failed request,
                // whose callback does not touch it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSwipeRefresh != null)
                            mSwipeRefresh.setRefreshing(false);
                    }
                }, 2500);
                // Tells the page in the activity's web control about the refresh, only when that
                // control exists.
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
        // Asks for page 1 200 ms after the page becomes visible; the in-flight guard drops it if a
        // request is still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListData(false);
            }
        }, 200);
    }

    public void getListData(boolean isLoadingMore) {
        // Dropped, not queued: a trigger during a pending request is lost.
        if (mBooleanIsLoadingData) {
            return;
        }
        mBooleanIsLoadingData = true;
        needScrollTop = false;
        // Put back when the request fails, so a failed page is asked for again.
        final int lastPageNum = mIntPageNum;
        // Loaded page 2 plus load-more gives page 3; a refresh sets page 1 whatever came before.
        if (isLoadingMore) {
            mIntPageNum++;
        } else {
            needScrollTop = 1 != mIntPageNum;
            mIntPageNum = 1;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_newgame");
        map.put("pageno", mIntPageNum + "");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.service.example//webservice/index/index.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (mSwipeRefresh != null) {
                    mSwipeRefresh.setRefreshing(false);
                }
                IndexTuiJianBean indexTuiJianBean = mGson.fromJson(result, IndexTuiJianBean.class);
                // Non-zero status restores the previous page number and lets RequestFailStausUtil
                // deal with the raw reply.
                if (indexTuiJianBean.getStatus() == 0) {
                    List<IndexTuiJianBean.DataBean> listData = indexTuiJianBean.getData();
                    if (listData != null && listData.size() > 0) {
                        mBooleanCanLoadMore = true;
                        setListData(listData, isLoadingMore, needScrollTop);
                    } else {
                        mBooleanCanLoadMore = false;
                        // On an empty page the counter goes back one, floored at 1: an empty page
                        // 5 leaves 4, an empty page 1 leaves 1.
                        mIntPageNum = mIntPageNum - 1 > 0 ? mIntPageNum - 1 : 1;
                        // Only an empty refresh empties the shown list; an empty load-more leaves
                        // the rows in place.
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
                // On a network failure the page number and guard are reset, and nothing else
                // changes.
                mIntPageNum = lastPageNum;
                mBooleanIsLoadingData = false;
            }
        });
    }

    private void setListData(List<IndexTuiJianBean.DataBean> listData, boolean isLoadingMore, boolean needScrollTop) {
        if (listData == null || listData.size() <= 0) {
            return;
        }
        // Refresh replaces the rows; load-more appends.
        if (!isLoadingMore)
            mListData.clear();
        // Null beans are skipped as well. Since the load-more flag was set before this filter, a
        // page with only other types keeps load-more on without adding rows.
        for (IndexTuiJianBean.DataBean bean : listData) {
            if (bean != null) {
                String ptype = bean.getPtype();
                // only item types 0 to 3 are shown
                if ("0".equals(ptype) || "1".equals(ptype) || "2".equals(ptype) || "3".equals(ptype)) {
                    mListData.add(bean);
                }
            }
        }
        // Returns to the top after a refresh that replaced more than one page of rows.
        if (needScrollTop) {
            mRecyclerView.scrollToPosition(0);
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

}

/*
 * Drives a trial-game task page. It has a collapsing header whose title background fades in as it
 * scrolls, a row of category tags that picks which paged ad list fills the main RecyclerView, a
 * horizontal reward-level strip with a scrolling marquee, a rotating name line and a badge with
 * the user's task count. onPageVisible starts the loads each time the page shows. Tag data flows
 * getIndicatorData → showIndicator → selectIndicator → getListData, which share mListTitleData,
 * mStringSelectId and mIntPageNum. Each of the six network methods sets its own boolean busy flag
 * before posting and clears it in both callbacks, so a repeat call made while one is in flight is
 * dropped.
 */
package com.lz.zhekougame.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.adapter.MarqueeAdapter;
import com.lz.zhekougame.adapter.NewPersonAdapter;
import com.lz.zhekougame.adapter.ShiWanAdapter;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.FindGameIndicatorBean;
import com.lz.zhekougame.bean.HDBean;
import com.lz.zhekougame.bean.IndexRankBean;
import com.lz.zhekougame.bean.IndicatorBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnSuccess;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.FloatShowUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.JsonUtil;
import com.lz.zhekougame.utils.LayoutParamsUtil;
import com.lz.zhekougame.utils.LoadMoreWraper.MyLoadMoreWraper;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;
import com.lz.zhekougame.utils.behavior.AppBarStateChangeListener;
import com.lz.zhekougame.view.AutoTextView;
import com.lz.zhekougame.view.FitSizeTextView;
import com.lz.zhekougame.view.FlowLayout;
import com.lz.zhekougame.view.MarqueeView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Uses mActivity, mGson and mAntiShake, which are not declared here and so come from
 * BaseLazyFragment. All Handler work goes through mHandler on the main looper, so posted code may
 * touch views.
 */
public class FragmentShiWanGame extends BaseLazyFragment {

    private AppBarLayout mAppbar;
    private SwipeRefreshLayout mRefresh;
    private ProgressBar mPbLoading;
    private MarqueeView mMarqueeView;
    private AutoTextView mAutoTextView;
    private FlowLayout mFlowIndicator;
    private TextView mTextIndicatorMore;
    private ImageView mImageIndicatorMore;
    private LinearLayout mLinearIndicatorMore;
    private ImageView mImageHd;
    private TextView mTextMyTaskCnt;

    /**
     * This wrapper, not the ShiWanAdapter it wraps, is the RecyclerView's adapter, so list changes
     * are announced through it.
     */
    private MyLoadMoreWraper mLoadMoreWrapper;
    private RecyclerView mRecyclerView;
    private NewPersonAdapter mAdapterNewPerson;
    private MarqueeAdapter mMarqueeAdapter;
    private RecyclerView mRecyclerNewPerson;

    /**
     * These containers start GONE or VISIBLE in initView and are switched later by getHuoDongData
     * and getIndicatorData according to what the server returns.
     */
    private FrameLayout mFrameIndicatorArea;
    private FrameLayout mFrameNewPersonArea;
    private FrameLayout mFrameOldPersonArea;
    private LinearLayout mLinearHdRuleArea;
    private LinearLayout mLinearMarqueeArea;

    //是否能加载更多
    private boolean mBooleanCanLoadMore;
    /**
     * Busy flag for startAward; it also guards the retry made from the bind float.
     */
    private boolean mBooleanIsAward;
    /**
     * Busy flag for getHuoDongData. A refresh or page show made while it is set does not start a
     * second request.
     */
    private boolean mBooleanIsGetHdData;
    private boolean mBooleanIsGetTuiJian;
    private boolean mBooleanIsGetMyTaskList;
    //第几页数据
    private int mIntPageNum;
    //活动规则
    private String mStringRule;
    //标签数据
    private List<FindGameIndicatorBean> mListTitleData;
    /**
     * Backs ShiWanAdapter. It is only cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same list object.
     */
    private List<AdBean> mListData;
    /**
     * Backs mAdapterNewPerson; getHuoDongData swaps its contents in place.
     */
    private List<HDBean.DataBean> mListNewPersonData;
    /**
     * Backs mMarqueeAdapter; it is refilled from the danmu part of the activity response.
     */
    private List<HDBean.DanmuBean> mListTixianBean;
    //是否需要滚动到列表第一条
    private boolean needScrollTop;
    //选择的标签导航id
    private String mStringSelectId;
    //需要选择的类型
    private String mStringWillSelectClass;

    /**
     * Sets a tag to select on the next show. It is compared with each tag's URL-decoded tid. It is
     * then reset to "" by onPageVisible or showIndicator, so it is applied at most once.
     */
    public void setmStringWillSelectClass(String mStringWillSelectClass) {
        this.mStringWillSelectClass = mStringWillSelectClass;
    }

    @Override
    protected void onPageVisible() {
        // Order matters below: a pending class is applied to the existing chips first, without
        // loading, and then getIndicatorData loads page 1 for whatever tag is now selected.
        mActivity.versionCheck();
        getHuoDongData();
        // Runs only when chips are already built. If the tags are not loaded yet, the pending
        // class is left set so that showIndicator picks it up after getIndicatorData fetches them.
        if (mFlowIndicator.getChildCount() > 0 && !TextUtils.isEmpty(mStringWillSelectClass) && mListTitleData != null && mListTitleData.size() > 0) {
            for (int i = 0; i < mListTitleData.size(); i++) {
                FindGameIndicatorBean findGameIndicatorBean = mListTitleData.get(i);
                if (findGameIndicatorBean != null) {
                    String tid = findGameIndicatorBean.getTid();
                    if (!TextUtils.isEmpty(tid)) {
                        // Tids arrive URL-encoded, while the pending class is compared in decoded
                        // form.
                        tid = URLDecoder.decode(tid);
                        if (mStringWillSelectClass.equals(tid)) {
                            // Collapses the tag row to one line and reselects. Inside
                            // showIndicator the pending class wins over the current selection.
                            // false means no list load here; the load comes from getIndicatorData
                            // below.
                            showIndicator(false, false);
                            break;
                        }
                    }
                }
            }
            // Cleared even when no tid matched, so a class that matches no tag is not tried again
            // on later shows.
            mStringWillSelectClass = "";
        }
        // With chips present this only reloads page 1 of the selected tag. Otherwise it fetches
        // the tag list once.
        getIndicatorData();
        getMyTaskListData();
        getTuiJianData();
        // Tells the activity's web view that this tab appeared. It is skipped when the activity
        // has no web control.
        if (mActivity.getmWebControl() != null) {
            JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidAppear", IndexActivity.MENU_SHIWAN_GAME);
        }
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_shiwan_game;
    }

    @Override
    protected void initView(View view) {
        // The spinner stays hidden until a first-page list load has taken longer than 500 ms (see
        // getListData).
        mPbLoading = view.findViewById(R.id.pb_load);
        mPbLoading.setVisibility(View.GONE);

        CollapsingToolbarLayout collapsingLayout = view.findViewById(R.id.collapsing_toobar);
        AppBarLayout.LayoutParams layoutp = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
        // Pulls the collapsing area up by the status bar height plus 65 fit-dp. That 65 matches
        // maxScrollHeight, the scroll range over which the title background fades in.
        layoutp.bottomMargin = -(StatusBarUtils.getStatusBarHeight(mActivity) + ScreenUtils.getFitScreenSizeDp2Px(mActivity, 65));
        collapsingLayout.setLayoutParams(layoutp);
        ((FrameLayout) view.findViewById(R.id.fl_search)).setOnClickListener(mClickListener);

        mRefresh = view.findViewById(R.id.refresh);
        // Refresh reloads page 1 of the current tag and the activity data, and asks for names.
        // getTuiJianData returns early once names have been collected, so the names are usually
        // not fetched again.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListData(false);
                getHuoDongData();
                getTuiJianData();
                // A 2500 ms cap on the swipe spinner. getListData clears it on success, but not
                // when its request fails or is dropped by the busy flag, so this timer ends it in
                // those cases.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefresh != null) {
                            mRefresh.setRefreshing(false);
                        }
                    }
                }, 2500);
                if (mActivity.getmWebControl() != null) {
                    JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidRefresh", IndexActivity.MENU_SHIWAN_GAME);
                }
            }
        });
        mRefresh.setEnabled(true);

        mFrameIndicatorArea = view.findViewById(R.id.fl_indicator_area);
        mFlowIndicator = view.findViewById(R.id.flowlayout);
        mLinearIndicatorMore = view.findViewById(R.id.ll_indicator_more);
        mTextIndicatorMore = view.findViewById(R.id.tv_indocator_more);
        mImageIndicatorMore = view.findViewById(R.id.iv_indocator_more);
        // The expand/collapse control stays hidden until showIndicator's posted check finds that
        // the tag row overflows.
        mLinearIndicatorMore.setVisibility(View.GONE);

        mAppbar = view.findViewById(R.id.appbar);
        final ImageView ivTitleBg = view.findViewById(R.id.iv_title_bg);
        final int maxScrollHeight = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 65);
        // AppBarStateChangeListener splits the app bar callbacks into a state change (collapsed,
        // expanded or other) and a raw offset change.
        mAppbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // When fully collapsed the title background is forced to fully opaque and the tag
                // strip gets a solid fill. In any other state the strip is fully transparent
                // (alpha 00).
                if (state == State.COLLAPSED) {
                    ivTitleBg.setAlpha(1.0f);
                    mFrameIndicatorArea.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    mFrameIndicatorArea.setBackgroundColor(Color.parseColor("#00ffffff"));
                }

                // Pull-to-refresh is allowed only while fully expanded. Any other state also stops
                // a refresh animation that is running.
                if (state == State.EXPANDED) {
                    mRefresh.setEnabled(true);
                } else {
                    mRefresh.setRefreshing(false);
                    mRefresh.setEnabled(false);
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout) {
                // getTop() goes negative as the bar scrolls up, so scrollY is the distance
                // scrolled. It is 0 or less when fully expanded.
                int scrollY = -appBarLayout.getTop();

                if (scrollY <= 0) {
                    ivTitleBg.setAlpha(0.0f);
                } else if (scrollY <= maxScrollHeight) {
                    // This equals scrollY / maxScrollHeight. For example, with maxScrollHeight 130
                    // px and scrollY 65, alpha is 1 - 65/130 = 0.5.
                    float percent = 1.0f - ((maxScrollHeight - scrollY) * 1.0f / (maxScrollHeight));
                    ivTitleBg.setAlpha(percent);
                } else {
                    ivTitleBg.setAlpha(1.0f);
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mListData = new ArrayList<>();
        ShiWanAdapter adapter = new ShiWanAdapter(mActivity, R.layout.item_shiwan, mListData);
        mLoadMoreWrapper = new MyLoadMoreWraper(adapter);
        // A plain empty View serves as the load-more footer, so nothing visible appears while the
        // next page loads.
        mLoadMoreWrapper.setLoadMoreView(new View(mActivity));
        mLoadMoreWrapper.setOnLoadMoreListener(new MyLoadMoreWraper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Only true after the last request returned at least one item, so paging stops
                // after an empty page until a page-1 load succeeds with data.
                if (mBooleanCanLoadMore) {
                    getListData(true);
                }
            }
        });
        mRecyclerView.setAdapter(mLoadMoreWrapper);

        mFrameNewPersonArea = view.findViewById(R.id.fl_new_person_area);
        mFrameNewPersonArea.setVisibility(View.GONE);

        mRecyclerNewPerson = view.findViewById(R.id.recyclerview_xrhb);
        // Fixes the reward strip's height to 156 fit-dp and keeps the full width.
        LayoutParamsUtil.setFrameLayoutParams(mRecyclerNewPerson, FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 156), null);
        mListNewPersonData = new ArrayList<>();

        mRecyclerNewPerson.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mAdapterNewPerson = new NewPersonAdapter(mActivity, R.layout.item_new_person, mListNewPersonData);
        mAdapterNewPerson.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Bounds check, because the list may have been refilled by getHuoDongData since
                // the item was bound.
                if(mListNewPersonData!=null&&mListNewPersonData.size()>position) {
                    HDBean.DataBean dataBean = mListNewPersonData.get(position);
                    String dlevel=dataBean.getDlevel();
                    // The item's dlevel is the level claimed. startAward ignores empty values and
                    // ignores taps while a claim is pending.
                    startAward(dlevel);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerNewPerson.setAdapter(mAdapterNewPerson);

        // Adds edge overscroll bounce to the horizontal reward strip.
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerNewPerson, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);

        mLinearHdRuleArea = view.findViewById(R.id.ll_hd_rule_area);
        mLinearHdRuleArea.setVisibility(View.GONE);

        mImageHd = view.findViewById(R.id.iv_hd_rule);
        mImageHd.setOnClickListener(mClickListener);

        mFrameOldPersonArea = view.findViewById(R.id.fl_old_person_area);
        mFrameOldPersonArea.setVisibility(View.GONE);

        mLinearMarqueeArea = view.findViewById(R.id.ll_marquee_area);
        mLinearMarqueeArea.setVisibility(View.GONE);

        mMarqueeView = view.findViewById(R.id.marqueeview);

        mListTixianBean = new ArrayList<>();
        mMarqueeAdapter = new MarqueeAdapter(mListTixianBean, mActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMarqueeView.setLayoutManager(layoutManager);
        mMarqueeView.setAdapter(mMarqueeAdapter);
        // Consuming every touch keeps the user from dragging the marquee; only its own start/stop
        // motion moves it.
        mMarqueeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mTextMyTaskCnt = view.findViewById(R.id.tv_my_task_cnt);
        mTextMyTaskCnt.setVisibility(View.GONE);

        FrameLayout frameTask = view.findViewById(R.id.fl_my_task);
        frameTask.setOnClickListener(mClickListener);

        mAutoTextView = view.findViewById(R.id.auto_name);

    }

    private boolean mBooleanIsGetListData;
    private boolean mBooleanIsGetIndicatorData;

    /**
     * Shared by the search box, the rule icon, the my-task button and the expand/collapse control.
     * All of them route to onPageViewClick, whose switch tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };


    /**
     * Fetches an ad list only to collect its decoded, non-empty ad names into mListName, then
     * starts an endless 3-second rotation on mAutoTextView. It returns early once any name is
     * stored, so in practice it fetches only until the first successful fill.
     */
    private void getTuiJianData() {
        if(mBooleanIsGetTuiJian||mListName.size()>0){
            return;
        }
        mBooleanIsGetTuiJian = true;


        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getadlist_com");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.taskgame.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                int success = indexRankBean.getStatus();
                if (success == 0) {
                    List<AdBean> listData = indexRankBean.getData();
                    if (listData != null && listData.size() > 0) {
                        // Entries with empty names are skipped, so mListName can hold fewer names
                        // than the server returned.
                        for (AdBean data : listData) {
                            String adname = data.getAdname();
                            if (!TextUtils.isEmpty(adname)) {
                                adname = URLDecoder.decode(adname);
                                mListName.add(adname);
                            }
                        }

                        // rotate through the names every 3 seconds
                        Runnable nameRunnable=new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Reposting comes first, so an exception in the lines after it
                                    // is caught and logged without stopping the rotation.
                                    mHandler.postDelayed(this,3000);
                                    mAutoTextView.next();
                                    // The modulo wraps the ever-growing counter. With 3 names,
                                    // counts 0, 1, 2, 3, 4 show names 0, 1, 2, 0, 1.
                                    mAutoTextView.setText(mListName.get(mIntNameCount%mListName.size()));
                                    mIntNameCount++;
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        };
                        // The first name shows at once; later ones follow every 3000 ms.
                        mHandler.postDelayed(nameRunnable,0L);

                    }
                } else {
                    // A non-zero status is passed to RequestFailStausUtil with the raw response.
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsGetTuiJian = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetTuiJian = false;
            }
        });
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Persists for the fragment's life; its being non-empty is what stops getTuiJianData from
     * fetching again.
     */
    private List<String> mListName=new ArrayList<>();
    private int mIntNameCount=0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The name rotation posts itself again every 3 s; it ends with the page.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Claims the reward for one level. On status 0 it shows the success float and reloads the
     * activity data, so the strip shows the new item states. On 9999 it shows the bind float,
     * whose success callback calls startAward again with the same dlevel. On 100 it shows the fail
     * float with msg and msg2. Any other status shows the decoded msg as a toast when msg is
     * non-empty.
     */
    private void startAward(final String dlevel) {
        if(mBooleanIsAward||TextUtils.isEmpty(dlevel)){
            return;
        }
        mBooleanIsAward = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "chbhd_award");
        params.put("dlevel", dlevel);
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.taskgame.example//webservice/appad/adhd.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject objJson = new JSONObject(result);
                // A missing or non-integer status reads as -1, which falls through to the toast
                // branch.
                int success = JsonUtil.getIntInJson(objJson, "status", -1);
                String msg = JsonUtil.getStringInJson(objJson, "msg", "");
                String failName = JsonUtil.getStringInJson(objJson, "msg2", "");
                String hdId = JsonUtil.getStringInJson(objJson, "yeggs", "");
                if (success == 0) {
                    FloatShowUtil.showHdAwardSuccessFloat(mActivity, mActivity.getmFrameFloat(), hdId, msg);
                    getHuoDongData();
                }else if(success==9999){
                    FloatShowUtil.showHdBindWxFloat(mActivity, mActivity.getmFrameFloat(), hdId, msg,new IOnSuccess() {
                        @Override
                        public void onSuccess() {
                            // The retry goes through the same busy guard, so it is dropped if
                            // another claim is still in flight when it fires.
                            startAward(dlevel);
                        }
                    });
                } else if (success == 100) {
                    FloatShowUtil.showHdAwardFailFloat(mActivity, mActivity.getmFrameFloat(), msg, failName);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(URLDecoder.decode(msg));
                    }
                }
                // Cleared after every handled status, including the bind case, so the user can tap
                // again while the bind float is open.
                mBooleanIsAward = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsAward = false;
            }
        });
    }

    /**
     * 获取活动数据
     */
    private void getHuoDongData() {
        if (mBooleanIsGetHdData) {
            return;
        }
        mBooleanIsGetHdData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_chbhd");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.taskgame.example//webservice/appad/adhd.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                HDBean hdBean = mGson.fromJson(result, HDBean.class);
                int success = hdBean.getStatus();
                if (success == 0) {
                    List<HDBean.DataBean> listData = hdBean.getData();
                    if (listData != null && listData.size() > 0) {
                        // The rule is stored only when levels exist. The rule icon's click reads
                        // it and does nothing when it is empty.
                        mStringRule=hdBean.getGuize();
                        mFrameNewPersonArea.setVisibility(View.VISIBLE);
                        mLinearHdRuleArea.setVisibility(View.VISIBLE);
                        mFrameOldPersonArea.setVisibility(View.GONE);
                        mListNewPersonData.clear();
                        mListNewPersonData.addAll(listData);
                        mAdapterNewPerson.notifyDataSetChanged();

                        // Scrolls to the first item whose lstatus is "1", or to item 0 if there is
                        // none. For lstatus values "2", "1", "1" the target is index 1.
                        int indexScroll=0;
                        for (int index=0;index<mListNewPersonData.size();index++){
                            HDBean.DataBean dataBean=mListNewPersonData.get(index);
                            if("1".equals(dataBean.getLstatus())){
                                indexScroll=index;
                                break;
                            }
                        }
                        LinearLayoutManager layoutManager=(LinearLayoutManager)mRecyclerNewPerson.getLayoutManager();
                        // Puts the target item 56 fit-dp from the strip's start edge instead of
                        // flush against it.
                        layoutManager.scrollToPositionWithOffset(indexScroll,ScreenUtils.getFitScreenSizeDp2Px(mActivity,56));
                    } else {
                        mFrameNewPersonArea.setVisibility(View.GONE);
                        mLinearHdRuleArea.setVisibility(View.GONE);
                        mFrameOldPersonArea.setVisibility(View.VISIBLE);
                    }

                    List<HDBean.DanmuBean> listDanmu=hdBean.getDanmu();
                    if (listDanmu != null && listDanmu.size() > 0) {
                        mLinearMarqueeArea.setVisibility(View.VISIBLE);
                        mListTixianBean.clear();
                        mListTixianBean.addAll(listDanmu);
                        mMarqueeAdapter.notifyDataSetChanged();
                        mMarqueeView.start();
                    } else {
                        mLinearMarqueeArea.setVisibility(View.GONE);
                        mMarqueeView.stop();
                    }

                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsGetHdData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetHdData = false;
            }
        });
    }

    /**
     * When chips already exist it skips the fetch and reloads page 1 of the selected tag. The tag
     * list is therefore fetched only while the FlowLayout is still empty.
     */
    private void getIndicatorData() {
        if (mFlowIndicator.getChildCount() > 0) {
            getListData(false);
            return;
        }

        if (mBooleanIsGetIndicatorData) {
            return;
        }
        mBooleanIsGetIndicatorData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_gametype");
        params.put("iscom", "1");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.taskgame.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                //解析数据
                IndicatorBean indicatorBean = mGson.fromJson(result, IndicatorBean.class);
                int success = indicatorBean.getStatus();
                if (success == 0) {
                    // The list is replaced even when it is empty. Callers of showIndicator check
                    // it for emptiness first.
                    mListTitleData = indicatorBean.getData();
                    if (mListTitleData != null && mListTitleData.size() > 0) {
                        mFrameIndicatorArea.setVisibility(View.VISIBLE);
                        mRefresh.setEnabled(true);
                        // Builds a collapsed row and selects a tag with loading on, so page 1 is
                        // fetched right away.
                        showIndicator(false, true);
                    }else{
                        mFrameIndicatorArea.setVisibility(View.GONE);
                        // No tags means no selectable list, so the main list is cleared and the
                        // tag area hidden.
                        mListData.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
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
     * Restyles the chips so that only selectIndex looks selected, stores id as mStringSelectId,
     * and optionally loads page 1. It ignores the call while a list request is in flight, when id
     * is empty, when the tag area is hidden, when there are no chips, or when selectIndex is past
     * the last chip.
     */
    private void selectIndicator(int selectIndex, String id, boolean isNeedLoadData) {
        if (mBooleanIsGetListData) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (mFrameIndicatorArea.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mFlowIndicator == null || mFlowIndicator.getChildCount() <= 0) {
            return;
        }
        if (selectIndex >= mFlowIndicator.getChildCount()) {
            return;
        }

        int selectTextColor = Color.parseColor("#ffffff");
        int unSelectTextColor = Color.parseColor("#272b36");

        // Text sizes are in px from dp2px, which is why setTextSize below uses COMPLEX_UNIT_PX.
        int selectTextSize = ScreenUtils.dp2px(mActivity, 17);
        int unSelectSize = ScreenUtils.dp2px(mActivity, 15);

        int cornerSize = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 15);
        int selectBgColor = Color.parseColor("#45a4fd");
        int unSelectBgColor = Color.parseColor("#00000000");

        for (int index = 0; index < mFlowIndicator.getChildCount(); index++) {
            // Every FlowLayout child is a FitSizeTextView, because showIndicator only ever adds
            // those.
            FitSizeTextView fitSizeTextView = (FitSizeTextView) mFlowIndicator.getChildAt(index);

            String text = fitSizeTextView.getText().toString();

            // The trailing 更多 chip keeps the style and click that showIndicator gave it.
            if ("更多".equals(text)) {
                continue;
            }

            fitSizeTextView.setCornerRadius(cornerSize);

            if (index == selectIndex) {
                fitSizeTextView.setTextColor(selectTextColor);
                fitSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
                fitSizeTextView.setTextBoldLine(0.9f);
                fitSizeTextView.setBackgroundColor(selectBgColor);
            } else {
                fitSizeTextView.setTextColor(unSelectTextColor);
                fitSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unSelectSize);
                fitSizeTextView.setTextBoldLine(0);
                fitSizeTextView.setBackgroundColor(unSelectBgColor);
            }
        }
        // Set only after all the guards pass, so a click dropped by a guard leaves the previous
        // selection and its styling in place.
        mStringSelectId = id;
        if (isNeedLoadData) {
            getListData(false);
        }
    }

    /**
     * Loads one page of ads for mStringSelectId. A load-more call appends the next page; otherwise
     * page 1 replaces the list. It needs a selected id and no list request in flight. mIntPageNum
     * is advanced before the request and rolled back when the request fails or returns nothing.
     */
    private void getListData(final boolean isLoadMore) {
        if (TextUtils.isEmpty(mStringSelectId)) {
            return;
        }

        if (mBooleanIsGetListData) {
            return;
        }
        mBooleanIsGetListData = true;

        needScrollTop = false;
        // Put back when the request fails, so a failed page is asked for again.
        final int lastPageNum = mIntPageNum;
        // Example: on page 3, a load-more asks for page 4. A refresh from page 3 asks for page 1
        // and sets needScrollTop, so the list jumps to its top after success. A refresh while
        // already on page 1 does not scroll.
        if (isLoadMore) {
            mIntPageNum++;
        } else {
            if (1 != mIntPageNum) {
                needScrollTop = true;
            } else {
                needScrollTop = false;
            }
            mIntPageNum = 1;
        }

        Runnable runnable=null;
        if(!isLoadMore){
            // For first-page loads the spinner replaces the list only if the request is still
            // pending after 500 ms. The flag check makes a late run a no-op once the request has
            // finished.
            runnable= new Runnable() {
                @Override
                public void run() {
                    if(!mBooleanIsGetListData){
                        return;
                    }
                    mPbLoading.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            };
            mHandler.postDelayed(runnable,500L);
        }

        final Runnable finalRunnable = runnable;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_adlistsw");
        params.put("tid", mStringSelectId);
        // The page number is sent as a decimal string.
        params.put("pageno",""+mIntPageNum);
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.taskgame.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                if (mRefresh != null) {
                    mRefresh.setRefreshing(false);
                }

                if(finalRunnable!=null){
                    // Cancels the delayed spinner, so fast responses never flash it.
                    mHandler.removeCallbacks(finalRunnable);
                }
                mPbLoading.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                int success = indexRankBean.getStatus();
                if (success == 0) {
                    List<AdBean> listData = indexRankBean.getData();
                    if (listData != null && listData.size() > 0) {
                        mBooleanCanLoadMore=true;
                        if(!isLoadMore) {
                            mListData.clear();
                        }
                        // A load-more appends the new page after the existing items; page 1 has
                        // already cleared them.
                        mListData.addAll(listData);
                        if (needScrollTop) {
                            mRecyclerView.scrollToPosition(0);
                        }
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        mBooleanCanLoadMore=false;
                        // Rolls back the page that came back empty, with a floor of 1. Asking for
                        // page 3 and getting nothing leaves mIntPageNum at 2; an empty page 1
                        // stays at 1.
                        mIntPageNum=mIntPageNum-1>0?mIntPageNum-1:1;
                        // An empty page 1 clears the list. An empty load-more page leaves the
                        // items already shown.
                        if (!isLoadMore) {
                            mListData.clear();
                            mLoadMoreWrapper.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Restores the page from before the call, so the same page is asked for again
                    // next time.
                    mIntPageNum = lastPageNum;
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsGetListData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On failure the list view is shown again, but the swipe spinner is left to the
                // 2500 ms timer from onRefresh.
                mIntPageNum = lastPageNum;
                mPbLoading.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                mBooleanIsGetListData = false;
            }
        });
    }


    /**
     * 点击事件
     *
     * @param v
     */
    private void onPageViewClick(View v) {
        // Clicks for which mAntiShake.check returns true are ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_indicator_more:
                if (mFlowIndicator.getChildCount() > 0 && mListTitleData != null && mListTitleData.size() > 0) {
                    // The "more" text is VISIBLE only in the collapsed state, so passing its
                    // visibility expands a collapsed row and collapses an expanded one.
                    showIndicator(mTextIndicatorMore.getVisibility() == View.VISIBLE, false);
                }
                break;
            case R.id.fl_search:
                // Search and my-task are opened through ClickUtil by method name, not by starting
                // a screen directly.
                ClickBean clickBean=new ClickBean();
                clickBean.setMethod("OpenTaskSearch");
                ClickUtil.click(mActivity, clickBean);
                break;
            case R.id.iv_hd_rule:
                // No rule text means the activity data had no levels, so nothing is shown.
                if(TextUtils.isEmpty(mStringRule)){
                    return;
                }
                FloatShowUtil.showHdRuleFloat(mActivity,mActivity.getmFrameFloat(),mStringRule);
                break;
            case R.id.fl_my_task:
                clickBean=new ClickBean();
                clickBean.setMethod("OpenMyTaskList");
                ClickUtil.click(mActivity, clickBean);
                break;
        }
    }

    /**
     * Rebuilds the tag chips and picks the selection. isMore allows any number of rows and adds a
     * trailing 更多 chip; otherwise the row is capped at one line. Existing chips are reused in
     * order and new ones are created only when there are more tags than chips; chips past the
     * needed count stay GONE. mListTitleData must be non-empty because get(0) is read below, and
     * every caller checks this first.
     */
    private void showIndicator(boolean isMore, boolean isNeedLoadData) {
        if (isMore) {
            mFlowIndicator.setmIntMaxRows(Integer.MAX_VALUE);
            mTextIndicatorMore.setVisibility(View.INVISIBLE);
            mImageIndicatorMore.setImageResource(R.mipmap.sw_sq);
        } else {
            mFlowIndicator.setmIntMaxRows(1);
            mTextIndicatorMore.setVisibility(View.VISIBLE);
            mImageIndicatorMore.setImageResource(R.mipmap.sw_xl);
        }

        int childCount = mFlowIndicator.getChildCount();

        if (childCount > 0) {
            for (int index = 0; index < childCount; index++) {
                View childView = mFlowIndicator.getChildAt(index);
                // Hides every chip first, so chips left over from a longer earlier tag list do not
                // stay on screen.
                childView.setVisibility(View.GONE);
            }
        }

        int width = ScreenUtils.dp2px(mActivity, 54);
        int height = ScreenUtils.dp2px(mActivity, 30);

        int count = mListTitleData.size();

        if (isMore) {
            // The extra slot is the 更多 chip, which has no entry in mListTitleData.
            count += 1;
        }

        for (int index = 0; index < count; index++) {
            FitSizeTextView quickChartView = null;
            if (index < childCount) {
                quickChartView = (FitSizeTextView) mFlowIndicator.getChildAt(index);
            } else {
                quickChartView = new FitSizeTextView(mActivity);
                mFlowIndicator.addView(quickChartView);

                // New chips get a 54×30 dp size. Reused chips keep the size they already have.
                ViewGroup.LayoutParams layoutParams = quickChartView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                quickChartView.setLayoutParams(layoutParams);
            }
            quickChartView.setVisibility(View.VISIBLE);
            if (isMore && index == count - 1) {
                quickChartView.setGravity(Gravity.CENTER);
                quickChartView.setText("更多");
                quickChartView.setTextColor(Color.parseColor("#9fa3ac"));
                quickChartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dp2px(mActivity, 14));
                quickChartView.setTextBoldLine(0);
                quickChartView.setBackgroundColor(Color.parseColor("#00000000"));

                quickChartView.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        // Opens the MENU_FIND_GAME tab instead of selecting a tag on this page.
                        PageUtils.selectPage(mActivity, IndexActivity.MENU_FIND_GAME, "");
                    }
                });
            } else {
                quickChartView.setGravity(Gravity.CENTER);
                // index is always within mListTitleData here, because the only extra index, count
                // - 1 in the expanded row, takes the branch above.
                FindGameIndicatorBean findGameIndicatorBean = mListTitleData.get(index);
                String nameString = findGameIndicatorBean.getTname();
                final String idString = findGameIndicatorBean.getTid();
                nameString = TextUtils.isEmpty(nameString) ? "" : URLDecoder.decode(nameString);
                quickChartView.setText(nameString);
                // The index is captured per chip, so each click selects its own position; the
                // selection also loads page 1.
                final int finalI = index;
                quickChartView.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        selectIndicator(finalI, idString, true);
                    }
                });
            }
        }
        // Posted so the check runs after the FlowLayout has laid out the new chips, when isHasMore
        // and getLineCnt reflect them. The control is shown when tags overflow the row cap or fill
        // more than one line.
        mFlowIndicator.post(new Runnable() {
            @Override
            public void run() {
                boolean isHasMore = mFlowIndicator.isHasMore();
                int lineCount = mFlowIndicator.getLineCnt();

                if (isHasMore || lineCount > 1) {
                    mLinearIndicatorMore.setVisibility(View.VISIBLE);
                    mLinearIndicatorMore.setOnClickListener(mClickListener);
                } else {
                    mLinearIndicatorMore.setVisibility(View.GONE);
                }
            }
        });
        // Selection defaults to the first tag. The current id is kept if it still matches a tid.
        String id = mListTitleData.get(0).getTid();
        int index = 0;

        // Keeps the current selection when its tid still exists in the new list; otherwise the
        // first tag stays selected.
        if (!TextUtils.isEmpty(mStringSelectId)) {
            for (int i = 0; i < mListTitleData.size(); i++) {
                FindGameIndicatorBean data = mListTitleData.get(i);
                if (data != null) {
                    String selectId = data.getTid();
                    if (!TextUtils.isEmpty(selectId) && mStringSelectId.equals(selectId)) {
                        id = selectId;
                        index = i;
                        break;
                    }
                }
            }
        }
        // A pending class overrides the current selection and is cleared whether or not it
        // matched.
        if (!TextUtils.isEmpty(mStringWillSelectClass)) {
            for (int i = 0; i < mListTitleData.size(); i++) {
                FindGameIndicatorBean data = mListTitleData.get(i);
                if (data != null) {
                    String selectId = data.getTid();
                    if (!TextUtils.isEmpty(selectId) && mStringWillSelectClass.equals(URLDecoder.decode(selectId))) {
                        id = selectId;
                        index = i;
                        break;
                    }
                }
            }
            mStringWillSelectClass = "";
        }
        // && binds before ||, so this reads (index in range and chip visible) or expanded. When it
        // fails, the row is rebuilt expanded with no load request. In that call isMore makes the
        // condition true, so the recursion stops after one level.
        if (index < mFlowIndicator.getChildCount() && mFlowIndicator.getChildAt(index).getVisibility() == View.VISIBLE || isMore) {
            selectIndicator(index, id, isNeedLoadData);
        } else {
            showIndicator(true, false);
        }
    }

    /**
     * Fetches the user's task list only to count it. A non-empty list shows its size on the badge;
     * an empty list sets the badge to "0" and hides it.
     */
    public void getMyTaskListData() {
        if (mBooleanIsGetMyTaskList) {
            return;
        }
        mBooleanIsGetMyTaskList = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getadlist_mylist");
        params.put("source", "4");
        HttpUtil.getInstance().postFormRequest(mActivity, "https://app.taskgame.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                int success = indexRankBean.getStatus();
                if (success == 0) {
                    List<AdBean> listData = indexRankBean.getData();
                    if (listData != null && listData.size() > 0) {
                        mTextMyTaskCnt.setVisibility(View.VISIBLE);
                        mTextMyTaskCnt.setText(listData.size() + "");
                    } else {
                        mTextMyTaskCnt.setText("0");
                        mTextMyTaskCnt.setVisibility(View.GONE);
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                }
                mBooleanIsGetMyTaskList = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsGetMyTaskList = false;
            }
        });
    }


}

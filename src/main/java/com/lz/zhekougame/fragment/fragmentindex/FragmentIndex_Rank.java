/*
 * Ranking screen with up to three tabs. On the first visible call it posts action get_ad_lblist
 * and keeps the first three returned categories. For each one it builds a FragmentRank_Inner in a
 * child ViewPager and shows its decoded name in one of three title views. Page swipes and title
 * clicks both restyle the titles through setSelectTitle. One SwipeRefreshLayout is shared with
 * every inner page and reloads only the current one. A caller can queue a tab index with
 * setmIntWillSelectPage; it is applied once the pages exist.
 */
package com.lz.zhekougame.fragment.fragmentindex;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.RankTitleBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.view.FitSizeTextView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class FragmentIndex_Rank extends BaseFragmentIndex {


    /**
     * True until the first onPageVisible. The first call only clears it. Later calls forward
     * visibility to the current inner page, which can only exist after a load.
     */
    private boolean mBooleanFirstShow = true;

    private LinearLayout mLinearTitleContainer;
    private FitSizeTextView mTextTitleHot;
    private FitSizeTextView mTextTitleDownload;
    private FitSizeTextView mTextTitleNewGame;

    private SwipeRefreshLayout mSwipeRefresh;

    private ViewPager mViewpager;
    /**
     * Set by setParentBelong and handed to every inner page in startInitPages, so it must be set
     * before pages are built or the inner pages receive null and 0.
     */
    private ViewPager mViewPagerParent;
    private int mIntBelongPosition;

    /**
     * The value is parsed with Integer.parseInt, so it must be a decimal tab index; non-numeric
     * text throws NumberFormatException.
     */
    public void setmIntWillSelectPage(String mStringWillSelectId) {
        this.mStringWillSelectId = mStringWillSelectId;
    }

    /**
     * Empty means nothing pending; cleared only after the index is applied.
     */
    private String mStringWillSelectId = "";

    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View v) {
            onPageViewClick(v);
        }
    };

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_index_rank;
    }

    @Override
    protected void onPageVisible() {

        if (mBooleanFirstShow) {
            //表示第一次展示
            mBooleanFirstShow = false;
        } else {
            int currentItem = mViewpager.getCurrentItem();
            if (currentItem < fragments.size()) {
                if (mActivity != null) {
                    // The inner page is not told it is visible while the activity reports itself
                    // stopped.
                    if (!mActivity.ismBooleanPageStop()) {
                        fragments.get(currentItem).setUserVisibleHint(true);
                    }
                }
            }
        }


        // Does nothing once pages exist, so repeated shows cost no request.
        getAdListTitleData();

        if (!TextUtils.isEmpty(mStringWillSelectId)) {
            // Example: "2" with three pages selects the third and clears the value; "3" stays
            // pending.
            if (fragments != null && fragments.size() > Integer.parseInt(mStringWillSelectId)) {
                mViewpager.setCurrentItem(Integer.parseInt(mStringWillSelectId));
                mStringWillSelectId = "";
            }
        }
    }

    @Override
    protected void initView(View view) {
        mLinearTitleContainer = view.findViewById(R.id.ll_title_container);
        mTextTitleHot = view.findViewById(R.id.tv_rank_hot);
        mTextTitleDownload = view.findViewById(R.id.tv_rank_download);
        mTextTitleNewGame = view.findViewById(R.id.tv_rank_newgame);

        // Titles stay invisible and pull-to-refresh stays off until category data arrives, since
        // no page exists to refresh.
        mTextTitleHot.setVisibility(View.INVISIBLE);
        mTextTitleDownload.setVisibility(View.INVISIBLE);
        mTextTitleNewGame.setVisibility(View.INVISIBLE);

        mViewpager = view.findViewById(R.id.viewpager);

        mSwipeRefresh = view.findViewById(R.id.refresh);
        mSwipeRefresh.setEnabled(false);
    }


    public void setParentBelong(ViewPager viewPagerParent, int intBelongPosition) {
        this.mViewPagerParent = viewPagerParent;
        this.mIntBelongPosition = intBelongPosition;
    }

    /**
     * Blocks overlapping requests; reset in both callbacks so a failed request can be retried on
     * the next show.
     */
    private boolean mBooleanIsGetTitleData;

    private void getAdListTitleData() {
        if (fragments.size() > 0) {
            return;
        }
        if (mBooleanIsGetTitleData) {
            return;
        }
        mBooleanIsGetTitleData = true;

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_ad_lblist");

        HttpUtil.getInstance().postFormRequest(mActivity
                , "https://app.example//webservice/index/index.ashx", params, "", new HttpUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // Status 0 builds the pages; any other status goes to RequestFailStausUtil
                        // and no pages are created.
                        RankTitleBean bean = mGson.fromJson(result, RankTitleBean.class);
                        if (bean.getStatus() == 0) {
                            startInitPages(bean.getData());
                        } else {
                            RequestFailStausUtil.handlerRequestErrorStatus(mActivity, result);
                        }
                        mBooleanIsGetTitleData = false;
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        mBooleanIsGetTitleData = false;
                    }
                });
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * This same list is passed to MyPagerAdapter, so the adapter count follows it; being non-empty
     * marks the pages as built.
     */
    private ArrayList<FragmentRank_Inner> fragments = new ArrayList<>();

    private void startInitPages(List<RankTitleBean.DataBean> data) {
        if (data == null || data.size() <= 0) {
            return;
        }
        List<RankTitleBean.DataBean> lis = new ArrayList<>();

        // Capped because there are only three title views; for example, five categories give tabs
        // for the first three only.
        int count = data.size() > 3 ? 3 : data.size();
        for (int i = 0; i < count; i++) {
            lis.add(data.get(i));
        }

        if (lis.size() == 1) {
            // With a single tab the whole title bar is hidden and no click listeners are set.
            mLinearTitleContainer.setVisibility(View.GONE);

            mTextTitleHot.setVisibility(View.INVISIBLE);
            mTextTitleDownload.setVisibility(View.INVISIBLE);
            mTextTitleNewGame.setVisibility(View.INVISIBLE);
        } else if (lis.size() == 2) {
            mLinearTitleContainer.setVisibility(View.VISIBLE);

            // Names arrive URL-encoded; the one-argument URLDecoder.decode uses the platform
            // default charset.
            mTextTitleHot.setText(URLDecoder.decode(lis.get(0).getLbname()));
            mTextTitleDownload.setText(URLDecoder.decode(lis.get(1).getLbname()));

            mTextTitleHot.setVisibility(View.VISIBLE);
            mTextTitleDownload.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the unused third slot's space, so the two titles
            // keep their widths.
            mTextTitleNewGame.setVisibility(View.INVISIBLE);

            mTextTitleHot.setOnClickListener(mClickListener);
            mTextTitleDownload.setOnClickListener(mClickListener);
        } else if (lis.size() == 3) {
            mLinearTitleContainer.setVisibility(View.VISIBLE);

            mTextTitleHot.setText(URLDecoder.decode(lis.get(0).getLbname()));
            mTextTitleDownload.setText(URLDecoder.decode(lis.get(1).getLbname()));
            mTextTitleNewGame.setText(URLDecoder.decode(lis.get(2).getLbname()));

            mTextTitleHot.setVisibility(View.VISIBLE);
            mTextTitleDownload.setVisibility(View.VISIBLE);
            mTextTitleNewGame.setVisibility(View.VISIBLE);

            mTextTitleHot.setOnClickListener(mClickListener);
            mTextTitleDownload.setOnClickListener(mClickListener);
            mTextTitleNewGame.setOnClickListener(mClickListener);
        }


        ArrayList<String> titles = new ArrayList<>();

        for (RankTitleBean.DataBean rankTitle : lis) {
            FragmentRank_Inner inner = new FragmentRank_Inner();
            // Each inner page gets the parent pager and position so it can check its own
            // visibility, plus its category id and the shared refresh layout.
            inner.setPageParams(mViewPagerParent, mIntBelongPosition, rankTitle.getLbid());
            inner.setmSwipeRefresh(mSwipeRefresh);
            fragments.add(inner);
            titles.add(URLDecoder.decode(rankTitle.getLbname()));
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), titles, fragments);

        ViewPager.OnPageChangeListener pagerChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewpager.addOnPageChangeListener(pagerChangeListener);
        mViewpager.setAdapter(adapter);
        // Keeps every tab alive: three tabs give a limit of 2. For one tab the limit of 0 is
        // raised to 1 by ViewPager itself.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);

        if (!TextUtils.isEmpty(mStringWillSelectId)) {
            if (fragments != null && fragments.size() > Integer.parseInt(mStringWillSelectId)) {
                mViewpager.setCurrentItem(Integer.parseInt(mStringWillSelectId));
                mStringWillSelectId = "";
            } else {
                mViewpager.setCurrentItem(0);
                // Called by hand because selecting the item the pager already shows fires no
                // onPageSelected, so tab 0 would stay unstyled.
                pagerChangeListener.onPageSelected(0);
            }
        } else {
            mViewpager.setCurrentItem(0);
            pagerChangeListener.onPageSelected(0);
        }

        // Enabled only now, after pages exist, so a pull always has a current page to reload.
        mSwipeRefresh.setEnabled(true);

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mViewpager != null && fragments != null) {
                    int currentItem = mViewpager.getCurrentItem();
                    if (currentItem < 0 && currentItem >= fragments.size()) {
                        return;
                    }
                    // Only the page on screen reloads; the other kept-alive tabs keep their data.
                    FragmentRank_Inner inner = fragments.get(currentItem);
                    if (inner == null) {
                        return;
                    }
                    inner.getListData(false);
                    // The spinner is hidden after a fixed 2500 ms on the main looper, whatever
                    // happens to the request.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSwipeRefresh != null) {
                                mSwipeRefresh.setRefreshing(false);
                            }
                        }
                    }, 2500);
                    // Also notifies the web layer through JsUtil with "pageViewDidRefresh" and
                    // IndexActivity.MENU_TUIJIAN when a web control exists.
                    if (mActivity.getmWebControl() != null) {
                        JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidRefresh", IndexActivity.MENU_TUIJIAN);
                    }
                }
            }
        });
    }


    /**
     * Restyles all three titles for the selected index and ignores anything outside 0 to 2. The
     * chosen title gets a 0.9 bold line, a fitted 17 size, the selected colour and the highlighted
     * background. The other two get 0.0, a fitted 15 size and the normal colour on the plain
     * background. For example, position 1 enlarges only mTextTitleDownload.
     */
    private void setSelectTitle(int position) {
        if (position >= 0 && position <= 2) {
        } else {
            return;
        }

        // Fitted sizes come back in pixels, which is why setTextSize uses COMPLEX_UNIT_PX below.
        int biggerSize = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 17);
        int smallerSize = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 15);

        int selectColor = Color.parseColor("#ffffff");
        int normalColor = Color.parseColor("#272b36");

        switch (position) {
            case 0:
                mTextTitleHot.setTextBoldLine(0.9f);
                mTextTitleDownload.setTextBoldLine(0.0f);
                mTextTitleNewGame.setTextBoldLine(0.0f);

                mTextTitleHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, biggerSize);
                mTextTitleDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);
                mTextTitleNewGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);

                mTextTitleHot.setTextColor(selectColor);
                mTextTitleDownload.setTextColor(normalColor);
                mTextTitleNewGame.setTextColor(normalColor);

                mTextTitleHot.setBackgroundColor(Color.parseColor("#4dabff"));
                mTextTitleDownload.setBackgroundColor(Color.parseColor("#ffffff"));
                mTextTitleNewGame.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                mTextTitleHot.setTextBoldLine(0.0f);
                mTextTitleDownload.setTextBoldLine(0.9f);
                mTextTitleNewGame.setTextBoldLine(0.0f);

                mTextTitleHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);
                mTextTitleDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, biggerSize);
                mTextTitleNewGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);

                mTextTitleHot.setTextColor(normalColor);
                mTextTitleDownload.setTextColor(selectColor);
                mTextTitleNewGame.setTextColor(normalColor);

                mTextTitleHot.setBackgroundColor(Color.parseColor("#ffffff"));
                mTextTitleDownload.setBackgroundColor(Color.parseColor("#4dabff"));
                mTextTitleNewGame.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                mTextTitleHot.setTextBoldLine(0.0f);
                mTextTitleDownload.setTextBoldLine(0.0f);
                mTextTitleNewGame.setTextBoldLine(0.9f);

                mTextTitleHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);
                mTextTitleDownload.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerSize);
                mTextTitleNewGame.setTextSize(TypedValue.COMPLEX_UNIT_PX, biggerSize);

                mTextTitleHot.setTextColor(normalColor);
                mTextTitleDownload.setTextColor(normalColor);
                mTextTitleNewGame.setTextColor(selectColor);

                mTextTitleHot.setBackgroundColor(Color.parseColor("#ffffff"));
                mTextTitleDownload.setBackgroundColor(Color.parseColor("#ffffff"));
                mTextTitleNewGame.setBackgroundColor(Color.parseColor("#4dabff"));
                break;
        }
    }

    private void onPageViewClick(View v) {
        // Repeated taps that mAntiShake.check flags are ignored.
        if (mAntiShake.check(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_rank_hot:
                if (mViewpager != null) {
                    // Tapping the tab already shown does nothing. Otherwise the title is styled at
                    // once, and onPageSelected styles it again after the switch.
                    if (mViewpager.getCurrentItem() != 0) {
                        setSelectTitle(0);
                        mViewpager.setCurrentItem(0);
                    }
                }
                break;
            case R.id.tv_rank_download:
                if (mViewpager != null) {
                    if (mViewpager.getCurrentItem() != 1) {
                        setSelectTitle(1);
                        mViewpager.setCurrentItem(1);
                    }
                }
                break;
            case R.id.tv_rank_newgame:
                if (mViewpager != null) {
                    if (mViewpager.getCurrentItem() != 2) {
                        setSelectTitle(2);
                        mViewpager.setCurrentItem(2);
                    }
                }
                break;
        }
    }

    /**
     * Serves pages and titles by the same index from the lists built in startInitPages.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles;
        ArrayList<FragmentRank_Inner> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<FragmentRank_Inner> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Left empty, so pages moved out of the offscreen range are never removed from the child
         * fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}

/*
 * Runs a three-page pager under a row of three title labels, plus two positioned image areas that
 * script calls show and hide. The pages are built once, on first visibility, into a list that the
 * inner adapter shares. Both the page-change listener and taps on the title areas call
 * setSelectTitle, which only acts after three layout listeners have fixed each title's width. A
 * pending page index from setmIntWillSelectPage is applied when the pages are built or on a later
 * visibility. showHuoDongArea and showHuoDongArea2 each load an image or SVGA file, size and place
 * their area from JSON fractions of the screen, and start an optional countdown. They report the
 * countdown's end and taps on the area through the given callback, and the matching hide methods
 * stop that work.
 */
package com.lz.zhekougame.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.fragment.fragmentindex.BaseFragmentIndex;
import com.lz.zhekougame.fragment.fragmentindex.FragmentIndex_Rank;
import com.lz.zhekougame.fragment.fragmentindex.FragmentIndex_TuiJian;
import com.lz.zhekougame.fragment.fragmentindex.FragmentIndex_XinYou;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnLoadSvgaSuccess;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.JsBridge.LDJSCallbackContext;
import com.lz.zhekougame.utils.JsUtils.JsUtil;
import com.lz.zhekougame.utils.LayoutParamsUtil;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.svga.SvgaUtil;
import com.lz.zhekougame.view.CountdownHDTextView;
import com.lz.zhekougame.view.NoScrollViewPager;
import com.next.easynavigation.constant.Anim;
import com.opensource.svgaplayer.SVGAImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentTuiJian extends BaseLazyFragment
{
    /**
     * The three title labels. initView fixes each label's width once, while its text is still at
     * the largest font size, so later size changes keep the row in place.
     */
    private TextView mTextTitleTuiJian;
    private TextView mTextTitleXinYou;
    private TextView mTextTitleRank;

    /**
     * Counts the title layout listeners that have finished; it only ever increases. When it
     * reaches 3, every title has its final width, and from then on setSelectTitle and the
     * title-area taps take effect.
     */
    private int mIntResizeTitleCnt;

    /**
     * initView turns swiping off, and whichever title listener brings the count to 3 turns it back
     * on. Until then a swipe would change the page without restyling the titles.
     */
    private NoScrollViewPager mViewpager;

    /**
     * Views of the first area: a container whose margins place it, an ImageView for plain images,
     * an SVGA view for ".svga" URLs, and a countdown label. Each show call makes only one of the
     * image and SVGA views visible.
     */
    private LinearLayout mLinearHuodong;
    private ImageView mImageHuodong;
    private SVGAImageView mSvgaHuodong;
    /**
     * True while the first area's entrance zoom is running, so a show call during it does not
     * restart it. Only onAnimationEnd clears it.
     */
    private boolean mBooleanIsHbAnimation;
    private CountdownHDTextView mTextCut;
    /**
     * Handle to the looping rotation on the first area. The next show call and hideIndexSmallHB
     * use it to stop that rotation, and it is null when no rotation is running.
     */
    private YoYo.YoYoString mImageYoYoXhbString;

    /**
     * The second area has the same roles as the fields above. Only showHuoDongArea2 and
     * hideIndexSmallHB2 touch it, so the two areas can be shown and hidden independently.
     */
    private LinearLayout mLinearHuodong2;
    private ImageView mImageHuodong2;
    private SVGAImageView mSvgaHuodong2;
    private boolean mBooleanIsHbAnimation2;
    private CountdownHDTextView mTextCut2;
    private YoYo.YoYoString mImageYoYoXhbString2;

    /**
     * One listener serves the search icon, the download icon and all three title click areas;
     * onPageViewClick tells them apart by view id.
     */
    private CustClickListener mClickListener = new CustClickListener()
    {
        @Override
        protected void onViewClick(View view)
        {
            onPageViewClick(view);
        }
    };

    /**
     * True until the first onPageVisible, which builds the pages. Later visibility calls only
     * refresh the current child page.
     */
    private boolean mBooleanFirstShow = true;

    /**
     * Page fragments in a fixed order: the two pages built with the pager come first, then the
     * rank page at index 2, which setmIntWillSelectPage casts by position. This same list object
     * is handed to MyPagerAdapter. It stays empty until the first visibility.
     */
    private ArrayList<BaseFragmentIndex> fragments = new ArrayList<>();

    /**
     * Pending outer page index as a decimal string, with empty meaning none pending. Because it is
     * stored through Integer.parseInt and String.valueOf, "02" is kept as "2".
     */
    private String mStringWillSelectPage = "";
    /**
     * Takes a "_"-separated string whose first part is the outer page index. That index is kept
     * until pages are next built or this tab next becomes visible. A second part is passed
     * straight on to the rank page, but only when the first part is 2 and the pages already exist.
     * Example: "2_1" selects the rank page and forwards "1" to it, while "2" alone only selects
     * it. Empty input leaves any earlier pending index unchanged. A non-numeric index is caught
     * and logged, and not kept.
     */
    public void setmIntWillSelectPage(String _str)
    {
        try
        {
            if(TextUtils.isEmpty(_str))
            {
                return;
            }
            // With no underscore, split returns a one-element array, so an input such as "1" sets
            // only the outer index.
            String[] arr_selectPage = _str.split("_");
            if(arr_selectPage == null)
            {
                return;
            }
            if(arr_selectPage.length > 0)
            {
                mStringWillSelectPage = String.valueOf(Integer.parseInt(arr_selectPage[0]));
            }
            // Integer.parseInt reads the value just stored above, so "02_1" also counts as page 2.
            // The cast on the next lines relies on index 2 holding the rank page, as
            // startInitPages builds it.
            if(arr_selectPage.length > 1 && fragments.size() > 0 && Integer.parseInt(mStringWillSelectPage) == 2)
            {
                mStringWillSelectPageInner = arr_selectPage[1];
                ((FragmentIndex_Rank)fragments.get(2)).setmIntWillSelectPage(mStringWillSelectPageInner);
                mStringWillSelectPageInner = "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Holds the second part only while it is passed to the rank page. It is cleared right after,
     * so it is empty between calls.
     */
    private String mStringWillSelectPageInner = "";

    public FragmentTuiJian()
    {

    }

    @Override
    protected void onPageVisible()
    {
        //处理版本更新
        mActivity.versionCheck();
        // On first visibility the pages are built. startInitPages also consumes any pending index,
        // so the check further down finds the index empty on that pass.
        if(mBooleanFirstShow)
        {
            mBooleanFirstShow = false;
            startInitPages();
        }
        else
        {
            // On later visibility the current child is told again that it is visible, unless the
            // activity reports that it is stopped. A current item at or beyond the list size is
            // skipped.
            int _currentItem = mViewpager.getCurrentItem();
            if(_currentItem < fragments.size())
            {
                if(mActivity != null && !mActivity.ismBooleanPageStop())
                {
                    fragments.get(_currentItem).setUserVisibleHint(true);
                }
            }
        }
        // Applies an index set while this tab was hidden, then clears it so it takes effect once.
        // Example: setmIntWillSelectPage("2") while hidden, then this call moves the pager to page
        // 2. An index of 3 or more fails the size test against three pages and stays pending.
        if(!TextUtils.isEmpty(mStringWillSelectPage) && fragments != null && fragments.size() > Integer.parseInt(mStringWillSelectPage))
        {
            mViewpager.setCurrentItem(Integer.parseInt(mStringWillSelectPage));
            mStringWillSelectPage = "";
        }
        // Tells the web layer that this tab appeared, passing the tab's menu constant. The call is
        // skipped when the activity has no web control.
        if(mActivity.getmWebControl() != null)
        {
            JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidAppear", IndexActivity.MENU_TUIJIAN);
        }
    }

    /**
     * Runs every step of onPageVisible, including the version check and the web notification.
     */
    public void onPageResume()
    {
        onPageVisible();
    }

    @Override
    protected int onLayoutRes()
    {
        return R.layout.fragment_tuijian;
    }

    @Override
    protected void initView(View view)
    {
        mLinearHuodong = view.findViewById(R.id.ll_huodong);
        mImageHuodong = view.findViewById(R.id.iv_huodong);
        mSvgaHuodong = view.findViewById(R.id.svga_huodong);
        mTextCut = view.findViewById(R.id.tv_counttime);

        mLinearHuodong2 = view.findViewById(R.id.ll_huodong2);
        mImageHuodong2 = view.findViewById(R.id.iv_huodong2);
        mSvgaHuodong2 = view.findViewById(R.id.svga_huodong2);
        mTextCut2 = view.findViewById(R.id.tv_counttime2);

        mTextTitleTuiJian = view.findViewById(R.id.tv_title_tuijian);
        mTextTitleXinYou = view.findViewById(R.id.tv_title_xinyou);
        mTextTitleRank = view.findViewById(R.id.tv_title_rank);

        // The titles start at the largest size, 22 fit-dp, with 9 fit-dp of padding on each side.
        // The widths measured by the listeners below therefore cover the largest text plus that
        // padding.
        mTextTitleTuiJian.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 22));
        mTextTitleXinYou.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.getFitScreenSizeDp2Px(mActivity, 22));
        mTextTitleRank.setTextSize(TypedValue.COMPLEX_UNIT_PX,ScreenUtils.getFitScreenSizeDp2Px(mActivity, 22));

        mTextTitleTuiJian.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9),0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9),0);
        mTextTitleXinYou.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9),0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9),0);
        mTextTitleRank.setPadding(ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9),0, ScreenUtils.getFitScreenSizeDp2Px(mActivity, 9),0);

        // The click areas are views separate from the labels. Each is resized below to match its
        // label's measured width, and the first area gets 6 fit-dp extra.
        View viewClickTuiJian = view.findViewById(R.id.view_click_tuijian_area);
        View viewClickXinYou = view.findViewById(R.id.view_click_xinyou_area);
        View viewClickRank = view.findViewById(R.id.view_click_rank_area);

        viewClickTuiJian.setOnClickListener(mClickListener);
        viewClickXinYou.setOnClickListener(mClickListener);
        viewClickRank.setOnClickListener(mClickListener);

        mTextTitleTuiJian.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Each listener removes itself first, so it runs only on the first layout pass.
                // Without this, the setPadding and layout-param changes below would trigger
                // further passes and shrink the label again.
                mTextTitleTuiJian.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mTextTitleTuiJian.setPadding(0,0,0,0);

                // getWidth still includes the removed padding, so the fixed width keeps that
                // space. Example: a label measured at 120 px stays 120 px wide after its text
                // drops to 16 fit-dp.
                LayoutParamsUtil.setLinearLayoutParams(mTextTitleTuiJian, mTextTitleTuiJian.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT, null);
                LayoutParamsUtil.setLinearLayoutParams(viewClickTuiJian, mTextTitleTuiJian.getWidth() + ScreenUtils.getFitScreenSizeDp2Px(mActivity, 6), LinearLayout.LayoutParams.MATCH_PARENT, null);

                // Whichever of the three listeners runs last, in any order, selects the title of
                // the page shown and turns swiping back on.
                mIntResizeTitleCnt ++;
                if(mIntResizeTitleCnt == 3)
                {
                    setSelectTitle(mViewpager.getCurrentItem());
                    mViewpager.setNoScroll(false);
                }
            }
        });
        // Same steps for the second title, except that its click area is exactly as wide as the
        // label.
        mTextTitleXinYou.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                mTextTitleXinYou.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mTextTitleXinYou.setPadding(0,0,0,0);
                LayoutParamsUtil.setLinearLayoutParams(mTextTitleXinYou, mTextTitleXinYou.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT, null);
                LayoutParamsUtil.setLinearLayoutParams(viewClickXinYou, mTextTitleXinYou.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT, null);
                mIntResizeTitleCnt ++;
                if(mIntResizeTitleCnt == 3)
                {
                    setSelectTitle(mViewpager.getCurrentItem());
                    mViewpager.setNoScroll(false);
                }
            }
        });
        // Same steps for the third title. These listeners run only after layout, by which time
        // mViewpager has been assigned below, so their pager calls find it set.
        mTextTitleRank.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                mTextTitleRank.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mTextTitleRank.setPadding(0,0,0,0);
                LayoutParamsUtil.setLinearLayoutParams(mTextTitleRank, mTextTitleRank.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT, null);
                LayoutParamsUtil.setLinearLayoutParams(viewClickRank, mTextTitleRank.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT, null);
                mIntResizeTitleCnt ++;
                if(mIntResizeTitleCnt == 3)
                {
                    setSelectTitle(mViewpager.getCurrentItem());
                    mViewpager.setNoScroll(false);
                }
            }
        });

        mViewpager = view.findViewById(R.id.viewpager);
        // Before the count reaches 3, setSelectTitle does nothing, so swiping stays off until
        // then.
        mViewpager.setNoScroll(true);

        ImageView imageSearch = view.findViewById(R.id.iv_search);
        imageSearch.setOnClickListener(mClickListener);

        ImageView imageHasDown = view.findViewById(R.id.iv_has_download);
        imageHasDown.setOnClickListener(mClickListener);
    }

    private void startInitPages()
    {
        ArrayList<String> titles = new ArrayList<>();

        // The first two pages receive the pager itself. The rank page instead learns its pager and
        // its position, 2, through setParentBelong, which matches its index in fragments.
        FragmentIndex_TuiJian fragmentTuiJian = new FragmentIndex_TuiJian(mViewpager);
        FragmentIndex_XinYou fragmentXinYou = new FragmentIndex_XinYou(mViewpager);
        FragmentIndex_Rank fragmentRank = new FragmentIndex_Rank();

        titles.add("推荐");
        titles.add("新游");
        titles.add("排行榜");

        fragments.add(fragmentTuiJian);
        fragments.add(fragmentXinYou);
        fragments.add(fragmentRank);

        fragmentRank.setParentBelong(mViewpager, 2);

        // getChildFragmentManager makes these pages children of this fragment rather than of the
        // activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), titles, fragments);
        // Only selection matters here: each selected page restyles the titles, and the scroll
        // callbacks stay empty.
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                setSelectTitle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        };
        // The listener is added before setAdapter and setCurrentItem so that the selection made
        // below can reach it.
        mViewpager.addOnPageChangeListener(pageListener);

        mViewpager.setAdapter(adapter);
        // A limit of size minus one, 2 here, keeps all three pages alive around whichever page is
        // shown.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        // A pending index from setmIntWillSelectPage wins over page 0. It is cleared after use so
        // it applies only once, and only indices below the page count are used.
        if(!TextUtils.isEmpty(mStringWillSelectPage) && fragments != null && fragments.size() > Integer.parseInt(mStringWillSelectPage))
        {
            mViewpager.setCurrentItem(Integer.parseInt(mStringWillSelectPage));
            mStringWillSelectPage = "";
        }
        else
        {
            // The listener is called directly for page 0 so that title styling is requested even
            // if the pager sends no selection event for its starting page.
            mViewpager.setCurrentItem(0);
            pageListener.onPageSelected(0);
        }
    }

    private void setSelectTitle(int _index)
    {
        // An index outside 0 to 2, or a call before all three titles are sized, does nothing. The
        // last title listener later applies the current page in that case.
        if(_index >= 0 && _index <= 2)
        {
            if(mIntResizeTitleCnt == 3)
            {
                // The selected title gets 22 fit-dp and fake bold, and the other two get 16 fit-dp
                // at normal weight. Example: index 1 enlarges and bolds only the middle title.
                int intMaxFontSize = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 22);

                int intMinFontSize = ScreenUtils.getFitScreenSizeDp2Px(mActivity, 16);

                switch (_index)
                {
                    case 0:
                        mTextTitleTuiJian.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMaxFontSize);
                        mTextTitleXinYou.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMinFontSize);
                        mTextTitleRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMinFontSize);
                        mTextTitleTuiJian.getPaint().setFakeBoldText(true);
                        mTextTitleXinYou.getPaint().setFakeBoldText(false);
                        mTextTitleRank.getPaint().setFakeBoldText(false);
                        break;
                    case 1:
                        mTextTitleTuiJian.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMinFontSize);
                        mTextTitleXinYou.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMaxFontSize);
                        mTextTitleRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMinFontSize);
                        mTextTitleTuiJian.getPaint().setFakeBoldText(false);
                        mTextTitleXinYou.getPaint().setFakeBoldText(true);
                        mTextTitleRank.getPaint().setFakeBoldText(false);
                        break;
                    case 2:
                        mTextTitleTuiJian.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMinFontSize);
                        mTextTitleXinYou.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMinFontSize);
                        mTextTitleRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, intMaxFontSize);
                        mTextTitleTuiJian.getPaint().setFakeBoldText(false);
                        mTextTitleXinYou.getPaint().setFakeBoldText(false);
                        mTextTitleRank.getPaint().setFakeBoldText(true);
                        break;
                }
            }
        }
    }

    private void onPageViewClick(View v)
    {
        // Any click for which mAntiShake.check returns true is dropped before any branch runs.
        if (mAntiShake.check(v))
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.iv_search:
                // Search is not opened here; it goes through ClickUtil as a ClickBean with method
                // "OpenTaskSearch".
                ClickBean _clickBean = new ClickBean();
                _clickBean.setMethod("OpenTaskSearch");
                ClickUtil.click(mActivity, _clickBean);
                break;
            case R.id.iv_has_download:
                // Switches the activity to its mine menu, passing "1" on to that page.
                PageUtils.selectPage(mActivity, IndexActivity.MENU_MINE, "1");
                break;
            case R.id.view_click_tuijian_area:
                // Tapping the title of the page already shown, or any title before sizing
                // finishes, does nothing. The title is styled before setCurrentItem, and
                // onPageSelected then styles it again with the same index.
                if(mViewpager != null && mViewpager.getCurrentItem() != 0 && mIntResizeTitleCnt == 3)
                {
                    setSelectTitle(0);
                    mViewpager.setCurrentItem(0);
                }
                break;
            case R.id.view_click_xinyou_area:
                if(mViewpager != null && mViewpager.getCurrentItem() != 1 && mIntResizeTitleCnt == 3)
                {
                    setSelectTitle(1);
                    mViewpager.setCurrentItem(1);
                }
                break;
            case R.id.view_click_rank_area:
                if(mViewpager != null && mViewpager.getCurrentItem() != 2 && mIntResizeTitleCnt == 3)
                {
                    setSelectTitle(2);
                    mViewpager.setCurrentItem(2);
                }
                break;
        }
    }

    /**
     * Serves pages straight from the lists it is given, by position. titles and fragments must
     * therefore have the same length and order.
     */
    class MyPagerAdapter extends FragmentPagerAdapter
    {
        private ArrayList<String> titles;
        /**
         * The constructor replaces this list with the caller's list, so the adapter and the
         * fragment share one list object.
         */
        ArrayList<BaseFragmentIndex> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<BaseFragmentIndex> fragments)
        {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return super.instantiateItem(container, position);
        }

        /**
         * Left empty without calling super, so a page leaving the offscreen range is not detached
         * from the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }

        /**
         * Returns the stored instance rather than building a new one. FragmentPagerAdapter calls
         * this only when no fragment is already added for that position.
         */
        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    //显示红包
    public void showHuoDongArea(final String data, final LDJSCallbackContext callbackContext)
    {
        // Reads "imgurl" from the JSON data. Empty data or a missing or empty URL returns without
        // touching any view, and malformed JSON is caught below and logged.
        try
        {
            if(TextUtils.isEmpty(data))
            {
                return;
            }
            final JSONObject _jsonobjItem = new JSONObject(data);
            String _strUrl = "";
            if(_jsonobjItem.has("imgurl"))
            {
                _strUrl = _jsonobjItem.getString("imgurl");
            }
            if(TextUtils.isEmpty(_strUrl))
            {
                return;
            }

            // The area is hidden before loading and shown again only inside a success callback, so
            // a failed load leaves it hidden.
            mLinearHuodong.setVisibility(View.GONE);
            // The URL is decoded first, and both the ".svga" test and the load use the decoded
            // text. Example: a URL carrying "%2F" loads with real slashes.
            String _dealUrl = URLDecoder.decode(_strUrl);
            // A URL containing ".svga" anywhere goes to the SVGA view; any other URL goes to the
            // ImageView through Glide. In both branches the SVGA view is cleared and the view not
            // used is hidden.
            if(_dealUrl.contains(".svga"))
            {
                mImageHuodong.setVisibility(View.GONE);
                mSvgaHuodong.clear();
                mSvgaHuodong.setVisibility(View.VISIBLE);
                SvgaUtil.loadSvga(mActivity, _dealUrl, mSvgaHuodong, new IOnLoadSvgaSuccess()
                {
                    @Override
                    public void onSuccess(int _w, int _h)
                    {
                        // SvgaUtil reports the loaded file's width and height, and the sizing
                        // below divides by the height. Only positive sizes continue, so with a
                        // zero or negative size the area stays hidden.
                        if(_w > 0 && _h > 0)
                        {
                            try
                            {
                                mLinearHuodong.setVisibility(View.VISIBLE);
                                // The entrance zoom plays only when none is running. A show call
                                // during its 1.5 s skips the zoom but still resizes, repositions
                                // and rebinds the area.
                                if(!mBooleanIsHbAnimation)
                                {
                                    mBooleanIsHbAnimation = true;
                                    YoYo.with(Anim.ZoomInUp.getYoyo()).duration(1500).withListener(new Animator.AnimatorListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animator animation)
                                        {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation)
                                        {
                                            mBooleanIsHbAnimation = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation)
                                        {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation)
                                        {

                                        }
                                    }).playOn(mLinearHuodong);
                                }
                                // With every key left at its default, the area gets width and
                                // height 0, its corner sits at the screen origin, and no countdown
                                // or rotation runs. All values are read as strings and parsed
                                // below.
                                String _imgw = "0";
                                String _cx = "0";
                                String _cy = "0";
                                String _djs = "0";
                                String _djsbgcolor = "#FF5551";
                                String _anitype = "0";

                                if(_jsonobjItem.has("imgw"))
                                {
                                    _imgw = _jsonobjItem.getString("imgw");
                                }
                                if(_jsonobjItem.has("imgcx"))
                                {
                                    _cx = _jsonobjItem.getString("imgcx");
                                }
                                if(_jsonobjItem.has("imgcy"))
                                {
                                    _cy = _jsonobjItem.getString("imgcy");
                                }
                                if(_jsonobjItem.has("djs"))
                                {
                                    _djs = _jsonobjItem.getString("djs");
                                }
                                if(_jsonobjItem.has("djsbgcolor"))
                                {
                                    _djsbgcolor = _jsonobjItem.getString("djsbgcolor");
                                }
                                if(_jsonobjItem.has("anitype"))
                                {
                                    _anitype = _jsonobjItem.getString("anitype");
                                }

                                // Aspect ratio of the loaded file, used to derive the area's
                                // height from its width so the image keeps its proportions.
                                float _rate = (_w * 1.0f) / (_h * 1.0f);

                                // "imgcx" and "imgcy" are fractions of screen width and height
                                // that give the point the image is centered on. Example: a
                                // 1080x1920 screen, imgw "0.2", imgcx "0.5", imgcy "0.3" and a
                                // 300x200 file give rate 1.5, size 216x144, left margin
                                // 540-108=432 and top margin 576-72=504.
                                int _tempX = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_cx));
                                int _tempY = (int) (ScreenUtils.getScreenHeight(mActivity) * Float.parseFloat(_cy));

                                // The casts assume a FrameLayout parent for the SVGA view and a
                                // RelativeLayout parent for the container. Any other parent type
                                // throws ClassCastException, which is caught and logged below.
                                FrameLayout.LayoutParams _layoutparamImageHuodong = (FrameLayout.LayoutParams) mSvgaHuodong.getLayoutParams();
                                int _finalWidth = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_imgw));
                                int _finalHeight = (int) (_finalWidth / _rate);
                                _layoutparamImageHuodong.width = _finalWidth;
                                _layoutparamImageHuodong.height = _finalHeight;
                                mSvgaHuodong.setLayoutParams(_layoutparamImageHuodong);

                                RelativeLayout.LayoutParams _layoutParamLinearHuodong = (RelativeLayout.LayoutParams) mLinearHuodong.getLayoutParams();
                                // Half the image size is subtracted so the image's center, not its
                                // corner, lands on the point. The countdown label inside the
                                // container is not counted in these margins.
                                _layoutParamLinearHuodong.topMargin = _tempY - _finalHeight / 2;
                                _layoutParamLinearHuodong.leftMargin = _tempX - _finalWidth / 2;
                                mLinearHuodong.setLayoutParams(_layoutParamLinearHuodong);

                                // Any rotation left from an earlier call is stopped first, so at
                                // most one rotation loops on this area. If anitype is not "1", no
                                // rotation runs after this step.
                                if (mImageYoYoXhbString != null)
                                {
                                    mImageYoYoXhbString.stop();
                                    mImageYoYoXhbString = null;
                                }
                                // Type "1" starts a rocking rotation about the image's center that
                                // loops until stopped, since repeat -1 means endless. Of the
                                // twenty keyframe steps, the first thirteen swing between plus or
                                // minus 10 and 6 degrees and the last seven hold at 0, giving a
                                // still pause in each 3.5 s cycle.
                                if ("1".equals(_anitype))
                                {
                                    mImageYoYoXhbString = YoYo.with(new BaseViewAnimator()
                                    {
                                        @Override
                                        protected void prepare(View target)
                                        {
                                            getAnimatorAgent().playTogether
                                                    (
                                                            ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 10, -10, 6, -6, 10, -10, 6, -6, 0, 0, 0, 0, 0, 0, 0, 0)
                                                    );
                                        }
                                    }).duration(3500).repeat(-1).pivot(_finalWidth / 2, _finalHeight / 2).playOn(mSvgaHuodong);
                                }
                                //背景
                                if (!TextUtils.isEmpty(_djsbgcolor))
                                {
                                    // Both gradient stops use the same color, so the label gets a
                                    // flat fill with rounded corners. An empty "djsbgcolor" skips
                                    // this and keeps the label's earlier background. A string that
                                    // Color.parseColor rejects throws, and the catch below then
                                    // ends the remaining steps.
                                    GradientDrawable gradientDrawable = new GradientDrawable
                                            (
                                                    GradientDrawable.Orientation.BL_TR,
                                                    new int[]
                                                            {
                                                                    Color.parseColor(_djsbgcolor),
                                                                    Color.parseColor(_djsbgcolor)
                                                            }
                                            );
                                    // This radius uses plain dp2px rather than the fit-dp
                                    // conversion used elsewhere. The eight values set the x and y
                                    // radius of each of the four corners.
                                    int _withdp = ScreenUtils.dp2px(mActivity, 4);
                                    gradientDrawable.setCornerRadii(new float[]
                                            {
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp
                                            });
                                    mTextCut.setBackground(gradientDrawable);
                                }

                                mTextCut.reset();
                                // The finish listener is set before init and replaces the one from
                                // any earlier call. The end of this countdown is therefore
                                // reported through this call's callbackContext.
                                mTextCut.setiOnTimeFinished(new CountdownHDTextView.IOnTimeFinished()
                                {
                                    @Override
                                    public void onTimeFinish()
                                    {
                                        try
                                        {
                                            // When the countdown ends, the script receives
                                            // {"eventtype":"0"} through callbackContext.success. A
                                            // null callback sends nothing.
                                            if(callbackContext != null)
                                            {
                                                final JSONObject _jsonobjQuit = new JSONObject();

                                                _jsonobjQuit.put("eventtype", "0");
                                                callbackContext.success(_jsonobjQuit.toString());
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // "djs" must be an integer string: "0" or a negative value hides
                                // the label without starting a count, while "30" shows it and
                                // calls init(30). A non-integer throws and is caught below, and
                                // then the tap listener is never set.
                                int _djsInt = Integer.parseInt(_djs);
                                if(_djsInt > 0)
                                {
                                    mTextCut.setVisibility(View.VISIBLE);
                                    mTextCut.init(_djsInt);
                                }
                                else
                                {
                                    mTextCut.setVisibility(View.GONE);
                                }

                                // Each show call replaces the tap listener on the container. A tap
                                // sends {"eventtype":"1"} through this call's callback.
                                mLinearHuodong.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        try
                                        {
                                            if(callbackContext != null)
                                            {
                                                final JSONObject _jsonobjQuit = new JSONObject();

                                                _jsonobjQuit.put("eventtype", "1");
                                                callbackContext.success(_jsonobjQuit.toString());
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else
            {
                // The Glide branch runs the same steps, except that the size comes from the loaded
                // drawable rather than from an SVGA callback.
                mImageHuodong.setVisibility(View.VISIBLE);
                mSvgaHuodong.clear();
                mSvgaHuodong.setVisibility(View.GONE);
                GlideUtil.loadBitmap(mActivity, mImageHuodong, _dealUrl, new GlideUtil.IOnLoadSuccess()
                {
                    @Override
                    public void onsuccess(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
                    {
                        try
                        {
                            mLinearHuodong.setVisibility(View.VISIBLE);

                            // The same entrance guard as the SVGA branch applies, sharing
                            // mBooleanIsHbAnimation, so switching between file types does not
                            // stack zooms.
                            if(!mBooleanIsHbAnimation)
                            {
                                mBooleanIsHbAnimation = true;
                                YoYo.with(Anim.ZoomInUp.getYoyo()).duration(1500).withListener(new Animator.AnimatorListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        mBooleanIsHbAnimation = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation)
                                    {

                                    }
                                }).playOn(mLinearHuodong);
                            }

                            String _imgw = "0";
                            String _cx = "0";
                            String _cy = "0";
                            String _djs = "0";
                            String _djsbgcolor = "#FF5551";
                            String _anitype = "0";

                            if(_jsonobjItem.has("imgw"))
                            {
                                _imgw = _jsonobjItem.getString("imgw");
                            }
                            if(_jsonobjItem.has("imgcx"))
                            {
                                _cx = _jsonobjItem.getString("imgcx");
                            }
                            if(_jsonobjItem.has("imgcy"))
                            {
                                _cy = _jsonobjItem.getString("imgcy");
                            }
                            if(_jsonobjItem.has("djs"))
                            {
                                _djs = _jsonobjItem.getString("djs");
                            }
                            if(_jsonobjItem.has("djsbgcolor"))
                            {
                                _djsbgcolor = _jsonobjItem.getString("djsbgcolor");
                            }
                            if(_jsonobjItem.has("anitype"))
                            {
                                _anitype = _jsonobjItem.getString("anitype");
                            }

                            // The drawable's intrinsic width and height give the ratio. Example: a
                            // 400x100 drawable with imgw "0.5" on a 1080-pixel-wide screen gives a
                            // 540x135 image.
                            int _originHeight = resource.getIntrinsicHeight();
                            int _originWidth = resource.getIntrinsicWidth();
                            float _rate = (_originWidth * 1.0f) / (_originHeight * 1.0f);
                            int _tempX = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_cx));
                            int _tempY = (int) (ScreenUtils.getScreenHeight(mActivity) * Float.parseFloat(_cy));

                            // In this branch the ImageView is sized, and the rotation pivot below
                            // uses the same computed size.
                            FrameLayout.LayoutParams _layoutparamImageHuodong = (FrameLayout.LayoutParams) mImageHuodong.getLayoutParams();
                            int _finalWidth = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_imgw));
                            int _finalHeight = (int) (_finalWidth / _rate);
                            _layoutparamImageHuodong.width = _finalWidth;
                            _layoutparamImageHuodong.height = _finalHeight;
                            mImageHuodong.setLayoutParams(_layoutparamImageHuodong);

                            RelativeLayout.LayoutParams _layoutParamLinearHuodong = (RelativeLayout.LayoutParams) mLinearHuodong.getLayoutParams();
                            _layoutParamLinearHuodong.topMargin = _tempY - _finalHeight / 2;
                            _layoutParamLinearHuodong.leftMargin = _tempX - _finalWidth / 2;
                            mLinearHuodong.setLayoutParams(_layoutParamLinearHuodong);

                            // A rotation started by an earlier call through either branch is
                            // stopped here, since both branches share mImageYoYoXhbString.
                            if(mImageYoYoXhbString != null)
                            {
                                mImageYoYoXhbString.stop();
                                mImageYoYoXhbString = null;
                            }
                            // This rotation targets the ImageView rather than the SVGA view; its
                            // keyframes, cycle and looping match the SVGA branch.
                            if("1".equals(_anitype))
                            {
                                mImageYoYoXhbString = YoYo.with(new BaseViewAnimator()
                                {
                                    @Override
                                    protected void prepare(View target)
                                    {
                                        getAnimatorAgent().playTogether
                                                (
                                                        ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 10, -10, 6, -6, 10, -10, 6, -6, 0, 0, 0, 0, 0, 0, 0, 0)
                                                );
                                    }
                                }).duration(3500).repeat(-1).pivot(_finalWidth / 2, _finalHeight / 2).playOn(mImageHuodong);
                            }

                            //背景
                            if(!TextUtils.isEmpty(_djsbgcolor))
                            {
                                // The same flat, rounded background as above, built from
                                // "djsbgcolor", with the same fall-through when parsing fails.
                                GradientDrawable gradientDrawable = new GradientDrawable
                                        (
                                                GradientDrawable.Orientation.BL_TR,
                                                new int[]
                                                        {
                                                                Color.parseColor(_djsbgcolor),
                                                                Color.parseColor(_djsbgcolor)
                                                        }
                                        );
                                int _withdp = ScreenUtils.dp2px(mActivity, 4);
                                gradientDrawable.setCornerRadii(new float[]
                                    {
                                        _withdp,
                                        _withdp,
                                        _withdp,
                                        _withdp,
                                        _withdp,
                                        _withdp,
                                        _withdp,
                                        _withdp
                                    });
                                mTextCut.setBackground(gradientDrawable);
                            }

                            mTextCut.reset();
                            // Rebinding the finish listener here means only the latest show call's
                            // callback learns that the countdown ended.
                            mTextCut.setiOnTimeFinished(new CountdownHDTextView.IOnTimeFinished()
                            {
                                @Override
                                public void onTimeFinish()
                                {
                                    try
                                    {
                                        if(callbackContext != null)
                                        {
                                            final JSONObject _jsonobjQuit = new JSONObject();

                                            _jsonobjQuit.put("eventtype", "0");
                                            callbackContext.success(_jsonobjQuit.toString());
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Same countdown rule as above: a positive integer shows and starts
                            // it, and zero or a negative value hides the label.
                            int _djsInt = Integer.parseInt(_djs);
                            if(_djsInt > 0)
                            {
                                mTextCut.setVisibility(View.VISIBLE);
                                mTextCut.init(_djsInt);
                            }
                            else
                            {
                                mTextCut.setVisibility(View.GONE);
                            }

                            // Tapping the container sends {"eventtype":"1"} through this call's
                            // callback, replacing the listener set by any earlier call.
                            mLinearHuodong.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    try
                                    {
                                        if(callbackContext != null)
                                        {
                                            final JSONObject _jsonobjQuit = new JSONObject();

                                            _jsonobjQuit.put("eventtype", "1");
                                            callbackContext.success(_jsonobjQuit.toString());
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //隐藏红包
    public void hideIndexSmallHB()
    {
        // Acts only once initView has set both views. It resets the countdown and removes its
        // finish listener, so no later finish is reported, then stops the rotation and hides the
        // area. The entrance flag and the container's tap listener are left as they are.
        if(mLinearHuodong != null)
        {
            if(mTextCut != null)
            {
                mTextCut.reset();
                mTextCut.setiOnTimeFinished(null);
                if(mImageYoYoXhbString != null)
                {
                    mImageYoYoXhbString.stop();
                    mImageYoYoXhbString = null;
                }
                mLinearHuodong.setVisibility(View.GONE);
            }
        }
    }

    //显示红包
    public void showHuoDongArea2(final String data, final LDJSCallbackContext callbackContext)
    {
        // Follows the same steps as showHuoDongArea, but on the second set of views with its own
        // animation flag and rotation handle. Both areas can therefore be on screen at once and
        // report through separate callbacks.
        try
        {
            if(TextUtils.isEmpty(data))
            {
                return;
            }
            final JSONObject _jsonobjItem = new JSONObject(data);
            String _strUrl = "";
            if(_jsonobjItem.has("imgurl"))
            {
                _strUrl = _jsonobjItem.getString("imgurl");
            }
            if(TextUtils.isEmpty(_strUrl))
            {
                return;
            }

            // The second area stays hidden until its own load succeeds, whatever state the first
            // area is in.
            mLinearHuodong2.setVisibility(View.GONE);
            String _dealUrl = URLDecoder.decode(_strUrl);
            if(_dealUrl.contains(".svga"))
            {
                mImageHuodong2.setVisibility(View.GONE);
                mSvgaHuodong2.clear();
                mSvgaHuodong2.setVisibility(View.VISIBLE);
                // The SVGA size callback again acts only on positive width and height, since the
                // height divides the width below.
                SvgaUtil.loadSvga(mActivity, _dealUrl, mSvgaHuodong2, new IOnLoadSvgaSuccess()
                {
                    @Override
                    public void onSuccess(int _w, int _h)
                    {
                        if(_w > 0 && _h > 0)
                        {
                            try
                            {
                                mLinearHuodong2.setVisibility(View.VISIBLE);
                                // Uses mBooleanIsHbAnimation2, so a zoom running on the first area
                                // does not block this one.
                                if (!mBooleanIsHbAnimation2) {
                                    mBooleanIsHbAnimation2 = true;
                                    YoYo.with(Anim.ZoomInUp.getYoyo()).duration(1500).withListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            mBooleanIsHbAnimation2 = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }).playOn(mLinearHuodong2);
                                }
                                String _imgw = "0";
                                String _cx = "0";
                                String _cy = "0";
                                String _djs = "0";
                                String _djsbgcolor = "#FF5551";
                                String _anitype = "0";

                                if(_jsonobjItem.has("imgw"))
                                {
                                    _imgw = _jsonobjItem.getString("imgw");
                                }
                                if(_jsonobjItem.has("imgcx"))
                                {
                                    _cx = _jsonobjItem.getString("imgcx");
                                }
                                if(_jsonobjItem.has("imgcy"))
                                {
                                    _cy = _jsonobjItem.getString("imgcy");
                                }
                                if(_jsonobjItem.has("djs"))
                                {
                                    _djs = _jsonobjItem.getString("djs");
                                }
                                if(_jsonobjItem.has("djsbgcolor"))
                                {
                                    _djsbgcolor = _jsonobjItem.getString("djsbgcolor");
                                }
                                if(_jsonobjItem.has("anitype"))
                                {
                                    _anitype = _jsonobjItem.getString("anitype");
                                }

                                // Example: a 200x200 file with imgw "0.3" on a 1080x1920 screen
                                // gives a 324x324 image. With imgcx "0.8" and imgcy "0.5", the
                                // margins are left 864-162=702 and top 960-162=798.
                                float _rate = (_w * 1.0f) / (_h * 1.0f);

                                int _tempX = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_cx));
                                int _tempY = (int) (ScreenUtils.getScreenHeight(mActivity) * Float.parseFloat(_cy));

                                FrameLayout.LayoutParams _layoutparamImageHuodong = (FrameLayout.LayoutParams) mSvgaHuodong2.getLayoutParams();
                                int _finalWidth = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_imgw));
                                int _finalHeight = (int) (_finalWidth / _rate);
                                _layoutparamImageHuodong.width = _finalWidth;
                                _layoutparamImageHuodong.height = _finalHeight;
                                mSvgaHuodong2.setLayoutParams(_layoutparamImageHuodong);

                                RelativeLayout.LayoutParams _layoutParamLinearHuodong = (RelativeLayout.LayoutParams) mLinearHuodong2.getLayoutParams();
                                _layoutParamLinearHuodong.topMargin = _tempY - _finalHeight / 2;
                                _layoutParamLinearHuodong.leftMargin = _tempX - _finalWidth / 2;
                                mLinearHuodong2.setLayoutParams(_layoutParamLinearHuodong);

                                // Stops only this area's rotation; any rotation on the first area
                                // keeps running.
                                if (mImageYoYoXhbString2 != null)
                                {
                                    mImageYoYoXhbString2.stop();
                                    mImageYoYoXhbString2 = null;
                                }
                                // Anitype "1" starts the same endless rocking on the second SVGA
                                // view, pivoting on its computed center.
                                if ("1".equals(_anitype))
                                {
                                    mImageYoYoXhbString2 = YoYo.with(new BaseViewAnimator()
                                    {
                                        @Override
                                        protected void prepare(View target)
                                        {
                                            getAnimatorAgent().playTogether
                                                    (
                                                            ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 10, -10, 6, -6, 10, -10, 6, -6, 0, 0, 0, 0, 0, 0, 0, 0)
                                                    );
                                        }
                                    }).duration(3500).repeat(-1).pivot(_finalWidth / 2, _finalHeight / 2).playOn(mSvgaHuodong2);
                                }
                                //背景
                                if (!TextUtils.isEmpty(_djsbgcolor))
                                {
                                    // The background goes on the second countdown label only, with
                                    // the same color default and parse rules.
                                    GradientDrawable gradientDrawable = new GradientDrawable
                                            (
                                                    GradientDrawable.Orientation.BL_TR,
                                                    new int[]
                                                            {
                                                                    Color.parseColor(_djsbgcolor),
                                                                    Color.parseColor(_djsbgcolor)
                                                            }
                                            );
                                    int _withdp = ScreenUtils.dp2px(mActivity, 4);
                                    gradientDrawable.setCornerRadii(new float[]
                                            {
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp,
                                                    _withdp
                                            });
                                    mTextCut2.setBackground(gradientDrawable);
                                }

                                mTextCut2.reset();
                                // This finish listener belongs to mTextCut2, so the two areas'
                                // countdowns report independently through their own callbacks.
                                mTextCut2.setiOnTimeFinished(new CountdownHDTextView.IOnTimeFinished()
                                {
                                    @Override
                                    public void onTimeFinish()
                                    {
                                        try
                                        {
                                            if(callbackContext != null)
                                            {
                                                final JSONObject _jsonobjQuit = new JSONObject();

                                                _jsonobjQuit.put("eventtype", "0");
                                                callbackContext.success(_jsonobjQuit.toString());
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Countdown rule as in the first area: a positive integer starts
                                // it, and zero or a negative value hides the label.
                                int _djsInt = Integer.parseInt(_djs);
                                if(_djsInt > 0)
                                {
                                    mTextCut2.setVisibility(View.VISIBLE);
                                    mTextCut2.init(_djsInt);
                                }
                                else
                                {
                                    mTextCut2.setVisibility(View.GONE);
                                }

                                // A tap on the second container sends {"eventtype":"1"} through
                                // the callback given to showHuoDongArea2.
                                mLinearHuodong2.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        try
                                        {
                                            if(callbackContext != null)
                                            {
                                                final JSONObject _jsonobjQuit = new JSONObject();

                                                _jsonobjQuit.put("eventtype", "1");
                                                callbackContext.success(_jsonobjQuit.toString());
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            else
            {
                // The Glide branch for the second area sizes mImageHuodong2 from the drawable's
                // intrinsic size.
                mImageHuodong2.setVisibility(View.VISIBLE);
                mSvgaHuodong2.clear();
                mSvgaHuodong2.setVisibility(View.GONE);
                GlideUtil.loadBitmap(mActivity, mImageHuodong2, _dealUrl, new GlideUtil.IOnLoadSuccess()
                {
                    @Override
                    public void onsuccess(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
                    {
                        try
                        {
                            mLinearHuodong2.setVisibility(View.VISIBLE);

                            // The entrance guard for the second area is shared between its SVGA
                            // and Glide branches through mBooleanIsHbAnimation2.
                            if(!mBooleanIsHbAnimation2)
                            {
                                mBooleanIsHbAnimation2 = true;
                                YoYo.with(Anim.ZoomInUp.getYoyo()).duration(1500).withListener(new Animator.AnimatorListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation)
                                    {
                                        mBooleanIsHbAnimation2 = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation)
                                    {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation)
                                    {

                                    }
                                }).playOn(mLinearHuodong2);
                            }

                            String _imgw = "0";
                            String _cx = "0";
                            String _cy = "0";
                            String _djs = "0";
                            String _djsbgcolor = "#FF5551";
                            String _anitype = "0";

                            if(_jsonobjItem.has("imgw"))
                            {
                                _imgw = _jsonobjItem.getString("imgw");
                            }
                            if(_jsonobjItem.has("imgcx"))
                            {
                                _cx = _jsonobjItem.getString("imgcx");
                            }
                            if(_jsonobjItem.has("imgcy"))
                            {
                                _cy = _jsonobjItem.getString("imgcy");
                            }
                            if(_jsonobjItem.has("djs"))
                            {
                                _djs = _jsonobjItem.getString("djs");
                            }
                            if(_jsonobjItem.has("djsbgcolor"))
                            {
                                _djsbgcolor = _jsonobjItem.getString("djsbgcolor");
                            }
                            if(_jsonobjItem.has("anitype"))
                            {
                                _anitype = _jsonobjItem.getString("anitype");
                            }

                            // Example: a 300x600 drawable gives rate 0.5, so imgw "0.25" on a
                            // 1080-pixel-wide screen gives 270 wide and 540 tall.
                            int _originHeight = resource.getIntrinsicHeight();
                            int _originWidth = resource.getIntrinsicWidth();
                            float _rate = (_originWidth * 1.0f) / (_originHeight * 1.0f);
                            int _tempX = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_cx));
                            int _tempY = (int) (ScreenUtils.getScreenHeight(mActivity) * Float.parseFloat(_cy));

                            FrameLayout.LayoutParams _layoutparamImageHuodong = (FrameLayout.LayoutParams) mImageHuodong2.getLayoutParams();
                            int _finalWidth = (int) (ScreenUtils.getScreenWidth(mActivity) * Float.parseFloat(_imgw));
                            int _finalHeight = (int) (_finalWidth / _rate);
                            _layoutparamImageHuodong.width = _finalWidth;
                            _layoutparamImageHuodong.height = _finalHeight;
                            mImageHuodong2.setLayoutParams(_layoutparamImageHuodong);

                            RelativeLayout.LayoutParams _layoutParamLinearHuodong = (RelativeLayout.LayoutParams) mLinearHuodong2.getLayoutParams();
                            _layoutParamLinearHuodong.topMargin = _tempY - _finalHeight / 2;
                            _layoutParamLinearHuodong.leftMargin = _tempX - _finalWidth / 2;
                            mLinearHuodong2.setLayoutParams(_layoutParamLinearHuodong);

                            // Any earlier rotation on the second area, from either of its
                            // branches, is stopped before anitype is checked.
                            if(mImageYoYoXhbString2 != null)
                            {
                                mImageYoYoXhbString2.stop();
                                mImageYoYoXhbString2 = null;
                            }
                            if("1".equals(_anitype))
                            {
                                mImageYoYoXhbString2 = YoYo.with(new BaseViewAnimator()
                                {
                                    @Override
                                    protected void prepare(View target)
                                    {
                                        getAnimatorAgent().playTogether
                                                (
                                                        ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 10, -10, 6, -6, 10, -10, 6, -6, 0, 0, 0, 0, 0, 0, 0, 0)
                                                );
                                    }
                                }).duration(3500).repeat(-1).pivot(_finalWidth / 2, _finalHeight / 2).playOn(mImageHuodong2);
                            }

                            //背景
                            if(!TextUtils.isEmpty(_djsbgcolor))
                            {
                                // Same flat background with 4 dp corners, applied to the second
                                // countdown label.
                                GradientDrawable gradientDrawable = new GradientDrawable
                                        (
                                                GradientDrawable.Orientation.BL_TR,
                                                new int[]
                                                        {
                                                                Color.parseColor(_djsbgcolor),
                                                                Color.parseColor(_djsbgcolor)
                                                        }
                                        );
                                int _withdp = ScreenUtils.dp2px(mActivity, 4);
                                gradientDrawable.setCornerRadii(new float[]
                                        {
                                                _withdp,
                                                _withdp,
                                                _withdp,
                                                _withdp,
                                                _withdp,
                                                _withdp,
                                                _withdp,
                                                _withdp
                                        });
                                mTextCut2.setBackground(gradientDrawable);
                            }

                            // The listener is rebound before the count starts, so the end of this
                            // count reports through this call's callback.
                            mTextCut2.reset();
                            mTextCut2.setiOnTimeFinished(new CountdownHDTextView.IOnTimeFinished()
                            {
                                @Override
                                public void onTimeFinish()
                                {
                                    try
                                    {
                                        if(callbackContext != null)
                                        {
                                            final JSONObject _jsonobjQuit = new JSONObject();

                                            _jsonobjQuit.put("eventtype", "0");
                                            callbackContext.success(_jsonobjQuit.toString());
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // A non-integer "djs" throws here and is caught below, leaving the
                            // second container without a new tap listener.
                            int _djsInt = Integer.parseInt(_djs);
                            if(_djsInt > 0)
                            {
                                mTextCut2.setVisibility(View.VISIBLE);
                                mTextCut2.init(_djsInt);
                            }
                            else
                            {
                                mTextCut2.setVisibility(View.GONE);
                            }

                            // Each call to showHuoDongArea2 replaces this tap listener on the
                            // second container.
                            mLinearHuodong2.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    try
                                    {
                                        if(callbackContext != null)
                                        {
                                            final JSONObject _jsonobjQuit = new JSONObject();

                                            _jsonobjQuit.put("eventtype", "1");
                                            callbackContext.success(_jsonobjQuit.toString());
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //隐藏红包
    public void hideIndexSmallHB2()
    {
        // Acts only once initView has set both second-area views. It resets the countdown, drops
        // its finish listener, stops the rotation and hides the area, leaving the first area
        // untouched.
        if(mLinearHuodong2 != null)
        {
            if (mTextCut2 != null)
            {
                mTextCut2.reset();
                // Clearing the listener after reset means a countdown that finishes later sends no
                // "eventtype" "0" report.
                mTextCut2.setiOnTimeFinished(null);
                if (mImageYoYoXhbString2 != null)
                {
                    mImageYoYoXhbString2.stop();
                    mImageYoYoXhbString2 = null;
                }
                mLinearHuodong2.setVisibility(View.GONE);
            }
        }
    }
}

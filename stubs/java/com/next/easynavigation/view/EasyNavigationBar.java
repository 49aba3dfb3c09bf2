// Stand-in for the EasyNavigation library (com.next.easynavigation), which no registry serves: only the
// members this app calls. A vertical bar: a ViewPager over the fragments on top, a row of tabs
// (icon + title) below it.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    private String[] mTitleItems;
    private int[] mNormalIconItems;
    private int[] mSelectIconItems;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_INSIDE;
    // -1: the icon and title are centred in the tab; otherwise they sit at its bottom.
    private int mTabContentRule = -1;
    private float mTabTextSizeSp = 12;
    private int mIconSize;
    private int mSelectIconSize;
    private int mTabContentBottomMargin;
    private int mNavigationHeight;
    private int mNormalTextColor = Color.parseColor("#666666");
    private int mSelectTextColor = Color.parseColor("#333333");
    private boolean mCanScroll;
    private boolean mSmoothScroll;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private FragmentManager mFragmentManager;

    private PagerView mViewPager;
    private LinearLayout mTabLayout;
    private final List<ImageView> mIconViews = new ArrayList<>();
    private final List<TextView> mTextViews = new ArrayList<>();

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIconSize = dp(20);
        mSelectIconSize = mIconSize;
        mNavigationHeight = dp(60);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        mTitleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        mNormalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        mSelectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public EasyNavigationBar setTabContentRule(int tabContentRule) {
        mTabContentRule = tabContentRule;
        return this;
    }

    /** In sp. */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        mTabTextSizeSp = tabTextSize;
        return this;
    }

    /** In dp. */
    public EasyNavigationBar iconSize(int iconSize) {
        mIconSize = dp(iconSize);
        return this;
    }

    /** In dp. */
    public EasyNavigationBar setSelectIconSize(int selectIconSize) {
        mSelectIconSize = dp(selectIconSize);
        return this;
    }

    /** In dp. */
    public EasyNavigationBar setTabContentBottomMargin(int tabContentBottomMargin) {
        mTabContentBottomMargin = dp(tabContentBottomMargin);
        return this;
    }

    /** In px: the app hands in a size it has already converted. */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        mNavigationHeight = navigationHeight;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        mSelectTextColor = selectTextColor;
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        mCanScroll = canScroll;
        return this;
    }

    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        mSmoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    /**
     * Lays out the pager and the tab row. Calling it again rebuilds the tab row and keeps the
     * pager (and its id), so fragments already added under that id are found again.
     */
    public void build() {
        if (mViewPager == null) {
            mViewPager = new PagerView(getContext());
            mViewPager.setId(View.generateViewId());
            addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            mViewPager.setAdapter(new FragmentPagerAdapter(mFragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return mFragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return mFragmentList.size();
                }
            });
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showSelected(position);
                }
            });
            mTabLayout = new LinearLayout(getContext());
            mTabLayout.setOrientation(HORIZONTAL);
            mTabLayout.setBackgroundColor(Color.WHITE);
            addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mNavigationHeight));
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
            mTabLayout.getLayoutParams().height = mNavigationHeight;
            mTabLayout.requestLayout();
        }
        // All pages stay alive, so the tabs keep their state while switching.
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragmentList.size() - 1));
        mViewPager.mCanScroll = mCanScroll;

        mTabLayout.removeAllViews();
        mIconViews.clear();
        mTextViews.clear();
        int count = mTitleItems == null ? 0 : mTitleItems.length;
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            if (mTabContentRule == -1) {
                tab.setGravity(Gravity.CENTER);
            } else {
                tab.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                tab.setPadding(0, 0, 0, mTabContentBottomMargin);
            }
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(mScaleType);
            tab.addView(icon, new LayoutParams(mIconSize, mIconSize));
            TextView text = new TextView(getContext());
            text.setText(mTitleItems[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSizeSp);
            tab.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(position, mSmoothScroll);
                }
            });
            mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mIconViews.add(icon);
            mTextViews.add(text);
        }
        showSelected(mViewPager.getCurrentItem());
    }

    public void selectTab(int position, boolean smoothScroll) {
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCurrentItem(position, smoothScroll);
        // setCurrentItem reports no change when the page is already current.
        showSelected(mViewPager.getCurrentItem());
    }

    public int getCurrentPosition() {
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void showSelected(int position) {
        for (int i = 0; i < mIconViews.size(); i++) {
            boolean selected = i == position;
            ImageView icon = mIconViews.get(i);
            int[] icons = selected ? mSelectIconItems : mNormalIconItems;
            if (icons != null && i < icons.length) {
                icon.setImageResource(icons[i]);
            }
            int size = selected ? mSelectIconSize : mIconSize;
            icon.getLayoutParams().width = size;
            icon.getLayoutParams().height = size;
            icon.requestLayout();
            mTextViews.get(i).setTextColor(selected ? mSelectTextColor : mNormalTextColor);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** A ViewPager that pages by swipe only when canScroll(true) was set. */
    private static class PagerView extends ViewPager {

        private boolean mCanScroll;

        PagerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mCanScroll && super.onTouchEvent(ev);
        }
    }
}

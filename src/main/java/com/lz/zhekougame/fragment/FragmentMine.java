/*
 * Shows the mine tab. Each time it appears, it checks for a version update, refreshes the stored
 * user id and, the first time only, builds the two game-list pages. On later shows it re-signals
 * the current child page instead. It then applies any pending page index from a link and tells the
 * control web page that this tab appeared. A tap on the header opens the personal info page,
 * passing an anti-shake check first. The child pages live in one list shared by reference with the
 * pager adapter.
 */
package com.lz.zhekougame.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.activity.PersonalInfoActivity;
import com.lz.zhekougame.fragment.fragmentmine.BaseFragmentMine;
import com.lz.zhekougame.fragment.fragmentmine.FragmentMine_Playing;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.JsUtils.JsUtil;

import java.util.ArrayList;

/**
 * 我的界面: a header with the avatar and user id that opens the personal info page, and a child
 * pager of my-game lists (0 在玩, 1 已下载).
 */
public class FragmentMine extends BaseLazyFragment {

    private TextView mTextUserid;
    private TabLayout mTabLayout;
    private ViewPager mViewpager;

    /**
     * Cleared on the first onPageVisible so the child pages are built only once.
     */
    private boolean mBooleanFirstShow = true;

    /**
     * Filled only by startInitPages, so it is empty until the first show. Every index check
     * against its size rejects pages before then.
     */
    private ArrayList<BaseFragmentMine> fragments = new ArrayList<>();

    /**
     * Pending page index from a link, -1 when none is pending. Applied on the next show.
     */
    private int mIntWillSelectPage = -1;

    /**
     * Takes the page index as a decimal string ("1" is the installed games). Empty or non-numeric
     * input leaves any earlier pending index unchanged.
     */
    public void setmIntWillSelectPage(String _str) {
        if (TextUtils.isEmpty(_str)) {
            return;
        }
        try {
            // An out-of-range value such as "5" or "-2" is still stored. onPageVisible applies
            // only 0 <= index < page count, so such a value stays pending and is never applied.
            mIntWillSelectPage = Integer.parseInt(_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every click goes through onPageViewClick, where the anti-shake check can drop it.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    public FragmentMine() {

    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        LinearLayout linearUserInfo = view.findViewById(R.id.ll_user_info);
        linearUserInfo.setOnClickListener(mClickListener);
        mTextUserid = view.findViewById(R.id.tv_userid);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewpager = view.findViewById(R.id.viewpager);
    }

    @Override
    protected void onPageVisible() {
        //处理版本更新
        mActivity.versionCheck();
        // The user id can change after a login, so it is refreshed on every show.
        mTextUserid.setText("ID " + SharedPreferencesUtil.getInstance(mActivity).getUserid());
        // Pages are built on the first show only. Later shows reuse them and just re-signal the
        // current child.
        if (mBooleanFirstShow) {
            mBooleanFirstShow = false;
            startInitPages();
        } else {
            // The bound check matters because the pages could have been built without a child at
            // this index.
            int currentItem = mViewpager.getCurrentItem();
            if (currentItem < fragments.size()) {
                // The child is not told it is visible while the host activity reports itself
                // stopped through ismBooleanPageStop.
                if (mActivity != null && !mActivity.ismBooleanPageStop()) {
                    // The child loads only while this tab is the selected one, which it now is.
                    fragments.get(currentItem).setUserVisibleHint(true);
                }
            }
        }
        // A page given by a link is applied once, then cleared.
        if (mIntWillSelectPage >= 0 && mIntWillSelectPage < fragments.size()) {
            // This runs after startInitPages on the first show, so a link that arrives before the
            // tab was ever opened still selects its page; for example, "1" switches to 已下载.
            mViewpager.setCurrentItem(mIntWillSelectPage);
            mIntWillSelectPage = -1;
        }
        // The web control may not exist yet, so the appeared event, carrying this tab's menu id,
        // is sent only when it does.
        if (mActivity.getmWebControl() != null) {
            JsUtil.webLoadJs(mActivity.getmWebControl(), "pageViewDidAppear", IndexActivity.MENU_MINE);
        }
    }

    private void startInitPages() {
        // Titles and fragments are matched by index, so a new page needs an entry in both lists.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("在玩");
        titles.add("已下载");

        // The source is sent to the my-game list request; "1" keeps only installed games.
        fragments.add(new FragmentMine_Playing("0"));
        fragments.add(new FragmentMine_Playing("1"));

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), titles, fragments);
        mViewpager.setAdapter(adapter);
        // With two pages the limit is 1, so both children stay created and keep their state when
        // tabs switch.
        mViewpager.setOffscreenPageLimit(fragments.size() - 1);
        // This comes after setAdapter so the tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewpager);
    }

    private void onPageViewClick(View v) {
        // A true result drops the click as a quick repeat.
        if (mAntiShake.check(v)) {
            return;
        }
        if (v.getId() == R.id.ll_user_info) {
            startActivity(new Intent(mActivity, PersonalInfoActivity.class));
        }
    }

    /**
     * Hands the pager the instances held in the outer list rather than creating new ones in
     * getItem.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;
        private ArrayList<BaseFragmentMine> fragments;

        public MyPagerAdapter(FragmentManager fm, ArrayList<String> titles, ArrayList<BaseFragmentMine> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}

/*
 * Lazily loaded page that lives inside a ViewPager, which itself is one page of a parent pager. It
 * follows the same lifecycle as BaseFragmentIndex: it inflates onLayoutRes(), builds Gson, then
 * runs initView. isPrepared is set in onActivityCreated and cleared in onDestroyView.
 * onPageVisible fires only when the page is visible, prepared, and the activity reports
 * FragmentTuiJian as selected. It also requires that the pager from onViewPager() currently shows
 * belongPosition(). onStart replays the visible hint.
 */
package com.lz.zhekougame.fragment.fragmentindex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.fragment.FragmentTuiJian;

public abstract class BaseFragmentRank extends Fragment {

    /**
     * Assigned in onAttach; while null, visibility skips every page and position check and goes
     * straight to lazyLoad.
     */
    public IndexActivity mActivity;

    public Gson mGson;

    /**
     * Empty and without super, so no fragment state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mActivity == null) {
                lazyLoad();
            } else {
                if (mActivity.isSelectedPage(FragmentTuiJian.class)) {
                    // With no parent pager or a negative position the page never loads through
                    // this path once attached, so subclasses must return both.
                    if (onViewPager() != null && belongPosition() >= 0) {
                        // Only the page at belongPosition in the parent pager loads; siblings kept
                        // alive offscreen stay idle.
                        if (onViewPager().getCurrentItem() == belongPosition()) {
                            lazyLoad();
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(onLayoutRes(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGson = new Gson();
        initView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.getUserVisibleHint()) {
            // Runs the whole visibility chain again, including the parent position check, each
            // time the fragment starts.
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag keeps onPageVisible from touching a destroyed view until
        // onActivityCreated runs again.
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    private boolean isPrepared;

    private void resetState() {
        isPrepared = false;
    }


    protected abstract int onLayoutRes();

    protected abstract void onPageVisible();

    protected abstract void initView(View view);

    /**
     * Parent pager whose current item decides whether this page may load; returning null disables
     * loading.
     */
    protected abstract ViewPager onViewPager();

    /**
     * Index of this page in onViewPager(); must be zero or more to be compared with
     * getCurrentItem().
     */
    protected abstract int belongPosition();

}

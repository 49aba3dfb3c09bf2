/*
 * Base for lazily loaded pages inside IndexActivity. Each page inflates onLayoutRes(), then gets
 * fresh Gson and AntiShake helpers before initView runs. A private isPrepared flag is set in
 * onActivityCreated and cleared in onDestroyView. onPageVisible runs only while that flag is set,
 * the page is marked visible, and either no activity is attached or the activity reports
 * FragmentTuiJian as its selected page. onStart replays the visible hint so the check runs again
 * on every start.
 */
package com.lz.zhekougame.fragment.fragmentindex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.fragment.FragmentTuiJian;
import com.lz.zhekougame.utils.ShakeUtils.AntiShake;

public abstract class BaseFragmentIndex extends Fragment {

    /**
     * Cast from the host in onAttach, so a host other than IndexActivity throws
     * ClassCastException; while null, setUserVisibleHint skips the selected-page check.
     */
    public IndexActivity mActivity;

    public Gson mGson;
    public AntiShake mAntiShake;

    /**
     * The empty body never calls super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * A pager can call this before attach; lazyLoad then returns early because isPrepared is still
     * false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mActivity == null) {
                lazyLoad();
            } else {
                if (mActivity.isSelectedPage(FragmentTuiJian.class)) {
                    lazyLoad();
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
        // Created on every view creation so initView and later callbacks always have them.
        mGson = new Gson();
        mAntiShake = new AntiShake();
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
        // Re-sends the hint so a page that is still visible loads again, for example after the
        // activity returns to the foreground.
        if (this.getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view must pass onActivityCreated again before onPageVisible can fire.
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

    /**
     * Can run many times, once per show or start, so implementations must tolerate repeated calls.
     */
    protected abstract void onPageVisible();

    protected abstract void initView(View view);

}

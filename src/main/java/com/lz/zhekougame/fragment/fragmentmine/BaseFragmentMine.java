/*
 * Defers each subclass's data load until the page is visible and its activity is created.
 * setUserVisibleHint and onStart both lead to lazyLoad, which calls onPageVisible only after
 * onActivityCreated has set isPrepared. onDestroyView clears that flag again. Subclasses supply
 * the layout, wire views in initView (run after mGson and mAntiShake exist) and load data in
 * onPageVisible.
 */
package com.lz.zhekougame.fragment.fragmentmine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.fragment.FragmentMine;
import com.lz.zhekougame.utils.ShakeUtils.AntiShake;

public abstract class BaseFragmentMine extends Fragment {
    public AntiShake mAntiShake;
    public Gson mGson;
    public IndexActivity mActivity;
    private boolean isPrepared;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Before onAttach has cast the host there is no activity to ask, so the selection
            // check is skipped; lazyLoad still blocks the load until isPrepared is set.
            if (mActivity == null) {
                lazyLoad();
                return;
            }

            boolean isSelected = mActivity.isSelectedPage(FragmentMine.class);
            if (isSelected) {
                lazyLoad();
            }
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(onLayoutRes(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not an IndexActivity.
        mActivity = (IndexActivity) getActivity();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView so subclasses can use them there and in every later callback.
        mGson = new Gson();
        mAntiShake = new AntiShake();

        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-runs the visibility path each time the fragment starts, so a page that is already
        // visible reloads when it returns to the screen.
        if (this.getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // With isPrepared false, no load happens until the activity-created callback runs again
        // for a new view.
        resetState();
    }

    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }

        onPageVisible();
    }


    protected abstract int onLayoutRes();


    private void resetState() {
        isPrepared = false;
    }

    protected abstract void initView(View view);

    protected abstract void onPageVisible();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}

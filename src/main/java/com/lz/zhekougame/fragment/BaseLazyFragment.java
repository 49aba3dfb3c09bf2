/*
 * Base for fragments that start their data loading only when the page is both visible to the user
 * and past onActivityCreated. Visibility arrives through setUserVisibleHint and readiness through
 * isPrepared, and lazyLoad needs both. onStart replays a visible hint that came before the
 * fragment was ready, and onDestroyView clears readiness until the view is rebuilt. Subclasses
 * supply the layout, wire their widgets in initView and do their loading in onPageVisible.
 */
package com.lz.zhekougame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.utils.ShakeUtils.AntiShake;

/**
 * 基础fragment
 */
public abstract class BaseLazyFragment extends Fragment {
    public Gson mGson;
    public IndexActivity mActivity;
    public AntiShake mAntiShake; // 防抖类
    private boolean isPrepared;//是否加载完成
    /**
     * Kept across view rebuilds: once inflated, the same view is returned again, yet initView
     * still runs on it each time.
     */
    View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(onLayoutRes(), container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be IndexActivity, otherwise this cast throws ClassCastException.
        mActivity = (IndexActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGson = new Gson();
        mAntiShake = new AntiShake();
        initView(view);
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 界面加载
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    public void onStart() {
        super.onStart();
        // Replays the hint so onPageVisible also fires each time an already visible page restarts.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        resetState();
    }

    /**
     * 懒加载
     */
    private void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        onPageVisible();
    }

    /**
     * 重置状态
     */
    private void resetState() {
        isPrepared = false;
    }


    //获取布局文件id
    protected abstract int onLayoutRes();

    //初始化控件
    protected abstract void initView(View view);

    //当前页面显示
    protected abstract void onPageVisible();
}

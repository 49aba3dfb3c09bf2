/*
 * A click listener base that first lets a subclass intercept the click, then reports a tap
 * statistic, then runs the subclass's onViewClick. The report builds a path
 * "ActivitySimpleName:viewPath" from the view hierarchy. It asks the IndexActivity tracked by
 * AppManager for a TjPointBean matching that path and posts its tjid to the statistics endpoint.
 * The click handler runs whether or not a report is sent.
 */
package com.lz.zhekougame.interfac;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.bean.TjPointBean;
import com.lz.zhekougame.utils.AppManager;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;

import java.util.HashMap;

public abstract class CustClickListener implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        // Returning true skips both the statistic and onViewClick.
        if (interceptViewClick(v)) {
            return;
        }
        uploadTj(v);
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);


    private void uploadTj(View v) {
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        // The path-to-point lookup lives on IndexActivity, so no report is sent while that
        // activity is not tracked, even for clicks in other activities.
        Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
        if (activity == null) {
            return;
        }


        IndexActivity indexActivity = (IndexActivity) activity;
        String viewPath = getViewPath(v);
        TjPointBean tjPointBean = indexActivity.getTjPointBean(viewPath);


        if (tjPointBean == null) {
            return;
        }

        String tjid = tjPointBean.getTjid();
        if (TextUtils.isEmpty(tjid)) {
            return;
        }

        HashMap params = new HashMap();
        params.put("action", "addTapTj");
        params.put("tapid", tjid);
        // No callback is passed, so the response and any failure are ignored.
        HttpUtil.getInstance().postFormRequest(context, "https://api.example//web/webservice/tongji/tongji.ashx", params, "", null);
    }


    private String getViewPath(View v) {
        Activity activity = getActivity(v);
        if (activity == null) {
            return "";
        }
        String id = getViewId(v);
        return activity.getClass().getSimpleName() + ":" + id;
    }

    /**
     * Unwraps the ContextWrapper chain until an Activity is found; a context that is not a wrapper
     * yields null.
     */
    private Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Builds the path by walking up from the view. Each level prepends "/ClassName[index]". The
     * walk stops with a bare class name once the current view's parent is the content frame.
     * Example: the second Button in a LinearLayout placed directly in content gives
     * "LinearLayout/Button[1]".
     */
    private String getViewId(View v) {
        ViewGroup viewParent;
        StringBuilder sb = new StringBuilder();

        ViewParent parent = v.getParent();
        while (parent != null) {
            if (parent instanceof ViewGroup) {
                viewParent = (ViewGroup) parent;

                // 如果是最后一层
                ViewGroup decorView = (ViewGroup) v.getParent();
                if (decorView.getId() == android.R.id.content) {
                    sb.insert(0, v.getClass().getSimpleName());
                    break;
                }

            } else {
                // A parent that is not a ViewGroup ends the walk, so a view outside the content
                // frame gives a path that starts with "/".
                break;
            }
            int childIndex = getChildIndex(viewParent, v);
            sb.insert(0, "/" + v.getClass().getSimpleName() + "[" + (childIndex == -1 ? "-" : childIndex) + "]");
            v = viewParent;

            parent = viewParent.getParent();
        }
        return sb.toString();
    }

    private int getChildIndex(ViewGroup parent, View child) {
        if (parent == null || child == null) {
            return -1;
        }

        // Only siblings of the same class are counted, so the index is a rank among them; with
        // children TextView, Button, TextView, the second TextView gets 1.
        String className = child.getClass().getName();

        int index = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view.getClass().getName().equals(className)) {
                if (view == child) {
                    return index;
                }
                index++;
            }
        }

        // 没有在父容器中找到子view
        return -1;
    }


    /**
     * 拦截点击事件
     *
     * @return true：拦截，不往后走  false：不拦截，正常流程
     */
    protected boolean interceptViewClick(View v) {
        return false;
    }
}

/*
 * Shows the user's game list for one source in a recycler, with a no-data scroll view shown in its
 * place when the list is empty. Each time the base class reports the page visible, a call to
 * getListData is posted to the main thread after 200 ms. getListData posts a form request carrying
 * the source and refills mListData, the list MineGameAdapter also holds. For source "1" only
 * entries whose decoded package name is installed are kept. mBooleanIsGetListData blocks
 * overlapping requests and is cleared by each response.
 */
package com.lz.zhekougame.fragment.fragmentmine;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lz.zhekougame.R;
import com.lz.zhekougame.adapter.MineGameAdapter;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.IndexRankBean;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

public class FragmentMine_Playing extends BaseFragmentMine {


    private RecyclerView mRecycler;
    private List<AdBean> mListData;
    private MineGameAdapter mAdapter;
    /**
     * Read back from the arguments in initView, so it survives the system recreating the page
     * through the empty constructor.
     */
    private String mStringSource;
    /**
     * True while a request is in flight; getListData returns at once while it is set.
     */
    private boolean mBooleanIsGetListData;
    private NestedScrollView mScrollNoData;
    /**
     * Bound to the main looper so the delayed load, and the view changes in its response, run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The system recreates the page through this one; the source comes back in the arguments.
     */
    public FragmentMine_Playing() {
    }

    public FragmentMine_Playing(String source) {
        mStringSource = source;
        Bundle arguments = new Bundle();
        arguments.putString("source", source);
        setArguments(arguments);
    }

    @Override
    protected int onLayoutRes() {
        return R.layout.fragment_mine_playing;
    }

    @Override
    protected void onPageVisible() {
        // Nothing cancels this post, so every visibility event queues one call; a repeat is
        // dropped only while an earlier request is still open.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getListData();
            }
        }, 200);

    }

    @Override
    protected void initView(View view) {
        // Replaces any value from the constructor with the stored argument, the only copy present
        // after the system recreates the page.
        mStringSource = getArguments().getString("source");
        mScrollNoData = view.findViewById(R.id.scrollview_no_data);
        mRecycler = view.findViewById(R.id.recyclerview);
        mRecycler.setLayoutManager(new LinearLayoutManager(mActivity));


        mListData = new ArrayList<>();
        mAdapter = new MineGameAdapter(mActivity, R.layout.item_mine_game, mListData);
        mRecycler.setAdapter(mAdapter);

        // The no-data view shows until a successful response fills the list.
        mScrollNoData.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.GONE);
    }


    public void getListData() {
        if (mBooleanIsGetListData) {
            return;
        }

        // With no source, no request is sent and the no-data view stays.
        if (TextUtils.isEmpty(mStringSource)) {
            return;
        }

        // Set before the request is sent and cleared in both the success and failure callbacks.
        mBooleanIsGetListData = true;

        HashMap map = new HashMap();
        map.put("action", "getadlist_mylist");
        map.put("source", mStringSource);


        HttpUtil.getInstance().postFormRequest(mActivity, "https://api.example//webservice/appad/adlist.ashx", map, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String string) throws Exception {
                // A status of 0 means success; any other status hands the raw body to
                // RequestFailStausUtil and leaves the list untouched.
                IndexRankBean indexRankBean = mGson.fromJson(string, IndexRankBean.class);
                int status = indexRankBean.getStatus();
                if (status == 0) {
                    List<AdBean> data = indexRankBean.getData();

                    // Cleared before filling, so a reload replaces the rows rather than adding to
                    // them, and an empty response empties the list.
                    mListData.clear();
                    if (data != null && data.size() > 0) {

                        if ("1".equals(mStringSource)) {
                            // only keep games that are installed on the device
                            PackageManager packageManager = mActivity.getPackageManager();
                            for (AdBean adBean : data) {
                                String pagename = adBean.getPagename();
                                if (TextUtils.isEmpty(pagename)) {
                                    continue;
                                }
                                // The package name arrives URL-encoded and is decoded before the
                                // installed-app lookup.
                                pagename = URLDecoder.decode(pagename);
                                PackageInfo packageInfo = null;
                                if (packageManager != null) {
                                    try {
                                        // An uninstalled package throws NameNotFoundException,
                                        // which is caught and leaves packageInfo null, so the
                                        // entry is dropped; of three entries with one not
                                        // installed, two are shown.
                                        packageInfo = packageManager.getPackageInfo(pagename, 0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                boolean installationApp = packageInfo != null;
                                if (installationApp) {
                                    mListData.add(adBean);
                                }
                            }
                        } else {
                            mListData.addAll(data);
                        }


                        // Visibility is chosen on the filtered list, because source "1" can end up
                        // empty even when the server returned entries.
                        if (mListData.size() > 0) {
                            mRecycler.setVisibility(View.VISIBLE);
                            mScrollNoData.setVisibility(View.GONE);
                        } else {
                            mRecycler.setVisibility(View.GONE);
                            mScrollNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mRecycler.setVisibility(View.GONE);
                        mScrollNoData.setVisibility(View.VISIBLE);
                    }

                    // The adapter holds this same list instance, so notifying after changing it in
                    // place redraws the rows.
                    mAdapter.notifyDataSetChanged();


                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(mActivity, string);
                }
                mBooleanIsGetListData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // On a network failure the list and views stay as they were; only the flag is
                // cleared, so the next visibility event can retry.
                mBooleanIsGetListData = false;
            }

        });
    }


}

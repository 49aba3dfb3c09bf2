/*
 * Runs a search screen over one ad-list endpoint, sending a different "action" form value for each
 * of three requests. On create it builds the views and requests the hot-tag list and the
 * recommendation grid. Typing switches between the tag panel and the result list. A search starts
 * from the keyboard's search key, the result button or a tapped tag, and startSearch posts the
 * trimmed word. Its results replace the contents of the shared mListData behind the adapter, or
 * getListWhenEmpty shows the empty view. Each successful search moves its word to the front of a
 * comma-separated history in SharedPreferencesUtil. History tags are drawn only after the hot-tag
 * request succeeds or after a successful search.
 */
package com.lz.zhekougame.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lz.zhekougame.R;
import com.lz.zhekougame.adapter.SearchTaskAdapter;
import com.lz.zhekougame.bean.AdBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.IndexRankBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.ToastUtils;
import com.lz.zhekougame.view.FitSizeTextView;
import com.lz.zhekougame.view.FlowLayout;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * mGson and mAntiShake are used below but not declared in this class, so they come from
 * BaseActivity. The async callbacks below read and write the view fields, so every field must be
 * set by initView before initData sends a request.
 */
public class SearchTaskActivity extends BaseActivity {

    //搜索内容
    private EditText mEditSearch;
    //查询结果和取消按钮
    private TextView mTextSearchResult;
    //热榜
    private FlowLayout mFlowlayoutHot;
    //历史搜索
    private FlowLayout mFlowLayoutHistory;
    /**
     * Holds both the hot-tag and history panels; it starts GONE and becomes visible when hot tags
     * arrive or the input turns blank, and is hidden whenever a result or empty state is shown.
     */
    private ScrollView mScrollTagsWhole;
    /**
     * Result area holding the list and the empty view; it is toggled opposite to mScrollTagsWhole.
     */
    private FrameLayout mFrameListWhole;
    private RecyclerView mRecyclerView;
    /**
     * The adapter keeps the mListData instance passed at construction, so results are changed in
     * place with clear/addAll plus notifyDataSetChanged; reassigning mListData would leave the
     * adapter showing the old list.
     */
    private SearchTaskAdapter mAdapter;
    //搜索结果为空列表
    private LinearLayout mLinearEmpty;
    //搜索数据
    private List<AdBean> mListData;
    //历史搜索布局
    private LinearLayout mLinearHistory;
    //清除历史搜索
    private ImageView mImageClearHistory;
    //清除输入框
    private FrameLayout mFrameClearEdit;
    /**
     * Last submitted trimmed word. Response callbacks read this field when they run rather than
     * their own captured word, so it holds whichever search started most recently.
     */
    private String mStringEditSearch;
    //为你推荐区域及底部广告容器
    private LinearLayout mLinearTuiJianArea, mLinearTuiJianAdContainer;
    /**
     * Fetched lazily on the first hiddensoftkeyboard call and reused afterwards.
     */
    private InputMethodManager mInputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_search_task);
        initView();
        // Runs after initView because the request callbacks touch the view fields assigned there.
        initData();
    }

    private void initView() {
        // Makes the status bar translucent and passes true for its font color, so content is laid
        // out under the bar.
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(mClickListener);

        //热榜
        mFlowlayoutHot = findViewById(R.id.fl_search_hot_tag);
        // Both flow layouts get the same value of 4 through setmIntMaxRows.
        mFlowlayoutHot.setmIntMaxRows(4);
        //历史搜索
        mFlowLayoutHistory = findViewById(R.id.fl_search_history_tag);
        mFlowLayoutHistory.setmIntMaxRows(4);
        mLinearHistory = findViewById(R.id.ll_search_history);
        // History stays hidden until setHistoryData finds a non-empty saved string.
        mLinearHistory.setVisibility(View.GONE);
        //取消和可搜索按钮
        mTextSearchResult = findViewById(R.id.tv_search_result);
        mTextSearchResult.setOnClickListener(mClickListener);
        //搜索
        mEditSearch = findViewById(R.id.et_search_activity);
        //热榜和搜索热词的scrolview
        mScrollTagsWhole = findViewById(R.id.scrollview_searchtag_whole);
        // Hidden until the hot-tag request returns at least one ad, so a failed request leaves the
        // area empty.
        mScrollTagsWhole.setVisibility(View.GONE);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollTagsWhole);
        mFrameListWhole = findViewById(R.id.fl_search_list);
        mImageClearHistory = findViewById(R.id.iv_clear_history);
        mImageClearHistory.setOnClickListener(mClickListener);
        mFrameClearEdit = findViewById(R.id.fl_search_clear_edit);
        mFrameClearEdit.setOnClickListener(mClickListener);
        //为你推荐，底部区域及底部区域中的广告容器
        mLinearTuiJianArea = findViewById(R.id.ll_tuijian_area);
        mLinearTuiJianAdContainer = findViewById(R.id.ll_tuijian_ad_container);

        //下面是list部分
        mLinearEmpty = findViewById(R.id.ll_empty);
        mRecyclerView = findViewById(R.id.recyclerview_search_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListData = new ArrayList<>();
        // The adapter receives the same list instance that the search callback later clears and
        // refills.
        mAdapter = new SearchTaskAdapter(this, R.layout.item_search, mListData);
        mRecyclerView.setAdapter(mAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or whitespace-only input, for example "   ", brings back the tag panel and
                // hides the result area and clear button. Non-blank input only shows the clear
                // button; results change only when a search runs.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    mScrollTagsWhole.setVisibility(View.VISIBLE);
                    mFrameListWhole.setVisibility(View.GONE);
                    mFrameClearEdit.setVisibility(View.GONE);
                } else {
                    mFrameClearEdit.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The second parameter is the IME action id despite its name. Only IME_ACTION_SEARCH is
        // consumed (returns true); other actions return false so the default editor handling still
        // runs.
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The keyboard is hidden right away on the search key; the success and
                        // empty paths hide it again when the response arrives.
                        hiddensoftkeyboard();
                        startSearch();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * 收起键盘
     */
    private void hiddensoftkeyboard() {
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // HIDE_NOT_ALWAYS asks the input method to close unless it was shown explicitly by the
        // user.
        mInputManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initData() {
        //热榜数据
        getHotTagData();
        //为你推荐的广告数据
        getTuiJianData();
    }

    /**
     * 获取底部为你推荐的广告数据
     */
    private void getTuiJianData() {
        final HashMap<String, String> params = new HashMap<>();
        // Selects the recommendation list; the same URL is used with "getadlist_schhot" for hot
        // tags and "get_adlist_search" for searches.
        params.put("action", "getadlist_com");
        HttpUtil.getInstance().postFormRequest(this, "https://app.host.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // Parsed straight into IndexRankBean; status 0 is success and any other status
                // goes to RequestFailStausUtil.
                IndexRankBean indexRankBean = mGson.fromJson(result, IndexRankBean.class);
                if (indexRankBean.getStatus() == 0) {
                    List<AdBean> data = indexRankBean.getData();
                    // A null or empty list hides the whole recommendation section.
                    if (data == null || data.size() <= 0) {
                        mLinearTuiJianArea.setVisibility(View.GONE);
                    } else {
                        mLinearTuiJianArea.setVisibility(View.VISIBLE);
                        //总数据循环---每个item显示4个
                        int iviewCount = mLinearTuiJianAdContainer.getChildCount();
                        if (iviewCount > 0) {
                            //这里先要清空一下，然后再做其他操作
                            for (int j = 0; j < iviewCount; j++) {
                                mLinearTuiJianAdContainer.getChildAt(j).setVisibility(View.GONE);
                            }
                        }
                        // Each row holds 4 ads, so the row count is the ceiling of size/4. For
                        // example, 10 ads give ceil(2.5) = 3 rows. The float multiply matters:
                        // integer 10/4 would give 2 rows and drop the last two ads.
                        int foreachTime = (int) Math.ceil(data.size() * 1.0f / 4);
                        for (int i = 0; i < foreachTime; i++) {
                            //先找到每个item的根view
                            View child;
                            //如果这次的i值小于原来的个数，我们直接拿出来用即可
                            if (i < iviewCount) {
                                child = mLinearTuiJianAdContainer.getChildAt(i);
                            } else {
                                child = View.inflate(SearchTaskActivity.this, R.layout.view_index_tuijian_grid_item, null);
                                mLinearTuiJianAdContainer.addView(child);
                            }
                            // A reused row was hidden by the loop above, so it must be shown
                            // again.
                            child.setVisibility(View.VISIBLE);

                            // Slot views are looked up by id on every pass because the row may be
                            // new or reused.
                            LinearLayout linearAd1 = child.findViewById(R.id.ll_ad1);
                            ImageView imageAd1 = child.findViewById(R.id.iv_ad1);
                            TextView tvName1 = child.findViewById(R.id.tv_adname1);
                            TextView tvTag1 = child.findViewById(R.id.tv_adtag1);
                            LinearLayout linearAd2 = child.findViewById(R.id.ll_ad2);
                            ImageView imageAd2 = child.findViewById(R.id.iv_ad2);
                            TextView tvName2 = child.findViewById(R.id.tv_adname2);
                            TextView tvTag2 = child.findViewById(R.id.tv_adtag2);
                            LinearLayout linearAd3 = child.findViewById(R.id.ll_ad3);
                            ImageView imageAd3 = child.findViewById(R.id.iv_ad3);
                            TextView tvName3 = child.findViewById(R.id.tv_adname3);
                            TextView tvTag3 = child.findViewById(R.id.tv_adtag3);
                            LinearLayout linearAd4 = child.findViewById(R.id.ll_ad4);
                            ImageView imageAd4 = child.findViewById(R.id.iv_ad4);
                            TextView tvName4 = child.findViewById(R.id.tv_adname4);
                            TextView tvTag4 = child.findViewById(R.id.tv_adtag4);

                            // Index of this row's first ad. Row 2 starts at 8 and covers slots 8
                            // to 11, and each slot checks its own index against the list size.
                            int forTime = i * 4;
                            //1
                            if (forTime < data.size()) {
                                linearAd1.setVisibility(View.VISIBLE);
                                AdBean adBean = data.get(forTime);
                                String imgurl = adBean.getImgurl();
                                if (!TextUtils.isEmpty(imgurl)) {
                                    // Image URLs arrive URL-encoded and are decoded before
                                    // loading. Both size arguments to loadRoundBitmap go through
                                    // getFitScreenSizeDp2Px.
                                    GlideUtil.loadRoundBitmap(SearchTaskActivity.this, imageAd1, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 14), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 66));
                                }
                                String adname = adBean.getAdname();
                                if (!TextUtils.isEmpty(adname)) {
                                    // Name and tag are URL-decoded and then rendered as HTML. An
                                    // empty value sets "" so a reused row does not keep the
                                    // previous ad's text.
                                    tvName1.setText(Html.fromHtml(URLDecoder.decode(adname)));
                                } else {
                                    tvName1.setText("");
                                }
                                String tname = adBean.getTname();
                                if (!TextUtils.isEmpty(tname)) {
                                    tvTag1.setText(Html.fromHtml(URLDecoder.decode(tname)));
                                } else {
                                    tvTag1.setText("");
                                }
                                //点击事件
                                final String click = adBean.getClick();
                                linearAd1.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }
                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(SearchTaskActivity.this, clickBean);
                                    }
                                });
                            } else {
                                // A slot past the end of the list loses its listener and becomes
                                // INVISIBLE rather than GONE. It keeps its space, so the remaining
                                // slots of a partial row stay in their grid positions.
                                linearAd1.setOnClickListener(null);
                                linearAd1.setVisibility(View.INVISIBLE);
                            }
                            //2
                            if ((forTime + 1) < data.size()) {
                                linearAd2.setVisibility(View.VISIBLE);
                                AdBean adBean = data.get(forTime + 1);
                                String imgurl = adBean.getImgurl();
                                if (!TextUtils.isEmpty(imgurl)) {
                                    GlideUtil.loadRoundBitmap(SearchTaskActivity.this, imageAd2, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 14), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 66));
                                }
                                String adname = adBean.getAdname();
                                if (!TextUtils.isEmpty(adname)) {
                                    tvName2.setText(Html.fromHtml(URLDecoder.decode(adname)));
                                } else {
                                    tvName2.setText("");
                                }
                                String tname = adBean.getTname();
                                if (!TextUtils.isEmpty(tname)) {
                                    tvTag2.setText(Html.fromHtml(URLDecoder.decode(tname)));
                                } else {
                                    tvTag2.setText("");
                                }
                                //点击事件
                                final String click = adBean.getClick();
                                linearAd2.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }
                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(SearchTaskActivity.this, clickBean);
                                    }
                                });
                            } else {
                                linearAd2.setOnClickListener(null);
                                linearAd2.setVisibility(View.INVISIBLE);
                            }
                            //3
                            if ((forTime + 2) < data.size()) {
                                linearAd3.setVisibility(View.VISIBLE);
                                AdBean adBean = data.get(forTime + 2);
                                String imgurl = adBean.getImgurl();
                                if (!TextUtils.isEmpty(imgurl)) {
                                    GlideUtil.loadRoundBitmap(SearchTaskActivity.this, imageAd3, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 14), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 66));
                                }
                                String adname = adBean.getAdname();
                                if (!TextUtils.isEmpty(adname)) {
                                    tvName3.setText(Html.fromHtml(URLDecoder.decode(adname)));
                                } else {
                                    tvName3.setText("");
                                }
                                String tname = adBean.getTname();
                                if (!TextUtils.isEmpty(tname)) {
                                    tvTag3.setText(Html.fromHtml(URLDecoder.decode(tname)));
                                } else {
                                    tvTag3.setText("");
                                }
                                //点击事件
                                final String click = adBean.getClick();
                                linearAd3.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }
                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(SearchTaskActivity.this, clickBean);
                                    }
                                });
                            } else {
                                linearAd3.setOnClickListener(null);
                                linearAd3.setVisibility(View.INVISIBLE);
                            }
                            //4
                            if ((forTime + 3) < data.size()) {
                                linearAd4.setVisibility(View.VISIBLE);
                                AdBean adBean = data.get(forTime + 3);
                                String imgurl = adBean.getImgurl();
                                if (!TextUtils.isEmpty(imgurl)) {
                                    GlideUtil.loadRoundBitmap(SearchTaskActivity.this, imageAd4, URLDecoder.decode(imgurl), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 14), ScreenUtils.getFitScreenSizeDp2Px(SearchTaskActivity.this, 66));
                                }
                                String adname = adBean.getAdname();
                                if (!TextUtils.isEmpty(adname)) {
                                    tvName4.setText(Html.fromHtml(URLDecoder.decode(adname)));
                                } else {
                                    tvName4.setText("");
                                }
                                String tname = adBean.getTname();
                                if (!TextUtils.isEmpty(tname)) {
                                    tvTag4.setText(Html.fromHtml(URLDecoder.decode(tname)));
                                } else {
                                    tvTag4.setText("");
                                }
                                //点击事件
                                final String click = adBean.getClick();
                                linearAd4.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }
                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(SearchTaskActivity.this, clickBean);
                                    }
                                });
                            } else {
                                linearAd4.setOnClickListener(null);
                                linearAd4.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // A non-zero status leaves the section as it was and lets RequestFailStausUtil
                    // handle the response body.
                    RequestFailStausUtil.handlerRequestErrorStatus(SearchTaskActivity.this, result);
                }
            }

            // On a network failure the section keeps its current visibility and contents.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 获取热榜数据
     */
    private void getHotTagData() {
        final HashMap<String, String> params = new HashMap<>();
        params.put("action", "getadlist_schhot");
        HttpUtil.getInstance().postFormRequest(this, "https://app.host.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // All parsing is inside this try and any exception is swallowed, so bad data
                // leaves the tag panel hidden and history not drawn.
                try {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Status is compared as the string "0"; org.json getString also returns a
                    // numeric value in string form.
                    if ("0".equals(jsonObject.getString("status"))) {
                        String data = jsonObject.getString("data");
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // The TypeToken keeps the generic type so Gson builds a List of AdBean
                        // rather than raw maps.
                        List<AdBean> adBeanList = mGson.fromJson(data, new TypeToken<List<AdBean>>() {
                        }.getType());
                        if (adBeanList == null || adBeanList.size() == 0) {
                            return;
                        }
                        // The panel is shown only once there is at least one hot tag to put in it.
                        mScrollTagsWhole.setVisibility(View.VISIBLE);
                        // setHotTagData appends to the flow layout without clearing it, and it is
                        // only called from here, once per screen.
                        setHotTagData(adBeanList);
                        //请求完热搜之后，再展示历史搜索
                        setHistoryData();
                    } else {
                        RequestFailStausUtil.handlerRequestErrorStatus(SearchTaskActivity.this, result);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * 设置历史搜索
     */
    private void setHistoryData() {
        // The stored value is a comma-separated list of words, newest first, written by
        // startSearch and emptied by clearHistory.
        String tasksearchhistory = SharedPreferencesUtil.getInstance(this).getTasksearchhistory();
        if (TextUtils.isEmpty(tasksearchhistory)) {
            return;
        }
        mLinearHistory.setVisibility(View.VISIBLE);
        // Old tags are removed first so redrawing after each search does not duplicate entries.
        mFlowLayoutHistory.removeAllViews();
        // Splitting "b,a" gives two tags, "b" then "a"; a word that itself contains a comma comes
        // back as separate tags.
        String[] split = tasksearchhistory.split(",");
        for (int i = 0; i < split.length; i++) {
            final String text = split[i];
            FitSizeTextView fitSizeTextView = new FitSizeTextView(this);
            // Each tag is 32dp tall with 8dp top and 10dp right margins, and the same styling is
            // used for hot tags.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = ScreenUtils.dp2px(this, 32);
            params.gravity = Gravity.CENTER;
            params.topMargin = ScreenUtils.dp2px(this, 8);
            params.rightMargin = ScreenUtils.dp2px(this, 10);
            fitSizeTextView.setLayoutParams(params);
            fitSizeTextView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 16));
            fitSizeTextView.setBackgroundColor(Color.parseColor("#f6f7f9"));
            fitSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            fitSizeTextView.setPadding(ScreenUtils.dp2px(this, 10), 0, ScreenUtils.dp2px(this, 10), 0);
            fitSizeTextView.setText(text);
            fitSizeTextView.setGravity(Gravity.CENTER);
            fitSizeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a history tag searches its exact stored text.
                    onTagClick(text);
                }
            });
            mFlowLayoutHistory.addView(fitSizeTextView);
        }
    }

    /**
     * Adds one tag per ad. Null entries and entries with an empty adname are skipped, so the tag
     * count can be lower than the list size.
     */
    private void setHotTagData(List<AdBean> adBeanList) {
        if (adBeanList == null) {
            return;
        }
        for (int i = 0; i < adBeanList.size(); i++) {
            AdBean adBean = adBeanList.get(i);
            if (adBean == null) {
                continue;
            }
            String adname = adBean.getAdname();
            if (TextUtils.isEmpty(adname)) {
                continue;
            }

            // The decoded name is both the label and the search word; startSearch URL-encodes it
            // again before sending.
            final String finalTag = URLDecoder.decode(adname);
            FitSizeTextView fitSizeTextView = new FitSizeTextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = ScreenUtils.dp2px(this, 32);
            params.gravity = Gravity.CENTER;
            params.topMargin = ScreenUtils.dp2px(this, 8);
            params.rightMargin = ScreenUtils.dp2px(this, 10);
            fitSizeTextView.setLayoutParams(params);
            fitSizeTextView.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 16));
            fitSizeTextView.setBackgroundColor(Color.parseColor("#f6f7f9"));
            fitSizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            fitSizeTextView.setPadding(ScreenUtils.dp2px(this, 10), 0, ScreenUtils.dp2px(this, 10), 0);
            fitSizeTextView.setText(finalTag);
            fitSizeTextView.setGravity(Gravity.CENTER);
            fitSizeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(finalTag);
                }
            });
            mFlowlayoutHot.addView(fitSizeTextView);
        }
    }

    /**
     * 标签点击事件
     */
    private void onTagClick(String text) {
        // Empty text is ignored so a tap cannot send an empty search.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Setting the text fires the TextWatcher first (showing the clear button) and also gives
        // startSearch its input, which reads it back from the field.
        mEditSearch.setText(text);
        startSearch();
    }

    /**
     * One listener is shared by the back arrow, result button, clear-history icon and clear-input
     * frame, and onPageViewClick chooses the action by view id.
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            onPageViewClick(view);
        }
    };

    private void onPageViewClick(View view) {
        // When mAntiShake.check returns true for the view, the click is dropped.
        if (mAntiShake.check(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_result:
                //查询结果
                startSearch();
                break;
            case R.id.iv_clear_history:
                //清除历史数据
                clearHistory();
                break;
            case R.id.fl_search_clear_edit:
                //清除搜索文字
                mEditSearch.setText("");
                break;
        }
    }

    /**
     * 清除历史数据
     */
    private void clearHistory() {
        // History is stored as an empty string, which setHistoryData treats as having no history.
        SharedPreferencesUtil.getInstance(this).setTaskSearchHistory("");
        mFlowLayoutHistory.removeAllViews();
        mLinearHistory.setVisibility(View.GONE);
    }

    /**
     * 开始搜索
     */
    private void startSearch() {
        // Moves the caret to the end, which matters after a tag tap has replaced the text.
        mEditSearch.setSelection(mEditSearch.getText().length());
        // Trimmed before the check, so whitespace-only input shows the toast and sends no request.
        final String searchText = mEditSearch.getText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            ToastUtils.showShortToast("搜索不能为空");
            return;
        }
        // Stored in the field so the response callback can pass it to getListWhenEmpty.
        mStringEditSearch = searchText;
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "get_adlist_search");
        // The word is URL-encoded before being put in the form, matching the URL-decoding applied
        // to text fields in responses.
        params.put("searchword", URLEncoder.encode(mStringEditSearch));
        HttpUtil.getInstance().postFormRequest(this, "https://app.host.example//webservice/appad/adlist.ashx", params, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // An empty body changes nothing on screen.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    if ("0".equals(status)) {
                        String data = jsonObject.getString("data");
                        // A success status with empty data is shown as the empty state.
                        if (TextUtils.isEmpty(data)) {
                            getListWhenEmpty(mStringEditSearch);
                            return;
                        }
                        List<AdBean> searchAdList = mGson.fromJson(data, new TypeToken<List<AdBean>>() {
                        }.getType());
                        if (searchAdList == null || searchAdList.size() == 0) {
                            getListWhenEmpty(mStringEditSearch);
                            return;
                        }
                        // Success path: hide the empty view and keyboard, then swap the tag panel
                        // for the result list.
                        mLinearEmpty.setVisibility(View.GONE);
                        //收起键盘
                        hiddensoftkeyboard();
                        mScrollTagsWhole.setVisibility(View.GONE);
                        mFrameListWhole.setVisibility(View.VISIBLE);
                        // Contents are replaced in place because the adapter holds this same list
                        // instance.
                        mListData.clear();
                        mListData.addAll(searchAdList);
                        mAdapter.notifyDataSetChanged();

                        // The new word goes first and equal older entries are dropped, with no
                        // limit on length. For example, history "b,a,c" plus a search for "a"
                        // becomes "a,b,c", and an empty history simply becomes "a".
                        String tasksearchhistory = SharedPreferencesUtil.getInstance(SearchTaskActivity.this).getTasksearchhistory();
                        //如果是历史记录为空，直接添加即可，如果不为空，有这条，删除这条记录，没这条直接添加在前面
                        if (TextUtils.isEmpty(tasksearchhistory)) {
                            SharedPreferencesUtil.getInstance(SearchTaskActivity.this).setTaskSearchHistory(searchText);
                        } else {
                            String[] split = tasksearchhistory.split(",");
                            String add = searchText;
                            for (int i = 0; i < split.length; i++) {
                                // Matching is exact and case-sensitive against the trimmed word.
                                if (!searchText.equals(split[i])) {
                                    add = add + "," + split[i];
                                }
                            }
                            SharedPreferencesUtil.getInstance(SearchTaskActivity.this).setTaskSearchHistory(add);
                        }
                        // Redraws the history panel so the new order shows on the next return to
                        // the tag panel.
                        setHistoryData();
                    } else if ("-8".equals(status) || "-9".equals(status)) {
                        RequestFailStausUtil.handlerRequestErrorStatus(SearchTaskActivity.this, result);
                    } else {
                        getListWhenEmpty(mStringEditSearch);
                    }
                } catch (Exception e) {
                    // JSON or Gson parse errors fall back to the empty state instead of leaving
                    // old results on screen.
                    getListWhenEmpty(mStringEditSearch);
                }
            }

            // On a network failure the previous results or tag panel stay as they are.
            @Override
            public void requestFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Shows the no-results state: the keyboard and tag panel are hidden, and the result area shows
     * an emptied list with the empty view on top.
     */
    private void getListWhenEmpty(String searchText) {
        hiddensoftkeyboard();
        mScrollTagsWhole.setVisibility(View.GONE);
        mFrameListWhole.setVisibility(View.VISIBLE);
        // Old results are cleared so they do not remain in the list behind the empty view.
        mListData.clear();
        mAdapter.notifyDataSetChanged();
        mLinearEmpty.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows the detail page of one item, picked by the "adid" intent extra, and handles its download,
 * follow, reward-claim and countdown actions. Each action is a form post to one endpoint with a
 * different "action" value. initView binds views and listeners once; onResume and pull-to-refresh
 * call getAdData, which parses the reply into TaskDetailBean and rebuilds every section, reusing
 * the child views each container already holds and hiding the rest. Welfare tabs feed
 * selectTasksDetail, whose claim buttons call startGetAward, and the download button passes
 * through checkDownload before FileDownLoadUtil starts a download that reports back through the
 * DownloadStatus callbacks. Boolean flags stop each kind of request from overlapping itself, and a
 * main-looper Handler drives a one-second countdown that finish and onDestroy clear.
 */
package com.lz.zhekougame.activity;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.adapter.TaskDetailTopPicAdapter;
import com.lz.zhekougame.bean.CheckDownloadBean;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.TaskDetailBean;
import com.lz.zhekougame.interfac.CustClickListener;
import com.lz.zhekougame.interfac.IOnBtnClick;
import com.lz.zhekougame.interfac.IOnSuccess;
import com.lz.zhekougame.utils.ApkFile;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.CheckDeviceidUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.FileDownLoad.DownloadStatus;
import com.lz.zhekougame.utils.FileDownLoad.FileDownLoadUtil;
import com.lz.zhekougame.utils.FileDownLoad.ZksyAdDownListener;
import com.lz.zhekougame.utils.FileDownLoad.ZksyAdDownListenerManager;
import com.lz.zhekougame.utils.FloatShowUtil;
import com.lz.zhekougame.utils.GlideUtils.GlideUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.utils.JsonUtil;
import com.lz.zhekougame.utils.LayoutParamsUtil;
import com.lz.zhekougame.utils.RequestFailStausUtil;
import com.lz.zhekougame.utils.ScreenUtils;
import com.lz.zhekougame.utils.StatusBarUtil.StatusBarUtils;
import com.lz.zhekougame.utils.TimeFormatUtil;
import com.lz.zhekougame.utils.ToastUtils;
import com.lz.zhekougame.view.FitSizeTextView;
import com.lz.zhekougame.view.FlowLayout;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 福利-任务详情
 */
public class TaskDetailActivity extends BaseActivity implements DownloadStatus{

    /**
     * Every request in this class goes to this one address; the "action" form field (get_info,
     * adaward, set_adfollow, btnclick_check, appdown_report) selects what the server does, and
     * "adid" always names the current item.
     */
    private static final String ADINFO_URL = "https://service.example//webservice/appad/adinfo.ashx";

    private ImageView mImageBack;//返回
    private LinearLayout mLinearTitleBg;
    private TextView mTextTitle;


    private LinearLayout mLinearTopBannerZhanWeiTitleArea;//顶部有banner时显示的占位标题区域
    private LinearLayout mLinearTopTitleHasBannerArea;//顶部无banner时用这个显示,没banner的情况，这个区域是不设置滑动效果的固定显示的区域

    private NestedScrollView mScrollView;//任务详情外层窗口
    /**
     * Set in getAdData from the screen width, or from gameimgwh when that holds two positive
     * numbers; it becomes the picture container's height and is handed to the adapter with the
     * width below.
     */
    private int mIntTopPicHeight;//如果有banner图，那么这个是图片的高度值,px
    private int mIntTopPicWidth;//如果有banner图，那么这个是图片的宽度值,px
    /**
     * Read once in initView and used only as the base for the top picture sizes.
     */
    private int mIntScreenWidth;//屏幕宽度,px
    /**
     * calTitleStatus divides the scroll offset by this value to get the title alpha, so the bar is
     * fully opaque once the page has scrolled past it.
     */
    private int mIntTitleHeight;//标题的高度，50dp转换的px加上状态栏高度
    /**
     * Written only by the scroll listener and read by calTitleStatus, which is also re-run after
     * each load with the last stored offset.
     */
    private int mIntScrollY;//scollew滚动过程中，y轴移动到顶部的距离，px

    /**
     * Half of mIntTitleHeight, set once in initView; for example, a 200px title switches the back
     * icon at 100px of scroll.
     */
    private int mIntMaxScrollHeight;//有顶部banner情况下，返回按钮图标改变时，y轴滚动到顶部距离，px

    /**
     * Starts true in initView and is reset by every successful load according to whether gameimgs
     * is empty; it selects the title mode and whether a new description starts collapsed.
     */
    private boolean mBooleanHasTopBanner;//顶部是否有图片
    private LinearLayout mLinearUserAccountArea;
    private LinearLayout mLinearTaskBuZhou;//任务步骤区域
    private LinearLayout mLinearUserAccountInfo;//用户信息区域
    private TextView mTextAccountTips;//用户信息区域的提示语信息
    private TextView mTextAccount;//账号信息

    private FrameLayout mFrameAdInfo;//广告区域
    private ImageView mImageAdIcon;//广告的icon
    private ImageView mImageTagIcon;//gametag，广告名旁边的小图标
    private TextView mTextAdName;//广告名
    private FlowLayout mFlowGameIssue;//广告标签：按gameissue逐个显示，最后显示gameintro
    private FrameLayout mFrameQiArea;//tag区域
    private ImageView mImageQi;//tag背景
    private TextView mTextQi;//tag内容

    private TextView mTextTnameSerTime;//gametname,第一个是gametname分类，第二个是serluntime开服
    private LinearLayout mLinearFuliContainer;//福利区域
    /**
     * Stays null until a load succeeds; checkDownload returns at once while it is empty, so the
     * download flow cannot start before the first load has set it to "1" or "0".
     */
    private String mStringIsshow_swfuli;//是否显示福利，"1"显示，"0"不显示
    private ImageView mImageFollow;//关注状态图标
    private LinearLayout mLinearFollow;//关注区域
    private TextView mTextFuliDays, mTextFuliHours, mTextFuliMinutes;//福利区域倒计时时间，由Game_stoptime设置过来

    private FrameLayout mFrameTaskBuZhouAndAccountInfo;//任务任务步骤和账号信息区域
    private TextView mTextBuZhouAndAccountInfoTitle;//任务任务步骤和账号信息标题
    private LinearLayout mLinearRefreshInfo;//刷新信息按钮
    private FrameLayout mFrameFuliDetailContainer;//福利详情区域，最下面
    private LinearLayout mLinearFuliDetailTitleContainer, mLinearFuliAdTasksContainer;//福利任务标题容器和任务明细容器
    private LinearLayout mLinearJianJieContainer;//简介区域
    private LinearLayout mLinearJianJieMore;//简介的更多按钮
    private TextView mTextMoreOrLessJianJie;//更多或者收起描述
    private ImageView mImageMoreOrLessJianJie;//更多或者收起的图标
    private TextView mTextJianjie;//简介的内容
    private LinearLayout mLinearTuiJianArea, mLinearTuiJianContainer;

    /**
     * Read once in initView and sent as "adid" with every request; an empty value makes
     * startGetAward and clickFollow return early.
     */
    private String mStringAdid;//广告id,由上个界面传入
    /**
     * Filled from the "pagename" field; the install check in getAdData and the open/uninstall
     * branch of the download button both read it.
     */
    private String mStringPackageName;//包名，判断是否安装使用

    /**
     * Kept after decoding so the download call and the qualification popup can reuse them without
     * the view; empty strings when the server omits them.
     */
    private String mStringAppIcon, mStringAppName;//广告的图标和名字
    private String mStringDownloadUrl;//下载地址，由appdownurl服务器返回
    /**
     * Its label doubles as state: onPageViewClick compares the text with "打开游戏" to decide between
     * opening the app and uninstalling it.
     */
    private FitSizeTextView mTextDownload;//下载按钮

    private RecyclerView mRecyclerViewTopPic;//顶部图片列表
    /**
     * Owned by the adapter as well, so getAdData must clear and refill this same list instead of
     * replacing it.
     */
    private List<String> mListTopPic;//图片列表
    private FrameLayout mFrameTopPicContainer;//顶部图片容器
    private ImageView mImageTopBlurBg;//模糊背景
    private TaskDetailTopPicAdapter mAdapterTopPic;//顶部图片适配器

    private List<TaskDetailBean.DataBean.SwfuliBean.AdtasksBean> mListAdtasks;//福利的adtasks列表
    /**
     * Kept across reloads so the same tab stays selected when the refreshed list has an entry with
     * an equal ID and name; otherwise getAdData falls back to the first tab.
     */
    private TaskDetailBean.DataBean.SwfuliBean.AdtasksBean mSelectTasksBean;//福利的adtasks，当前选中的福利

    /**
     * Compared with System.currentTimeMillis() / 1000, so both sides are whole seconds.
     */
    private long mLongGameStopTime;//福利结束的时间戳，秒
    /**
     * The collapsed description is built from exactly this many layout lines, and setMaxLines uses
     * the same number.
     */
    private int mIntMaxJianJieCnt = 5;//单页显示的简介的行数
    private int mIntFollow = -1;//<0表示没数据，0是未关注，1是关注了
    /**
     * Compared with each new gamedes so an unchanged description is not laid out again; it also
     * holds the text restored when the description is expanded.
     */
    private String mStringJianJieWholeString = "";//简介完整内容
    /**
     * Stays empty unless the text overflowed mIntMaxJianJieCnt lines; the more/less click does
     * nothing while it is empty.
     */
    private String mStringJianJieShouQiString = "";//简介收起时显示的内容

    /**
     * Overwritten by each successful checkDownload; shown in yellow under the button once a
     * download starts and on each progress update.
     */
    private String mStringDownLoadDes;//下载前检测返回的提示语，downmsg
    private TextView mTextDownloadDes;//是否为本平台安装的apk的下载状态信息显示

    /**
     * Handed to the qualification popup when the ad info block is tapped; when it is non-null the
     * category line also gets the "查看应用" part.
     */
    private TaskDetailBean.DataBean.GamezzBean mGameZiZhiBean;//资质弹窗显示的信息

    private FrameLayout mFrameProgressArea;//进度条的区域
    private ProgressBar mPbDownloadPercent;//进度条
    private TextView mTextPercent;//下载tips

    private SwipeRefreshLayout mRefresh;//刷新控件
    /**
     * The first flag is the description's expanded state; the other two guard the reward claim and
     * the detail load, set before the request and cleared in both callbacks.
     */
    private boolean mBooleanIsJianJieZhanKai, mBooleanIsGetAward, mBooleanIsGetAdData;
    /**
     * In-flight guards for the follow toggle and the pre-download check; while one is true,
     * another call of the same method returns without a callback.
     */
    private boolean mBooleanIsFollowLoading, mBooleanIsCheckDownload;

    /**
     * Host container handed to FloatShowUtil for every popup on this page; the settings popup
     * hides and empties it before leaving.
     */
    private FrameLayout mFrameFloat;//弹窗控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, since initView looks up every view by id
        // and would get nulls otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        initView();
    }

    private void initView() {


        // Full-screen UI with a translucent status bar; the title height below adds the status bar
        // height because the bar is drawn under it.
        ScreenUtils.hideSystemUI(this);
        //设置沉浸式状态栏并设置状态栏字体为深色
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarFontColor(this, true);

        // The item id comes only from the launching intent; an empty or missing value makes the
        // page call finish.
        mStringAdid = getIntent().getStringExtra("adid");
        if (TextUtils.isEmpty(mStringAdid)) {
            finish();
        }

        mFrameFloat = findViewById(R.id.fl_float);

        mLinearTitleBg = findViewById(R.id.ll_title_bg);
        // The title background starts fully transparent and calTitleStatus raises its alpha as the
        // page scrolls over the banner.
        mLinearTitleBg.setAlpha(0);

        mTextTitle = findViewById(R.id.tv_title);

        mImageBack = findViewById(R.id.iv_back);
        mImageBack.setOnClickListener(mClickListener);

        mLinearTopBannerZhanWeiTitleArea = findViewById(R.id.ll_top_banner_zhanwei_title_area);
        mLinearTopTitleHasBannerArea = findViewById(R.id.ll_title_has_banner_area);
        // Assumed true until data arrives, so the first calTitleStatus puts the title in banner
        // mode with the placeholder area visible.
        mBooleanHasTopBanner = true;//顶部有图

        // Title height in px is the 50dp bar, scaled by the screen helper, plus the status bar
        // height; for example 150px plus a 72px status bar gives 222px.
        mIntTitleHeight = ScreenUtils.getFitScreenSizeDp2Px(this, 50) + StatusBarUtils.getStatusBarHeight(this);
        mIntMaxScrollHeight = (int) (0.5f * mIntTitleHeight);//有顶部banner情况下，返回按钮图标改变时，y轴滚动到顶部距离，即滚动到标题一半处开始改变返回图标颜色

        //监听scrollview滚动
        mScrollView = findViewById(R.id.scrollview);
        // Each scroll stores the new offset and re-runs calTitleStatus, so the title fade and the
        // back icon follow the scroll position continuously.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mIntScrollY = scrollY;
                calTitleStatus();

            }
        });

        mFrameAdInfo = findViewById(R.id.fl_ad_info);
        mFrameAdInfo.setVisibility(View.GONE);//从网络获取到值才显示
        // Tapping the ad info block opens the qualification popup through onPageViewClick.
        mFrameAdInfo.setOnClickListener(mClickListener);


        mImageAdIcon = findViewById(R.id.iv_ad_icon);

        mImageTagIcon = findViewById(R.id.iv_tag_icon);

        mTextAdName = findViewById(R.id.tv_ad_name);


        mFlowGameIssue = findViewById(R.id.flowlayout_game_issue);

        mTextTnameSerTime = findViewById(R.id.tv_gametname_sertime);

        mFrameQiArea = findViewById(R.id.fl_qi);

        mImageQi = findViewById(R.id.iv_qi);

        mTextQi = findViewById(R.id.tv_qi);


        mIntScreenWidth = ScreenUtils.getScreenWidth(this);
        mImageTopBlurBg = findViewById(R.id.iv_top_blur);
        mRecyclerViewTopPic = findViewById(R.id.recyclerview_top_pic);
        mFrameTopPicContainer = findViewById(R.id.fl_top_pic_container);

        //顶部图片列表设置布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTopPic.setLayoutManager(layoutManager);
        mListTopPic = new ArrayList<>();
        mAdapterTopPic = new TaskDetailTopPicAdapter(this, R.layout.item_task_detail_top_pic, mListTopPic);
        mRecyclerViewTopPic.setAdapter(mAdapterTopPic);

        //设置RecyclerView越界回弹效果
        OverScrollDecoratorHelper.setUpOverScroll(mRecyclerViewTopPic, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);



        mLinearFuliContainer = findViewById(R.id.ll_fuli_container);
        // Hidden until a load with isshow_swfuli equal to 1 and a swfuli block shows it.
        mLinearFuliContainer.setVisibility(View.GONE);//从网络获取到值才显示

        mTextFuliDays = findViewById(R.id.tv_fuli_days);
        mTextFuliHours = findViewById(R.id.tv_fuli_hours);
        mTextFuliMinutes = findViewById(R.id.tv_fuli_minutes);


        mFrameTaskBuZhouAndAccountInfo = findViewById(R.id.fl_task_buzhou_and_account_info);

        mLinearTaskBuZhou = findViewById(R.id.ll_task_buzhou_container);
        mLinearUserAccountArea = findViewById(R.id.ll_user_account_area);
        mLinearUserAccountInfo = findViewById(R.id.ll_user_account_container);
        mTextAccountTips = findViewById(R.id.tv_account_tips);
        mTextAccount = findViewById(R.id.tv_account);

        mTextBuZhouAndAccountInfoTitle = findViewById(R.id.tv_task_zhuzhou_and_account_info_title);

        mLinearRefreshInfo = findViewById(R.id.ll_refresh_info);
        // Manual refresh button; its load passes a callback that shows a success toast.
        mLinearRefreshInfo.setOnClickListener(mClickListener);

        mFrameFuliDetailContainer = findViewById(R.id.fl_fuli_detail_container);
        mLinearFuliDetailTitleContainer = findViewById(R.id.ll_fuli_detail_title_container);
        mLinearFuliAdTasksContainer = findViewById(R.id.ll_ad_tasks_container);

        mLinearJianJieContainer = findViewById(R.id.ll_jianjie_container);
        mLinearJianJieContainer.setVisibility(View.GONE);//从网络获取到值才显示

        mLinearJianJieMore = findViewById(R.id.ll_jianjie_more);
        mTextMoreOrLessJianJie = findViewById(R.id.tv_more_or_less_jianjie);
        mImageMoreOrLessJianJie = findViewById(R.id.iv_up_or_down_jianjie);
        // The more row and the description start invisible, not gone, so they keep their space
        // until the line count taken after layout decides what to show.
        mLinearJianJieMore.setVisibility(View.INVISIBLE);
        mTextJianjie = findViewById(R.id.tv_jianjie);
        mTextJianjie.setVisibility(View.INVISIBLE);

        mLinearTuiJianArea = findViewById(R.id.ll_tuijian_area);
        mLinearTuiJianArea.setVisibility(View.GONE);//从网络获取到值才显示
        mLinearTuiJianContainer = findViewById(R.id.ll_tuijian_ad_container);

        mLinearFollow = findViewById(R.id.ll_follow);
        mImageFollow = findViewById(R.id.iv_follow);
        mLinearFollow.setOnClickListener(mClickListener);

        mTextDownload = findViewById(R.id.tv_start_download);
        // Hidden until a load sets its label, background and click listener.
        mTextDownload.setVisibility(View.GONE);

        mFrameProgressArea = findViewById(R.id.fl_progress_area);
        // The progress area replaces the download button while a download runs; the status
        // callbacks swap the two back and forth.
        mFrameProgressArea.setVisibility(View.GONE);
        mPbDownloadPercent = findViewById(R.id.pb_download_percent);
        mTextPercent = findViewById(R.id.tv_download_percent);
        mTextPercent.setText("下载中...0%");

        // Builds the progress bar look: a gray rounded track under a blue gradient wrapped in a
        // ClipDrawable anchored at the left, so a higher progress shows more of the gradient from
        // the left edge.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#57c4fc"), Color.parseColor("#5cb1fc")
        });
        background.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 23));
        ClipDrawable clipDrawable = new ClipDrawable(background, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable secondBackground = new GradientDrawable();
        secondBackground.setColor(Color.parseColor("#d2d4d8"));
        secondBackground.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(this, 23));
        Drawable[] layerDrawables = new Drawable[2];
        layerDrawables[0] = secondBackground;
        layerDrawables[1] = clipDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
        // Tagging the layers with the platform background and progress ids lets ProgressBar find
        // the layer it clips when setProgress is called.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        mPbDownloadPercent.setProgressDrawable(layerDrawable);
        mPbDownloadPercent.setProgress(0);



         // Shows either the reinstall warning or the downloaded item's server message; hidden by
         // default and on every load.
         mTextDownloadDes = findViewById(R.id.tv_adtask_toupload_des);
         mTextDownloadDes.setVisibility(View.GONE);


        mRefresh = findViewById(R.id.refresh);
        //下拉刷新数据
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAdData(null);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefresh.setRefreshing(false);
                    }
                },2500);
            }
        });

    }


    /**
     * 计算标题显示方式
     */
    private void calTitleStatus() {
        // Without a banner the bar is opaque with the fh icon and the fixed title area replaces
        // the placeholder. With a banner, alpha is scrollY divided by the title height capped at
        // 1, and the icon changes from ny_fh to fh at mIntMaxScrollHeight; for a 200px title,
        // scrollY 50 gives alpha 0.25 and keeps ny_fh until scrollY reaches 100.
        if (!mBooleanHasTopBanner) {
            mLinearTitleBg.setAlpha(1);
            mImageBack.setImageResource(R.mipmap.fh);

            mLinearTopTitleHasBannerArea.setVisibility(View.VISIBLE);
            mLinearTopBannerZhanWeiTitleArea.setVisibility(View.GONE);
            return;
        }
        mLinearTopTitleHasBannerArea.setVisibility(View.GONE);
        mLinearTopBannerZhanWeiTitleArea.setVisibility(View.VISIBLE);
        //标题背景的显示透明效果与范围
        if (mIntScrollY > mIntTitleHeight) {
            mLinearTitleBg.setAlpha(1);
        } else {
            mLinearTitleBg.setAlpha(1f * mIntScrollY / mIntTitleHeight);
        }
        //标题返回按钮的图标切换
        if (mIntScrollY >= mIntMaxScrollHeight) {
            mImageBack.setImageResource(R.mipmap.fh);
        } else {
            mImageBack.setImageResource(R.mipmap.ny_fh);
        }
    }


    @Override
    protected void onResume() {
        // Reloads on every resume, so coming back from an install, an uninstall or the settings
        // screen relabels the download button; the first load after onCreate also comes from here.
        super.onResume();

        getAdData(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 103 is the one handled here; any other result goes to the superclass only.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 103) {
            // Granted: the device id is reset and, once that succeeds, the download button is
            // clicked again in code so the interrupted download flow continues. Any exception from
            // the reset is caught and ignored, so a failure just leaves the download unstarted.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    CheckDeviceidUtil.resetDeviceidAndOaid(this, new IOnSuccess() {


                        @Override
                        public void onSuccess() {
                            if (mTextDownload != null) {
                                mTextDownload.performClick();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                // Denied: if the system would still show a rationale a toast asks again; otherwise
                // the user may have blocked it, so a popup offers to open the settings page
                // instead.
                if (permissions != null && permissions.length > 0) {
                    if (ActivityCompat.
                            shouldShowRequestPermissionRationale(this, permissions[0])) {
                        ToastUtils.showShortToast("请先允许权限再下载！");
                    } else {
                        FloatShowUtil.showPublicFloat(this, mFrameFloat,
                                "温馨提示", "请在设置界面打开设备码权限！【权限--电话--允许】",
                                "去设置界面", true, new IOnBtnClick() {
                                    @Override
                                    public void onClick(Object... vs) {
                                        // The popup is hidden and emptied before leaving so it is
                                        // gone when the user returns.
                                        mFrameFloat.setVisibility(View.GONE);
                                        mFrameFloat.removeAllViews();

                                        ApkFile.toSelfSetting(TaskDetailActivity.this);
                                    }
                                });
                    }
                }
            }
        }
    }




    /**
     * 从网络获取任务详情数据
     */
    private void getAdData(IOnSuccess iOnSuccess) {
        // Only one detail load runs at a time; while one is in flight further calls return at
        // once, so their callback never runs. The flag is cleared on network failure, on a null
        // data block and after a response has been handled.
        if (mBooleanIsGetAdData) {
            return;
        }
        mBooleanIsGetAdData = true;

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("action", "get_info");
        mapParam.put("adid", mStringAdid);

        HttpUtil.getInstance().postFormRequest(this, ADINFO_URL, mapParam, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // The spinner stops as soon as any reply arrives, whatever its status.
                mRefresh.setRefreshing(false);

                // Parsed with the Gson instance inherited from BaseActivity; status 0 means
                // success, and any other status is handed to RequestFailStausUtil with the raw
                // body.
                TaskDetailBean taskDetailBean = mGson.fromJson(result, TaskDetailBean.class);

                int status = taskDetailBean.getStatus();
                if (status == 0) {
                    TaskDetailBean.DataBean data = taskDetailBean.getData();
                    // A success without a data block changes nothing on screen and only releases
                    // the load guard.
                    if (data == null) {
                        mBooleanIsGetAdData = false;
                        return;
                    }
                    //是否关注
                    mIntFollow = data.getIsfollow();
                    if (mIntFollow == 0) {
                        mImageFollow.setImageResource(R.mipmap.ny_gz);
                    } else {
                        mImageFollow.setImageResource(R.mipmap.ny_ygz);
                    }


                    mGameZiZhiBean = data.getGamezz();


                    String gameimgs = data.getGameimgs();
                    // A non-empty gameimgs turns on banner mode. The default picture is 160/375 of
                    // the screen wide with a 160:278 shape; a 1080px screen gives 460 by 799px.
                    if (!TextUtils.isEmpty(gameimgs)) {
                        mBooleanHasTopBanner = true;
                        mFrameTopPicContainer.setVisibility(View.VISIBLE);

                        mIntTopPicWidth = (int) (1.0f * mIntScreenWidth * 160 / 375);
                        mIntTopPicHeight = (int) (1.0f * mIntTopPicWidth * 278 / 160);


                        //如果有gameimgwh，优先使用它来算图片高度
                        String gameimgwh = data.getGameimgwh();
                        // A URL-encoded "WxH" value such as 720X1280 overrides the default: tall
                        // pictures (h greater than w) use 160/375 of the screen width, others
                        // 360/375, and the height keeps the w:h ratio. On a 1080px screen 720X1280
                        // gives 460 by 817px and 1280X720 gives 1036 by 582px; anything but two
                        // positive parts keeps the default.
                        if (!TextUtils.isEmpty(gameimgwh)) {
                            gameimgwh = URLDecoder.decode(gameimgwh);
                            String[] v = gameimgwh.split("X");

                            if (v != null && v.length == 2) {
                                int w = Integer.parseInt(v[0]);
                                int h = Integer.parseInt(v[1]);
                                if (w > 0 && h > 0) {

                                    if (h >  w) {
                                        mIntTopPicWidth = (int) (1.0f * mIntScreenWidth * 160 / 375);
                                    } else {
                                        mIntTopPicWidth = (int) (1.0f * mIntScreenWidth * 360 / 375);
                                    }
                                    mIntTopPicHeight = (int) (1.0f * mIntTopPicWidth * h / w);
                                }
                            }
                        }

                        // The container takes the picture height and the adapter gets both sizes,
                        // so every picture in the strip is drawn at the same size.
                        LayoutParamsUtil.setLinearLayoutParams(mFrameTopPicContainer,
                                ViewGroup.LayoutParams.MATCH_PARENT, mIntTopPicHeight, null);
                        //图片列表，设置图片宽高
                        mAdapterTopPic.setPicWidthAndHeight(mIntTopPicWidth, mIntTopPicHeight);

                        mListTopPic.clear();

                        // The whole field is decoded, split on semicolons and each piece decoded
                        // again; empty pieces are skipped. isFirst turns true after the first kept
                        // picture, so only that one is loaded, blurred, into the background view.
                        gameimgs = URLDecoder.decode(gameimgs);
                        String[] images = gameimgs.split(";");


                        boolean isFirst = false;
                        for (String pic : images) {
                            if (!TextUtils.isEmpty(pic)) {
                                mListTopPic.add(URLDecoder.decode(pic));
                                if (!isFirst) {
                                    isFirst = true;
                                    GlideUtil.loadBitmapBlur(TaskDetailActivity.this, mImageTopBlurBg,
                                            URLDecoder.decode(pic), 20, 3);
                                }
                            }
                        }
                        mAdapterTopPic.notifyDataSetChanged();
                    } else {
                        // No pictures: the strip is hidden and calTitleStatus below switches to
                        // the fixed, opaque title.
                        mBooleanHasTopBanner = false;

                        mFrameTopPicContainer.setVisibility(View.GONE);
                    }


                    // Run once mBooleanHasTopBanner is settled for this reply, so the title mode
                    // changes at once rather than on the next scroll.
                    calTitleStatus();


                    mFrameAdInfo.setVisibility(View.VISIBLE);


                    // The decoded icon URL is kept for the download call and the qualification
                    // popup; an empty icon clears the view and stores an empty string.
                    String gameicon = data.getGameicon();
                    if (!TextUtils.isEmpty(gameicon)) {
                        mStringAppIcon = URLDecoder.decode(gameicon);
                        GlideUtil.loadRoundBitmap(TaskDetailActivity.this, mImageAdIcon, URLDecoder.decode(gameicon),
                                ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 19),
                                ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 80));
                    } else {
                        mStringAppIcon = "";
                        mImageAdIcon.setImageDrawable(null);
                    }


                    // The tag area is shown only for a non-empty tag, drawn over the qi_bg image
                    // with rounded corners and HTML text.
                    String tag = data.getTag();
                    if (!TextUtils.isEmpty(tag)) {
                        mFrameQiArea.setVisibility(View.VISIBLE);
                        GlideUtil.loadRoundBitmap(TaskDetailActivity.this, mImageQi, R.mipmap.qi_bg, 0,
                                0, 0,
                                ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 19),
                                ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 45),
                                ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 22));

                        mTextQi.setText(Html.fromHtml(URLDecoder.decode(tag)));
                    } else {
                        mFrameQiArea.setVisibility(View.GONE);
                    }



                    String gametag = data.getGametag();
                    if (!TextUtils.isEmpty(gametag)) {
                        GlideUtil.loadBitmap(TaskDetailActivity.this, mImageTagIcon, URLDecoder.decode(gametag));
                    } else {
                        mImageTagIcon.setImageDrawable(null);
                    }


                    // The decoded name also becomes the page title; when the name is empty the
                    // title keeps whatever text it had.
                    String adname = data.getAdname();
                    if (!TextUtils.isEmpty(adname)) {
                        mStringAppName = URLDecoder.decode(adname);
                        mTextAdName.setText(mStringAppName);

                        mTextTitle.setText(mStringAppName);
                    } else {
                        mStringAppName = "";
                        mTextAdName.setText("");
                    }



                    // Chips are recycled: every existing child is hidden, then each
                    // comma-separated issue reuses child i or appends a new TextView. showCount
                    // counts the chips shown so the intro chip can go right after them.
                    String gameissue = data.getGameissue();

                    int count = mFlowGameIssue.getChildCount();
                    int showCount = 0;
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            View view = mFlowGameIssue.getChildAt(i);
                            view.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(gameissue)) {
                        gameissue = URLDecoder.decode(gameissue);
                        String[] issues = gameissue.split(",");
                        for (int i = 0; i < issues.length; i++) {

                            String s = issues[i];

                            TextView textView = null;
                            if (i < count) {
                                textView = (TextView) mFlowGameIssue.getChildAt(i);
                            } else {
                                textView = new TextView(TaskDetailActivity.this);
                                mFlowGameIssue.addView(textView);
                            }
                            textView.setPadding(ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 6),
                                    0, ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 6), 0);
                            textView.setVisibility(View.VISIBLE);
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 10));
                            textView.setTextColor(Color.parseColor("#9fa3ac"));
                            textView.setGravity(Gravity.CENTER);
                            textView.setIncludeFontPadding(false);
                            // Each chip gets a fixed 15dp height and a 5dp right gap; the params
                            // are changed in place and set back so the layout applies them.
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                            marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            marginLayoutParams.height = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 15);
                            marginLayoutParams.rightMargin = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 5);
                            textView.setLayoutParams(marginLayoutParams);
                            textView.setText(s);


                            // A new rounded background is created for each chip, so chips do not
                            // share one drawable.
                            GradientDrawable backgroundDrawable = new GradientDrawable();
                            backgroundDrawable.setCornerRadius(ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 1));
                            backgroundDrawable.setColor(Color.parseColor("#f1f5f8"));
                            textView.setBackground(backgroundDrawable);

                            showCount++;
                        }
                    }


                    // The intro takes the slot right after the last issue chip, reusing child
                    // showCount if it exists; with three issues it uses child 3. It has no
                    // background, no right margin and blue HTML text.
                    String gameintro = data.getGameintro();
                    if (!TextUtils.isEmpty(gameintro)) {
                        TextView textView = null;
                        if (mFlowGameIssue.getChildCount() > showCount) {
                            textView = (TextView) mFlowGameIssue.getChildAt(showCount);
                        } else {
                            textView = new TextView(TaskDetailActivity.this);
                            mFlowGameIssue.addView(textView);
                        }
                        textView.setPadding(0, 0, 0, 0);
                        textView.setVisibility(View.VISIBLE);
                        textView.setGravity(Gravity.CENTER);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 11));
                        textView.setTextColor(Color.parseColor("#3a9bf6"));
                        textView.setGravity(Gravity.CENTER);
                        textView.setIncludeFontPadding(false);
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                        marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        marginLayoutParams.height = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 15);
                        marginLayoutParams.rightMargin = 0;
                        textView.setLayoutParams(marginLayoutParams);

                        gameintro = URLDecoder.decode(gameintro);
                        textView.setText(Html.fromHtml(gameintro));


                        textView.setBackground(null);
                    }

                    // Builds one HTML line: category name, then " · 查看应用" when qualification data
                    // exists, then the open-server time in orange after a spaced bar. Each part
                    // picks its separator by whether text comes before it, so a time alone shows
                    // without the leading bar.
                    String gametname = data.getGametname();
                    String finalShowStr = "";
                    if (!TextUtils.isEmpty(gametname)) {
                        finalShowStr = finalShowStr + URLDecoder.decode(gametname);
                    }
                    if (data.getGamezz() != null) {
                        if (!TextUtils.isEmpty(finalShowStr)) {
                            finalShowStr = finalShowStr + " <b>·</b> 查看应用";
                        } else {
                            finalShowStr = "查看应用";
                        }
                    }
                    String serverluntime = data.getServerluntime();
                    if (!TextUtils.isEmpty(serverluntime)) {
                        if (!TextUtils.isEmpty(finalShowStr)) {
                            finalShowStr = finalShowStr + "&nbsp&nbsp|&nbsp&nbsp<font color=#fc755f>"
                                    + URLDecoder.decode(serverluntime) + "</font>";
                        } else {
                            finalShowStr = "<font color=#fc755f>"
                                    + URLDecoder.decode(serverluntime) + "</font>";
                        }
                    }

                    mTextTnameSerTime.setText(Html.fromHtml(finalShowStr));


                    TaskDetailBean.DataBean.SwfuliBean swfuli = data.getSwfuli();
                    //福利
                    int isshow_swfuli = data.getIsshow_swfuli();

                    // Any running countdown is stopped before the welfare section is decided, so
                    // repeated loads do not stack a second one-second loop.
                    cancelJiShi();

                    //福利，由isshow_swfuli字段为1控制
                    if (isshow_swfuli == 1 && swfuli != null) {
                        mStringIsshow_swfuli = "1";
                        mLinearFuliContainer.setVisibility(View.VISIBLE);

                        // game_stoptime is in seconds; while it is still ahead the days, hours and
                        // minutes are shown at once and the countdown starts, otherwise all three
                        // show 0. An empty value leaves the previous texts unchanged.
                        String game_stoptime = swfuli.getGame_stoptime();
                        if (!TextUtils.isEmpty(game_stoptime)) {
                            mLongGameStopTime = Long.parseLong(game_stoptime);
                            long nowTime = System.currentTimeMillis() / 1000;

                            if (nowTime < mLongGameStopTime) {
                                long[] daysHoursMinutes = TimeFormatUtil.getDaysHoursMinutes(nowTime, mLongGameStopTime);
                                mTextFuliDays.setText(daysHoursMinutes[0] + "");
                                mTextFuliHours.setText(daysHoursMinutes[1] + "");
                                mTextFuliMinutes.setText(daysHoursMinutes[2] + "");
                                startJiShi();
                            } else {
                                mTextFuliDays.setText("0");
                                mTextFuliHours.setText("0");
                                mTextFuliMinutes.setText("0");
                            }
                        }

                        //任务步骤列表
                        List<TaskDetailBean.DataBean.SwfuliBean.TaskYdBean> task_yd = swfuli.getTask_yd();
                        //账号信息列表
                        //aduserinfo实体：{"SID":0,"ShowStr":"[G]游戏安全保障_2[/G]","SType":3},{"SID":0,"ShowStr":"方法4","SType":4},{"SID":0,"ShowStr":"xxxfxdd","SType":5},
                        List<TaskDetailBean.DataBean.SwfuliBean.ListBean> aduserinfo = swfuli.getAduserinfo();
                        // When both lists have entries, account info wins: the account area is
                        // shown and the step list is hidden.
                        boolean hasAccountInfo = false;
                        boolean hasTaskInfo = false;

                        if (aduserinfo != null && aduserinfo.size() > 0) {
                            hasAccountInfo = true;
                        }
                        if (task_yd != null && task_yd.size() > 0) {
                            hasTaskInfo = true;
                        }

                        if (!hasAccountInfo && !hasTaskInfo) {
                            mFrameTaskBuZhouAndAccountInfo.setVisibility(View.GONE);
                        } else {
                            mFrameTaskBuZhouAndAccountInfo.setVisibility(View.VISIBLE);


                            if (hasAccountInfo) {//有账号信息时显示账号信息区域
                                mTextBuZhouAndAccountInfoTitle.setText(Html.fromHtml("绑定<font color=#fc755f>信息 </font>"));

                                mLinearTaskBuZhou.setVisibility(View.GONE);
                                mLinearUserAccountArea.setVisibility(View.VISIBLE);

                                // Sorts aduserinfo by SType: 3 and 4 give the tip text, with 3
                                // also picking the orange background; 5 gives the account text
                                // even when empty; 0 and 1 become rows; other types and null
                                // entries are dropped. A later entry of a kind overwrites an
                                // earlier one, and a 4 after a 3 keeps the orange background.
                                List<TaskDetailBean.DataBean.SwfuliBean.ListBean> list = new ArrayList<>();

                                String showStr_2 = "";
                                String showStr_3 = "";

                                int backgroundIndex = 0;//用灰色还是橙色背景
                                for (int i = 0; i < aduserinfo.size(); i++) {
                                    TaskDetailBean.DataBean.SwfuliBean.ListBean listBean = aduserinfo.get(i);
                                    if (listBean == null) {
                                        continue;
                                    }

                                    int sType = listBean.getSType();
                                    if (sType == 3) {

                                        if (!TextUtils.isEmpty(listBean.getShowStr())) {
                                            showStr_2 = listBean.getShowStr();
                                            backgroundIndex = 1;
                                        }
                                    } else if (sType == 4) {
                                        if (!TextUtils.isEmpty(listBean.getShowStr())) {
                                            showStr_2 = listBean.getShowStr();
                                        }
                                    } else if (sType == 5) {
                                        showStr_3 = listBean.getShowStr();
                                    } else if (sType == 0 || 1 == sType) {
                                        list.add(listBean);
                                    }
                                }


                                int marginTop = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 5);
                                int leftMargin = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 35);
                                int textColor = Color.parseColor("#272b36");
                                int textSize = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 13);


                                // Rows are recycled: existing rows are hidden first, and list
                                // entry i reuses container child i or appends a new LinearLayout.
                                int linearCount = mLinearUserAccountInfo.getChildCount();
                                if (linearCount > 0) {
                                    for (int i = 0; i < linearCount; i++) {
                                        View linearView = mLinearUserAccountInfo.getChildAt(i);
                                        linearView.setVisibility(View.GONE);
                                    }
                                }
                                //账号信息，动态布局
                                for (int i = 0; i < list.size(); i++) {
                                    TaskDetailBean.DataBean.SwfuliBean.ListBean listBean = list.get(i);
                                    if (listBean == null) {
                                        continue;
                                    }


                                    boolean isCenter = listBean.getIsCenter() == 1;
                                    int sType = listBean.getSType();
                                    String showStr = listBean.getShowStr();

                                    LinearLayout linearLayout = null;
                                    if (i < linearCount) {
                                        linearLayout = (LinearLayout) mLinearUserAccountInfo.getChildAt(i);
                                    } else {
                                        linearLayout = new LinearLayout(TaskDetailActivity.this);
                                        mLinearUserAccountInfo.addView(linearLayout);
                                    }
                                    linearLayout.setVisibility(View.VISIBLE);


                                    // Every child of a reused row is hidden first, so the second
                                    // cell of an earlier two-column row does not show beside a
                                    // single item.
                                    int childCount = linearLayout.getChildCount();
                                    if (childCount > 0) {
                                        for (int j = 0; j < childCount; j++) {
                                            View childView = linearLayout.getChildAt(j);
                                            childView.setVisibility(View.GONE);
                                        }
                                    }
                                    // SType 1 is a full-width single item, indented 35dp and
                                    // optionally centered. getClickableSpan turns any [G]...[/G]
                                    // part into a clickable span without underline, and
                                    // LinkMovementMethod lets that span take taps.
                                    if (sType == 1 && !TextUtils.isEmpty(showStr)) {
                                        //单个的显示情况
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        linearLayout.setLayoutParams(lp);

                                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                        TextView textView = null;
                                        if (childCount > 0) {
                                            textView = (TextView) linearLayout.getChildAt(0);
                                        } else {
                                            textView = new TextView(TaskDetailActivity.this);
                                            linearLayout.addView(textView);
                                        }
                                        textView.setVisibility(View.VISIBLE);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.topMargin = marginTop;
                                        layoutParams.leftMargin = leftMargin;
                                        textView.setLayoutParams(layoutParams);
                                        textView.setTextColor(textColor);
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                                        if (isCenter) {
                                            textView.setGravity(Gravity.CENTER);
                                        } else {
                                            textView.setGravity(Gravity.LEFT);
                                        }

                                        showStr = URLDecoder.decode(showStr);
                                        SpannableString spannableString = new SpannableString(showStr);
                                        spannableString = getClickableSpan(spannableString, showStr);
                                        textView.setText(spannableString);
                                        textView.setMovementMethod(LinkMovementMethod.getInstance());

                                    } else if (sType == 0 && !TextUtils.isEmpty(showStr)) {
                                        //判断下一个是不是sType == 0，是的话就是左右双个显示
                                        if (i + 1 < list.size() && list.get(i + 1).getSType() == 0
                                                && !TextUtils.isEmpty(list.get(i + 1).getShowStr())) {
                                            //双个的显示情况

                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            // Two consecutive SType 0 entries with non-empty text
                                            // share one row, each with zero width and weight 1 so
                                            // they split it evenly. For types 0,0,0 the first two
                                            // form row 0 and the third goes alone into container
                                            // child 2.
                                            linearLayout.setLayoutParams(lp);
                                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                            TextView textView = null;
                                            if (childCount > 0) {
                                                textView = (TextView) linearLayout.getChildAt(0);
                                            } else {
                                                textView = new TextView(TaskDetailActivity.this);
                                                linearLayout.addView(textView);
                                            }
                                            textView.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                            layoutParams.topMargin = marginTop;
                                            lp.leftMargin = leftMargin;
                                            layoutParams.width = 0;
                                            layoutParams.weight = 1;
                                            textView.setTextColor(textColor);
                                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                                            if (isCenter) {
                                                textView.setGravity(Gravity.CENTER);
                                            } else {
                                                textView.setGravity(Gravity.LEFT);
                                            }

                                            textView.setLayoutParams(layoutParams);

                                            showStr = URLDecoder.decode(showStr);
                                            SpannableString spannableString = new SpannableString(showStr);
                                            spannableString = getClickableSpan(spannableString, showStr);
                                            textView.setText(spannableString);
                                            textView.setMovementMethod(LinkMovementMethod.getInstance());


                                            TextView textView2 = null;
                                            // The second cell reuses child 1 only when the row
                                            // already had two children; otherwise a new TextView
                                            // is appended.
                                            if (childCount > 1) {
                                                textView2 = (TextView) linearLayout.getChildAt(1);
                                            } else {
                                                textView2 = new TextView(TaskDetailActivity.this);
                                                linearLayout.addView(textView2);
                                            }
                                            textView2.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                                            layoutParams2.width = 0;
                                            layoutParams2.weight = 1;
                                            layoutParams2.topMargin = marginTop;
                                            lp.leftMargin = leftMargin;
                                            textView2.setLayoutParams(layoutParams2);
                                            textView2.setTextColor(textColor);
                                            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                                            String showStr1 = list.get(i + 1).getShowStr();
                                            showStr1 = URLDecoder.decode(showStr1);
                                            spannableString = new SpannableString(showStr1);
                                            spannableString = getClickableSpan(spannableString, showStr1);
                                            textView2.setText(spannableString);
                                            textView2.setMovementMethod(LinkMovementMethod.getInstance());

                                            if (list.get(i + 1).getIsCenter() == 1) {
                                                textView2.setGravity(Gravity.CENTER);
                                            } else {
                                                textView2.setGravity(Gravity.LEFT);
                                            }

                                            // Skips the partner entry this row already used; the
                                            // loop increment then moves past it.
                                            i = i + 1;
                                        } else {
                                            //单个的显示情况
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            // A type-0 entry without a usable partner is laid out
                                            // exactly like a type-1 single item.
                                            linearLayout.setLayoutParams(lp);

                                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                                            TextView textView = null;
                                            if (childCount > 0) {
                                                textView = (TextView) linearLayout.getChildAt(0);
                                            } else {
                                                textView = new TextView(TaskDetailActivity.this);
                                                linearLayout.addView(textView);
                                            }
                                            textView.setVisibility(View.VISIBLE);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.topMargin = marginTop;
                                            layoutParams.leftMargin = leftMargin;
                                            textView.setLayoutParams(layoutParams);
                                            textView.setTextColor(textColor);
                                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                                            if (isCenter) {
                                                textView.setGravity(Gravity.CENTER);
                                            } else {
                                                textView.setGravity(Gravity.LEFT);
                                            }

                                            showStr = URLDecoder.decode(showStr);
                                            SpannableString spannableString = new SpannableString(showStr);
                                            spannableString = getClickableSpan(spannableString, showStr);
                                            textView.setText(spannableString);
                                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                                        }
                                    }
                                }

                                //展示用户账号信息的提示语和账号
                                if (!TextUtils.isEmpty(showStr_2)) {
                                    // The tip shows only when a type 3 or 4 entry supplied text;
                                    // backgroundIndex picks the hh image for type 3, the gray
                                    // image otherwise.
                                    if (backgroundIndex != 0) {//橙色背景
                                        mTextAccountTips.setBackgroundResource(R.mipmap.hh);
                                    } else {//灰色背景
                                        mTextAccountTips.setBackgroundResource(R.mipmap.gray);
                                    }
                                    mTextAccountTips.setVisibility(View.VISIBLE);
                                    mTextAccountTips.setText(Html.fromHtml(URLDecoder.decode(showStr_2)));
                                } else {
                                    mTextAccountTips.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(showStr_3)) {
                                    mTextAccount.setVisibility(View.VISIBLE);
                                    // The account text is wrapped in parentheses and rendered as
                                    // HTML.
                                    mTextAccount.setText(Html.fromHtml("(" + URLDecoder.decode(showStr_3) + ")"));
                                } else {
                                    mTextAccount.setVisibility(View.GONE);
                                }

                            } else {//正常展示任务列表，不显示用户信息
                                //任务步骤，动态布局
                                mTextBuZhouAndAccountInfoTitle.setText(Html.fromHtml("任务<font color=#fc755f>步骤 </font>"));
                                mLinearTaskBuZhou.setVisibility(View.VISIBLE);
                                mLinearUserAccountArea.setVisibility(View.GONE);

                                mLinearTaskBuZhou.setVisibility(View.VISIBLE);
                                // Step views inflated from view_task_buzhou are recycled the same
                                // way: all hidden, then child i reused or a new one appended.
                                int buzhouCount = mLinearTaskBuZhou.getChildCount();
                                if (buzhouCount > 0) {
                                    for (int i = 0; i < buzhouCount; i++) {
                                        View view = mLinearTaskBuZhou.getChildAt(i);
                                        view.setVisibility(View.GONE);
                                    }
                                }
                                for (int i = 0; i < task_yd.size(); i++) {
                                    TaskDetailBean.DataBean.SwfuliBean.TaskYdBean taskBean = task_yd.get(i);

                                    View view;
                                    if (i < buzhouCount) {
                                        view = mLinearTaskBuZhou.getChildAt(i);
                                    } else {
                                        view = View.inflate(TaskDetailActivity.this, R.layout.view_task_buzhou, null);
                                        mLinearTaskBuZhou.addView(view);
                                    }
                                    view.setVisibility(View.VISIBLE);


                                    // The dashed line above the first step and below the last one
                                    // are hidden, so the line only joins neighboring steps and a
                                    // single step shows neither.
                                    view.findViewById(R.id.view_xuxian1).setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
                                    view.findViewById(R.id.view_xuxian2).setVisibility(i == task_yd.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                                    // Title, con and con2 are each decoded and rendered as HTML
                                    // and hidden when empty; for con2 the whole wrapper row is
                                    // hidden.
                                    TextView textView = view.findViewById(R.id.tv_step);
                                    String step = taskBean.getTitle();
                                    if (!TextUtils.isEmpty(step)) {
                                        textView.setText(Html.fromHtml(URLDecoder.decode(step)));
                                        textView.setVisibility(View.VISIBLE);
                                    } else {
                                        textView.setText("");
                                        textView.setVisibility(View.GONE);
                                    }


                                    textView = view.findViewById(R.id.tv_con1);
                                    String con1 = taskBean.getCon();
                                    if (!TextUtils.isEmpty(con1)) {
                                        textView.setText(Html.fromHtml(URLDecoder.decode(con1)));
                                        textView.setVisibility(View.VISIBLE);
                                    } else {
                                        textView.setText("");
                                        textView.setVisibility(View.GONE);
                                    }

                                    LinearLayout linearLayout = view.findViewById(R.id.ll_con2);
                                    textView = view.findViewById(R.id.tv_con2);
                                    String con2 = taskBean.getCon2();
                                    if (!TextUtils.isEmpty(con2)) {
                                        textView.setText(Html.fromHtml(URLDecoder.decode(con2)));
                                        linearLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        textView.setText("");
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                        //福利任务列表
                        mListAdtasks = swfuli.getAdtasks();
                        if (mListAdtasks == null || mListAdtasks.size() <= 0) {
                            mFrameFuliDetailContainer.setVisibility(View.GONE);
                        } else {

                            mFrameFuliDetailContainer.setVisibility(View.VISIBLE);

                            // All tab views are hidden first and then reused by index, so a
                            // shorter list leaves the extra tabs hidden.
                            int adtasksCount = mLinearFuliDetailTitleContainer.getChildCount();
                            if (adtasksCount > 0) {
                                for (int i = 0; i < adtasksCount; i++) {
                                    View view = mLinearFuliDetailTitleContainer.getChildAt(i);
                                    view.setVisibility(View.GONE);
                                }
                            }

                            int defaultIndex = 0;
                            boolean hasSelectOld = false;


                            for (int i = 0; i < mListAdtasks.size(); i++) {
                                final TaskDetailBean.DataBean.SwfuliBean.AdtasksBean adtasksBean = mListAdtasks.get(i);

                                // A tab counts as the earlier selection when both ID and a
                                // non-empty name match; the fresh bean replaces the stored one so
                                // its refreshed award data is shown.
                                if (mSelectTasksBean != null && mSelectTasksBean.getID() == adtasksBean.getID()
                                        && !TextUtils.isEmpty(mSelectTasksBean.getName())
                                        && mSelectTasksBean.getName().equals(adtasksBean.getName())) {
                                    hasSelectOld = true;
                                    mSelectTasksBean = adtasksBean;
                                    defaultIndex = i;//获取到之前的点击的状态
                                }
                                LinearLayout.LayoutParams lp;
                                View view = null;
                                TextView textView = null;
                                if (i < adtasksCount) {
                                    view = mLinearFuliDetailTitleContainer.getChildAt(i);
                                } else {
                                    view = View.inflate(TaskDetailActivity.this, R.layout.view_task_fuli_title, null);

                                    mLinearFuliDetailTitleContainer.addView(view);
                                }
                                view.setVisibility(View.VISIBLE);

                                lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                                //设置当前布局在父布局中的宽高
                                if (mListAdtasks.size() == 1) {//只有一个时固定宽度
                                    lp.width = ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 130);
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    lp.weight = 0;
                                    view.setLayoutParams(lp);


                                } else {
                                    lp.width = 0;
                                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                    lp.weight = 1;
                                    view.setLayoutParams(lp);
                                }

                                textView = view.findViewById(R.id.tv_title);
                                // Every indicator is reset here; selectTasksDetail turns on the
                                // one for the chosen tab.
                                view.findViewById(R.id.view_indicator).setVisibility(View.INVISIBLE);
                                String title = adtasksBean.getName();
                                if (!TextUtils.isEmpty(title)) {
                                    textView.setText(Html.fromHtml(URLDecoder.decode(title)));
                                    textView.setVisibility(View.VISIBLE);
                                } else {
                                    textView.setText("");
                                    textView.setVisibility(View.INVISIBLE);
                                }


                                // Index and bean are captured per tab, so each click renders that
                                // tab's awards.
                                final int finalI = i;
                                view.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View view) {
                                        selectTasksDetail(finalI, adtasksBean);
                                    }
                                });

                            }
                            // Falls back to the first tab when nothing was chosen before or the
                            // earlier tab is gone from the list, then renders the chosen one.
                            if (mSelectTasksBean == null || !hasSelectOld) {
                                defaultIndex = 0;
                                mSelectTasksBean = mListAdtasks.get(defaultIndex);
                            }
                            selectTasksDetail(defaultIndex, mSelectTasksBean);

                        }

                    } else {
                        // The "0" is what checkDownload sends when the welfare section is hidden.
                        mStringIsshow_swfuli = "0";
                        mLinearFuliContainer.setVisibility(View.GONE);
                    }

                    String gamedes = data.getGamedes();
                    if (!TextUtils.isEmpty(gamedes)) {
                        // The description is rebuilt only when it differs from the text already
                        // stored, which also keeps the current expanded or collapsed state across
                        // reloads of the same text.
                        if (TextUtils.isEmpty(mStringJianJieWholeString) || !mStringJianJieWholeString.equals(URLDecoder.decode(gamedes))) {
                            //顶部有图片，才默认收起简介
                            if (mBooleanHasTopBanner) {
                                mLinearJianJieContainer.setVisibility(View.VISIBLE);

                                mTextJianjie.setMaxLines(mIntMaxJianJieCnt);
                                // A new description starts collapsed, as the "更多" row shows it.
                                mBooleanIsJianJieZhanKai = false;
                                mTextMoreOrLessJianJie.setText("更多");
                                mImageMoreOrLessJianJie.setImageResource(R.mipmap.sw_xl);
                                LinearLayout.LayoutParams moreParams = (LinearLayout.LayoutParams) mLinearJianJieMore.getLayoutParams();
                                // A -30dp top margin pulls the more row up over the bottom of the
                                // text; the expanded state uses -16dp instead.
                                moreParams.topMargin = -ScreenUtils.dp2px(TaskDetailActivity.this, 30);
                                mLinearJianJieMore.setLayoutParams(moreParams);


                                mStringJianJieWholeString = URLDecoder.decode(gamedes);
                                mTextJianjie.setText(mStringJianJieWholeString);

                                // Posted so it runs after the TextView has laid out the full text;
                                // the line count and layout are only available then.
                                mTextJianjie.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Layout layout = mTextJianjie.getLayout();
                                        int lines = mTextJianjie.getLineCount();
                                        if (lines > mIntMaxJianJieCnt && layout != null) {

                                            // Builds the collapsed text from the first
                                            // mIntMaxJianJieCnt layout lines. The last one, if
                                            // longer than 9 chars, loses its final 8 and gets
                                            // "..." to leave room for the more row: a 20-char line
                                            // becomes its first 12 chars plus "...", 15 in all.
                                            mStringJianJieShouQiString = "";
                                            String temp = "";
                                            for (int i = 0; i < mIntMaxJianJieCnt; i++) {
                                                temp = mStringJianJieWholeString.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
                                                if (i == mIntMaxJianJieCnt - 1) {
                                                    if (temp.length() > 9) {
                                                        temp = temp.substring(0, temp.length() - 8) + "...";
                                                    }
                                                }
                                                mStringJianJieShouQiString = mStringJianJieShouQiString + temp;
                                            }
                                            mLinearJianJieMore.setVisibility(View.VISIBLE);
                                            mTextJianjie.setText(mStringJianJieShouQiString);

                                            mTextJianjie.setVisibility(View.VISIBLE);
                                            mLinearJianJieMore.setOnClickListener(mClickListener);

                                        } else {
                                            // Text that fits needs no toggle, so the more row is
                                            // hidden and its click removed.
                                            mTextJianjie.setVisibility(View.VISIBLE);
                                            mLinearJianJieMore.setVisibility(View.INVISIBLE);
                                            mLinearJianJieMore.setOnClickListener(null);

                                        }
                                    }
                                });

                            } else {
                                // Without a banner the full description is shown with no line
                                // limit and no toggle.
                                mLinearJianJieContainer.setVisibility(View.VISIBLE);

                                mTextJianjie.setMaxLines(Integer.MAX_VALUE);

                                mStringJianJieWholeString = URLDecoder.decode(gamedes);
                                mTextJianjie.setText(mStringJianJieWholeString);

                                mTextJianjie.setVisibility(View.VISIBLE);
                                mLinearJianJieMore.setVisibility(View.INVISIBLE);
                                mLinearJianJieMore.setOnClickListener(null);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearJianJieMore.getLayoutParams();
                                layoutParams.topMargin = -ScreenUtils.dp2px(TaskDetailActivity.this, 30);
                                mLinearJianJieMore.setLayoutParams(layoutParams);
                            }


                        }
                    } else {
                        // An empty description hides its section but keeps the stored text, so the
                        // same text arriving later is not rebuilt.
                        mLinearJianJieContainer.setVisibility(View.GONE);
                    }


                    List<TaskDetailBean.DataBean.ComadlistBean> comadlist = data.getComadlist();
                    if (comadlist == null || comadlist.size() <= 0) {
                        mLinearTuiJianArea.setVisibility(View.GONE);
                    } else {

                        mLinearTuiJianArea.setVisibility(View.VISIBLE);
                        int comadlistCount = mLinearTuiJianContainer.getChildCount();
                        if (comadlistCount > 0) {
                            for (int i = 0; i < comadlistCount; i++) {
                                View view = mLinearTuiJianContainer.getChildAt(i);
                                view.setVisibility(View.GONE);
                            }
                        }
                        // Shows recommendations three per row using ceil(size / 3) row views. For
                        // 7 items that is 3 rows; the last row shows item 6 and hides slots 2 and
                        // 3.
                        int round = (int) Math.ceil(comadlist.size() * 1.0f / 3);
                        for (int i = 0; i < round; i++) {
                            View view;
                            if (i < comadlistCount) {
                                view = mLinearTuiJianContainer.getChildAt(i);
                            } else {
                                view = View.inflate(TaskDetailActivity.this, R.layout.view_task_detail_tuijian_grid_item, null);
                                mLinearTuiJianContainer.addView(view);
                            }
                            view.setVisibility(View.VISIBLE);

                            LinearLayout linearLayout_ad1 = view.findViewById(R.id.ll_ad1);
                            ImageView imageView = view.findViewById(R.id.iv_ad1);
                            TextView textView = view.findViewById(R.id.tv_adname1);

                            LinearLayout l2 = view.findViewById(R.id.ll_ad2);
                            ImageView img2 = view.findViewById(R.id.iv_ad2);
                            TextView text2 = view.findViewById(R.id.tv_adname2);

                            LinearLayout l3 = view.findViewById(R.id.ll_ad3);
                            ImageView img3 = view.findViewById(R.id.iv_ad3);
                            TextView text3 = view.findViewById(R.id.tv_adname3);

                            // Slot 1 of row i shows item i*3; slots past the end of the list are
                            // made invisible and lose their click.
                            if (i * 3 < comadlist.size()) {
                                linearLayout_ad1.setVisibility(View.VISIBLE);

                                TaskDetailBean.DataBean.ComadlistBean comadlistBean = comadlist.get(i * 3);

                                String img = comadlistBean.getImgurl();
                                if (!TextUtils.isEmpty(img)) {
                                    img = URLDecoder.decode(img);
                                    GlideUtil.loadRoundBitmap(TaskDetailActivity.this,
                                            imageView, img,
                                            ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 14),
                                            ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 70));
                                }


                                String name = comadlistBean.getAdname();
                                if (!TextUtils.isEmpty(name)) {
                                    textView.setText(Html.fromHtml(URLDecoder.decode(name)));
                                } else {
                                    textView.setText("");
                                }


                                // The click payload is URL-encoded ClickBean JSON handed to
                                // ClickUtil; an empty payload makes the tap do nothing.
                                final String click = comadlistBean.getClick();
                                linearLayout_ad1.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View v) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }

                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(TaskDetailActivity.this, clickBean);
                                    }
                                });
                            } else {
                                linearLayout_ad1.setOnClickListener(null);
                                linearLayout_ad1.setVisibility(View.INVISIBLE);
                            }


                            // Slot 2 repeats slot 1's logic for item i*3+1.
                            if (i * 3 + 1 < comadlist.size()) {
                                l2.setVisibility(View.VISIBLE);

                                TaskDetailBean.DataBean.ComadlistBean comadlistBean = comadlist.get(i * 3 + 1);

                                String img = comadlistBean.getImgurl();
                                if (!TextUtils.isEmpty(img)) {
                                    img = URLDecoder.decode(img);
                                    GlideUtil.loadRoundBitmap(TaskDetailActivity.this,
                                            img2, img,
                                            ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 14),
                                            ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 70));
                                }


                                String name = comadlistBean.getAdname();
                                if (!TextUtils.isEmpty(name)) {
                                    text2.setText(Html.fromHtml(URLDecoder.decode(name)));
                                } else {
                                    text2.setText("");
                                }


                                final String click = comadlistBean.getClick();
                                l2.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View v) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }

                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(TaskDetailActivity.this, clickBean);
                                    }
                                });
                            } else {
                                l2.setOnClickListener(null);
                                l2.setVisibility(View.INVISIBLE);
                            }



                            // Slot 3 repeats slot 1's logic for item i*3+2.
                            if (i * 3 + 2 < comadlist.size()) {
                                l3.setVisibility(View.VISIBLE);

                                TaskDetailBean.DataBean.ComadlistBean comadlistBean = comadlist.get(i * 3 + 2);

                                String img = comadlistBean.getImgurl();
                                if (!TextUtils.isEmpty(img)) {
                                    img = URLDecoder.decode(img);
                                    GlideUtil.loadRoundBitmap(TaskDetailActivity.this,
                                            img3, img,
                                            ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 14),
                                            ScreenUtils.getFitScreenSizeDp2Px(TaskDetailActivity.this, 70));
                                }

                                String name = comadlistBean.getAdname();
                                if (!TextUtils.isEmpty(name)) {
                                    text3.setText(Html.fromHtml(URLDecoder.decode(name)));
                                } else {
                                    text3.setText("");
                                }



                                final String click = comadlistBean.getClick();
                                l3.setOnClickListener(new CustClickListener() {
                                    @Override
                                    protected void onViewClick(View v) {
                                        if (TextUtils.isEmpty(click)) {
                                            return;
                                        }

                                        ClickBean clickBean = mGson.fromJson(URLDecoder.decode(click), ClickBean.class);
                                        ClickUtil.click(TaskDetailActivity.this, clickBean);
                                    }
                                });
                            } else {
                                l3.setOnClickListener(null);
                                l3.setVisibility(View.INVISIBLE);
                            }
                        }
                    }





                    // Package name and iscy decide the download button state below; iscy 0 marks
                    // an installed copy that did not come from this platform.
                    mStringPackageName = data.getPagename();
                    int iscy = data.getIscy();

                    String appsize = data.getAppsize();
                    // The button label encodes the state that onPageViewClick reads back.
                    // Installed with iscy 0 shows "卸载重装" and a warning naming the platform app;
                    // installed otherwise shows "打开游戏" in orange; not installed shows "下载" with
                    // appsize.
                    boolean isAPKinstall = ApkFile.isAPKinstall(TaskDetailActivity.this, mStringPackageName);

                    // Hidden first so a warning from an earlier load does not remain after the
                    // install state changes.
                    mTextDownloadDes.setVisibility(View.GONE);
                    if (isAPKinstall) {


                        //已安装安装包是否为本平台安装
                        if (iscy == 0) {

                            mTextDownload.setBackgroundColorList(Color.parseColor("#57c4fc"),
                                    Color.parseColor("#5cb1fc"));



                            mTextDownload.setText("卸载重装");
                            if (mTextDownloadDes != null) {

                                mTextDownloadDes.setTextColor(Color.parseColor("#ffffff"));
                                mTextDownloadDes.setText("当前安装的" + mStringAppName +
                                        "非" + SharedPreferencesUtil.getInstance(TaskDetailActivity.this).getAppName() + "平台安装包，无法获得奖励，请卸载重新安装");
                                mTextDownloadDes.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mTextDownload.setBackgroundColorList(Color.parseColor("#fd7634"),
                                    Color.parseColor("#fc715f"));

                            mTextDownload.setText("打开游戏");
                        }
                    } else {

                        mTextDownload.setBackgroundColorList(Color.parseColor("#57c4fc"),
                                Color.parseColor("#5cb1fc"));

                        mTextDownload.setText("下载（" + appsize + "）");
                    }


                    // An absent download URL is stored as empty, which makes the download button
                    // do nothing and skips checkDownloadTask.
                    mStringDownloadUrl = TextUtils.isEmpty(data.getAppdownurl()) ? "" : URLDecoder.decode(data.getAppdownurl());
                    mTextDownload.setOnClickListener(mClickListener);
                    mTextDownload.setVisibility(View.VISIBLE);

                    // Reattaches this page to a download already running for this URL, so progress
                    // shows again after the page is reopened.
                    checkDownloadTask();


                    // Runs only after a status-0 reply has been fully rendered.
                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(TaskDetailActivity.this, result);
                }

                mBooleanIsGetAdData = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure releases the guard and shows a toast; the spinner is left to
                // the 2.5 second timeout.
                mBooleanIsGetAdData = false;

                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }

    /**
     * 显示当前点击的任务标签，并加载对应的任务明细列表
     *
     * @param index
     * @param adtasksBean
     */
    private void selectTasksDetail(int index, TaskDetailBean.DataBean.SwfuliBean.AdtasksBean adtasksBean) {
        // Returns without changes for a null bean or an index outside the existing tab views.
        // Highlights the chosen tab (indicator plus 0.9 bold) and clears the others, then rebuilds
        // the award rows from this bean and stores it as the selection.
        if (adtasksBean == null) {
            return;
        }
        if (mLinearFuliDetailTitleContainer == null || index < 0 || index >= mLinearFuliDetailTitleContainer.getChildCount()) {
            return;
        }
        int adtasksCount = mLinearFuliDetailTitleContainer.getChildCount();
        for (int i = 0; i < adtasksCount; i++) {
            View view = mLinearFuliDetailTitleContainer.getChildAt(i);
            FitSizeTextView textView = view.findViewById(R.id.tv_title);
            View indicatorView = view.findViewById(R.id.view_indicator);

            if (i == index) {

                indicatorView.setVisibility(View.VISIBLE);

                textView.setTextBoldLine(0.9f);
            } else {
                indicatorView.setVisibility(View.INVISIBLE);

                textView.setTextBoldLine(0);
            }
        }


        //Status：0 未完成 1 完成需要领取 其他为已领取
        List<TaskDetailBean.DataBean.SwfuliBean.AdtasksBean.AwardListBean> awardList = adtasksBean.getAwardList();
        // Award rows inflated from view_task_item are recycled: all hidden, then child i reused or
        // a new one appended.
        int taskResultCount = mLinearFuliAdTasksContainer.getChildCount();
        if (taskResultCount > 0) {
            for (int i = 0; i < taskResultCount; i++) {
                View view = mLinearFuliAdTasksContainer.getChildAt(i);
                view.setVisibility(View.GONE);
            }
        }
        if (awardList != null) {


            for (int i = 0; i < awardList.size(); i++) {

                final TaskDetailBean.DataBean.SwfuliBean.AdtasksBean.AwardListBean awardListBean = awardList.get(i);

                View view;
                if (i < taskResultCount) {
                    view = mLinearFuliAdTasksContainer.getChildAt(i);
                } else {

                    view = View.inflate(TaskDetailActivity.this, R.layout.view_task_item, null);

                    mLinearFuliAdTasksContainer.addView(view);
                }
                view.setVisibility(View.VISIBLE);


                // The rank column shows the award's SID.
                TextView textView = view.findViewById(R.id.tv_rank);
                textView.setText("" + awardListBean.getSID());


                LinearLayout linearLayout = view.findViewById(R.id.ll_coin);
                textView = view.findViewById(R.id.tv_coin);
                String goldEggs = awardListBean.getGoldEggs();
                if (!TextUtils.isEmpty(goldEggs)) {
                    linearLayout.setVisibility(View.VISIBLE);
                    // Coin text gets a "+ " prefix; without a value the coin block becomes
                    // invisible, keeping its space.
                    textView.setText("+" + " " + URLDecoder.decode(goldEggs));
                } else {
                    linearLayout.setVisibility(View.INVISIBLE);
                    textView.setText("");
                }


                textView = view.findViewById(R.id.tv_unit);
                String unit = awardListBean.getUnit();
                if (!TextUtils.isEmpty(unit)) {
                    // The unit gets a leading space before decoding.
                    textView.setText(URLDecoder.decode(" " + unit));
                } else {
                    textView.setText("");
                }


                textView = view.findViewById(R.id.tv_event);
                String awardEvent = awardListBean.getAwardEvent();
                if (!TextUtils.isEmpty(awardEvent)) {
                    textView.setText(URLDecoder.decode(awardEvent));
                } else {
                    textView.setText("");
                }


                // The claim listener is set on every render, but the bean's status is read at tap
                // time, so a row claimed locally ignores further taps.
                final FitSizeTextView fitSizeTextView = view.findViewById(R.id.tv_award_status);
                fitSizeTextView.setOnClickListener(new CustClickListener() {
                    @Override
                    protected void onViewClick(View view) {
                        //只有完成待领取且福利详情区域可见时才领取

                        if (awardListBean.getStatus() == 1) {
                            if (mFrameFuliDetailContainer != null && mFrameFuliDetailContainer.getVisibility() == View.VISIBLE) {
                                int dlevel = awardListBean.getDlevel();
                                startGetAward(dlevel, new IOnSuccess() {
                                    @Override
                                    public void onSuccess() {
                                        // On a successful claim the bean is set to 3 locally and
                                        // the button restyled as claimed, without reloading the
                                        // page; 3 falls in the branch below that renders as
                                        // claimed.
                                        awardListBean.setStatus(3);
                                        fitSizeTextView.setText("已领取");
                                        fitSizeTextView.setTextColor(Color.parseColor("#fdc1ba"));
                                        fitSizeTextView.setTextBoldLine(0f);
                                        fitSizeTextView.setBackgroundColor(Color.parseColor("#00000000"));
                                    }
                                });
                            }
                        }
                    }
                });

                // Rounded corners for the red "领取" background.
                fitSizeTextView.setCornerRadius(ScreenUtils.getFitScreenSizePx2Px(this, 13.5f));

                // Status 0 shows "待完成" in gray, 1 shows "领取" in white on red, and any other value
                // shows "已领取" in pink without a background.
                if (awardListBean.getStatus() == 0) {//0 未完成
                    fitSizeTextView.setText("待完成");
                    fitSizeTextView.setTextColor(Color.parseColor("#9fa3ac"));
                    fitSizeTextView.setTextBoldLine(0f);
                    fitSizeTextView.setBackgroundColor(Color.parseColor("#00000000"));
                } else if (awardListBean.getStatus() == 1) {//1 完成
                    fitSizeTextView.setText("领取");
                    fitSizeTextView.setTextColor(Color.parseColor("#ffffff"));
                    fitSizeTextView.setTextBoldLine(0.9f);
                    fitSizeTextView.setBackgroundColor(Color.parseColor("#fc6f60"));
                } else {
                    //已领取
                    fitSizeTextView.setText("已领取");
                    fitSizeTextView.setTextColor(Color.parseColor("#fdc1ba"));
                    fitSizeTextView.setTextBoldLine(0f);
                    fitSizeTextView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        }
        // Stored last so the next reload can find the same tab again by ID and name.
        mSelectTasksBean = adtasksBean;
    }


    /**
     * 任务奖励领取
     *
     * @param dlevel     档次
     * @param iOnSuccess
     */
    private void startGetAward(int dlevel, IOnSuccess iOnSuccess) {
        // Needs an adid; the guard lets one claim run at a time, so a second tap during a claim is
        // ignored and its callback never runs. dlevel tells the server which award tier is
        // claimed.
        if (TextUtils.isEmpty(mStringAdid)) {
            return;
        }

        if (mBooleanIsGetAward) {
            return;
        }
        mBooleanIsGetAward = true;

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("action", "adaward");
        mapParam.put("adid", mStringAdid);
        mapParam.put("dlevel", dlevel + "");

        HttpUtil.getInstance().postFormRequest(this, ADINFO_URL, mapParam, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject object = new JSONObject(result);
                // A missing status reads as -1 and counts as an error. On 0 the row is updated
                // first, then the "coin" value from the reply is shown in the award popup.
                int status = JsonUtil.getIntInJson(object, "status", -1);
                if (status == 0) {
                    if (iOnSuccess != null) {
                        iOnSuccess.onSuccess();
                    }
                    String coin = JsonUtil.getStringInJson(object, "coin", "");
                    FloatShowUtil.showAwardSuccessFloat(TaskDetailActivity.this, mFrameFloat, coin);
                } else {
                    // The extra true flag is passed to the shared error handler for claim errors,
                    // unlike the other requests here.
                    RequestFailStausUtil.handlerRequestErrorStatus(TaskDetailActivity.this, result, true);
                }
                mBooleanIsGetAward = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure only releases the guard; the row keeps its claimable state.
                mBooleanIsGetAward = false;


            }
        });
    }


    /**
     * 监听UI点击事件的
     */
    private CustClickListener mClickListener = new CustClickListener() {
        @Override
        protected void onViewClick(View view) {
            // All page buttons share this listener; onPageViewClick branches on the view id.
            onPageViewClick(view);
        }
    };

    /**
     * onclick 点击事件处理
     *
     * @param view
     */
    private void onPageViewClick(View view) {
        // When the inherited mAntiShake check returns true the click is dropped before any branch
        // runs.
        if (mAntiShake.check(view)) return;


        int id = view.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_jianjie_more) {
            // Works only when the text overflowed; it toggles between full and collapsed text and
            // flips the label, icon and top margin (-16dp expanded, -30dp collapsed).
            if (TextUtils.isEmpty(mStringJianJieShouQiString)) {
                return;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLinearJianJieMore.getLayoutParams();
            if (!mBooleanIsJianJieZhanKai) {
                mTextJianjie.setMaxLines(Integer.MAX_VALUE);
                mTextJianjie.setText(mStringJianJieWholeString);

                mTextMoreOrLessJianJie.setText("收起");
                mImageMoreOrLessJianJie.setImageResource(R.mipmap.sw_sq);
                layoutParams.topMargin = - ScreenUtils.dp2px(TaskDetailActivity.this, 16);
            } else {
                mTextJianjie.setMaxLines(mIntMaxJianJieCnt);
                mTextJianjie.setText(mStringJianJieShouQiString);

                mTextMoreOrLessJianJie.setText("更多");
                mImageMoreOrLessJianJie.setImageResource(R.mipmap.sw_xl);
                layoutParams.topMargin = -ScreenUtils.dp2px(TaskDetailActivity.this, 30);
            }
            mLinearJianJieMore.setLayoutParams(layoutParams);
            mBooleanIsJianJieZhanKai = !mBooleanIsJianJieZhanKai;

        } else if (id == R.id.tv_start_download) {
            // Both a download URL and a package name are needed, so the button does nothing for
            // items missing either.
            if (TextUtils.isEmpty(mStringDownloadUrl) || TextUtils.isEmpty(mStringPackageName)) {
                return;
            }
            //已安装，并且不是当前平台安装，显示卸载重装，
            // 已安装，并且是当前平台安装，点击启动游戏
            if (ApkFile.isAPKinstall(TaskDetailActivity.this, mStringPackageName)) {
                // The choice follows the label getAdData set, so label and action stay consistent;
                // any other label on an installed app leads to ApkFile.uninstallApk.
                if ("打开游戏".equals(mTextDownload.getText().toString())) {
                    ApkFile.startAnotherApp(this, mStringPackageName);


                } else {
                    if (mTextDownloadDes != null) {

                        mTextDownloadDes.setVisibility(View.GONE);
                    }
                    // Returns right after the uninstall call; the next onResume reloads the page
                    // and relabels the button.
                    ApkFile.uninstallApk(this, mStringPackageName);
                    return;
                }
            } else {
                // Not installed: checkDownload may show a server popup first. Its success callback
                // starts the download, registers this page for status callbacks and swaps the
                // button for the progress bar at 0%.
                checkDownload(new IOnSuccess() {
                    @Override
                    public void onSuccess() {
                        ZksyAdDownListener downloadListener = FileDownLoadUtil.downloadAdApkFile(TaskDetailActivity.this, mStringAppIcon,
                                mStringAppName, mStringAdid, mStringDownloadUrl);


                        // The message was stored by the checkDownload call that led here.
                        if (!TextUtils.isEmpty(mStringDownLoadDes)) {
                            //显示下载提示文字
                            mTextDownloadDes.setTextColor(Color.parseColor("#decd3a"));
                            mTextDownloadDes.setText(URLDecoder.decode(mStringDownLoadDes));
                        }

                        // A null listener leaves the button in place and no progress area appears.
                        if (downloadListener != null) {
                            downloadListener.setDownloadStatus(TaskDetailActivity.this);

                            mTextDownload.setVisibility(View.GONE);
                            mFrameProgressArea.setVisibility(View.VISIBLE);
                            mPbDownloadPercent.setProgress(0);
                            mTextPercent.setText("下载中...0%");
                        }
                    }
                });
            }
        } else if (id == R.id.ll_refresh_info) {
            // The toast appears only when this load actually ran and returned status 0.
            getAdData(new IOnSuccess() {
                @Override
                public void onSuccess() {
                    ToastUtils.showShortToast("刷新成功");
                }
            });
        } else if (id == R.id.fl_ad_info) {
            //显示资质弹窗
            FloatShowUtil.showAdZiZhiFloat(this, mFrameFloat, mStringAppIcon, mStringAppName, mGameZiZhiBean);
        } else if (id == R.id.ll_follow) {
            clickFollow();
        }
    }


    /**
     * 点击关注和取关
     */
    private void clickFollow() {
        // Needs a loaded follow state (0 or above) and no request in flight. The request carries
        // no target value; on status 0 the icon and mIntFollow are flipped from their current
        // value and any server msg is shown as a toast.
        if (mIntFollow < 0 || TextUtils.isEmpty(mStringAdid)) {
            return;
        }
        if (mBooleanIsFollowLoading) {
            return;
        }
        mBooleanIsFollowLoading = true;


        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("action", "set_adfollow");
        mapParam.put("adid", mStringAdid);

        HttpUtil.getInstance().postFormRequest(this, ADINFO_URL, mapParam, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject jsonObject = new JSONObject(result);
                int status = JsonUtil.getIntInJson(jsonObject, "status", -1);

                if (status == 0) {
                    String msg = JsonUtil.getStringInJson(jsonObject, "msg", "");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showShortToast(URLDecoder.decode(msg));
                    }

                    if (mIntFollow == 0) {
                        mImageFollow.setImageResource(R.mipmap.ny_ygz);
                        mIntFollow = 1;
                    } else {
                        mImageFollow.setImageResource(R.mipmap.ny_gz);
                        mIntFollow = 0;
                    }
                } else {
                    RequestFailStausUtil.handlerRequestErrorStatus(TaskDetailActivity.this, result);
                }

                // Released after both success and error status; a failed request leaves the icon
                // as it was.
                mBooleanIsFollowLoading = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                mBooleanIsFollowLoading = false;
            }
        });
    }


    /**
     * 开始下载前检测，需要时显示提示弹窗
     */
    private void checkDownload(IOnSuccess iOnSuccess) {
        // Needs mStringIsshow_swfuli from a loaded page and runs one check at a time. The reply's
        // downmsg is kept for the progress text. With ckstatus 1 and fcinfo present a popup is
        // shown and its button decides what follows; otherwise iOnSuccess runs at once.
        if (TextUtils.isEmpty(mStringIsshow_swfuli)) {
            return;
        }

        if (mBooleanIsCheckDownload) {
            return;
        }
        mBooleanIsCheckDownload = true;

        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("action", "btnclick_check");
        mapParam.put("adid", mStringAdid);
        mapParam.put("isshow_swfuli", mStringIsshow_swfuli);


        HttpUtil.getInstance().postFormRequest(TaskDetailActivity.this, ADINFO_URL, mapParam, "", new HttpUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                CheckDownloadBean downloadBean = mGson.fromJson(result, CheckDownloadBean.class);
                if (downloadBean.getStatus() == 0) {
                    CheckDownloadBean.DataBean downloadBeanData = downloadBean.getData();

                    if (downloadBeanData != null) {
                        mStringDownLoadDes = downloadBeanData.getDownmsg();
                    }

                    if (downloadBeanData != null && downloadBeanData.getCkstatus() == 1
                            && downloadBeanData.getFcinfo() != null) {
                        //ckstatus	int	0：不显示提示弹窗，1：显示提示弹窗
                        //fcinfo	object	弹窗相关所有信息
                        FloatShowUtil.showCheckDownloadFloat(TaskDetailActivity.this,
                                mFrameFloat, downloadBeanData.getFcinfo(), new IOnBtnClick() {
                                    @Override
                                    public void onClick(Object... vs) {
                                        try {
                                            if (vs != null && vs.length > 0) {
                                                // The popup passes URL-encoded ClickBean JSON as its
                                                // first argument. "goon" continues to iOnSuccess,
                                                // "getDeviceid" asks for the phone-state permission
                                                // and clicks download again, and any other method
                                                // goes to ClickUtil; errors are only printed.
                                                String model = (String) vs[0];
                                                if (TextUtils.isEmpty(model)) {
                                                    return;
                                                }
                                                ClickBean clickBean = mGson.fromJson(URLDecoder.decode(model),
                                                        ClickBean.class);
                                                String method = clickBean.getMethod();
                                                if ("goon".equals(method)) {
                                                    if (iOnSuccess != null) {
                                                        iOnSuccess.onSuccess();
                                                    }
                                                } else if ("getDeviceid".equals(method)) {
                                                    CheckDeviceidUtil.requestReadPhoneStateAndSycSer(TaskDetailActivity.this, new IOnSuccess() {

                                                        @Override
                                                        public void onSuccess() {
                                                            if (mTextDownload != null) {
                                                                mTextDownload.performClick();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    ClickUtil.click(TaskDetailActivity.this, clickBean);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        if (iOnSuccess != null) {
                            iOnSuccess.onSuccess();
                        }
                    }
                } else {
                    // A non-zero status ends the flow without starting a download.
                    RequestFailStausUtil.handlerRequestErrorStatus(TaskDetailActivity.this, result);
                }

                mBooleanIsCheckDownload = false;
            }

            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure releases the guard and shows a toast, without starting a
                // download.
                mBooleanIsCheckDownload = false;

                ToastUtils.showShortToast("请检查当前网络");
            }
        });
    }


    /**
     * Removes any pending tick before posting one a second ahead, so calling it again does not
     * start a second loop.
     */
    private void startJiShi() {

        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
            mHandler.postDelayed(mRunnableTime, 1000);
        }
    }

    /**
     * Stops the countdown without resetting the shown numbers.
     */
    private void cancelJiShi() {
        if (mHandler != null && mRunnableTime != null) {
            mHandler.removeCallbacks(mRunnableTime);
        }
    }
    /**
     * Main-looper handler shared by the countdown and the refresh spinner timeout; removing all
     * its callbacks stops both.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnableTime = new Runnable() {
        @Override
        public void run() {
            if (mTextFuliDays == null || mHandler == null || mTextFuliHours == null || mTextFuliMinutes == null) {
                return;
            }
            // Each tick recomputes from the clock instead of counting down, so late ticks cannot
            // drift. It reposts itself only while the stop time is ahead; once it is reached it
            // shows 0, 0, 0 and stops.
            long nowTime = System.currentTimeMillis() / 1000;


            if (nowTime >= mLongGameStopTime) {
                mTextFuliDays.setText("0");
                mTextFuliHours.setText("0");
                mTextFuliMinutes.setText("0");
            } else {
                long[] daysHoursMinutes = TimeFormatUtil.getDaysHoursMinutes(nowTime, mLongGameStopTime);
                mTextFuliDays.setText(daysHoursMinutes[0] + "");
                mTextFuliHours.setText(daysHoursMinutes[1] + "");
                mTextFuliMinutes.setText(daysHoursMinutes[2] + "");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when the page is destroyed without finish (e.g. recreated): the countdown stops.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // Clears pending callbacks as soon as the page is finishing instead of waiting for
        // onDestroy.
        super.finish();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 恢复时检测是否有下载任务，需要继续更新下载状态
     */
    private void checkDownloadTask() {
        // Without a URL there is no download id to look up.
        if (TextUtils.isEmpty(mStringDownloadUrl)) {
            return;
        }
        // The download id is derived from this URL, so a download started earlier for the same URL
        // is found again and its listener is pointed at this page.
        int downloadId = FileDownLoadUtil.getDownloadId(this, mStringDownloadUrl);
        ZksyAdDownListener downloadListener = ZksyAdDownListenerManager.getInstance().getDownloadListener(downloadId);
        if (downloadListener != null) {
            downloadListener.setDownloadStatus(this);
        }
    }

    @Override
    public void onDownloadStarted() {
        // Reports btype 0 to the server when the download starts.
        add_downloadinfo(0);
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Every update forces the progress UI on, so a download reattached through
        // checkDownloadTask also swaps out the button.
        mTextDownload.setVisibility(View.GONE);
        mFrameProgressArea.setVisibility(View.VISIBLE);
        mPbDownloadPercent.setProgress(progress);
        mTextPercent.setText("下载中..." + progress + "%");
        // Reported when the progress value is exactly 1.
        if (progress == 1) {
            add_downloadinfo(1);
        }

        if (!TextUtils.isEmpty(mStringDownLoadDes)) {
            //显示下载提示文字
            mTextDownloadDes.setTextColor(Color.parseColor("#decd3a"));
            mTextDownloadDes.setVisibility(View.VISIBLE);
            mTextDownloadDes.setText(URLDecoder.decode(mStringDownLoadDes));
        }
    }

    @Override
    public void onDownloadComplete(String filePath) {
        // Hides the progress area and brings back the button, whose label stays until the next
        // resume reloads it, then reports btype 2.
        mPbDownloadPercent.setProgress(100);
        mTextPercent.setText("下载中...100%");
        mFrameProgressArea.setVisibility(View.GONE);
        mTextDownload.setVisibility(View.VISIBLE);

        add_downloadinfo(2);

        if (mTextDownloadDes != null) {
            //下载完成，隐藏文字
            mTextDownloadDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadPause() {
        // Pause and error both restore the button so the user can start again.
        mFrameProgressArea.setVisibility(View.GONE);
        mTextDownload.setVisibility(View.VISIBLE);

        if (mTextDownloadDes != null) {
            //下载暂停，隐藏文字
            mTextDownloadDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadError(String message) {
        mFrameProgressArea.setVisibility(View.GONE);
        mTextDownload.setVisibility(View.VISIBLE);

        if (mTextDownloadDes != null) {
            //下载出错，隐藏文字
            mTextDownloadDes.setVisibility(View.GONE);
        }
    }

    /**
     * 下载状态上报
     * btype：0 开始下载，1 下载进度到1%，2 下载完成
     */
    private void add_downloadinfo(int btype) {
        // The report passes a null callback, so its reply is not read.
        HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put("action", "appdown_report");
        mapParam.put("adid", mStringAdid);
        mapParam.put("btype", btype + "");

        HttpUtil.getInstance().postFormRequest(this, ADINFO_URL, mapParam, "", null);
    }


    /**
     * Renders the content as HTML; when it has a [G]...[/G] part the markers are removed and that
     * text becomes a clickable span without underline. The span is found in the rendered text, so
     * HTML tags cannot shift it: "点[G]这里[/G]复制" renders as 点这里复制 with the span over chars 1 to 3.
     * If the part is not found after rendering, the content is returned with its markers kept.
     */
    private SpannableString getClickableSpan(SpannableString spannableString, String content) {
        String newString = "";
        if (content.contains("[G]")) {//这里截取到[G][/G]之间的内容
            newString = content.substring(content.indexOf("[G]") + 3, content.indexOf("[/G]"));
        } else {
            return new SpannableString(Html.fromHtml(content));
        }

        //去除[G][/G]
        String showContent = content.replace("[G]", "");
        showContent = showContent.replace("[/G]", "");

        spannableString = new SpannableString(Html.fromHtml(showContent));


        //显示的文本
        String shortTitle = spannableString.toString();
        //重内容的起始位置
        int startIndex = shortTitle.indexOf(newString);
        //重内容的结束位置
        int endIndex = startIndex + newString.length();

        if (startIndex == -1) {
            //无可点击事件
            return new SpannableString(Html.fromHtml(content));
        }

        // The clickable span excludes text typed at either edge; the no-underline span covers the
        // same characters.
        SpannableString spannableInfo = new SpannableString(Html.fromHtml(showContent));

        //为重内容添加点击事件
        spannableInfo.setSpan(new Clickable(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //去除下划线
        spannableInfo.setSpan(new NoUnderlineSpan(), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableInfo;
    }

    /**
     * One onClick(View) body satisfies both ClickableSpan and View.OnClickListener.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Only changes the paint: updateDrawState turns underlining off for the characters it covers.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}

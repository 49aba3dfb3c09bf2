package com.lz.zhekougame.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.bean.UserAccountBean;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.HTTPUtils.HttpUtil;
import com.lz.zhekougame.view.CheckBoxView;
import com.lz.zhekougame.view.CountdownYZMTextView;
import com.lz.zhekougame.view.FlowLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;

/** The rules of the support classes and views that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Posts and records what comes back on the main thread. */
    private static class Result implements HttpUtil.DataCallBack {
        String body;
        boolean failed;
        boolean throwInSuccess;

        @Override
        public void requestSuccess(String result) throws Exception {
            body = result;
            if (throwInSuccess) {
                throw new IllegalStateException("unparsable");
            }
        }

        @Override
        public void requestFailure(Request request, IOException e) {
            failed = true;
        }
    }

    private Result post(String url, HashMap<String, String> params, boolean throwInSuccess) {
        final Result result = new Result();
        result.throwInSuccess = throwInSuccess;
        HttpUtil.getInstance().postFormRequest(mContext, url, params, "", result);
        TestSupport.waitFor(() -> result.body != null || result.failed);
        return result;
    }

    @Test
    public void httpUtilSendsTheStoredAccountAndRoutesErrorsToFailure() throws Exception {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        Result reg = post("https://app.gamehub.example//webservice/base/UserReg.ashx", null, false);
        UserAccountBean account = new Gson().fromJson(reg.body, UserAccountBean.class);
        sp.setUserid(account.getUserid());
        sp.setToken(account.getToken());

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getUserInfo");
        String url = "https://service.example//webservice/account/UserInfo.ashx";
        assertEquals(0, new JSONObject(post(url, params, false).body).getInt("status"));

        sp.setToken("bad");
        assertEquals(-8, new JSONObject(post(url, params, false).body).getInt("status"));

        // An exception thrown by requestSuccess and an unreachable server both end in requestFailure.
        assertTrue(post(url, params, true).failed);
        assertTrue(post("https://127.0.0.1:1//webservice/base/UserReg.ashx", null, false).failed);
        HttpUtil.getInstance().postFormRequest(mContext, url, params, "", null);

        String joined = HttpUtil.getInstance().joinUrlConfig(mContext, "https://a.example/p?x=1", "", null);
        assertTrue(joined, joined.startsWith("https://a.example/p?x=1&userid=" + account.getUserid() + "&token=bad"));
        assertTrue(HttpUtil.getInstance().joinUrlConfig(mContext, "https://a.example/p", "", null)
                .startsWith("https://a.example/p?userid="));
    }

    @Test
    public void storedValuesSharedNamesAndAccountClearing() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        sp.setTaskSearchHistory("a,b");
        assertEquals("a,b", sp.getTasksearchhistory());

        sp.setUserid("1");
        sp.setToken("t");
        sp.clearData();
        assertEquals("", sp.getUserid());
        assertEquals("", sp.getToken());
    }

    @Test
    public void clickConfigSurvivesGsonAndBothSetters() throws Exception {
        ClickBean fromServer = new Gson().fromJson(
                "{\"method\":\"OpenTaskDetail\",\"config\":{\"adid\":\"3\",\"apptemplate\":\"CPL\"}}",
                ClickBean.class);
        assertEquals("3", fromServer.getConfig().getString("adid"));

        ClickBean built = new ClickBean();
        assertEquals(0, built.getConfig().length());
        built.setConfig("{\"url\":\"https://app.example/x\"}");
        assertEquals("https://app.example/x", built.getConfig().getString("url"));
        built.setConfig(new JSONObject().put("adid", "5"));
        assertEquals("5", built.getConfig().getString("adid"));
    }

    @Test
    public void viewsCountdownCheckBoxAndFlowRows() {
        CountdownYZMTextView countdown = new CountdownYZMTextView(mContext);
        final boolean[] finished = {false};
        countdown.setiOnTimeFinished(() -> finished[0] = true);
        countdown.init(2L);
        TestSupport.idleFor(1000);
        assertFalse(finished[0]);
        TestSupport.idleFor(1500);
        assertTrue(finished[0]);
        assertEquals("获取验证码", countdown.getText().toString());

        CheckBoxView box = new CheckBoxView(mContext);
        box.performClick();
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(box.isChecked());

        FlowLayout flow = new FlowLayout(mContext);
        for (int i = 0; i < 5; i++) {
            View child = new View(mContext);
            flow.addView(child, new ViewGroup.MarginLayoutParams(40, 20));
        }
        flow.setmIntMaxRows(1);
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        assertEquals(3, flow.getLineCnt());
        assertTrue(flow.isHasMore());
        assertEquals(20, flow.getMeasuredHeight());
    }
}

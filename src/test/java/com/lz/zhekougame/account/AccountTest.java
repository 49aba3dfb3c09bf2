/*
 * Robolectric tests for the account screens. Each screen is reached from the home activity as the
 * app reaches it, and every request goes to the local server. Started activities are never
 * launched by themselves. A test pops the next started intent (nextStarted) and builds that
 * activity itself (open), so intents must be consumed in the order the app starts them. Screens
 * are driven through TestSupport.tap and typed EditTexts. Results are read from toasts, popups,
 * preferences, started intents and the server's SMS log. Double-submit checks use tap, then
 * tapWithoutIdling while the first reply is pending, then settle, and then count toasts or SMS
 * codes.
 */
package com.lz.zhekougame.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.zhekougame.R;
import com.lz.zhekougame.TestSupport;
import com.lz.zhekougame.activity.AboutUsActivity;
import com.lz.zhekougame.activity.CommonWebViewWithoutParams;
import com.lz.zhekougame.activity.DebugActivity;
import com.lz.zhekougame.activity.FanKuiActivity;
import com.lz.zhekougame.activity.IndexActivity;
import com.lz.zhekougame.activity.PersonalInfoActivity;
import com.lz.zhekougame.activity.PhoneBind;
import com.lz.zhekougame.activity.PhoneLoginActivity;
import com.lz.zhekougame.activity.UpdatePwdActivity;
import com.lz.zhekougame.activity.ZhuXiaoActivity;
import com.lz.zhekougame.bean.ClickBean;
import com.lz.zhekougame.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.zhekougame.utils.ClickUtil;
import com.lz.zhekougame.utils.PageUtils;
import com.lz.zhekougame.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/**
 * The account screens (jobs 21-28), each reached as the app reaches it, against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Kept so intents started for the singleTask IndexActivity can be delivered to this instance
     * with newIntent.
     */
    private ActivityController<IndexActivity> mIndexController;
    private IndexActivity mIndex;

    // ---------------------------------------------------------------- 21 phone login

    @Test
    public void phoneLoginFromTheOverlayStoresTheAccountAndAnswersIndex() throws Exception {
        startHome();
        // The silent account's id. Logging in with a phone bound to it must land on the same id.
        String userid = prefs().getUserid();
        String phone = newPhone();
        // Binding first registers the phone and password on the server.
        bindPhone(openGoBindMobile(), phone, "abc123");

        showLoginOverlay();
        // The overlay's phone-login row sets the callback checked next and starts
        // PhoneLoginActivity.
        mIndex.findViewById(R.id.ll_phone_login).performClick();
        assertNotNull(mIndex.getiOnWxLoginOrBind());
        PhoneLoginActivity login = open(PhoneLoginActivity.class);
        logIn(login, phone, "abc123");

        // The login screen finishes only on success.
        TestSupport.waitFor(login::isFinishing);
        assertEquals(userid, prefs().getUserid());
        assertFalse(TextUtils.isEmpty(prefs().getToken()));
        // Once the login answers the overlay, the overlay is hidden and its callback cleared.
        assertEquals(View.GONE, mIndex.findViewById(R.id.fl_wx_login_page).getVisibility());
        assertNull(mIndex.getiOnWxLoginOrBind());
    }

    @Test
    public void phoneLoginRefusesUntickedEmptyAndWrongPasswordAndIgnoresASecondTapInFlight() throws Exception {
        startHome();
        showLoginOverlay();
        mIndex.findViewById(R.id.ll_phone_login).performClick();
        PhoneLoginActivity login = open(PhoneLoginActivity.class);
        View button = login.findViewById(R.id.tv_login);
        type(login, R.id.et_phone, newPhone());
        type(login, R.id.et_pwd, "abc123");

        // The agreement box is not ticked yet, so the first refusal comes before any request.
        TestSupport.tap(button);
        assertEquals("请先勾选同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());

        // Ticking the box and typing only spaces: the password counts as empty.
        login.findViewById(R.id.cb_xieyi).performClick();
        type(login, R.id.et_pwd, "   ");
        TestSupport.tap(button);
        assertEquals("账号密码不能为空", ShadowToast.getTextOfLatestToast());

        // The stand-in knows no such phone: its refusal is shown, once for two taps in flight.
        type(login, R.id.et_pwd, "abc123");
        // Counted before the taps: exactly one more toast proves that the second tap sent no
        // second request, or that its reply showed nothing.
        int toasts = ShadowToast.shownToastCount();
        TestSupport.tap(button);
        // Comes 850 ms later without idling, while the first reply still waits on the main looper.
        tapWithoutIdling(button);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // Gives a reply to any second request time to arrive and add a toast.
        settle();
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
        // The refused login leaves no userid in the preferences.
        assertEquals("", prefs().getUserid());
    }

    // ---------------------------------------------------------------- 22 bind phone, forgotten password

    @Test
    public void bindPhoneThenResetTheForgottenPassword() throws Exception {
        startHome();
        String userid = prefs().getUserid();
        String phone = newPhone();
        PhoneBind bind = openGoBindMobile();
        // The same screen shows a different title in bind mode and in password-reset mode.
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        bindPhone(bind, phone, "abc123");

        showLoginOverlay();
        mIndex.findViewById(R.id.ll_phone_login).performClick();
        PhoneLoginActivity login = open(PhoneLoginActivity.class);
        // The forgotten-password link opens PhoneBind in reset mode.
        TestSupport.tap(login.findViewById(R.id.ll_forget_pwd));
        PhoneBind reset = open(PhoneBind.class);
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("如未绑定手机，请回登录页面选择\"微信快速登录\"",
                ((TextView) reset.findViewById(R.id.tv_phone_bind_bottom_des)).getText().toString());
        String msg = submitWithCode(reset, phone, "xyz789");
        assertEquals("密码已重置，请使用新密码登录", msg);

        // The login screen from before is still open. logIn clicks the checkbox, which toggles it,
        // and here it was never ticked.
        logIn(login, phone, "xyz789");
        TestSupport.waitFor(login::isFinishing);
        assertEquals(userid, prefs().getUserid());
    }

    @Test
    public void bindPhoneRefusesBadInputAndAWrongCodeAndSendsOneCodeForTwoTaps() throws Exception {
        startHome();
        PhoneBind bind = openGoBindMobile();
        TextView codeButton = bind.findViewById(R.id.tv_phone_bind_yuyin);
        View commit = bind.findViewById(R.id.tv_phone_bind_commit);

        // With no phone typed, the code request is refused locally.
        TestSupport.tap(codeButton);
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits are refused by the 11-digit length check.
        type(bind, R.id.et_phone_bind_phonenum, "1391234567");
        TestSupport.tap(codeButton);
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(bind, R.id.et_phone_bind_phonenum, phone);
        TestSupport.tap(codeButton);
        tapWithoutIdling(codeButton);
        // The countdown starts at "60s" once the code request is answered, and the button stops
        // taking clicks.
        TestSupport.waitFor(() -> "60s".equals(codeButton.getText().toString()));
        assertFalse(codeButton.isClickable());
        settle();
        // The countdown runs on the looper clock: one idled second moves it to "59s".
        TestSupport.idleFor(1000);
        assertEquals("59s", codeButton.getText().toString());
        // Two taps sent exactly one SMS.
        assertEquals(1, TestSupport.smsCodes(phone).size());

        TestSupport.tap(commit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A code is present, but both passwords are still empty, so the next check refuses.
        type(bind, R.id.et_phone_bind_yanzheng, "00000");
        TestSupport.tap(commit);
        assertEquals("手机号或密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters are below the 6-15 length rule.
        type(bind, R.id.et_phone_bind_pwd, "abc12");
        type(bind, R.id.et_phone_bind_confirmpwd, "abc12");
        TestSupport.tap(commit);
        assertEquals("请输入6-15位字母或数字密码", ShadowToast.getTextOfLatestToast());
        // Both passwords are six characters long but differ, so the mismatch check refuses.
        type(bind, R.id.et_phone_bind_confirmpwd, "abc124");
        type(bind, R.id.et_phone_bind_pwd, "abc123");
        TestSupport.tap(commit);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        String code = TestSupport.lastSmsCode(phone);
        // Picks a code sure to differ from the one sent: if the sent code is "00000", "11111" is
        // used instead.
        type(bind, R.id.et_phone_bind_yanzheng, code.equals("00000") ? "11111" : "00000");
        type(bind, R.id.et_phone_bind_confirmpwd, "abc123");
        TestSupport.tap(commit);
        TestSupport.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());

        // The countdown runs out and frees the button.
        TestSupport.idleFor(60000);
        assertEquals("获取验证码", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());
    }

    // ---------------------------------------------------------------- 23 change password

    @Test
    public void changePasswordThenTheNewOneLogsIn() throws Exception {
        startHome();
        String userid = prefs().getUserid();
        String phone = newPhone();
        bindPhone(openGoBindMobile(), phone, "abc123");

        PersonalInfoActivity info = openPersonalInfo();
        // The change-password row appears only after the account info, now with a bound phone, has
        // loaded.
        TestSupport.waitFor(() -> info.findViewById(R.id.fl_update_pwd).getVisibility() == View.VISIBLE);
        TestSupport.tap(info.findViewById(R.id.fl_update_pwd));
        UpdatePwdActivity update = open(UpdatePwdActivity.class);
        TextView codeButton = update.findViewById(R.id.tv_forget_yuyin);
        TestSupport.tap(codeButton);
        TestSupport.waitFor(() -> "60s".equals(codeButton.getText().toString()));
        assertFalse(codeButton.isClickable());
        // The real code the server logged for this phone.
        type(update, R.id.et_forget_yanzheng, TestSupport.lastSmsCode(phone));
        type(update, R.id.et_forget_pwd, "new123");
        type(update, R.id.et_forget_confirmpwd, "new123");
        TestSupport.tap(update.findViewById(R.id.tv_forget_commit));
        ViewGroup popup = update.findViewById(R.id.fl_float);
        // The result popup is added as a child of fl_float.
        TestSupport.waitFor(() -> popup.getChildCount() > 0);
        assertEquals("修改成功", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("密码修改成功，请牢记新密码", ((TextView) popup.findViewById(R.id.tv_content)).getText().toString());
        // The popup's button finishes the screen.
        TestSupport.tap(popup.findViewById(R.id.tv_btn));
        assertTrue(update.isFinishing());

        showLoginOverlay();
        mIndex.findViewById(R.id.ll_phone_login).performClick();
        PhoneLoginActivity login = open(PhoneLoginActivity.class);
        // The old password is now refused.
        logIn(login, phone, "abc123");
        TestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Only the password is retyped. The checkbox is still ticked from logIn, and clicking it
        // again would untick it.
        type(login, R.id.et_pwd, "new123");
        TestSupport.tap(login.findViewById(R.id.tv_login));
        TestSupport.waitFor(login::isFinishing);
        assertEquals(userid, prefs().getUserid());
    }

    @Test
    public void changePasswordRefusesBadInputAndAWrongCodeAndSendsOneCodeForTwoTaps() throws Exception {
        startHome();
        String phone = newPhone();
        bindPhone(openGoBindMobile(), phone, "abc123");
        // Built straight from an intent, so nothing is left in the started-activity queue.
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent(mIndex, UpdatePwdActivity.class)).setup().get();
        TextView codeButton = update.findViewById(R.id.tv_forget_yuyin);
        View commit = update.findViewById(R.id.tv_forget_commit);

        TestSupport.tap(codeButton);
        tapWithoutIdling(codeButton);
        TestSupport.waitFor(() -> "60s".equals(codeButton.getText().toString()));
        settle();
        // The bind sent one code. The two taps here add only one more.
        assertEquals(2, TestSupport.smsCodes(phone).size()); // the bind code and one change code

        TestSupport.tap(commit);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String code = TestSupport.lastSmsCode(phone);
        // A wrong code passes the local checks. The next refusal is for the empty password.
        type(update, R.id.et_forget_yanzheng, code.equals("00000") ? "11111" : "00000");
        TestSupport.tap(commit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters are below the length rule.
        type(update, R.id.et_forget_pwd, "new12");
        type(update, R.id.et_forget_confirmpwd, "new12");
        TestSupport.tap(commit);
        assertEquals("请输入6-15位字母或数字密码", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_forget_pwd, "new123");
        type(update, R.id.et_forget_confirmpwd, "new124");
        TestSupport.tap(commit);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_forget_confirmpwd, "new123");
        TestSupport.tap(commit);
        TestSupport.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isFinishing());
    }

    // ---------------------------------------------------------------- 24 personal info, 25 about us

    @Test
    public void personalInfoShowsTheAccountAndItsBindingsAndItsRowsOpenTheirScreens() throws Exception {
        startHome();
        String userid = prefs().getUserid();
        // The controller is kept so a pause and resume can make the screen reload the account.
        ActivityController<PersonalInfoActivity> controller = openPersonalInfoController();
        PersonalInfoActivity info = controller.get();
        TextView textUserid = info.findViewById(R.id.tv_userid);
        TextView textPhone = info.findViewById(R.id.tv_phone_bind);
        // With no phone bound, the id shows as "ID " plus the userid. After binding, it shows as
        // "用户" plus the userid.
        TestSupport.waitFor(() -> ("ID " + userid).equals(textUserid.getText().toString()));
        assertEquals("一键绑定", ((TextView) info.findViewById(R.id.tv_wx_bind)).getText().toString());
        assertEquals("立即绑定", textPhone.getText().toString());
        // The change-password row and the logout button stay hidden while no phone is bound.
        assertEquals(View.GONE, info.findViewById(R.id.fl_update_pwd).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tv_logout).getVisibility());

        TestSupport.tap(info.findViewById(R.id.fl_bind_phone));
        Intent bindIntent = nextStarted(PhoneBind.class);
        // The default is true, so reading false proves the extra was set to false.
        assertFalse(bindIntent.getBooleanExtra("bind", true));
        String phone = newPhone();
        bindPhone(Robolectric.buildActivity(PhoneBind.class, bindIntent).setup().get(), phone, "abc123");

        // Pausing and resuming makes the screen fetch the account again, now with the phone bound.
        controller.pause().resume();
        TestSupport.waitFor(() -> phone.equals(textPhone.getText().toString()));
        assertEquals("用户" + userid, textUserid.getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.fl_update_pwd).getVisibility());

        TestSupport.tap(info.findViewById(R.id.fl_bind_phone));
        Intent boundIntent = nextStarted(PhoneBind.class);
        // The default is false, so reading true proves the extra was set to true.
        assertTrue(boundIntent.getBooleanExtra("bind", false));
        PhoneBind bound = Robolectric.buildActivity(PhoneBind.class, boundIntent).setup().get();
        TextView number = bound.findViewById(R.id.tv_phone_bind_bindnumber);
        TestSupport.waitFor(() -> phone.equals(number.getText().toString()));
        assertEquals(View.VISIBLE, number.getVisibility());
        // The unbind row stays hidden for a bound account.
        assertEquals(View.GONE, bound.findViewById(R.id.ll_phone_unbind).getVisibility());

        TestSupport.tap(info.findViewById(R.id.fl_update_pwd));
        // Each row starts its own screen. nextStarted checks the class and consumes the intent.
        nextStarted(UpdatePwdActivity.class);
        TestSupport.tap(info.findViewById(R.id.fl_about_us));
        nextStarted(AboutUsActivity.class);
        // Logging out starts IndexActivity. Delivering that intent shows the login overlay, and
        // the userid is left empty.
        TestSupport.tap(info.findViewById(R.id.tv_logout));
        deliverToIndex();
        assertEquals(View.VISIBLE, mIndex.findViewById(R.id.fl_wx_login_page).getVisibility());
        assertEquals("", prefs().getUserid());
    }

    @Test
    public void aboutUsShowsNameVersionAndOpensItsPages() throws Exception {
        startHome();
        PersonalInfoActivity info = openPersonalInfo();
        // Waits until the account has loaded before leaving the screen.
        TestSupport.waitFor(() -> !TextUtils.isEmpty(((TextView) info.findViewById(R.id.tv_userid)).getText()));
        TestSupport.tap(info.findViewById(R.id.fl_about_us));
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("折扣游戏", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        TestSupport.tap(about.findViewById(R.id.fl_xieyi));
        // The web screen's "config" extra carries the page address, which names the page file.
        assertTrue(nextStarted(CommonWebViewWithoutParams.class).getStringExtra("config").contains("yonghuxieyi.html"));
        TestSupport.tap(about.findViewById(R.id.fl_zhengce));
        assertTrue(nextStarted(CommonWebViewWithoutParams.class).getStringExtra("config").contains("yinsizhengce.html"));
        // A long press on the version label opens DebugActivity.
        about.findViewById(R.id.tv_version).performLongClick();
        nextStarted(DebugActivity.class);
    }

    // ---------------------------------------------------------------- 26 account cancellation

    @Test
    public void cancellationClearsTheAccountGoesToLoginAndTheServerRefusesIt() throws Exception {
        startHome();
        String userid = prefs().getUserid();
        String token = prefs().getToken();
        PersonalInfoActivity info = openPersonalInfo();
        TestSupport.waitFor(() -> !TextUtils.isEmpty(((TextView) info.findViewById(R.id.tv_userid)).getText()));
        TestSupport.tap(info.findViewById(R.id.fl_about_us));
        AboutUsActivity about = open(AboutUsActivity.class);
        TestSupport.tap(about.findViewById(R.id.fl_zhuxiao));
        // The same intent is also in the application's started list. nextStarted consumes it
        // there, so later checks start with an empty queue.
        ShadowActivity.IntentForResult forResult = shadowOf(about).getNextStartedActivityForResult();
        assertEquals(forResult.intent, nextStarted(ZhuXiaoActivity.class));
        ZhuXiaoActivity zhuxiao = Robolectric.buildActivity(ZhuXiaoActivity.class, forResult.intent).setup().get();

        // Cancel first: nothing is sent.
        TestSupport.tap(zhuxiao.findViewById(R.id.tv_start_zhuxiao));
        // Cancelling the first dialog must send nothing, so the userid is unchanged after idling.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancel).performClick();
        TestSupport.idleFor(1000);
        assertEquals(userid, prefs().getUserid());

        TestSupport.tap(zhuxiao.findViewById(R.id.tv_start_zhuxiao));
        Dialog again = ShadowDialog.getLatestDialog();
        // A second tap builds a new dialog instance.
        assertNotEquals(confirm, again);
        assertEquals("开始注销", ((TextView) again.findViewById(R.id.tv_ok)).getText().toString());
        again.findViewById(R.id.tv_ok).performClick();
        // After the server replies, a new dialog replaces the confirm dialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != again);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("感谢使用，您的账号已注销成功！", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        done.findViewById(R.id.tv_ok).performClick();

        // Closing the success dialog clears the userid and token and finishes with RESULT_OK and
        // "zhuxiao_status" true.
        assertTrue(zhuxiao.isFinishing());
        assertEquals("", prefs().getUserid());
        assertEquals("", prefs().getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(zhuxiao).getResultCode());
        Intent result = shadowOf(zhuxiao).getResultIntent();
        assertTrue(result.getBooleanExtra("zhuxiao_status", false));

        // The result is handed back to the about screen by hand, and the about screen finishes on
        // it.
        shadowOf(about).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        assertTrue(about.isFinishing());
        deliverToIndex();
        assertEquals(View.VISIBLE, mIndex.findViewById(R.id.fl_wx_login_page).getVisibility());

        // The stand-in now refuses the old account: the app says so and goes back to login.
        prefs().setUserid(userid);
        prefs().setToken(token);
        // Building the screen starts the account load. The server refuses it, the app shows a
        // toast and starts IndexActivity with type "login".
        Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(mIndex, PersonalInfoActivity.class)).setup();
        TestSupport.waitFor(() -> "账号已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("login", nextStarted(IndexActivity.class).getStringExtra("type"));
    }

    // ---------------------------------------------------------------- 27 feedback

    @Test
    public void feedbackRefusesBlankTextAndPostsTheRestOnce() throws Exception {
        startHome();
        ClickBean bean = new ClickBean();
        // Goes through ClickUtil with a method name, as the app's own click handling does.
        bean.setMethod("OpenFanKui");
        ClickUtil.click(mIndex, bean);
        FanKuiActivity fankui = open(FanKuiActivity.class);
        View upload = fankui.findViewById(R.id.tv_upload);

        type(fankui, R.id.et_fankui, "   ");
        // The length counter counts spaces: three spaces show "3".
        assertEquals("3", ((TextView) fankui.findViewById(R.id.tv_text_length)).getText().toString());
        TestSupport.tap(upload);
        // Text made only of spaces is refused.
        assertEquals("意见和建议不能为空", ShadowToast.getTextOfLatestToast());

        // Spaces, digits and '%' are all accepted as entered.
        type(fankui, R.id.et_fankui, "下载太慢了 100% 卡住");
        int toasts = ShadowToast.shownToastCount();
        TestSupport.tap(upload);
        tapWithoutIdling(upload);
        // The screen finishes after a successful post. settle and the toast count then show that
        // the second tap added nothing.
        TestSupport.waitFor(fankui::isFinishing);
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    // ---------------------------------------------------------------- 28 WeChat results

    @Test
    public void weChatLoginResultLogsInAndAnswersTheOverlay() throws Exception {
        startHome();
        String userid = prefs().getUserid();
        showLoginOverlay();
        // WeChat is installed as far as the package manager goes; its SDK still finds no usable
        // WeChat here, after the overlay has set its callback.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        // The agreement box must be ticked before the WeChat login row acts.
        mIndex.findViewById(R.id.fl_check_box).performClick();
        mIndex.findViewById(R.id.ll_wx_login).performClick();
        assertNotNull(mIndex.getiOnWxLoginOrBind());

        // A cancelled authorization only closes the page.
        WXEntryActivity cancelled = weChatResult(BaseResp.ErrCode.ERR_USER_CANCEL, "", "wechat_sdk_login");
        assertTrue(cancelled.isFinishing());
        assertNotNull(mIndex.getiOnWxLoginOrBind());

        // "wx" plus random digits gives a code unique to this run. The login switches to a
        // different userid from the silent account's.
        WXEntryActivity entry = weChatResult(BaseResp.ErrCode.ERR_OK, "wx" + newPhone(), "wechat_sdk_login");
        TestSupport.waitFor(entry::isFinishing);
        assertFalse(TextUtils.isEmpty(prefs().getUserid()));
        assertNotEquals(userid, prefs().getUserid());
        assertEquals(View.GONE, mIndex.findViewById(R.id.fl_wx_login_page).getVisibility());
        assertNull(mIndex.getiOnWxLoginOrBind());
    }

    @Test
    public void weChatBindResultBindsAndRefreshesPersonalInfo() throws Exception {
        startHome();
        PersonalInfoActivity info = openPersonalInfo();
        TextView textWx = info.findViewById(R.id.tv_wx_bind);
        TestSupport.waitFor(() -> "一键绑定".equals(textWx.getText().toString()));
        // The bind row sets the WeChat callback on the home activity.
        TestSupport.tap(info.findViewById(R.id.fl_bindwx));
        assertNotNull(mIndex.getiOnWxLoginOrBind());

        String code = "wx" + newPhone();
        WXEntryActivity entry = weChatResult(BaseResp.ErrCode.ERR_OK, code, "wechat_bind");
        TestSupport.waitFor(entry::isFinishing);
        // After the bind, the WeChat label shows a name starting with "微信用户", and the id label
        // shows the same text.
        TestSupport.waitFor(() -> textWx.getText().toString().startsWith("微信用户"));
        assertEquals(textWx.getText().toString(), ((TextView) info.findViewById(R.id.tv_userid)).getText().toString());
        assertNull(mIndex.getiOnWxLoginOrBind());

        // A response without a code: the stand-in's refusal is shown.
        WXEntryActivity refused = weChatResult(BaseResp.ErrCode.ERR_OK, "", "wechat_bind");
        TestSupport.waitFor(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refused.isFinishing());
    }

    // ---------------------------------------------------------------- steps

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferencesUtil prefs() {
        // One preference helper for the application, shared by every step.
        return SharedPreferencesUtil.getInstance(app());
    }

    private static String newPhone() {
        // "139" plus eight zero-padded digits always makes 11 digits, for example 4521 gives
        // "13900004521".
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** IndexActivity after consent, with its silent account registered and the tabs built. */
    private void startHome() {
        mIndexController = TestSupport.startHome();
        mIndex = mIndexController.get();
        // The empty loop drains the intents the start opened, so later nextStarted calls see only
        // the test's own.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drops what the start opened
        }
    }

    /** A second tap after the repeat guard, while the first reply still waits on the main thread. */
    private static void tapWithoutIdling(View view) throws InterruptedException {
        // A real sleep past the 800 ms repeat guard, with no looper idle, so the first reply stays
        // queued.
        Thread.sleep(850);
        view.performClick();
    }

    /** Gives a reply to a second request, if one was sent, real time to arrive and be handled. */
    private static void settle() {
        long start = System.currentTimeMillis();
        // Waits 1.5 s of real time while waitFor keeps idling the looper.
        TestSupport.waitFor(() -> System.currentTimeMillis() - start > 1500);
    }

    /** Ticks the agreement, fills the phone and password and taps the login button. */
    private static void logIn(PhoneLoginActivity login, String phone, String psw) {
        // performClick toggles the box, so calling logIn twice on one screen would untick it.
        login.findViewById(R.id.cb_xieyi).performClick();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, psw);
        TestSupport.tap(login.findViewById(R.id.tv_login));
    }

    /**
     * setText runs the field's text watchers, such as the feedback length counter.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent nextStarted(Class<?> cls) {
        // Consumes one started intent and fails if there is none or it is for another class.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> cls) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /** Hands IndexActivity (singleTask) the intents started for it, as the system would. */
    private void deliverToIndex() {
        Intent intent;
        // Every queued intent must be for IndexActivity. Each is handed to the existing instance
        // rather than starting a new one.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
            mIndexController.newIntent(intent);
        }
    }

    private void showLoginOverlay() {
        // turnLogin starts IndexActivity, and the delivered intent shows the login overlay.
        PageUtils.turnLogin(mIndex);
        deliverToIndex();
        assertEquals(View.VISIBLE, mIndex.findViewById(R.id.fl_wx_login_page).getVisibility());
    }

    private PhoneBind openGoBindMobile() {
        ClickBean bean = new ClickBean();
        bean.setMethod("goBindMobile");
        // "goBindMobile" through ClickUtil starts PhoneBind, which open consumes.
        ClickUtil.click(mIndex, bean);
        return open(PhoneBind.class);
    }

    private ActivityController<PersonalInfoActivity> openPersonalInfoController() {
        mIndex.findViewById(R.id.rl_menu_mine).performClick();
        // Lets the mine tab build before its user-info row is tapped.
        TestSupport.idleFor(1000);
        TestSupport.tap(mIndex.findViewById(R.id.ll_user_info));
        return Robolectric.buildActivity(PersonalInfoActivity.class, nextStarted(PersonalInfoActivity.class)).setup();
    }

    private PersonalInfoActivity openPersonalInfo() {
        return openPersonalInfoController().get();
    }

    /** Gets a code for the phone, fills the form and commits; returns the popup's text. */
    private static String submitWithCode(PhoneBind bind, String phone, String psw) throws Exception {
        TextView codeButton = bind.findViewById(R.id.tv_phone_bind_yuyin);
        type(bind, R.id.et_phone_bind_phonenum, phone);
        TestSupport.tap(codeButton);
        // "60s" means the code request was answered, so the server has logged the SMS before it is
        // read.
        TestSupport.waitFor(() -> "60s".equals(codeButton.getText().toString()));
        type(bind, R.id.et_phone_bind_yanzheng, TestSupport.lastSmsCode(phone));
        type(bind, R.id.et_phone_bind_pwd, psw);
        type(bind, R.id.et_phone_bind_confirmpwd, psw);
        TestSupport.tap(bind.findViewById(R.id.tv_phone_bind_commit));
        ViewGroup popup = bind.findViewById(R.id.fl_float);
        TestSupport.waitFor(() -> popup.getChildCount() > 0);
        String msg = ((TextView) popup.findViewById(R.id.tv_content)).getText().toString();
        TestSupport.tap(popup.findViewById(R.id.tv_btn));
        // Tapping the popup's button finishes the screen.
        assertTrue(bind.isFinishing());
        return msg;
    }

    private static void bindPhone(PhoneBind bind, String phone, String psw) throws Exception {
        assertEquals("绑定成功，可使用手机号和密码登录", submitWithCode(bind, phone, psw));
    }

    /**
     * WeChat's answer as it reaches the app: the SDK's own message channel (MMessageActV2) puts
     * the response bundle, the sender and its checksum into the intent for .wxapi.WXEntryActivity;
     * "wx_token_key" is the mark WeChat adds (WXApiImplComm.isIntentFromWx).
     */
    private static WXEntryActivity weChatResult(int errCode, String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Targets the app's own package, so the intent reaches its WXEntryActivity.
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        // Asserted so a refused send stops the test here and not at nextStarted.
        assertTrue(MMessageActV2.send(app(), args));
        return Robolectric.buildActivity(WXEntryActivity.class, nextStarted(WXEntryActivity.class)).setup().get();
    }
}

/*
 * Tests account flows: registration, login, password reset and change, changing the phone number,
 * the agreement links, and logout. Tests drive the screens and check the user values stored
 * through SPUtils, MibetoApplication.isLogin and server.data. Password and phone changes are
 * proved by real logins through a fresh login screen. Verification codes are read from the server
 * with Accounts.lastCode. The main and toSetting fields are set by startMain and settingsOf and
 * later used to hand results back to MainActivity.
 */
package com.mibeto.village.edingdoctor.main.mine.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mibeto.village.edingdoctor.AppTestBase;
import com.mibeto.village.edingdoctor.MibetoApplication;
import com.mibeto.village.edingdoctor.R;
import com.mibeto.village.edingdoctor.main.MainActivity;
import com.mibeto.village.edingdoctor.main.mine.authentication.AuthenticationActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.SettingActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.update.CheckNewPhoneActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.update.UpdateOldPhoneActivity;
import com.mibeto.village.edingdoctor.main.mine.setting.update.UpdatePasswordActivity;
import com.mibeto.village.edingdoctor.utils.DictionaryList2Map;
import com.mibeto.village.edingdoctor.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.appcompat.app.AlertDialog;

import stubserver.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTestBase {
    /**
     * Doctor "3" logs in with this number and the password "abc12345".
     */
    private static final String PHONE = "13800000003";
    /**
     * JUnit creates a new instance for each test, so these fields never carry over between tests.
     */
    private MainActivity main;
    private Intent toSetting;

    @Test
    public void registerWithCodeLeadsToAuthenticationAndBackToMain() {
        LoginActivity login = loginFromMineTab();
        Intent toRegister = clickSpan(login, R.id.tv_go_register);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        // The register button cannot be used until the form is filled.
        assertFalse(register.findViewById(R.id.bt_register).isClickable());
        type(register, R.id.et_register_in_phone, "13900000099");
        register.findViewById(R.id.tv_register_get_verify).performClick();
        waitUntil(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Right after a send, the resend label shows a countdown that the pattern allows anywhere
        // from 110 to 129.
        assertTrue(register.<TextView>findViewById(R.id.tv_register_get_verify).getText().toString().matches("重新发送\\(1[12]\\d\\)"));
        type(register, R.id.et_register_in_verify, Accounts.lastCode(server, "13900000099"));
        type(register, R.id.et_register_in_password, "pass1234");
        register.findViewById(R.id.bt_register).performClick();
        waitUntil(() -> "注册成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored user id must be the id the server gave the newly registered doctor.
        assertEquals(doctor("mobileNumber", "13900000099").get("id").getAsString(), SPUtils.getValue("user", "userId"));
        assertEquals("13900000099", SPUtils.getValue("user", "mobileNumber"));
        assertTrue(MibetoApplication.isLogin);

        Intent toAuth = shadowOf(register).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), toAuth.getComponent().getClassName());
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, toAuth).setup().get();
        // Skipping certification sets result 119. Handing that to the register screen finishes it,
        // and its result, passed on to login, makes login start MainActivity.
        auth.findViewById(R.id.tv_authentication_not_commit).performClick();
        assertEquals(119, shadowOf(auth).getResultCode());
        shadowOf(register).receiveResult(toAuth, 119, null);
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The new account can then log in with the password it registered.
        assertEquals("登录成功", login("13900000099", "pass1234"));
    }

    @Test
    public void registerIsEnabledByAPhoneTypedAfterThePassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone is typed after the password, so the button is enabled when the phone changes,
        // with the password already there.
        type(register, R.id.et_register_in_password, "pass1234");
        assertFalse(register.findViewById(R.id.bt_register).isClickable());
        type(register, R.id.et_register_in_phone, "13900000099");
        assertTrue(register.findViewById(R.id.bt_register).isClickable());
    }

    @Test
    public void logInStoresTheUserAndRestartsMain() {
        LoginActivity login = loginFromMineTab();
        type(login, R.id.et_in_phone, PHONE);
        type(login, R.id.et_in_password, "abc12345");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both flags together make the new MainActivity the only activity in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("3", SPUtils.getValue("user", "userId"));
        assertEquals(PHONE, SPUtils.getValue("user", "mobileNumber"));
        // Login also stores doctor "3"'s certification status, "2", which is the certified state.
        assertEquals("2", SPUtils.getValue("user", "authenticationStatus"));
        assertEquals(doctor("id", "3").get("nickName").getAsString(), SPUtils.getValue("user", "userNickName"));
        assertTrue(MibetoApplication.isLogin);

        // The helper tells apart a wrong password and an unknown number by the toast each one
        // shows.
        assertEquals("密码错误！", login(PHONE, "wrong1234"));
        assertEquals("账户未注册！", login("13900000098", "abc12345"));
    }

    @Test
    public void forgottenPasswordIsReplacedWithACode() {
        LoginActivity login = loginFromMineTab();
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_forget_phone, PHONE);
        forget.findViewById(R.id.tv_forget_get_verify).performClick();
        waitUntil(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.et_forget_verify, Accounts.lastCode(server, PHONE));
        type(forget, R.id.et_forget_new_password, "newpass12");
        type(forget, R.id.et_forget_repassword, "newpass12");
        forget.findViewById(R.id.tv_forget_commit).performClick();
        waitUntil(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The reset screen closes on success. Then only the new password works.
        assertTrue(forget.isFinishing());
        assertEquals("登录成功", login(PHONE, "newpass12"));
        assertEquals("密码错误！", login(PHONE, "abc12345"));
    }

    @Test
    public void mistakesAreCaughtBeforeAnyRequest() {
        LoginActivity login = loginFromMineTab();
        type(login, R.id.et_in_phone, "1380000");
        type(login, R.id.et_in_password, "abc12345");
        login.findViewById(R.id.bt_login).performClick();
        // No wait is used: the short number is rejected at once, before any request is made.
        assertEquals("请输入正确格式手机号！", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.et_forget_verify, "123456");
        type(forget, R.id.et_forget_new_password, "newpass12");
        type(forget, R.id.et_forget_repassword, "newpass13");
        forget.findViewById(R.id.tv_forget_commit).performClick();
        // A mismatch clears only the repeat field and keeps the new password.
        assertEquals("两次输入密码不相同！", ShadowToast.getTextOfLatestToast());
        assertEquals("", forget.<EditText>findViewById(R.id.et_forget_repassword).getText().toString());
        assertEquals("newpass12", forget.<EditText>findViewById(R.id.et_forget_new_password).getText().toString());
    }

    @Test
    public void userAgreementLinksLoadTheAgreementPage() {
        LoginActivity login = loginFromMineTab();
        Intent fromLogin = clickSpan(login, R.id.tv_register_hint);
        assertEquals(UserAgreementActivity.class.getName(), fromLogin.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register screen's hint has its own agreement link, which opens the same activity.
        assertEquals(UserAgreementActivity.class.getName(), clickSpan(register, R.id.tv_register_hint).getComponent().getClassName());

        UserAgreementActivity agreement = Robolectric.buildActivity(UserAgreementActivity.class, fromLogin).setup().get();
        WebView web = agreement.findViewById(R.id.web_user_agreement);
        assertEquals("https://agreement.example/h5/user_agreement.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logOutFromSettingsClearsTheUser() {
        SettingActivity setting = settingsOf("3");
        setting.findViewById(R.id.tv_setting_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout asks for confirmation. Only the positive button logs out.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(setting::isFinishing);
        assertEquals("退出登录成功！", ShadowToast.getTextOfLatestToast());
        // Logout clears the stored user id to an empty string.
        assertEquals("", SPUtils.getValue("user", "userId"));
        assertFalse(MibetoApplication.isLogin);

        // Handing the settings result to MainActivity resets the header to the login prompt and
        // opens LoginActivity.
        shadowOf(main).receiveResult(toSetting, shadowOf(setting).getResultCode(), null);
        assertEquals("登录/注册", main.<TextView>findViewById(R.id.tv_mine_header_username).getText().toString());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        SettingActivity setting = settingsOf("3");
        setting.findViewById(R.id.tv_setting_update_password).performClick();
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        type(update, R.id.et_update_password_old, "wrong1234");
        type(update, R.id.et_update_password_new, "newpass12");
        type(update, R.id.et_update_password_confirm, "newpass12");
        update.findViewById(R.id.tv_update_password).performClick();
        waitUntil(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong old password keeps the screen open. Only the old field is retyped below; the
        // new-password fields keep their text.
        assertFalse(update.isFinishing());

        type(update, R.id.et_update_password_old, "abc12345");
        update.findViewById(R.id.tv_update_password).performClick();
        waitUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(update.isFinishing());
        assertEquals("登录成功", login(PHONE, "newpass12"));
        assertEquals("密码错误！", login(PHONE, "abc12345"));
    }

    @Test
    public void changePhoneVerifiesOldThenNewNumber() {
        SettingActivity setting = settingsOf("3");
        setting.findViewById(R.id.tv_setting_update_phone).performClick();
        UpdateOldPhoneActivity old = Robolectric.buildActivity(UpdateOldPhoneActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // The old number is filled in from the signed-in user.
        assertEquals(PHONE, old.<EditText>findViewById(R.id.et_update_phone_old).getText().toString());
        old.findViewById(R.id.tv_update_phone_old_get_verify).performClick();
        waitUntil(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(old, R.id.et_update_phone_old_verify, Accounts.lastCode(server, PHONE));
        old.findViewById(R.id.tv_update_phone_old_confirm).performClick();
        waitUntil(() -> shadowOf(old).peekNextStartedActivity() != null);

        CheckNewPhoneActivity check = Robolectric.buildActivity(CheckNewPhoneActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        // This number belongs to doctor "1", so asking for a code for it is refused.
        type(check, R.id.et_check_phone_new, "13800000001");
        check.findViewById(R.id.tv_update_phone_new_get_verify).performClick();
        waitUntil(() -> "该手机号已注册！".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.et_check_phone_new, "13900000077");
        check.findViewById(R.id.tv_update_phone_new_get_verify).performClick();
        waitUntil(() -> "验证码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(check, R.id.et_update_phone_new_verify, Accounts.lastCode(server, "13900000077"));
        check.findViewById(R.id.tv_check_phone_new_confirm).performClick();
        waitUntil(check::isFinishing);
        assertEquals("13900000077", SPUtils.getValue("user", "mobileNumber"));
        assertEquals("登录成功", login("13900000077", "abc12345"));
        // After the change, only the new number logs in, and the old one is reported as not
        // registered.
        assertEquals("账户未注册！", login(PHONE, "abc12345"));
    }

    /** MainActivity after its start-up loads; a logged-out tap on the mine tab opens login. */
    private LoginActivity loginFromMineTab() {
        // There is no sign-in here, so tapping the mine tab starts LoginActivity.
        startMain();
        main.<RadioButton>findViewById(R.id.rb_mine).performClick();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The signed-in doctor's settings, reached through the mine tab. */
    private SettingActivity settingsOf(String doctorId) {
        signIn(doctorId);
        startMain();
        main.<RadioButton>findViewById(R.id.rb_mine).performClick();
        // The stored phone number appears only once the signed-in user is loaded, and settings are
        // opened after that.
        waitUntil(() -> !SPUtils.getValue("user", "mobileNumber").isEmpty());
        main.findViewById(R.id.tv_mine_setting).performClick();
        // Kept in a field so logOutFromSettingsClearsTheUser can hand the settings result back to
        // MainActivity.
        toSetting = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSetting.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, toSetting).setup().get();
    }

    private void startMain() {
        // Emptying the static map first means its refilling proves that this MainActivity's
        // start-up load finished.
        DictionaryList2Map.HOSPITAL_TAG_MAP.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !DictionaryList2Map.HOSPITAL_TAG_MAP.isEmpty());
    }

    /** Logs in on a fresh login screen (activities started before must have been taken): "登录成功" when MainActivity starts, else the toast shown. */
    private String login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The toast count is taken first, because the latest toast could be left from an earlier
        // step. A rise in the count marks a new toast.
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.et_in_phone, phone);
        type(login, R.id.et_in_password, password);
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts || shadowOf(login).peekNextStartedActivity() != null);
        // Any intent started is removed here. A start other than MainActivity, or none, returns
        // the latest toast text instead.
        Intent next = shadowOf(login).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())
                ? "登录成功" : ShadowToast.getTextOfLatestToast();
    }

    private JsonObject doctor(String field, String value) {
        for (JsonElement d : server.data.getAsJsonArray("doctors")) {
            // Returns the first doctor whose field matches, or null. Each doctor needs the field.
            if (d.getAsJsonObject().get(field).getAsString().equals(value)) return d.getAsJsonObject();
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    /** Taps the link inside a hint text and returns the activity it starts. */
    private static Intent clickSpan(Activity activity, int id) {
        TextView text = activity.findViewById(id);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        return shadowOf(activity).getNextStartedActivity();
    }
}

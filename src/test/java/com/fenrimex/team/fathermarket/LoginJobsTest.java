/*
 * Robolectric tests for signing in and account changes: SMS login from the cart tab, input
 * warnings, registration with the agreement, password reset, WeChat, QQ and Alipay logins that
 * bind a mobile, and changing the mobile. Tests move between screens with next, which builds
 * whatever activity the last one started, fill fields with type, and get codes with smsCode, which
 * reads the code the backend recorded for the number. Each outcome is checked on two sides: the
 * backend store's users, tokens and bindings, and the default shared preferences where the app
 * keeps its session.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrimex.team.fathermarket.activity.BandActivity;
import com.fenrimex.team.fathermarket.activity.ChangeMobileActivity;
import com.fenrimex.team.fathermarket.activity.Forget2Activity;
import com.fenrimex.team.fathermarket.activity.ForgetActivity;
import com.fenrimex.team.fathermarket.activity.LoginActivity;
import com.fenrimex.team.fathermarket.activity.MainActivity;
import com.fenrimex.team.fathermarket.activity.MyInfoActivity;
import com.fenrimex.team.fathermarket.activity.RegisterActivity;
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.UserAction;
import com.fenrimex.team.fathermarket.server.Store;
import com.fenrimex.team.fathermarket.utils.RSAUtils;

import io.rong.imkit.RongIM;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SMS login, register, reset password, third-party login with bind mobile, change mobile. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The store of the backend the app talks to, so tests can read the users, tokens, bindings and
     * codes that the app's requests wrote.
     */
    private final Store store = JobSupport.backend().store;

    @Before
    public void setUp() {
        JobSupport.freshApp();
    }

    @Test
    public void smsLoginFromTheCartTab() {
        ActivityController<MainActivity> main = home();
        Activity login = openLoginFromCart(main);
        type(login, R.id.login, "13800050001");
        String code = smsCode(login, R.id.getcode, "13800050001");
        // After a code is requested, the button shows a countdown whose text contains s重新获取.
        assertTrue(JobSupport.texts(login.getWindow().getDecorView()).toString().contains("s重新获取"));
        type(login, R.id.code, code);
        login.findViewById(R.id.btn).performClick();
        // A successful login finishes the login screen; the answer comes on the main looper, hence
        // the wait.
        JobSupport.idleUntil(login::isFinishing);
        // restart().resume() replays home coming back from stop once login closes over it.
        main.restart().resume();
        assertTrue(prefs().getBoolean("is_login", false));
        // The token saved in preferences maps in the store to this user's id.
        assertEquals(store.user("13800050001").id, (int) store.tokens.get(prefs().getString("token", "")));
        main.get().findViewById(R.id.activity_main_rbtn02).performClick();
        JobSupport.settle(main.get().getWindow().getDecorView());
        // Signed in, the cart tab no longer starts login.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void loginWarnsOnEmptyOrMalformedPhoneAndWrongCode() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With an empty phone, both the code button and the login button warn at once, read
        // without idling.
        login.findViewById(R.id.getcode).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.btn).performClick();
        assertEquals("手机和验证码不得为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login, "1380005000");
        login.findViewById(R.id.getcode).performClick();
        // For the ten-digit number the test waits for the code button's warning, unlike the
        // immediate checks around it.
        JobSupport.idleUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.code, "123456");
        login.findViewById(R.id.btn).performClick();
        // The login button rejects the same malformed number straight away.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login, "13800050002");
        login.findViewById(R.id.btn).performClick();
        // A well-formed number with a code never sent is refused; the screen stays open and no
        // session is stored.
        JobSupport.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("is_login", false));
    }

    @Test
    public void registerWithTheAgreementThenLoggedIn() throws Exception {
        ActivityController<MainActivity> main = home();
        Activity login = openLoginFromCart(main);
        login.findViewById(R.id.register).performClick();
        Activity register = next(login);
        register.findViewById(R.id.tv_agreement).performClick();
        Activity web = next(register);
        assertEquals(WebActivity.class, web.getClass());
        assertTrue(JobSupport.texts(web.getWindow().getDecorView()).contains("用户协议"));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Fetches the loaded agreement URL from the backend over HTTP and checks the page body,
        // not just the title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("注册即表示您同意"));
        }
        type(register, R.id.login, "13800050003");
        type(register, R.id.code, smsCode(register, R.id.getcode, "13800050003"));
        type(register, R.id.pwd, "abc123");
        type(register, R.id.pwd2, "abc123");
        register.findViewById(R.id.btn).performClick();
        // Without the agreement checkbox the button only warns.
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.xieyi)).setChecked(true);
        register.findViewById(R.id.btn).performClick();
        // On success both register and the login screen beneath it finish.
        JobSupport.idleUntil(() -> register.isFinishing() && login.isFinishing());
        assertEquals("abc123", store.user("13800050003").password);
        // The password reaches the backend as typed but no preference value holds it.
        assertFalse(prefs().getAll().containsValue("abc123"));
        assertTrue(prefs().getBoolean("is_login", false));
        assertEquals(store.user("13800050003").id, (int) store.tokens.get(prefs().getString("token", "")));
    }

    @Test
    public void resetThePassword() throws Exception {
        // Reset needs a number the backend already knows, created here without any session on the
        // device.
        account("13800050004");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JobSupport.withText(login.getWindow().getDecorView(), "忘记密码").performClick();
        Activity forget = next(login);
        assertEquals(ForgetActivity.class, forget.getClass());
        type(forget, R.id.login, "13800050004");
        type(forget, R.id.code, smsCode(forget, R.id.getcode, "13800050004"));
        forget.findViewById(R.id.btn).performClick();
        Activity forget2 = next(forget);
        assertEquals(Forget2Activity.class, forget2.getClass());
        type(forget2, R.id.pwd, "newpass1");
        type(forget2, R.id.pwd2, "newpass1");
        forget2.findViewById(R.id.btn).performClick();
        // Finishing the second reset screen also finishes the first.
        JobSupport.idleUntil(() -> forget2.isFinishing() && forget.isFinishing());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", store.user("13800050004").password);
        assertFalse(prefs().getAll().containsValue("newpass1"));
    }

    @Test
    public void weChatLoginBindsAMobileAndTheChatConnects() {
        // The device id goes into the third-party identity: the binding key checked below is
        // 2:weixin_ followed by it.
        device("userA-wechat");
        // Logging out here means the connection awaited below can only come from this login.
        RongIM.getInstance().logout();
        ActivityController<MainActivity> main = home();
        Activity login = openLoginFromCart(main);
        assertTrue(thirdParty(login, R.id.wechat, "13800050005"));
        // Home is resumed as it would be when login closes over it.
        main.restart().resume();
        JobSupport.idleUntil(() -> RongIM.getInstance().getCurrentConnectionStatus().getValue() == 0);
        Store.User user = store.user("13800050005");
        assertEquals(user.id, (int) store.bindings.get("2:weixin_userA-wechat"));
        // A user created through WeChat gets 微信用户 as name.
        assertEquals("微信用户", user.name);
        // The app also stores the IM token under the userid preference.
        assertEquals(user.roungToken, prefs().getString("userid", ""));
        assertEquals(user.id, (int) store.tokens.get(prefs().getString("token", "")));
    }

    @Test
    public void qqAndAlipayIdentitiesBindOnceThenLogStraightIn() {
        device("userA-second");
        // For each provider the first login asks to bind a mobile; the second, after preferences
        // are wiped so the app is signed out, logs straight in through the stored binding.
        for (int button : new int[]{R.id.qq, R.id.zhifu}) {
            // Each provider gets its own number, so one binding cannot satisfy the other's login.
            String mobile = button == R.id.qq ? "13800050008" : "13800050009";
            assertTrue(thirdParty(Robolectric.buildActivity(LoginActivity.class).setup().get(), button, mobile));
            prefs().edit().clear().commit();
            assertFalse(thirdParty(Robolectric.buildActivity(LoginActivity.class).setup().get(), button, mobile));
            assertEquals(store.user(mobile).id, (int) store.tokens.get(prefs().getString("token", "")));
        }
    }

    @Test
    public void changeTheMobileThenLogInAgain() {
        JobSupport.signIn("13800050006");
        int id = store.user("13800050006").id;
        ActivityController<MainActivity> main = home();
        main.get().findViewById(R.id.activity_main_rbtn03).performClick();
        JobSupport.settle(main.get().getWindow().getDecorView());
        main.get().findViewById(R.id.lin_info).performClick();
        Activity info = next(main.get());
        assertEquals(MyInfoActivity.class, info.getClass());
        info.findViewById(R.id.change_ll_tel).performClick();
        Activity change = next(info);
        assertEquals(ChangeMobileActivity.class, change.getClass());
        // The current number is shown masked, with its middle four digits hidden.
        assertTrue(JobSupport.texts(change.getWindow().getDecorView()).contains("138****0006"));
        // The old and new numbers each need their own code, requested by separate buttons.
        type(change, R.id.code, smsCode(change, R.id.getcode, "13800050006"));
        type(change, R.id.new_mobile, "13800050007");
        type(change, R.id.code2, smsCode(change, R.id.getcode2, "13800050007"));
        change.findViewById(R.id.submit).performClick();
        // Submitting ends the session: change, info and home all finish.
        JobSupport.idleUntil(() -> change.isFinishing() && info.isFinishing() && main.get().isFinishing());
        assertNull(store.user("13800050006"));
        // The user keeps its id under the new number, and the old number finds no user.
        assertEquals(id, store.user("13800050007").id);
        Intent again = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        // Login is started with is_loginout set, prefilled with the new number, while preferences
        // record the user as signed out.
        assertTrue(again.getBooleanExtra("is_loginout", false));
        Activity login = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        assertEquals("13800050007", ((TextView) login.findViewById(R.id.login)).getText().toString());
        assertFalse(prefs().getBoolean("is_login", true));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The launcher screen, settled (its config fills the agreement link). */
    private static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Settling lets the config request finish, which fills the agreement link.
        JobSupport.settle(main.get().getWindow().getDecorView());
        return main;
    }

    /** A logged-out user taps the cart tab: the login screen opens over home. */
    private static Activity openLoginFromCart(ActivityController<MainActivity> main) {
        // rbtn02 is the cart tab, which starts login while signed out.
        main.get().findViewById(R.id.activity_main_rbtn02).performClick();
        Activity login = next(main.get());
        assertEquals(LoginActivity.class, login.getClass());
        // Home is paused and stopped as the system would when login covers it, so a later
        // restart().resume() replays the return.
        main.pause().stop();
        return login;
    }

    /** Signs in with a third-party button; binds the mobile if asked. True if the bind screen was shown. */
    private boolean thirdParty(Activity login, int button, String mobile) {
        login.findViewById(button).performClick();
        // Waits until login either finishes, meaning the identity was already bound, or queues a
        // next screen; peek leaves that intent for next to consume.
        JobSupport.idleUntil(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
        if (login.isFinishing()) return false;
        Activity band = next(login);
        assertEquals(BandActivity.class, band.getClass());
        assertTrue(JobSupport.texts(band.getWindow().getDecorView()).contains("绑定手机号"));
        type(band, R.id.login, mobile);
        type(band, R.id.code, smsCode(band, R.id.getcode, mobile));
        band.findViewById(R.id.btn).performClick();
        JobSupport.idleUntil(() -> band.isFinishing() && login.isFinishing());
        // Binding stores the mobile and the backend's IM token in preferences.
        assertEquals(mobile, prefs().getString("login", ""));
        assertEquals(store.user(mobile).roungToken, prefs().getString("roung_token", ""));
        return true;
    }

    /** The device id the sign-in stand-ins derive identities from. */
    private static void device(String id) {
        // Writes ANDROID_ID into Robolectric's secure settings, which the sign-in code reads.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** A user who once logged in by SMS (so the backend knows the number), with no session on this device. */
    private static void account(String mobile) throws Exception {
        // Calls the API directly, so the backend registers the number while nothing is written to
        // preferences.
        UserAction api = ApiServiceSupport.getInstance().getUserAction();
        api.Code(RSAUtils.encryptByPublic(mobile), "guess", "7").execute();
        api.Login(mobile, JobSupport.backend().lastCode(mobile)).execute();
    }

    /** Builds the activity the given one started last. */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The class is resolved from the intent's component name, so any activity type the
            // screen starts can be built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks the get-code button and returns the code the phone got. */
    private String smsCode(Activity activity, int button, String mobile) {
        // Clearing the stored code first makes the wait end on the code sent for this click, not
        // one left from an earlier request for the same number.
        store.lastCodes.remove(mobile);
        activity.findViewById(button).performClick();
        JobSupport.idleUntil(() -> JobSupport.backend().lastCode(mobile) != null);
        // Settling lets the countdown and any toast land before the caller types the code.
        JobSupport.settle(activity.getWindow().getDecorView());
        return JobSupport.backend().lastCode(mobile);
    }
}

/*
 * Drives the Mine tab's jobs end to end under Robolectric against the test backend reached through
 * JobSupport. Each test starts from JobSupport.freshApp and signs a mobile in. It opens screens by
 * building the activities the app starts, taps views, and then checks both what the screens show
 * and what the backend's Store and the default SharedPreferences hold. Private helpers find views
 * by type, follow the last started activity, and answer the share popup and the text dialogs.
 * Replies that arrive later are awaited with JobSupport.idleUntil or settle rather than fixed
 * waits.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.activity.LoginActivity;
import com.fenrimex.team.fathermarket.activity.MyInfoActivity;
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.activity.YefuActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.server.Store;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the Mine tab: logout, profile, daily sign-in, share with its reward, and the articles. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Runs before each test, so each one begins from JobSupport.freshApp rather than from whatever
     * the previous test left in prefs or the backend.
     */
    @Before
    public void setUp() {
        JobSupport.freshApp();
    }

    /**
     * The decor view holds the whole window, so text and type searches that start here reach every
     * view the activity shows.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * These are the application's default preferences, the same ones the app writes is_login,
     * token, login and the profile fields to, as the assertions below rely on.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Builds the activity that the given one started last. */
    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so two calls on the same activity
        // follow two different starts. If nothing was started the intent is null and the next line
        // throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is resolved from the intent's component name and built with that same intent
        // so its extras reach the new activity; setup runs it through create, start, resume and
        // visible.
        Activity started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        JobSupport.settle(root(started));
        return started;
    }

    /**
     * Depth-first pre-order search: the view itself is tested first, then each child subtree left
     * to right, so the result is the first match in layout order, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        // The instanceof test sits in the loop condition, so a leaf view simply ends the search
        // without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps one of the four targets of the share popup just shown. */
    private static void shareTo(String target) {
        // The application's latest popup is taken to be the share sheet just opened; its texts
        // must be exactly these four targets in this order, or the test fails before tapping.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(Arrays.asList("QQ", "微信", "朋友圈", "QQ空间"), JobSupport.texts(popup.getContentView()));
        // Toasts are cleared here so that the share result toast checked later cannot be one left
        // over from an earlier step.
        ShadowToast.reset();
        JobSupport.withText(popup.getContentView(), target).performClick();
        // A tap on a target must also close the sheet.
        assertFalse(popup.isShowing());
    }

    /** Types into the CanDialog just shown and confirms; idles so that ButterKnife takes the next click. */
    private static void typeInDialog(String text) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first EditText in the dialog's layout gets the text, replacing whatever the dialog
        // prefilled.
        find(dialog, EditText.class).setText(text);
        JobSupport.withText(dialog, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutFromMineReturnsToLoginWithTheMobileKept() throws Exception {
        JobSupport.signIn("13800060001");
        Activity main = JobSupport.mineTab();
        // The Mine header shows the mobile masked in the middle: 13800060001 appears as
        // 138****0001.
        assertTrue(JobSupport.texts(root(main)).contains("138****0001"));
        // Logout finishes the main activity, drops is_login and the token, and starts the login
        // screen.
        main.findViewById(R.id.logout).performClick();
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("is_login", true));
        assertFalse(prefs().contains("token"));
        Activity login = next(main);
        assertEquals(LoginActivity.class, login.getClass());
        // The login screen is told by is_loginout that it was opened by a logout, and its texts
        // still show the full mobile, so the number survives the logout.
        assertTrue(login.getIntent().getBooleanExtra("is_loginout", false));
        assertTrue(JobSupport.texts(root(login)).contains("13800060001"));
    }

    @Test
    public void expiredSessionLogsOutKeepingLoginPasswordAndAgreement() throws Exception {
        String token = JobSupport.signIn("13800060002").token;
        prefs().edit().putString("pwd", "pw123456").putString("agreement", "http://agreement").commit();
        // Removing the token from the backend store makes the server refuse it, so the next launch
        // meets an expired session.
        JobSupport.backend().store.tokens.remove(token);
        Activity main = AppStart.launch();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only the session keys go: login, pwd and agreement keep their values while is_login
        // turns false and token disappears.
        assertEquals("13800060002", prefs().getString("login", ""));
        assertEquals("pw123456", prefs().getString("pwd", ""));
        assertEquals("http://agreement", prefs().getString("agreement", ""));
        assertFalse(prefs().getBoolean("is_login", true));
        assertFalse(prefs().contains("token"));
    }

    /**
     * Native graphics mode makes Bitmap.compress below write real PNG data that the picker and
     * cropper can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editProfileAvatarNicknameEmailAndRegion() throws Exception {
        JobSupport.signIn("13800060003");
        final Store.User user = JobSupport.backend().store.user("13800060003");
        // A 40×30 PNG in the public Pictures directory gives the photo picker something to list;
        // the test picks its first row.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity main = JobSupport.mineTab();
        main.findViewById(R.id.lin_info).performClick();
        final Activity info = next(main);
        assertEquals(MyInfoActivity.class, info.getClass());

        info.findViewById(R.id.change_ll_icon).performClick();
        // The idle lets work posted by the avatar tap run, so the picker start is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        ListView photos = find(root(picker), ListView.class);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // The picker's result is delivered by hand; on receiving it the info screen starts the
        // crop activity, read next.
        shadowOf(info).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        final Activity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        JobSupport.settle(root(ucrop));
        shadowOf(ucrop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // Cropping finishes asynchronously, so the test waits for UCrop to finish before taking
        // its result.
        JobSupport.idleUntil(() -> ucrop.isFinishing());
        shadowOf(info).receiveResult(crop.intent, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        // The upload is done when the backend's user.img is non-empty and equals the img
        // preference.
        JobSupport.idleUntil(() -> !user.img.isEmpty() && user.img.equals(prefs().getString("img", "")));
        // The backend keeps the upload under the last path segment of the image URL; for an URL
        // ending in /a.png the key is a.png.
        assertNotNull(JobSupport.backend().store.files.get(user.img.substring(user.img.lastIndexOf('/') + 1)));
        // Glide loads the new avatar asynchronously; a GlideDrawable in the ImageView shows the
        // load completed.
        JobSupport.idleUntil(() -> ((ImageView) info.findViewById(R.id.change_iv_icon)).getDrawable() instanceof GlideDrawable);

        info.findViewById(R.id.change_ll_name).performClick();
        typeInDialog("小白");
        info.findViewById(R.id.change_ll_jcr_email).performClick();
        typeInDialog("bai@example.com");
        info.findViewById(R.id.change_ll_jcr_location).performClick();
        // The region picker opens one list dialog per level, and each pick opens the next, so each
        // pass of the loop answers the latest dialog.
        for (String place : new String[]{"浙江", "杭州", "西湖区"}) {
            AlertDialog level = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(level).clickOnItem(Arrays.asList(shadowOf(level).getItems()).indexOf(place));
        }
        // The wait ends once both the district and the nickname have reached the preferences; only
        // then are the backend fields checked.
        JobSupport.idleUntil(() -> "西湖区".equals(prefs().getString("district", "")) && "小白".equals(prefs().getString("name", "")));
        assertEquals("bai@example.com", user.email);
        // Province, city and district are stored apart; joined they read 浙江杭州西湖区, the same text
        // the screen shows.
        assertEquals("浙江杭州西湖区", user.province + user.city + user.district);
        List<String> shown = JobSupport.texts(root(info));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小白", "bai@example.com", "浙江杭州西湖区")));
    }

    @Test
    public void profileRefusesAnEmptyNicknameAndAMalformedEmail() throws Exception {
        JobSupport.signIn("13800060004");
        Store.User user = JobSupport.backend().store.user("13800060004");
        // The info screen is built directly here, with no Mine tab in between.
        Activity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.change_ll_name).performClick();
        typeInDialog("");
        // The empty nickname is refused at once, without idling, so its toast can be read straight
        // away.
        assertEquals("昵称不得为空", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.change_ll_jcr_email).performClick();
        typeInDialog("bai.example.com");
        // The malformed email's toast only appears after idling, so it is awaited rather than read
        // at once.
        JobSupport.idleUntil(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal reached the backend: the name keeps its seeded value and the email stays
        // empty in the store and in the prefs.
        assertEquals("用户0004", user.name);
        assertEquals("", user.email);
        assertEquals("", prefs().getString("email", ""));
    }

    @Test
    public void dailySignInFromMineAddsPoints() throws Exception {
        JobSupport.signIn("13800060005");
        Activity main = JobSupport.mineTab();
        // The first sign-in of the day is answered by a dialog with the points and turns the
        // button into the signed state.
        main.findViewById(R.id.qiandao).performClick();
        JobSupport.settle(root(main));
        List<String> dialog = JobSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog.toString(), dialog.containsAll(Arrays.asList("签到成功", "+10积分")));
        assertTrue(JobSupport.texts(root(main)).contains("已签到"));
        // Integral goes from 0 to 10 on this single sign-in.
        assertEquals(10, JobSupport.backend().store.user("13800060005").integral);
    }

    @Test
    public void signInCountsOncePerDay() throws Exception {
        JobSupport.signIn("13800060006");
        // Signing in through the API first uses up today's sign-in, so the Mine tab already opens
        // as signed and the later tap only brings a toast.
        ApiServiceSupport.getInstance().getTaylorAction().usersign("1").execute();
        Activity main = JobSupport.mineTab();
        assertTrue(JobSupport.texts(root(main)).contains("已签到"));
        main.findViewById(R.id.qiandao).performClick();
        JobSupport.idleUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        // Integral stays at the 10 from the API call; the second attempt adds nothing.
        assertEquals(10, JobSupport.backend().store.user("13800060006").integral);
    }

    @Test
    public void shareFromMineEarnsTheShareReward() throws Exception {
        JobSupport.signIn("13800060007");
        final Store.User user = JobSupport.backend().store.user("13800060007");
        Activity main = JobSupport.mineTab();
        main.findViewById(R.id.share).performClick();
        shareTo("微信");
        // One share earns 5 points; the wait ends when the backend integral reaches 5.
        JobSupport.idleUntil(() -> user.integral == 5);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsWebPageAndArticleShareLikewise() throws Exception {
        JobSupport.signIn("13800060008");
        final Store.User user = JobSupport.backend().store.user("13800060008");
        // The goods detail, web page and article list each carry their own share button; all three
        // go through the same popup and reward.
        Activity goods = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("good_id", "1")).setup().get();
        Activity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", JobSupport.backend().baseUrl()).putExtra("title", "网页")).setup().get();
        Activity articles = Robolectric.buildActivity(YefuActivity.class).setup().get();
        JobSupport.settle(root(articles));
        View[] shareButtons = {goods.findViewById(R.id.right), web.findViewById(R.id.right), JobSupport.withText(root(articles), "分享")};
        for (int i = 0; i < shareButtons.length; i++) {
            // Rewards add up across the loop: integral must reach 5 after the first share, 10
            // after the second, 15 after the third.
            final int points = 5 * (i + 1);
            // shareDay is cleared before each share, and with that each of the three shares raises
            // the total, as the running check shows.
            user.shareDay = "";
            shareButtons[i].performClick();
            shareTo("QQ");
            JobSupport.idleUntil(() -> user.integral == points);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /** An article page refused because the session ended is asked for again once the user has signed in anew. */
    @Test
    public void failedArticlePageIsAskedForAgain() throws Exception {
        String token = JobSupport.signIn("13800060009").token;
        Store.Seed seed = JobSupport.backend().store.seed;
        List<Store.Article> articles = seed.articles;
        // The seed list is copied and padded with its first two articles five times over, ten
        // extra rows, so the first category has more than one page; finally puts the original list
        // back.
        seed.articles = new ArrayList<>(articles);
        for (int i = 0; i < 5; i++) seed.articles.addAll(articles.subList(0, 2));
        try {
            Activity yefu = Robolectric.buildActivity(YefuActivity.class).setup().get();
            JobSupport.settle(root(yefu));
            ViewPager pager = yefu.findViewById(R.id.viewpager);
            // The first category tab's RecyclerView is kept so the same list can be pulled twice.
            final RecyclerView rows = find(((FragmentPagerItemAdapter) pager.getAdapter()).getPage(0).getView(), RecyclerView.class);
            // Dropping the token while the list is open makes the next load-more request fail as
            // an expired session.
            JobSupport.backend().store.tokens.remove(token);
            JobSupport.pullUp(rows);
            JobSupport.idleUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            // The stale token is removed from the prefs before signing in again with the same
            // mobile.
            prefs().edit().remove("token").commit();
            JobSupport.signIn("13800060009");
            JobSupport.pullUp(rows);
            // The retried pull must fetch the page that failed, leaving 12 rows in the list.
            JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 12);
        } finally {
            seed.articles = articles;
        }
    }

    @Test
    public void articlesByCategoryTabsWithPagesOpenInTheWebPage() throws Exception {
        // No signIn here: the article list is opened from a freshly launched app.
        Activity main = AppStart.launch();
        main.findViewById(R.id.lin_yefu).performClick();
        Activity yefu = next(main);
        assertTrue(JobSupport.texts(root(yefu)).containsAll(Arrays.asList("瓜瓜头条", "育儿知识", "健康饮食", "生活妙招")));
        JobSupport.withText(root(yefu), "健康饮食").performClick();
        JobSupport.settle(root(yefu));
        ViewPager pager = yefu.findViewById(R.id.viewpager);
        // Tapping the 健康饮食 tab moves the pager to index 1.
        assertEquals(1, pager.getCurrentItem());
        View page = ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(1).getView();
        RecyclerView rows = find(page, RecyclerView.class);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Each row's first two texts are the title and then its category.
        assertEquals(Arrays.asList("牛奶怎么喝更健康", "健康饮食"), JobSupport.texts(rows.getChildAt(0)).subList(0, 2));

        SmartRefreshLayout refresh = find(page, SmartRefreshLayout.class);
        long now = SystemClock.uptimeMillis();
        // A synthetic drag from y=300 up to y=100 within 60 ms pulls the list past its end, which
        // SmartRefreshLayout handles as load more.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 100, 0));
        JobSupport.idleUntil(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // With only two articles in this category the reply is the no-more toast, and the count
        // stays at 2.
        assertEquals(2, rows.getAdapter().getItemCount());

        rows.getChildAt(0).performClick();
        Activity article = next(yefu);
        assertEquals(WebActivity.class, article.getClass());
        assertTrue(JobSupport.texts(root(article)).contains("牛奶怎么喝更健康"));
        // The page URL is the backend base URL with the API path replaced by /page/art/4, and
        // WebView is asked to load exactly that.
        assertEquals(JobSupport.backend().baseUrl().replace("/server.php/api/v1/", "/page/art/4"),
                shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}

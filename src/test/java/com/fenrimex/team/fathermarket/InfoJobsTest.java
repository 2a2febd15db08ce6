/*
 * Robolectric tests that drive the app's info screens: the paged message list, the help, about and
 * agreement pages, web page key handling, customer service chat, clearing the image cache, the
 * update check and the exit prompt on the home tabs. Each test reaches a screen by clicking a view
 * with open, which follows the intent that click started and settles the new activity's texts
 * before returning it. Data comes from the backend JobSupport starts, and tests add store rows or
 * drop its tokens to shape what screens load. Assertions read shown texts, WebView URLs, toasts
 * and dialogs.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.fathermarket.activity.AboutUsActivity;
import com.fenrimex.team.fathermarket.activity.ChangeMobileActivity;
import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.activity.HelpActivity;
import com.fenrimex.team.fathermarket.activity.KeFuActivity;
import com.fenrimex.team.fathermarket.activity.LoginActivity;
import com.fenrimex.team.fathermarket.activity.MessageListActivity;
import com.fenrimex.team.fathermarket.activity.MyInfoActivity;
import com.fenrimex.team.fathermarket.activity.RegisterActivity;
import com.fenrimex.team.fathermarket.activity.WebActivity;
import com.fenrimex.team.fathermarket.server.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.rong.imkit.ConversationActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, help/about/web pages, customer service, image cache and update, leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {
    /**
     * Resets app statics, the event bus and ButterKnife's click switch before each test, so
     * screens left from earlier tests get no events and the first click here is not swallowed.
     */
    @Before
    public void setUp() {
        JobSupport.freshApp();
    }

    /**
     * The window's decor view, so text searches cover everything drawn in the activity window,
     * toolbar title included, not only the content layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Clicks the view (or the first parent that takes clicks) and builds the activity it started, which must be of type. */
    private static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The loop above climbs from the matched view because a label is often a child of the
        // clickable row, and clicking the label itself would do nothing; some ancestor must take
        // clicks.
        view.performClick();
        return follow(from, type);
    }

    /**
     * Consumes the next intent the from-activity started, checks it names type by class name,
     * builds that activity with the same intent and extras, then waits until its texts stop
     * changing so backend answers are on screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the layout exists before any text is
        // searched.
        T to = Robolectric.buildActivity(type, next).setup().get();
        JobSupport.settle(root(to));
        return to;
    }

    /**
     * Putting every shown text into the failure message shows what the screen held when a label is
     * missing.
     */
    private static View text(Activity a, String text) {
        View v = JobSupport.withText(root(a), text);
        assertNotNull(text + " not in " + JobSupport.texts(root(a)), v);
        return v;
    }

    private static String page(String name) {
        // Turns the API base into a page URL: a base ending in /server.php/api/v1/ with name share
        // becomes the same host with /page/share; a base without that segment comes back unchanged
        // and the URL checks then fail.
        return JobSupport.backend().baseUrl().replace("/server.php/api/v1/", "/page/" + name);
    }

    private static String shownUrl(WebActivity web) {
        // Reads the last URL the WebView was asked to load, as recorded by Robolectric's WebView
        // shadow; nothing is fetched.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A signed-in user with 11 more messages than the one on registering (14 with the two for everyone), on the message list. */
    private static MessageListActivity messages(String mobile) throws Exception {
        // Signing in first stores the session token, so the list loads this user's messages rather
        // than failing.
        JobSupport.signIn(mobile);
        Store.User user = JobSupport.backend().store.user(mobile);
        // Eleven added rows make 14 in all, so with ten rows per page the first load shows 10 and
        // one pull-up appends the last 4.
        for (int i = 1; i <= 11; i++) {
            Store.Message m = new Store.Message();
            m.id = 900000 + i;
            m.userId = user.id;
            m.title = "通知" + i;
            m.content = "内容" + i;
            // joinAt rises with i, from minute 11 for i=1 to minute 21 for i=11.
            m.joinAt = "2024-05-01 10:" + (10 + i);
            JobSupport.backend().store.messages.add(m);
        }
        // The message entry lives on the Mine tab, so the app is launched with that tab shown
        // before the click.
        Activity main = JobSupport.mineTab();
        return open(main, main.findViewById(R.id.xiaoxi), MessageListActivity.class);
    }

    /** Pulls up at the end of the list to load the next page. */
    @Test
    public void messagesListPagesAndOpenOne() throws Exception {
        MessageListActivity list = messages("13800070011");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The first page holds ten of the fourteen rows, and 通知11 must be among them.
        assertEquals(10, rows.getAdapter().getItemCount());
        text(list, "通知11");
        JobSupport.pullUp(rows);
        // The next-page answer is delivered on the main looper, so the test idles until the four
        // remaining rows are appended.
        JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 14);
        // RecyclerView only creates views near the viewport, so the last row is scrolled into view
        // before its text is searched.
        rows.scrollToPosition(13);
        JobSupport.settle(root(list));
        WebActivity web = open(list, text(list, "周末水果特惠"), WebActivity.class);
        text(web, "消息详情");
        // The message detail page is expected to load the share page URL.
        assertEquals(page("share"), shownUrl(web));
    }

    @Test
    public void messagePagingEndsWithoutLosingRowsAndRefreshStartsOver() throws Exception {
        MessageListActivity list = messages("13800070012");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        JobSupport.pullUp(rows);
        JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 14);
        // A second pull-up once all 14 rows are loaded must neither drop nor repeat rows, nor show
        // the empty placeholder.
        JobSupport.pullUp(rows);
        JobSupport.settle(root(list));
        assertEquals(14, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        JobSupport.pullUp(rows);
        JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 14);
    }

    @Test
    public void messagePageRefusedWhenTheSessionEndedComesAfterSigningInAgain() throws Exception {
        MessageListActivity list = messages("13800070013");
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Store.User user = JobSupport.backend().store.user("13800070013");
        // The store maps tokens to user ids; removing every entry for this user ends the session
        // on the server while the app still holds the old token.
        JobSupport.backend().store.tokens.values().removeIf(owner -> owner == user.id);
        JobSupport.pullUp(rows);
        // The refused page request surfaces as the app's token-expired string in a toast.
        JobSupport.idleUntil(() -> list.getString(R.string.api_tokenout).equals(ShadowToast.getTextOfLatestToast()));
        // signIn writes a new token to preferences; the list, still open, must use it on its next
        // request for the last four rows to arrive.
        JobSupport.signIn("13800070013");
        JobSupport.pullUp(rows);
        JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 14);
    }

    @Test
    public void helpPagesAboutAndAgreement() throws Exception {
        Activity main = JobSupport.mineTab();
        // Signed out, the guide entry asks in a SweetAlert dialog whether to log in instead of
        // opening help.
        main.findViewById(R.id.zhinan).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(JobSupport.texts(ask.getWindow().getDecorView()).contains("您还未登录,前往登陆?"));
        ask.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming the dialog makes the Mine screen start LoginActivity.
        LoginActivity login = follow(main, LoginActivity.class);
        RegisterActivity register = open(login, login.findViewById(R.id.register), RegisterActivity.class);
        WebActivity agreement = open(register, register.findViewById(R.id.tv_agreement), WebActivity.class);
        text(agreement, "用户协议");
        assertEquals(page("agreement"), shownUrl(agreement));

        // The same main activity, now with a stored session, opens help directly on the next
        // click.
        JobSupport.signIn("13800070021");
        HelpActivity help = open(main, main.findViewById(R.id.zhinan), HelpActivity.class);
        text(help, "如何下单");
        text(help, "退款须知");
        WebActivity web = open(help, text(help, "配送说明"), WebActivity.class);
        text(web, "配送说明");
        assertEquals(page("help/2"), shownUrl(web));
        AboutUsActivity about = open(main, main.findViewById(R.id.guanyu), AboutUsActivity.class);
        assertEquals("老爸超市", ((TextView) about.findViewById(R.id.gzh)).getText().toString());
        assertEquals("400-800-1234", ((TextView) about.findViewById(R.id.dianhua)).getText().toString());
        assertEquals("service@fathermarket.example", ((TextView) about.findViewById(R.id.youxiang)).getText().toString());
        assertEquals("www.fathermarket.example", ((TextView) about.findViewById(R.id.web)).getText().toString());
    }

    @Test
    public void webPageStaysOnAVolumeKeyAndClosesOnBack() {
        // Built directly with a url extra, so no list or backend call is needed to reach the page.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", page("help/2"))).setup().get();
        // A key other than back must leave the page open; only back finishes it.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    @Test
    public void customerServiceFromMineGoodsAndChangeMobile() throws Exception {
        JobSupport.signIn("13800070031");
        Activity main = JobSupport.mineTab();
        KeFuActivity kefu = open(main, main.findViewById(R.id.contact), KeFuActivity.class);
        text(kefu, "客服电话：400-800-1234");
        text(kefu, "客服QQ：800012345");
        // The chat button opens the IM library's conversation screen aimed at the kefu001 target.
        kefu.findViewById(R.id.chat).performClick();
        ConversationActivity chat = follow(kefu, ConversationActivity.class);
        text(chat, "在线客服");
        assertEquals("kefu001", chat.getIntent().getStringExtra("targetId"));
        View send = text(chat, "发送");
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("我的订单什么时候到?");
        send.performClick();
        JobSupport.settle(root(chat));
        text(chat, "我的订单什么时候到?");

        // rbtn00 switches to the home tab, whose goods list must settle before a product name can
        // be found.
        main.findViewById(R.id.activity_main_rbtn00).performClick();
        JobSupport.settle(root(main));
        GoodDetailActivity goods = open(main, text(main, "智利车厘子"), GoodDetailActivity.class);
        KeFuActivity again = open(goods, goods.findViewById(R.id.service), KeFuActivity.class);
        // Reaching support from a product page opens a conversation that still shows the earlier
        // message.
        text(open(again, again.findViewById(R.id.chat), ConversationActivity.class), "我的订单什么时候到?");
        MyInfoActivity info = open(main, main.findViewById(R.id.lin_info), MyInfoActivity.class);
        ChangeMobileActivity change = open(info, info.findViewById(R.id.change_ll_tel), ChangeMobileActivity.class);
        // The change-mobile screen links to the same support screen.
        open(change, change.findViewById(R.id.kefu), KeFuActivity.class);
    }

    @Test
    public void clearImageCacheAndCheckForUpdate() throws Exception {
        // Writes 8 KB into Glide's photo cache directory before launch, so the Mine tab shows a
        // size other than 0KB.
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        try (FileOutputStream out = new FileOutputStream(new File(cache, "stale.0"))) {
            out.write(new byte[8 * 1024]);
        }
        Activity main = JobSupport.mineTab();
        TextView size = main.findViewById(R.id.qingchu);
        assertFalse(size.getText().toString(), "0KB".equals(size.getText().toString()));
        main.findViewById(R.id.lin_qingchu).performClick();
        // The label reaches 0KB only after the main looper runs, so the test idles for it, then
        // checks the success dialog.
        JobSupport.idleUntil(() -> "0KB".equals(size.getText().toString()));
        assertTrue(JobSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("清除成功"));

        // With no newer version published, both the label and the click toast report up to date.
        assertEquals("已是最新版本", ((TextView) main.findViewById(R.id.banben)).getText().toString());
        main.findViewById(R.id.lin_banben).performClick();
        JobSupport.settle(root(main));
        assertEquals("你已经是最新版了", ShadowToast.getTextOfLatestToast());

        // These system properties publish version code 2 named 1.1.0; a fresh launch is built so
        // the Mine tab reads them when it loads.
        System.setProperty("upgrade.versionCode", "2");
        System.setProperty("upgrade.versionName", "1.1.0");
        try {
            Activity published = JobSupport.mineTab();
            assertEquals("有新版本", ((TextView) published.findViewById(R.id.banben)).getText().toString());
            published.findViewById(R.id.lin_banben).performClick();
            assertEquals("发现新版本 1.1.0", ShadowToast.getTextOfLatestToast());
        } finally {
            // System properties are global to the JVM, so they are cleared even on failure or
            // later tests would see an update.
            System.clearProperty("upgrade.versionCode");
            System.clearProperty("upgrade.versionName");
        }
    }

    @Test
    public void backOnHomeTabsAsksBeforeLeaving() throws Exception {
        Activity main = AppStart.launch();
        // On a home tab, back shows a confirmation dialog instead of finishing.
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(JobSupport.texts(ask.getWindow().getDecorView()).contains("是否退出省瓜瓜"));
        ask.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        JobSupport.settle(root(main));
        assertFalse(ask.isShowing());
        // Cancelling closes the dialog and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirming starts the launcher home intent and leaves the activity running, so the app
        // moves to the background rather than ending.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}

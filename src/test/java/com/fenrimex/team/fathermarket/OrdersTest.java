/*
 * Exercises the order list, order detail with its courier map, the status timeline and the
 * evaluation screens against the test backend. In that backend, merchant and courier steps move
 * orders through their statuses on a timer. setUp stretches that timer to ten minutes so orders
 * stand still, and advance shortens it only until one order reaches the wanted status; tearDown
 * restores the configured step. Orders are placed straight through the app's API by order, and
 * screens are built or followed from intents. Checks read both the views and the backend Store
 * records; statuses seen here are 0 unpaid, 1 paid, 2 accepted, 5 picked up, 6 done, 7 evaluated
 * and 8 cancelled.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.fenrimex.team.fathermarket.activity.OrderActivity;
import com.fenrimex.team.fathermarket.activity.OrderDetailsActivity;
import com.fenrimex.team.fathermarket.activity.OrderStatusActivity;
import com.fenrimex.team.fathermarket.activity.PayOrderActivity;
import com.fenrimex.team.fathermarket.activity.PingJiaActivity;
import com.fenrimex.team.fathermarket.activity.PingJiaLookActivity;
import com.fenrimex.team.fathermarket.activity.UserLocationActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.UserAction;
import com.fenrimex.team.fathermarket.server.Store;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders by status, order detail with the courier map, status timeline, evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The cancel confirmation labels its button with spaces between the characters, so matching
     * needs this exact string; the call prompt uses plain 确定, see dialed.
     */
    private static final String OK = "确     定";

    @Before
    public void setUp() {
        JobSupport.freshApp();
        // 600000 ms is ten minutes between backend steps, long enough that no order moves during a
        // test unless advance speeds it up.
        JobSupport.backend().setStepMs(600000);
    }

    @After
    public void tearDown() {
        // The step goes back to the server.step.ms system property, or 200 ms when that is unset.
        JobSupport.backend().setStepMs(Long.getLong("server.step.ms", 200));
    }

    /** Two 上海青 (￥7 + ￥4 delivery) from the 西湖店, placed through the app's API; payType 1 (Alipay) stays unpaid, 3 pays by balance. */
    private static String order(String mobile, String payType) throws Exception {
        UserAction api = ApiServiceSupport.getInstance().getUserAction();
        Store store = JobSupport.backend().store;
        Store.Address address = null;
        // If the user has several addresses, the last matching one in the store list is used.
        for (Store.Address a : store.addresses) if (a.userId == store.user(mobile).id) address = a;
        if (address == null) {
            // With no address yet, one is added and order is called again; the second call finds
            // it, so the recursion goes one level deep.
            api.addressadd("3", "浙江省", "杭州市", "西湖区", "文三路200号", "王先生", mobile, "1", "30.279", "120.150", "8").execute();
            return order(mobile, payType);
        }
        api.addCar("3", "5", "2").execute();
        // The cart line is added and then submitted as an order; the order id comes back as a
        // string from the response entity.
        return api.submitorder("1", "", "3", "0", "" + address.id, payType, null, "请放门口").execute().body().getEntity().order_id;
    }

    private static Store.Order stored(String id) {
        // Ids are compared as strings because order returns the API's string id while the store
        // keeps a number; null means no such order.
        for (Store.Order o : JobSupport.backend().store.orders) if (("" + o.id).equals(id)) return o;
        return null;
    }

    /** Merchant and courier move the orders on until this one reaches status; then they wait again. */
    private static void advance(final String id, int status) {
        // A 300 ms step lets the backend move orders on while idleUntil waits for this one to
        // reach status or beyond.
        JobSupport.backend().setStepMs(300);
        JobSupport.idleUntil(() -> stored(id).status >= status);
        // The freeze is set back before asserting; the exact equality then fails the test if a
        // step went past the wanted status.
        JobSupport.backend().setStepMs(600000);
        assertEquals(status, stored(id).status);
    }

    /** The started app on its Mine tab. */
    private static Activity mine() throws Exception {
        Activity main = AppStart.launch();
        // The third bottom tab opens Mine; tap also asserts that it is visible.
        tap(main, R.id.activity_main_rbtn03);
        JobSupport.settle(main.getWindow().getDecorView());
        return main;
    }

    private static Activity follow(Activity from, Class<? extends Activity> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent must target the expected class before it is built, so a wrong navigation
        // fails here rather than later.
        assertEquals(to.getName(), next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(to, next).setup().get();
        JobSupport.settle(shown.getWindow().getDecorView());
        return shown;
    }

    private static Activity orders(int tab) {
        // The index extra picks the tab the order screen opens on: 0 all, 2 in delivery, and so on
        // as the tab texts list them.
        Activity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("index", tab)).setup().get();
        JobSupport.settle(orders.getWindow().getDecorView());
        return orders;
    }

    private static View page(Activity orders) {
        ViewPager pager = orders.findViewById(R.id.viewpager);
        // The fragment view of whatever page the pager currently shows, so tab changes are
        // followed automatically.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(pager.getCurrentItem()).getView();
    }

    /** The shown row of the current order tab whose texts contain text. */
    private static View row(Activity orders, String text) {
        RecyclerView list = page(orders).findViewById(R.id.recyclerView);
        // A hidden list, as on an empty tab showing its placeholder, yields no row.
        if (!list.isShown()) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only laid-out children are searched, and the match is on all texts of the row
            // joined, so partial texts such as 配送员: work.
            if (JobSupport.texts(list.getChildAt(i)).toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps a button the user can see. */
    private static void tap(Object parent, int id) {
        // The id is looked up under an activity or under a view, whichever is given.
        View button = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        // The visibility assertion makes a test fail when a status hides a button it expects to
        // press.
        assertTrue(button.isShown());
        button.performClick();
    }

    private static void confirm(String button) {
        JobSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
    }

    /** Confirms the call prompt of from and returns the number the dialer got. */
    private static String dialed(Activity from, String number) {
        // The prompt must name the number before confirming; the dial intent's data is returned as
        // a tel: URI, e.g. tel:0571-88003333.
        assertTrue(JobSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否拨打:" + number));
        confirm("确定");
        Intent dial = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    /** Of the detail's action buttons, exactly these show. */
    private static void assertButtons(View detail, String... shown) {
        // For each of the seven possible actions its presence on screen must equal its presence in
        // shown; the failing label is the assertion message.
        for (String button : new String[]{"立即支付", "取消订单", "联系商家", "投诉", "评价", "查看评价", "再次购买"}) {
            assertEquals(button, Arrays.asList(shown).contains(button), JobSupport.withText(detail, button) != null);
        }
    }

    private static void payByBalance() {
        // The pay sheet opens after a reply, so the latest popup is awaited before its balance row
        // and confirm button are tapped.
        JobSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(pay, R.id.layout_yue);
        tap(pay, R.id.sure);
    }

    /** Runs open and waits for the pay sheet it brings up. */
    private static PopupWindow sheet(Runnable open) {
        // The popup shown before is remembered so the wait can tell a newly opened sheet from the
        // old one by identity.
        final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        open.run();
        JobSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the pay sheet, picks balance and closes it; opens it again and confirms the way it shows (Alipay, unpaid). */
    private static void payAfterReopening(Runnable open) {
        PopupWindow first = sheet(open);
        tap(first.getContentView(), R.id.layout_yue);
        first.dismiss();
        // The sheet is opened again after a balance pick was dismissed unconfirmed.
        View again = sheet(open).getContentView();
        // The reopened sheet must show Alipay ticked, not the balance choice left from the
        // dismissed one.
        assertTrue(((CheckBox) again.findViewById(R.id.cb_zhifubao)).isChecked());
        ShadowToast.reset();
        // Confirming then pays the way the sheet shows, which ends in the failure toast rather
        // than a balance payment.
        tap(again, R.id.sure);
        JobSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reopenedPaySheetPaysTheWayItShows() throws Exception {
        JobSupport.signIn("13800030009");
        // Two unpaid orders: listed is tried from its list row, detailed from the detail screen.
        String listed = order("13800030009", "1"), detailed = order("13800030009", "1");
        final Activity orders = orders(0);
        payAfterReopening(() -> tap(row(orders, "待支付"), R.id.gopay));
        Activity detail = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("order_id", detailed)).setup().get();
        final View root = detail.getWindow().getDecorView();
        JobSupport.settle(root);
        payAfterReopening(() -> JobSupport.withText(root, "立即支付").performClick());
        assertEquals(0, stored(listed).status);
        assertEquals(0, stored(detailed).status);
        // Both orders stay at status 0 and the balance keeps its starting 10000 cents, so no
        // balance payment slipped through.
        assertEquals(10000, JobSupport.backend().store.user("13800030009").balanceCents);
    }

    /** A phone held sideways: the tag grid gets too little height and scrolls. */
    @Test
    @Config(qualifiers = "w470dp-h320dp")
    public void evaluationTagsKeepTheirTicksWhenTheGridScrolls() throws Exception {
        // The small landscape size leaves the tag grid too short to show every tag, so it has to
        // scroll.
        JobSupport.signIn("13800030010");
        String id = order("13800030010", "3");
        advance(id, 6);
        final Activity form = Robolectric.buildActivity(PingJiaActivity.class, new Intent().putExtra("order_id", id)).setup().get();
        View root = form.getWindow().getDecorView();
        JobSupport.settle(root);
        GridView tags = form.findViewById(R.id.gv);
        JobSupport.withText(root, "送货快").performClick();
        // Scrolling 1000 px away and back makes the grid rebind the tag views, so the tick must
        // survive that rebinding.
        tags.scrollListBy(1000);
        JobSupport.settle(root);
        tags.scrollListBy(-1000);
        JobSupport.settle(root);
        assertTrue(((CheckBox) JobSupport.withText(root, "送货快")).isChecked());
        JobSupport.withText(root, "提交评价").performClick();
        JobSupport.idleUntil(form::isFinishing);
        // Only the ticked tag is saved with the order.
        assertEquals("送货快", stored(id).evalTags);
    }

    @Test
    public void ordersByStatusPayCancelAndBuyAgain() throws Exception {
        JobSupport.signIn("13800030001");
        final String unpaid = order("13800030001", "1"), paid = order("13800030001", "3");
        Activity main = mine();
        // The first badge counts 2, both the unpaid and the paid order.
        assertEquals("2", ((TextView) main.findViewById(R.id.count1)).getText().toString());
        tap(main, R.id.lin_all);
        final Activity orders = follow(main, OrderActivity.class);
        assertTrue(JobSupport.texts(orders.getWindow().getDecorView()).containsAll(Arrays.asList("全部", "已下单", "配送中", "待评价", "已评价")));

        // The paid order is cancelled from its row; the confirm dialog uses the spaced label.
        tap(row(orders, "订单已支付"), R.id.cancel);
        confirm(OK);
        JobSupport.idleUntil(() -> row(orders, "已取消") != null);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // Cancelling sets status 8 and refunds the ￥11, so the balance is back at 10000 cents.
        assertEquals(8, stored(paid).status);
        assertEquals(10000, JobSupport.backend().store.user("13800030001").balanceCents);

        tap(row(orders, "待支付"), R.id.gopay);
        payByBalance();
        // Paying by balance moves the order from unpaid to paid: 10000 − 1100 = 8900 cents,
        // matching ￥7 goods plus ￥4 delivery.
        JobSupport.idleUntil(() -> row(orders, "待支付") == null && row(orders, "订单已支付") != null);
        assertEquals(1, stored(unpaid).status);
        assertEquals(8900, JobSupport.backend().store.user("13800030001").balanceCents);

        // Buy again on the cancelled order opens checkout with the same item, quantity and
        // address.
        tap(row(orders, "已取消"), R.id.buyagain);
        Activity checkout = follow(orders, PayOrderActivity.class);
        assertTrue(JobSupport.texts(checkout.getWindow().getDecorView()).containsAll(Arrays.asList("上海青", "×2", "王先生    13800030001")));
    }

    @Test
    public void orderDetailWithCourierMap() throws Exception {
        JobSupport.signIn("13800030002");
        String id = order("13800030002", "3");
        // At status 5 the courier has picked up the goods, which puts the order on tab 2.
        advance(id, 5);
        Activity orders = orders(2);
        tap(row(orders, "配送员已取货"), R.id.lin_goods);
        Activity detail = follow(orders, OrderDetailsActivity.class);
        View root = detail.getWindow().getDecorView();
        assertTrue(JobSupport.texts(root).toString(), JobSupport.texts(root).containsAll(Arrays.asList("配送员已取货", "上海青", "×2", "￥4.00",
                "￥11.00", "及时配送(1小时内送达)", "王先生   13800030002", "浙江省杭州市西湖区文三路200号8号", "请放门口", "联系商家")));
        // At this status the only action shown is contacting the merchant.
        assertButtons(root, "联系商家");

        TextureMapView map = detail.findViewById(R.id.mapView);
        // The map holds one screen marker and centres on the courier.
        assertEquals(1, map.getMap().getMapScreenMarkers().size());
        LatLng courier = map.getMap().getCameraPosition().target;
        // The courier's latitude must lie strictly between 30.259 and 30.279, the latter being the
        // address latitude given when order adds the address.
        assertTrue("between store and address", courier.latitude > 30.259 && courier.latitude < 30.279);
        assertTrue(map.isShown());
        map.performClick();
        Activity location = follow(detail, UserLocationActivity.class);
        // Tapping the map opens the location screen, which must centre on the same courier
        // longitude within 1e-9.
        assertEquals(courier.longitude, ((TextureMapView) location.findViewById(R.id.mapView)).getMap().getCameraPosition().target.longitude, 1e-9);

        JobSupport.withText(root, "联系商家").performClick();
        assertEquals("tel:0571-88003333", dialed(detail, "0571-88003333"));
    }

    @Test
    public void statusTimelineWithCallAndEvaluateButtons() throws Exception {
        JobSupport.signIn("13800030003");
        String id = order("13800030003", "3");
        advance(id, 6);
        Activity detail = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("order_id", id)).setup().get();
        JobSupport.settle(detail.getWindow().getDecorView());
        tap(detail, R.id.lingengduo);
        Activity timeline = follow(detail, OrderStatusActivity.class);
        ListView rows = timeline.findViewById(R.id.lv);
        // The timeline of an order at status 6 has seven rows.
        assertEquals(7, rows.getCount());
        List<String> shown = JobSupport.texts(rows);
        // The indices point into the flattened text list, not into rows: text 0 is the first row's
        // title, texts 4 and 7 belong to later rows.
        assertEquals(Arrays.asList("订单完成", "配送员已取货", "配送员已到店"), Arrays.asList(shown.get(0), shown.get(4), shown.get(7)));
        assertTrue(shown.contains("去评价"));

        String courier = stored(id).courierLogin;
        // The second row's call button dials the courier stored on the order.
        tap(rows.getChildAt(1), R.id.call);
        assertEquals("tel:" + courier, dialed(timeline, courier));
        tap(rows.getChildAt(0), R.id.pingjia);
        // The first row's evaluate button opens the form for this same order id.
        assertEquals(id, follow(timeline, PingJiaActivity.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void evaluateDeliveredOrderThenViewIt() throws Exception {
        JobSupport.signIn("13800030004");
        String id = order("13800030004", "3");
        advance(id, 6);
        Activity main = mine();
        // The third badge counts 1, the single order at status 6.
        assertEquals("1", ((TextView) main.findViewById(R.id.count3)).getText().toString());
        tap(main, R.id.order3);
        final Activity orders = follow(main, OrderActivity.class);
        tap(row(orders, "已完成"), R.id.pingjia);
        final Activity form = follow(orders, PingJiaActivity.class);
        View root = form.getWindow().getDecorView();
        JobSupport.withText(root, "送货快").performClick();
        JobSupport.withText(root, "商品新鲜").performClick();
        ((RatingBar) form.findViewById(R.id.rating)).setRating(4);
        ((EditText) form.findViewById(R.id.et)).setText("蔬菜很新鲜");
        JobSupport.withText(root, "提交评价").performClick();
        // After submitting, the form finishes and the order leaves the current tab, which then
        // shows the empty placeholder.
        JobSupport.idleUntil(() -> form.isFinishing() && JobSupport.withText(page(orders), "暂无订单") != null);
        assertEquals("评价完成", ShadowToast.getTextOfLatestToast());
        // Evaluation moves the order to status 7.
        assertEquals(7, stored(id).status);

        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(4);
        // Tab 4 lists evaluated orders; the row appears after that page loads.
        JobSupport.idleUntil(() -> row(orders, "已评价") != null);
        tap(row(orders, "已评价"), R.id.chapingjia);
        Activity look = follow(orders, PingJiaLookActivity.class);
        List<String> shown = JobSupport.texts(look.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("查看评价", "送货快", "商品新鲜", "蔬菜很新鲜")));
        // Only the two ticked tags show; the unticked 包装完好 must be absent.
        assertFalse(shown.contains("包装完好"));
        // The rating is read back exactly as the 4 set on the form.
        assertEquals(4f, ((RatingBar) look.findViewById(R.id.rating)).getRating(), 0f);
    }

    @Test
    public void listPagesByTenAndEmptyTabs() throws Exception {
        JobSupport.signIn("13800030005");
        // Eleven unpaid orders, one more than the first page holds.
        for (int i = 0; i < 11; i++) order("13800030005", "1");
        final Activity orders = orders(0);
        final RecyclerView list = page(orders).findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        // The list is scrolled to its last loaded row so the pull-up below counts as reaching the
        // end.
        list.scrollToPosition(9);
        JobSupport.settle(list);
        View refresh = page(orders).findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A drag from y=400 to y=200 within 60 ms asks for the next page, which brings the
        // eleventh order.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
        JobSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(2);
        // All orders are unpaid, so tab 2 has none and shows the placeholder.
        JobSupport.idleUntil(() -> JobSupport.withText(page(orders), "暂无订单") != null);
    }

    /** A load-more refused because the session ended asks for the same page again once the user has signed in anew. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        String token = JobSupport.signIn("13800030009").token;
        for (int i = 0; i < 11; i++) order("13800030009", "1");
        final Activity orders = orders(0);
        final RecyclerView list = page(orders).findViewById(R.id.recyclerView);
        // Dropping the token after the first page loaded makes the load-more request fail as an
        // expired session.
        JobSupport.backend().store.tokens.remove(token);
        JobSupport.pullUp(list);
        JobSupport.idleUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused token is removed from the prefs before signing in again.
        PreferenceManager.getDefaultSharedPreferences(orders).edit().remove("token").commit();
        JobSupport.signIn("13800030009");
        JobSupport.pullUp(list);
        // The retry must ask for the same second page, so the list ends at 11 rows rather than
        // skipping or repeating one.
        JobSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void listCallButtonsFollowTheStatus() throws Exception {
        JobSupport.signIn("13800030006");
        String done = order("13800030006", "3");
        // Three orders are stopped at statuses 6, 3 and 2, one at a time, since advance only waits
        // for the order it is given.
        advance(done, 6);
        String riding = order("13800030006", "3");
        advance(riding, 3);
        String accepted = order("13800030006", "3");
        advance(accepted, 2);
        Activity main = mine();
        tap(main, R.id.lin_all);
        final Activity orders = follow(main, OrderActivity.class);
        // The accepted order's call button dials the merchant.
        tap(row(orders, "商家已接单"), R.id.call);
        assertEquals("tel:0571-88003333", dialed(orders, "0571-88003333"));
        String courier = stored(riding).courierLogin;
        // The order at status 3 shows its courier, and that row's button dials the courier's
        // login.
        tap(row(orders, "配送员:"), R.id.callqi);
        assertEquals("tel:" + courier, dialed(orders, courier));
        ((RecyclerView) page(orders).findViewById(R.id.recyclerView)).scrollToPosition(2);
        JobSupport.idleUntil(() -> row(orders, "已完成") != null);
        tap(row(orders, "已完成"), R.id.tousu);
        // The complaint button on a completed order dials the service number.
        assertEquals("tel:400-800-1234", dialed(orders, "400-800-1234"));
    }

    @Test
    public void detailButtonsPayAndCancelByStatus() throws Exception {
        JobSupport.signIn("13800030007");
        String id = order("13800030007", "1");
        Activity detail = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("order_id", id)).setup().get();
        final View root = detail.getWindow().getDecorView();
        JobSupport.settle(root);
        // Unpaid, the detail offers pay and cancel only.
        assertButtons(root, "立即支付", "取消订单");
        JobSupport.withText(root, "立即支付").performClick();
        payByBalance();
        JobSupport.idleUntil(() -> JobSupport.withText(root, "订单已支付") != null);
        // Once paid, only cancel remains, and 1100 cents have left the balance.
        assertButtons(root, "取消订单");
        assertEquals(8900, JobSupport.backend().store.user("13800030007").balanceCents);
        JobSupport.withText(root, "取消订单").performClick();
        confirm(OK);
        JobSupport.idleUntil(() -> JobSupport.withText(root, "订单已取消") != null);
        // Once cancelled, only buy again remains, and the balance is refunded to 10000.
        assertButtons(root, "再次购买");
        assertEquals(10000, JobSupport.backend().store.user("13800030007").balanceCents);
    }

    @Test
    public void refusedCancelAndEmptyEvaluationLeaveTheOrder() throws Exception {
        JobSupport.signIn("13800030008");
        final String id = order("13800030008", "3");
        final Activity orders = orders(0);
        // The list is loaded before the merchant accepts, so its row still reads as paid and still
        // offers cancel.
        advance(id, 2);
        tap(row(orders, "订单已支付"), R.id.cancel);
        confirm(OK);
        // The backend refuses the cancel because the merchant has accepted; status stays 2 and the
        // paid 1100 cents are not refunded.
        JobSupport.idleUntil(() -> "商家已接单，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, stored(id).status);
        assertEquals(8900, JobSupport.backend().store.user("13800030008").balanceCents);

        advance(id, 6);
        ((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Tab 3 lists completed orders awaiting evaluation.
        JobSupport.idleUntil(() -> row(orders, "已完成") != null);
        tap(row(orders, "已完成"), R.id.pingjia);
        Activity form = follow(orders, PingJiaActivity.class);
        JobSupport.withText(form.getWindow().getDecorView(), "提交评价").performClick();
        JobSupport.settle(form.getWindow().getDecorView());
        // An empty evaluation is refused with a toast; the form stays open and the order remains
        // at status 6.
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(6, stored(id).status);
    }
}

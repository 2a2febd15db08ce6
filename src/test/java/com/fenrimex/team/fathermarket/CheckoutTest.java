/*
 * Builds the checkout screen for a signed-in shopper with one 上海青 in the cart and drives delivery
 * mode, address, time slot, remark, points and the pay popup. It then checks the screens that
 * follow and the order, points and balance the backend recorded. shopper seeds the user and cart
 * through the API and returns the cart ids, checkout opens PayOrderActivity with them, pay taps
 * through the popup and waits for checkout to finish, and next builds whichever activity was
 * started last. Across the tests 100 points count as 1 yuan: 300 points take 3.0 off and 850
 * points cover ¥8.50.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenrimex.team.fathermarket.activity.AddressActivity;
import com.fenrimex.team.fathermarket.activity.OrderDetailsActivity;
import com.fenrimex.team.fathermarket.activity.PayOrderActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.UserAction;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.server.Store;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout and payment, from the checkout screen the cart opens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    @Before
    public void setUp() {
        JobSupport.freshApp();
        // Every test puts its cart on store 1, so the app's current supplier is set to match.
        MyApplication.Supplier_id = "1";
    }

    /** A signed-in user with points, one 上海青 (¥3.50) in the cart and addresses near store 1 (徐汇店); returns the cart ids. */
    private static String shopper(String mobile, int points, String... consignees) throws Exception {
        JobSupport.signIn(mobile);
        UserAction api = ApiServiceSupport.getInstance().getUserAction();
        for (String name : consignees) {
            // Addresses sit in 徐汇区 near store 1; calling with no names adds none, and the ones
            // already stored stay in use.
            api.addressadd("1", "上海市", "上海市", "徐汇区", "漕溪北路100号", name, mobile, "0", "31.19", "121.44", "1室").execute();
        }
        api.addCar("1", "5", "1").execute();
        Store.User user = JobSupport.backend().store.user(mobile);
        // Points are written straight into the store rather than earned.
        user.integral = points;
        StringBuilder ids = new StringBuilder();
        // Joins with commas the ids of every cart row this user has in the store, in store order,
        // so a second call for the same user also returns rows left from earlier.
        for (Store.CartRow row : JobSupport.backend().store.carts) if (row.userId == user.id) ids.append(ids.length() > 0 ? "," : "").append(row.id);
        return ids.toString();
    }

    /**
     * The comma-joined ids go in the cart_id extra; an empty string gives a checkout with no cart
     * rows.
     */
    private static Activity checkout(String cartIds) {
        Activity activity = Robolectric.buildActivity(PayOrderActivity.class,
                new Intent().putExtra("cart_id", cartIds)).setup().get();
        JobSupport.settle(activity.getWindow().getDecorView());
        return activity;
    }

    /** Taps 去支付, the given way in the pay popup and 确认支付, and waits for the answer. */
    private static void pay(final Activity activity, int way) {
        // Tapping 去支付 shows a PopupWindow, reached as the latest popup through the application's
        // shadow; way is the id of a row in it.
        activity.findViewById(R.id.pay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(way).performClick();
        popup.getContentView().findViewById(R.id.sure).performClick();
        // In these tests both a paid and a failed payment close the checkout, so the wait ends
        // either way.
        JobSupport.idleUntil(() -> activity.isFinishing());
    }

    /** Builds the activity that from started last, as Android would. */
    private static Activity next(Activity from) throws Exception {
        // Fails if from started nothing, since the intent is then null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        JobSupport.settle(activity.getWindow().getDecorView());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Store.Order lastOrder(String mobile) {
        Store.Order found = null;
        // The last matching order in store order, or null if the user has none.
        for (Store.Order o : JobSupport.backend().store.orders) if (o.userId == JobSupport.backend().store.user(mobile).id) found = o;
        return found;
    }

    @Test
    public void checkoutSendsDeliveryAddressRemarkAndPoints() throws Exception {
        Activity checkout = checkout(shopper("13800020001", 300, "张三", "李四"));
        View root = checkout.getWindow().getDecorView();
        // 300 points are offered as 3.0 yuan off, and fast delivery (layout_kuaisu) raises the
        // total from ¥8.5 to ¥13.5.
        assertTrue(JobSupport.texts(root).toString(), JobSupport.texts(root).contains("可用积分300分,可抵扣3.0元"));
        assertEquals("¥8.5", text(checkout, R.id.all_money));
        checkout.findViewById(R.id.layout_kuaisu).performClick();
        assertEquals("¥13.5", text(checkout, R.id.all_money));

        checkout.findViewById(R.id.layout_address).performClick();
        final Activity addresses = Robolectric.buildActivity(AddressActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        JobSupport.idleUntil(() -> JobSupport.texts(addresses.getWindow().getDecorView()).toString().contains("李四"));
        // The address list is built from the intent checkout started and waited on until 李四 loads;
        // tapping that row closes the list and hands the choice back.
        View row = containing(addresses.getWindow().getDecorView(), "李四");
        while (row.getId() != R.id.layout_address) row = (View) row.getParent();
        row.performClick();
        JobSupport.idleUntil(() -> addresses.isFinishing());
        assertTrue(text(checkout, R.id.address_name).startsWith("李四"));

        checkout.findViewById(R.id.layout_xuanshi).performClick();
        JobSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picking the second time slot gives scheduled delivery (shippingType 2 below). With the
        // points switch on the total drops to ¥0.5, so the total before points was ¥3.50, less 3.0
        // for 300 points, and the order records 50 cents paid.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("11:00--13:00", text(checkout, R.id.tv_xuanshi));
        ((TextView) checkout.findViewById(R.id.remark)).setText("放门口");
        checkout.findViewById(R.id.scroll_switch).performClick();
        assertEquals("¥0.5", text(checkout, R.id.all_money));
        pay(checkout, R.id.layout_yue);

        Store.Order order = lastOrder("13800020001");
        assertEquals(2, order.shippingType);
        assertEquals("11:00--13:00", order.shippingLabel);
        assertEquals("放门口", order.remark);
        assertEquals("李四", order.address.consignee);
        assertEquals(300, order.pointsUsed);
        assertEquals(50, order.payCents);
        assertTrue(order.paid);
    }

    @Test
    public void balancePaysAndOpensTheSuccessScreen() throws Exception {
        Activity checkout = checkout(shopper("13800020002", 0, "王五"));
        pay(checkout, R.id.layout_yue);
        Activity success = next(checkout);
        assertEquals("支付金额:¥8.50", text(success, R.id.pay));
        assertEquals("成功获取8积分", text(success, R.id.score));
        Store.Order order = lastOrder("13800020002");
        assertTrue(order.paid);
        // Paying ¥8.50 from the balance takes 850 cents off the starting 10000 and earns 8 points;
        // the success screen's order button opens OrderDetailsActivity with this order's id.
        assertEquals(10000 - 850, JobSupport.backend().store.user("13800020002").balanceCents);
        success.findViewById(R.id.order).performClick();
        Intent details = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("" + order.id, details.getStringExtra("order_id"));
    }

    @Test
    public void pointsCoveringEverythingPayAlone() throws Exception {
        Activity checkout = checkout(shopper("13800020003", 1000, "赵六"));
        // 1000 points exceed the ¥8.50 total, so only 850 are used and nothing is left to pay; the
        // order is recorded paid with payType 4 even though WeChat was picked, and the balance is
        // untouched.
        checkout.findViewById(R.id.scroll_switch).performClick();
        assertEquals("¥0.0", text(checkout, R.id.all_money));
        pay(checkout, R.id.layout_weixin);
        assertEquals("支付金额:¥0.00", text(next(checkout), R.id.pay));
        Store.Order order = lastOrder("13800020003");
        assertTrue(order.paid);
        assertEquals(4, order.payType);
        assertEquals(850, order.pointsUsed);
        assertEquals(10000, JobSupport.backend().store.user("13800020003").balanceCents);
    }

    @Test
    public void unpaidWechatAndAlipayShowTheFailure() throws Exception {
        // Unpaid Alipay closes the checkout with a toast and no next screen, while unpaid WeChat
        // opens a result screen showing 支付失败; in both cases the order stays at status 0.
        Activity checkout = checkout(shopper("13800020004", 0, "孙七"));
        pay(checkout, R.id.layout_zfb);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertEquals(0, lastOrder("13800020004").status);

        // A second checkout for the same user, with no new address; its cart ids include any rows
        // still stored for this user.
        checkout = checkout(shopper("13800020004", 0));
        pay(checkout, R.id.layout_weixin);
        Activity result = next(checkout);
        assertEquals("支付失败", text(result, R.id.pay_result));
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals(0, lastOrder("13800020004").status);
    }

    @Test
    public void paidStandInsOpenTheSuccessScreenWithTheOrder() throws Exception {
        // With both paid flags set, WeChat passes through a result screen that closes itself and
        // opens the success screen, while Alipay opens the success screen directly; both carry the
        // new order's id.
        WXAPIFactory.paid = true;
        PayTask.paid = true;
        Activity checkout = checkout(shopper("13800020005", 0, "周八"));
        pay(checkout, R.id.layout_weixin);
        Activity result = next(checkout);
        JobSupport.idleUntil(result::isFinishing);
        Activity success = next(result);
        assertEquals("支付金额:¥8.50", text(success, R.id.pay));
        assertEquals("成功获取8积分", text(success, R.id.score));
        assertEquals("" + lastOrder("13800020005").id, success.getIntent().getStringExtra("order_id"));

        checkout = checkout(shopper("13800020005", 0));
        pay(checkout, R.id.layout_zfb);
        success = next(checkout);
        assertEquals("支付金额:¥8.50", text(success, R.id.pay));
        assertEquals("" + lastOrder("13800020005").id, success.getIntent().getStringExtra("order_id"));
    }

    @Test
    public void reopenedPayPopupPaysTheWayItShows() throws Exception {
        Activity checkout = checkout(shopper("13800020006", 0, "吴九"));
        // The balance row tapped in a popup that is then dismissed is not kept: the reopened popup
        // shows Alipay ticked, and confirming pays by Alipay, which fails, records payType 1 and
        // leaves the balance at 10000.
        checkout.findViewById(R.id.pay).performClick();
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        first.getContentView().findViewById(R.id.layout_yue).performClick();
        first.dismiss();
        checkout.findViewById(R.id.pay).performClick();
        View again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_zhifubao)).isChecked());
        again.findViewById(R.id.sure).performClick();
        JobSupport.idleUntil(checkout::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lastOrder("13800020006").payType);
        assertEquals(10000, JobSupport.backend().store.user("13800020006").balanceCents);
    }

    @Test
    public void deliveryAndPointsTapsWaitForTheCartToLoad() throws Exception {
        JobSupport.signIn("13800020007");
        // With empty cart ids, the fast-delivery and points taps come before any cart data; the
        // total stays ¥0.0 while fast delivery still shows as ticked.
        Activity checkout = checkout("");
        checkout.findViewById(R.id.layout_kuaisu).performClick();
        checkout.findViewById(R.id.scroll_switch).performClick();
        assertEquals("¥0.0", text(checkout, R.id.all_money));
        assertTrue(((CheckBox) checkout.findViewById(R.id.cb_kuaisu)).isChecked());
    }

    /**
     * Unlike the same-named helper in the account tests, this one also searches views that are not
     * visible.
     */
    private static TextView containing(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = containing(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Drives the account screens reached from the Mine tab through taps, typing and dialog picks under
 * Robolectric, then checks both what the screens show and what the backend store recorded. Each
 * test signs in its own mobile number and seeds data straight through the API client or the store.
 * It then walks from screen to screen with start and open, which read the intent the last tap
 * recorded and build that activity. Lookups go by shown text: containing finds the first visible
 * TextView holding a fragment, and row and item climb from it to the container to tap. Waits for
 * answers go through JobSupport.idleUntil with a condition.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.fathermarket.activity.CollectActivity;
import com.fenrimex.team.fathermarket.activity.EditAddressActivity;
import com.fenrimex.team.fathermarket.activity.FaPiaoChooseActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.api.UserAction;
import com.fenrimex.team.fathermarket.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Invoices, delivery addresses, favourites and the wallet, from the Mine tab of the started app. */
@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {
    /**
     * The backend's data, read by assertions and written directly to seed records the UI cannot
     * create.
     */
    private final Store store = JobSupport.backend().store;
    /**
     * API client used to set up addresses, cart rows, favourites and orders without going through
     * screens.
     */
    private final UserAction api = ApiServiceSupport.getInstance().getUserAction();

    @Before
    public void setUp() {
        JobSupport.freshApp();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * The toString of the list of every shown text, used both as a searchable string and as a
     * failure message.
     */
    private static String shown(Activity a) {
        return JobSupport.texts(root(a)).toString();
    }

    /**
     * entry is the id of a view on the Mine tab; its click must start an activity, which is
     * returned already set up.
     */
    private static Activity fromMine(int entry) throws Exception {
        Activity main = JobSupport.mineTab();
        return open(main, main.findViewById(entry));
    }

    /** Taps view and builds (set up) the activity it started. */
    private static Activity open(Activity from, View view) throws Exception {
        return start(from, view).setup().get();
    }

    /**
     * Relies on the click having started an activity: if it did not, getNextStartedActivity gives
     * null and the next line fails. The returned controller has not run any lifecycle step yet, so
     * callers that later need to restart it or deliver a new intent keep it instead of calling
     * open.
     */
    private static ActivityController<? extends Activity> start(Activity from, View view) throws Exception {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * Runs JobSupport.settle over the decor view and returns the same activity, so it can wrap
     * open in one expression.
     */
    private static Activity settled(Activity a) {
        JobSupport.settle(root(a));
        return a;
    }

    /** The view with the given id that holds the shown text containing part. */
    private static View row(View root, String part, int id) {
        // The climb goes up parent by parent until it meets id, so id must belong to an ancestor
        // of the found text; otherwise the loop walks off the top of the tree and fails with an
        // exception rather than an assertion.
        View v = containing(root, part);
        assertNotNull(part + " not in " + JobSupport.texts(root), v);
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /** The list row (child of a RecyclerView or list) that shows the text containing part. */
    private static View item(View root, String part) {
        // Climbs until the parent is a RecyclerView or AdapterView, so the result is the row
        // itself and can be tapped or passed to performItemClick; a text outside any list would
        // climb past the root and fail.
        View v = containing(root, part);
        assertNotNull(part + " not in " + JobSupport.texts(root), v);
        while (!(v.getParent() instanceof RecyclerView || v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Depth-first in child order, so the first match wins when several views hold part. A view
     * that is not VISIBLE hides its whole subtree, which lets tests wait for a row to vanish by
     * checking for null; the result is null when nothing matches.
     */
    private static TextView containing(View root, String part) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = containing(((ViewGroup) root).getChildAt(i), part);
            if (found != null) return found;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly instead of sending keys; the form checks in these tests still react,
     * as listeners on the view see the change.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Picks the named row of the list dialog shown last. */
    private static void pick(String name) {
        // name must equal an item exactly, since indexOf gives -1 for anything else. Picking a
        // region takes one call per level, each against the dialog opened by the previous pick.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(name));
    }

    /** Pulls the list under refresh up past its end, as a user asks for the next page. */
    /** An order of one 上海青 at the 西湖店, delivered within the hour to an address there, paid from the balance (¥7.50). */
    private Store.Order paidOrder(String mobile) throws Exception {
        // Looks for this user's address at latitude 30.259; when several match, the last one in
        // the store wins.
        Store.User user = store.user(mobile);
        String address = null;
        for (Store.Address a : store.addresses) if (a.userId == user.id && a.lat.equals("30.259")) address = "" + a.id;
        // With no such address, one is added at that latitude and the method calls itself again,
        // which then finds it, so the recursion goes one level deep.
        if (address == null) {
            api.addressadd("3", "浙江省", "杭州市", "西湖区", "文三路200号", "王先生", mobile, "0", "30.259", "120.130", "8幢").execute();
            return paidOrder(mobile);
        }
        api.addCar("3", "5", "1").execute();
        // The order id comes back as a string, so the lookup below compares it with the store's
        // ids turned into strings.
        String id = api.submitorder("1", "", "3", "0", address, "3", null, "").execute().body().getEntity().order_id;
        for (Store.Order o : store.orders) if (("" + o.id).equals(id)) return o;
        throw new AssertionError("no order " + id);
    }

    /** Choose two paid orders, request a paper invoice for a person with a picked region, then list, detail and its orders. */
    @Test
    public void invoiceIsRequestedForChosenOrdersAndShownWithItsOrders() throws Exception {
        // Two orders at ¥7.50 each give the 合计 of ¥15.00 and the amount 15.00 carried into the
        // form.
        String mobile = "13800040001";
        JobSupport.signIn(mobile);
        Store.Order first = paidOrder(mobile), second = paidOrder(mobile);
        Activity main = JobSupport.mineTab();
        // The choose screen's controller is kept so its lifecycle can be cycled after the invoice
        // is filed, making it load its orders again.
        ActivityController<? extends Activity> chooseScreen = start(main, main.findViewById(R.id.fapiao)).setup();
        Activity choose = settled(chooseScreen.get());
        row(root(choose), first.sn, R.id.layout).performClick();
        row(root(choose), second.sn, R.id.layout).performClick();
        assertEquals("合计：¥15.00", text(choose, R.id.amount));

        Activity form = settled(open(choose, choose.findViewById(R.id.submit)));
        assertEquals("15.00", text(form, R.id.jine));
        form.findViewById(R.id.rbtnzhizhi).performClick();
        form.findViewById(R.id.rbtngeren).performClick();
        type(form, R.id.taitou, "王小明");
        type(form, R.id.shibiehao, "无");
        type(form, R.id.neirong, "日用品");
        type(form, R.id.phone, "0571-88001234");
        type(form, R.id.zhanghao, "无");
        type(form, R.id.shoujian, "王小明");
        type(form, R.id.lianxiphone, mobile);
        type(form, R.id.xiangxi, "文三路200号8幢");
        // With every text field filled, the paper invoice still cannot be sent while the region is
        // empty.
        assertFalse(form.findViewById(R.id.submit).isEnabled());
        form.findViewById(R.id.diqu).performClick();
        pick("浙江");
        pick("杭州");
        pick("西湖区");
        assertEquals("浙江杭州西湖区", text(form, R.id.diqu));
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        form.findViewById(R.id.submit).performClick();
        // Submit only opens a confirmation dialog; the request goes out when its confirm button is
        // tapped, and the form closes once the answer arrives.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        JobSupport.idleUntil(() -> form.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The newest invoice is last in the store list; order ids are compared as sets, since
        // their order there is not asserted.
        Store.Invoice invoice = store.invoices.get(store.invoices.size() - 1);
        assertEquals(new HashSet<>(Arrays.asList(first.id, second.id)), new HashSet<>(invoice.orderIds));
        // Paper (rbtnzhizhi) was sent as type 2 and a personal title (rbtngeren) as title_type 2,
        // with the three picked levels joined without spaces as region.
        assertEquals("2", invoice.fields.get("type"));
        assertEquals("2", invoice.fields.get("title_type"));
        assertEquals("浙江杭州西湖区", invoice.fields.get("region"));

        // Restarting and resuming makes the choose screen ask again; the first order leaving the
        // list shows that invoiced orders are no longer offered.
        chooseScreen.pause().stop().restart().start().resume();
        JobSupport.idleUntil(() -> containing(root(choose), first.sn) == null);
        Activity records = settled(open(choose, choose.findViewById(R.id.right)));
        // The invoice record is found by its total, ¥15.00.
        Activity details = settled(open(records, item(root(records), "¥15.00")));
        assertTrue(shown(details), shown(details).contains("王小明"));
        assertNotNull(shown(details), JobSupport.withText(root(details), "一张发票,含2个订单"));
        Activity orders = settled(open(details, details.findViewById(R.id.linorder)));
        assertNotNull(containing(root(orders), first.sn));
        assertNotNull(containing(root(orders), second.sn));
    }

    /** A far address is listed apart; one is added at a picked place, edited into the default, and the far one deleted. */
    @Test
    public void addressIsAddedAtAPickedPlaceEditedAndTheFarOneDeleted() throws Exception {
        String mobile = "13800040002";
        JobSupport.signIn(mobile);
        // A Shanghai address near store 1, far from the place the editor picks, so the list shows
        // it in the separate section whose ids end in _un.
        api.addressadd("1", "上海市", "上海市", "徐汇区", "漕溪北路100号", "远方", mobile, "0", "31.19", "121.44", "1室").execute();
        Activity list = settled(fromMine(R.id.dizhi));
        assertTrue(row(root(list), "远方", R.id.layout_address_un).findViewById(R.id.moreng_un).isShown());

        // The editor's controller is kept because the place picker hands its result back by
        // starting the editor again; newIntent below delivers that intent to the same editor
        // instance instead of a new one.
        ActivityController<? extends Activity> editor = start(list, list.findViewById(R.id.add)).setup();
        Activity edit = editor.get();
        Activity place = settled(open(edit, edit.findViewById(R.id.address)));
        // The picker opens on 浙江省杭州市西湖区; only the street is typed, and the editor then shows city
        // and district apart from the street.
        assertEquals("浙江省杭州市西湖区", text(place, R.id.location));
        type(place, R.id.address, "文三路300号");
        place.findViewById(R.id.submit).performClick();
        editor.newIntent(shadowOf(place).getNextStartedActivity());
        assertEquals("杭州市西湖区", text(edit, R.id.city));
        assertEquals("文三路300号", text(edit, R.id.address));
        type(edit, R.id.name, "小王");
        type(edit, R.id.phone, mobile);
        type(edit, R.id.des, "5幢101");
        edit.findViewById(R.id.save).performClick();
        JobSupport.idleUntil(() -> containing(root(list), "小王") != null);
        // A newly added address is not the default until the switch is turned on in a second edit.
        assertFalse(row(root(list), "小王", R.id.layout_address).findViewById(R.id.moreng).isShown());

        edit = settled(open(list, row(root(list), "小王", R.id.layout_address).findViewById(R.id.edit)));
        type(edit, R.id.name, "老王");
        edit.findViewById(R.id.switch_button).performClick();
        edit.findViewById(R.id.save).performClick();
        JobSupport.idleUntil(() -> containing(root(list), "老王") != null);
        assertTrue(row(root(list), "老王", R.id.layout_address).findViewById(R.id.moreng).isShown());

        edit = settled(open(list, row(root(list), "远方", R.id.layout_address_un).findViewById(R.id.edit_un)));
        // The editor's right-hand button deletes the address being edited.
        edit.findViewById(R.id.right).performClick();
        JobSupport.idleUntil(() -> containing(root(list), "远方") == null);
        int user = store.user(mobile).id;
        Store.Address left = null;
        // Exactly one address must be left for this user, since a second match trips assertNull.
        // The latitude 30.2741 and the district come from the picked place, not from anything
        // typed.
        for (Store.Address a : store.addresses) if (a.userId == user) {
            assertNull(left);
            left = a;
        }
        assertEquals("老王", left.consignee);
        assertEquals("1", left.isDefault);
        assertEquals("30.2741", left.lat);
        assertEquals("西湖区", left.district);
        assertEquals("文三路300号", left.address);
    }

    /**
     * Sums num over all of this user's cart rows for the goods id, so several rows for the same
     * goods add up; 0 when there are none.
     */
    private int inCart(String mobile, int goods) {
        int n = 0;
        for (Store.CartRow c : store.carts) if (c.userId == store.user(mobile).id && c.goodsId == goods) n += c.num;
        return n;
    }

    /**
     * Goods ids in store order, which the list comparisons below depend on.
     */
    private List<Integer> favourites(String mobile) {
        List<Integer> goods = new ArrayList<>();
        for (Store.Favourite f : store.favourites) if (f.userId == store.user(mobile).id) goods.add(f.goodsId);
        return goods;
    }

    /** From the favourites one goes to the cart, one is swiped away, and two are removed together in edit mode. */
    @Test
    public void favouritesGoToTheCartAndAreRemovedBySwipeAndInBatch() throws Exception {
        String mobile = "13800040003";
        JobSupport.signIn(mobile);
        // Four favourites, goods 1 to 4.
        for (String goods : new String[]{"1", "2", "3", "4"}) api.collect(goods).execute();
        Activity list = settled(fromMine(R.id.soucang));
        // The + on the 褚橙 row adds one to the cart; the wait on goods 2 reaching 1 shows that row
        // is goods 2.
        JobSupport.withText(item(root(list), "褚橙"), "+").performClick();
        JobSupport.idleUntil(() -> inCart(mobile, 2) == 1);

        // Removing 红富士苹果 leaves goods 1, 2 and 3, so it was goods 4.
        JobSupport.withText(item(root(list), "红富士苹果"), "取消收藏").performClick();
        JobSupport.idleUntil(() -> containing(root(list), "红富士苹果") == null);
        assertEquals(Arrays.asList(1, 2, 3), favourites(mobile));

        // right switches to edit mode, where rows of edit_lv are ticked by item clicks and cancel
        // removes every ticked row together; after ticking 佳沃蓝莓 and 智利车厘子 only goods 2 (褚橙) is
        // left.
        list.findViewById(R.id.right).performClick();
        JobSupport.settle(root(list));
        ListView edit = list.findViewById(R.id.edit_lv);
        for (String name : new String[]{"佳沃蓝莓", "智利车厘子"}) {
            View row = item(edit, name);
            edit.performItemClick(row, edit.getPositionForView(row), 0);
        }
        list.findViewById(R.id.cancel).performClick();
        JobSupport.idleUntil(() -> containing(edit, "佳沃蓝莓") == null);
        assertNotNull(containing(edit, "褚橙"));
        assertEquals(Arrays.asList(2), favourites(mobile));
    }

    /** Balance and points, an Alipay recharge left unpaid, and the money and points histories with their second page. */
    @Test
    public void walletShowsBalanceAndPointsKeepsItAfterAnUnpaidRechargeAndPagesHistories() throws Exception {
        String mobile = "13800040004";
        JobSupport.signIn(mobile);
        // Eleven orders at ¥7.50 each: 100.00 less 82.50 leaves the 17.50 shown, 1750 in cents.
        // Eleven is one more than a history page, so each history needs a second page.
        for (int i = 0; i < 11; i++) paidOrder(mobile);
        Store.User user = store.user(mobile);
        Activity wallet = settled(fromMine(R.id.qianbao));
        assertEquals("17.50", text(wallet, R.id.balance));
        assertEquals("当前积分 " + user.integral, text(wallet, R.id.score));

        Activity charge = settled(open(wallet, wallet.findViewById(R.id.charge)));
        assertTrue(shown(charge), shown(charge).contains("100元") && shown(charge).contains("赠送5元"));
        GridView options = charge.findViewById(R.id.mgv);
        // The GridView's second option is the one recorded below as a recharge of 100.
        options.performItemClick(options.getChildAt(1), 1, 1);
        charge.findViewById(R.id.btn).performClick();
        JobSupport.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid recharge is still recorded for the user, while the balance stays at 1750
        // cents.
        Store.Recharge recharge = store.recharges.get(store.recharges.size() - 1);
        assertEquals(user.id, recharge.userId);
        assertEquals("100", recharge.money);
        assertEquals(1750, user.balanceCents);
        // WeChat is not installed here: the app offers the download and takes its loading dialog down.
        charge.findViewById(R.id.wepay).performClick();
        charge.findViewById(R.id.btn).performClick();
        assertTrue(JobSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还未安装微信"));
        for (Dialog up : ShadowDialog.getShownDialogs()) {
            assertFalse(up.isShowing() && JobSupport.texts(up.getWindow().getDecorView()).contains("加载中..."));
        }

        // Each history shows ten rows at first, with a -7.50 money entry or a +7 points entry for
        // an order; pulling up loads the rest, bringing the money history to 12 rows and the
        // points history to 11.
        for (int id : new int[]{R.id.wallet_list, R.id.score_list}) {
            Activity history = settled(open(wallet, wallet.findViewById(id)));
            RecyclerView rows = history.findViewById(R.id.recyclerView);
            assertEquals(10, rows.getAdapter().getItemCount());
            assertNotNull(shown(history), JobSupport.withText(root(history), id == R.id.wallet_list ? "-7.50" : "+7"));
            JobSupport.pullUp(rows);
            JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() == (id == R.id.wallet_list ? 12 : 11));
        }
    }

    /** A history page refused because the session ended on the server is asked for again after signing in again. */
    @Test
    public void historiesAskAgainForAPageRefusedWhenTheSessionEnded() throws Exception {
        String mobile = "13800040008";
        JobSupport.signIn(mobile);
        Store.User user = store.user(mobile);
        // Eleven money entries and eleven points entries (points from i = 11 on), each more than a
        // page of ten, so both lists have a second page.
        for (int i = 0; i < 22; i++) {
            Store.Ledger l = new Store.Ledger();
            l.id = 800000 + i;
            l.userId = user.id;
            l.points = i >= 11;
            l.name = "记录" + i;
            l.amount = l.points ? "+1" : "-1.00";
            l.createdAt = "2024-05-01 10:00";
            l.way = "1";
            l.remark = "";
            store.ledgers.add(l);
        }
        Activity wallet = settled(fromMine(R.id.qianbao));
        for (int id : new int[]{R.id.wallet_list, R.id.score_list}) {
            Activity history = settled(open(wallet, wallet.findViewById(id)));
            RecyclerView rows = history.findViewById(R.id.recyclerView);
            // Dropping the user's tokens on the server ends the session while the screen is open;
            // the toast is reset so an earlier toast cannot satisfy the wait.
            store.tokens.values().removeIf(owner -> owner == user.id);
            ShadowToast.reset();
            JobSupport.pullUp(rows);
            JobSupport.idleUntil(() -> history.getString(R.string.api_tokenout).equals(ShadowToast.getTextOfLatestToast()));
            // After signing in again the same pull is repeated, and more than ten rows show the
            // refused page was asked for again rather than skipped.
            JobSupport.signIn(mobile);
            JobSupport.pullUp(rows);
            JobSupport.idleUntil(() -> rows.getAdapter().getItemCount() > 10);
        }
    }

    /** The invoice form wants a chosen order and the fields of its kind, lists them for confirmation, and stays filled when refused. */
    @Test
    public void invoiceFormChecksTheFieldsOfItsKindAndStaysFilledWhenRefused() throws Exception {
        String mobile = "13800040005";
        JobSupport.signIn(mobile);
        Store.Order order = paidOrder(mobile);
        // Opened directly, not from the Mine tab.
        Activity choose = settled(Robolectric.buildActivity(FaPiaoChooseActivity.class).setup().get());
        // With no order ticked, submit only shows a toast and starts nothing.
        choose.findViewById(R.id.submit).performClick();
        assertEquals("请选择要开票的订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(choose).getNextStartedActivity());
        row(root(choose), order.sn, R.id.layout).performClick();
        Activity form = settled(open(choose, choose.findViewById(R.id.submit)));
        // Every electronic-invoice text field but the email; submit stays off until the email is
        // typed. Switching to paper hides the email field and turns submit off again, and
        // switching back turns it on.
        for (int id : new int[]{R.id.taitou, R.id.shibiehao, R.id.neirong, R.id.phone, R.id.zhanghao}) type(form, id, "有");
        View submit = form.findViewById(R.id.submit);
        assertFalse(submit.isEnabled());
        type(form, R.id.email, "wang@example.com");
        assertTrue(submit.isEnabled());
        form.findViewById(R.id.rbtnzhizhi).performClick();
        assertFalse(submit.isEnabled());
        assertFalse(form.findViewById(R.id.email).isShown());
        form.findViewById(R.id.rbtndianzi).performClick();
        assertTrue(submit.isEnabled());

        // The order is invoiced straight through the API before submitting, so the form's own
        // request for it is refused.
        ApiServiceSupport.getInstance().getTaylorAction().userInvoice("" + order.id, "1", "2", "1", "王", "", "7.50", "", "", "",
                "a@example.com", "", "", "", "").execute();
        submit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String asked = JobSupport.texts(confirm.getWindow().getDecorView()).toString();
        assertTrue(asked, asked.contains("开票类型:电子发票") && asked.contains("电子邮件:wang@example.com"));
        confirm.findViewById(R.id.confirm_button).performClick();
        // On refusal the form stays open and keeps what was typed.
        JobSupport.idleUntil(() -> ("订单" + order.sn + "不能开票").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertEquals("wang@example.com", text(form, R.id.email));
    }

    /** The address editor names the first missing field in the code's order, the picker wants a street, and a refusal keeps the editor. */
    @Test
    public void addressEditorNamesTheFirstMissingFieldAndStaysWhenRefused() throws Exception {
        String mobile = "13800040006";
        JobSupport.signIn(mobile);
        ActivityController<EditAddressActivity> editor = Robolectric.buildActivity(EditAddressActivity.class).setup();
        EditAddressActivity edit = editor.get();
        // With nothing filled, save names the region first.
        edit.findViewById(R.id.save).performClick();
        assertEquals("省市区不得为空", ShadowToast.getTextOfLatestToast());
        Activity place = settled(open(edit, edit.findViewById(R.id.city)));
        // The picker refuses to return without a street and starts nothing.
        place.findViewById(R.id.submit).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(place).getNextStartedActivity());
        type(place, R.id.address, "文三路300号");
        place.findViewById(R.id.submit).performClick();
        editor.newIntent(shadowOf(place).getNextStartedActivity());
        String[] missing = {"收货人不能为空", "联系电话不能为空", "门牌号不能为空"};
        int[] fields = {R.id.name, R.id.phone, R.id.des};
        // Each save names the next empty field; typing "5" into it moves the check on, so the
        // messages come in the order consignee, phone, door number.
        for (int i = 0; i < fields.length; i++) {
            edit.findViewById(R.id.save).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            type(edit, fields[i], "5");
        }
        // With every field filled, "5" passes the editor's own checks but is refused as a phone
        // number by a toast the test waits for; the editor stays and no address is stored for the
        // user.
        edit.findViewById(R.id.save).performClick();
        JobSupport.idleUntil(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        for (Store.Address a : store.addresses) assertFalse(a.userId == store.user(mobile).id);
    }

    /** Batch removal wants a tick, and once the favourites are emptied 全选 and 取消收藏 find nothing left to send. */
    @Test
    public void batchRemovalWantsATickAndAnEmptiedListKeepsNoRemovedRows() throws Exception {
        String mobile = "13800040007";
        JobSupport.signIn(mobile);
        api.collect("2").execute();
        // A single favourite, goods 2 (褚橙).
        Activity list = settled(Robolectric.buildActivity(CollectActivity.class).setup().get());
        list.findViewById(R.id.right).performClick();
        // In edit mode, cancel with nothing ticked asks for at least one item.
        list.findViewById(R.id.cancel).performClick();
        assertEquals("请选择至少一件商品", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.all).performClick();
        list.findViewById(R.id.cancel).performClick();
        JobSupport.idleUntil(() -> favourites(mobile).isEmpty() && containing(root(list), "褚橙") == null);
        ShadowToast.reset();
        // Once the list is emptied, 全选 ticks nothing, so cancel shows the same prompt again.
        list.findViewById(R.id.all).performClick();
        list.findViewById(R.id.cancel).performClick();
        assertEquals("请选择至少一件商品", ShadowToast.getTextOfLatestToast());
    }
}

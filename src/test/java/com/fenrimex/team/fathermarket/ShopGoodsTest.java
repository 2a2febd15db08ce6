/*
 * Robolectric tests that run the goods list, goods detail and Cart tab of the shopping app against
 * the in-process backend that JobSupport exposes, checking both the screens and the carts and
 * favourites the backend stores. Each test starts from JobSupport.freshApp, signs in where needed,
 * and seeds carts through the real API client's addCar calls before opening screens. Activities
 * started by a click are built by hand from the recorded intent in next. popup waits for a new
 * PopupWindow and returns its content, and rows reads the list adapter directly. Loads are
 * asynchronous, so checks wait with idle, and cart returns the backend cart as a
 * goods-id-to-quantity map sorted by id.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrimex.team.fathermarket.activity.GoodDetailActivity;
import com.fenrimex.team.fathermarket.activity.GoodListActivity;
import com.fenrimex.team.fathermarket.activity.LoginActivity;
import com.fenrimex.team.fathermarket.activity.MainActivity;
import com.fenrimex.team.fathermarket.activity.PayOrderActivity;
import com.fenrimex.team.fathermarket.api.ApiServiceSupport;
import com.fenrimex.team.fathermarket.server.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The goods list, the goods detail and the cart tab, run from the started app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ShopGoodsTest {
    /**
     * Child positions inside a btn_shop counter: 0 is the −, 2 is the +, and child 1 between them
     * is the quantity text.
     */
    private static final int MINUS = 0;
    private static final int PLUS = 2;

    @Before
    public void setUp() {
        JobSupport.freshApp();
    }

    /** A home category cell opens the list; sort, category popup, filter popup, add to cart, cart button to the Cart tab. */
    @Test
    public void goodsListSortsFiltersAndAddsToTheCart() throws Exception {
        JobSupport.signIn("13800010001");
        Activity main = AppStart.launch();
        ((AdapterView<?>) main.findViewById(R.id.gridview)).performItemClick(null, 4, 0);
        Activity list = next(main);
        assertEquals("乳品烘焙", text(list, R.id.cbox_cat));
        // That category holds three goods at first load.
        idle(() -> rows(list).size() == 3);
        // Sort option 2 reorders the three rows into the order asserted next.
        click(popup(list, R.id.cbox_type).findViewById(R.id.listView), 2);
        idle(() -> rows(list).equals(Arrays.asList("蒙牛纯牛奶", "光明鲜牛奶", "全麦吐司")));
        View cats = popup(list, R.id.cbox_cat);
        AdapterView<?> children = cats.findViewById(R.id.lv_item);
        // Row 1 of the child-category list is bound directly so its label can be checked before it
        // is clicked.
        assertEquals("牛奶", ((TextView) children.getAdapter().getView(1, null, children).findViewById(R.id.area_tv)).getText());
        click(children, 1);
        // Choosing a child category narrows the list to its two goods and renames the category
        // button after it.
        idle(() -> rows(list).equals(Arrays.asList("蒙牛纯牛奶", "光明鲜牛奶")));
        assertEquals("牛奶", text(list, R.id.cbox_cat));
        View filter = popup(list, R.id.cbox_choose);
        // Filter with type cell 3, brand cell 1 and a top price of 20; sure applies them together,
        // leaving one row.
        click(filter.findViewById(R.id.gv_type), 3);
        click(filter.findViewById(R.id.gv_logo), 1);
        ((EditText) filter.findViewById(R.id.high)).setText("20");
        filter.findViewById(R.id.sure).performClick();
        idle(() -> rows(list).equals(Arrays.asList("光明鲜牛奶")));
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        press(recycler.getChildAt(0), PLUS);
        // The total of 15.80 is the price of that one item, added once.
        idle(() -> "¥15.80".equals(text(list, R.id.all)));
        assertEquals("1", text(list, R.id.count));
        // The backend cart for store "3" now maps goods 11 to quantity 1.
        assertEquals("{11=1}", cart("13800010001", "3").toString());
        // The list's cart button finishes the list, and the main activity then shows the Cart tab
        // with the same total.
        list.findViewById(R.id.shop_car).performClick();
        assertTrue(list.isFinishing());
        idle(() -> JobSupport.texts(main.getWindow().getDecorView()).contains("合计：¥15.80"));
        assertTrue(JobSupport.texts(main.getWindow().getDecorView()).contains("光明鲜牛奶"));
    }

    /** Paging appends the next page and stops at the end; the stock switch lets sold-out goods in; reset clears the highlight. */
    @Test
    public void goodsListPagesAndFiltersStock() throws Exception {
        JobSupport.signIn("13800010002");
        // An empty intent carries neither a category nor a search.
        Activity list = Robolectric.buildActivity(GoodListActivity.class, new Intent()).setup().get();
        // The first page holds 10 rows.
        idle(() -> rows(list).size() == 10);
        pullUp(list);
        // The second page appends 9 more, 19 in all; the next pull adds nothing because the list
        // has reached its end.
        idle(() -> rows(list).size() == 19);
        pullUp(list);
        assertEquals(19, rows(list).size());
        // A sold-out goods item stays out while the stock switch cb_have is on; the next filter
        // turns it off.
        assertFalse(rows(list).contains("黄心土豆"));
        View filter = popup(list, R.id.cbox_choose);
        ((EditText) filter.findViewById(R.id.high)).setText("5");
        ((CompoundButton) filter.findViewById(R.id.cb_have)).setChecked(false);
        filter.findViewById(R.id.sure).performClick();
        // A top price of 5 with the stock switch off gives two rows, the sold-out one among them.
        idle(() -> rows(list).equals(Arrays.asList("上海青", "黄心土豆")));
        filter = popup(list, R.id.cbox_choose);
        click(filter.findViewById(R.id.gv_type), 1);
        // clear resets the whole filter, the type just picked included, so sure brings back the
        // unfiltered first page of 10.
        filter.findViewById(R.id.clear).performClick();
        filter.findViewById(R.id.sure).performClick();
        idle(() -> rows(list).size() == 10);
        AdapterView<?> types = popup(list, R.id.cbox_choose).findViewById(R.id.gv_type);
        TextView first = types.getAdapter().getView(0, null, types).findViewById(R.id.name);
        TextView special = types.getAdapter().getView(1, null, types).findViewById(R.id.name);
        // After the reset only the first type cell is highlighted in colorMain; the others are
        // colorTextBlack again.
        assertEquals(list.getResources().getColor(R.color.colorMain), first.getCurrentTextColor());
        assertEquals(list.getResources().getColor(R.color.colorTextBlack), special.getCurrentTextColor());
    }

    /** A goods detail shows images, price and guesses; favourite on and off; add to cart; checkout; to the Cart tab. */
    @Test
    public void goodDetailFavouritesAddsToCartAndGoesToTheCart() throws Exception {
        Store.User user = user("13800010003");
        // Main is launched first so that its Cart tab can be checked at the end.
        Activity main = AppStart.launch();
        Activity detail = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("good_id", "3")).setup().get();
        idle(() -> "佳沃蓝莓".equals(text(detail, R.id.name)));
        List<String> texts = JobSupport.texts(detail.getWindow().getDecorView());
        // Passing texts.toString() as the message shows every text if the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¥45.00", "¥58.00", "库存: 30", "品牌: 佳沃", "规格: 4盒")));
        ViewGroup banner = detail.findViewById(R.id.banner);
        assertEquals(1, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        AdapterView<?> guesses = detail.findViewById(R.id.gv_good);
        // The guess grid loads separately, and its adapter can be null until then.
        idle(() -> guesses.getAdapter() != null && guesses.getAdapter().getCount() == 6);
        detail.findViewById(R.id.collect).performClick();
        // The first collect click adds a backend favourite for goods 3; settle lets the button
        // take the new state before the second click removes it.
        idle(() -> favourite(user) == 1);
        JobSupport.settle(detail.getWindow().getDecorView());
        detail.findViewById(R.id.collect).performClick();
        idle(() -> favourite(user) == 0);
        press(detail.findViewById(R.id.add_car), PLUS);
        idle(() -> "¥45.00".equals(text(detail, R.id.all)));
        assertEquals("{3=1}", cart("13800010003", "3").toString());
        // submit starts checkout in PayOrderActivity straight from the detail.
        detail.findViewById(R.id.submit).performClick();
        assertEquals(PayOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // A guess cell opens another goods detail.
        guesses.performItemClick(null, 0, 0);
        assertEquals(GoodDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.shop_car).performClick();
        assertTrue(detail.isFinishing());
        idle(() -> JobSupport.texts(main.getWindow().getDecorView()).contains("合计：¥45.00"));
    }

    /** Sold-out goods show 暂时缺货 and the + adds nothing; stock caps the count; logged out the + asks to log in. */
    @Test
    public void goodDetailKeepsWithinStockAndAsksToLogIn() throws Exception {
        // Logged out, the + only shows the login prompt, and the count stays at 0.
        Activity out = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("good_id", "9")).setup().get();
        idle(() -> "鲜活鲈鱼".equals(text(out, R.id.name)));
        press(out.findViewById(R.id.add_car), PLUS);
        assertEquals("您还未登录,前往登陆?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        assertEquals("0", ((TextView) ((ViewGroup) out.findViewById(R.id.add_car)).getChildAt(1)).getText().toString());
        // Signs in a second user and relaunches main before the stock checks.
        user("13800010004");
        AppStart.launch();
        Activity soldOut = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("good_id", "6")).setup().get();
        idle(() -> "黄心土豆".equals(text(soldOut, R.id.name)));
        // Goods 6 is sold out: the no-buy layout is visible, and + adds nothing to the backend
        // cart.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.layout_no_buy).getVisibility());
        press(soldOut.findViewById(R.id.add_car), PLUS);
        JobSupport.settle(soldOut.getWindow().getDecorView());
        assertEquals("{}", cart("13800010004", "3").toString());
        // addCar takes store id, goods id and quantity, so this puts 19 of goods 9 in store 3
        // before the detail opens.
        ApiServiceSupport.getInstance().getUserAction().addCar("3", "9", "19").execute();
        Activity fish = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("good_id", "9")).setup().get();
        idle(() -> "鲜活鲈鱼".equals(text(fish, R.id.name)));
        press(fish.findViewById(R.id.add_car), PLUS);
        // One more + brings it to 20, the stock limit; the next + is refused, so both the backend
        // and the count stay at 20.
        idle(() -> "{9=20}".equals(cart("13800010004", "3").toString()));
        press(fish.findViewById(R.id.add_car), PLUS);
        JobSupport.settle(fish.getWindow().getDecorView());
        assertEquals("{9=20}", cart("13800010004", "3").toString());
        assertEquals("20", text(fish, R.id.count));
    }

    /** The Cart tab shows this store's cart; quantities change, the total follows; check out passes the rows; clear empties it. */
    @Test
    public void cartTabEditsChecksOutAndClears() throws Exception {
        JobSupport.signIn("13800010005");
        // Two rows in store 3 and one in store 1; the Cart tab shows only the current store, 3.
        ApiServiceSupport.getInstance().getUserAction().addCar("3", "1", "2").execute();
        ApiServiceSupport.getInstance().getUserAction().addCar("3", "11", "1").execute();
        ApiServiceSupport.getInstance().getUserAction().addCar("1", "2", "1").execute();
        Activity main = AppStart.launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.activity_main_rbtn02).performClick();
        // 135.60 is two of goods 1 plus one of goods 11 at 15.80, so goods 1 costs 59.90 each; the
        // "(3)" on the button counts those three items.
        idle(() -> JobSupport.texts(root).contains("合计：¥135.60"));
        assertTrue(JobSupport.texts(root).containsAll(Arrays.asList("智利车厘子", "光明鲜牛奶", "去结算(3)")));
        assertFalse(JobSupport.texts(root).contains("褚橙"));
        View car = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("2").getView();
        RecyclerView rows = car.findViewById(R.id.recyclerView);
        press(rows.getChildAt(1), PLUS);
        // A + on row 1 adds one more at 15.80: 135.60 + 15.80 = 151.40.
        idle(() -> JobSupport.texts(root).contains("合计：¥151.40"));
        press(rows.getChildAt(0), MINUS);
        // Each − on row 0 takes off 59.90: 151.40 → 91.50 → 31.60. The second one removes that
        // row, so the backend is left with {11=2}.
        idle(() -> JobSupport.texts(root).contains("合计：¥91.50"));
        press(rows.getChildAt(0), MINUS);
        idle(() -> JobSupport.texts(root).contains("合计：¥31.60"));
        assertEquals("{11=2}", cart("13800010005", "3").toString());
        car.findViewById(R.id.submit).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        // The checkout intent carries the remaining backend cart row's id as cart_id.
        assertEquals(String.valueOf(cartRows("13800010005", "3").get(0).id), pay.getStringExtra("cart_id"));
        // right asks to clear the cart; confirming empties this store's cart while the store-1 row
        // stays, and the badge then hides.
        car.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle(() -> JobSupport.texts(root).contains("购物车还是空的"));
        assertEquals("{}", cart("13800010005", "3").toString());
        assertEquals("{2=1}", cart("13800010005", "1").toString());
        idle(() -> main.findViewById(R.id.count).getVisibility() == View.GONE);
    }

    /** A cart row opens its goods detail, whose cart button comes back to the Cart tab, still shown. */
    @Test
    public void cartButtonOfADetailOpenedFromTheCartKeepsTheCartShown() throws Exception {
        JobSupport.signIn("13800010007");
        ApiServiceSupport.getInstance().getUserAction().addCar("3", "11", "1").execute();
        Activity main = AppStart.launch();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.activity_main_rbtn02).performClick();
        idle(() -> JobSupport.texts(root).contains("合计：¥15.80"));
        View car = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("2").getView();
        ((RecyclerView) car.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Activity detail = next(main);
        idle(() -> "光明鲜牛奶".equals(text(detail, R.id.name)));
        // The detail's cart button must bring the Cart tab back with the total still shown.
        detail.findViewById(R.id.shop_car).performClick();
        JobSupport.settle(root);
        assertTrue(JobSupport.texts(root).toString(), JobSupport.texts(root).contains("合计：¥15.80"));
    }

    /** Logged out the Cart tab opens login and Home stays; an empty cart refuses to check out. */
    @Test
    public void cartTabNeedsLoginAndSomethingToCheckOut() throws Exception {
        Activity main = AppStart.launch();
        main.findViewById(R.id.activity_main_rbtn02).performClick();
        // Logged out, the Cart tab button starts login, and the bottom bar stays on Home.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((CompoundButton) main.findViewById(R.id.activity_main_rbtn00)).isChecked());
        JobSupport.signIn("13800010006");
        main.findViewById(R.id.activity_main_rbtn02).performClick();
        idle(() -> JobSupport.texts(main.getWindow().getDecorView()).contains("购物车还是空的"));
        ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.submit).performClick();
        assertEquals("购物车还是空的", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static Store.User user(String mobile) {
        // Signs in, then returns the backend user with that mobile.
        JobSupport.signIn(mobile);
        return JobSupport.backend().store.user(mobile);
    }

    private static int favourite(Store.User user) {
        int n = 0;
        // Counts the user's favourite rows for goods 3, the goods the detail test opens.
        for (Store.Favourite f : JobSupport.backend().store.favourites) if (f.userId == user.id && f.goodsId == 3) n++;
        return n;
    }

    private static List<Store.CartRow> cartRows(String mobile, String store) {
        List<Store.CartRow> rows = new ArrayList<>();
        // Keeps the backend's list order, and looks up the user by mobile for each row.
        for (Store.CartRow c : JobSupport.backend().store.carts) {
            if (c.userId == JobSupport.backend().store.user(mobile).id && c.supplierId.equals(store)) rows.add(c);
        }
        return rows;
    }

    /** The backend's cart of this user in this store: goods id to quantity. */
    private static TreeMap<Integer, Integer> cart(String mobile, String store) {
        // A TreeMap orders entries by goods id, so toString gives stable text such as {3=1}; if a
        // goods id repeats, the later row's quantity wins.
        TreeMap<Integer, Integer> cart = new TreeMap<>();
        for (Store.CartRow c : cartRows(mobile, store)) cart.put(c.goodsId, c.num);
        return cart;
    }

    private static Activity next(Activity from) {
        // Expects a started activity: it builds and sets up the class named in the recorded
        // intent, with that intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the button and waits for the popup it opens (some load first), returning the popup's content. */
    private static View popup(Activity activity, int button) {
        // The popup that was latest before the click is kept so the wait can tell a newly opened
        // popup from an old one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        activity.findViewById(button).performClick();
        idle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Scrolls the goods list to its end and pulls up there, as a user loads the next page. */
    private static void pullUp(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // After the pull, settle lets the next page's load finish.
        JobSupport.pullUp(recycler);
        JobSupport.settle(recycler);
    }

    private static void click(AdapterView<?> view, int position) {
        view.performItemClick(null, position, 0);
    }

    /** Taps the − or + of the cart counter that is, or is inside, view. */
    private static void press(View view, int button) {
        // view is either a row that contains a btn_shop counter or the counter itself.
        ViewGroup counter = view.findViewById(R.id.btn_shop) != null ? view.findViewById(R.id.btn_shop) : (ViewGroup) view;
        counter.getChildAt(button).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(Callable<Boolean> condition) {
        JobSupport.idleUntil(condition);
    }

    /** The goods names the list's adapter holds, in order. */
    private static List<String> rows(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        List<String> names = new ArrayList<>();
        // Each position is bound into a fresh holder of view type 0, so rows off screen are read
        // too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
            adapter.onBindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}

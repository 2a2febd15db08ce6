/*
 * Robolectric tests that drive the real activities of the shopping app through its home screen,
 * store picker, category tab and search screen. They run against the in-process backend that
 * JobSupport exposes. Each test launches the main activity through AppStart, clicks views found by
 * text or id, and then polls with idleUntil until asynchronous loads finish, before asserting on
 * shown texts, the backend's store data or the local search table. A click that starts an activity
 * only records the intent: next takes that intent and open builds the activity by hand, so each
 * next must follow the click that started it. Tests that change the seeded store data put the old
 * values back in finally blocks.
 */
package com.fenrimex.team.fathermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrimex.team.fathermarket.DataBase.DataBaseHelper;
import com.fenrimex.team.fathermarket.DataBase.Search;
import com.fenrimex.team.fathermarket.activity.GoodListActivity;
import com.fenrimex.team.fathermarket.activity.SearchCityActivity;
import com.fenrimex.team.fathermarket.activity.SearchDistrictActivity;
import com.fenrimex.team.fathermarket.base.MyApplication;
import com.fenrimex.team.fathermarket.server.Store;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home of the current store, choosing the store, the category tab, search with history. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {
    @Before
    public void setUp() {
        JobSupport.freshApp();
    }

    @Test
    public void homeShowsTheStoreAndAddsToTheCartFromATab() throws Exception {
        // Signing in before launch makes the later + add to the cart; logged out, the same + opens
        // a login prompt instead, as tabCountersAskForLoginAndStayInStepAcrossTabs shows.
        JobSupport.signIn("13800000101");
        Activity main = AppStart.launch();
        View root = root(main);
        assertTrue(JobSupport.texts(root).containsAll(Arrays.asList("老爸超市西湖店", "搜索西湖店商品", "新鲜水果", "休闲零食", "更多",
                "厨房去油污妙招", "今日特价", "掌柜推荐", "人气特卖", "新品上市", "智利车厘子")));
        // Child 0 of the banner is its pager, and a click on the pager's first page starts the
        // goods detail whose good_id is read next.
        ViewGroup pager = (ViewGroup) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals("2", next(main).getStringExtra("good_id"));
        GridView grid = root.findViewById(R.id.gridview);
        // The first cell of the home category grid opens the goods list for that category, which
        // must hold only that category's goods.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        View list = root(open(GoodListActivity.class, next(main)));
        waitFor(list, "新鲜水果", "智利车厘子", "褚橙");
        assertFalse(JobSupport.texts(list).contains("上海青"));
        // Position 8 starts no list: it switches the bottom bar to the category tab (rbtn01),
        // which then shows its categories.
        grid.performItemClick(grid.getChildAt(8), 8, 0);
        waitFor(root, "进口水果");
        assertTrue(((RadioButton) root.findViewById(R.id.activity_main_rbtn01)).isChecked());
        root.findViewById(R.id.activity_main_rbtn00).performClick();
        // Back on the home tab, settle lets its lists lay out before the goods row is searched by
        // its name.
        JobSupport.settle(root);
        plus(JobSupport.withText(root, "智利车厘子")).performClick();
        final TextView badge = root.findViewById(R.id.count);
        // The badge is updated only after the backend accepts the add, so the test polls until it
        // is visible and reads 1.
        JobSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
        // The backend now holds one of goods 1 for this user in store "3".
        assertEquals(1, cartNum("13800000101", 1, "3"));
    }

    @Test
    public void choosingAStoreReloadsHomeForIt() throws Exception {
        Activity main = AppStart.launch();
        View root = root(main);
        // Tapping the current store's name in the home header opens the city picker.
        JobSupport.withText(root, "老爸超市西湖店").performClick();
        SearchCityActivity cities = open(SearchCityActivity.class, next(main));
        View cityRoot = root(cities);
        waitFor(cityRoot, "杭州市西湖区", "热门城市", "H", "S", "上海市", "杭州市");
        GridView hot = cityRoot.findViewById(R.id.gridView);
        // Item 1 of the hot-city grid starts the district screen, and the city travels as the
        // "city" extra.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("杭州市", next(cities).getStringExtra("city"));
        ((SearchView) cityRoot.findViewById(R.id.searchview)).setQuery("上", false);
        View found = cities.getSupportFragmentManager().findFragmentById(R.id.search_fragment).getView();
        waitFor(found, "上海市");
        assertFalse(JobSupport.texts(found).contains("杭州市"));
        JobSupport.withText(found, "上海市").performClick();
        Intent district = next(cities);
        assertEquals("上海市", district.getStringExtra("city"));
        SearchDistrictActivity stores = open(SearchDistrictActivity.class, district);
        waitFor(root(stores), "老爸超市徐汇店", "老爸超市浦东店");
        ((View) JobSupport.withText(root(stores), "老爸超市浦东店").getParent()).performClick();
        // Picking a store finishes both the store list and the city picker, so the user is back on
        // the main activity, which reloads for that store.
        assertTrue(stores.isFinishing() && cities.isFinishing());
        waitFor(root, "老爸超市浦东店", "搜索浦东店商品");
        // The chosen store's id is kept in the static MyApplication.Supplier_id, here "2".
        assertEquals("2", MyApplication.Supplier_id);
        JobSupport.withText(root, "老爸超市浦东店").performClick();
        cities = open(SearchCityActivity.class, next(main));
        // Tapping the first store's area entry at the top of the picker closes the picker at once,
        // with no district step, and home returns to that store.
        JobSupport.withText(root(cities), "杭州市西湖区").performClick();
        assertTrue(cities.isFinishing());
        waitFor(root, "老爸超市西湖店");
    }

    @Test
    public void categoryTabShowsChildrenAndOpensTheirGoods() throws Exception {
        Activity main = AppStart.launch();
        View root = root(main);
        // rbtn01 is the bottom-bar button of the category tab.
        root.findViewById(R.id.activity_main_rbtn01).performClick();
        waitFor(root, "新鲜水果", "蔬菜豆品", "肉禽蛋品", "进口水果", "国产水果");
        ((View) JobSupport.withText(root, "肉禽蛋品").getParent()).performClick();
        waitFor(root, "猪肉", "禽蛋");
        assertFalse(JobSupport.texts(root).contains("进口水果"));
        GridView grid = root.findViewById(R.id.gv);
        // Cell 1 of the child grid starts the goods list with sub_id "302", and the list then
        // shows only that child's goods.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = next(main);
        assertEquals("302", intent.getStringExtra("sub_id"));
        View list = root(open(GoodListActivity.class, intent));
        waitFor(list, "禽蛋", "散养土鸡蛋");
        assertFalse(JobSupport.texts(list).contains("精品五花肉"));
    }

    /** A reload of the category tab while another category is chosen goes back to the first one and its (no) children. */
    @Test
    public void categoryReloadShowsTheFirstCategorysChildren() throws Exception {
        // Empties the first category's children in the seeded backend, so a reload that falls back
        // to the first category must give an empty grid; finally puts the old list back.
        Store.Category fruit = JobSupport.backend().store.seed.categories.get(0);
        List<Store.Category> children = fruit.child;
        fruit.child = new ArrayList<>();
        try {
            FragmentActivity main = (FragmentActivity) AppStart.launch();
            main.findViewById(R.id.activity_main_rbtn01).performClick();
            waitFor(root(main), "肉禽蛋品");
            // The fragment tagged "1" holds the category tab; later lookups search only inside it.
            View tab = main.getSupportFragmentManager().findFragmentByTag("1").getView();
            ((View) JobSupport.withText(tab, "肉禽蛋品").getParent()).performClick();
            waitFor(tab, "猪肉", "禽蛋");
            ((SmartRefreshLayout) tab.findViewById(R.id.refreshLayout)).autoRefresh();
            JobSupport.settle(tab);
            // Zero cells shows that the reload went back to the first category, whose children
            // were emptied above.
            assertEquals(0, ((GridView) tab.findViewById(R.id.gv)).getAdapter().getCount());
        } finally {
            fruit.child = children;
        }
    }

    /** Goods sold out since the home loaded: the refused add says so and the row's counter goes back. */
    @Test
    public void refusedAddOnHomePutsTheCounterBack() throws Exception {
        JobSupport.signIn("13800000103");
        View root = root(AppStart.launch());
        Store.Goods cherries = JobSupport.backend().store.seed.goods.get(0);
        // Stock is set to 0 only after home has loaded, so the row still offers its + while the
        // backend refuses the add.
        cherries.inventory = 0;
        try {
            View plus = plus(JobSupport.withText(root, "智利车厘子"));
            plus.performClick();
            JobSupport.idleUntil(() -> "智利车厘子库存不足".equals(ShadowToast.getTextOfLatestToast()));
            // Child 1 of the counter is the quantity text; it must read 0 again after the refused
            // add.
            assertEquals("0", ((TextView) ((ViewGroup) plus.getParent()).getChildAt(1)).getText().toString());
        } finally {
            // Puts back the seeded stock of 50.
            cherries.inventory = 50;
        }
    }

    @Test
    public void searchShowsHotTermsKeepsHistoryAndFindsGoods() throws Exception {
        // Empties the local search-history table so that history() starts empty.
        DataBaseHelper.getHelper(MyApplication.context).getSearchDao().deleteBuilder().delete();
        Activity main = AppStart.launch();
        JobSupport.withText(root(main), "搜索西湖店商品").performClick();
        Intent intent = next(main);
        View screen = root(open(GoodListActivity.class, intent));
        // The hot search terms have to load before one can be picked.
        waitFor(screen, "牛奶", "车厘子", "大米");
        // A search with an empty field only shows a warning dialog.
        screen.findViewById(R.id.btn_search).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(JobSupport.withText(warning.getWindow().getDecorView(), "请输入搜索内容"));
        warning.dismiss();
        // Picking a hot term fills the field, and the next search click runs it.
        JobSupport.withText(screen.findViewById(R.id.hot_list), "牛奶").performClick();
        screen.findViewById(R.id.btn_search).performClick();
        waitFor(screen, "光明鲜牛奶", "蒙牛纯牛奶");
        // The term is stored once in the local history.
        assertEquals(Arrays.asList("牛奶"), history());
        // Reopening the search screen with the same intent lists the saved term; delete then
        // empties the table.
        screen = root(open(GoodListActivity.class, intent));
        waitFor(screen.findViewById(R.id.data_list), "牛奶");
        screen.findViewById(R.id.delete).performClick();
        assertEquals(new ArrayList<String>(), history());
    }

    @Test
    public void tabCountersAskForLoginAndStayInStepAcrossTabs() throws Exception {
        Activity main = AppStart.launch();
        View root = root(main);
        // special is the counter row of the first match withText finds for this name.
        ViewGroup special = (ViewGroup) plus(JobSupport.withText(root, "蒙牛纯牛奶")).getParent();
        // Child 2 is the +. Logged out, it opens a login prompt and the count stays at 0.
        special.getChildAt(2).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(JobSupport.withText(login.getWindow().getDecorView(), "您还未登录,前往登陆?"));
        assertEquals("0", ((TextView) special.getChildAt(1)).getText().toString());
        login.dismiss();
        JobSupport.signIn("13800000102");
        special.getChildAt(2).performClick();
        final TextView badge = root.findViewById(R.id.count);
        JobSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
        ViewGroup recommended = null;
        // The same goods also sit in a second row on home; the loop keeps the last match whose
        // counter row is not special.
        for (View name : all(root, "蒙牛纯牛奶")) if (plus(name).getParent() != special) recommended = (ViewGroup) plus(name).getParent();
        // An add through one row must also update the other row's count.
        assertEquals("1", ((TextView) recommended.getChildAt(1)).getText().toString());
        // Child 0 is the −. Taking the count back to 0 hides the badge and leaves no cart row, so
        // cartNum returns 0.
        recommended.getChildAt(0).performClick();
        JobSupport.idleUntil(() -> badge.getVisibility() == View.GONE);
        assertEquals("0", ((TextView) special.getChildAt(1)).getText().toString());
        assertEquals(0, cartNum("13800000102", 12, "3"));
    }

    @Test
    public void tickerPairsAnOddNumberOfArticlesOnce() throws Exception {
        Store.Seed seed = JobSupport.backend().store.seed;
        List<Store.Article> articles = seed.articles;
        // Keeps only three articles. The ticker shows two per page, so three must give two pages,
        // with the third article paired only once.
        seed.articles = articles.subList(0, 3);
        try {
            ViewGroup ticker = root(AppStart.launch()).findViewById(R.id.vBanner);
            assertEquals(2, ticker.getChildCount());
            // The second page's two slots, news1 and news2, must both be filled.
            TextView first = ticker.getChildAt(1).findViewById(R.id.news1), second = ticker.getChildAt(1).findViewById(R.id.news2);
            assertEquals("宝宝辅食添加的顺序,春季吃什么蔬菜好", first.getText() + "," + second.getText());
        } finally {
            seed.articles = articles;
        }
    }

    @Test
    public void searchSavesANewTermOnceAndAgainAfterTheHistoryIsDeleted() throws Exception {
        DataBaseHelper.getHelper(MyApplication.context).getSearchDao().deleteBuilder().delete();
        // Opens the search screen directly, with isSearch set, without going through home.
        Intent intent = new Intent(MyApplication.context, GoodListActivity.class).putExtra("isSearch", true);
        View screen = root(open(GoodListActivity.class, intent));
        TextView field = screen.findViewById(R.id.edit_search);
        field.setText("土豆");
        screen.findViewById(R.id.btn_search).performClick();
        // A term with no results shows the empty layout once the search finishes.
        JobSupport.idleUntil(() -> screen.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        // Searching the same term again must not add a second history entry.
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList("土豆"), history());
        screen.findViewById(R.id.delete).performClick();
        // After the history has been deleted, the same term is saved again.
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals(Arrays.asList("土豆"), history());
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static Intent next(Activity activity) {
        // Robolectric removes the intent from the shadow's queue as it is read, so each call
        // returns the next started intent, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume with the given intent; settle then lets its first
        // loads run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        JobSupport.settle(root(activity));
        return activity;
    }

    private static void waitFor(final View root, final String... texts) {
        // Polls until every given text is shown somewhere under root, in any order.
        JobSupport.idleUntil(() -> JobSupport.texts(root).containsAll(Arrays.asList(texts)));
    }

    /** The "+" of the cart counter in the goods row that shows this name. */
    private static View plus(View name) {
        // The name must lie inside a goods row: the walk climbs parents until one contains a
        // btn_shop counter, whose child 2 is the +.
        View row = name;
        while (row.findViewById(R.id.btn_shop) == null) row = (View) row.getParent();
        return ((ViewGroup) row.findViewById(R.id.btn_shop)).getChildAt(2);
    }

    private static List<View> all(View root, String text) {
        List<View> out = new ArrayList<>();
        // Depth-first: each TextView whose text matches exactly is added before the matches in its
        // children, so the results come in tree order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), text));
        return out;
    }

    private static int cartNum(String mobile, int goodsId, String supplierId) {
        Store store = JobSupport.backend().store;
        // Scans every backend cart row and looks up the user by mobile for each one; returns 0
        // when no row matches the user, goods id and store id.
        for (Store.CartRow row : store.carts) {
            if (row.userId == store.user(mobile).id && row.goodsId == goodsId && row.supplierId.equals(supplierId)) return row.num;
        }
        return 0;
    }

    private static List<String> history() throws Exception {
        List<String> out = new ArrayList<>();
        // Reads every saved search term from the local database, in the order the query returns
        // them.
        for (Search search : DataBaseHelper.getHelper(MyApplication.context).getSearchDao().queryForAll()) out.add(search.getContent());
        return out;
    }
}

/*
 * Robolectric tests for the catalogue screens against the test backend in server: search and its
 * scope popup, hotel list filters and sorting, table-count choice, hotel search, product kinds,
 * the filtered product list with its cart badge, best sellers, fixed grids, paging, empty cases,
 * login gates and an unreachable server. Rows are read from the app's adapters behind XListView's
 * header and footer wrapper, and taps go to the clickable view inside a freshly built row. Because
 * screens load asynchronously, checks wait with waitFor, and some tests add hotels to the
 * backend's store before opening a screen.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.activity.BanquetDesignActivity;
import com.oblania.daoxila.activity.CommentActivity;
import com.oblania.daoxila.activity.FlowersActivity;
import com.oblania.daoxila.activity.FoodActivity;
import com.oblania.daoxila.activity.FoodScreenActivity;
import com.oblania.daoxila.activity.HotProductListActivity;
import com.oblania.daoxila.activity.HotelListActivity;
import com.oblania.daoxila.activity.HotelSearchActivity;
import com.oblania.daoxila.activity.LoginActivity;
import com.oblania.daoxila.activity.PostDetailsActivity;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.activity.PropLeaseActivity;
import com.oblania.daoxila.activity.SearchActivity;
import com.oblania.daoxila.activity.ShopCartActivity;
import com.oblania.daoxila.activity.StoreActivity;
import com.oblania.daoxila.activity.TableNumberActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.activity.WeddingShopActivity;
import com.oblania.daoxila.adapter.ConditionScreenListAdapter;
import com.oblania.daoxila.adapter.FoodScreenListAdapter;
import com.oblania.daoxila.adapter.HotelListAdapter;
import com.oblania.daoxila.adapter.MallListAdapter;
import com.oblania.daoxila.adapter.SearchListAdapter;
import com.oblania.daoxila.adapter.TableNumberGridAdapter;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.HotelListBean;
import com.oblania.daoxila.bean.SearchListBean;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** 首页可达的搜索、酒店、婚庆用品分类与商品列表等界面，对着后台替身 */
public class CatalogScreensTest extends AppTest {

	private static <T extends Activity> T open(Class<T> c) {
		// Runs Robolectric's full setup lifecycle with a default intent, for screens that need no
		// extras.
		return Robolectric.buildActivity(c).setup().get();
	}

	/** XListView 里 app 自己的适配器(去掉头尾) */
	private static BaseAdapter rows(Activity a, int listId) {
		// ListView wraps the adapter in a HeaderViewListAdapter because XListView has a header and
		// footer; unwrapping gives positions without the header offset.
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(listId)).getAdapter()).getWrappedAdapter();
	}

	/** 点一行里代码设了点击的那个视图 */
	private static void tapRow(BaseAdapter ad, int pos, int clickId) {
		// Builds a detached row and clicks the view inside it that getView set up to be clicked,
		// so the row's own handler runs.
		ad.getView(pos, null, null).findViewById(clickId).performClick();
	}

	/** 最近弹出的筛选框里的列表 */
	private static ListView popupList(int id) {
		// Robolectric tracks the latest popup shown anywhere in the app, so call this right after
		// the click that opens it.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private String str(int id) {
		return ctx.getString(id);
	}

	/**
	 * Ids stay in adapter order so a comparison checks both membership and sort order.
	 */
	private static List<String> hotelIds(HotelListAdapter ad) {
		List<String> ids = new ArrayList<String>();
		for (HotelListBean b : ad.getAll()) {
			ids.add(b.hotel_id);
		}
		return ids;
	}

	private static String firstProduct(BaseAdapter ad) {
		// Returning an empty string for an empty list keeps waitFor conditions from throwing
		// before data arrives.
		return ad.getCount() == 0 ? "" : ((ServiceListBean) ad.getItem(0)).produce_id;
	}

	private static Intent foodScreen(String kind) {
		return new Intent().putExtra("produce_kind_id", kind).putExtra("typeName", "喜糖").putExtra("order_type", "1");
	}

	private void addHotel(String id, String type, String city, String minDesk, String maxDesk) {
		// Appends a hotel with fixed prices; type, city and desk range vary per test so the
		// filters can tell hotels apart.
		server.store.all("hotel").add(BackendServer.map("hotel_id", id, "hotel_name", "测试酒店" + id, "hotel_type", type,
				"location_city", city, "min_price", "1000", "max_price", "2000", "min_desk", minDesk, "max_desk", maxDesk,
				"picture_url", "seed/h801.png", "address", city));
	}

	@Test
	public void searchFindsSeededProductAndOpensIt() throws Exception {
		SearchActivity a = open(SearchActivity.class);
		((EditText) a.findViewById(R.id.head_view2_search_edit)).setText("喜糖");
		final SearchListAdapter ad = (SearchListAdapter) rows(a, R.id.search_activity_listView);
		// Typing alone starts the search; nothing is submitted.
		waitFor(() -> ad.getCount() > 0);
		int pos = -1;
		for (int i = 0; i < ad.getCount(); i++) {
			SearchListBean b = ad.getAll().get(i);
			// The same title can appear as several result types; only the product entry is chosen,
			// the last one if there are more.
			if (b.title.equals("喜糖礼盒") && b.serarch_type.equals("produce")) {
				pos = i;
			}
		}
		assertTrue(pos >= 0);
		tapRow(ad, pos, R.id.search_list_item_linear);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("produce_id"));
	}

	@Test
	public void searchScopePopupLimitsResultsToServices() throws Exception {
		SearchActivity a = open(SearchActivity.class);
		((EditText) a.findViewById(R.id.head_view2_search_edit)).setText("婚礼");
		final SearchListAdapter ad = (SearchListAdapter) rows(a, R.id.search_activity_listView);
		// Waiting for a non-service row first means the later service-only check proves the scope
		// popup changed the results.
		waitFor(() -> ad.getCount() > 0 && !only(ad, "service"));

		a.findViewById(R.id.search_type).performClick();
		// Position 4 of the scope list is confirmed as the services option by the label check on
		// the next line.
		pick(popupList(R.id.search_screen_view_listView), 4);
		assertEquals(str(R.string.fuwu), text(a, R.id.seach_type_text));
		waitFor(() -> ad.getCount() > 0 && only(ad, "service"));
		// 服务与商品同用一个详情界面
		SearchListBean sv = ad.getAll().get(0);
		tapRow(ad, 0, R.id.search_list_item_linear);
		ProductDetailsActivity d = open(ProductDetailsActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor(() -> text(d, R.id.product_details_activity_name).equals(sv.title));
		Map<String, Object> row = server.store.find("service", "id", sv.id);
		// The price is checked against the store row with the same id, prefixed with the
		// full-width yen sign the screen shows.
		assertEquals("￥" + row.get("price"), text(d, R.id.product_details_activity_pri));
	}

	private static boolean only(SearchListAdapter ad, String type) {
		// Vacuously true for an empty adapter, so callers also require a non-zero count.
		for (SearchListBean b : ad.getAll()) {
			if (!b.serarch_type.equals(type)) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void hotelCityAndTypeFiltersNarrowTheList() throws Exception {
		HotelListActivity a = open(HotelListActivity.class);
		final HotelListAdapter ad = (HotelListAdapter) rows(a, R.id.hotel_list_activity_listView);
		// 首个类型(五星级酒店)下的全部城市
		waitFor(() -> hotelIds(ad).equals(list("801", "802")));

		a.findViewById(R.id.hotel_list_activity_rela1).performClick();
		ListView provinces = popupList(R.id.city_choose_item_listView1);
		ListView cities = popupList(R.id.city_choose_item_listView2);
		// Picking the second province fills the city column, whose first entry is checked before
		// it is picked.
		pick(provinces, 1);
		assertEquals("上海市", ((BaseBean) cities.getAdapter().getItem(0)).title);
		pick(cities, 0);
		assertEquals("上海市", text(a, R.id.hotel_list_activity_text1));
		// Only hotel 802 is in that city.
		waitFor(() -> hotelIds(ad).equals(list("802")));

		// 再打开时城市列从第一个省(北京市)起
		a.findViewById(R.id.hotel_list_activity_rela1).performClick();
		// Picking a city without choosing a province takes the first province's first city,
		// leaving hotel 801.
		pick(popupList(R.id.city_choose_item_listView2), 0);
		waitFor(() -> hotelIds(ad).equals(list("801")));
		a.findViewById(R.id.hotel_list_activity_rela2).performClick();
		// The type is picked by position and confirmed by its label; then only hotel 803 remains.
		pick(popupList(R.id.screen_item_listView), 2);
		assertEquals("婚礼会所", text(a, R.id.hotel_list_activity_text2));
		waitFor(() -> hotelIds(ad).equals(list("803")));
	}

	private static List<String> list(String... s) {
		// equals on the built list also compares order.
		List<String> l = new ArrayList<String>();
		for (String x : s) {
			l.add(x);
		}
		return l;
	}

	@Test
	public void hotelSortPopupOrdersByPrice() throws Exception {
		HotelListActivity a = open(HotelListActivity.class);
		final HotelListAdapter ad = (HotelListAdapter) rows(a, R.id.hotel_list_activity_listView);
		// The default list under the first type holds two hotels.
		waitFor(() -> ad.getCount() == 2);
		a.findViewById(R.id.hotel_list_activity_rela3).performClick();
		// Option 1, confirmed by its label, puts 802 first; option 2 puts 801 first again.
		pick(popupList(R.id.screen_item_listView), 1);
		assertEquals(str(R.string.jiage_jiang), text(a, R.id.hotel_list_activity_text3));
		waitFor(() -> hotelIds(ad).equals(list("802", "801")));
		a.findViewById(R.id.hotel_list_activity_rela3).performClick();
		pick(popupList(R.id.screen_item_listView), 2);
		waitFor(() -> hotelIds(ad).equals(list("801", "802")));
	}

	@Test
	public void tableCountPickedInTableNumberScreenNarrowsHotels() throws Exception {
		// Adds a third hotel of the default type with a small desk range, so the table filter has
		// one to drop.
		addHotel("805", "81", "上海", "2", "8");
		HotelListActivity a = open(HotelListActivity.class);
		final HotelListAdapter ad = (HotelListAdapter) rows(a, R.id.hotel_list_activity_listView);
		waitFor(() -> ad.getCount() == 3);

		a.findViewById(R.id.head_right).performClick();
		// peek leaves the request queued; its intent is reused when the result is fed back.
		IntentForResult req = shadowOf(a).peekNextStartedActivityForResult();
		assertEquals(TableNumberActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(100, req.requestCode);
		TableNumberActivity t = open(TableNumberActivity.class, req.intent);
		GridView grid = (GridView) t.findViewById(R.id.table_number_activity_gridView);
		final TableNumberGridAdapter ga = (TableNumberGridAdapter) grid.getAdapter();
		waitFor(() -> ga.getCount() == 4);
		assertEquals("30-100桌", ((TextView) ga.getView(3, null, grid).findViewById(R.id.table_number_grid_item_text)).getText().toString());
		// Picking the last cell marks its bean as clicked.
		pick(grid, 3);
		assertTrue(ga.getAllList().get(3).isClick);
		t.findViewById(R.id.table_number_activity_search).performClick();
		assertEquals(200, shadowOf(t).getResultCode());
		// The search button returns 200 with the chosen range's id in acc_id and finishes.
		assertEquals("94", shadowOf(t).getResultIntent().getStringExtra("acc_id"));
		assertTrue(t.isFinishing());

		// Activities built separately are not linked, so the result is delivered to the list by
		// hand.
		shadowOf(a).receiveResult(req.intent, 200, shadowOf(t).getResultIntent());
		// The small-desk hotel drops out of the list.
		waitFor(() -> hotelIds(ad).equals(list("801", "802")));
	}

	@Test
	public void hotelSearchFindsByKeywordAndOpensDetail() throws Exception {
		HotelListActivity list = open(HotelListActivity.class);
		// The second header button opens hotel search.
		list.findViewById(R.id.head_right_two).performClick();
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(HotelSearchActivity.class.getName(), i.getComponent().getClassName());

		HotelSearchActivity a = open(HotelSearchActivity.class, i);
		((EditText) a.findViewById(R.id.head_view2_search_edit)).setText("北京");
		final BaseAdapter ad = rows(a, R.id.hotel_search_activity_listView);
		waitFor(() -> ad.getCount() == 3);
		tapRow(ad, 0, R.id.search_list_item_linear);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Detail opens as a web page whose URL ends with the tapped hotel's id.
		assertTrue(web.getStringExtra("url").endsWith("hotel_id=" + ((HotelListBean) ad.getItem(0)).hotel_id));
	}

	@Test
	public void weddingShopShowsKindsAndOpensKindProducts() throws Exception {
		WeddingShopActivity a = open(WeddingShopActivity.class,
				new Intent().putExtra("typeName", "婚庆用品").putExtra("order_type", "1"));
		// Kinds sit in a plain GridView, so its adapter is used directly without unwrapping.
		final BaseAdapter ad = (BaseAdapter) ((GridView) a.findViewById(R.id.wedding_shop_activity_grid)).getAdapter();
		waitFor(() -> ad.getCount() == 4);
		assertEquals("婚庆用品", text(a, R.id.head_title));
		View tile = ad.getView(0, null, null);
		assertEquals("喜糖", ((TextView) tile.findViewById(R.id.wedding_shop_grid_item_name)).getText().toString());
		tile.findViewById(R.id.wedding_shop_grid_item_linear).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FoodScreenActivity.class.getName(), next.getComponent().getClassName());
		// The kind id, title and order type are forwarded to the product list.
		assertEquals("11", next.getStringExtra("produce_kind_id"));
		assertEquals("喜糖", next.getStringExtra("typeName"));
		assertEquals("1", next.getStringExtra("order_type"));
	}

	@Test
	public void foodScreenSortsFiltersAndShowsCartBadge() throws Exception {
		// Signed in so the cart badge can load; it then shows 1.
		loginAs("13800000001");
		FoodScreenActivity a = open(FoodScreenActivity.class, foodScreen("11"));
		final FoodScreenListAdapter ad = (FoodScreenListAdapter) rows(a, R.id.food_screen_activity_listView);
		final TextView badge = (TextView) a.findViewById(R.id.head_right_num);
		waitFor(() -> ad.getCount() == 2 && badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		assertEquals("喜糖", text(a, R.id.head_title));

		// 价格升序，销量降序/升序；每次等到这一次的结果到了再看顺序
		final int[] answers = {0};
		// Registered only now, so the counter starts at 0 after the initial load and each sort
		// waits for exactly its own reply.
		ad.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answers[0]++;
			}
		});
		a.findViewById(R.id.food_screen_activity_rela1).performClick();
		pick(popupList(R.id.screen_item_listView), 2);
		waitFor(() -> answers[0] == 1);
		assertEquals("202", firstProduct(ad));
		a.findViewById(R.id.food_screen_activity_rela2).performClick();
		// The sales header toggles: the first click puts 202 ahead of 201, the second reverses
		// them.
		waitFor(() -> answers[0] == 2);
		assertEquals("202", firstProduct(ad));
		assertEquals("201", ad.getAll().get(1).produce_id);
		a.findViewById(R.id.food_screen_activity_rela2).performClick();
		waitFor(() -> answers[0] == 3);
		assertEquals("201", firstProduct(ad));

		// 筛选：粉色只有喜糖礼盒有
		a.findViewById(R.id.food_screen_activity_rela3).performClick();
		ListView types = popupList(R.id.screen_item_listView);
		ConditionScreenListAdapter ta = (ConditionScreenListAdapter) types.getAdapter();
		// The entry is found by its type id, so popup order does not matter.
		int pink = -1;
		for (int i = 0; i < ta.getCount(); i++) {
			if (ta.getAll().get(i).produce_type_id.equals("2103")) {
				pink = i;
			}
		}
		pick(types, pink);
		waitFor(() -> ad.getCount() == 1 && firstProduct(ad).equals("201"));
	}

	@Test
	public void hotProductsListBestSellersAndOpenDetail() throws Exception {
		HotProductListActivity a = open(HotProductListActivity.class);
		final MallListAdapter ad = (MallListAdapter) rows(a, R.id.hot_product_list_activity_listView);
		// All six seeded products load, with 202 first.
		waitFor(() -> ad.getCount() == 6);
		assertEquals("202", firstProduct(ad));
		assertEquals("201", ad.getAll().get(1).produce_id);
		tapRow(ad, 0, R.id.mall_list_item_linear);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("202", next.getStringExtra("produce_id"));
		assertEquals("1", next.getStringExtra("order_type"));
	}

	@Test
	public void fixedScreensShowTheirContent() throws Exception {
		FoodActivity food = open(FoodActivity.class);
		GridView g = (GridView) food.findViewById(R.id.food_activity_grid);
		// The fixed grids show their six entries without waiting for the backend.
		assertEquals(6, g.getAdapter().getCount());
		g.getAdapter().getView(0, null, g).findViewById(R.id.prop_lease_grid_item_linear).performClick();
		assertEquals(FoodScreenActivity.class.getName(), shadowOf(food).getNextStartedActivity().getComponent().getClassName());

		FlowersActivity flowers = open(FlowersActivity.class);
		g = (GridView) flowers.findViewById(R.id.flowers_activity_grid);
		assertEquals(str(R.string.meigui), ((TextView) g.getAdapter().getView(0, null, g)
				.findViewById(R.id.prop_lease_grid_item_name)).getText().toString());
		assertEquals(6, ((GridView) open(PropLeaseActivity.class).findViewById(R.id.prop_lease_activity_grid)).getAdapter().getCount());

		StoreActivity store = open(StoreActivity.class);
		BaseAdapter s = rows(store, R.id.store_activity_listView);
		assertEquals(5, s.getCount());
		assertEquals("鲜花铺子旗舰店0", ((TextView) s.getView(0, null, null).findViewById(R.id.store_list_item_name)).getText().toString());
		assertEquals(5, rows(open(CommentActivity.class), R.id.comment_activity_listView).getCount());
		assertEquals("详情", text(open(PostDetailsActivity.class), R.id.head_title));
		// The service_type extra selects the title shown.
		assertEquals(str(R.string.hunche), text(open(BanquetDesignActivity.class, new Intent().putExtra("service_type", "2")), R.id.head_title));
	}

	/** 分页：满页可加载更多并接在后面，空页提示没有更多，刷新回到第一页 */
	@Test
	public void pagingRules() throws Exception {
		// Ten more hotels of the default type make twelve: a full first page of ten and a second
		// page of two.
		for (int i = 0; i < 10; i++) {
			addHotel("9" + i, "81", "北京", "5", "10");
		}
		HotelListActivity a = open(HotelListActivity.class);
		final HotelListAdapter ad = (HotelListAdapter) rows(a, R.id.hotel_list_activity_listView);
		final View more = a.findViewById(R.id.xlistview_footer_content);
		waitFor(() -> ad.getCount() == 10);
		// A full page leaves load-more visible.
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		waitFor(() -> ad.getCount() == 12);
		// A short page hides the footer.
		assertEquals(View.GONE, more.getVisibility());

		// Calling the listener directly gets past the hidden footer; the next page is empty, so
		// only a toast appears and the count stays at 12.
		a.onLoadMore();
		waitFor(() -> str(R.string.no_more_data).equals(toast()));
		assertEquals(12, ad.getCount());

		a.onRefresh();
		// Refresh reloads only page one, replacing the rows rather than appending them.
		waitFor(() -> ad.getCount() == 10);
		assertEquals(View.VISIBLE, more.getVisibility());
	}

	/** 空输入与空结果：空白关键字不查；没有匹配时清空列表(搜索不提示，酒店搜索提示无数据)；没有类型时筛选提示 */
	@Test
	public void emptyInputAndEmptyResultRules() throws Exception {
		SearchActivity s = open(SearchActivity.class);
		((EditText) s.findViewById(R.id.head_view2_search_edit)).setText("   ");
		// Whitespace-only text never starts a search, so the progress view stays hidden.
		assertEquals(View.GONE, s.findViewById(R.id.search_progress).getVisibility());
		((EditText) s.findViewById(R.id.head_view2_search_edit)).setText("喜糖");
		final SearchListAdapter sa = (SearchListAdapter) rows(s, R.id.search_activity_listView);
		waitFor(() -> sa.getCount() > 0);
		((EditText) s.findViewById(R.id.head_view2_search_edit)).setText("没有这个词");
		// A search with no match empties the list.
		waitFor(() -> sa.getCount() == 0);
		assertNull(toast());

		HotelSearchActivity h = open(HotelSearchActivity.class);
		((EditText) h.findViewById(R.id.head_view2_search_edit)).setText("没有这个词");
		waitFor(() -> str(R.string.no_data).equals(toast()));

		// An unknown kind id yields no products.
		FoodScreenActivity f = open(FoodScreenActivity.class, foodScreen("99"));
		waitFor(() -> ShadowToast.showedToast(str(R.string.no_data)));
		f.findViewById(R.id.food_screen_activity_rela3).performClick();
		// With no types loaded, the filter header shows no_type_c instead of a popup.
		assertEquals(str(R.string.no_type_c), toast());

		// Reset so the next toast check cannot match an earlier toast.
		ShadowToast.reset();
		WeddingShopActivity w = open(WeddingShopActivity.class, new Intent().putExtra("typeName", "没有的分类").putExtra("order_type", "1"));
		waitFor(() -> str(R.string.no_data).equals(toast()));
		assertEquals(0, ((GridView) w.findViewById(R.id.wedding_shop_activity_grid)).getAdapter().getCount());

		// Emptying both tables leaves the hotel type filter and the table grid with nothing in
		// them.
		server.store.all("hotel_type").clear();
		server.store.all("table_number").clear();
		ShadowToast.reset();
		HotelListActivity l = open(HotelListActivity.class);
		l.findViewById(R.id.hotel_list_activity_rela2).performClick();
		assertEquals(str(R.string.no_type_c), toast());
		TableNumberActivity t = open(TableNumberActivity.class);
		waitFor(() -> str(R.string.no_data).equals(toast()));
		t.findViewById(R.id.table_number_activity_search).performClick();
		// Searching with no range picked returns acc_id 0.
		assertEquals("0", shadowOf(t).getResultIntent().getStringExtra("acc_id"));
	}

	/** 没登录时点酒店或购物车去登录(请求码 200)，登录后进酒店详情/购物车 */
	@Test
	public void loginGateRules() throws Exception {
		HotelListActivity a = open(HotelListActivity.class);
		final HotelListAdapter ad = (HotelListAdapter) rows(a, R.id.hotel_list_activity_listView);
		waitFor(() -> ad.getCount() == 2);
		tapRow(ad, 0, R.id.hotel_list_item_rela);
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("login", login.intent.getStringExtra("type"));
		// Tapping a hotel while signed out opens login for a result.
		assertEquals(200, login.requestCode);

		FoodScreenActivity f = open(FoodScreenActivity.class, foodScreen("11"));
		f.findViewById(R.id.head_right).performClick();
		login = shadowOf(f).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(200, login.requestCode);

		// Signing in afterwards makes the same screens go straight through without being
		// recreated.
		loginAs("13800000001");
		tapRow(ad, 0, R.id.hotel_list_item_rela);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("3", web.getStringExtra("type"));
		// The detail URL carries both the hotel id and the signed-in user's id.
		assertTrue(web.getStringExtra("url").endsWith("hotel_id=801&emp_user_id=1"));
		f.findViewById(R.id.head_right).performClick();
		Intent cart = shadowOf(f).getNextStartedActivity();
		assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("1", cart.getStringExtra("order_type"));
	}

	/** 服务器不可达：列表与分类提示数据异常，界面不崩 */
	@Test
	public void serverDownRules() throws Exception {
		// With the backend stopped, every request fails at the connection.
		server.stop();
		HotProductListActivity p = open(HotProductListActivity.class);
		waitFor(() -> str(R.string.data_error).equals(toast()));
		assertEquals(0, rows(p, R.id.hot_product_list_activity_listView).getCount());
		// The progress overlay is hidden again after the failure.
		assertEquals(View.GONE, p.findViewById(R.id.progress_linear).getVisibility());
		ShadowToast.reset();
		open(WeddingShopActivity.class, new Intent().putExtra("typeName", "婚庆用品").putExtra("order_type", "1"));
		waitFor(() -> str(R.string.data_error).equals(toast()));
		// The connection failure is reported as data_error, not network_error.
		assertFalse(ShadowToast.showedToast(str(R.string.network_error)));
	}
}

/*
 * Walks the service-provider screens against the backend that AppTest provides. It covers the
 * category grid, a category's service, shop and case tabs, sorting and filtering, and the case,
 * service, shop, work and graphic detail screens. Navigation is checked by reading the intent each
 * click starts with getNextStartedActivity and then opening the target activity with that same
 * intent, so extras pass from screen to screen as they do in the app. Lists are read through the
 * app's row adapter, unwrapped from the header wrapper, and list headers are rendered through the
 * outer adapter. Server-side effects such as collections and reports are checked by querying
 * server.store.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblania.daoxila.activity.CaseDetailsActivity;
import com.oblania.daoxila.activity.CollectionShopActivity;
import com.oblania.daoxila.activity.GraphicDetailsActivity;
import com.oblania.daoxila.activity.HireActivity;
import com.oblania.daoxila.activity.LoginActivity;
import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.activity.PhotographyNeedsReleaseActivity;
import com.oblania.daoxila.activity.ScreenConditionActivity;
import com.oblania.daoxila.activity.ServiceDetailsActivity;
import com.oblania.daoxila.activity.ServiceOrderSureActivity;
import com.oblania.daoxila.activity.ServiceProviderActivity;
import com.oblania.daoxila.activity.ServiceScreenActivity;
import com.oblania.daoxila.activity.ShopDetailsActivity;
import com.oblania.daoxila.activity.WorkDetailsActivity;
import com.oblania.daoxila.bean.CollectionShopBean;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.im.ConversationListActivity;
import com.oblania.daoxila.support.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** 服务商：分类、服务/店铺/案例列表、排序与筛选、案例/服务/店铺/作品/图文详情，对着后台替身 */
public class ServiceScreensTest extends AppTest {

	/** 列表里 app 自己的适配器(XListView 去掉头尾) */
	private static BaseAdapter rows(View root, int listId) {
		// Once a ListView has header or footer views, getAdapter returns a HeaderViewListAdapter.
		// Unwrapping it gives the app's own adapter, so counts and items leave out the header
		// rows, for example 3 services and not 4 rows.
		ListView list = (ListView) root.findViewById(listId);
		return list.getAdapter() instanceof HeaderViewListAdapter
				? (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : (BaseAdapter) list.getAdapter();
	}

	/** 列表头部(店铺信息、案例信息)里的视图 */
	private static View head(Activity a, int listId, int id) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			// Header views fill the first getHeaderViewsCount positions of the outer adapter, and
			// getView at those positions returns the header view itself, which is then searched
			// for the id. The method returns null when no header contains it.
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static ListView popupList() {
		// Reads the popup window shown most recently anywhere in the application, so it must be
		// called right after the click that opens the sort or condition popup.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) p.getContentView().findViewById(R.id.screen_item_listView);
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so a second call after a single
		// click returns null.
		return shadowOf(a).getNextStartedActivity();
	}

	private static List<String> serviceIds(BaseAdapter ad) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Every item must be a ServiceListBean. The ids come back in adapter order, so
			// comparing them with a list checks the current sort.
			ids.add(((ServiceListBean) ad.getItem(i)).produce_id);
		}
		return ids;
	}

	/** Opens the one shop the category's 店铺 tab lists. */
	private ShopDetailsActivity shopFromList(String serviceType, String shopId) throws Exception {
		final ServiceScreenActivity a = category(serviceType);
		// rela2 switches to the shops tab. Its list is created later, so the wait checks that the
		// list exists before it reads the row count.
		a.findViewById(R.id.food_screen_activity_rela2).performClick();
		waitFor(() -> a.findViewById(R.id.shop_fragment_listView) != null
				&& rows(a.getWindow().getDecorView(), R.id.shop_fragment_listView).getCount() == 1);
		// Position 1 skips the header at position 0 and selects the only shop row. The shop_id
		// extra must match before the shop screen opens.
		pick((ListView) a.findViewById(R.id.shop_fragment_listView), 1);
		Intent i = next(a);
		assertEquals(shopId, i.getStringExtra("shop_id"));
		return open(ShopDetailsActivity.class, i);
	}

	private ServiceScreenActivity category(String serviceType) {
		return open(ServiceScreenActivity.class, new Intent().putExtra("service_type", serviceType));
	}

	@Test
	public void categoryGridOpensItsServicesSortedOnRequest() throws Exception {
		ServiceProviderActivity grid = open(ServiceProviderActivity.class, new Intent());
		// Grid position 8 is the category whose click starts the category screen with service_type
		// 1. Its title must then be the hunlicehua string.
		pick((GridView) grid.findViewById(R.id.service_provider_activity_grid), 8);
		Intent i = next(grid);
		assertEquals(ServiceScreenActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("service_type"));

		final ServiceScreenActivity a = open(ServiceScreenActivity.class, i);
		assertEquals(ctx.getString(R.string.hunlicehua), ((TextView) a.findViewById(R.id.head_title)).getText().toString());
		waitFor(() -> rows(a.getWindow().getDecorView(), R.id.service_fragment_listView).getCount() == 3);
		a.findViewById(R.id.food_screen_activity_rela1).performClick();
		// rela1 opens the sort popup. Option 0 must reorder the three services to 310, 301, 309.
		pick(popupList(), 0);
		waitFor(() -> serviceIds(rows(a.getWindow().getDecorView(), R.id.service_fragment_listView)).equals(Arrays.asList("310", "301", "309")));

		// Position 1 is the first data row after the header, so after the sort it is service 310.
		// Its bean and service_type travel to the details screen.
		pick((ListView) a.findViewById(R.id.service_fragment_listView), 1);
		Intent d = next(a);
		assertEquals(ServiceDetailsActivity.class.getName(), d.getComponent().getClassName());
		assertEquals("310", ((ServiceListBean) d.getSerializableExtra("bean")).produce_id);
		assertEquals("1", d.getStringExtra("service_type"));
	}

	@Test
	public void postingModeAsksForLoginThenOpensTheNeedForm() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.main_activity_release));
		ServiceProviderActivity a = open(ServiceProviderActivity.class, next(main));
		GridView grid = (GridView) a.findViewById(R.id.service_provider_activity_grid);
		// Before login, picking grid item 3 sends the user to LoginActivity. After loginAs, the
		// same pick opens the need form with type 2.
		pick(grid, 3);
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		loginAs("13800000001");
		pick(grid, 3);
		Intent need = next(a);
		assertEquals(PhotographyNeedsReleaseActivity.class.getName(), need.getComponent().getClassName());
		assertEquals("2", need.getStringExtra("type"));
		// The cancel button, whose text must be 取消, finishes the grid screen.
		tap(a.findViewById(R.id.service_provider_activity_cancel), "取消");
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFilterNarrowsTheServices() throws Exception {
		final ServiceScreenActivity a = category("1");
		waitFor(() -> rows(a.getWindow().getDecorView(), R.id.service_fragment_listView).getCount() == 3);
		// head_right opens the filter screen and passes it the list screen's service_type.
		a.findViewById(R.id.head_right).performClick();
		Intent i = next(a);
		assertEquals("1", i.getStringExtra("service_type"));

		final ScreenConditionActivity c = open(ScreenConditionActivity.class, i);
		final ViewGroup groups = (ViewGroup) c.findViewById(R.id.screen_condition_activity_linear);
		// The condition screen loads its groups later, so the test waits for exactly one group
		// before it sets prices and picks an option.
		waitFor(() -> groups.getChildCount() == 1);
		((EditText) c.findViewById(R.id.overall_demand_release_activity_min_pri)).setText("6000");
		((EditText) c.findViewById(R.id.overall_demand_release_activity_max_pri)).setText("10000");
		// Clicking the group's text opens its option popup. With a price range of 6000 to 10000
		// and option 3 chosen, head_right must finish with result code 210 and mark 110103.
		groups.getChildAt(0).findViewById(R.id.screen_condition_item_text).performClick();
		pick(popupList(), 3);
		c.findViewById(R.id.head_right).performClick();
		assertEquals(210, shadowOf(c).getResultCode());
		Intent result = shadowOf(c).getResultIntent();
		assertEquals("110103", result.getStringExtra("mark"));

		// The result goes back to the list screen together with the intent that started the filter
		// screen. The list must then narrow to service 310 alone.
		shadowOf(a).receiveResult(i, 210, result);
		waitFor(() -> serviceIds(rows(a.getWindow().getDecorView(), R.id.service_fragment_listView)).equals(Arrays.asList("310")));
	}

	@Test
	public void caseShowsBiddersPicturesAndPlaysItsVoiceNote() throws Exception {
		final ServiceScreenActivity a = category("6");
		// rela3 switches category 6 to its cases tab, which must show two case rows. Position 1,
		// the first row after the header, carries order 505.
		a.findViewById(R.id.food_screen_activity_rela3).performClick();
		waitFor(() -> a.findViewById(R.id.case_fragment_listView) != null
				&& rows(a.getWindow().getDecorView(), R.id.case_fragment_listView).getCount() == 2);
		pick((ListView) a.findViewById(R.id.case_fragment_listView), 1);
		Intent i = next(a);
		assertEquals("505", i.getStringExtra("order_id"));

		final CaseDetailsActivity c = open(CaseDetailsActivity.class, i);
		waitFor(() -> rows(c.getWindow().getDecorView(), R.id.case_details_activity_listView).getCount() == 1);
		final int list = R.id.case_details_activity_listView;
		assertEquals("婚礼纪实跟拍需求", ((TextView) head(c, list, R.id.case_details_head_item_task_name)).getText().toString());
		// The case header shows the task name, and its picture grid must hold one image.
		assertEquals(1, ((GridView) head(c, list, R.id.case_details_head_item_grid)).getAdapter().getCount());

		String voice = server.base() + "/seed/v505.amr";
		// Registers the voice URL with ShadowMediaPlayer, giving it a duration of 1000 ms and a
		// preparation delay of 0. Without this registration the shadow player has no media info
		// for that data source. The create listener captures each player that the screen builds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		head(c, list, R.id.case_details_head_item_audio_rela).performClick();
		// players.get(0) exists only if the audio click created a player, and its data source must
		// be the seed URL on the server.
		ShadowMediaPlayer played = Shadow.extract(players.get(0));
		assertEquals(DataSource.toDataSource(voice), played.getDataSource());
		assertTrue(players.get(0).isPlaying());
		// Advancing the main looper by two seconds passes the one-second duration, so playback
		// completes and isPlaying must turn false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(!players.get(0).isPlaying());

		BaseAdapter bidders = rows(c.getWindow().getDecorView(), R.id.case_details_activity_listView);
		// Builds the first bidder row and clicks its container, which must open shop 102.
		bidders.getView(0, null, null).findViewById(R.id.case_details_list_item_linear).performClick();
		assertEquals("102", next(c).getStringExtra("shop_id"));
	}

	@Test
	public void serviceDetailsCollectReportChatShopBuyAndPictures() throws Exception {
		// The user must be logged in so that collecting and reporting act for user 1.
		loginAs("13800000001");
		final ServiceScreenActivity list = category("1");
		final View root = list.getWindow().getDecorView();
		waitFor(() -> serviceIds(rows(root, R.id.service_fragment_listView)).contains("301"));
		// Picks service 301 by its adapter index plus one for the header row, so the pick does not
		// depend on the list's order.
		pick((ListView) list.findViewById(R.id.service_fragment_listView), serviceIds(rows(root, R.id.service_fragment_listView)).indexOf("301") + 1);
		final ServiceDetailsActivity a = open(ServiceDetailsActivity.class, next(list));
		final TextView name = (TextView) a.findViewById(R.id.product_details_activity_name);
		waitFor(() -> name.getText().toString().equals("浪漫婚礼策划"));
		assertEquals("累计评价(1)", ((TextView) a.findViewById(R.id.product_details_activity_all_com_num)).getText().toString());

		// After the collect tap, the store must hold a collection row for foreign_id 301 that
		// belongs to user 1.
		tapCollect(a.findViewById(R.id.work_details_activity_sc));
		assertEquals("1", server.store.where("collection", "foreign_id", "301").get(0).get("user_id"));

		// Opens the report popup and submits a non-empty reason. The test then expects the
		// jb_success toast and exactly one report row for service 301 in the store.
		a.findViewById(R.id.product_details_activity_jb).performClick();
		View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) report.findViewById(R.id.jb_view_tk_yy)).setText("虚假宣传");
		report.findViewById(R.id.jb_view_sure).performClick();
		waitFor(() -> ctx.getString(R.string.jb_success).equals(toast()));
		assertEquals(1, server.store.where("report", "foreign_id", "301").size());

		tap(a.findViewById(R.id.work_details_activity_msg), "私信");
		assertEquals(ConversationListActivity.class.getName(), next(a).getComponent().getClassName());
		// The shop link and the main button must both open shop 101.
		tap(a.findViewById(R.id.product_details_activity_shop), "店铺");
		assertEquals("101", next(a).getStringExtra("shop_id"));
		a.findViewById(R.id.product_details_activity_btn).performClick();
		assertEquals("101", next(a).getStringExtra("shop_id"));
		// gwc1 must start order confirmation, passing the whole service bean for 301 and its
		// service_type 1.
		a.findViewById(R.id.product_details_activity_gwc1).performClick();
		Intent buy = next(a);
		assertEquals(ServiceOrderSureActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("301", ((ServiceListBean) buy.getSerializableExtra("bean")).produce_id);
		assertEquals("1", buy.getStringExtra("service_type"));

		// The graphic details screen must show one image child and the service's text content.
		a.findViewById(R.id.product_details_activity_twxq).performClick();
		GraphicDetailsActivity g = open(GraphicDetailsActivity.class, next(a));
		assertEquals(1, ((ViewGroup) g.findViewById(R.id.graphic_details_activity_linear)).getChildCount());
		assertEquals("从求婚到婚礼的全程策划", ((TextView) g.findViewById(R.id.graphic_details_activity_content)).getText().toString());
	}

	@Test
	public void aCollectedShopShowsInTheCollections() throws Exception {
		loginAs("13800000001");
		final ShopDetailsActivity a = shopFromList("1", "101");
		waitFor(() -> ((TextView) head(a, R.id.other_person_activity_listView, R.id.other_person_activity_name)).getText().toString().equals("喜悦婚礼策划"));
		// Collects shop 101 after its header name has loaded, so the collection refers to a shop
		// whose data is shown.
		tapCollect(a.findViewById(R.id.shop_details_activity_sc));

		// The location properties are set only while the collections screen is open, and finally
		// always clears them, even when the wait fails.
		System.setProperty("daoxila.location.latitude", "39.91");
		System.setProperty("daoxila.location.longitude", "116.46");
		try {
			final CollectionShopActivity c = open(CollectionShopActivity.class, new Intent());
			waitFor(() -> {
				BaseAdapter ad = rows(c.getWindow().getDecorView(), R.id.collection_shop_activity_listView);
				// Two collected shops are expected, with shop 101 as the item at position 0.
				return ad.getCount() == 2 && ((CollectionShopBean) ad.getItem(0)).shop_id.equals("101");
			});
		} finally {
			System.clearProperty("daoxila.location.latitude");
			System.clearProperty("daoxila.location.longitude");
		}
	}

	@Test
	public void rebuiltServiceAndShopScreensKeepTheirTabsLists() throws Exception {
		// Switches to the cases tab and idles the main looper, then recreate rebuilds the
		// activity. The cases list must return with its two rows without another tab click.
		ActivityController<ServiceScreenActivity> c = Robolectric.buildActivity(ServiceScreenActivity.class,
				new Intent().putExtra("service_type", "6")).setup();
		c.get().findViewById(R.id.food_screen_activity_rela3).performClick();
		ShadowLooper.idleMainLooper();
		final View root = c.recreate().get().getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.case_fragment_listView) != null
				&& rows(root, R.id.case_fragment_listView).getCount() == 2);
		// A shop screen that has been recreated must likewise rebuild its goods list with one row.
		final View shop = Robolectric.buildActivity(ShopDetailsActivity.class, new Intent().putExtra("shop_id", "101"))
				.setup().recreate().get().getWindow().getDecorView();
		waitFor(() -> shop.findViewById(R.id.goods_product_fragment_listView) != null
				&& rows(shop, R.id.goods_product_fragment_listView).getCount() == 1);
	}

	@Test
	public void shopTabsListGoodsCommentsServicesAndWorks() throws Exception {
		final ShopDetailsActivity a = open(ShopDetailsActivity.class, new Intent().putExtra("shop_id", "101"));
		final View root = a.getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.goods_product_fragment_listView) != null
				&& rows(root, R.id.goods_product_fragment_listView).getCount() == 1);
		// The comment tab must replace the goods list with a comment list of one row.
		root.findViewById(R.id.other_per_goods_fragment_comment).performClick();
		waitFor(() -> root.findViewById(R.id.goods_comment_fragment_listView) != null
				&& rows(root, R.id.goods_comment_fragment_listView).getCount() == 1);

		// Header linear1 switches to the services tab, which must show six rows. A click on the
		// first built row must pass produce_id 301.
		head(a, R.id.other_person_activity_listView, R.id.other_person_activity_linear1).performClick();
		waitFor(() -> root.findViewById(R.id.other_per_service_fragment_listView) != null
				&& rows(root, R.id.other_per_service_fragment_listView).getCount() == 6);
		rows(root, R.id.other_per_service_fragment_listView).getView(0, null, null)
				.findViewById(R.id.service_product_list_item_rela).performClick();
		assertEquals("301", next(a).getStringExtra("produce_id"));

		// Header linear3 switches to the works tab with one row, and clicking that row must pass
		// work_id 402.
		head(a, R.id.other_person_activity_listView, R.id.other_person_activity_linear3).performClick();
		waitFor(() -> root.findViewById(R.id.other_per_works_fragment_listView) != null
				&& rows(root, R.id.other_per_works_fragment_listView).getCount() == 1);
		rows(root, R.id.other_per_works_fragment_listView).getView(0, null, null)
				.findViewById(R.id.per_works_list_item_linear).performClick();
		Intent w = next(a);
		assertEquals("402", w.getStringExtra("work_id"));
		final WorkDetailsActivity work = open(WorkDetailsActivity.class, w);
		// Two indicator children must appear in the work pager's group, and the pager adapter must
		// hold at least one page.
		waitFor(() -> ((ViewGroup) work.findViewById(R.id.work_details_activity_viewpager_viewGroup)).getChildCount() == 2);
		assertTrue(((ViewPager) work.findViewById(R.id.work_details_activity_viewpager_pager)).getAdapter().getCount() > 0);
	}

	@Test
	public void shopFromTheShopsTabCallsHiresSharesAndChats() throws Exception {
		final ShopDetailsActivity a = shopFromList("6", "102");
		waitFor(() -> ((TextView) head(a, R.id.other_person_activity_listView, R.id.other_person_activity_name)).getText().toString().equals("光影摄影工作室"));
		// The phone tap must start ACTION_DIAL with the shop's tel: URI. That action only opens
		// the dialer and places no call.
		tap(a.findViewById(R.id.shop_details_activity_phone), "电话");
		Intent call = next(a);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0101234102", call.getDataString());
		a.findViewById(R.id.shop_details_activity_gy).performClick();
		Intent hire = next(a);
		assertEquals(HireActivity.class.getName(), hire.getComponent().getClassName());
		// The hire screen receives the whole ShopInfoBean for shop 102, not just its id.
		assertEquals("102", ((com.oblania.daoxila.bean.ShopInfoBean) hire.getSerializableExtra("bean")).shop_id);
		tap(a.findViewById(R.id.shop_details_activity_msg), "私信");
		assertEquals(ConversationListActivity.class.getName(), next(a).getComponent().getClassName());
		// head_right_two opens an AlertDialog share board. Clicking item 0 must show a toast that
		// contains 分享成功.
		a.findViewById(R.id.head_right_two).performClick();
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(board).clickOnItem(0);
		assertTrue(toast().contains("分享成功"));
	}

	@Test
	public void rulesOfTheServiceScreens() throws Exception {
		// 没有服务的分类：提示暂无数据
		category("7");
		// Category 7 has no services, so the screen only shows the no_data toast.
		waitFor(() -> ctx.getString(R.string.no_data).equals(toast()));

		// 没有语音的案例：不显示语音行
		final CaseDetailsActivity c = open(CaseDetailsActivity.class, new Intent().putExtra("order_id", "502"));
		waitFor(() -> rows(c.getWindow().getDecorView(), R.id.case_details_activity_listView).getCount() == 1);
		// Case 502 has no voice note. The audio row must be exactly INVISIBLE, so GONE would fail
		// this check.
		assertEquals(View.INVISIBLE, head(c, R.id.case_details_activity_listView, R.id.case_details_head_item_audio_rela).getVisibility());
		// 没有这个案例：只提示暂无数据
		final CaseDetailsActivity none = open(CaseDetailsActivity.class, new Intent().putExtra("order_id", "999"));
		// An unknown order id must produce only the no_data toast.
		waitFor(() -> none.getString(R.string.no_data).equals(toast()));

		// 举报内容为空、已收藏的服务、已收藏的店铺
		loginAs("13800000001");
		// Service 303 is opened directly by produce_id, and the test waits until its name is
		// filled in.
		final ServiceDetailsActivity s = open(ServiceDetailsActivity.class, new Intent().putExtra("produce_id", "303"));
		waitFor(() -> ((TextView) s.findViewById(R.id.product_details_activity_name)).getText().length() > 0);
		s.findViewById(R.id.product_details_activity_jb).performClick();
		// Submitting the report popup with the reason left empty must show the jb_content_null
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.jb_view_sure).performClick();
		assertEquals(ctx.getString(R.string.jb_content_null), toast());
		// Service 303 is already in user 1's collections, so the collect tap shows
		// have_sc_service.
		s.findViewById(R.id.work_details_activity_sc).performClick();
		assertEquals(ctx.getString(R.string.have_sc_service), toast());

		final ShopDetailsActivity shop = open(ShopDetailsActivity.class, new Intent().putExtra("shop_id", "103"));
		waitFor(() -> ((TextView) head(shop, R.id.other_person_activity_listView, R.id.other_person_activity_name)).getText().length() > 0);
		// Shop 103 starts out uncollected. The first tap must toast coll_success, and the second
		// tap must be refused with have_sc_dp.
		shop.findViewById(R.id.shop_details_activity_sc).performClick();
		waitFor(() -> ctx.getString(R.string.coll_success).equals(toast()));
		shop.findViewById(R.id.shop_details_activity_sc).performClick();
		assertEquals(ctx.getString(R.string.have_sc_dp), toast());
	}
}

/*
 * Exercises the main screen's three tabs and the home page against the backend from AppTest: the
 * forum web page, the user name on the mine tab, news categories, shortcuts, banners, refresh and
 * paging. The helpers unwrap the XListView's HeaderViewListAdapter to reach the app's row adapter,
 * and they render rows with getView to read titles. Several tests change server.store inside
 * synchronized blocks before or between screens, so that the app's next request sees news or news
 * types that were added, copied, removed or restored. Tab clicks idle the main looper so the
 * switch finishes before any visibility check.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.oblania.daoxila.activity.HotelListActivity;
import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.activity.PublishPlanActivity;
import com.oblania.daoxila.activity.SearchActivity;
import com.oblania.daoxila.activity.ServiceProviderActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.activity.WeddingShopActivity;
import com.oblania.daoxila.bean.NewsTypeBean;
import com.oblania.daoxila.fragment.HomeFragment;
import com.oblania.daoxila.fragment.NewsListFragment;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** 主界面的三个标签与首页（轮播图、快捷入口、资讯分类与列表） */
public class StartScreensTest extends AppTest {

	private MainActivity main(Intent it) {
		return open(MainActivity.class, it);
	}

	private static BaseAdapter news(FragmentActivity a, int listId) {
		XListView list = (XListView) a.findViewById(listId);
		// Returns null while the list is not in the hierarchy, for example when another tab is
		// showing. Otherwise the list must wrap its adapter with header views.
		return list == null ? null : (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String title(BaseAdapter news, int i) {
		// Builds a new row view with no convertView and no parent, so the title comes from the
		// adapter's current data and not from a row already on screen.
		return ((TextView) news.getView(i, null, null).findViewById(R.id.news_list_item_title)).getText().toString();
	}

	/** 标签页的视图是否显示 */
	private static boolean shown(MainActivity a, int viewId) {
		View v = a.findViewById(viewId);
		// isShown also requires every ancestor to be visible, so a view inside a hidden tab counts
		// as not shown.
		return v != null && v.isShown();
	}

	private void tab(MainActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work posted by the click, such as the tab switch, before
		// the caller checks views.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void forumTabShowsTheForumPage() throws Exception {
		loginAs("13800000001");
		MainActivity a = main(null);
		tab(a, R.id.main_activity_forum);
		assertTrue(shown(a, R.id.forum_fragment_web));
		assertFalse(shown(a, R.id.home_fragment_listView));
		WebView web = (WebView) a.findViewById(R.id.forum_fragment_web);
		// The forum URL must carry user_id=1, the id of the logged-in account.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/w/forum?user_id=1"));
	}

	@Test
	public void mineTabShowsTheUser() throws Exception {
		loginAs("13800000001");
		MainActivity a = main(null);
		tab(a, R.id.main_activity_mine);
		assertTrue(shown(a, R.id.mine_fragment_userName));
		TextView name = (TextView) a.findViewById(R.id.mine_fragment_userName);
		// The user name loads after the tab switch, so the test waits for it.
		waitFor(() -> name.getText().toString().equals("张三"));
	}

	@Test
	public void homeTabAgainKeepsTheNews() throws Exception {
		MainActivity a = main(null);
		waitFor(() -> news(a, R.id.home_fragment_listView).getCount() == 2);
		tab(a, R.id.main_activity_mine);
		tab(a, R.id.main_activity_home);
		assertTrue(shown(a, R.id.home_fragment_listView));
		assertFalse(shown(a, R.id.mine_fragment_userName));
		assertEquals("2026 婚礼流行趋势", title(news(a, R.id.home_fragment_listView), 0));
	}

	@Test
	public void payBackOpensMineAndRestartClosesEarlierScreens() throws Exception {
		MainActivity first = main(null);
		// Opening a second MainActivity with type pay must finish the first one and start on the
		// mine tab. A plain intent afterwards returns to home and finishes the paid screen.
		MainActivity paid = main(new Intent(ctx, MainActivity.class).putExtra("type", "pay"));
		assertTrue(first.isFinishing());
		assertTrue(shown(paid, R.id.mine_fragment_userName));
		assertFalse(shown(paid, R.id.home_fragment_listView));
		MainActivity restart = main(new Intent(ctx, MainActivity.class));
		assertTrue(paid.isFinishing());
		assertTrue(shown(restart, R.id.home_fragment_listView));
	}

	@Test
	public void homeShortcutsOpenTheirScreens() throws Exception {
		MainActivity a = main(null);
		// Each row pairs a view id with the activity its click must start. Index 4 is the
		// wedding-shop shortcut and index 5 the web shortcut, and their extras are checked after
		// the loop.
		Object[][] shortcuts = { { R.id.iv_add, SearchActivity.class }, { R.id.home_head_view_item_hotel, HotelListActivity.class },
				{ R.id.home_head_view_item_ch, PublishPlanActivity.class }, { R.id.home_head_view_item_sj, ServiceProviderActivity.class },
				{ R.id.home_head_view_item_hlyp, WeddingShopActivity.class }, { R.id.home_head_view_item_qt, WebActivity.class } };
		Intent[] started = new Intent[shortcuts.length];
		for (int i = 0; i < shortcuts.length; i++) {
			a.findViewById((Integer) shortcuts[i][0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent started by its own click.
			started[i] = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) shortcuts[i][1]).getName(), started[i].getComponent().getClassName());
		}
		assertEquals("婚庆用品", started[4].getStringExtra("typeName"));
		assertEquals("1", started[4].getStringExtra("order_type"));
		assertEquals("6", started[5].getStringExtra("type"));
	}

	@Test
	public void newsCategoryTabShowsItsNews() throws Exception {
		MainActivity a = main(null);
		waitFor(() -> news(a, R.id.home_fragment_listView).getCount() == 2);
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.home_head_view_item_linear);
		assertEquals(3, tabs.getChildCount());
		// Selecting the second category must reload the list with its own two news items. The
		// selected tab shows its line1 underline, and the first tab sets it to GONE.
		tabs.getChildAt(1).performClick();
		waitFor(() -> title(news(a, R.id.home_fragment_listView), 0).equals("结婚流程全攻略"));
		assertEquals(2, news(a, R.id.home_fragment_listView).getCount());
		assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.line1).getVisibility());
		assertEquals(View.GONE, tabs.getChildAt(0).findViewById(R.id.line1).getVisibility());
	}

	@Test
	public void aRebuiltMainScreenShowsOneHomePage() throws Exception {
		// After recreate, the content container must hold exactly one child, so the home page is
		// not added a second time.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.main_activity_content)).getChildCount());
	}

	@Test
	public void homeRefreshShowsNewNews() throws Exception {
		MainActivity a = main(null);
		waitFor(() -> news(a, R.id.home_fragment_listView).getCount() == 2);
		// Adds a copy of news 701 under the store's lock. Because the map is copied, the two
		// entries do not share one map, and the refresh must grow the list from two rows to three.
		synchronized (server.store) {
			server.store.add("news", "news_id", new HashMap<String, Object>(server.store.find("news", "news_id", "701")));
		}
		((HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_activity_content)).onRefresh();
		waitFor(() -> news(a, R.id.home_fragment_listView).getCount() == 3);
	}

	@Test
	public void homeWithoutNewsTypesStopsItsSpinnerAndAPullFetchesThem() throws Exception {
		List<Map<String, Object>> types;
		synchronized (server.store) {
			// The types are copied before clearing, because the list returned by all is cleared in
			// place and refilled later with addAll.
			types = new ArrayList<Map<String, Object>>(server.store.all("news_type"));
			server.store.all("news_type").clear();
		}
		MainActivity a = main(null);
		waitFor(() -> a.getString(R.string.no_news_tpye).equals(toast()));
		// With no news types, the no_news_tpye toast appears and the progress container must end
		// up GONE.
		assertEquals(View.GONE, a.findViewById(R.id.progress_linear).getVisibility());
		synchronized (server.store) {
			server.store.all("news_type").addAll(types);
		}
		((HomeFragment) a.getSupportFragmentManager().findFragmentById(R.id.main_activity_content)).onRefresh();
		waitFor(() -> news(a, R.id.home_fragment_listView).getCount() == 2);
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.home_head_view_item_linear)).getChildCount());
	}

	@Test
	public void newsRowOpensTheNewsPage() throws Exception {
		MainActivity a = main(null);
		waitFor(() -> news(a, R.id.home_fragment_listView).getCount() == 2);
		news(a, R.id.home_fragment_listView).getView(1, null, null).findViewById(R.id.news_list_item_rela).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		// The row at position 1 must open the web screen with type 2 and a URL for forum detail
		// 702.
		assertEquals("2", it.getStringExtra("type"));
		assertTrue(it.getStringExtra("url").contains("/w/forum/ForumDetail?id=702"));
	}

	@Test
	public void bannerOpensItsLink() throws Exception {
		MainActivity a = main(null);
		ViewPager banners = (ViewPager) a.findViewById(R.id.forum_viewpager_pager);
		waitFor(() -> banners.getChildCount() > 0);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.forum_viewpager_viewGroup)).getChildCount());
		// The first banner page must open the web screen with type 1 and a URL ending in forum
		// detail 701.
		banners.getChildAt(0).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("type"));
		assertTrue(it.getStringExtra("url").endsWith("/w/forum/ForumDetail?id=701"));
	}

	@Test
	public void newsListFragmentPagesOneCategory() throws Exception {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsTypeBean type = new NewsTypeBean();
		type.id = "73";
		// Hosts the fragment on its own in a plain FragmentActivity, using category id 73, to test
		// paging away from the main screen.
		NewsListFragment f = NewsListFragment.newInstance(0, type, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> news(host, R.id.news_list_fragment_listView).getCount() == 2);
		assertEquals("今年最受欢迎的婚纱款式", title(news(host, R.id.news_list_fragment_listView), 0));
		// A load-more past the last page must show the no_more_data toast and leave the two rows
		// unchanged.
		f.onLoadMore();
		waitFor(() -> ctx.getString(R.string.no_more_data).equals(toast()));
		assertEquals(2, news(host, R.id.news_list_fragment_listView).getCount());
	}

	@Test
	public void homeWithoutDataSaysSo() throws Exception {
		synchronized (server.store) {
			// Removing the news of kind 71 leaves the home list empty while the types remain,
			// which gives the no_data toast. Clearing the types afterwards gives the no_news_tpye
			// toast instead.
			server.store.all("news").removeIf(n -> n.get("kind_id").equals("71"));
		}
		main(null);
		waitFor(() -> ctx.getString(R.string.no_data).equals(toast()));
		synchronized (server.store) {
			server.store.all("news_type").clear();
		}
		main(null);
		waitFor(() -> ctx.getString(R.string.no_news_tpye).equals(toast()));
	}
}

/*
 * Exercises the app's custom views inside a bare, visible Activity under Robolectric, driving them
 * with synthetic touches and reading state back through getters and child views. Each test builds
 * its widget and attaches it with show, which idles the main looper so layout has run. It then
 * sends MotionEvents straight to the view, either with touch or with the ten-step drag. The
 * XListView tests count listener calls to prove that refresh and load-more each fire once per
 * cycle and block each other. The other tests cover picker clamping and wrap-around, slide-open
 * rows, the letter index, the wrapping layout, the circular crop, the bottom dialog, the tab strip
 * and TopBar attributes.
 */
package com.oblania.daoxila.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.CityData;
import com.oblania.daoxila.impl.SideClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 自定义控件的规则：刷新/加载更多的交接、数字选择的越界与回绕、左滑删除、字母索引、换行、裁圆、底部对话框、标签栏、TopBar属性 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
	/**
	 * A fresh Activity for each test. visible() attaches its window, so isShown and window
	 * coordinates behave as on a device.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	}

	private void show(View view) {
		// Idling after setContentView lets measure and layout run, so later widths, positions and
		// child lookups are real.
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x, float y) {
		// Every event uses the same time for down and event time. MotionEvent.obtain draws from a
		// pool, so each event is recycled once dispatched.
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** 从(x,y)按下，分步移动(dx,dy)后抬起 */
	private static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The move is spread over ten equal steps so per-move thresholds see gradual motion. For
		// example, dy 250 from y 10 gives moves at 35, 60, … 260 and an up at 260.
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
		}
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/**
	 * Counts callbacks so each test can assert exactly how many refreshes and loads fired.
	 */
	private static class Calls implements XListView.IXListViewListener {
		int refresh, loadMore;

		@Override
		public void onRefresh() {
			refresh++;
		}

		@Override
		public void onLoadMore() {
			loadMore++;
		}
	}

	private XListView xListView(Calls calls) {
		XListView list = new XListView(activity);
		List<String> rows = new ArrayList<String>();
		// Thirty rows make the list taller than the screen, so it can scroll and the footer sits
		// below the first page.
		for (int i = 0; i < 30; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		list.setXListViewListener(calls);
		show(list);
		return list;
	}

	@Test
	public void xListViewRefreshesOnlyAfterAFullPullAndOnceUntilStopped() {
		Calls calls = new Calls();
		XListView list = xListView(calls);
		// The header content's layout height is how far the pull header is open: 0 when collapsed.
		View header = list.findViewById(R.id.xlistview_header_content);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_header_hint_textview);
		// 数据从第1位开始，第0位是刷新头
		assertEquals(1, list.getHeaderViewsCount());

		// A 40 px pull stays below the refresh threshold. No callback fires and the header
		// collapses back to 0.
		drag(list, 50, 10, 0, 40);
		assertEquals(0, calls.refresh);
		assertEquals(0, header.getLayoutParams().height);

		// A 250 px pull passes the threshold. The header stays open and shows the refreshing hint.
		drag(list, 50, 10, 0, 250);
		assertEquals(1, calls.refresh);
		assertEquals("正在刷新...", hint.getText().toString());
		assertTrue(header.getLayoutParams().height > 0);

		// A second full pull while refreshing must not call onRefresh again.
		drag(list, 50, 10, 0, 250);
		assertEquals(1, calls.refresh);

		// stopRefresh collapses the header and resets the hint, which re-arms the next pull. That
		// pull becomes refresh number 2.
		list.stopRefresh();
		assertEquals(0, header.getLayoutParams().height);
		assertEquals("下拉刷新", hint.getText().toString());
		drag(list, 50, 10, 0, 250);
		assertEquals(2, calls.refresh);

		list.stopRefresh();
		// With pull refresh off, even a full pull neither calls back nor opens the header.
		list.setPullRefreshEnable(false);
		drag(list, 50, 10, 0, 250);
		assertEquals(2, calls.refresh);
		assertEquals(0, header.getLayoutParams().height);
	}

	@Test
	public void xListViewFooterLoadsMoreOnceUntilStoppedAndHidesWhenDisabled() {
		Calls calls = new Calls();
		XListView list = xListView(calls);
		// Scrolling near the end lays out the footer so its views can be found and clicked.
		list.setSelection(25);
		shadowOf(Looper.getMainLooper()).idle();
		View footer = list.findViewById(R.id.xlistview_footer_content);
		TextView hint = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer stays hidden until setPullLoadEnable(true).
		assertEquals(View.GONE, footer.getVisibility());

		list.setPullLoadEnable(true);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("查看更多", hint.getText().toString());
		// A click starts one load and switches the hint. Further clicks are ignored until
		// stopLoadMore.
		footer.performClick();
		assertEquals(1, calls.loadMore);
		assertEquals("正在加载...", hint.getText().toString());
		footer.performClick();
		assertEquals(1, calls.loadMore);

		list.stopLoadMore();
		assertEquals("查看更多", hint.getText().toString());
		footer.performClick();
		assertEquals(2, calls.loadMore);
		list.stopLoadMore();

		// 在底部上拉也加载
		drag(list, 50, 200, 0, -60);
		// An upward drag while at the bottom counts as the third load.
		assertEquals(3, calls.loadMore);
		list.stopLoadMore();

		// Disabling load-more hides the footer, and clicks on it no longer reach the listener.
		list.setPullLoadEnable(false);
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		assertEquals(3, calls.loadMore);
	}

	@Test
	public void xListViewDoesNotLoadMoreWhileRefreshing() {
		Calls calls = new Calls();
		XListView list = xListView(calls);
		list.setPullLoadEnable(true);
		// A refresh is started first. The footer click during it is ignored, and only after
		// stopRefresh does the same click load, so the two actions never run together.
		drag(list, 50, 10, 0, 250);
		assertEquals(1, calls.refresh);
		list.setSelection(25);
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(0, calls.loadMore);
		list.stopRefresh();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(1, calls.loadMore);
	}

	@Test
	public void numberPickerClampsOnSetAndWrapsOnUserSteps() {
		final List<String> changes = new ArrayList<String>();
		NumberPicker picker = new NumberPicker(activity);
		FrameLayout parent = new FrameLayout(activity);
		// Fixed at 100×90 so the picker shows three 30 px rows: top 0–30, middle 30–60, bottom
		// 60–90. The touches at y 10, 45 and 80 each land in one row.
		parent.addView(picker, new FrameLayout.LayoutParams(100, 90));
		show(parent);
		// Records each change as old>new. The list stays empty through the set calls below, so
		// only user steps notify.
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				changes.add(oldVal + ">" + newVal);
			}
		});
		// BaseActivity先设最大再设最小，初值0被提到最小值
		picker.setMaxValue(31);
		// The maximum is set first, then the minimum raises the initial 0 to 1.
		picker.setMinValue(1);
		assertEquals(1, picker.getValue());
		// 40 clamps down to 31. Lowering the maximum to 28 pulls the current value down with it.
		// Setting 0 clamps up to 1.
		picker.setValue(40);
		assertEquals(31, picker.getValue());
		picker.setMaxValue(28);
		assertEquals(28, picker.getValue());
		picker.setValue(0);
		assertEquals(1, picker.getValue());
		assertTrue(changes.isEmpty());

		// 点上一格：1回绕到28；点下一格：28回绕到1
		touch(picker, MotionEvent.ACTION_DOWN, 50, 10);
		// Tapping the top row steps back one, wrapping from 1 to 28. Tapping the bottom row steps
		// forward, wrapping from 28 to 1.
		touch(picker, MotionEvent.ACTION_UP, 50, 10);
		assertEquals(28, picker.getValue());
		touch(picker, MotionEvent.ACTION_DOWN, 50, 80);
		touch(picker, MotionEvent.ACTION_UP, 50, 80);
		assertEquals(1, picker.getValue());
		// 点中间一格不变
		touch(picker, MotionEvent.ACTION_DOWN, 50, 45);
		touch(picker, MotionEvent.ACTION_UP, 50, 45);
		assertEquals(1, picker.getValue());

		// 往上拖两行（每行30）：加2
		drag(picker, 50, 80, 0, -60);
		// Dragging up 60 px from y 80 moves two 30 px rows, so the value goes from 1 to 3. Each
		// single step is reported on its own as 1>2 and then 2>3.
		assertEquals(3, picker.getValue());
		assertEquals(Arrays.asList("1>28", "28>1", "1>2", "2>3"), changes);
	}

	/**
	 * Five rows, each a SlideView wrapping a 50 px TextView. Row 0 spans y 0–50 and row 1 spans y
	 * 50–100, which is why the touches use y 20 and y 75.
	 */
	private ListViewCompat slideList(final List<Integer> slides, final List<Integer> clicks) {
		ListViewCompat list = new ListViewCompat(activity);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 5;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is built on every call and convertView is ignored, so getChildAt
				// returns the exact views that carry these listeners.
				SlideView slideView = new SlideView(activity);
				TextView text = new TextView(activity);
				text.setHeight(50);
				text.setText("row " + position);
				slideView.setContentView(text);
				slideView.setOnSlideListener(new SlideView.OnSlideListener() {
					@Override
					public void onSlide(View view, int status) {
						slides.add(status);
					}
				});
				slideView.setSideListener(new SideClickListener() {
					@Override
					public void itemClick(int pos) {
						clicks.add(pos);
					}
				});
				return slideView;
			}
		});
		show(list);
		return list;
	}

	private static void settle(SlideView view) {
		// Idles two seconds and then calls computeScroll once more, so the row's scroll animation
		// has finished before scrollX is read.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		view.computeScroll();
	}

	@Test
	public void slideViewOpensPastHalfTheHolderAndTapsReportThePosition() {
		List<Integer> slides = new ArrayList<Integer>();
		List<Integer> clicks = new ArrayList<Integer>();
		ListViewCompat list = slideList(slides, clicks);
		SlideView row0 = (SlideView) list.getChildAt(0);
		// The holder's width is the full slide distance. An open row has scrollX equal to it.
		int holder = row0.findViewById(R.id.holder).getWidth();
		assertTrue(holder > 0);

		// 左滑不到一半：收回
		drag(list, 200, 20, -holder / 3, 0);
		// A third of the holder is under half, so the row springs back to 0. The statuses recorded
		// are 1 while dragging and then 0 once closed.
		settle(row0);
		assertEquals(0, row0.getScrollX());
		assertEquals(Arrays.asList(1, 0), slides);

		// 左滑过一半：滑开，露出删除区
		slides.clear();
		drag(list, 200, 20, -holder, 0);
		// Dragging the whole holder width opens the row. The statuses recorded are 1 and then 2,
		// and scrollX equals the holder width.
		settle(row0);
		assertEquals(holder, row0.getScrollX());
		assertEquals(Arrays.asList(1, 2), slides);

		// 点已滑开的项只收回，不算点击
		drag(list, 100, 20, 0, 0);
		// Tapping a row that is open only closes it. No item click is reported.
		settle(row0);
		assertEquals(0, row0.getScrollX());
		assertTrue(clicks.isEmpty());

		// 点第2行回调其位置；竖向拖动不滑开
		drag(list, 100, 75, 0, 0);
		// A tap at y 75 falls on row 1, so the side listener receives position 1.
		assertEquals(Arrays.asList(1), clicks);
		// This drag is mostly vertical (80 px down against 10 px left), and the row must stay
		// closed.
		drag(list, 200, 75, -10, 80);
		settle((SlideView) list.getChildAt(1));
		assertEquals(0, list.getChildAt(1).getScrollX());
	}

	@Test
	public void selectLetterViewJumpsPastTheHeaderAndHoldsTheLetterWhileTouched() {
		List<CityData> cities = new ArrayList<CityData>();
		// Four letters with ten cities each: A at indexes 0–9, B at 10–19, C at 20–29 and # at
		// 30–39.
		for (String letter : new String[] { "A", "B", "C", "#" }) {
			for (int i = 0; i < 10; i++) {
				CityData city = new CityData();
				city.letter = letter;
				city.Title = letter + i;
				cities.add(city);
			}
		}
		LinearLayout root = new LinearLayout(activity);
		ListView listView = new ListView(activity);
		// The header shifts list positions by one, hence the expected 20 + 1 and 30 + 1.
		listView.addHeaderView(new TextView(activity));
		listView.setAdapter(new ArrayAdapter<CityData>(activity, android.R.layout.simple_list_item_1, cities));
		SelectLetterView letterView = new SelectLetterView(activity);
		TextView now = new TextView(activity);
		root.addView(listView, new LinearLayout.LayoutParams(200, 400));
		// The index bar is 400 px tall with four letters, so each letter takes 100 px. y 250 falls
		// in C (200–300) and y 350 falls in # (300–400).
		root.addView(letterView, new LinearLayout.LayoutParams(30, 400));
		root.addView(now);
		show(root);
		letterView.setList(cities);
		letterView.setPuListView(listView);
		letterView.setNowTextView(now);
		// setNoStr shows the given letter without any touch.
		letterView.setNoStr("A");
		assertEquals("A", now.getText().toString());

		// 四个字母A、B、C、#各占100像素，按在C上
		touch(letterView, MotionEvent.ACTION_DOWN, 15, 250);
		// isTouching stays true from down until up, and the current letter follows the finger.
		assertTrue(letterView.isTouching());
		assertEquals("C", now.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// The list's first visible position is read only after the looper idles.
		assertEquals(20 + 1, listView.getFirstVisiblePosition());
		touch(letterView, MotionEvent.ACTION_MOVE, 15, 350);
		assertEquals("#", now.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30 + 1, listView.getFirstVisiblePosition());
		touch(letterView, MotionEvent.ACTION_UP, 15, 350);
		assertFalse(letterView.isTouching());
	}

	@Test
	public void myLayoutWrapsChildrenThatDoNotFitTheRow() {
		// Five 100×40 children are placed in a 320 px wide parent, with a 5 px gap between them.
		MyLayout layout = new MyLayout(activity);
		for (int i = 0; i < 5; i++) {
			View child = new View(activity);
			child.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
			layout.addView(child);
		}
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(layout, new FrameLayout.LayoutParams(320, ViewGroup.LayoutParams.WRAP_CONTENT));
		show(parent);
		// 间距5：每行3个(100+5+100+5+100=310)
		assertEquals(105, layout.getChildAt(1).getLeft());
		// A fourth child would need 310 + 5 + 100 = 415 px, more than 320, so it starts row two at
		// left 0 and top 40 + 5 = 45. Two rows give a height of 40 + 5 + 40 = 85.
		assertEquals(0, layout.getChildAt(3).getLeft());
		assertEquals(45, layout.getChildAt(3).getTop());
		assertEquals(85, layout.getHeight());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cutPicViewCutsTheCircleInTheMiddle() {
		// The view is 200×100. Without a bitmap, toRoundBitmap gives null.
		CutPicView view = new CutPicView(activity);
		FrameLayout parent = new FrameLayout(activity);
		parent.addView(view, new FrameLayout.LayoutParams(200, 100));
		show(parent);
		assertNull(view.toRoundBitmap());

		// A 40×40 solid red source. The circle's diameter is four fifths of the shorter side of
		// 100, which is 80. Its centre (40, 40) stays red, while the corner pixel (2, 2) lies
		// outside the circle and is fully transparent.
		Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		view.setBitmap(source);
		Bitmap round = view.toRoundBitmap();
		// 直径为短边的4/5
		assertEquals(80, round.getWidth());
		assertEquals(80, round.getHeight());
		assertEquals(Color.RED, round.getPixel(40, 40));
		assertEquals(0, Color.alpha(round.getPixel(2, 2)));
	}

	@Test
	public void scoreDialogSitsAtTheBottomAcrossTheScreen() {
		// The footer layout serves only as content here, to show that the given layout id is
		// inflated into the dialog.
		ScoreDialog dialog = new ScoreDialog(activity, R.layout.xlistview_footer, R.style.dialog_more_style);
		// Called before show. After it, the window sits at the bottom with match_parent width.
		dialog.setParamsBotton();
		dialog.show();
		assertTrue(dialog.isShowing());
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM, params.gravity);
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
		assertTrue(dialog.findViewById(R.id.xlistview_footer_content) != null);
		dialog.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pagerSlidingTabStripShowsTitlesAndFollowsThePager() {
		// Two pages whose titles come from getPageTitle. The tab strip reads them when
		// setViewPager is called.
		final String[] titles = { "商品售后", "服务售后" };
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity);
		ViewPager pager = new ViewPager(activity);
		root.addView(tabs, new LinearLayout.LayoutParams(320, 48));
		root.addView(pager, new LinearLayout.LayoutParams(320, 300));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(activity);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		show(root);
		tabs.setViewPager(pager);
		// The strip's first child holds one TextView tab for each page.
		ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
		assertEquals(2, strip.getChildCount());
		TextView second = (TextView) strip.getChildAt(1);
		assertEquals("服务售后", second.getText().toString());

		// Clicking a tab switches the pager to that page, and the selected tab's text colour must
		// differ from the other tab's.
		second.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(second.getCurrentTextColor() != ((TextView) strip.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void topBarReadsItsStyleableAttributes() {
		// Built from an attribute set without XML. The title, right text and right text colour are
		// read from the styleable attributes, and "#ff0000" resolves to Color.RED.
		TopBar bar = new TopBar(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.title, "城市选择")
				.addAttribute(R.attr.rightText, "保存")
				.addAttribute(R.attr.rightTextColor, "#ff0000")
				.build());
		assertEquals("城市选择", bar.getTitle());
		assertEquals("保存", bar.getRightBtn().getText().toString());
		assertEquals(Color.RED, bar.getRightBtn().getCurrentTextColor());
	}
}

/*
 * Launches the main screen against the backend from AppTest and reports what it shows. The test
 * waits until the home news list holds two rows and the banner pager has an adapter, and gives
 * banner images time to load. It then prints every visible text and draws the decor view into
 * home.png. The file goes into the directory named by the build.dir system property, or into
 * target when that property is unset. Native graphics mode makes the drawing produce real pixels.
 * The final checks cover three bottom tabs, the expected tab, category and news titles, and two
 * banner indicators.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.view.XListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start command (mvn test -Dtest=StartAppTest): the backend stand-in on a loopback port, daoxila.server
 * set to it (AppTest), the launcher opened; prints what the home screen shows and saves it as a PNG
 * in the build dir.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + server.base());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.home_fragment_listView);
		ViewPager banners = (ViewPager) a.findViewById(R.id.forum_viewpager_pager);
		ListAdapter news = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> news.getCount() == 2 && banners.getAdapter() != null);
		// Sleeps the test thread so the banner images can arrive. Idling the main looper
		// afterwards then runs the work they post.
		Thread.sleep(1000);// 轮播图图片
		ShadowLooper.idleMainLooper();

		View decor = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(decor, texts);
		System.out.println("home screen shows: " + texts);
		// The decor must already be laid out, because createBitmap throws IllegalArgumentException
		// when the width or height is zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("build.dir", "target"), "home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("home screen saved: " + png.getAbsolutePath());

		assertEquals(3, ((RadioGroup) a.findViewById(R.id.main_activity_tabs)).getChildCount());
		assertTrue(texts.containsAll(Arrays.asList("首页", "论坛", "我的", "婚礼资讯", "结婚攻略", "婚纱时尚",
				"2026 婚礼流行趋势", "婚宴酒店预订旺季提醒")));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.forum_viewpager_viewGroup)).getChildCount());
	}

	/** 屏幕上可见的文字 */
	private static void collect(View v, List<String> texts) {
		// A view that is not VISIBLE is skipped together with its whole subtree. A TextView is
		// kept only when it has text and getGlobalVisibleRect reports part of it on screen. Texts
		// are gathered depth-first in child order.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}

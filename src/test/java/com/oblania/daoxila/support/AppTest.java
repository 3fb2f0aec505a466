package com.oblania.daoxila.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Base of the screen tests: the backend stand-in on a free loopback port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected BackendServer server;
	protected Context ctx;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer().start(0);
		System.setProperty("daoxila.server", server.base());
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws Exception {
		System.clearProperty("daoxila.server");
		server.stop();
	}

	/** Runs the main looper until the condition holds (the screens answer from worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void pick(AdapterView<?> list, int pos) {
		list.performItemClick(null, pos, pos);
	}

	/** Taps the middle of the view as a finger does: scrolled into sight, then down and up through its window. */
	protected static void tap(View v) {
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		ShadowLooper.idleMainLooper();
		assertTrue("nothing to tap", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Taps a button that shows this word. */
	protected static void tap(View v, String word) {
		assertEquals(word, wordOn(v));
		tap(v);
	}

	/** The word shown over the middle of this view, as a user reads it. */
	protected static String wordOn(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return wordAt(v.getRootView(), xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2);
	}

	private static String wordAt(View v, int x, int y) {
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				String w = wordAt(((ViewGroup) v).getChildAt(i), x, y);
				if (w != null) {
					return w;
				}
			}
		} else if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) {
			int[] xy = new int[2];
			v.getLocationInWindow(xy);
			if (new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight()).contains(x, y)) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	/** Taps a detail screen's 收藏 button: it answers 收藏成功 and turns from the grey to the pink image. */
	protected static void tapCollect(View sc) throws Exception {
		assertEquals(R.drawable.no_sc_img, shadowOf(sc.getBackground()).getCreatedFromResId());
		ShadowToast.reset();
		tap(sc, "收藏");
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals(R.drawable.have_sc_img, shadowOf(sc.getBackground()).getCreatedFromResId());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits for this toast. */
	protected static void clickFor(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs a seeded user in (password 123456) and stores it as LoginActivity does. */
	protected UserBean loginAs(String mobile) throws Exception {
		List<Parameter> p = new ArrayList<Parameter>();
		p.add(new Parameter("type", "4"));
		p.add(new Parameter("login_type", "1"));
		p.add(new Parameter("user_type", "2"));
		p.add(new Parameter("mobile", mobile));
		p.add(new Parameter("password", EncryptUtil.md5("123456")));
		UserBean user = JsonUtil.getLoginData(SyncHttp.httpPost("http://203.0.113.10:8080/w/business", p));
		user.mobile = mobile;
		user.password = "123456";
		UserInfoUtil.rememberUserInfo(ctx, user);
		return user;
	}
}

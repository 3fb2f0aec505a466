package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.activity.BrowseHistoryActivity;
import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.activity.TestActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.im.ConversationListActivity;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.view.SlideView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The mine tab, the forum web pages and their bridge, history, chat, sharing and TestClass. */
public class MineScreensTest extends AppTest {

	private WebActivity web(String type) {
		// Uses the two-argument open that takes an Intent, not the static open below; type "6"
		// loads the qt page for the logged-in user, as the photo test checks.
		return open(WebActivity.class, new Intent(ctx, WebActivity.class).putExtra("type", type));
	}

	/** The bridge address the qt page's link with this text calls. */
	private String link(String userId, String text) throws Exception {
		// The "\\A" delimiter makes next() return the whole response as a single token.
		Scanner in = new Scanner(new URL(server.base() + "/w/qt?user_id=" + userId).openStream(), "UTF-8").useDelimiter("\\A");
		// The link text is placed in the regex unescaped, so it must hold no regex metacharacters.
		Matcher m = Pattern.compile("href='(nativemethod://[^']*)'>" + text + "<").matcher(in.next());
		in.close();
		assertTrue(m.find());
		// Undoes HTML escaping in the attribute so query parameters split correctly, e.g.
		// "a=1&amp;b=2" becomes "a=1&b=2".
		return m.group(1).replace("&amp;", "&");
	}

	private static boolean open(WebActivity a, String url) {
		WebView view = (WebView) a.findViewById(R.id.web_activity_web);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// True means the client handled the URL itself instead of letting the WebView load it.
		return client.shouldOverrideUrlLoading(view, url);
	}

	private MainActivity mineTab() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.main_activity_mine).performClick();
		// Idles the main looper so the tab switch and its posted work finish before views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static int count(List<Map<String, Object>> rows, String key, String value) {
		int n = 0;
		for (Map<String, Object> row : rows) {
			// A row lacking the key yields null, which value.equals treats as no match; e.g.
			// is_use values "0", "1", "0" count as 2 for "0".
			n += value.equals(row.get(key)) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void theMineTabShowsTheLoggedInUsersNameAndCounts() throws Exception {
		UserBean user = loginAs("13800000001");
		MainActivity a = mineTab();
		final TextView name = (TextView) a.findViewById(R.id.mine_fragment_userName);
		final TextView coupons = (TextView) a.findViewById(R.id.mine_fragment_coupons_num);
		final TextView shops = (TextView) a.findViewById(R.id.mine_fragment_num2);
		final TextView hosted = (TextView) a.findViewById(R.id.mine_fragment_fw_order1);
		// All four fields fill asynchronously, so the wait covers every one of them before any
		// assertion runs.
		waitFor(() -> name.getText().length() > 0 && coupons.getText().length() > 0 && shops.getText().length() > 0
				&& hosted.getVisibility() == View.VISIBLE);
		assertEquals("张三", name.getText().toString());
		List<Map<String, Object>> mine = server.store.where("coupon", "user_id", user.user_id);
		// The coupon label is the number of unused coupons (is_use "0") followed by 张, e.g. 2
		// unused gives "2张".
		assertEquals(count(mine, "is_use", "0") + "张", coupons.getText().toString());
		assertEquals(String.valueOf(count(server.store.where("collection", "user_id", user.user_id), "type", "shop")), shops.getText().toString());
		// The hosted figure counts this user's demands whose order_status is "15".
		assertEquals(String.valueOf(count(server.store.where("demand", "user_id", user.user_id), "order_status", "15")), hosted.getText().toString());
	}

	@Test
	public void theMineTabOpensMessagesAndTheForumHistory() throws Exception {
		loginAs("13800000001");
		MainActivity a = mineTab();
		a.findViewById(R.id.mine_fragment_msg).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees the history
		// launch.
		assertEquals(ConversationListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.forum_browsing_history_layout).performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), history.getComponent().getClassName());
		// Forum history reuses WebActivity with type "5".
		assertEquals("5", history.getStringExtra("type"));
	}

	@Test
	public void aPhotoPickedOnTheQtPageIsUploadedAndShownOnIt() throws Exception {
		// Marks external storage as mounted so the photo can be written to the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserBean user = loginAs("13800000001");
		final WebActivity a = web("6");
		WebView view = (WebView) a.findViewById(R.id.web_activity_web);
		assertEquals(server.base() + "/w/qt?user_id=" + user.user_id, shadowOf(view).getLastLoadedUrl());
		// Waits for the activity's token to be non-empty before the upload is started.
		waitFor(() -> a.token.length() > 0);

		assertTrue(open(a, link(user.user_id, "上传照片")));
		// The bridge link opens a photo-source dialog; choosing the album button starts a pick for
		// a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = new File(Environment.getExternalStorageDirectory(), "wedding.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// The bitmap is 40 pixels wide and 30 high, so a rotation shows up as swapped dimensions.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// 竖着拍的照片：要转 90 度才正
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Answers the pick with the photo's file URI, which starts the upload.
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		final Map<String, Object> row = server.store.find("user", "user_id", user.user_id);
		// 七牛替身收到文件后，uploadImg 才记下它
		waitFor(() -> (user.user_id + "wedding.jpg").equals(row.get("qt_pic")));
		waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
		// The page is then reloaded from data that points at the uploaded image.
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("/" + user.user_id + "wedding.jpg"));
		try (InputStream served = new URL(server.base() + "/" + user.user_id + "wedding.jpg").openStream()) {
			Bitmap up = BitmapFactory.decodeStream(served);
			// The served image is 30 wide and 40 high, the reverse of the original, so the
			// 90-degree EXIF rotation was applied before upload.
			assertEquals(30, up.getWidth());
			assertEquals(40, up.getHeight());
		}
	}

	@Test
	public void theBridgeGoesBackRefreshesSharesAndDials() throws Exception {
		UserBean user = loginAs("13800000001");
		WebActivity a = web("6");
		WebView view = (WebView) a.findViewById(R.id.web_activity_web);

		open(a, link(user.user_id, "刷新"));
		// The refresh link loads /w/qt/refreshHtml for the same user.
		assertEquals(server.base() + "/w/qt/refreshHtml?user_id=" + user.user_id, shadowOf(view).getLastLoadedUrl());

		open(a, link(user.user_id, "分享请帖"));
		AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the share board is chosen, and the toast names that platform.
		shadowOf(board).clickOnItem(0);
		assertEquals("WEIXIN 分享成功!", toast());

		open(a, link(user.user_id, "联系新人"));
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial link uses the logged-in user's phone number.
		assertEquals("tel:13800000001", dial.getDataString());

		// The back link comes last because it finishes the activity.
		open(a, link(user.user_id, "返回"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aSwipedHistoryRowIsDeletedByItsHolder() throws Exception {
		BrowseHistoryActivity a = Robolectric.buildActivity(BrowseHistoryActivity.class).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.browse_history_activity_listView);
		shadowOf(Looper.getMainLooper()).idle();
		// The history list starts with three rows.
		assertEquals(3, list.getAdapter().getCount());
		SlideView row = (SlideView) list.getChildAt(0);
		View holder = row.findViewById(R.id.holder);
		int y = row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		// Moves left 20 pixels per step from x=250 until the distance reaches the holder's width;
		// e.g. a 120-pixel holder takes six moves, ending at x=130.
		for (int dx = 20; dx <= holder.getWidth(); dx += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, 250 - dx, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 250 - holder.getWidth(), y, 0));
		// Advances the clock two seconds so the row's scroller can settle, and computeScroll then
		// applies its final position.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		row.computeScroll();
		// The row has scrolled left by exactly the holder's width, so the holder is exposed.
		assertEquals(holder.getWidth(), row.getScrollX());
		holder.performClick();
		// Clicking the exposed holder removes its row, leaving two.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void theImTestScreenConnectsAndOpensTheConversations() throws Exception {
		loginAs("13800000001");
		TestActivity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The connection toast is already shown once setup returns.
		assertEquals("IM连接成功", toast());
		a.findViewById(R.id.but).performClick();
		assertEquals(ConversationListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void testClassMainPrints() {
		// Captures System.out, and the finally block restores it even if main throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			TestClass.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Checks only that the output starts with "1123".
		assertTrue(out.toString().startsWith("1123"));
	}
}

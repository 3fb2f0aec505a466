/*
 * Drives the city-choice screens under Robolectric and checks what each one hands back to its
 * caller. A location fix is published through system properties by locateAt and cleared after
 * every test, so a test that sets none exercises the no-fix path. Each test builds an activity,
 * waits for its list or grid adapter to fill, picks a row and reads the result code and intent
 * extras. The last test also checks the alphabetical grouping of the city list and drives the
 * letter index with synthetic touches.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.activity.CityChooseActivity;
import com.oblania.daoxila.activity.CityChooseOneActivity;
import com.oblania.daoxila.activity.MapActivity;
import com.oblania.daoxila.bean.CityData;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.view.SelectLetterView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** City choice (location, hot cities, A–Z list), the all-provinces city list, and the map pick. */
public class CityScreensTest extends AppTest {

	/**
	 * Publishes the fix as three string system properties for the screens under test to read; they
	 * stay set JVM-wide until clearLocation runs.
	 */
	private void locateAt(String lat, String lng, String city) {
		System.setProperty("daoxila.location.latitude", lat);
		System.setProperty("daoxila.location.longitude", lng);
		System.setProperty("daoxila.location.city", city);
	}

	/**
	 * Runs after every test so a fix set by one test cannot leak into a later one, such as the
	 * test that expects locating to fail.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("daoxila.location.latitude");
		System.clearProperty("daoxila.location.longitude");
		System.clearProperty("daoxila.location.city");
	}

	/**
	 * Returns only once the adapter exists and holds more than one row, so callers can index rows
	 * past position 0.
	 */
	private static ListView loadedList(final Activity a) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void aCityFromTheListComesBackAsAddressNameWithTheLocatedCityShown() throws Exception {
		locateAt("31.2317", "121.4752", "上海市");
		CityChooseActivity a = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
		ListView list = loadedList(a);
		assertEquals("上海市", ((TextView) a.findViewById(R.id.city_choose_activity_now)).getText().toString());
		// 301 rows: the hot-city header and the 300 cities of the database
		assertEquals(301, list.getAdapter().getCount());
		// Position 1 is the first city after the header row; it is read before pick because the
		// click finishes the activity.
		CityData first = (CityData) list.getItemAtPosition(1);
		pick(list, 1);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// This screen returns the title under "addressName", while the hot grid and the provinces
		// list use "name".
		assertEquals(first.Title, shadowOf(a).getResultIntent().getStringExtra("addressName"));
	}

	@Test
	public void aHotCityFromTheServerComesBackAsName() throws Exception {
		CityChooseActivity a = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.city_grid_item_grid);
		// Waiting for the count to equal the server's "city" rows means the whole hot list is in,
		// so position 0 is the server's first city.
		waitFor(() -> grid.getAdapter().getCount() == server.store.all("city").size());
		pick(grid, 0);
		// The result code is 200, not RESULT_OK (-1).
		assertEquals(200, shadowOf(a).getResultCode());
		assertEquals("北京", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void aCityOfTheProvincesListComesBackAsName() throws Exception {
		CityChooseOneActivity a = Robolectric.buildActivity(CityChooseOneActivity.class).setup().get();
		ListView list = loadedList(a);
		CityData city = (CityData) list.getItemAtPosition(3);
		pick(list, 3);
		// The provinces screen also answers with 200 and the row's title under "name".
		assertEquals(200, shadowOf(a).getResultCode());
		assertEquals(city.Title, shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void aTappedPlaceNearTheFixReturnsItsAddress() throws Exception {
		locateAt("39.9087", "116.4079", "北京市");
		MapActivity a = Robolectric.buildActivity(MapActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.map_activity_list);
		waitFor(() -> list.getAdapter().getCount() > 0);
		pick(list, 0);
		// A picked place answers with code 220 and the full address under "addr".
		assertEquals(220, shadowOf(a).getResultCode());
		assertEquals("北京市东城区东长安街33号", shadowOf(a).getResultIntent().getStringExtra("addr"));
	}

	@Test
	public void withoutAFixTheScreensSayLocatingFailed() throws Exception {
		// No locateAt call here, so both screens start without a fix.
		String fail = ctx.getString(R.string.location_fail);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		waitFor(() -> fail.equals(toast()));
		assertEquals(0, ((ListView) map.findViewById(R.id.map_activity_list)).getAdapter().getCount());
		// Clears the map screen's toast so the next wait only matches the toast raised by the city
		// screen.
		ShadowToast.reset();
		CityChooseActivity city = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
		waitFor(() -> fail.equals(toast()));
		// Without a fix the current-city label falls back to the R.string.dw text.
		assertEquals(ctx.getString(R.string.dw), ((TextView) city.findViewById(R.id.city_choose_activity_now)).getText().toString());
	}

	private static void touch(View v, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x is the horizontal centre of the view, y is in the view's own coordinates, and the meta
		// state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void theLetterIndexGroupsTheListAndJumpsToALettersFirstCity() throws Exception {
		CityChooseActivity a = Robolectric.buildActivity(CityChooseActivity.class).setup().visible().get();
		ListView list = loadedList(a);
		SelectLetterView index = (SelectLetterView) a.findViewById(R.id.letter);
		TextView now = (TextView) a.findViewById(R.id.nowletter);
		// Before any touch the current-letter label shows "A".
		assertEquals("A", now.getText().toString());

		// 每组第一行上方显示组字母，组内其余行不显示
		int letters = 0;
		// Starting from "" makes the first city always open a group.
		String last = "";
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			CityData c = (CityData) list.getItemAtPosition(i);
			// Letters must never decrease down the list, or the index jump below could land
			// mid-group.
			assertTrue(c.letter.compareTo(last) >= 0);
			View row = list.getAdapter().getView(i, null, list);
			TextView head = (TextView) row.findViewById(R.id.meberlist_item_letter);
			// A row's letter header is visible exactly when its letter differs from the row above,
			// that is, on the first row of each group.
			assertEquals(!c.letter.equals(last), head.getVisibility() == View.VISIBLE);
			if (!c.letter.equals(last)) {
				assertEquals(c.letter, head.getText().toString());
				letters++;
			}
			last = c.letter;
		}

		// 按到中间的字母：当前字母随之改变，列表跳到该字母的第一个城市（表头之后）
		float slot = (float) index.getHeight() / letters;
		touch(index, MotionEvent.ACTION_DOWN, slot * (letters / 2) + slot / 2);
		// Runs posted main-looper work so the scroll and the label update are done before they are
		// read.
		ShadowLooper.idleMainLooper();
		String letter = now.getText().toString();
		int first = list.getFirstVisiblePosition();
		assertEquals(letter, ((CityData) list.getItemAtPosition(first)).letter);
		// The row above the first visible one has another letter, which proves the list stopped on
		// the group's first city.
		assertTrue(!letter.equals(((CityData) list.getItemAtPosition(first - 1)).letter));
		// Ends the gesture begun by ACTION_DOWN; nothing is asserted after it.
		touch(index, MotionEvent.ACTION_UP, slot / 2);
	}
}

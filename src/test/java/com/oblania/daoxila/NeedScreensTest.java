/*
 * Drives the app's need-publishing forms, its hire and service-purchase screens, and its
 * service-order list and detail screens under Robolectric, then checks the records the server's
 * store holds. Each test logs in, opens a screen from an Intent, fills it through the helpers
 * below, submits, waits on a condition, and reads the stored demand or comment by one field's
 * value, always while holding the store's lock. Photos come from a real temporary PNG, and
 * recordings from a file written where the record button's path points. uploaded() asks the server
 * over HTTP whether a key can be fetched. Some tests remove the upload tokens to see a submit
 * refused, and the location properties that one test sets are cleared after every test.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.activity.BaseActivity;
import com.oblania.daoxila.activity.BudgetActivity;
import com.oblania.daoxila.activity.CarNeedsReleaseActivity;
import com.oblania.daoxila.activity.HireActivity;
import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.activity.MapActivity;
import com.oblania.daoxila.activity.MyServiceOrderActivity;
import com.oblania.daoxila.activity.OverallDemandReleaseActivity;
import com.oblania.daoxila.activity.PaymentActivity;
import com.oblania.daoxila.activity.PhotographyNeedsReleaseActivity;
import com.oblania.daoxila.activity.PublishPlanActivity;
import com.oblania.daoxila.activity.PublishSceneNeedsActivity;
import com.oblania.daoxila.activity.ReleaseMCDemandActivity;
import com.oblania.daoxila.activity.ReleaseMakeupNeedsActivity;
import com.oblania.daoxila.activity.ServiceOrderCommtentActivity;
import com.oblania.daoxila.activity.ServiceOrderDetailsActivity;
import com.oblania.daoxila.activity.ServiceOrderDetailsTwoActivity;
import com.oblania.daoxila.activity.ServiceOrderSureActivity;
import com.oblania.daoxila.activity.ServiceProviderActivity;
import com.oblania.daoxila.adapter.ServiceDetailsListAdapter;
import com.oblania.daoxila.adapter.TempAdapter;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.bean.ShopInfoBean;
import com.oblania.daoxila.support.AppTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 雇用服务、服务订单、发布需求各界面经后台替身的作业 */
public class NeedScreensTest extends AppTest {
	/**
	 * Computed once, when the class loads, as the current calendar year plus one, so every date
	 * the pickers set is in the future. If the current year is Y, pickTime gives Y+1, month 5, day
	 * 20, and the publish test expects the stored start_time to be "Y+1-05-20 09:00:00".
	 */
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	/**
	 * Runs before every test, so any form code that checks Environment.getExternalStorageState
	 * sees MEDIA_MOUNTED when it handles photos or audio.
	 */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** 点时间行，在弹出的选择器里拨到明年 5 月 20 日 hour 点 minute 分，确定 */
	private static void pickTime(BaseActivity a, int rela, int hour, int minute) {
		// The row must be clicked first. That click is what fills the activity's popupWindow and
		// its year, month, day, hour and minute pickers, which the next lines set directly. For
		// example, hour 12 and minute 30 show in the form as "Y+1-5-20 12:30", without zero
		// padding.
		a.findViewById(rela).performClick();
		a.yPicker.setValue(NEXT_YEAR);
		a.mPicker.setValue(5);
		a.dPicker.setValue(20);
		a.hPicker.setValue(hour);
		a.fPicker.setValue(minute);
		// Pressing the popup's confirm button is where the form checks and accepts the chosen
		// time. A refused choice shows a toast instead, which needFormsCheckTheirDates relies on.
		a.popupWindow.getContentView().findViewById(R.id.sure_time_btn).performClick();
	}

	/** 点分类行，在筛选弹窗里选第 pos 项 */
	private static void pickType(BaseActivity a, int rela, int pos) throws Exception {
		// The row is clicked only once the activity's typeList field is non-null, so the filter
		// popup is built after the categories have loaded.
		waitFor(() -> ReflectionHelpers.getField(a, "typeList") != null);
		a.findViewById(rela).performClick();
		ListView lv = (ListView) a.popupWindow.getContentView().findViewById(R.id.screen_item_listView);
		pick(lv, pos);
	}

	/** 加图：点加号 plus → 相册 → 选回一张图片交给 host */
	private static void addPhoto(Activity host, View plus) throws Exception {
		// A real 40×30 RGB PNG is written to a temporary file, so the activity gets an image it
		// can decode when the picked URI comes back.
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		plus.performClick();
		// The plus view opens a dialog, and its album button starts the pick Intent for a result.
		// getNextStartedActivityForResult then takes that Intent off the shadow's queue.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		// The same Intent is handed back with RESULT_OK and a file URI, so the activity's result
		// handling takes the PNG as the chosen photo.
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** 按住说话再松开；录音机是替身，不写文件，就在代码读取的位置放一个 */
	private static void record(Activity a, int btn) throws Exception {
		View b = a.findViewById(btn);
		long t = SystemClock.uptimeMillis();
		// The down and up events use the same point and are 1500 ms apart, so the press counts as
		// a finished recording. In overallNeedIsPublished the up event moves to y 400 instead.
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		// The button's private path field shows where the code will read the audio. Only the file
		// name after the last '/' is kept, and the file is recreated under
		// Configs.AUDIO_FILE_PATH. For example, a path ending in "/a.amr" becomes
		// AUDIO_FILE_PATH/a.amr.
		String path = ReflectionHelpers.getField(b, "path");
		File f = new File(Configs.AUDIO_FILE_PATH, path.substring(path.lastIndexOf('/') + 1));
		// The audio directory may not exist yet, and FileOutputStream would fail without it.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Only the AMR magic header is written, so the file exists and is not empty.
		out.write("#!AMR\n".getBytes("UTF-8"));
		out.close();
	}

	/** 图片/媒体域名能取回这个文件 */
	private boolean uploaded(Object key) throws Exception {
		// The key is added to the server's base URL after a slash. Any status other than 200
		// counts as not uploaded, and callers poll this inside waitFor because the upload can
		// finish after the publish returns.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/" + key).openConnection();
		return c.getResponseCode() == 200;
	}

	/** 七牛替身不再认已发出的上传凭证（凭证过期），返回它们 */
	private List<Map<String, Object>> expireUploadTokens() {
		// The store's upload-token list is copied before it is cleared. all() hands back the live
		// collection, as the clear here and the later addAll show, so without the copy the tokens
		// could not be restored. Holding the lock keeps the server from issuing or reading tokens
		// in between.
		synchronized (server.store) {
			List<Map<String, Object>> l = new ArrayList<>(server.store.all("uptoken"));
			server.store.all("uptoken").clear();
			return l;
		}
	}

	private static int id(Activity a, String name) {
		// Resolves a view id from its resource entry name, so helpers can build ids such as prefix
		// + "_title" for each form. Android returns 0 for a name that does not exist.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** 各需求表单共有的标题、起止时间、电话、地址、需求 */
	private static void fillNeed(BaseActivity a, String p, String title, String phoneId, String addrId) {
		// The six fields are filled in this order: title, start 09:00, end 18:00 on the same day,
		// phone, address, then xq. The phone and address suffixes differ between forms, for
		// example "_phoneNum" on the overall form and "_hl_adrress" on the car form, so the caller
		// passes them in.
		type(a, id(a, p + "_title"), title);
		pickTime(a, id(a, p + "_start_time_rela"), 9, 0);
		pickTime(a, id(a, p + "_end_time_rela"), 18, 0);
		type(a, id(a, p + phoneId), "13800000001");
		type(a, id(a, p + addrId), "北京市朝阳区建国路88号");
		type(a, id(a, p + "_xq"), "需要经验丰富的团队");
	}

	/** 在单选弹窗里选第 pos 项 */
	private static void pickOne(BaseActivity a, int row, int pos) {
		// Unlike pickType, this opens the num_choose_view list popup and does not wait for any
		// field to load first. The caller must make sure the choices exist, as
		// carNeedForTheMainCarIsPublished does.
		a.findViewById(row).performClick();
		ListView lv = (ListView) a.popupWindow.getContentView().findViewById(R.id.num_choose_view_listView);
		pick(lv, pos);
	}

	/** 点右上角提交，等发布成功后界面关闭，返回发布的需求 */
	private Map<String, Object> publish(BaseActivity a, String title) throws Exception {
		// head_right is the submit button. The form finishing is the signal that publishing
		// succeeded, and the fb_success toast confirms it before the record is looked up by its
		// title.
		a.findViewById(R.id.head_right).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.fb_success), toast());
		return demand(title);
	}

	private Map<String, Object> demand(String title) {
		// Returns null when no demand has this title. Tests use that to show a refused submit
		// stored nothing.
		synchronized (server.store) {
			return server.store.find("demand", "title", title);
		}
	}

	@Test
	public void photographyNeedWithPhotoAndVoiceIsPublished() throws Exception {
		loginAs("13800000001");
		// The "type" extra "1" opens the photography form. Its stored foreign_type is "6", while
		// the same form opened from the main grid at position 3 stores "8".
		Intent it = new Intent(ctx, PhotographyNeedsReleaseActivity.class).putExtra("type", "1");
		PhotographyNeedsReleaseActivity a = open(PhotographyNeedsReleaseActivity.class, it);
		fillNeed(a, "photography_needs_release_activity", "草坪婚礼跟拍", "_phone", "_location");
		pickType(a, R.id.photography_needs_release_activity_type_rela, 1);
		type(a, R.id.photography_needs_release_activity_ys, "5000");
		addPhoto(a, a.addimgView);
		record(a, R.id.photography_needs_release_activity_record_btn);
		// Publishing waits until the activity holds an upload token. Submitting earlier could
		// leave the photo and the recording without credentials.
		waitFor(() -> !a.token.isEmpty());
		Map<String, Object> d = publish(a, "草坪婚礼跟拍");
		assertEquals("6", d.get("foreign_type"));
		// The filter popup's item 1 is stored as type_ids "160102". The other forms map item 1 to
		// 140102, 150102 and 170102, and the overall form maps item 0 to 130101.
		assertEquals("160102", d.get("type_ids"));
		assertEquals(NEXT_YEAR + "-05-20 09:00:00", d.get("start_time"));
		// The photo lands in pics and the recording in files, one key each. The keys are what
		// uploaded() later fetches from the server.
		List<?> pics = (List<?>) d.get("pics"), files = (List<?>) d.get("files");
		assertEquals(1, pics.size());
		assertEquals(1, files.size());
		waitFor(() -> uploaded(pics.get(0)) && uploaded(files.get(0)));
	}

	/** 主界面点“发布需求”，在需求网格里点第 pos 项，打开那张需求表单 */
	private static <T extends Activity> T formFromMain(Class<T> c, int pos) {
		// The activity is built with setup(), so it has gone through create, start and resume
		// before the release button is tapped.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.main_activity_release));
		ServiceProviderActivity grid = open(ServiceProviderActivity.class, shadowOf(main).getNextStartedActivity());
		pick((GridView) grid.findViewById(R.id.service_provider_activity_grid), pos);
		Intent it = shadowOf(grid).getNextStartedActivity();
		// The grid position must open exactly the expected form class. For example, position 5
		// must open CarNeedsReleaseActivity and position 0 OverallDemandReleaseActivity.
		assertEquals(c.getName(), it.getComponent().getClassName());
		return open(c, it);
	}

	@Test
	public void videoNeedIsPublished() throws Exception {
		loginAs("13800000001");
		PhotographyNeedsReleaseActivity a = formFromMain(PhotographyNeedsReleaseActivity.class, 3);
		fillNeed(a, "photography_needs_release_activity", "婚礼微电影", "_phone", "_location");
		assertEquals("8", publish(a, "婚礼微电影").get("foreign_type"));
	}

	@Test
	public void carNeedForTheMainCarIsPublished() throws Exception {
		loginAs("13800000001");
		CarNeedsReleaseActivity a = formFromMain(CarNeedsReleaseActivity.class, 5);
		String p = "car_needs_release_activity";
		fillNeed(a, p, "主婚车一辆", "_phone", "_hl_adrress");
		type(a, R.id.car_needs_release_activity_js_adrress, "北京市海淀区");
		// Both the year array and the colour array load separately, and pickOne would open an
		// empty or stale list if they were still null.
		waitFor(() -> ReflectionHelpers.getField(a, "carNdArr") != null && ReflectionHelpers.getField(a, "carColorArr") != null);
		// 不点品牌行，直接选第一个品牌的年代
		pickOne(a, R.id.car_needs_release_activity_car_nd_rela, 1);
		pickOne(a, R.id.car_needs_release_activity_color_rela, 1);
		// The car count starts at "1" without typing, and it is stored as car_num "1".
		assertEquals("1", ((EditText) a.findViewById(R.id.car_needs_release_activity_num)).getText().toString());
		Map<String, Object> d = publish(a, "主婚车一辆");
		assertEquals("9", d.get("foreign_type"));
		// Item 1 of the year list, under the first brand by default, is stored as car_id "31" and
		// car_year "312".
		assertEquals("31", d.get("car_id"));
		assertEquals("312", d.get("car_year"));
		assertEquals("1", d.get("car_num"));
		// The js_adrress field ends up in bride_address, separate from the hl_adrress address
		// filled by fillNeed.
		assertEquals("北京市海淀区", d.get("bride_address"));
	}

	@Test
	public void overallNeedIsPublished() throws Exception {
		loginAs("13800000001");
		OverallDemandReleaseActivity a = formFromMain(OverallDemandReleaseActivity.class, 0);
		fillNeed(a, "overall_demand_release_activity", "婚礼全程统筹", "_phoneNum", "_location");
		// 上滑取消的录音不占上传，需求照常发出
		View rec = a.findViewById(R.id.overall_demand_release_activity_record_btn);
		long t = SystemClock.uptimeMillis();
		rec.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The up event lands 390 pixels below the down point on the y axis, 10 to 400, unlike
		// record(), which keeps the same point.
		rec.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 400, 0));
		pickType(a, R.id.overall_demand_release_activity_type_rela, 0);
		pickIn(a, a.findViewById(R.id.overall_demand_release_activity_ys_rela), BudgetActivity.class, b -> {
			// The budget screen offers six rows. The last one, index 5, comes back as "面议", which
			// is both shown in the ys field and stored as wed_budget.
			assertEquals(6, list(b, R.id.budget_activity_listView).getCount());
			pick(list(b, R.id.budget_activity_listView), 5);
		});
		assertEquals("面议", text(a, R.id.overall_demand_release_activity_ys));
		Map<String, Object> d = publish(a, "婚礼全程统筹");
		assertEquals("3", d.get("foreign_type"));
		assertEquals("130101", d.get("type_ids"));
		assertEquals("面议", d.get("wed_budget"));
	}

	@Test
	public void mcNeedIsPublishedWithItsPhoto() throws Exception {
		loginAs("13800000001");
		ReleaseMCDemandActivity a = open(ReleaseMCDemandActivity.class, new Intent(ctx, ReleaseMCDemandActivity.class));
		fillNeed(a, "release_mc_demand_activity", "幽默司仪", "_phone", "_location");
		pickType(a, R.id.release_mc_demand_activity_type, 1);
		addPhoto(a, a.addimgView);
		waitFor(() -> !a.token.isEmpty());
		// 照片没存上，需求就不发；凭证恢复后再点才发
		List<Map<String, Object>> tokens = expireUploadTokens();
		clickFor(a, R.id.head_right, a.getString(R.string.up_fail));
		assertNull(demand("幽默司仪"));
		synchronized (server.store) {
			server.store.all("uptoken").addAll(tokens);
		}
		Map<String, Object> d = publish(a, "幽默司仪");
		assertEquals("4", d.get("foreign_type"));
		assertEquals("140102", d.get("type_ids"));
		List<?> pics = (List<?>) d.get("pics");
		// The pics key is polled because the upload finishes separately from the demand being
		// stored.
		waitFor(() -> uploaded(pics.get(0)));
	}

	@Test
	public void makeupNeedIsPublished() throws Exception {
		loginAs("13800000001");
		ReleaseMakeupNeedsActivity a = open(ReleaseMakeupNeedsActivity.class, new Intent(ctx, ReleaseMakeupNeedsActivity.class));
		fillNeed(a, "release_makeup_needs_activity", "新娘妆", "_phone", "_location");
		// Picking item 0 twice leaves the hzp field empty, so a second pick of the same item
		// clears the first. Item 1 is picked afterwards to set the real choice.
		pickType(a, R.id.release_makeup_needs_activity_hzp_rela, 0);
		pickType(a, R.id.release_makeup_needs_activity_hzp_rela, 0);
		assertEquals("", ((TextView) a.findViewById(R.id.release_makeup_needs_activity_hzp)).getText().toString());
		pickType(a, R.id.release_makeup_needs_activity_hzp_rela, 1);
		pickIn(a, a.findViewById(R.id.release_makeup_needs_activity_ys_rela), BudgetActivity.class,
				b -> pick(list(b, R.id.budget_activity_listView), 2));
		Map<String, Object> d = publish(a, "新娘妆");
		assertEquals("5", d.get("foreign_type"));
		assertEquals("150102", d.get("type_ids"));
		assertEquals("3万-5万", d.get("wed_budget"));
	}

	@Test
	public void sceneNeedIsPublished() throws Exception {
		loginAs("13800000001");
		PublishSceneNeedsActivity a = open(PublishSceneNeedsActivity.class, new Intent(ctx, PublishSceneNeedsActivity.class));
		fillNeed(a, "publish_scene_needs_activity", "户外场地布置", "_phone", "_location");
		pickType(a, R.id.publish_scene_needs_activity_type_rela, 1);
		// 语音没存上，需求就不发；录下的语音长按删掉，就不随需求发出
		record(a, R.id.publish_scene_needs_activity_record_btn);
		waitFor(() -> !a.token.isEmpty());
		// The tokens are not restored here. The later publish still succeeds because, once the
		// recording is deleted, nothing is left to upload, and files is stored empty.
		expireUploadTokens();
		clickFor(a, R.id.head_right, a.getString(R.string.up_fail));
		assertNull(demand("户外场地布置"));
		// A long click on the recording row opens a dialog. Its album-id button is the action that
		// removes the recording before the second submit.
		a.findViewById(R.id.publish_scene_needs_activity_recording_rela).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Map<String, Object> d = publish(a, "户外场地布置");
		assertEquals("7", d.get("foreign_type"));
		assertEquals("170102", d.get("type_ids"));
		assertTrue(((List<?>) d.get("files")).isEmpty());
	}

	@Test
	public void hiringAShopCreatesAServiceOrder() throws Exception {
		loginAs("13800000001");
		ShopInfoBean shop = new ShopInfoBean();
		shop.shop_id = "102";
		shop.user_id = "12";
		shop.shop_name = "光影摄影工作室";
		shop.is_vip = "1";
		// The shop bean passed as "bean" supplies the provider, and its user_id "12" comes back as
		// ser_user_id on the stored order.
		HireActivity a = open(HireActivity.class, new Intent(ctx, HireActivity.class).putExtra("bean", shop));
		String p = "photography_needs_release_activity";
		type(a, R.id.photography_needs_release_activity_title, "雇用摄影师");
		pickTime(a, R.id.photography_needs_release_activity_start_time_rela, 0, 0);
		// 结束日期与所选开始日期比：同一天不行，次日可以
		pickTime(a, R.id.photography_needs_release_activity_end_time_rela, 0, 0);
		// An end date equal to the start date is refused here with time_error. The need form in
		// needFormsCheckTheirDates instead accepts a later time on the same day.
		assertEquals(a.getString(R.string.time_error), toast());
		a.findViewById(R.id.photography_needs_release_activity_end_time_rela).performClick();
		a.yPicker.setValue(NEXT_YEAR);
		a.mPicker.setValue(5);
		a.dPicker.setValue(21);
		a.popupWindow.getContentView().findViewById(R.id.sure_time_btn).performClick();
		assertEquals(NEXT_YEAR + "-05-21", ((TextView) a.findViewById(R.id.photography_needs_release_activity_end_time)).getText().toString());
		// Picking item 5 of the type list makes the form reload typeList. The wait is on its first
		// entry's parent_name, so pickType on the gg row sees the new list and not the old one.
		pickOne(a, R.id.photography_needs_release_activity_type_rela, 5);
		waitFor(() -> ((List<ScreenTypeBean>) ReflectionHelpers.getField(a, "typeList")).get(0).parent_name.equals("拍摄风格"));
		pickType(a, R.id.photography_needs_release_activity_gg_rela, 0);
		type(a, id(a, p + "_ys"), "3000");
		type(a, id(a, p + "_phone"), "13800000001");
		type(a, id(a, p + "_location"), "北京市朝阳区建国路88号");
		type(a, id(a, p + "_xq"), "婚礼当天跟拍");
		((CheckBox) a.findViewById(R.id.photography_needs_release_activity_check)).setChecked(true);
		type(a, R.id.photography_needs_release_activity_tt, "北京某某科技有限公司");
		Map<String, Object> d = publish(a, "雇用摄影师");
		assertEquals("6", d.get("foreign_type"));
		// Hiring a shop stores buy_type "2", and buying a listed service stores "3".
		assertEquals("2", d.get("buy_type"));
		assertEquals("160101", d.get("type_ids"));
		assertEquals("12", d.get("ser_user_id"));
		assertEquals("3000", d.get("price"));
		assertEquals("1", d.get("is_invoice"));
		assertEquals("北京某某科技有限公司", d.get("invoice_title"));
		// 日期弹窗只给日期；待托管列表与订单详情读回的时间带时刻
		String id = String.valueOf(d.get("order_id"));
		// The new order must appear in the status "15" list. The row click passes its order_id on,
		// and the status "16" details screen shows only the date part, "Y+1-05-20".
		MyServiceOrderActivity list = orders("15");
		row(list, id).findViewById(R.id.my_service_order_item_linear).performClick();
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(id, it.getStringExtra("order_id"));
		ServiceOrderDetailsActivity details = details(id, "16");
		assertEquals(NEXT_YEAR + "-05-20", text(details, R.id.service_order_details_activity_date));
	}

	@Test
	public void buyingAServiceCreatesTheOrderAndOpensPayment() throws Exception {
		loginAs("13800000001");
		ServiceListBean sv = new ServiceListBean();
		sv.produce_id = "303";
		sv.title = "婚礼跟拍";
		sv.price = "3999";
		sv.shop_id = "102";
		sv.ser_user_id = "12";
		sv.shop_name = "光影摄影工作室";
		sv.is_vip = "0";
		// The service bean carries the price and provider. "service_type" "6" and "type" "1"
		// choose the purchase flow.
		Intent it = new Intent(ctx, ServiceOrderSureActivity.class).putExtra("service_type", "6").putExtra("bean", sv).putExtra("type", "1");
		ServiceOrderSureActivity a = open(ServiceOrderSureActivity.class, it);
		TextView addr = (TextView) a.findViewById(R.id.addr_manger_list_item_addr1);
		// Submission waits until the user's saved address has loaded into the address row.
		// Otherwise pay would be refused with addr_null, as formsRequireTheirFields shows when the
		// address row is gone.
		waitFor(() -> addr.getText().toString().equals("建国路88号"));
		pickTime(a, R.id.service_order_sure_activity_start_time_rela, 9, 0);
		pickTime(a, R.id.service_order_sure_activity_end_time_rela, 18, 0);
		type(a, R.id.confirmation_order_activity_ly, "请准时到场");
		a.findViewById(R.id.confirmation_order_activity_pay_btn).performClick();
		// Pay starts PaymentActivity only after the server answers, so the test waits for a
		// started activity before taking it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("3999", pay.getStringExtra("priNum"));
		synchronized (server.store) {
			// The new order is matched by order_num equal to the order_id extra, and priNum
			// carries the bean's price "3999".
			Map<String, Object> d = server.store.find("demand", "order_num", pay.getStringExtra("order_id"));
			assertEquals("3", d.get("buy_type"));
			assertEquals("303", d.get("service_id"));
			assertEquals("请准时到场", d.get("bz"));
		}
	}

	/** 服务订单详情界面：订单 id 的订单，列表状态 status */
	private ServiceOrderDetailsActivity details(String id, String status) throws Exception {
		// The bean carries only the order id, a service_id of "303" and a provider name. The
		// screen loads everything else by order id.
		ServiceOrderBean b = new ServiceOrderBean();
		b.order_id = id;
		b.service_id = "303";
		b.user_name = "光影摄影工作室";
		// order_type "3" and order_status pick which buttons and texts the details screen shows,
		// for example y_tg for "16" and the zc and th actions for "7".
		Intent it = new Intent(ctx, ServiceOrderDetailsActivity.class).putExtra("order_type", "3").putExtra("order_status", status)
				.putExtra("bean", b);
		ServiceOrderDetailsActivity a = open(ServiceOrderDetailsActivity.class, it);
		TextView name = (TextView) a.findViewById(R.id.order_details_service_item_name);
		// A non-empty service name is the sign that the order details have loaded from the server.
		waitFor(() -> name.getText().length() > 0);
		return a;
	}

	private String status(String orderId) {
		synchronized (server.store) {
			// String.valueOf makes a number or a string stored as order_status compare equal to
			// strings such as "5".
			return String.valueOf(server.store.find("demand", "order_id", orderId).get("order_status"));
		}
	}

	@Test
	public void serviceOrderDetailsShowTheOrderAndConfirmArrival() throws Exception {
		loginAs("13800000001");
		ServiceOrderDetailsActivity a = details("503", "16");
		assertEquals("婚车六辆", ((TextView) a.findViewById(R.id.order_details_service_item_name)).getText().toString());
		assertEquals(a.getString(R.string.y_tg), ((TextView) a.findViewById(R.id.service_order_details_activity_stat)).getText().toString());
		// On a status "16" order, btn2 moves the order to status "5". From the list, btn1 on the
		// same order does the same.
		a.findViewById(R.id.service_order_details_activity_btn2).performClick();
		waitFor(() -> a.getString(R.string.cz_success).equals(toast()));
		assertEquals("5", status("503"));
	}

	@Test
	public void arbitrationWithAPhotoIsRequestedFromTheDetails() throws Exception {
		loginAs("13800000001");
		ServiceOrderDetailsActivity a = details("504", "7");
		// zc opens a popup that needs a reason and at least one photo. The photo is added with the
		// activity's own addimgView while the popup is open.
		a.findViewById(R.id.my_purchase_or_rental_order_item_zc).performClick();
		View pop = a.popupWindow.getContentView();
		addPhoto(a, a.addimgView);
		type(pop, R.id.zc_view_yy_edit, "服务商迟到两小时");
		waitFor(() -> !a.token.isEmpty());
		pop.findViewById(R.id.zc_view_sure).performClick();
		waitFor(() -> a.getString(R.string.cz_success).equals(toast()));
		assertEquals("11", status("504"));
		// The key the activity assigned to the compressed photo must appear in the stored
		// arbitration image_urls, and the order moves to status "11".
		String key = a.compressImgList.get(0).url;
		synchronized (server.store) {
			Object arb = server.store.find("demand", "order_id", "504").get("arbitration");
			assertTrue(((Map<?, ?>) arb).get("image_urls").toString().contains(key));
		}
		waitFor(() -> uploaded(key));
	}

	@Test
	public void refundIsRequestedFromTheDetails() throws Exception {
		loginAs("13800000001");
		ServiceOrderDetailsActivity a = details("504", "7");
		// A refund request needs three fields: the fk amount, the tk amount and the tk reason.
		// After it, the order is "9" and the th row reads "退款处理中".
		a.findViewById(R.id.my_purchase_or_rental_order_item_th).performClick();
		View pop = a.popupWindow.getContentView();
		type(pop, R.id.zc_view_fk_pri, "3999");
		type(pop, R.id.zc_view_tk_pri, "1000");
		type(pop, R.id.zc_view_tk_yy, "只拍了半天");
		pop.findViewById(R.id.zc_view_sure).performClick();
		waitFor(() -> a.getString(R.string.tk_success).equals(toast()));
		assertEquals("9", status("504"));
		assertEquals("退款处理中", text(a, R.id.my_purchase_or_rental_order_item_th));
	}

	@Test
	public void aRatedOrderIsDeletedFromTheDetails() throws Exception {
		loginAs("13800000001");
		ServiceOrderDetailsActivity a = details("504", "7");
		// btn1 on a status "7" order asks for confirmation first. Only the positive button deletes
		// the record and closes the screen.
		a.findViewById(R.id.service_order_details_activity_btn1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		synchronized (server.store) {
			assertEquals(null, server.store.find("demand", "order_id", "504"));
		}
	}

	@Test
	public void anOrderIsCommentedFromTheDetails() throws Exception {
		loginAs("13800000001");
		ServiceOrderDetailsActivity d = details("504", "7");
		// btn2 on a status "7" order opens the comment screen. Choosing linear1 stores the comment
		// with level "5" and moves the order to "8".
		d.findViewById(R.id.service_order_details_activity_btn2).performClick();
		Intent it = shadowOf(d).getNextStartedActivity();
		ServiceOrderCommtentActivity a = open(ServiceOrderCommtentActivity.class, it);
		a.findViewById(R.id.order_comment_activity_linear1).performClick();
		type(a, R.id.order_comment_activity_edit, "拍得很好");
		a.findViewById(R.id.head_right).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("评论成功", toast());
		assertEquals("8", status("504"));
		synchronized (server.store) {
			assertEquals("5", server.store.find("comment", "content", "拍得很好").get("level"));
		}
	}

	/** 点 v 后提示的是 msg */
	private static void refused(Activity a, View v, int msg) {
		// Reads the latest toast, so each click must make a new toast, or the previous message
		// would be compared.
		v.performClick();
		assertEquals(a.getString(msg), toast());
	}

	@Test
	public void needFormsCheckTheirDates() throws Exception {
		loginAs("13800000001");
		PhotographyNeedsReleaseActivity a = open(PhotographyNeedsReleaseActivity.class,
				new Intent(ctx, PhotographyNeedsReleaseActivity.class).putExtra("type", "1"));
		View submit = a.findViewById(R.id.head_right);
		TextView start = (TextView) a.findViewById(R.id.photography_needs_release_activity_start_time);
		type(a, R.id.photography_needs_release_activity_title, "跟拍");
		// The checks run in this order: a missing start gives start_error, and then a missing end
		// gives end_error.
		refused(a, submit, R.string.start_error);
		pickTime(a, R.id.photography_needs_release_activity_start_time_rela, 9, 0);
		refused(a, submit, R.string.end_error);
		type(a, R.id.photography_needs_release_activity_title, "跟拍");
		// Start is set to day 21 through the text field, so an end of day 20 fails the
		// start-before-end check with time_error when submitted.
		start.setText(NEXT_YEAR + "-5-21 9:0");
		pickTime(a, R.id.photography_needs_release_activity_end_time_rela, 18, 0);
		refused(a, submit, R.string.time_error);
		a.findViewById(R.id.photography_needs_release_activity_end_time_rela).performClick();
		a.yPicker.setValue(NEXT_YEAR - 1);
		// Confirming a year before the start, Y, inside the end picker is already refused by the
		// popup with time_error, before any submit.
		refused(a, a.popupWindow.getContentView().findViewById(R.id.sure_time_btn), R.string.time_error);
		pickTime(a, R.id.photography_needs_release_activity_start_time_rela, 11, 0);
		pickTime(a, R.id.photography_needs_release_activity_end_time_rela, 12, 30);
		assertEquals(NEXT_YEAR + "-5-20 12:30", ((TextView) a.findViewById(R.id.photography_needs_release_activity_end_time)).getText().toString());
		a.findViewById(R.id.photography_needs_release_activity_start_time_rela).performClick();
		a.yPicker.setValue(NEXT_YEAR - 2);
		// A start year two years back gives time_error2, and the start field keeps its previous
		// value "Y+1-5-20 11:0".
		refused(a, a.popupWindow.getContentView().findViewById(R.id.sure_time_btn), R.string.time_error2);
		assertEquals(NEXT_YEAR + "-5-20 11:0", start.getText().toString());
	}

	@Test
	public void needFormsCheckPhoneAndEmailFormats() throws Exception {
		loginAs("13800000001");
		PublishSceneNeedsActivity a = open(PublishSceneNeedsActivity.class, new Intent(ctx, PublishSceneNeedsActivity.class));
		fillNeed(a, "publish_scene_needs_activity", "场地", "_phone", "_location");
		type(a, R.id.publish_scene_needs_activity_phone, "");
		refused(a, a.findViewById(R.id.head_right), R.string.phone_null);
		// A number of ten digits, and one of eleven digits starting with 2, both give phone_error,
		// and neither stores the demand.
		type(a, R.id.publish_scene_needs_activity_phone, "1380000000");
		refused(a, a.findViewById(R.id.head_right), R.string.phone_error);
		type(a, R.id.publish_scene_needs_activity_phone, "23800000001");
		refused(a, a.findViewById(R.id.head_right), R.string.phone_error);
		synchronized (server.store) {
			assertEquals(null, demand("场地"));
		}
		PublishPlanActivity plan = open(PublishPlanActivity.class, new Intent(ctx, PublishPlanActivity.class));
		((TextView) plan.findViewById(R.id.publish_plann_activity_ys)).setText("面议");
		type(plan, R.id.publish_plann_activity_address, "北京");
		type(plan, R.id.publish_plann_activity_phone, "13800000001");
		type(plan, R.id.publish_plann_activity_email, "zhang@");
		refused(plan, plan.findViewById(R.id.head_right), R.string.email_error);
	}

	@Test
	public void formsRequireTheirFields() throws Exception {
		loginAs("13800000001");
		String p = "overall_demand_release_activity";
		OverallDemandReleaseActivity a = open(OverallDemandReleaseActivity.class, new Intent(ctx, OverallDemandReleaseActivity.class));
		View submit = a.findViewById(R.id.head_right);
		// Passing an empty title lets the remaining fields be valid while title_null is shown.
		// Each later step repairs one field before emptying the next.
		fillNeed(a, p, "", "_phoneNum", "_location");
		refused(a, submit, R.string.title_null);
		type(a, id(a, p + "_title"), "统筹");
		type(a, id(a, p + "_location"), "");
		refused(a, submit, R.string.address_null);
		type(a, id(a, p + "_location"), "北京");
		type(a, id(a, p + "_xq"), "");
		refused(a, submit, R.string.xuqiu_null);
		type(a, id(a, p + "_xq"), "全程");
		((CheckBox) a.findViewById(R.id.overall_demand_release_activity_check)).setChecked(true);
		refused(a, submit, R.string.invoice_title_null);

		p = "car_needs_release_activity";
		CarNeedsReleaseActivity c = open(CarNeedsReleaseActivity.class, new Intent(ctx, CarNeedsReleaseActivity.class).putExtra("type", "2"));
		fillNeed(c, p, "婚车", "_phone", "_hl_adrress");
		// A count of "0" counts as missing. With "6", the next check reached is the missing js
		// address.
		type(c, R.id.car_needs_release_activity_num, "0");
		refused(c, c.findViewById(R.id.head_right), R.string.car_num_null);
		type(c, R.id.car_needs_release_activity_num, "6");
		refused(c, c.findViewById(R.id.head_right), R.string.js_address_null);

		PublishPlanActivity plan = open(PublishPlanActivity.class, new Intent(ctx, PublishPlanActivity.class));
		// On an empty plan form ys_null comes first, and once ys, address and phone are filled,
		// email_null is next.
		refused(plan, plan.findViewById(R.id.head_right), R.string.ys_null);
		((TextView) plan.findViewById(R.id.publish_plann_activity_ys)).setText("面议");
		type(plan, R.id.publish_plann_activity_address, "北京");
		type(plan, R.id.publish_plann_activity_phone, "13800000001");
		refused(plan, plan.findViewById(R.id.head_right), R.string.email_null);

		// This second user's address row is hidden once loaded, so pay is refused with addr_null.
		loginAs("13800000002");
		ServiceListBean sv = new ServiceListBean();
		sv.is_vip = "0";
		ServiceOrderSureActivity o = open(ServiceOrderSureActivity.class, new Intent(ctx, ServiceOrderSureActivity.class).putExtra("bean", sv));
		View addr = o.findViewById(R.id.service_order_sure_activity_addr_linear);
		waitFor(() -> addr.getVisibility() == View.GONE);
		refused(o, o.findViewById(R.id.confirmation_order_activity_pay_btn), R.string.addr_null);
	}

	@Test
	public void orderActionsCheckTheirInput() throws Exception {
		loginAs("13800000001");
		ServiceOrderDetailsActivity a = details("504", "7");
		a.findViewById(R.id.my_purchase_or_rental_order_item_zc).performClick();
		View zc = a.popupWindow.getContentView();
		refused(a, zc.findViewById(R.id.zc_view_sure), R.string.zc_content_null);
		type(zc, R.id.zc_view_yy_edit, "迟到");
		refused(a, zc.findViewById(R.id.zc_view_sure), R.string.zc_img_null);
		// The zc popup is dismissed before the th row is clicked, so the th popup is the one read
		// through a.popupWindow.
		a.popupWindow.dismiss();
		a.findViewById(R.id.my_purchase_or_rental_order_item_th).performClick();
		View tk = a.popupWindow.getContentView();
		refused(a, tk.findViewById(R.id.zc_view_sure), R.string.fk_pri_null);
		type(tk, R.id.zc_view_fk_pri, "3999");
		refused(a, tk.findViewById(R.id.zc_view_sure), R.string.tk_pri_null);
		type(tk, R.id.zc_view_tk_pri, "100");
		refused(a, tk.findViewById(R.id.zc_view_sure), R.string.tk_content_null);
		// None of the refused actions changed the order's status.
		assertEquals("7", status("504"));

		ServiceOrderBean b = new ServiceOrderBean();
		b.order_id = "504";
		ServiceOrderCommtentActivity c = open(ServiceOrderCommtentActivity.class, new Intent(ctx, ServiceOrderCommtentActivity.class).putExtra("bean", b));
		// Submitting without choosing a level gives content_level_error, and choosing linear3
		// moves on to content_null. A screen opened without a bean gives service_data_error.
		refused(c, c.findViewById(R.id.head_right), R.string.content_level_error);
		c.findViewById(R.id.order_comment_activity_linear3).performClick();
		refused(c, c.findViewById(R.id.head_right), R.string.content_null);
		ServiceOrderCommtentActivity none = open(ServiceOrderCommtentActivity.class, new Intent(ctx, ServiceOrderCommtentActivity.class));
		refused(none, none.findViewById(R.id.head_right), R.string.service_data_error);
	}

	@After
	public void noFix() {
		// The plan test sets these location properties, and clearing them after every test keeps
		// them out of later tests in the same JVM.
		System.clearProperty("daoxila.location.latitude");
		System.clearProperty("daoxila.location.longitude");
	}

	/** 点 row 打开的界面(startActivityForResult)，在 screen 里做 pick，结果交回 a */
	private static <T extends Activity> void pickIn(Activity a, View row, Class<T> screen, Pick<T> pick) throws Exception {
		// The row must start its screen with startActivityForResult. The same Intent is passed
		// back to receiveResult so the result matches that request.
		tap(row);
		Intent it = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), it.getComponent().getClassName());
		T s = open(screen, it);
		pick.on(s);
		// The result code and Intent recorded by the opened screen's shadow are handed to the
		// caller, as if that screen had finished.
		shadowOf(a).receiveResult(it, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/**
	 * Unlike a standard Consumer, this lets a pick lambda call waitFor and other helpers that
	 * throw checked exceptions.
	 */
	private interface Pick<T> {
		void on(T screen) throws Exception;
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** 服务订单列表(某状态)，等列表加载好 */
	private MyServiceOrderActivity orders(String status) throws Exception {
		// order_type "3" with a status gives one filtered list. The wait needs at least one row,
		// so it only returns for statuses that have orders.
		Intent it = new Intent(ctx, MyServiceOrderActivity.class).putExtra("order_type", "3").putExtra("order_status", status);
		MyServiceOrderActivity a = open(MyServiceOrderActivity.class, it);
		waitFor(() -> rows(a).getCount() > 0);
		return a;
	}

	private static TempAdapter rows(MyServiceOrderActivity a) {
		// Reads the list's private adapter field. The arbitration-from-list test also takes the
		// upload token and compressed photos from it.
		return ReflectionHelpers.getField(a, "adapter");
	}

	/** 列表里订单 id 那一行 */
	private static View row(MyServiceOrderActivity a, String id) {
		List<ServiceOrderBean> all = rows(a).getAll();
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).order_id.equals(id)) {
				// The row is built fresh with getView and a null convertView, so its buttons are
				// bound to position i even when the ListView has not laid that row out.
				return rows(a).getView(i, null, list(a, R.id.ptr_my_service_order));
			}
		}
		// A missing order fails the test at once instead of returning null.
		throw new AssertionError("no row " + id);
	}

	private static View popup() {
		// Popups opened by a list adapter are not on any activity field, so the application's
		// latest PopupWindow is used instead.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void planNeedWithBudgetAndMapAddressShowsInTheServiceOrderList() throws Exception {
		loginAs("13800000001");
		// These properties give the map screen a position, and its first result comes back as the
		// stored address.
		System.setProperty("daoxila.location.latitude", "39.9087");
		System.setProperty("daoxila.location.longitude", "116.4597");
		PublishPlanActivity a = open(PublishPlanActivity.class, new Intent(ctx, PublishPlanActivity.class));
		pickIn(a, a.findViewById(R.id.publish_plann_activity_ys), BudgetActivity.class,
				b -> pick(list(b, R.id.budget_activity_listView), 1));
		pickIn(a, a.findViewById(R.id.overall_demand_release_activity_addr_img), MapActivity.class, m -> {
			waitFor(() -> list(m, R.id.map_activity_list).getCount() > 0);
			pick(list(m, R.id.map_activity_list), 0);
		});
		type(a, R.id.publish_plann_activity_phone, "13800000001");
		type(a, R.id.publish_plann_activity_email, "zhang@example.com");
		type(a, R.id.publish_plann_activity_bz, "简约温馨");
		// No title is typed, yet the record is found under "婚礼策划", so the plan form supplies that
		// title.
		Map<String, Object> d = publish(a, "婚礼策划");
		assertEquals("1万-3万", d.get("wed_budget"));
		assertEquals("北京市朝阳区建国门外大街1号", d.get("address"));
		assertEquals("zhang@example.com", d.get("e_mail"));
		MyServiceOrderActivity list = orders("15");
		row(list, String.valueOf(d.get("order_id")));
	}

	@Test
	public void aChosenBidIsPutInEscrowFromTheList() throws Exception {
		loginAs("13800000001");
		Intent it = new Intent(ctx, ServiceOrderDetailsTwoActivity.class).putExtra("order_id", "501").putExtra("order_type", "3")
				.putExtra("order_status", "15");
		ServiceOrderDetailsTwoActivity two = open(ServiceOrderDetailsTwoActivity.class, it);
		ListView bids = list(two, R.id.service_order_details_two_activity_listView);
		ServiceDetailsListAdapter adapter = ReflectionHelpers.getField(two, "adapter");
		// The order has a single bid. Its zb button, followed by the confirm popup, chooses that
		// provider, whose user id "12" is then stored as ser_user_id.
		waitFor(() -> adapter.getCount() == 1);
		assertEquals("请选择服务商", ((TextView) bids.findViewById(R.id.service_order_details_two_activity_stat)).getText().toString());
		adapter.getView(0, null, bids).findViewById(R.id.zb_view_item_zb_btn).performClick();
		popup().findViewById(R.id.zb_sure_item_view_sure).performClick();
		waitFor(() -> two.getString(R.string.cz_success).equals(toast()));
		synchronized (server.store) {
			assertEquals("12", demand("海边婚礼摄影需求").get("ser_user_id"));
		}
		MyServiceOrderActivity list = orders("15");
		View row = row(list, "501");
		// A status "15" order with a chosen provider shows "托管" on btn1. That button opens
		// PaymentActivity with orderId "501" and priNum "3500".
		assertEquals("托管", ((TextView) row.findViewById(R.id.my_service_order_btn1)).getText().toString());
		row.findViewById(R.id.my_service_order_btn1).performClick();
		Intent pay = shadowOf(list).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("501", pay.getStringExtra("orderId"));
		assertEquals("3500", pay.getStringExtra("priNum"));
	}

	@Test
	public void arrivalAndThenTheServiceAreConfirmedFromTheList() throws Exception {
		loginAs("13800000001");
		MyServiceOrderActivity a = orders("16");
		row(a, "503").findViewById(R.id.my_service_order_btn1).performClick();
		waitFor(() -> a.getString(R.string.cz_success).equals(toast()));
		assertEquals("5", status("503"));
		// The toast queue is cleared so the second wait cannot match the cz_success toast left by
		// the first step.
		ShadowToast.reset();
		MyServiceOrderActivity serving = orders("5");
		// From the status "5" list, btn1 moves the order on to "7", after the status "16" list has
		// moved it from "16" to "5".
		row(serving, "503").findViewById(R.id.my_service_order_btn1).performClick();
		waitFor(() -> a.getString(R.string.cz_success).equals(toast()));
		assertEquals("7", status("503"));
	}

	@Test
	public void rowsOpenTheirOrderAndCommentScreens() throws Exception {
		loginAs("13800000001");
		MyServiceOrderActivity a = orders("7");
		row(a, "504").findViewById(R.id.my_service_order_item_linear).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceOrderDetailsActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("504", ((ServiceOrderBean) it.getSerializableExtra("bean")).order_id);
		// On a status "7" row, btn1 opens the comment screen. On a status "15" row, the item opens
		// ServiceOrderDetailsTwoActivity by order_id.
		row(a, "504").findViewById(R.id.my_service_order_btn1).performClick();
		assertEquals(ServiceOrderCommtentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		MyServiceOrderActivity waiting = orders("15");
		row(waiting, "501").findViewById(R.id.my_service_order_item_linear).performClick();
		it = shadowOf(waiting).getNextStartedActivity();
		assertEquals(ServiceOrderDetailsTwoActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("501", it.getStringExtra("order_id"));
	}

	@Test
	public void arbitrationWithAPhotoIsRequestedFromTheList() throws Exception {
		loginAs("13800000001");
		MyServiceOrderActivity a = orders("7");
		row(a, "504").findViewById(R.id.my_purchase_or_rental_order_item_zc).performClick();
		View pop = popup();
		// Child 0 of the photo layout is the add button. After one photo the layout holds two
		// children, and the token and compressed list live on the adapter.
		ViewGroup photos = (ViewGroup) pop.findViewById(R.id.layout);
		addPhoto(a, photos.getChildAt(0));
		assertEquals(2, photos.getChildCount());
		type(pop, R.id.zc_view_yy_edit, "服务商迟到两小时");
		waitFor(() -> !rows(a).token.isEmpty());
		pop.findViewById(R.id.zc_view_sure).performClick();
		waitFor(() -> a.getString(R.string.cz_success).equals(toast()));
		assertEquals("11", status("504"));
		String key = rows(a).compressImgList.get(0).url;
		waitFor(() -> uploaded(key));
	}

	@Test
	public void refundIsRequestedFromTheList() throws Exception {
		loginAs("13800000001");
		MyServiceOrderActivity a = orders("7");
		row(a, "504").findViewById(R.id.my_purchase_or_rental_order_item_th).performClick();
		View pop = popup();
		type(pop, R.id.zc_view_fk_pri, "3999");
		// A refund of the full paid amount is accepted and moves the order to "9", as the partial
		// refund does from the details screen.
		type(pop, R.id.zc_view_tk_pri, "3999");
		type(pop, R.id.zc_view_tk_yy, "服务取消");
		pop.findViewById(R.id.zc_view_sure).performClick();
		waitFor(() -> a.getString(R.string.tk_success).equals(toast()));
		assertEquals("9", status("504"));
	}

	@Test
	public void aRatedOrderIsDeletedFromTheList() throws Exception {
		loginAs("13800000001");
		MyServiceOrderActivity a = orders("7");
		// btn3 deletes only after the confirm dialog. The row count reaching 0 shows that the list
		// reloaded after the delete.
		row(a, "504").findViewById(R.id.my_service_order_btn3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(a).getCount() == 0);
		synchronized (server.store) {
			assertEquals(null, server.store.find("demand", "order_id", "504"));
		}
	}
}

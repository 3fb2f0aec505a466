package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.oblania.daoxila.activity.BaseActivity;
import com.oblania.daoxila.activity.PhotographyNeedsReleaseActivity;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.support.AppTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 雇用服务、服务订单、发布需求各界面经后台替身的作业 */
public class NeedScreensTest extends AppTest {
	private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点时间行，在弹出的选择器里拨到明年 5 月 20 日 hour 点，确定 */
	private static void pickTime(BaseActivity a, int rela, int hour) {
		a.findViewById(rela).performClick();
		a.yPicker.setValue(NEXT_YEAR);
		a.mPicker.setValue(5);
		a.dPicker.setValue(20);
		a.hPicker.setValue(hour);
		a.fPicker.setValue(0);
		a.popupWindow.getContentView().findViewById(R.id.sure_time_btn).performClick();
	}

	/** 点分类行，在筛选弹窗里选第 pos 项 */
	private static void pickType(BaseActivity a, int rela, int pos) throws Exception {
		waitFor(() -> ReflectionHelpers.getField(a, "typeList") != null);
		a.findViewById(rela).performClick();
		ListView lv = (ListView) a.popupWindow.getContentView().findViewById(R.id.screen_item_listView);
		lv.performItemClick(null, pos, pos);
	}

	/** 加图：加号 → 相册 → 选回一张图片 */
	private static void addPhoto(BaseActivity a) throws Exception {
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		a.addimgView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/** 按住说话再松开；录音机是替身，不写文件，就在代码读取的位置放一个 */
	private static void record(Activity a, int btn) throws Exception {
		View b = a.findViewById(btn);
		long t = SystemClock.uptimeMillis();
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		String path = ReflectionHelpers.getField(b, "path");
		File f = new File(Configs.AUDIO_FILE_PATH, path.substring(path.lastIndexOf('/') + 1));
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write("#!AMR\n".getBytes("UTF-8"));
		out.close();
	}

	/** 图片/媒体域名能取回这个文件 */
	private boolean uploaded(Object key) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "/" + key).openConnection();
		return c.getResponseCode() == 200;
	}

	private Map<String, Object> demand(String title) {
		synchronized (server.store) {
			return server.store.find("demand", "title", title);
		}
	}

	@Test
	public void photographyNeedWithPhotoAndVoiceIsPublished() throws Exception {
		loginAs("13800000001");
		Intent it = new Intent(ctx, PhotographyNeedsReleaseActivity.class).putExtra("type", "1");
		PhotographyNeedsReleaseActivity a = Robolectric.buildActivity(PhotographyNeedsReleaseActivity.class, it).setup().get();
		type(a, R.id.photography_needs_release_activity_title, "草坪婚礼跟拍");
		pickTime(a, R.id.photography_needs_release_activity_start_time_rela, 9);
		pickTime(a, R.id.photography_needs_release_activity_end_time_rela, 18);
		pickType(a, R.id.photography_needs_release_activity_type_rela, 1);
		type(a, R.id.photography_needs_release_activity_ys, "5000");
		type(a, R.id.photography_needs_release_activity_phone, "13800000001");
		type(a, R.id.photography_needs_release_activity_location, "北京市朝阳区");
		type(a, R.id.photography_needs_release_activity_xq, "全天跟拍");
		addPhoto(a);
		record(a, R.id.photography_needs_release_activity_record_btn);
		waitFor(() -> !a.token.isEmpty());
		a.findViewById(R.id.head_right).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.fb_success), toast());
		Map<String, Object> d = demand("草坪婚礼跟拍");
		assertEquals("6", d.get("foreign_type"));
		assertEquals("160102", d.get("type_ids"));
		assertEquals(NEXT_YEAR + "-5-20 9:0", d.get("start_time"));
		List<?> pics = (List<?>) d.get("pics"), files = (List<?>) d.get("files");
		assertEquals(1, pics.size());
		assertEquals(1, files.size());
		waitFor(() -> uploaded(pics.get(0)) && uploaded(files.get(0)));
	}
}

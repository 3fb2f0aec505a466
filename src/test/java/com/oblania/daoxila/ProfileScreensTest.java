/*
 * Drives the profile, address, child-account and settings screens through Robolectric against the
 * fake back end `server` inherited from AppTest, and checks both what the UI shows and what rows
 * the fake store holds afterwards. Most tests log in as user 13800000001, build a screen, click
 * and type on it, then copy a child screen's result back into its parent with receiveResult. That
 * copy is needed because Robolectric only records a started activity rather than running it. The
 * helpers assert which screen a click launches and return it for the next step, so one flow can
 * walk several screens.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblania.daoxila.activity.AboutActivity;
import com.oblania.daoxila.activity.AddAddrActivity;
import com.oblania.daoxila.activity.AddChildAccountActivity;
import com.oblania.daoxila.activity.AddrMangerActivity;
import com.oblania.daoxila.activity.ChangeAddrActivity;
import com.oblania.daoxila.activity.ChildAccountInfoActivity;
import com.oblania.daoxila.activity.ChildAccountMangerActivity;
import com.oblania.daoxila.activity.CutPicActivity;
import com.oblania.daoxila.activity.EditChildAccountActivity;
import com.oblania.daoxila.activity.EditNickActivity;
import com.oblania.daoxila.activity.EditPersonInfoActivity;
import com.oblania.daoxila.activity.FeedbackActivity;
import com.oblania.daoxila.activity.ForgetPwdActivity;
import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.activity.PhoneVerifyActivity;
import com.oblania.daoxila.activity.SetActivity;
import com.oblania.daoxila.activity.SexChangeActivity;
import com.oblania.daoxila.activity.SqChooseActivity;
import com.oblania.daoxila.bean.AddressBean;
import com.oblania.daoxila.bean.ChildAccountBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 个人资料、收货地址、子账号、设置：经真实界面对后台替身 */
public class ProfileScreensTest extends AppTest {

	/** 点击后应当启动 cls(带请求码)，返回该请求 */
	private static ShadowActivity.IntentForResult startsForResult(Activity a, int id, Class<?> cls, int requestCode) {
		// Each call to getNextStartedActivityForResult consumes one recorded start, so the
		// assertions below apply only to the start this click queued.
		a.findViewById(id).performClick();
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		// The request code is checked as well as the target, because the caller's onActivityResult
		// is matched on it when receiveResult delivers the reply.
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	/**
	 * Plain-start counterpart of startsForResult: it checks only the target class, by comparing
	 * the component's class name.
	 */
	private static Intent starts(Activity a, int id, Class<?> cls) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Returns the fake store's user row whose user_id matches; childAccountIsDeleted relies on a
	 * removed row coming back as null.
	 */
	private Map<String, Object> user(String id) {
		return server.store.find("user", "user_id", id);
	}

	/** 在弹出的列表里点名为 name 的一项 */
	private static void pick(SqChooseActivity s, int id, String name) {
		s.findViewById(id).performClick();
		ListView list = (ListView) s.popupWindow.getContentView().findViewById(R.id.screen_item_listView);
		// Scans the adapter's GoodsTypeBean items for an exact name match; only the first match is
		// clicked.
		for (int i = 0; i < list.getCount(); i++) {
			if (((GoodsTypeBean) list.getItemAtPosition(i)).name.equals(name)) {
				// Clicks with a row view built by the adapter, using position i for both position
				// and id, so the activity's item listener runs as if the row were tapped.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// A name missing from the list fails the test with that name instead of leaving the popup
		// untouched.
		throw new AssertionError(name);
	}

	@Test
	public void avatarFromGalleryIsUploadedToQiniuAndSaved() throws Exception {
		loginAs("13800000001");
		EditPersonInfoActivity a = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		// Waits for the activity's token field to become non-empty after setup, before the
		// pick-and-crop flow starts.
		waitFor(() -> a.token.length() > 0);
		// Writes an 8x8 red PNG into the app's files dir to serve as the image chosen from the
		// gallery.
		File png = new File(a.getFilesDir(), "head.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Storage is reported as mounted before the avatar row is tapped, so the avatar flow sees
		// mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(R.id.edit_person_info_activity_avater_rela).performClick();
		// The latest dialog is the photo-source chooser; tapping album must start an ACTION_PICK
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		ShadowActivity.IntentForResult pickIntent = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pickIntent.intent.getAction());
		// Delivers the PNG back as a file Uri, as if the gallery had returned it.
		shadowOf(a).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// 选中的图片先进剪切界面，确定后上传剪好的圆形头像
		ShadowActivity.IntentForResult cut = shadowOf(a).getNextStartedActivityForResult();
		// The crop screen is launched for result with request code 1005, and its confirm result is
		// then handed back to the profile screen.
		assertEquals(CutPicActivity.class.getName(), cut.intent.getComponent().getClassName());
		assertEquals(1005, cut.requestCode);
		CutPicActivity c = open(CutPicActivity.class, cut.intent);
		c.findViewById(R.id.head_right).performClick();
		// The toast is reset here so that the wait below matches only a toast raised after the
		// crop result arrives.
		ShadowToast.reset();
		shadowOf(a).receiveResult(cut.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitFor(() -> a.getString(R.string.change_success).equals(toast()));
		// The stored header_url is the user id prefixed to the file name, so user 1 gets
		// "1headImg.png". The bytes served at that path must equal the cropped file written under
		// Configs.FILE_PATH.
		assertEquals("1headImg.png", user("1").get("header_url"));
		try (InputStream served = new URL(server.base() + "/1headImg.png").openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(Configs.FILE_PATH, "headImg.png").toPath()), readAll(served));
		}
	}

	/**
	 * Copies the stream one byte at a time until read returns -1, which is enough for a small
	 * image.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	@Test
	public void birthdayPickedIsSaved() throws Exception {
		loginAs("13800000001");
		EditPersonInfoActivity a = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		// Opens the date popup and confirms without moving the wheels, so whatever date is
		// preselected gets saved. That is why only the yyyy-MM-dd shape is asserted.
		a.findViewById(R.id.edit_person_info_activity_bir_rela).performClick();
		ShadowToast.reset();
		a.popupWindow.getContentView().findViewById(R.id.sure_time_btn).performClick();
		waitFor(() -> a.getString(R.string.change_success).equals(toast()));
		String birthday = text(a, R.id.edit_person_info_activity_bir);
		assertTrue(birthday.matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals(birthday, user("1").get("birthday"));
	}

	@Test
	public void nicknameChangedShowsOnProfileAndIsServed() throws Exception {
		loginAs("13800000001");
		EditPersonInfoActivity p = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		// The nick row must start EditNickActivity with request 100; 200 is the result code these
		// screens use for success.
		ShadowActivity.IntentForResult open = startsForResult(p, R.id.edit_person_info_activity_nick, EditNickActivity.class, 100);
		EditNickActivity n = open(EditNickActivity.class, open.intent);
		type(n, R.id.edit_nick_activity_nick, "小张");
		clickFor(n, R.id.head_right, n.getString(R.string.change_success));
		assertEquals(200, shadowOf(n).getResultCode());
		// Passes the edit screen's result intent back to the profile screen, which then shows the
		// new name.
		shadowOf(p).receiveResult(open.intent, 200, shadowOf(n).getResultIntent());
		assertEquals("小张", text(p, R.id.edit_person_info_activity_name));
		assertEquals("小张", user("1").get("user_name"));
		// Opening the Mine tab on a fresh MainActivity checks that the new nickname is also loaded
		// there. The fragment view may not exist yet, hence the null check inside the wait.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_activity_mine)).setChecked(true);
		waitFor(() -> {
			TextView name = (TextView) main.findViewById(R.id.mine_fragment_userName);
			return name != null && "小张".equals(name.getText().toString());
		});
	}

	@Test
	public void passwordAndPhoneRowsOpenTheirScreens() throws Exception {
		loginAs("13800000001");
		EditPersonInfoActivity p = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		// The password row reuses ForgetPwdActivity, and the title shows it opened in
		// change-password form.
		ForgetPwdActivity f = open(ForgetPwdActivity.class, starts(p, R.id.edit_person_info_activity_pwd, ForgetPwdActivity.class));
		assertEquals("修改密码", text(f, R.id.head_title));
		starts(p, R.id.edit_person_info_activity_phone, PhoneVerifyActivity.class);
	}

	@Test
	public void sexChangedIsStoredAndShown() throws Exception {
		loginAs("13800000001");
		// The seeded user starts as 男. Choosing woman must be saved as "2" both in the device copy
		// read by UserInfoUtil and in the server row.
		EditPersonInfoActivity p = Robolectric.buildActivity(EditPersonInfoActivity.class).setup().get();
		assertEquals("男", text(p, R.id.edit_person_info_activity_sexS));
		ShadowActivity.IntentForResult open = startsForResult(p, R.id.edit_person_info_activity_sex, SexChangeActivity.class, 150);
		SexChangeActivity s = open(SexChangeActivity.class, open.intent);
		s.findViewById(R.id.sex_change_activity_woman).performClick();
		clickFor(s, R.id.head_right, s.getString(R.string.change_success));
		// Result code 200 is passed directly with the sex screen's result intent, and the label
		// then switches to 女.
		shadowOf(p).receiveResult(open.intent, 200, shadowOf(s).getResultIntent());
		assertEquals("女", text(p, R.id.edit_person_info_activity_sexS));
		assertEquals("2", UserInfoUtil.getUserInfo(ctx).sex);
		assertEquals("2", user("1").get("sex"));
	}

	@Test
	public void areaIsPickedFromProvinceCityAndDistrict() throws Exception {
		SqChooseActivity s = Robolectric.buildActivity(SqChooseActivity.class).setup().get();
		// Picking a province resets the city to that province's first entry, so 广东省 shows 广州市.
		// Picking 深圳市 then resets the district to 福田区.
		pick(s, R.id.sq_choose_activity_text1, "广东省");
		assertEquals("广州市", text(s, R.id.sq_choose_activity_text2));
		pick(s, R.id.sq_choose_activity_text2, "深圳市");
		assertEquals("福田区", text(s, R.id.sq_choose_activity_text3));
		pick(s, R.id.sq_choose_activity_text3, "南山区");
		s.findViewById(R.id.head_right).performClick();
		// On confirm, the three names are joined with single spaces into the addr_pro extra of a
		// 200 result.
		assertEquals(200, shadowOf(s).getResultCode());
		assertEquals("广东省 深圳市 南山区", shadowOf(s).getResultIntent().getStringExtra("addr_pro"));
		// 改选省份后，市和区都回到新省份的第一项
		pick(s, R.id.sq_choose_activity_text1, "北京市");
		// After the province is re-picked, city and district fall back to the new province's first
		// entries: 北京市 gives 北京市 东城区.
		s.findViewById(R.id.head_right).performClick();
		assertEquals("北京市 北京市 东城区", shadowOf(s).getResultIntent().getStringExtra("addr_pro"));
	}

	@Test
	public void addedAddressShowsInListAsTheNewDefault() throws Exception {
		loginAs("13800000001");
		ActivityController<AddrMangerActivity> list = Robolectric.buildActivity(AddrMangerActivity.class).setup();
		AddrMangerActivity m = list.get();
		ListView listView = (ListView) m.findViewById(R.id.addr_manger_activity_listView);
		// The seeded user has exactly one address before the new one is added.
		waitFor(() -> listView.getCount() == 1);
		AddAddrActivity add = open(AddAddrActivity.class, starts(m, R.id.head_right, AddAddrActivity.class));
		type(add, R.id.change_addr_activity_name, "王五");
		type(add, R.id.change_addr_activity_phone, "13700000000");
		type(add, R.id.change_addr_activity_yzbm, "518000");
		type(add, R.id.change_addr_activity_addr, "科技园1号");
		ShadowActivity.IntentForResult area = startsForResult(add, R.id.change_addr_activity_sq, SqChooseActivity.class, 100);
		// Delivers the area as SqChooseActivity's 200 result instead of driving that screen again.
		shadowOf(add).receiveResult(area.intent, 200, new Intent().putExtra("addr_pro", "广东省 深圳市 南山区"));
		((CheckBox) add.findViewById(R.id.change_addr_activity_check)).setChecked(true);
		// 连点两下提交，只添加一条
		View submit = add.findViewById(R.id.add_addr_activity_submit);
		// Two taps on submit must still add one address, so the list grows from 1 to 2 rather than
		// 3.
		tap(submit);
		tap(submit);
		waitFor(() -> "添加成功".equals(toast()));
		assertTrue(add.isFinishing());
		// Pausing and resuming the list screen makes it reload, and the new address then appears.
		list.pause().resume();
		waitFor(() -> listView.getCount() == 2);
		AddressBean added = (AddressBean) listView.getItemAtPosition(1);
		assertEquals("王五", added.user_name);
		assertEquals("广东省 深圳市 南山区", added.address_pro);
		// The new address is placed at position 1 and marked default "1". The old address at
		// position 0 is now "0", so only one default remains.
		assertEquals("1", added.is_default);
		assertEquals("0", ((AddressBean) listView.getItemAtPosition(0)).is_default);
	}

	@Test
	public void addressIsPickedForAnOrder() throws Exception {
		loginAs("13800000001");
		// With type "1", tapping a row returns that address to the caller instead of editing it.
		// Seeded address 51 comes back as the "bean" extra with code 200.
		AddrMangerActivity m = open(AddrMangerActivity.class, new Intent().putExtra("type", "1"));
		ListView listView = (ListView) m.findViewById(R.id.addr_manger_activity_listView);
		waitFor(() -> listView.getCount() == 1);
		listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
		assertEquals(200, shadowOf(m).getResultCode());
		assertEquals("51", ((AddressBean) shadowOf(m).getResultIntent().getSerializableExtra("bean")).id);
	}

	/** 地址列表里第一行的编辑按钮打开的修改页 */
	private ChangeAddrActivity editFirstAddress() throws Exception {
		// Builds the address list and taps the edit button inside row 0's adapter view; that tap
		// must start ChangeAddrActivity.
		AddrMangerActivity m = Robolectric.buildActivity(AddrMangerActivity.class).setup().get();
		ListView listView = (ListView) m.findViewById(R.id.addr_manger_activity_listView);
		waitFor(() -> listView.getCount() == 1);
		listView.getAdapter().getView(0, null, listView).findViewById(R.id.addr_manger_list_item_edit).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(ChangeAddrActivity.class.getName(), next.getComponent().getClassName());
		return open(ChangeAddrActivity.class, next);
	}

	@Test
	public void addressIsEdited() throws Exception {
		loginAs("13800000001");
		ChangeAddrActivity c = editFirstAddress();
		// The edit form opens prefilled with seeded address 51, whose street is 建国路88号.
		assertEquals("建国路88号", text(c, R.id.change_addr_activity_addr));
		type(c, R.id.change_addr_activity_addr, "建国路99号");
		((CheckBox) c.findViewById(R.id.change_addr_activity_check)).setChecked(false);
		clickFor(c, R.id.change_addr_activity_save, "修改成功");
		Map<String, Object> row = server.store.find("address", "id", "51");
		assertEquals("建国路99号", row.get("address"));
		assertEquals("0", row.get("is_default"));
		// The unedited zip code 100022 must still be in the row after saving, alongside the
		// changed street and cleared default.
		assertEquals("100022", row.get("zip_code"));
	}

	@Test
	public void addressIsDeleted() throws Exception {
		loginAs("13800000001");
		ChangeAddrActivity c = editFirstAddress();
		clickFor(c, R.id.change_addr_activity_delete, "删除成功");
		assertNull(server.store.find("address", "id", "51"));
	}

	@Test
	public void childAccountAddedShowsInList() throws Exception {
		loginAs("13800000001");
		// 先进“我的”，它会用服务器返回的资料刷新已存的用户
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Visiting Mine first refreshes the stored user from the server, and the wait for 张三
		// confirms the refresh is done. The child-account add below runs after it.
		main.findViewById(R.id.main_activity_mine).performClick();
		ShadowLooper.idleMainLooper();
		waitFor(() -> "张三".equals(text(main, R.id.mine_fragment_userName)));
		ChildAccountMangerActivity m = Robolectric.buildActivity(ChildAccountMangerActivity.class).setup().get();
		ListView listView = (ListView) m.findViewById(R.id.child_account_manger_activity_listView);
		waitFor(() -> listView.getCount() == 1);
		// The add screen is started with request 200, and its result is passed back so the list
		// shows the new child.
		ShadowActivity.IntentForResult open = startsForResult(m, R.id.head_right, AddChildAccountActivity.class, 200);
		AddChildAccountActivity add = open(AddChildAccountActivity.class, open.intent);
		type(add, R.id.add_child_account_activity_acc, "nanny");
		type(add, R.id.add_child_account_activity_nick, "阿姨");
		type(add, R.id.add_child_account_activity_pwd, "111111");
		add.findViewById(R.id.add_child_account_activity_btn).performClick();
		waitFor(add::isFinishing);
		shadowOf(m).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(2, listView.getCount());
		// A child's account is stored as the parent's phone, a colon and the typed name, so
		// "nanny" becomes "13800000001:nanny".
		assertEquals("13800000001:nanny", ((ChildAccountBean) listView.getItemAtPosition(1)).account);
		Map<String, Object> child = server.store.find("user", "account", "13800000001:nanny");
		assertEquals("1", child.get("parent_id"));
		// The child is linked to parent user 1, and its password is stored as the MD5 of the typed
		// text.
		assertEquals(EncryptUtil.md5("111111"), child.get("password"));
	}

	/** 子账号列表 → 详情 → 编辑页 */
	private static class ChildScreens {
		/**
		 * Holds the list, info and edit screens together with the two for-result requests. Tests
		 * can then pass results back up the chain in order: edit to info, then info to list.
		 */
		ChildAccountMangerActivity list;
		ListView listView;
		ChildAccountInfoActivity info;
		ShadowActivity.IntentForResult openInfo, openEdit;
		EditChildAccountActivity edit;
	}

	/**
	 * Walks from the list (one seeded child, account 13800000001:baby) to its info screen and then
	 * its edit screen; both hops use request code 210.
	 */
	private ChildScreens openChildEdit() throws Exception {
		ChildScreens c = new ChildScreens();
		c.list = Robolectric.buildActivity(ChildAccountMangerActivity.class).setup().get();
		c.listView = (ListView) c.list.findViewById(R.id.child_account_manger_activity_listView);
		waitFor(() -> c.listView.getCount() == 1);
		c.listView.performItemClick(c.listView.getAdapter().getView(0, null, c.listView), 0, 0);
		c.openInfo = shadowOf(c.list).getNextStartedActivityForResult();
		assertEquals(210, c.openInfo.requestCode);
		c.info = open(ChildAccountInfoActivity.class, c.openInfo.intent);
		assertEquals("13800000001:baby", text(c.info, R.id.add_child_account_activity_acc));
		c.openEdit = startsForResult(c.info, R.id.head_right, EditChildAccountActivity.class, 210);
		c.edit = open(EditChildAccountActivity.class, c.openEdit.intent);
		return c;
	}

	@Test
	public void childAccountEditedShowsInList() throws Exception {
		loginAs("13800000001");
		ChildScreens c = openChildEdit();
		type(c.edit, R.id.add_child_account_activity_nick, "宝宝");
		type(c.edit, R.id.add_child_account_activity_pwd, "222222");
		clickFor(c.edit, R.id.edit_child_account_activity_save, c.edit.getString(R.string.change_success));
		// Once the edit screen's result reaches it, the info screen finishes itself, and its own
		// result is then passed to the list.
		shadowOf(c.info).receiveResult(c.openEdit.intent, shadowOf(c.edit).getResultCode(), null);
		assertTrue(c.info.isFinishing());
		shadowOf(c.list).receiveResult(c.openInfo.intent, shadowOf(c.info).getResultCode(), null);
		// The list reloads after the info result, and row 0 shows the new nickname; the new
		// password is stored as MD5 on user 21.
		waitFor(() -> "宝宝".equals(((ChildAccountBean) c.listView.getItemAtPosition(0)).user_name));
		assertEquals(EncryptUtil.md5("222222"), user("21").get("password"));
	}

	@Test
	public void childAccountIsDeleted() throws Exception {
		loginAs("13800000001");
		ChildScreens c = openChildEdit();
		clickFor(c.edit, R.id.edit_child_account_activity_delete, c.edit.getString(R.string.del_success));
		// Delete ends the edit screen with result code 250 instead of the 200 used for a save, and
		// user 21's row is removed.
		assertEquals(250, shadowOf(c.edit).getResultCode());
		assertNull(user("21"));
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		loginAs("13800000001");
		SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
		starts(s, R.id.set_activity_change_addr, AddrMangerActivity.class);
		starts(s, R.id.set_activity_child_manger, ChildAccountMangerActivity.class);
		starts(s, R.id.set_activity_feedback, FeedbackActivity.class);
		AboutActivity about = open(AboutActivity.class, starts(s, R.id.set_activity_about, AboutActivity.class));
		assertEquals("关于我们", text(about, R.id.head_title));
		// The phone row starts ACTION_DIAL with tel:123456 rather than placing a call.
		s.findViewById(R.id.set_activity_phone).performClick();
		Intent dial = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:123456", dial.getDataString());
	}

	@Test
	public void pushToggleIsSavedOnServerAndDevice() throws Exception {
		loginAs("13800000001");
		SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
		CheckBox push = (CheckBox) s.findViewById(R.id.set_activity_check);
		// Push starts enabled. One click disables it, setting the device flag read by getSerTag to
		// false and the server's is_notice to "0".
		assertTrue(push.isChecked());
		ShadowToast.reset();
		push.performClick();
		waitFor(() -> s.getString(R.string.set_success).equals(toast()));
		assertFalse(UserInfoUtil.getSerTag(ctx));
		assertEquals("0", user("1").get("is_notice"));
	}

	@Test
	public void cacheIsCleared() throws Exception {
		SetActivity s = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The cache lives under external storage at Android/data/<package>/gamecache/image. A
		// nested file must be deleted while the directory itself remains, empty.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + s.getPackageName() + "/gamecache/image");
		File cached = new File(dir, "a/b.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		clickFor(s, R.id.set_activity_clean, s.getString(R.string.clean_success));
		assertFalse(cached.exists());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		loginAs("13800000001");
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(f, R.id.feedback_activity_edit, "希望多些酒店");
		clickFor(f, R.id.feedback_activity_submit, f.getString(R.string.up_success));
		assertTrue(f.isFinishing());
		// The first feedback row records the sender's user_id 1 and the typed text.
		Map<String, Object> row = server.store.all("feedback").get(0);
		assertEquals("1", row.get("user_id"));
		assertEquals("希望多些酒店", row.get("content"));
	}

	@Test
	public void addressFormChecks() throws Exception {
		loginAs("13800000001");
		AddAddrActivity a = Robolectric.buildActivity(AddAddrActivity.class).setup().get();
		// The add form validates in a fixed order: name, empty phone, area, street, then phone
		// format, and each click shows only the first failure. The area is typed directly into its
		// field here.
		clickFor(a, R.id.add_addr_activity_submit, "收货人姓名不能为空");
		type(a, R.id.change_addr_activity_name, "王五");
		clickFor(a, R.id.add_addr_activity_submit, "收货人手机号码不能为空");
		type(a, R.id.change_addr_activity_phone, "1370000");
		clickFor(a, R.id.add_addr_activity_submit, "所在地区不能为空");
		type(a, R.id.change_addr_activity_sq, "北京市 北京市 东城区");
		clickFor(a, R.id.add_addr_activity_submit, "详细地址不能为空");
		type(a, R.id.change_addr_activity_addr, "东四1号");
		// The 7-digit 1370000 passes the empty check but fails the format check.
		clickFor(a, R.id.add_addr_activity_submit, "手机号码格式不正确");
		ChangeAddrActivity c = editFirstAddress();
		type(c, R.id.change_addr_activity_phone, "");
		clickFor(c, R.id.change_addr_activity_save, "收货人手机号码不能为空");
		// 23800000001 has eleven digits yet is still rejected, so the format check is about more
		// than length.
		type(c, R.id.change_addr_activity_phone, "23800000001");
		clickFor(c, R.id.change_addr_activity_save, "手机号码格式不正确");
		// None of the rejected submits reached the server: only the seeded address exists.
		assertEquals(1, server.store.all("address").size());
	}

	@Test
	public void childAccountFormChecks() throws Exception {
		loginAs("13800000001");
		AddChildAccountActivity a = Robolectric.buildActivity(AddChildAccountActivity.class).setup().get();
		// The add form checks account, then nickname, then password.
		clickFor(a, R.id.add_child_account_activity_btn, a.getString(R.string.account_null));
		type(a, R.id.add_child_account_activity_acc, "nanny");
		clickFor(a, R.id.add_child_account_activity_btn, a.getString(R.string.nick_null1));
		type(a, R.id.add_child_account_activity_nick, "阿姨");
		clickFor(a, R.id.add_child_account_activity_btn, a.getString(R.string.pwd_null));
		ChildScreens c = openChildEdit();
		type(c.edit, R.id.add_child_account_activity_nick, "");
		// The edit form checks the nickname first and then the password, and a rejected save
		// leaves user 21's account unchanged.
		clickFor(c.edit, R.id.edit_child_account_activity_save, a.getString(R.string.nick_null1));
		type(c.edit, R.id.add_child_account_activity_nick, "宝宝");
		type(c.edit, R.id.add_child_account_activity_pwd, "");
		clickFor(c.edit, R.id.edit_child_account_activity_save, a.getString(R.string.pwd_null));
		assertEquals("13800000001:baby", user("21").get("account"));
	}

	@Test
	public void emptyTextAndMissingChoiceChecks() throws Exception {
		loginAs("13800000001");
		EditNickActivity n = Robolectric.buildActivity(EditNickActivity.class).setup().get();
		clickFor(n, R.id.head_right, n.getString(R.string.nick_null));
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		clickFor(f, R.id.feedback_activity_submit, f.getString(R.string.feedback_null));
		SqChooseActivity s = Robolectric.buildActivity(SqChooseActivity.class).setup().get();
		// Tapping the district before any province or city is chosen shows 无可选地区 instead of a
		// list.
		clickFor(s, R.id.sq_choose_activity_text3, "无可选地区");
		// The empty nickname and empty feedback wrote nothing: the name is still 张三 and there are
		// no feedback rows.
		assertEquals("张三", user("1").get("user_name"));
		assertTrue(server.store.all("feedback").isEmpty());
	}
}

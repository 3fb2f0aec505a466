/*
 * Robolectric tests that drive the account screens through their real views against the test
 * backend in server: login, registration, password reset and change, phone verification, logout
 * and social login. They use helpers inherited from AppTest for opening screens, typing, clicking
 * and waiting. Checks cover the next screen's intent, result codes, the locally stored user, and
 * rows in the backend's store such as hashed passwords. Several tests also confirm that invalid
 * input or a server refusal leaves the stored password unchanged.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblania.daoxila.activity.ChangePwdActivity;
import com.oblania.daoxila.activity.ChangePwdThreeActivity;
import com.oblania.daoxila.activity.ChangePwdTwoActivity;
import com.oblania.daoxila.activity.ForgetPwdActivity;
import com.oblania.daoxila.activity.LoginActivity;
import com.oblania.daoxila.activity.MainActivity;
import com.oblania.daoxila.activity.PhoneVerifyActivity;
import com.oblania.daoxila.activity.RegisterActivity;
import com.oblania.daoxila.activity.RegisterSubmitActivity;
import com.oblania.daoxila.activity.SetActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.support.AppTest;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/** 登录、注册、找回/修改密码、手机校验：经真实界面对后台替身 */
public class AccountScreensTest extends AppTest {

	/**
	 * Clicks the view and asserts the next started activity is the expected class, returning its
	 * intent so the caller can open that screen with the same extras.
	 */
	private static Intent starts(Activity a, int id, Class<?> cls) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private LoginActivity login(String type) {
		// The type extra selects the login screen's mode; these tests use login, and the settings
		// screen passes logout.
		return open(LoginActivity.class, new Intent().putExtra("type", type));
	}

	/** 点获取验证码：提示已发送，按钮倒计时，返回替身发给该号的验证码 */
	private String sendCode(Activity a, int buttonId, String mobile) throws Exception {
		clickFor(a, buttonId, a.getString(R.string.send_msg));
		assertFalse(a.findViewById(buttonId).isEnabled());
		assertTrue(text(a, buttonId).endsWith("秒后重新获取"));
		// The code comes from the backend's record for that number, so each test types exactly the
		// code issued to it.
		return server.smsCode(mobile);
	}

	private Map<String, Object> account(String mobile) {
		// User rows are looked up by the account column, which holds the mobile number.
		return server.store.find("user", "account", mobile);
	}

	@Test
	public void registeredUserIsSignedInAndCanLogInAgain() throws Exception {
		// Registration starts from the login screen's register link, and each next screen is
		// opened from the intent the previous one fired.
		RegisterActivity r = open(RegisterActivity.class, starts(login("login"), R.id.text_register, RegisterActivity.class));
		type(r, R.id.et_nickName, "13912345678");
		RegisterSubmitActivity s = open(RegisterSubmitActivity.class, starts(r, R.id.head_right, RegisterSubmitActivity.class));
		Intent agreement = starts(s, R.id.text_register, WebActivity.class);
		// Only the path suffix is compared, so the check does not depend on the host.
		assertTrue(agreement.getStringExtra("url").endsWith("/w/hotel/client/page/UserAgree.html"));
		type(s, R.id.code_text, sendCode(s, R.id.tv_send_code, "13912345678"));
		type(s, R.id.et_pws, "abc123");
		type(s, R.id.et_confirmed_pws, "abc123");
		s.findViewById(R.id.btn_submit).performClick();
		// Submission is asynchronous; the screen finishing means the server's answer has been
		// handled.
		waitFor(s::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// The backend stores the MD5 of the password, so hashes are compared.
		assertEquals(EncryptUtil.md5("abc123"), account("13912345678").get("password"));
		// The new account's id is also saved locally as the signed-in user.
		assertEquals(account("13912345678").get("user_id"), UserInfoUtil.getUserInfo(ctx).user_id);
		// 登录页带出刚注册的手机号和密码，登录成功
		LoginActivity l = login("login");
		assertEquals("13912345678", text(l, R.id.et_phone));
		l.findViewById(R.id.btn_login).performClick();
		waitFor(l::isFinishing);
		// 100 is the result code every login test here expects on success.
		assertEquals(100, shadowOf(l).getResultCode());
	}

	@Test
	public void phoneLoginStoresUserSetsPushAliasAndConnectsIm() throws Exception {
		LoginActivity l = login("login");
		type(l, R.id.et_phone, "13800000001");
		type(l, R.id.et_password, "123456");
		// Waiting for the IM connection message ensures the asynchronous login chain has run
		// before the state is checked.
		clickFor(l, R.id.btn_login, "IM连接成功");
		assertTrue(l.isFinishing());
		assertEquals(100, shadowOf(l).getResultCode());
		UserBean stored = UserInfoUtil.getUserInfo(ctx);
		assertEquals("1", stored.user_id);
		assertEquals("13800000001", stored.mobile);
		assertTrue(UserInfoUtil.getSerTag(ctx));
		// Alias and tags are read back by reflection from JPushInterface's static fields; both
		// must equal the user id.
		assertEquals("1", ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
		assertEquals(Collections.singleton("1"), ReflectionHelpers.getStaticField(JPushInterface.class, "tags"));
		// The IM client's current user, also read by reflection, must carry the same id.
		UserInfo im = ReflectionHelpers.getField(RongIM.getInstance(), "currentUserInfo");
		assertEquals("1", im.getUserId());
	}

	@Test
	public void weiboLoginCreatesTheAccountWithItsAvatar() throws Exception {
		// Properties are set before the click and cleared in finally so a failing assertion cannot
		// leak them into other tests.
		System.setProperty("daoxila.umeng.uid", "wb-42");
		System.setProperty("daoxila.umeng.name", "微博用户");
		System.setProperty("daoxila.umeng.icon", "http://tp.example/42.png");
		try {
			LoginActivity l = login("login");
			l.findViewById(R.id.select_login_register_weibo).performClick();
			waitFor(l::isFinishing);
			assertEquals(100, shadowOf(l).getResultCode());
			// The row found by the social id column holds the name and avatar from the properties,
			// so a new account was created from them.
			Map<String, Object> u = server.store.find("user", "user_id_sina", "wb-42");
			assertEquals("微博用户", u.get("user_name"));
			assertEquals("http://tp.example/42.png", u.get("header_url"));
			assertEquals(u.get("user_id"), UserInfoUtil.getUserInfo(ctx).user_id);
		} finally {
			System.clearProperty("daoxila.umeng.uid");
			System.clearProperty("daoxila.umeng.name");
			System.clearProperty("daoxila.umeng.icon");
		}
	}

	@Test
	public void logoutClearsTheUserAndLoginReturnsToMain() throws Exception {
		loginAs("13800000001");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		Intent next = starts(set, R.id.set_activity_logout, LoginActivity.class);
		// Logout passes type logout and clears the stored user id to an empty string before the
		// login screen even opens.
		assertEquals("logout", next.getStringExtra("type"));
		assertEquals("", UserInfoUtil.getUserInfo(ctx).user_id);
		LoginActivity l = open(LoginActivity.class, next);
		// Unlike the path after registration, the phone field starts empty here.
		assertEquals("", text(l, R.id.et_phone));
		type(l, R.id.et_phone, "13800000002");
		type(l, R.id.et_password, "123456");
		l.findViewById(R.id.btn_login).performClick();
		waitFor(l::isFinishing);
		// After logging out, a successful login starts MainActivity instead of only returning a
		// result.
		assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", UserInfoUtil.getUserInfo(ctx).user_id);
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneWorks() throws Exception {
		LoginActivity l = login("login");
		// The login screen l stays alive so the new password can be tried on it afterwards.
		ForgetPwdActivity f = open(ForgetPwdActivity.class, starts(l, R.id.login_activity_forget_pwd, ForgetPwdActivity.class));
		assertEquals("忘记密码", text(f, R.id.head_title));
		type(f, R.id.forget_pwd_activity_phone, "13800000001");
		type(f, R.id.forget_pwd_activity_code, sendCode(f, R.id.forget_pwd_activity_code_btn, "13800000001"));
		type(f, R.id.forget_pwd_activity_pwd, "654321");
		type(f, R.id.forget_pwd_activity_re_pwd, "654321");
		clickFor(f, R.id.forget_pwd_activity_submit, f.getString(R.string.change_success));
		assertTrue(f.isFinishing());
		// Back on the original login screen, the old password is refused first, then the new one
		// succeeds.
		type(l, R.id.et_phone, "13800000001");
		type(l, R.id.et_password, "123456");
		clickFor(l, R.id.btn_login, "密码错误");
		type(l, R.id.et_password, "654321");
		l.findViewById(R.id.btn_login).performClick();
		waitFor(l::isFinishing);
		assertEquals(100, shadowOf(l).getResultCode());
	}

	@Test
	public void phoneIsVerifiedWithItsSmsCode() throws Exception {
		loginAs("13800000001");
		PhoneVerifyActivity p = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
		type(p, R.id.phone_verify_activity_phone, "13800000099");
		// The code is sent to the new number, not to the signed-in account's number.
		String code = sendCode(p, R.id.phone_verify_activity_get_code, "13800000099");
		// 输错一次后再输对，仍能校验
		type(p, R.id.phone_verify_activity_code, code + "0");
		clickFor(p, R.id.phone_verify_activity_submit, "验证码错误");
		type(p, R.id.phone_verify_activity_code, code);
		clickFor(p, R.id.phone_verify_activity_submit, p.getString(R.string.ver_success));
		assertTrue(p.isFinishing());
		// The verified number now belongs to user 1, the signed-in account.
		assertEquals("1", account("13800000099").get("user_id"));
	}

	@Test
	public void changePasswordStepsFollowEachOther() throws Exception {
		// Opened without extras or a login; only the step-to-step navigation is checked.
		ChangePwdActivity c = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		// The pay-password entry also leads to step two; its intent is checked but not opened.
		starts(c, R.id.change_pwd_activity_pay_pwd, ChangePwdTwoActivity.class);
		ChangePwdTwoActivity two = open(ChangePwdTwoActivity.class,
				starts(c, R.id.change_pwd_activity_login_pwd, ChangePwdTwoActivity.class));
		ChangePwdThreeActivity three = open(ChangePwdThreeActivity.class,
				starts(two, R.id.change_pwd_two_activity_next, ChangePwdThreeActivity.class));
		assertEquals("修改密码", text(three, R.id.head_title));
		// The header's left button finishes the last step.
		three.findViewById(R.id.head_left).performClick();
		assertTrue(three.isFinishing());
	}

	@Test
	public void emptyFieldChecks() throws Exception {
		LoginActivity l = login("login");
		// One field is left missing per click, filled in form order, so each message shows which
		// check comes next.
		clickFor(l, R.id.btn_login, l.getString(R.string.phone_null));
		type(l, R.id.et_phone, "13800000001");
		clickFor(l, R.id.btn_login, l.getString(R.string.pwd_null));
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		clickFor(r, R.id.head_right, l.getString(R.string.phone_null));
		// Opened straight from a phoneNum extra, skipping the first registration step.
		RegisterSubmitActivity s = open(RegisterSubmitActivity.class, new Intent().putExtra("phoneNum", "13912345678"));
		clickFor(s, R.id.btn_submit, l.getString(R.string.code_null));
		type(s, R.id.code_text, "123456");
		clickFor(s, R.id.btn_submit, l.getString(R.string.pwd_null));
		type(s, R.id.et_pws, "abc123");
		clickFor(s, R.id.btn_submit, l.getString(R.string.re_pwd_null));
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// Both the code button and submit check the phone first.
		clickFor(f, R.id.forget_pwd_activity_code_btn, l.getString(R.string.phone_null));
		clickFor(f, R.id.forget_pwd_activity_submit, l.getString(R.string.phone_null));
		type(f, R.id.forget_pwd_activity_phone, "13800000001");
		clickFor(f, R.id.forget_pwd_activity_submit, l.getString(R.string.code_null));
		type(f, R.id.forget_pwd_activity_code, "123456");
		clickFor(f, R.id.forget_pwd_activity_submit, l.getString(R.string.pwd_null));
		type(f, R.id.forget_pwd_activity_pwd, "abc123");
		clickFor(f, R.id.forget_pwd_activity_submit, l.getString(R.string.re_pwd_null));
		PhoneVerifyActivity p = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
		clickFor(p, R.id.phone_verify_activity_get_code, l.getString(R.string.phone_null));
		clickFor(p, R.id.phone_verify_activity_submit, l.getString(R.string.phone_null));
		type(p, R.id.phone_verify_activity_phone, "13800000099");
		clickFor(p, R.id.phone_verify_activity_submit, l.getString(R.string.code_null));
		// No SMS code was issued for either number, so none of the empty-field clicks reached the
		// code request.
		assertNull(server.smsCode("13800000001"));
		assertNull(server.smsCode("13800000099"));
	}

	@Test
	public void formatAndMatchChecks() throws Exception {
		LoginActivity l = login("login");
		// The select_login_register_qq button only shows the az_qq message here.
		clickFor(l, R.id.select_login_register_qq, l.getString(R.string.az_qq));
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits, one short, fail the phone format check.
		type(r, R.id.et_nickName, "1391234567");
		clickFor(r, R.id.head_right, l.getString(R.string.phone_error));
		RegisterSubmitActivity s = open(RegisterSubmitActivity.class, new Intent().putExtra("phoneNum", "13912345678"));
		type(s, R.id.code_text, "123456");
		type(s, R.id.et_pws, "abc123");
		// The confirmation differs from the password by one character.
		type(s, R.id.et_confirmed_pws, "abc124");
		clickFor(s, R.id.btn_submit, l.getString(R.string.re_pwd_error));
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(f, R.id.forget_pwd_activity_phone, "13800000001");
		type(f, R.id.forget_pwd_activity_code, "123456");
		type(f, R.id.forget_pwd_activity_pwd, "abc123");
		type(f, R.id.forget_pwd_activity_re_pwd, "abc12");
		clickFor(f, R.id.forget_pwd_activity_submit, l.getString(R.string.re_pwd_error));
		PhoneVerifyActivity p = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
		// A 10-digit number starting with 2 is refused by both the code button and submit.
		type(p, R.id.phone_verify_activity_phone, "2380000009");
		clickFor(p, R.id.phone_verify_activity_get_code, l.getString(R.string.phone_error));
		type(p, R.id.phone_verify_activity_code, "123456");
		clickFor(p, R.id.phone_verify_activity_submit, l.getString(R.string.phone_error));
		// The seeded account keeps its original password hash.
		assertEquals(EncryptUtil.md5("123456"), account("13800000001").get("password"));
	}

	@Test
	public void serverRefusalsShowItsMessage() throws Exception {
		LoginActivity l = login("login");
		type(l, R.id.et_phone, "13800000009");
		type(l, R.id.et_password, "123456");
		// The server's refusal text is shown as it comes.
		clickFor(l, R.id.btn_login, "该手机号未注册");
		RegisterSubmitActivity s = open(RegisterSubmitActivity.class, new Intent().putExtra("phoneNum", "13800000001"));
		// A real code is sent so the only remaining refusal is the already-registered number.
		type(s, R.id.code_text, sendCode(s, R.id.tv_send_code, "13800000001"));
		type(s, R.id.et_pws, "abc123");
		type(s, R.id.et_confirmed_pws, "abc123");
		clickFor(s, R.id.btn_submit, "该手机号已注册");
		ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(f, R.id.forget_pwd_activity_phone, "13800000001");
		// A wrong code with otherwise valid fields.
		type(f, R.id.forget_pwd_activity_code, "000000");
		type(f, R.id.forget_pwd_activity_pwd, "abc123");
		type(f, R.id.forget_pwd_activity_re_pwd, "abc123");
		clickFor(f, R.id.forget_pwd_activity_submit, "验证码错误");
		// The refused reset left the password hash unchanged.
		assertEquals(EncryptUtil.md5("123456"), account("13800000001").get("password"));
	}
}

/*
 * Drives the account rules of the backend server through the app's own HTTP and JSON helpers:
 * login by mobile and MD5-hashed password, SMS-code requests and registration. Before each test a
 * new BackendServer is started with start(0), and the daoxila.server system property is set to its
 * base. After the test the property is cleared and that server is stopped, so no test sees another
 * test's accounts. The login and register helpers build the form parameters the app sends: type 1
 * requests a code, type 2 registers with that code and type 4 logs in.
 */
package com.oblania.daoxila;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 后台替身的账号规则，经 app 自己的 SyncHttp 与 JsonUtil 调用 */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
	private static final String URL = "http://203.0.113.10:8080/w/business";
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = new BackendServer().start(0);
		System.setProperty("daoxila.server", server.base());
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("daoxila.server");
		server.stop();
	}

	/**
	 * Pairs consecutive arguments as key, value, key, value into Parameters, keeping their order.
	 * The argument count must be even, because an odd count makes kv[i + 1] throw
	 * ArrayIndexOutOfBoundsException on the last key.
	 */
	private static List<Parameter> params(String... kv) {
		List<Parameter> list = new ArrayList<Parameter>();
		for (int i = 0; i < kv.length; i += 2) {
			list.add(new Parameter(kv[i], kv[i + 1]));
		}
		return list;
	}

	private UserBean login(String mobile, String password) throws Exception {
		return JsonUtil.getLoginData(SyncHttp.httpPost(URL, params("type", "4", "login_type", "1", "user_type", "2",
				"mobile", mobile, "password", EncryptUtil.md5(password))));
	}

	/**
	 * Requests a code first and asserts the server accepted that step with "100". It then sends
	 * the code the server issued for this mobile, read through smsCode, so registration can only
	 * succeed when the code step worked.
	 */
	private UserBean register(String mobile, String password) throws Exception {
		BaseBean sent = JsonUtil.getYzCode(SyncHttp.httpPost(URL, params("type", "1", "mobile", mobile,
				"method_type", "1", "user_type", "2")));
		assertEquals("100", sent.code);
		return JsonUtil.getLoginData(SyncHttp.httpPost(URL, params("type", "2", "mobile", mobile,
				"code", server.smsCode(mobile), "user_type", "2", "password", EncryptUtil.md5(password))));
	}

	@Test
	public void loginRefusesWrongPassword() throws Exception {
		UserBean wrong = login("13800000001", "654321");
		assertNotEquals("100", wrong.code);
		// A refused login still parses into a UserBean, and its user_id must be the empty string.
		assertEquals("", wrong.user_id);
		UserBean right = login("13800000001", "123456");
		assertEquals("100", right.code);
		assertEquals("1", right.user_id);
	}

	@Test
	public void registeredPhoneCannotRegisterTwice() throws Exception {
		UserBean first = register("13912345678", "abc123");
		assertEquals("100", first.code);
		assertFalse(first.user_id.isEmpty());
		assertEquals(first.user_id, login("13912345678", "abc123").user_id);

		UserBean again = register("13912345678", "other");
		assertNotEquals("100", again.code);
		// The second registration must not replace the stored password, so a login with the new
		// password is refused.
		assertNotEquals("100", login("13912345678", "other").code);
		assertNotNull(again.message);
	}

	@Test
	public void registrationNeedsTheSmsCode() throws Exception {
		JsonUtil.getYzCode(SyncHttp.httpPost(URL, params("type", "1", "mobile", "13900000001",
				"method_type", "1", "user_type", "2")));
		UserBean bad = JsonUtil.getLoginData(SyncHttp.httpPost(URL, params("type", "2", "mobile", "13900000001",
				"code", "000000".equals(server.smsCode("13900000001")) ? "111111" : "000000",
				"user_type", "2", "password", EncryptUtil.md5("x"))));
		assertNotEquals("100", bad.code);
		// The refused registration must also leave no account behind, so a login with its password
		// fails.
		assertNotEquals("100", login("13900000001", "x").code);
	}
}

/*
 * Drives the account screens under Robolectric by typing into fields and clicking buttons, then
 * checks toasts, started activities, stored preferences and what server recorded. requestCode
 * returns the six-digit code server received so that later steps can type it, while fillRegister
 * and fillModify each open a fresh screen so that every attempt starts from an empty form. Wrong
 * codes are built to differ from the real one, and form tests read the latest toast right after
 * the click to check one rule at a time.
 */
package com.galdarix.liip.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galdarix.liip.user.common.SharedPreferencesUtils;
import com.galdarix.liip.user.ui.LoginActivity;
import com.galdarix.liip.user.ui.MainActivity;
import com.galdarix.liip.user.ui.PasswordModifyActivity;
import com.galdarix.liip.user.ui.RegisterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Launch, login, register and password change, through the screens against the stand-in. */
public class AccountTest extends ScreenTest {
	/**
	 * A phone the register tests can sign up with, unlike PHONE, which server already knows.
	 */
	private static final String NEW_PHONE = "13900000123";

	/**
	 * Counts every broadcast sent so far that carries the launcher's install-shortcut action.
	 */
	private long shortcutBroadcasts() {
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
	}

	@Test
	public void splashOpensLoginAndAddsTheShortcutOnce() {
		MainActivity main = launch(MainActivity.class, null);
		// Nothing is started at once, so the switch to login comes later, after the splash.
		assertNull(shadowOf(app).peekNextStartedActivity());
		waitForStarted(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals(1, shortcutBroadcasts());
		// A second launch must still reach login but must not broadcast another shortcut.
		launch(MainActivity.class, null);
		waitForStarted(LoginActivity.class);
		assertEquals(1, shortcutBroadcasts());
	}

	@Test
	public void loginStoresTheUserAndOpensHome() throws Exception {
		logIn(PHONE, PWD);
		assertEquals("张伟", SharedPreferencesUtils.getUserName(app));
		assertEquals("U1001", SharedPreferencesUtils.getUserId(app));
		assertEquals(PHONE, SharedPreferencesUtils.getPhoneNum(app));
		assertEquals("1", SharedPreferencesUtils.getCertify(app));
		// The stored login context must parse as JSON and carry the same user id.
		assertEquals("U1001", new JSONObject(SharedPreferencesUtils.getLoginContext(app)).getString("userId"));
	}

	@Test
	public void wrongPasswordStaysOnLogin() {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.login_phone_input_edit, PHONE);
		type(login, R.id.login_pwd_input_edit, "wrong");
		click(login, R.id.login_ok_btn);
		waitForToast("用户名或密码错误！");
		assertNull(shadowOf(app).peekNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordIsOnlyRefilledWhenRemembered() {
		LoginActivity login = launch(LoginActivity.class, null);
		// One click turns remembering off, so remembering starts on.
		click(login, R.id.login_remember_checkbox);
		assertFalse(SharedPreferencesUtils.getRememberPwd(app));
		type(login, R.id.login_phone_input_edit, PHONE);
		type(login, R.id.login_pwd_input_edit, PWD);
		click(login, R.id.login_ok_btn);
		waitForStarted(com.galdarix.liip.user.ui.HomeActivity.class);
		// With remembering off the stored password is empty, so a new login screen refills only
		// the phone.
		assertEquals("", SharedPreferencesUtils.getPwd(app));
		LoginActivity again = launch(LoginActivity.class, null);
		assertEquals(PHONE, text(again, R.id.login_phone_input_edit));
		assertEquals("", text(again, R.id.login_pwd_input_edit));
	}

	/** Asks for a code on a screen with the given phone field; returns the code the stand-in received. */
	private String requestCode(Activity screen, int phoneId, String phone) {
		type(screen, phoneId, phone);
		click(screen, R.id.yanzhengma_btn);
		// The request is asynchronous, so the test waits until server holds a code for this phone.
		waitUntil(() -> server.lastIdentifyCode(phone) != null);
		String code = server.lastIdentifyCode(phone);
		// The app keeps the same code in preferences.
		assertEquals(code, SharedPreferencesUtils.getIdentifyCode(app));
		assertEquals(6, code.length());
		return code;
	}

	private RegisterActivity fillRegister(String phone, String name, String pwd, String again, String code) {
		RegisterActivity register = launch(RegisterActivity.class, null);
		type(register, R.id.register_phone_edit, phone);
		type(register, R.id.register_yonghuming_edit, name);
		type(register, R.id.register_pwd_edit, pwd);
		type(register, R.id.register_pwd_again_edit, again);
		type(register, R.id.register_identifyCode_edit, code);
		click(register, R.id.register_btn);
		return register;
	}

	@Test
	public void registerSendsTheCodeAndCountsDown() {
		RegisterActivity register = launch(RegisterActivity.class, null);
		click(register, R.id.yanzhengma_btn);
		// An empty phone is rejected at once, before any request.
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		requestCode(register, R.id.register_phone_edit, NEW_PHONE);
		// After the request the button is disabled and its label turns into a countdown.
		assertFalse(register.findViewById(R.id.yanzhengma_btn).isClickable());
		waitUntil(() -> text(register, R.id.yanzhengma_btn).startsWith("剩余"));
	}

	@Test
	public void registerChecksTheFormThenTheNewUserLogsIn() {
		// Each attempt breaks one rule and expects its toast; only the last, valid attempt reaches
		// server.
		fillRegister(NEW_PHONE, "新用户", "abc123", "abc123", ""); // no code asked for yet
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		String code = requestCode(launch(RegisterActivity.class, null), R.id.register_phone_edit, NEW_PHONE);
		fillRegister(NEW_PHONE, "新用户", "abc123", "abc124", code);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// A six-digit value certain to differ from the real code.
		fillRegister(NEW_PHONE, "新用户", "abc123", "abc123", "000000".equals(code) ? "111111" : "000000");
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		fillRegister(NEW_PHONE, "", "abc123", "abc123", code);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		RegisterActivity register = fillRegister(NEW_PHONE, "新用户", "abc123", "abc123", code);
		waitForToast("注册成功！");
		assertTrue(register.isFinishing());
		logIn(NEW_PHONE, "abc123");
		assertEquals("新用户", SharedPreferencesUtils.getUserName(app));
		// A fresh account comes back uncertified.
		assertEquals("0", SharedPreferencesUtils.getCertify(app));
	}

	@Test
	public void registeringAKnownPhoneShowsTheRefusal() {
		String code = requestCode(launch(RegisterActivity.class, null), R.id.register_phone_edit, PHONE);
		RegisterActivity register = fillRegister(PHONE, "重复", "abc123", "abc123", code);
		// The refusal comes from server, and the screen stays open for another try.
		waitForToast("该手机号码已注册");
		assertFalse(register.isFinishing());
	}

	private PasswordModifyActivity fillModify(String code, String pwd) {
		PasswordModifyActivity modify = launch(PasswordModifyActivity.class, null);
		type(modify, R.id.update_pwd_phone_edit, PHONE);
		type(modify, R.id.yanzhengma_edit, code);
		type(modify, R.id.modify_pwd_edit, pwd);
		type(modify, R.id.modify_pwd_again_edit, pwd);
		click(modify, R.id.modify_pwd_btn);
		return modify;
	}

	@Test
	public void passwordChangeNeedsTheCodeThenTheNewPasswordLogsIn() {
		PasswordModifyActivity screen = launch(PasswordModifyActivity.class, null);
		click(screen, R.id.yanzhengma_btn);
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		String code = requestCode(screen, R.id.update_pwd_phone_edit, PHONE);
		fillModify("000000".equals(code) ? "111111" : "000000", "newpass");
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		PasswordModifyActivity modify = fillModify(code, "newpass");
		waitForToast("修改成功");
		assertTrue(modify.isFinishing());
		// Logging in with the new password proves that server stored it.
		logIn(PHONE, "newpass");
	}
}

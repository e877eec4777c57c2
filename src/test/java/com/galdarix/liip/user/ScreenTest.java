package com.galdarix.liip.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.liip.user.ui.HomeActivity;
import com.galdarix.liip.user.ui.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformServer;

/**
 * What the screen tests share: a freshly seeded stand-in server per test (reached through the JVM
 * proxy setting), the permissions a targetSdk 22 install holds, and a bounded wait for Volley's
 * answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	/** Seeded users: a certified one and one not yet certified. */
	protected static final String PHONE = "13800000001", PWD = "123456";
	protected static final String UNCERTIFIED_PHONE = "13800000002", UNCERTIFIED_PWD = "654321";

	protected PlatformServer server;
	protected Application app;
	private NetworkInfo network;

	@Before
	public void startServer() {
		// A new server per test, so orders shipped, signed or rated in one test never reach
		// another.
		server = PlatformServer.start();
		app = RuntimeEnvironment.getApplication();
		// Granted up front, as an install with targetSdk 22 holds them from install time.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// Kept so that setOnline(true) can restore the same network.
		network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
	}

	/** Takes the device off the network or puts it back, as Utils.isOnline sees it. */
	protected void setOnline(boolean online) {
		// A null active network reads as offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online ? network : null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		// Wall-clock bound; with 20 ms sleeps that is at most about 750 rounds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached in time");
			}
			// Runs tasks posted to the main looper, where Volley delivers its answers; the sleep
			// gives its network threads time.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent waitForStarted(Class<? extends Activity> cls) {
		waitUntil(() -> {
			// Only the head of the started queue is checked, so an unconsumed start of another
			// class makes this time out; implicit intents such as ACTION_CALL have no component.
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
		});
		// Consumed so that the next wait sees the following start.
		return shadowOf(app).getNextStartedActivity();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Logs in through the login screen, as a user does, and returns the Home screen it opens. */
	protected HomeActivity logIn(String phone, String pwd) {
		LoginActivity login = launch(LoginActivity.class, null);
		type(login, R.id.login_phone_input_edit, phone);
		type(login, R.id.login_pwd_input_edit, pwd);
		click(login, R.id.login_ok_btn);
		return launch(HomeActivity.class, waitForStarted(HomeActivity.class));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	/** Clicks the view with that id inside root (a screen or a list row) and lets the main looper run. */
	protected static void click(View root, int id) {
		// performClick runs the listener at once; idling then runs whatever it posted.
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of the view with that id in row position of a list, built by the list's adapter. */
	protected static String cell(ListView list, int position, int id) {
		// The position counts any header views, because the list's own adapter is used.
		return text(list.getAdapter().getView(position, null, list), id);
	}

	/** Presses the positive button of the newest alert dialog. */
	protected static void confirm() {
		// Throws if no alert dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

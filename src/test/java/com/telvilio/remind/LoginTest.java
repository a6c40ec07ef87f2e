/*
 * Robolectric tests of requesting a code, logging in and logging out. The in-process server is
 * started once for the class. Login codes are read from what the server prints, through
 * Backend.code. The last test stops that server and answers the logout request itself over a raw
 * socket, then restarts the server in finally so that the class teardown still has one to stop.
 */
package com.telvilio.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvilio.remind.activity.LoginAndRegisterActivity;
import com.telvilio.remind.activity.MainActivity;
import com.telvilio.remind.service.DemoIntentService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Requesting a code, logging in and logging out, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static final String MOBILE = "13800138000";

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Test
	public void requestsACodeOnlyForAWholeNumber() throws Exception {
		LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class)
				.setup().get();
		Button getCode = (Button) login.findViewById(R.id.getIdentifyingCode);
		getCode.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.phoneNumber, "1380013");
		getCode.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertNull(Backend.code("1380013"));
		assertEquals("获取验证码", getCode.getText().toString());

		type(login, R.id.phoneNumber, "13900139000");
		getCode.performClick();
		Backend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(Backend.code("13900139000"));
		assertTrue(getCode.getText().toString().matches("\\d+s"));
	}

	@Test
	public void logsInWithThePrintedCode() throws Exception {
		LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class)
				.setup().get();
		type(login, R.id.phoneNumber, MOBILE);
		login.findViewById(R.id.getIdentifyingCode).performClick();
		Backend.waitFor(() -> Backend.code(MOBILE) != null);
		// No code has been typed yet, so the app rejects the tap before sending anything.
		login.findViewById(R.id.subBtn).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

		String code = Backend.code(MOBILE);
		// Any four digits other than the real code will do: 0000, or 0001 when the real code
		// happens to be 0000.
		type(login, R.id.identifyingCode, code.equals("0000") ? "0001" : "0000");
		login.findViewById(R.id.subBtn).performClick();
		Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The rejected code must start no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.identifyingCode, code);
		login.findViewById(R.id.subBtn).performClick();
		Backend.waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		SharedPreferences pref = login.getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
		assertFalse(pref.getString("token", "").isEmpty());
		assertEquals(MOBILE, pref.getString("mobile", ""));
		// The stored client id must be the one the push service handed over.
		assertEquals(DemoIntentService.ClientId, pref.getString("clientId", ""));
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The login screen finishes only once MainActivity is built, because MainActivity.onCreate
		// finishes the stored login instance.
		Robolectric.buildActivity(MainActivity.class, main).setup();
		assertTrue(login.isFinishing());
	}

	@Test
	public void logsOutAfterConfirming() throws Exception {
		// Backend.login fills the same preferences the login screen would, so the person tab shows
		// this number.
		Backend.login("13700137000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13700137000",
				((TextView) main.findViewById(R.id.countNum)).getText().toString());
		main.findViewById(R.id.outOfLogin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		Backend.waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logout empties every key in checkInfo, then starts the login screen and finishes main.
		assertTrue(main.getSharedPreferences("checkInfo", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void aLogoutReplyAfterTheScreenIsLeftIsDropped() throws Exception {
		// Frees port 8080 so that this test can take the app's requests itself.
		Backend.stop();
		try (ServerSocket late = new ServerSocket(8080)) {
			// Bounds each accept to 10 s, so the test fails rather than hangs if no request comes.
			late.setSoTimeout(10000);
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
					.setup();
			MainActivity main = controller.get();
			main.findViewById(R.id.tv_person).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.outOfLogin).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
					.performClick();
			// The progress dialog shows that the logout request is in flight.
			Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			// take skips requests such as the home counts until the /logout one arrives.
			try (Socket logout = Backend.take(late, "/logout")) {
				ShadowDialog.getLatestDialog().cancel();
				// The dialog is cancelled and the screen destroyed before any reply is written, so
				// the reply lands after the screen is gone.
				controller.pause().stop().destroy();
				byte[] reply = "{\"code\":\"4\",\"message\":\"退出成功\"}"
						.getBytes(StandardCharsets.UTF_8);
				// Content-Length lets the client read the reply as complete without the socket
				// being closed.
				logout.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length
						+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				logout.getOutputStream().write(reply);
				Backend.idle(500);
			}
			// Nothing starting the login screen means the late reply was ignored.
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			// Runs even if an assertion fails, so that stopServer in the class teardown finds a
			// running server.
			Backend.start();
		}
	}

	private static void type(LoginAndRegisterActivity login, int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}
}

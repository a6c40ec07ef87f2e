/*
 * Robolectric tests that need no server replies: the launcher screen, switching tabs in
 * MainActivity, the about and agreement screens, and a home counts request that fails after its
 * screen is destroyed. No server is started for this class. The failure test binds port 8080
 * itself to hold and then drop the request.
 */
package com.telvilio.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telvilio.remind.activity.AboutUsActivity;
import com.telvilio.remind.activity.AddActivity;
import com.telvilio.remind.activity.LoginAndRegisterActivity;
import com.telvilio.remind.activity.MainActivity;
import com.telvilio.remind.activity.UserAgreementActivity;
import com.telvilio.remind.fragment.MainFragment;
import com.telvilio.remind.fragment.PersonFragment;
import com.telvilio.remind.service.DemoIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;

/** The app starts, and every screen opens from where the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void launcherStartsWithItsViewsAndAClientId() {
		// Cleared first, so the assertion proves that this start set the id, not an earlier test
		// in the same JVM.
		DemoIntentService.ClientId = "";
		LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class)
				.setup().get();
		assertTrue(login.findViewById(R.id.phoneNumber) instanceof EditText);
		assertTrue(login.findViewById(R.id.identifyingCode) instanceof EditText);
		assertFalse(DemoIntentService.ClientId.isEmpty());
	}

	@Test
	public void mainSwitchesTabsAndOpensAdd() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fragment transactions commit asynchronously, so the looper is idled before the container
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main) instanceof MainFragment);
		main.findViewById(R.id.tv_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main) instanceof PersonFragment);
		assertTrue(main.findViewById(R.id.tv_person).isSelected());
		assertFalse(main.findViewById(R.id.tv_main).isSelected());
		main.findViewById(R.id.tv_main).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab(main) instanceof MainFragment);
		main.findViewById(R.id.iv_make).performClick();
		assertEquals(AddActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aHomeCountsFailureAfterTheScreenIsLeftIsDropped() throws Exception {
		ServerSocket late = new ServerSocket(8080);
		late.setSoTimeout(10000);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup();
		Socket stats = late.accept();
		controller.pause().stop().destroy();
		// Closed with the port first, so that the request fails at once, and its retry too.
		late.close();
		stats.close();
		Backend.idle(500);
		// No toast after the failure means the error was dropped once the screen was destroyed.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aboutUsAndUserAgreementOpenFromThePersonTabAndGoBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_person).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.aboutUs).performClick();
		Activity about = Backend.open(main, AboutUsActivity.class);
		// The version shown comes from the manifest's versionName; only the 1.0 in it is checked.
		assertTrue(((TextView) about.findViewById(R.id.versionNum)).getText().toString()
				.contains("1.0"));
		about.findViewById(R.id.backBtn).performClick();
		assertTrue(about.isFinishing());
		main.findViewById(R.id.userAgreement).performClick();
		Activity agreement = Backend.open(main, UserAgreementActivity.class);
		agreement.findViewById(R.id.backBtn).performClick();
		assertTrue(agreement.isFinishing());
	}

	/**
	 * Returns the fragment that showTab last put into main_container.
	 */
	private static Object tab(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}
}

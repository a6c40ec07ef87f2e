/*
 * Robolectric tests of the food screens. The in-process server is started once per class, and each
 * test logs in as a new number. The tests seed foods by posting straight to the server, then drive
 * MainActivity, ListActivity, FoodDetailActivity and AddActivity and check what they show. Server
 * replies arrive on other threads, so checks on fetched data go through Backend.waitFor, which
 * keeps running the main looper until the screen catches up.
 */
package com.telvilio.remind;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvilio.remind.activity.AddActivity;
import com.telvilio.remind.activity.FoodDetailActivity;
import com.telvilio.remind.activity.ListActivity;
import com.telvilio.remind.activity.MainActivity;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

/** The food jobs, logged in, from MainActivity on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {

	/**
	 * Dates sent to /add use this compact form, e.g. 20260105, unlike the yyyy-MM-dd the screens
	 * show.
	 */
	private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyyMMdd");
	/**
	 * Static because JUnit builds a new instance for each test; it is what makes the login number
	 * differ from test to test.
	 */
	private static int users;
	private String token;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@BeforeClass
	public static void startServer() throws Exception {
		Backend.start();
	}

	@AfterClass
	public static void stopServer() {
		Backend.stop();
	}

	@Before
	public void logIn() throws Exception {
		// Pre-increment, so the first test logs in as 13600000001 and the next as 13600000002.
		token = Backend.login("1360000000" + ++users);
	}

	/**
	 * Seeded offsets: two days ago goes to red, today to yellow, and 100 and 30 days ahead both go
	 * to green, giving green 2, red 1, yellow 1. Green is the one awaited because the counts
	 * arrive asynchronously.
	 */
	@Test
	public void homeCountsEachGroup() throws Exception {
		add("牛奶", -2, 10, 5);
		add("面包", 0, 3, 11);
		add("大米", 100, 300, 8);
		add("鸡蛋", 30, 40, 1);
		openMain();
		Backend.waitFor(() -> text(main, R.id.greenCount).equals("2"));
		assertEquals("1", text(main, R.id.redCount));
		assertEquals("1", text(main, R.id.yellowCount));
	}

	@Test
	public void listsOneGroupEach() throws Exception {
		add("牛奶", -2, 10, 4);
		add("面包", 0, 3, 11);
		add("大米", 100, 300, 8);
		openMain();
		// The three arrays line up by index: iv1, iv2 and iv3 open the red, yellow and green
		// groups in that order.
		int[] colors = { R.color.red, R.color.yellow, R.color.green };
		String[][] groups = { { "已过期食品", "牛奶", "已过期2天" }, { "即将过期食品", "面包", "今天过期" },
				{ "正常食品", "大米", "100天后过期" } };
		int[] images = { R.id.iv1, R.id.iv2, R.id.iv3 };
		for (int i = 0; i < 3; i++) {
			main.findViewById(images[i]).performClick();
			ListActivity list = Backend.open(main, ListActivity.class);
			assertEquals(groups[i][0], text(list, R.id.top_name));
			ListView foodList = (ListView) list.findViewById(R.id.foodList);
			Backend.waitFor(() -> foodList.getAdapter() != null);
			assertEquals(1, foodList.getAdapter().getCount());
			View row = foodList.getAdapter().getView(0, null, foodList);
			assertEquals(groups[i][1], text(row, R.id.foodName));
			// The date cell is start~end, each in yyyy-MM-dd.
			assertTrue(text(row, R.id.foodDate).matches("\\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d"));
			// The day phrase is split over three views. Its number follows the seeded offset: 2
			// for the food that ended two days ago, 100 for the rice. Only tv2 is tinted with the
			// group's colour.
			assertEquals(groups[i][2],
					text(row, R.id.tv1) + text(row, R.id.tv2) + text(row, R.id.tv3));
			assertEquals(list.getResources().getColor(colors[i]),
					((TextView) row.findViewById(R.id.tv2)).getCurrentTextColor());
			assertNotNull(((ImageView) row.findViewById(R.id.foodImg)).getDrawable());
		}
	}

	/**
	 * Two expired foods are seeded so that one remains after the delete. The first long-press is
	 * cancelled and must remove nothing; the second is confirmed.
	 */
	@Test
	public void deletesAfterConfirming() throws Exception {
		add("牛奶", -2, 10, 4);
		add("酸奶", -1, 10, 4);
		ListView foodList = openList().foodList;
		foodList.getOnItemLongClickListener().onItemLongClick(foodList, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
				.performClick();
		foodList.getOnItemLongClickListener().onItemLongClick(foodList, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)
				.performClick();
		Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the success toast, the list has dropped the row, and the server's own red count of
		// 1 shows that the delete reached the server.
		assertEquals(1, foodList.getAdapter().getCount());
		assertEquals("1", JsonUtils.getMainData(post("/stats", "")).get("red"));
	}

	/**
	 * The detail screen opens read-only. The first modify click enables editing and changes the
	 * button label and title; the second saves.
	 */
	@Test
	public void viewsEditsAndSavesAFood() throws Exception {
		add("牛奶", -2, 10, 4);
		Opened opened = openList();
		opened.foodList.performItemClick(null, 0, 0);
		FoodDetailActivity detail = Backend.open(opened.list, FoodDetailActivity.class);
		EditText name = (EditText) detail.findViewById(R.id.foodName);
		assertEquals("牛奶", name.getText().toString());
		assertEquals("10", text(detail, R.id.qualityDate));
		// img 4 is shown as the same class that item 4 of the add screen's class dialog picks.
		assertEquals("水果", text(detail, R.id.foodClass));
		assertFalse(name.isEnabled());
		Button modify = (Button) detail.findViewById(R.id.modifyBtn);
		modify.performClick();
		assertTrue(name.isEnabled());
		assertEquals("保存", modify.getText().toString());
		assertEquals("编辑食品信息", text(detail, R.id.top_name));
		name.setText("纯牛奶");
		modify.performClick();
		// Saving is asynchronous; the detail screen finishes only after the server replies.
		Backend.waitFor(detail::isFinishing);
		// Pausing and resuming the list is what makes it fetch again, so the new name can appear.
		opened.controller.pause().resume();
		Backend.waitFor(() -> text(opened.foodList.getAdapter().getView(0, null, opened.foodList),
				R.id.foodName).equals("纯牛奶"));
	}

	@Test
	public void addsAFoodAndTheHomeCountsRefresh() throws Exception {
		openMain();
		main.findViewById(R.id.iv_make).performClick();
		// Main is paused as if AddActivity covered it, so the later resume can trigger the count
		// refresh.
		controller.pause();
		AddActivity add = Backend.open(main, AddActivity.class);
		assertEquals(LocalDate.now().toString(), text(add, R.id.makeDate));
		// Validation runs in order: name first, then expiry date, then a negative shelf life, each
		// with its own toast.
		add.findViewById(R.id.finishBtn).performClick();
		assertEquals("请输入食品名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.foodName)).setText("饼干");
		add.findViewById(R.id.finishBtn).performClick();
		assertEquals("请选择过期日期", ShadowToast.getTextOfLatestToast());

		// Months are zero-based here, as in DatePicker: 0 is January, so this picks 2026-01-05.
		pickDate(add, R.id.makeDate, 2026, 0, 5);
		assertEquals("2026-01-05", text(add, R.id.makeDate));
		((EditText) add.findViewById(R.id.qualityDate)).setText("10");
		// A shelf life of 10 days from a make date of 2026-01-05 fills the limit with 2026-01-15.
		assertEquals("2026-01-15", text(add, R.id.limitDate));
		pickDate(add, R.id.limitDate, 2026, 1, 4);
		// Picking the limit instead works backwards: from 2026-01-05 to 2026-02-04 is 30 days.
		assertEquals("30", text(add, R.id.qualityDate));
		assertEquals("2026-02-04", text(add, R.id.limitDate));
		((EditText) add.findViewById(R.id.qualityDate)).setText("-5");
		add.findViewById(R.id.finishBtn).performClick();
		assertEquals("保质天数不能为负数", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.qualityDate)).setText("30");
		add.findViewById(R.id.foodClass).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("水果", text(add, R.id.foodClass));

		add.findViewById(R.id.finishBtn).performClick();
		Backend.waitFor(add::isFinishing);
		controller.resume();
		Backend.waitFor(() -> text(main, R.id.redCount).equals("1"));
		// Per JsonUtils.getList, a row is name, start, end, span, expired, id, img, so index 6 is
		// the class picked from item 4.
		List<String> row = JsonUtils.getList(post("/list", "&page=1&size=10&status=2")).get(0);
		assertEquals(Arrays.asList("饼干", "2026-01-05", "2026-02-04", "30"), row.subList(0, 4));
		assertEquals("4", row.get(6));
	}

	@Test
	public void suggestsTheShelfLifeOfANameSavedBefore() throws Exception {
		add("酸奶", -1, 21, 5);
		openMain();
		main.findViewById(R.id.iv_make).performClick();
		AddActivity add = Backend.open(main, AddActivity.class);
		((EditText) add.findViewById(R.id.foodName)).setText("没有的食品");
		// Nothing on screen changes for an unknown name, so there is nothing to wait for; the
		// looper is run for a fixed time instead.
		Backend.idle(300);
		assertEquals("", text(add, R.id.qualityDate));
		assertEquals("", text(add, R.id.limitDate));
		((EditText) add.findViewById(R.id.foodName)).setText("酸奶");
		// A known name fills its saved span, and the limit is counted from the add screen's make
		// date, which defaults to today.
		Backend.waitFor(() -> text(add, R.id.qualityDate).equals("21"));
		assertEquals(LocalDate.now().plusDays(21).toString(), text(add, R.id.limitDate));

		Opened opened = openList();
		opened.foodList.performItemClick(null, 0, 0);
		FoodDetailActivity detail = Backend.open(opened.list, FoodDetailActivity.class);
		detail.findViewById(R.id.modifyBtn).performClick();
		((EditText) detail.findViewById(R.id.qualityDate)).setText("2");
		((EditText) detail.findViewById(R.id.foodName)).setText("酸奶");
		// Typing the name again overwrites the hand-typed 2 with the saved 21. The limit is
		// counted from the food's own start date: it was seeded to end yesterday with a span of
		// 21, so start plus 21 is yesterday.
		Backend.waitFor(() -> text(detail, R.id.qualityDate).equals("21"));
		assertEquals(LocalDate.now().minusDays(1).toString(), text(detail, R.id.limitDate));
	}

	/**
	 * Keeps the list's controller so that a test can pause and resume the list later.
	 */
	private static class Opened {
		ActivityController<ListActivity> controller;
		ListActivity list;
		ListView foodList;
	}

	/** The red group's list, as the home tab opens it. */
	private Opened openList() throws Exception {
		openMain();
		main.findViewById(R.id.iv1).performClick();
		Opened opened = new Opened();
		opened.controller = Robolectric.buildActivity(ListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		opened.list = opened.controller.get();
		opened.foodList = (ListView) opened.list.findViewById(R.id.foodList);
		Backend.waitFor(() -> opened.foodList.getAdapter() != null);
		return opened;
	}

	/**
	 * Stores the controller in a field so that tests can pause and resume main after it opens
	 * other screens.
	 */
	private void openMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/**
	 * Dialog button clicks are delivered through a handler, so the looper is idled to run the date
	 * listener before the caller reads the fields.
	 */
	private static void pickDate(AddActivity add, int field, int year, int month, int day) {
		add.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.getDatePicker().updateDate(year, month, day);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a food at the server that expires this many days from today. */
	private void add(String name, int endInDays, int span, int img) throws Exception {
		LocalDate end = LocalDate.now().plusDays(endInDays);
		post("/add", "&something=" + name + "&span=" + span + "&start="
				+ end.minusDays(span).format(SENT) + "&end=" + end.format(SENT) + "&img=" + img);
	}

	/**
	 * The token is put first, so body must be empty or begin with &.
	 */
	private String post(String path, String body) throws Exception {
		return new HttpUtils().HttpPost(Backend.HOST + path, "token=" + token + body);
	}

	/**
	 * Both overloads read a TextView's text, one from an activity and one from a list row.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}

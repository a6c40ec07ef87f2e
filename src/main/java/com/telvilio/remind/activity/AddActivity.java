/*
 * Screen for entering a food item with its production date, shelf-life days, expiry date and
 * category, then posting it to a server. The date fields are kept in step: a day count (typed or
 * matched) sets the expiry from the production date, and a picked expiry sets the day count.
 * Typing a name sends the name to /match on a worker thread to look up a shelf life, and saving
 * posts the form to /add on another worker thread. Both threads report through addHandler, which
 * touches views on the main thread; the add thread sends 2 before 3 or 4, so addDialog exists when
 * those cancel it.
 */
package com.telvilio.remind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvilio.remind.R;
import com.telvilio.remind.utils.DateUtils;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Every date field holds yyyy-MM-dd text, produced either by SimpleDateFormat or by the
 * zero-padding in the picker handlers, and the watchers parse it back with the same pattern.
 */
@SuppressLint("SimpleDateFormat")
public class AddActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AddActivity";
	private Calendar calendarOne;
	private Calendar calendarTwo;
	private EditText foodName;
	private EditText makeDate;
	private EditText limitDate;
	private EditText qualityDate;
	private EditText foodClass;
	private Button finishBtn;
	private DatePickerDialog dialogOne;
	private DatePickerDialog dialogTwo;
	private ImageView backBtn;
	private ProgressDialog addDialog = null;
	private String addFoodRespone;
	private String token;
	/**
	 * Category index sent as "img"; it keeps "12" until the user picks a category, after which it
	 * is the picked row's index as text.
	 */
	private String foodClassId = "12";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		foodName = (EditText) findViewById(R.id.foodName);
		makeDate = (EditText) findViewById(R.id.makeDate);
		limitDate = (EditText) findViewById(R.id.limitDate);
		qualityDate = (EditText) findViewById(R.id.qualityDate);
		foodClass = (EditText) findViewById(R.id.foodClass);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		backBtn.setOnClickListener(this);
		makeDate.setOnClickListener(this);
		limitDate.setOnClickListener(this);
		foodClass.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// The token is read once per creation and is the empty string when nothing was saved under
		// "checkInfo".
		SharedPreferences read = this.getSharedPreferences("checkInfo",
				Context.MODE_MULTI_PROCESS);
		token = read.getString("token", "");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Pre-filling today means the day-count watcher can compute an expiry as soon as a day
		// count appears.
		makeDate.setText(dateFormat.format(new Date()));
		foodName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// A new name invalidates the old shelf life; clearing qualityDate re-enters its
				// watcher, which blanks limitDate, and the next check blanks it again when
				// qualityDate was already empty.
				if (!TextUtils.isEmpty(qualityDate.getText().toString().trim()))
					qualityDate.setText("");
				if (TextUtils
						.isEmpty(qualityDate.getText().toString().trim())) {
					limitDate.setText("");
				}
				// Any non-blank edit starts a /match request, so each keystroke can send one; only
				// the reply for the name as it now stands is used.
				if (!TextUtils.isEmpty(foodName.getText().toString().trim())) {
					getQualityDate();
				}
			}
		});
		qualityDate.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(makeDate.getText().toString().trim())
						&& !TextUtils.isEmpty(qualityDate.getText().toString().trim())) {
					// A lone minus sign cannot be parsed as a number, so it is wiped; that setText
					// re-runs this watcher on empty text, which clears limitDate, and the return
					// skips the rest.
					if (qualityDate.getText().toString().trim().contains("-") && 
							qualityDate.getText().toString().trim().length() == 1) {
						qualityDate.setText("");
						return;
					}
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						// Expiry is production date plus the day count, so with makeDate "-03-01"
						// in some year and 10 days, limitDate becomes "-03-11" of that year.
						Date date = dateFormat.parse(makeDate.getText()
								.toString().trim());
						Date newDate = DateUtils.addDate(date,
								Long.parseLong(qualityDate.getText().toString()
										.trim()));
						String afterDate = dateFormat.format(newDate);
						limitDate.setText(afterDate);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// With no day count there is no expiry to show.
				if (TextUtils
						.isEmpty(qualityDate.getText().toString().trim())) {
					limitDate.setText("");
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		case R.id.makeDate:
			calendarOne = Calendar.getInstance();
			String madeDate = makeDate.getText().toString().trim();
			// Opening the picker on the date already in the field, or on today when the field is
			// blank.
			if (!TextUtils.isEmpty(madeDate))
				calendarOne.set(DateUtils.getYear(madeDate),
						DateUtils.getMonth(madeDate), DateUtils.getDay(madeDate));
			dialogOne = new DatePickerDialog(AddActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
						}
					}, calendarOne.get(Calendar.YEAR),
					calendarOne.get(Calendar.MONTH),
					calendarOne.get(Calendar.DAY_OF_MONTH));
			// The chosen date is read from the picker in the positive button's handler; the
			// date-set callback above does nothing.
			dialogOne.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = dialogOne.getDatePicker();
							int year = datePicker.getYear();
							int month = datePicker.getMonth();
							int day = datePicker.getDayOfMonth();
							// DatePicker months start at 0, so 1 is added, and months and days
							// below 10 get a leading zero: month index 2 with day 5 gives
							// "-03-05".
							if (month + 1 < 10) {
								if (day < 10) {
									makeDate.setText(year + "-" + "0"
											+ (month + 1) + "-" + "0" + day);
								} else {
									makeDate.setText(year + "-" + "0"
											+ (month + 1) + "-" + day);
								}
							} else {
								if (day < 10) {
									makeDate.setText(year + "-" + (month + 1)
											+ "-" + "0" + day);
								} else {
									makeDate.setText(year + "-" + (month + 1)
											+ "-" + day);
								}
							}
							// Changing the production date moves the expiry by the same offset
							// when a day count is present.
							if (!TextUtils.isEmpty(makeDate.getText().toString()
									.trim())
									&& !TextUtils.isEmpty(qualityDate.getText()
											.toString().trim())) {
								try {
									SimpleDateFormat dateFormat = new SimpleDateFormat(
											"yyyy-MM-dd");
									Date date = dateFormat.parse(makeDate
											.getText().toString().trim());
									Date newDate = DateUtils
											.addDate(date, Long
													.parseLong(qualityDate
															.getText()
															.toString()
															.trim()));
									String afterDate = dateFormat
											.format(newDate);
									limitDate.setText(afterDate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						}
					});
			dialogOne.show();
			break;
		case R.id.limitDate:
			calendarTwo = Calendar.getInstance();
			String limDate = limitDate.getText().toString().trim();
			if (!TextUtils.isEmpty(limDate))
				calendarTwo.set(DateUtils.getYear(limDate),
						DateUtils.getMonth(limDate), DateUtils.getDay(limDate));
			dialogTwo = new DatePickerDialog(AddActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

						}
					}, calendarTwo.get(Calendar.YEAR),
					calendarTwo.get(Calendar.MONTH),
					calendarTwo.get(Calendar.DAY_OF_MONTH));
			dialogTwo.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = dialogTwo.getDatePicker();
							int year = datePicker.getYear();
							int month = datePicker.getMonth();
							int day = datePicker.getDayOfMonth();
							if (month + 1 < 10) {
								if (day < 10) {
									limitDate.setText(year + "-" + "0"
											+ (month + 1) + "-" + "0" + day);
								} else {
									limitDate.setText(year + "-" + "0"
											+ (month + 1) + "-" + day);
								}
							} else {
								if (day < 10) {
									limitDate.setText(year + "-" + (month + 1)
											+ "-" + "0" + day);
								} else {
									limitDate.setText(year + "-" + (month + 1)
											+ "-" + day);
								}
							}
							// The day count is derived from the two dates, and setting it re-runs
							// the qualityDate watcher, which rebuilds limitDate from makeDate plus
							// that count.
							if (!TextUtils.isEmpty(limitDate.getText()
									.toString().trim())
									&& !TextUtils.isEmpty(makeDate.getText()
											.toString().trim())) {
								int days = DateUtils.differentDay(makeDate.getText()
										.toString().trim(), limitDate.getText()
										.toString().trim());
								qualityDate.setText(String.valueOf(days));
							}
						}
					});
			dialogTwo.show();
			break;
		case R.id.foodClass:
			// The row index chosen from this string array becomes foodClassId, and its label is
			// shown in the field.
			final String [] foodItems = getResources().getStringArray(R.array.fooditem);
			new AlertDialog.Builder(this)
			.setTitle("请点击选择")
			.setItems(foodItems, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					foodClassId = String.valueOf(which);
					foodClass.setText(foodItems[which]);
				}
			})
					.show();
			break;
		case R.id.finishBtn:
			addFood();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks run in order and only the first failing one shows its toast; the request starts only
	 * when all fields are filled and the day count has no minus sign.
	 */
	private void addFood() {
		if (TextUtils.isEmpty(foodName.getText().toString().trim())) {
			Toast.makeText(this, "请输入食品名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(makeDate.getText().toString().trim()))
			Toast.makeText(this, "请输入生产日期", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(limitDate.getText().toString().trim()))
			Toast.makeText(this, "请选择过期日期", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(qualityDate.getText().toString().trim()))
			Toast.makeText(this, "请输入保质天数", Toast.LENGTH_SHORT).show();
		else if (qualityDate.getText().toString().contains("-")) {
			Toast.makeText(this, "保质天数不能为负数", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Shows the progress dialog before the request, so the later cancel in
						// case 3 or 4 has a dialog to close.
						addHandler.sendEmptyMessage(2);// 开启加载窗口
						String url = getResources().getString(R.string.host_test)
								+ "/add";
						LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
						data.put("something", foodName.getText().toString()
								.trim());
						data.put("span", qualityDate.getText().toString().trim());
						// Dates go to the server without dashes, so "yyyy-MM-dd" is sent as
						// "yyyyMMdd".
						data.put("start", makeDate.getText().toString().trim()
								.replace("-", ""));
						data.put("end", limitDate.getText().toString().trim()
								.replace("-", ""));
						data.put("token", token);
						data.put("img", foodClassId);
						String dataBody = HttpUtils.HttpBody(data);
						HttpUtils httpUtils = new HttpUtils();
						// The reply is kept in a field because message 3 carries no payload and
						// the handler reads it from there.
						addFoodRespone = httpUtils.HttpPost(url, dataBody);
						Log.i(TAG, addFoodRespone);
						addHandler.sendEmptyMessage(3);
					} catch (Exception e) {
						// Any exception during the request, including a network failure, ends up
						// here as message 4.
						addHandler.sendEmptyMessage(4);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Looks up a shelf life for the current name; nothing is sent back when the request throws, so
	 * the day count stays as it was.
	 */
	private void getQualityDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = getResources().getString(R.string.host_test)
							+ "/match";
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					// The name is captured here so the handler can tell whether the reply still
					// matches the field.
					String name = foodName.getText().toString().trim();
					data.put("something", name);
					data.put("token", token);
					String dataBody = HttpUtils.HttpBody(data);
					HttpUtils httpUtils = new HttpUtils();
					String foodRespone = httpUtils.HttpPost(url, dataBody);
					Log.i(TAG, foodRespone);
					// Each reply goes with the name it was asked for, in its own message.
					addHandler.obtainMessage(1, new String[] { name, foodRespone }).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 1: matched shelf life, 2: show progress, 3: add result, 4: request failed
	@SuppressLint("HandlerLeak")
	private Handler addHandler = new Handler() {
		// The handler is created on the main thread, so these cases run on the UI thread even when
		// the worker threads send them. The worker threads store the responses in fields before
		// sending 3; message 1 carries its reply.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String[] match = (String[]) msg.obj;
				// A reply for a name that has been edited since is stale and left unused.
				if (!match[0].equals(foodName.getText().toString().trim()))
					break;
				// Only a positive day count replaces the field, and setting it runs the
				// qualityDate watcher, which fills limitDate.
				String quaDate = JsonUtils.getQuaDate(match[1]);
				if (Integer.parseInt(quaDate) > 0)
					qualityDate.setText(quaDate);
				break;
			case 2:
				addDialog = ProgressDialog.show(AddActivity.this, "添加食品",
						"正在添加食品...");
				// The dialog can be dismissed with the back key but not by tapping outside it.
				addDialog.setCancelable(true);
				addDialog.setCanceledOnTouchOutside(false);
				break;
			case 3:
				String code = JsonUtils.getCode(addFoodRespone);
				addDialog.cancel();
				// A code of "5" closes the screen after showing the server's message; any other
				// code shows the message and keeps the form open for another try.
				if (code.equals("5")) {
					Toast.makeText(AddActivity.this,
							JsonUtils.getMessage(addFoodRespone),
							Toast.LENGTH_SHORT).show();
					AddActivity.this.finish();
				} else {
					Toast.makeText(AddActivity.this,
							JsonUtils.getMessage(addFoodRespone),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				// Shows a timeout message for any request failure.
				Toast.makeText(AddActivity.this, "连接超时", Toast.LENGTH_SHORT)
						.show();
				addDialog.cancel();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Applying the slide transition here as well covers leaving the screen by the system back
		// key, not only by backBtn.
		overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
	}
}

/*
 * Signs the user in with a phone number and a verification code sent by the server. onCreate
 * initialises the push SDK with DemoIntentService and wires two buttons: one starts a one-minute
 * countdown and calls getCode, the other calls checkInfo. Both requests run on worker threads,
 * store the reply in a field and post a number to checkHandler, which shows the result on the main
 * thread. A successful login saves the token and related values in the "checkInfo" preferences,
 * from which ListActivity reads its token, and then opens MainActivity.
 */
package com.telvilio.remind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.telvilio.remind.R;
import com.telvilio.remind.service.DemoIntentService;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import java.util.LinkedHashMap;

public class LoginAndRegisterActivity extends Activity {

	private static final String TAG = "LoginAndRegisterActivity";
	private EditText phoneNumber;
	private EditText identifyingCode;
	private Button getIdentifyingCode;
	private Button subBtn;
	private TimeCount codeTime;
	private ProgressDialog dialog = null;
	private String checkRespone = "";
	private String codeRespone = "";
	/**
	 * Static reference to the current instance, assigned in onCreate.
	 */
	public static Activity loginAndRegisterActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_register);
		loginAndRegisterActivity = this;
		PushManager.getInstance().initialize(getApplicationContext());
		PushManager.getInstance().registerPushIntentService(getApplicationContext(),
				DemoIntentService.class);
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		identifyingCode = (EditText) findViewById(R.id.identifyingCode);
		getIdentifyingCode = (Button) findViewById(R.id.getIdentifyingCode);
		subBtn = (Button) findViewById(R.id.subBtn);
		// Sixty thousand milliseconds in total, with a tick every thousand, so the button label
		// counts down once a second for a minute.
		codeTime = new TimeCount(1000 * 60, 1000);
		getIdentifyingCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects an empty number or one shorter than 11 characters; any longer input
				// passes this check.
				if (TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
					Toast.makeText(LoginAndRegisterActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (phoneNumber.getText().toString().trim().length() < 11) {
					Toast.makeText(LoginAndRegisterActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					// onTick disables the button, so repeated taps stay blocked for the full
					// minute, whatever the request returns.
					codeTime.start();
					getCode();
				}
			}
		});
		subBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
					Toast.makeText(LoginAndRegisterActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (phoneNumber.getText().toString().trim().length() < 11) {
					Toast.makeText(LoginAndRegisterActivity.this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(identifyingCode.getText()
						.toString().trim())) {
					Toast.makeText(LoginAndRegisterActivity.this, "请输入正确的验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					checkInfo();
				}
			}
		});
	}

	/**
	 * Sends the trimmed number to /vcode without a progress dialog. Posts 4 with the reply in
	 * codeRespone, or 5 on any exception.
	 */
	protected void getCode() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = getResources().getString(R.string.host_test)
							+ "/vcode";
					LinkedHashMap<String, String> data = new LinkedHashMap<>();
					data.put("mobile", phoneNumber.getText().toString().trim());
					String dataBody = HttpUtils.HttpBody(data);
					HttpUtils httpUtils = new HttpUtils();
					codeRespone = httpUtils.HttpPost(url, dataBody);
					Log.i(TAG, codeRespone);
					checkHandler.sendEmptyMessage(4);
				} catch (Exception e) {
					checkHandler.sendEmptyMessage(5);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts 1 to show the login dialog, then 2 with the reply in checkRespone, or 3 on any
	 * exception.
	 */
	protected void checkInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					checkHandler.sendEmptyMessage(1);
					String url = getResources().getString(R.string.host_test)
							+ "/auth";
					LinkedHashMap<String, String> data = new LinkedHashMap<>();
					data.put("mobile", phoneNumber.getText().toString().trim());
					data.put("vcode", identifyingCode.getText().toString()
							.trim());
					// The push client id is read from DemoIntentService when the request is built.
					// app_type is fixed at "1" and app_token at a single space.
					data.put("app_number", DemoIntentService.ClientId);
					data.put("app_token", " ");
					data.put("app_type", "1");
					String dataBody = HttpUtils.HttpBody(data);
					HttpUtils httpUtils = new HttpUtils();
					checkRespone = httpUtils.HttpPost(url, dataBody);
					// the auth response carries the session token, so it is not logged
					Log.i(TAG, "auth response received");
					checkHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					checkHandler.sendEmptyMessage(3);
					Log.i(TAG, "" + e);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler checkHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialog = ProgressDialog.show(LoginAndRegisterActivity.this,
						"登录", "正在登录...");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				break;
			case 2:
				// Message 2 is posted after message 1 from the same thread, so the dialog exists
				// when it is cancelled here.
				dialog.cancel();
				// Only code "5" counts as success. The token, mobile and client id are then
				// written together with isCheck, and commit writes them synchronously, so they are
				// stored before MainActivity starts.
				if (JsonUtils.getCode(checkRespone).equals("5")) {
					Toast.makeText(LoginAndRegisterActivity.this,
							JsonUtils.getMessage(checkRespone),
							Toast.LENGTH_SHORT).show();
					String token = JsonUtils.getToken(checkRespone);
					SharedPreferences preferences = getSharedPreferences(
							"checkInfo", MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("isCheck", true);
					editor.putString("token", token);
					editor.putString("mobile", phoneNumber.getText().toString().trim());
					editor.putString("clientId", DemoIntentService.ClientId);
					editor.commit();
					Intent intent = new Intent(LoginAndRegisterActivity.this,
							MainActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(LoginAndRegisterActivity.this,
							JsonUtils.getMessage(checkRespone),
							Toast.LENGTH_SHORT).show();
					
				}
				break;
			case 3:
				Toast.makeText(LoginAndRegisterActivity.this, "连接超时",
						Toast.LENGTH_SHORT).show();
				dialog.cancel();
				break;
			case 4:
				// Either code shows the server's message, and the countdown keeps running in both
				// cases.
				if (JsonUtils.getCode(codeRespone).equals("5")) {
					Toast.makeText(LoginAndRegisterActivity.this,
							JsonUtils.getMessage(codeRespone),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(LoginAndRegisterActivity.this,
							JsonUtils.getMessage(codeRespone),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				Toast.makeText(LoginAndRegisterActivity.this, "连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Drives the resend button. Each tick shows the whole seconds left, e.g. 42300 ms shows "42s",
	 * and onFinish restores the label, text size and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,指定间隔时间
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getIdentifyingCode.setText("获取验证码");
			getIdentifyingCode.setTextSize(10);
			getIdentifyingCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getIdentifyingCode.setClickable(false);
			getIdentifyingCode.setTextSize(12);
			getIdentifyingCode.setText(millisUntilFinished / 1000 + "s");
		}
	}
}

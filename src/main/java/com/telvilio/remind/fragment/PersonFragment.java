/*
 * Shows the signed-in phone number on the profile screen and handles the log out, about and
 * agreement taps. Log out is confirmed in a dialog; then outLogin posts the device id to the
 * logout endpoint on a worker thread and stores the raw reply in outLoginRespone. personHandler
 * receives the thread's messages: 1 shows a progress dialog, 2 reads the reply, 3 reports a
 * failure. On code "4" it clears the saved login data, opens the login screen and finishes
 * MainActivity.mainActivity. The dialog field is shared: message 1 sets it, and messages 2 and 3
 * cancel it.
 */
package com.telvilio.remind.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilio.remind.R;
import com.telvilio.remind.activity.AboutUsActivity;
import com.telvilio.remind.activity.LoginAndRegisterActivity;
import com.telvilio.remind.activity.MainActivity;
import com.telvilio.remind.activity.UserAgreementActivity;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import java.util.LinkedHashMap;

public class PersonFragment extends Fragment implements OnClickListener{
	
	private static final String TAG = "PersonFragment";
	
	private String ClientId = "";		//设备账号
	private String outLoginRespone = "";
	private ProgressDialog dialog = null;
	
	private TextView countNum; 
	private Button outOfLogin;
	private RelativeLayout aboutUs,userAgreement;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_person, null);
		//监听变量
		countNum = (TextView) rootView.findViewById(R.id.countNum);
		outOfLogin = (Button) rootView.findViewById(R.id.outOfLogin);
		aboutUs = (RelativeLayout) rootView.findViewById(R.id.aboutUs);
		userAgreement = (RelativeLayout) rootView.findViewById(R.id.userAgreement);
		outOfLogin.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		userAgreement.setOnClickListener(this);
		
		SharedPreferences pref = getActivity().getSharedPreferences("checkInfo", Context.MODE_MULTI_PROCESS);
		// The number and device id are read only when isCheck is true; otherwise the label keeps
		// its layout text, and ClientId stays "", which is then what outLogin sends.
		boolean isCheck = pref.getBoolean("isCheck", false);
		if (isCheck){
			countNum.setText(pref.getString("mobile", ""));
			ClientId = pref.getString("clientId", "");
		}
		
		return rootView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.outOfLogin:
			// Nothing is sent until the positive button is pressed; the negative button has no
			// listener and only closes the dialog.
			new AlertDialog.Builder(getActivity())
		    .setTitle("退出登录")
		    .setMessage("确定退出登录吗？")
		    .setNegativeButton("取消", null)
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		        	outLogin();
		        }
		    }).show();
			break;
		case R.id.aboutUs:startActivity(new Intent(getActivity(),AboutUsActivity.class));
			break;
		case R.id.userAgreement:startActivity(new Intent(getActivity(),UserAgreementActivity.class));
			break;
		default:
			break;
		}
	}
	
	protected void outLogin() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					//创建ProgressDialog
					personHandler.sendEmptyMessage(1);
					String url = getResources().getString(R.string.host_test)+"/logout";
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("app_number", ClientId);
					// A single space, not an empty value. LinkedHashMap keeps insertion order, so
					// the body reads app_number, then app_token as a space, then app_type=1,
					// joined by &.
					data.put("app_token", " ");
					data.put("app_type", "1");
					
					String dataBody = HttpUtils.HttpBody(data);
					
					HttpUtils httpUtils = new HttpUtils();
					outLoginRespone = httpUtils.HttpPost(url, dataBody);
					Log.i(TAG, outLoginRespone);
					personHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					// Any exception, including a timeout thrown by HttpPost, lands here, and
					// message 2 is never sent.
					personHandler.sendEmptyMessage(3);
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	@SuppressLint("HandlerLeak")
	private Handler personHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The user may have left this screen before the reply came; there is no activity to
			// show it on then.
			if (getActivity() == null) return;
			switch (msg.what) {
			// The back key can cancel it, but a touch outside it cannot.
			case 1:dialog = ProgressDialog.show(getActivity(), "退出登录", "正在退出登录，请稍后...");
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
				break;
			case 2:dialog.cancel();
			// Code "4" marks a successful logout. Any other code, or "0" when the reply is not
			// JSON, keeps the user signed in and only shows the server's message, which getMessage
			// returns as "" if it is absent.
			if (JsonUtils.getCode(outLoginRespone).equals("4")) {
				Toast.makeText(getActivity(), JsonUtils.getMessage(outLoginRespone), Toast.LENGTH_LONG).show();
				
				// The same checkInfo file the fragments read. It is cleared and written at once
				// with commit, so the login screen started next finds no saved token or number.
				SharedPreferences pref = getActivity().getSharedPreferences("checkInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
				startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class));
				// Finishes the host activity through its static reference, so the user cannot go
				// back to this screen after logging out.
				MainActivity.mainActivity.finish();
			} else {
				Toast.makeText(getActivity(), JsonUtils.getMessage(outLoginRespone), Toast.LENGTH_LONG).show();
			}
		    
				break;
			case 3:Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_LONG).show();dialog.cancel();
				break;
			default:
				break;
			}
			
		}
		
	};
}

/*
 * Shows three food counts on the home screen, fetched from the server's stats endpoint each time
 * the fragment resumes, and opens the list screen for a color when its icon is tapped.
 * onCreateView binds the views and reads the saved token. onResume starts a worker thread that
 * posts the token, stores the raw reply in mainPageDataRespone and sends message 1, or sends
 * message 2 if anything throws. mainHandler then reads that shared field and fills the red, yellow
 * and green counts.
 */
package com.telvilio.remind.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilio.remind.R;
import com.telvilio.remind.activity.ListActivity;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import java.util.LinkedHashMap;

public class MainFragment extends Fragment implements OnClickListener{
	
	private static final String TAG = "MainFragment";
	private TextView redCount,yellowCount,greenCount;
	private ImageView redItem,yellowItem,greenItem;
	/**
	 * Written by the worker thread before it sends message 1, and read by mainHandler only after
	 * that message arrives.
	 */
	private String mainPageDataRespone;
	private String token;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.fragment_main, null);
		//监听变量
		redCount =  (TextView) rootView.findViewById(R.id.redCount);
		yellowCount = (TextView) rootView.findViewById(R.id.yellowCount);
		greenCount = (TextView) rootView.findViewById(R.id.greenCount);
		
		redItem = (ImageView) rootView.findViewById(R.id.iv1);
		yellowItem = (ImageView) rootView.findViewById(R.id.iv2);
		greenItem = (ImageView) rootView.findViewById(R.id.iv3);
		
		redItem.setOnClickListener(this);
		yellowItem.setOnClickListener(this);
		greenItem.setOnClickListener(this);
		
		// Falls back to an empty string when no token was saved, so the request still goes out,
		// with an empty token value.
		token = getActivity().getSharedPreferences("checkInfo", Context.MODE_MULTI_PROCESS).getString("token", "");
		
		return rootView;
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each icon opens the same ListActivity; only the title and the flag red, yellow or green
		// differ.
		switch (v.getId()) {
		case R.id.iv1:intent = new Intent();
		intent.setClass(getActivity(), ListActivity.class);
		intent.putExtra("titleName", "已过期食品");
		intent.putExtra("flag", "red");
		startActivity(intent);
			break;
		case R.id.iv2:intent = new Intent();
		intent.setClass(getActivity(), ListActivity.class);
		intent.putExtra("titleName", "即将过期食品");
		intent.putExtra("flag", "yellow");
		startActivity(intent);
			break;
		case R.id.iv3:intent = new Intent();
		intent.setClass(getActivity(), ListActivity.class);
		intent.putExtra("titleName", "正常食品");
		intent.putExtra("flag", "green");
		startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The user may have left this screen before the reply came; there is no activity to
			// show it on then.
			if (getActivity() == null) return;
			switch (msg.what) {
			// Only code "5" updates the counts; any other code, including the "0" that getCode
			// returns for text it cannot parse, leaves the old numbers. Each count is looked up by
			// its color key, e.g. a list item with color red and count 3 puts "3" in redCount.
			case 1:if (JsonUtils.getCode(mainPageDataRespone).equals("5")) {
				
				redCount.setText(JsonUtils.getMainData(mainPageDataRespone).get("red"));
				yellowCount.setText(JsonUtils.getMainData(mainPageDataRespone).get("yellow"));
				greenCount.setText(JsonUtils.getMainData(mainPageDataRespone).get("green"));
			}
				break;
			case 2:Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Runs on each return to this screen, so the counts are fetched again every time, not only
	 * once.
	 */
	public void onResume() {
		super.onResume();
		getMainPageData();
	};
	
	private void getMainPageData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					// Runs off the main thread; if the fragment is no longer attached, this
					// throws, which is caught below and becomes message 2.
					String url = getResources().getString(R.string.host_test)+"/stats";
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("token", token);
					
					String dataBody = HttpUtils.HttpBody(data);
					
					HttpUtils httpUtils = new HttpUtils();
					// Throws on a network failure or timeout (10 s to connect, 5 s to read), so
					// message 1 is skipped.
					mainPageDataRespone = httpUtils.HttpPost(url, dataBody);
					Log.i(TAG, mainPageDataRespone);
					mainHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.sendEmptyMessage(2);
				}
				
			}
		}).start();
	}
}

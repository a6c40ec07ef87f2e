/*
 * Shows the food items for one colour-coded status, fetched from the server's /list endpoint, and
 * lets the user open or delete an item. onCreate reads the flag and the title from the launching
 * intent and the token from the "checkInfo" preferences, then calls getListData. Worker threads
 * store the raw response in a field and post a numbered message. listHandler, on the main thread,
 * shows or cancels progress dialogs, parses the reply with JsonUtils and fills listData, which
 * foodAdapter renders. Each row of listData is a list of strings whose meaning depends on its
 * column index.
 */
package com.telvilio.remind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvilio.remind.R;
import com.telvilio.remind.utils.HttpUtils;
import com.telvilio.remind.utils.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;

public class ListActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ListActivity";
	private TextView titleName;
	private ImageView backBtn;
	private ListView foodList;
	private ProgressDialog listDialog = null;
	private ProgressDialog deleteDialog = null;
	private String listRespone;
	private String deleteRespone;
	private String token;
	/**
	 * Row to drop from listData when a delete succeeds; set by the confirm click and read when
	 * message 5 is handled.
	 */
	private int deletePosition;
	/**
	 * Colour name from the intent. It picks both the status sent to the server and the row styling
	 * in getView, and must be non-null because both call equals on it.
	 */
	private String flag;
	private foodAdapter adapter;
	/**
	 * When true, the next onResume reloads the list and then clears it.
	 */
	public static boolean isReLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		titleName = (TextView) findViewById(R.id.top_name);
		foodList = (ListView) findViewById(R.id.foodList);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		String name = intent.getStringExtra("titleName");
		titleName.setText(name);
		SharedPreferences preferences = getSharedPreferences("checkInfo",
				MODE_MULTI_PROCESS);
		token = preferences.getString("token", "");
		foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ListActivity.this, FoodDetailActivity.class);
				// Columns 0 to 6 of a row map, in order, to the extras something, start, end,
				// span, expired, id and img.
				intent.putExtra("something", listData.get(position).get(0));
				intent.putExtra("start", listData.get(position).get(1));
				intent.putExtra("end", listData.get(position).get(2));
				intent.putExtra("span", listData.get(position).get(3));
				intent.putExtra("expired", listData.get(position).get(4));
				intent.putExtra("id", listData.get(position).get(5));
				intent.putExtra("img", listData.get(position).get(6));
				startActivity(intent);
			}
		});
		foodList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				new AlertDialog.Builder(ListActivity.this) 
				.setTitle("删除食品") 
				.setMessage("确定要删除吗？") 
				.setNegativeButton("取消", null) 
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{ 
				public void onClick(DialogInterface dialog, int which) 
				{
					// Column 5 holds the id sent to /remove.
					String deleteId = listData.get(position).get(5);
					deleteItem(deleteId);
					// Setting this after the thread starts is enough. The click runs on the main
					// thread, and message 5 is also handled there, so it cannot be processed
					// before this method returns.
					deletePosition = position;
				} 
				}).show(); 
				// Returning true consumes the long press, so the short-click listener does not
				// also fire.
				return true;
			}
		});
		getListData();
	}

	/**
	 * Posts 4 before the /remove request, then 5 with the reply stored in deleteRespone, or 6 on
	 * any exception. The list is changed only once message 5 sees success.
	 */
	protected void deleteItem(final String id) {
		new Thread(new Runnable() {
			public void run() {
				try {
					listHandler.sendEmptyMessage(4);
					String url = getResources().getString(R.string.host_test)
							+ "/remove";
					LinkedHashMap<String, String> data = new LinkedHashMap<>();
					data.put("id", id);
					data.put("token", token);
					String dataBody = HttpUtils.HttpBody(data);
					HttpUtils httpUtils = new HttpUtils();
					deleteRespone = httpUtils.HttpPost(url, dataBody);
					Log.i(TAG, deleteRespone);
					listHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
					listHandler.sendEmptyMessage(6);
				}
			}
		}).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already loads the list, so a reload here happens only when the flag was set.
		// Clearing it keeps later resumes from fetching again.
		if (isReLoading) {
			getListData();
			isReLoading = false;
		}
	}
	/**
	 * Posts 1 before the request. It then posts 2 once the response is stored in listRespone, or 3
	 * on any exception.
	 */
	private void getListData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					listHandler.sendEmptyMessage(1);
					String url = getResources().getString(R.string.host_test)
							+ "/list";
					LinkedHashMap<String, String> data = new LinkedHashMap<>();
					// Asks for page 1 with up to 3000 items, so the whole list comes back in one
					// request.
					data.put("page", "1");
					data.put("size", "3000");
					data.put("status", getStatus(flag));
					data.put("token", token);
					String dataBody = HttpUtils.HttpBody(data);
					HttpUtils httpUtils = new HttpUtils();
					listRespone = httpUtils.HttpPost(url, dataBody);
					Log.i(TAG, listRespone);
					listHandler.sendEmptyMessage(2);
				} catch (Exception e) {
					e.printStackTrace();
					listHandler.sendEmptyMessage(3);
				}
			}
		}).start();
	}

	/**
	 * Maps the colour to the status string sent to the server: "red" gives "2", "yellow" gives
	 * "1", and "green" or any other string gives "0".
	 */
	private String getStatus(String flags) {
		String status;
		if(flags.equals("red")){
			status = "2";
		}else if (flags.equals("yellow")) {
			status = "1";
		} else if (flags.equals("green")) {
			status = "0";
		} else {
			status = "0";
		}
		return status;
	}

	@SuppressLint("HandlerLeak")
	private Handler listHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listDialog = ProgressDialog.show(ListActivity.this, "加载数据",
						"数据加载中...");
				listDialog.setCancelable(true);
				listDialog.setCanceledOnTouchOutside(false);
				break;
			// Message 2 is posted after message 1 from the same thread, so listDialog is already
			// showing. Only a code of "5" replaces listData and sets a fresh adapter; any other
			// code keeps the old list and shows the server's message.
			case 2:
				String code = JsonUtils.getCode(listRespone);
				listDialog.cancel();
				if (code.equals("5")) {
					listData = JsonUtils.getList(listRespone);
					adapter = new foodAdapter();
					foodList.setAdapter(adapter);
				}else{
					Toast.makeText(ListActivity.this,
							JsonUtils.getMessage(listRespone), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 3:
				Toast.makeText(ListActivity.this, "连接超时", Toast.LENGTH_SHORT)
						.show();
				listDialog.cancel();
				break;
			case 4:
				deleteDialog = ProgressDialog.show(ListActivity.this, "删除食品",
						"食品删除中...");
				deleteDialog.setCancelable(true);
				deleteDialog.setCanceledOnTouchOutside(false);
				break;
			case 5:
				// On success the row is removed locally and the adapter is notified, without
				// fetching the list again.
				deleteDialog.cancel();
				if (JsonUtils.getCode(deleteRespone).equals("5")) {
					Toast.makeText(ListActivity.this,
							JsonUtils.getMessage(deleteRespone),
							Toast.LENGTH_SHORT).show();
					listData.remove(deletePosition);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ListActivity.this,
							JsonUtils.getMessage(deleteRespone),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				deleteDialog.cancel();
				Toast.makeText(ListActivity.this,
						"连接超时", Toast.LENGTH_SHORT).show();
				
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}
	/**
	 * Null until the first successful list response. getCount reads its size, so the adapter is
	 * set only after this is filled.
	 */
	private List<List<String>> listData = null;
	public class foodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; the server id is in column 5.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when ListView passes one in, and inflates food_items only
			// otherwise.
			if (convertView == null) {
				convertView = View.inflate(ListActivity.this,
						R.layout.food_items, null);
			}
			ImageView foodImg = (ImageView) convertView
					.findViewById(R.id.foodImg);
			TextView foodName = (TextView) convertView
					.findViewById(R.id.foodName);
			TextView foodDate = (TextView) convertView
					.findViewById(R.id.foodDate);
			TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
			TextView tv3 = (TextView) convertView.findViewById(R.id.tv3);
			if (listData != null) {
				try {
					// The asset is chosen from column 6 plus one, e.g. a value "3" loads "4.png".
					// Column 6 must therefore parse as an integer.
					InputStream in = getResources().getAssets()
							.open((Integer
									.parseInt(listData.get(position)
											.get(6)) + 1) + ".png");
					Bitmap bitmap = BitmapFactory
							.decodeStream(in);
					in.close();
					foodImg.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				foodName.setText(listData.get(position).get(0));
				// Shows the dates from columns 1 and 2 joined by "~".
				foodDate.setText(listData.get(position).get(1) + "~"
						+ listData.get(position).get(2));
				if (flag.equals("red")) {
					tv1.setText("已过期");
					tv1.setTextColor(getResources().getColor(R.color.red));
					// Red rows show column 4 as the day count.
					tv2.setText(listData.get(position).get(4));
					tv2.setTextColor(getResources().getColor(R.color.red));
					tv3.setText("天");
					tv3.setTextColor(getResources().getColor(R.color.red));
				}
				if (flag.equals("yellow")) {
					tv2.setTextColor(getResources().getColor(R.color.yellow));
					tv3.setTextColor(getResources().getColor(R.color.yellow));
					// Yellow rows treat "0" in column 4 as expiring today. Other values are shown
					// without their first character, e.g. "-3" shows as "3".
					if(listData.get(position).get(4).equals("0")){
						tv2.setText("今");
						tv3.setText("天过期");
					}else{
						tv2.setText(listData
								.get(position)
								.get(4)
								.subSequence(
										1,
										listData.get(position).get(4).length()));
						tv3.setText("天后过期");
					}
				}
				if (flag.equals("green")) {
					tv2.setTextColor(getResources().getColor(R.color.green));
					// Green rows always show column 4 without its first character, followed by the
					// days-until text.
					tv2.setText(listData
							.get(position)
							.get(4)
							.subSequence(
									1,
									listData.get(position).get(4).length()));
					tv3.setTextColor(getResources().getColor(R.color.green));
					tv3.setText("天后过期");
				}
			}
			return convertView;
		}

	}
}

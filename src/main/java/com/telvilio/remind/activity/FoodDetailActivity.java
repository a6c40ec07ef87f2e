/*
 * Shows one food record passed in through the launching Intent's extras and lets the user edit and
 * save it. The fields start read-only; the first click on the modify button enables them and gives
 * the button id 886, so later clicks save instead. Text watchers and date-dialog listeners keep
 * the make date, the limit date and the quality-day count consistent. Background threads make HTTP
 * POSTs and report back through detailHandler, whose message codes 1–4 carry results to the UI
 * thread. The edit reply is written to modifyFoodRespone before code 3 is sent.
 */
package com.telvilio.remind.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class FoodDetailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FoodDetailActivity";
    
    /**
     * Read once in onCreate from the "checkInfo" preferences (empty string if absent) and added to
     * every POST body.
     */
    private String token = null;
    /**
     * Set by the save thread just before it sends message 3, which reads it on the UI thread.
     */
    private String modifyFoodRespone = null;
    /**
     * Created by message 2 and cancelled by message 3 or 4.
     */
    private ProgressDialog modifyDialog = null;
    
	private DatePickerDialog dialogOne = null;
	private DatePickerDialog dialogTwo = null;
	private Calendar calendarOne = null;
	private Calendar calendarTwo = null;
	
	private ImageView backBtn = null;
	private EditText foodName = null;
	private EditText makeDate = null;
	private EditText limitDate = null;
	private EditText qualityDate = null;
	private EditText foodClass = null;
	private Button   modifyBtn = null;
	private TextView titleName = null;
	
	/**
	 * Category labels; foodClassId is a decimal index into this array.
	 */
	private String[] foodItems = null;
	private String foodId = null;
	/**
	 * Kept as a string because it comes from the "img" extra and is sent back under the same key;
	 * the category dialog replaces it with the chosen position.
	 */
	private String foodClassId = null;
	
	@SuppressLint("HandlerLeak")
	private Handler detailHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				String[] match = (String[]) msg.obj;
				// A reply for a name that has been edited since is stale and left unused.
				if(!match[0].equals(foodName.getText().toString().trim())){
					break;
				}
				String quaDate = JsonUtils.getQuaDate(match[1]);
				// Only a positive day count is shown. Setting qualityDate fires its watcher, which
				// then recomputes limitDate from makeDate.
				if(Integer.parseInt(quaDate)>0){
					qualityDate.setText(quaDate);
				};break;
			case 2:
				modifyDialog = ProgressDialog.show(FoodDetailActivity.this, "修改食品", "正在修改食品...");
				modifyDialog.setCancelable(true);
				modifyDialog.setCanceledOnTouchOutside(false);
				break;
			case 3:
				modifyDialog.cancel();
				// A code of "5" is treated as success: the list is flagged to reload and the
				// screen closes. Any other code shows the server message and keeps the form open
				// for another try.
				if(JsonUtils.getCode(modifyFoodRespone).equals("5")){
					Toast.makeText(FoodDetailActivity.this,JsonUtils.getMessage(modifyFoodRespone), Toast.LENGTH_SHORT).show();
					ListActivity.isReLoading = true;
					finish();
				}else{
					Toast.makeText(FoodDetailActivity.this,JsonUtils.getMessage(modifyFoodRespone), Toast.LENGTH_SHORT).show();
				};break;
			case 4:
				Toast.makeText(FoodDetailActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
				modifyDialog.cancel();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_detail);
		
		backBtn = (ImageView)findViewById(R.id.backBtn);
		modifyBtn = (Button)findViewById(R.id.modifyBtn);
		titleName = (TextView)findViewById(R.id.top_name);
		foodName = (EditText)findViewById(R.id.foodName);
		makeDate = (EditText)findViewById(R.id.makeDate);
		limitDate = (EditText)findViewById(R.id.limitDate);
		qualityDate = (EditText)findViewById(R.id.qualityDate);
		foodClass = (EditText)findViewById(R.id.foodClass);
		
		backBtn.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);
		makeDate.setOnClickListener(this);
		limitDate.setOnClickListener(this);
		foodClass.setOnClickListener(this);
		
		foodItems = getResources().getStringArray(R.array.fooditem);
		
		Intent intent = getIntent();
		foodName.setText(intent.getStringExtra("something"));
		makeDate.setText(intent.getStringExtra("start"));
		limitDate.setText(intent.getStringExtra("end"));
		qualityDate.setText(intent.getStringExtra("span"));
		foodId = intent.getStringExtra("id");
		foodClassId = intent.getStringExtra("img");
		// foodClassId must parse to a valid index into foodItems.
		foodClass.setText(foodItems[Integer.parseInt(foodClassId)]);
		
		// Every field starts disabled, so the screen opens as a read-only view until the modify
		// button is pressed.
		foodName.setEnabled(false);
		makeDate.setEnabled(false);
		limitDate.setEnabled(false);
		qualityDate.setEnabled(false);
		foodClass.setEnabled(false);
		
		SharedPreferences preferences = getSharedPreferences("checkInfo",
				Activity.MODE_MULTI_PROCESS);
		token = preferences.getString("token", "");
		
		// The watchers are added after the fields are filled from the Intent, so loading the
		// record neither starts a name lookup nor recomputes limitDate from the passed span.
		foodName.addTextChangedListener(new TextWatcher(){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each non-blank edit of the name starts a new lookup thread, so one typed word
				// can start several requests.
				if(!TextUtils.isEmpty(foodName.getText().toString().trim())){
					getQualityDate();
				}
			}
			
		});
        
		qualityDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@SuppressLint("SimpleDateFormat")
			@Override 
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) { 
            } 
             
            @SuppressLint("SimpleDateFormat")
			@Override 
            public void afterTextChanged(Editable s) { 
            	if(!TextUtils.isEmpty(makeDate.getText().toString().trim())&&
            		!TextUtils.isEmpty(qualityDate.getText().toString().trim())){
            		// A lone "-" is cleared. That clearing re-enters this watcher with empty text,
            		// which reaches the check below and also blanks limitDate.
            		if(qualityDate.getText().toString().trim().contains("-")&&qualityDate.getText().toString().trim().length()==1){
	            		qualityDate.setText("");
	            		return;
	            	}else{
		            	try {
		            		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
	    					Date date = simpleFormat.parse(makeDate.getText().toString().trim());
	    					// The day count is parsed as a long, so "12" becomes 12L and is passed
	    					// to DateUtils.addDate together with the parsed make date.
	    					Date mDate = DateUtils.addDate(date, Long.parseLong(qualityDate.getText().toString().trim()));
	    					String afterDate = simpleFormat.format(mDate);
	    					limitDate.setText(afterDate);
	    				} catch (ParseException e) {
	    					e.printStackTrace();
	    				}
	            	}
            	}
            	// With no quality days there is nothing to derive the limit from, so the limit
            	// date is cleared.
            	if(TextUtils.isEmpty(qualityDate.getText().toString().trim())){
            		limitDate.setText("");
            	}
            	
            } 
            
		});
		
	}
	
	private void getQualityDate(){
		// Network work runs off the main thread; only the handler message goes back to the UI.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					// The reply goes with the name it was asked for in message 1. On failure,
					// nothing is posted.
					String url = getResources().getString(R.string.host_test)+"/match";
			    	
			    	//准备post请求数据
			    	LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			    	String name = foodName.getText().toString().trim();
			    	hashMap.put("something", name);
			    	hashMap.put("token", token);
			    	
			    	String postBody = HttpUtils.HttpBody(hashMap);
			    	HttpUtils httpUtils = new HttpUtils();
			    	String foodRespone = httpUtils.HttpPost(url, postBody);
			    	Log.i(TAG, foodRespone);
			    	detailHandler.obtainMessage(1, new String[]{name, foodRespone}).sendToTarget();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		// After the first modify click the button's id is 886, so the same button is matched by
		// the first case from then on.
		switch(v.getId()){
		case 886:
			modifyFood();
			break;
		case R.id.modifyBtn:
			foodName.setEnabled(true);
			makeDate.setEnabled(true);
			limitDate.setEnabled(true);
			qualityDate.setEnabled(true);
			foodClass.setEnabled(true);
			modifyBtn.setText("保存");
			titleName.setText("编辑食品信息");
			Editable fn = foodName.getText();
			// Puts the cursor at the end of the name so typing continues the current text.
			foodName.setSelection(fn.length());
			modifyBtn.setId(886);
			break;
		case R.id.backBtn:
			finish();
			break;
		case R.id.makeDate:
			// The picker opens on the date already in the field, or on today when the field is
			// empty.
			calendarOne = Calendar.getInstance();
			String qDateOne = makeDate.getText().toString().trim();
			if(!TextUtils.isEmpty(qDateOne)){
				calendarOne.set(DateUtils.getYear(qDateOne),DateUtils.getMonth(qDateOne), DateUtils.getDay(qDateOne));
			}
			// The constructor needs an OnDateSetListener, but this one is empty. The date is read
			// from the picker in the positive button's listener instead.
			dialogOne = new DatePickerDialog(FoodDetailActivity.this,new DatePickerDialog.OnDateSetListener(){

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
				}
				
			}, calendarOne.get(Calendar.YEAR), calendarOne.get(Calendar.MONTH), calendarOne.get(Calendar.DAY_OF_MONTH));
			dialogOne.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
	
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 得到选择的日期
						DatePicker dp=dialogOne.getDatePicker();
						int year=dp.getYear();
						int month=dp.getMonth();
						int day=dp.getDayOfMonth();
						// DatePicker months are zero-based, hence month + 1. Both parts are
						// zero-padded to fit yyyy-MM-dd, so month 2 and day 5 give year-03-05.
						if(month+1<10){
							if(day<10){
								makeDate.setText(year + "-" + "0" + (month + 1) + "-" + "0" + day);
							}else{
								makeDate.setText(year + "-" + "0" + (month + 1) + "-" + day);
							}
						}else{
							if(day<10){
								makeDate.setText(year + "-" +(month + 1) + "-" + "0" + day);
							}else{
								makeDate.setText(year + "-" +(month + 1) + "-" + day);
							}
						}
							
						// makeDate has no watcher, so the limit date is recomputed here from the
						// new make date and the current day count.
						if(!TextUtils.isEmpty(makeDate.getText().toString().trim())&&
								!TextUtils.isEmpty(qualityDate.getText().toString().trim())){
							try {
								SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
								Date date = simpleFormat.parse(makeDate.getText().toString().trim());
								Date mDate = DateUtils.addDate(date, Long.parseLong(qualityDate.getText().toString().trim()));
			    				String afterDate = simpleFormat.format(mDate);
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
			String qDateTwo = limitDate.getText().toString().trim();
			if(!TextUtils.isEmpty(qDateTwo)){
				calendarTwo.set(DateUtils.getYear(qDateTwo),DateUtils.getMonth(qDateTwo), DateUtils.getDay(qDateTwo));
			}
			dialogTwo = new DatePickerDialog(FoodDetailActivity.this,new DatePickerDialog.OnDateSetListener(){

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
				}
				
			}, calendarTwo.get(Calendar.YEAR), calendarTwo.get(Calendar.MONTH), calendarTwo.get(Calendar.DAY_OF_MONTH));
					dialogTwo.setButton(DialogInterface.BUTTON_POSITIVE,"确定",new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 得到选择的日期
						DatePicker dp=dialogTwo.getDatePicker();
						int year=dp.getYear();
						int month=dp.getMonth();
						int day=dp.getDayOfMonth();
						
						if(month+1<10){
							if(day<10){
								limitDate.setText(year + "-" + "0" + (month + 1) + "-" + "0" + day);
							}else{
								limitDate.setText(year + "-" + "0" + (month + 1) + "-" + day);
							}
						}else{
							if(day<10){
								limitDate.setText(year + "-" +(month + 1) + "-" + "0" + day);
							}else{
								limitDate.setText(year + "-" +(month + 1) + "-" + day);
							}
						}
						
						if(!TextUtils.isEmpty(limitDate.getText().toString().trim())&&
								!TextUtils.isEmpty(makeDate.getText().toString().trim())){
							// The new day count is written to qualityDate, which fires its
							// watcher. The watcher then sets limitDate again from makeDate plus
							// that count.
							int days = DateUtils.differentDay(makeDate.getText().toString().trim(), limitDate.getText().toString().trim());
							qualityDate.setText(String.valueOf(days));
						}
					}
				});
			dialogTwo.show();
			break;
		
		case R.id.foodClass:
		 	new AlertDialog.Builder(this).setTitle("请点击选择")
			.setItems(foodItems, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog position is stored directly as the category index, matching the
					// array order.
					foodClassId = String.valueOf(which);
					foodClass.setText(foodItems[which]);
				}
			}).show();
			break;
		}
	}
	
	private void modifyFood(){
		// Checks run in this order, and only the first failing field is reported. The last check
		// rejects any day count that contains a minus sign.
		if(TextUtils.isEmpty(foodName.getText().toString().trim())){
			Toast.makeText(FoodDetailActivity.this, "请输入食品名称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(makeDate.getText().toString().trim())){
			Toast.makeText(FoodDetailActivity.this, "请输入生产日期", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(limitDate.getText().toString().trim())){
			Toast.makeText(FoodDetailActivity.this, "请选择过期日期", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(qualityDate.getText().toString().trim())){
			Toast.makeText(FoodDetailActivity.this, "请输入保质天数", Toast.LENGTH_SHORT).show();
		}else if(qualityDate.getText().toString().contains("-")){
			Toast.makeText(FoodDetailActivity.this, "保质天数不能为负数", Toast.LENGTH_SHORT).show();
		}else{
			new Thread(new Runnable(){

				@Override
				public void run() {
					try{
						// Messages 2 and 3 go from this one thread to the same handler, so the
						// dialog is created before the reply handling cancels it.
						detailHandler.sendEmptyMessage(2);
				    	//本应用URL
				    	String url = getResources().getString(R.string.host_test)+"/edit";
				    	
				    	//准备post请求数据
				    	LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				    	hashMap.put("something", foodName.getText().toString().trim());
				    	hashMap.put("span", qualityDate.getText().toString().trim());
				    	// Dates are sent without dashes, so yyyy-MM-dd becomes yyyyMMdd.
				    	hashMap.put("start", makeDate.getText().toString().trim().replace("-", ""));
				    	hashMap.put("end", limitDate.getText().toString().trim().replace("-", ""));
				    	hashMap.put("id", foodId);
				    	hashMap.put("token", token);
				    	hashMap.put("img", foodClassId);
				    	
				    	String postBody = HttpUtils.HttpBody(hashMap);
				    	HttpUtils httpUtils = new HttpUtils();
				    	// The reply is stored in the shared field before message 3 so the handler
				    	// can read it.
				    	modifyFoodRespone = httpUtils.HttpPost(url, postBody);
				    	Log.i(TAG, modifyFoodRespone);
				    	detailHandler.sendEmptyMessage(3);
					}catch(Exception e){
						// Any exception from the request or the reply sends message 4, which shows
						// a timeout toast and closes the dialog.
						detailHandler.sendEmptyMessage(4);
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}

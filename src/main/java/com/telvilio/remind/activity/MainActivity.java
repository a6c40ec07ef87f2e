package com.telvilio.remind.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.telvilio.remind.R;
import com.telvilio.remind.fragment.MainFragment;
import com.telvilio.remind.fragment.PersonFragment;

/**
 * Holds the home and the person tab in main_container, switched from the bottom bar, whose add
 * button opens AddActivity.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Holds the most recently created instance of this screen, which PersonFragment finishes on
	 * logout.
	 */
	public static MainActivity mainActivity;
	private TextView tvMain;
	private TextView tvPerson;
	private MainFragment mainFragment;
	private PersonFragment personFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity = this;
		// The login screen closes once the main screen is up.
		if (LoginAndRegisterActivity.loginAndRegisterActivity != null) {
			LoginAndRegisterActivity.loginAndRegisterActivity.finish();
		}
		tvMain = (TextView) findViewById(R.id.tv_main);
		tvPerson = (TextView) findViewById(R.id.tv_person);
		tvMain.setOnClickListener(this);
		tvPerson.setOnClickListener(this);
		findViewById(R.id.iv_make).setOnClickListener(this);
		mainFragment = new MainFragment();
		personFragment = new PersonFragment();
		showTab(mainFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main:
			showTab(mainFragment);
			break;
		case R.id.tv_person:
			showTab(personFragment);
			break;
		case R.id.iv_make:
			startActivity(new Intent(this, AddActivity.class));
			break;
		default:
			break;
		}
	}

	private void showTab(Fragment fragment) {
		tvMain.setSelected(fragment == mainFragment);
		tvPerson.setSelected(fragment == personFragment);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_container, fragment).commit();
	}
}

/*
 * Displays the installed package's versionName after a fixed label, reading it through
 * PackageManager once on create, and finishes itself when the back button is tapped.
 */
package com.telvilio.remind.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvilio.remind.R;

/**
 * Shows the app's version from the manifest.
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		findViewById(R.id.backBtn).setOnClickListener(this);
		TextView versionNum = (TextView) findViewById(R.id.versionNum);
		// If the package manager cannot find this app's own package, setText is never reached, so
		// the field keeps its layout text and the trace is only printed.
		try {
			versionNum.setText("版本号：" + getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}
	}
}

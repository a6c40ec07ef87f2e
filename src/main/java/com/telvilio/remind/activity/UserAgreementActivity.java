/*
 * Shows the agreement layout with no logic of its own; its one handler is the back button, which
 * finishes the activity and returns to whichever screen started it.
 */
package com.telvilio.remind.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telvilio.remind.R;

/**
 * Shows the user agreement.
 */
public class UserAgreementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		findViewById(R.id.backBtn).setOnClickListener(this);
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

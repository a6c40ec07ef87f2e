package com.telvilio.remind.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;

/**
 * Receives the push SDK's events. The client id it is given names this device to the server at
 * login and logout.
 */
public class DemoIntentService extends GTIntentService {

	public static String ClientId = "";

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		ClientId = clientid;
	}
}

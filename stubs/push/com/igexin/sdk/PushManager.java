/*
 * Stand-in for the push SDK (com.igexin.sdk), which no registry here serves. It reaches no push
 * server: it makes a client id for this install, keeps it so that it stays the same across starts,
 * and hands it to the registered intent service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();
	private String clientId;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences pref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
		clientId = pref.getString("clientId", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString("clientId", clientId).commit();
		}
	}

	public void registerPushIntentService(Context context,
			Class<? extends GTIntentService> service) {
		try {
			service.getDeclaredConstructor().newInstance()
					.onReceiveClientId(context, clientId);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

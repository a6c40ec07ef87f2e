/*
 * Stand-in for the push SDK's intent service (com.igexin.sdk), which no registry here serves. The
 * app's subclass is handed the events of the push SDK; only the client id is one here.
 */
package com.igexin.sdk;

import android.content.Context;

public abstract class GTIntentService {

	public abstract void onReceiveClientId(Context context, String clientid);
}

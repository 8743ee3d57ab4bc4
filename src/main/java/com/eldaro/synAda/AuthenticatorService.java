/*
 * Returns an Authenticator's binder to a client binding with AccountManager's authenticator
 * action, and null for any other action.
 */
package com.eldaro.synAda;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AuthenticatorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		if (intent.getAction().equals(android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
			ret = getAuthenticator().getIBinder();
		}
		return ret;
	}

	/**
	 * Creates the Authenticator on first use and reuses it afterwards.
	 */
	private Authenticator getAuthenticator() {
		if (authenticator == null){
			authenticator = new Authenticator(this);
		}
		return authenticator;
	}

	private Authenticator authenticator;
}

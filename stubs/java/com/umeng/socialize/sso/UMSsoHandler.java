// Stand-in for Umeng social's SSO handler: takes the answer of a platform's login screen.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

public class UMSsoHandler {

	private final int requestCode;
	private boolean authorized;

	public UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode) authorized = resultCode == Activity.RESULT_OK;
	}
}

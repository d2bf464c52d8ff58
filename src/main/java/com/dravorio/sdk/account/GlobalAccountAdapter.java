/*
 * Provides empty bodies for every GlobalAccountListener callback, so callers can subclass it and
 * override only the results they need.
 */
package com.dravorio.sdk.account;

public class GlobalAccountAdapter implements GlobalAccountListener{

	@Override
	public void onAccountInitFinish(int code, String msg) {
		
	}

	@Override
	public void onLoginFinish(int code, String msg, PZUserInfo userInfo) {
		
	}

	@Override
	public void onSwitchAccountFinish(int code, String msg, PZUserInfo userInfo) {
		
	}

	@Override
	public void onBindFinish(int code, String msg,
			PZUserInfo userInfo) {
		
	}

	@Override
	public void onUnbindFinish(int code, String msg, PZUserInfo userInfo) {
		
	}
	
	@Override
	public void onResetFinish(int code, String msg, PZUserInfo userInfo){
		
	}
}

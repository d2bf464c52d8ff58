package com.dravorio.sdk.account;

/**
 * Contract for logging in and switching account by integer type code.
 */
public interface IAccount {

	/**
	 * Log in with the given login type.
	 * 
	 * @param type
	 *            login type
	 * @param listener
	 */
	public void login(int type, AccountListener listener);

	/**
	 * Switch login different userInfo.
	 * 
	 * @param type
	 *            Channel type
	 * @param newUserInfo
	 */
	public void switchAccount(int type, boolean newUserInfo);

}

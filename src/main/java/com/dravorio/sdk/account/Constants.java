/*
 * Holds the account preference keys and builds every account-service endpoint by appending a path
 * to a base address chosen from PZChannelConfig's environment. Each URL is a static final computed
 * once, when the class initialises. The environment must therefore be set before Constants is
 * first used; a later change does not alter these values.
 */
package com.dravorio.sdk.account;

import com.dravorio.sdk.utils.PZChannelConfig;

public class Constants {

	/**
	 * Preference file read by autoLogin; PZ_ACCOUNT_TYPE is the key it reads the login type from.
	 */
	public static final String PZ_ACCOUNT_PREFS = "com.dravorio.sdk.account";

	public static final String PZ_ACCOUNT_TYPE = "type";

	private static final String accountBaseDevUrl = "http://dev-passport.sample-studio.example:8080/api/v2";
	private static final String accountBaseTestUrl = "https://test-passport.sample-studio.example/api/v2";

	private static final String accountBaseUrl = "https://passport.sample-studio.example/api/v2";

	/**
	 * Environment 0 selects accountBaseUrl, 1 the test base and 2 the dev base; any other value
	 * yields null.
	 */
	private static String getAccountBaseUrl() {
		switch (PZChannelConfig.getInstance().getEnv()) {
		case 0:
			return accountBaseUrl;
		case 1:
			return accountBaseTestUrl;
		case 2:
			return accountBaseDevUrl;
		}
		return null;
	}

	/**
	 * Initialisers run in textual order at class load, each calling getAccountBaseUrl. For
	 * example, with environment 1, accountLoginUrl is the test base followed by /login.
	 */
	public final static String checkNetworkState = getAccountBaseUrl()
			+ "/get_response_time";

	public final static String historyPaidUrl = getAccountBaseUrl()
			+ "/get_pay_infos";

	public final static String accountAcquireUrl = getAccountBaseUrl()
			+ "/get_client_uuid";

	public final static String accountLoginUrl = getAccountBaseUrl()
			+ "/login";

	public final static String accountNewAccountUrl = getAccountBaseUrl()
			+ "/new_account";

	public final static String accountSwitchAccountUrl = getAccountBaseUrl()
			+ "/switch";

	public final static String accountBindUrl = getAccountBaseUrl() + "/bind";

	public final static String accountUnbindUrl = getAccountBaseUrl()
			+ "/unbind";

	public final static String accountSocialLoginUrl = getAccountBaseUrl()
			+ "/social_login";

	public final static String accountSocialLoginNotAutoBindUrl = getAccountBaseUrl()
			+ "/social_login_not_bind";

	public final static String accountUpdateBindUrl = getAccountBaseUrl()
			+ "/update_bind";

	public final static String sessionKeyLoginUrl = getAccountBaseUrl()
			+ "/session_login";

	public final static String ACCOUNT_REGISTER_URL = getAccountBaseUrl()
			+ "/register_directly";

	public final static String ACCOUNT_LOGIN_URL = getAccountBaseUrl()
			+ "/login_directly";

	public final static String ACCOUNT_BIND_PHONE_URL = getAccountBaseUrl()
			+ "/user/ptuser/phone/binding";

	public final static String ACCOUNT_GET_CODE_URL = getAccountBaseUrl()
			+ "/send_captcha";

	public final static String ACCOUNT_RESET_PASSWORD_URL = getAccountBaseUrl()
			+ "/find_password";

}

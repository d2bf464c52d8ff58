/*
 * Routes account actions (login, switching, binding, rebinding, unbinding, email flows and order
 * history) from a numeric account type to the matching provider helper, then to the shared
 * AccountRequest, which does the server work. Social flows run in two stages. First, a Facebook,
 * Google or Twitter helper returns the provider's user profile through a callback. Only on success
 * is that profile handed to an AccountRequest execute method; provider errors and cancellations go
 * straight to the listener with a code. Network and login-state checks come before any provider
 * call, so nothing is opened when the request cannot proceed. initialize must run before any
 * method that uses mAccountRequest.
 */
package com.dravorio.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravorio.sdk.Listener.OnHistoryOrdersListener;
import com.dravorio.sdk.facebook.PZFacebookHelper;
import com.dravorio.sdk.google.PZGoogleHelper;
import com.dravorio.sdk.twitter.PZTwitterHelper;
import com.dravorio.sdk.utils.Logger;
import com.dravorio.sdk.utils.PZNetUtils;
import com.dravorio.sdk.utils.PZUtils;

/**
 * Process-wide singleton; the one mAccountRequest built in initialize is shared by every flow
 * below.
 */
public class AccountProcess {

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile AccountProcess _instance;

	private boolean isSandbox;

	private AccountRequest mAccountRequest;

	/**
	 * The first check skips the lock once the instance exists. The second check, inside the lock,
	 * makes two threads that both passed the first check still create only one instance.
	 */
	public static AccountProcess getInstance() {
		if (_instance == null) {
			synchronized (AccountProcess.class) {
				if (_instance == null) {
					_instance = new AccountProcess();
				}
			}
		}
		return _instance;
	}

	/**
	 * Synchronized so concurrent calls don't interleave. Calling it again replaces the request
	 * object, so later flows use the new config. Sandbox mode mirrors the config's debug flag.
	 */
	synchronized void initialize(AccountConfig config) {

		isSandbox = config.isDebug();
		mAccountRequest = new AccountRequest(config);
	}

	boolean isSandbox() {
		return isSandbox;
	}

	/**
	 * Dispatches by type: 1 guest, 10 Facebook, 13 Google, 15 Twitter, 0 session key. Google and
	 * Twitter go ahead only when PZUtils reports the provider supported. Any other type, or an
	 * unsupported provider, does nothing here.
	 */
	void handleLogin(final Activity activity, final int type,
			final AccountListener listener) {

		switch (type) {
		case 1: // guest
			guestLogin(activity, listener);
			break;

		case 10: // Facebook
			socialLogin(activity, type, listener);
			break;

		case 13: // Google
			if (PZUtils.isGoogleSupported()) {
				socialLogin(activity, type, listener);
			}
			break;

		case 15: // Twitter
			if (PZUtils.isTwitterSupported()) {
				socialLogin(activity, type, listener);
			}
			break;

		case 0: // session key
			session_key_login(activity, listener);
			break;

		default:
			break;
		}
	}

	/**
	 * Resumes the stored session when it can. readLocalUserInfo supplies the session key and user
	 * id, and both must be non-empty to reach doSessionKeyLogin. A missing record or either empty
	 * field falls back to autoLogin; for example, a saved user with an id but an empty session key
	 * goes through the stored login type instead.
	 */
	void session_key_login(Activity activity, AccountListener listener) {

		PZUserInfo userInfo = AccountRequest.readLocalUserInfo(activity);

		if (userInfo == null) {

			autoLogin(activity, listener);
		} else {

			String sessionKey = userInfo.getSessionKey();
			String userId = userInfo.getUserId();

			if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(userId)) {

				mAccountRequest.doSessionKeyLogin(activity, sessionKey, userId,
						listener);
			} else {

				autoLogin(activity, listener);
			}
		}
	}

	/**
	 * Passes the caller's token to doLogin unchanged; guestLogin below makes the same call but
	 * with an empty token.
	 */
	void deviceLogin(Activity activity, String token, AccountListener listener) {

		mAccountRequest.doLogin(activity, token, listener);
	}

	private void guestLogin(Activity activity, AccountListener listener) {

		mAccountRequest.doLogin(activity, "", listener);
	}

	/**
	 * Replays the last login type saved in the account preferences through handleLogin, so the
	 * same routing and support checks apply.
	 */
	void autoLogin(Activity activity, AccountListener listener) {

		SharedPreferences settings = activity.getSharedPreferences(
				Constants.PZ_ACCOUNT_PREFS, Context.MODE_PRIVATE);
		// falls back to guest login when no type was stored
		int type = settings.getInt(Constants.PZ_ACCOUNT_TYPE, 1);

		handleLogin(activity, type, listener);
	}

	/**
	 * Offline requests go to handleOfflineLogin and never reach a provider helper. Online, the
	 * helper first returns the user's profile, and socialLoginExecute then performs the server
	 * login with it.
	 */
	private void socialLogin(final Activity activity, final int type,
			final AccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {
			Logger.i("Network not available, socialLogin.");

			mAccountRequest.handleOfflineLogin(activity, listener);
			return;
		}

		// Only the Facebook branch uses this listener. Code 0 with a non-null profile proceeds;
		// any other code, or a null profile, is forwarded to the listener as it came.
		PZFacebookHelper.FBLoginListener fbLoginListener = new PZFacebookHelper.FBLoginListener() {
			@Override
			public void onLoginFinish(int code, String msg,
					PZFacebookHelper.FBUserInfo proInfo) {
				if (code == 0 && proInfo != null) {
					mAccountRequest.socialLoginExecute(activity, type,
							proInfo, listener);
				} else {
					if (listener != null) {
						listener.onLoginFinish(code, msg, null);
					}
				}
			}
		};

		switch (type) {

		case 15:
			PZTwitterHelper.getInstance().acquireUserInfo(activity,
					new PZTwitterHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZTwitterHelper.TwitterSocialUser userInfo) {
							mAccountRequest.socialLoginExecute(activity, type,
									userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								// Provider errors carry the throwable's message. Throughout this
								// class, Twitter failures use 41001 and cancellations 41002, and
								// Google failures use 46001 and cancellations 46002.
								listener.onLoginFinish(41001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onLoginFinish(41002,
										"Twitter login cancel", null);
							}
						}
					});
			break;

		case 10:
			PZFacebookHelper.getInstance().acquireUserInfo(activity,
					fbLoginListener);
			break;

		// Types 2 and 19 are accepted but start no login.
		case 2:
		case 19:

			break;

		case 13:
			PZGoogleHelper.getInstance().login(activity,
					new PZGoogleHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZGoogleHelper.GoogleSocialUser userInfo) {
							mAccountRequest.socialLoginExecute(activity, type,
									userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onLoginFinish(46001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onLoginFinish(46002,
										"Google login cancel", null);
							}
						}
					});
			break;

		default:
			Logger.w("Only support facebook,google and twitter social login !!");
			break;
		}
	}

	/**
	 * Delegates directly, with none of the network or login checks the bind flows make.
	 */
	void resetAccount(Activity activity, String account,
			GlobalAccountListener listener) {
		mAccountRequest.resetAccountExecute(activity, account, listener);
	}

	/**
	 * Replaces the signed-in account with one obtained from a provider. When offline it reports
	 * 10000 at once. When reuseSession is false, the provider's logout is called before the
	 * profile is requested; in every case, switchAccountExecute receives the profile on success.
	 */
	void switchAccount(final Activity activity, final int type,
			final boolean reuseSession, final GlobalAccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {

			listener.onSwitchAccountFinish(10000,
					"Net is not available!Please try later.", null);
			return;
		}

		PZFacebookHelper.FBLoginListener fbLoginListener = new PZFacebookHelper.FBLoginListener() {
			@Override
			public void onLoginFinish(int code, String msg,
					PZFacebookHelper.FBUserInfo proInfo) {
				if (code == 0 && proInfo != null) {
					mAccountRequest.switchAccountExecute(activity, type,
							proInfo, listener);
				} else {
					if (listener != null) {
						listener.onSwitchAccountFinish(code, msg, null);
					}
				}
			}
		};

		switch (type) {
		case 15:
			// An unsupported provider returns before logout is reached, so the existing provider
			// session is left untouched.
			if (!PZUtils.isTwitterSupported()) {
				return;
			}
			if (!reuseSession) {
				PZTwitterHelper.getInstance().logout();
			}
			PZTwitterHelper.getInstance().acquireUserInfo(activity,
					new PZTwitterHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZTwitterHelper.TwitterSocialUser userInfo) {
							mAccountRequest.switchAccountExecute(activity,
									type, userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {

								listener.onSwitchAccountFinish(41001,
										e.getMessage(), null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onSwitchAccountFinish(41002,
										"Twitter login cancel", null);
							}
						}
					});
			break;
		case 10:
			// For Facebook, reuse calls acquireUserInfo, while no reuse calls logout and then
			// login. Twitter and Google make the same acquire or login call either way, with only
			// the optional logout before it.
			if (reuseSession) {
				PZFacebookHelper.getInstance().acquireUserInfo(activity,
						fbLoginListener);
			} else {
				PZFacebookHelper.getInstance().logout();
				PZFacebookHelper.getInstance().login(activity, fbLoginListener);
			}
			break;
		case 13:
			if (!PZUtils.isGoogleSupported()) {
				return;
			}
			if (!reuseSession) {
				PZGoogleHelper.getInstance().logout(activity);
			}
			PZGoogleHelper.getInstance().login(activity,
					new PZGoogleHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZGoogleHelper.GoogleSocialUser userInfo) {
							mAccountRequest.switchAccountExecute(activity,
									type, userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onSwitchAccountFinish(46001,
										e.getMessage(), null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onSwitchAccountFinish(46002,
										"Google login cancel", null);
							}
						}
					});
			break;

		// Types 0, 1, 2 and 102 are recognised but do nothing here.
		case 0:
		case 1:
		case 2:
		case 102:

			break;

		default:
			Logger.w("Only support switch facebook,google or twitter!");
			break;
		}
	}

	/**
	 * Requires a logged-in user (21001 otherwise). reuseSession true keeps the current provider
	 * session; false signs out of the provider first. The offline branch dereferences listener
	 * without a null check.
	 */
	void bindAccount(final Activity activity, final int type,
			final boolean reuseSession, final GlobalAccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {

			listener.onBindFinish(10000,
					"Net is not available!Please try later.", null);
			return;
		}

		// This check runs after the network check, so an offline call reports 10000 even when
		// nobody is logged in.
		if (!PZAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onBindFinish(21001,
						"User not logged in !", null);
			}
			return;
		}

		// Same success rule as the login listener, but the profile goes to bindAccountExecute and
		// failures go to onBindFinish.
		PZFacebookHelper.FBLoginListener fbLoginListener = new PZFacebookHelper.FBLoginListener() {
			@Override
			public void onLoginFinish(int code, String msg,
					PZFacebookHelper.FBUserInfo proInfo) {
				if (code == 0 && proInfo != null) {
					mAccountRequest.bindAccountExecute(activity, type, proInfo,
							listener);
				} else {
					if (listener != null) {
						listener.onBindFinish(code, msg, null);
					}
				}
			}
		};

		// Each successful provider profile goes to bindAccountExecute. Twitter and Google failures
		// reuse the 41001/41002 and 46001/46002 codes.
		switch (type) {
		case 15:
			if (!PZUtils.isTwitterSupported()) {
				return;
			}
			// Twitter and Google sign out when reuseSession is false, which matches the Facebook
			// branch below.
			if (!reuseSession) {
				PZTwitterHelper.getInstance().logout();
			}
			PZTwitterHelper.getInstance().acquireUserInfo(activity,
					new PZTwitterHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZTwitterHelper.TwitterSocialUser userInfo) {
							mAccountRequest.bindAccountExecute(activity, type,
									userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onBindFinish(41001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onBindFinish(41002,
										"Twitter login cancel", null);
							}
						}
					});
			break;
		case 10:
			if (reuseSession) {
				PZFacebookHelper.getInstance().acquireUserInfo(activity,
						fbLoginListener);
			} else {
				PZFacebookHelper.getInstance().logout();
				PZFacebookHelper.getInstance().login(activity, fbLoginListener);
			}
			break;
		case 13:

			if (!PZUtils.isGoogleSupported()) {
				return;
			}
			if (!reuseSession) {
				PZGoogleHelper.getInstance().logout(activity);
			}
			PZGoogleHelper.getInstance().login(activity,
					new PZGoogleHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZGoogleHelper.GoogleSocialUser userInfo) {
							mAccountRequest.bindAccountExecute(activity, type,
									userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onBindFinish(46001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onBindFinish(46002,
										"Google login cancel", null);
							}
						}
					});
			break;
		case 2:
		case 19:

			break;
		default:

			Logger.w("Only support bind facebook google and twitter!");
			break;
		}
	}

	/**
	 * Re-sends the current provider profile to executeUpdateBind after the same 10000 and 21001
	 * checks as bindAccount. It has no reuseSession choice and never calls a provider logout.
	 * Facebook and Twitter use acquireUserInfo; Google uses login.
	 */
	void updateBind(final Activity activity, final int type,
			final GlobalAccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {

			listener.onBindFinish(10000,
					"Net is not available!Please try later.", null);
			return;
		}

		if (!PZAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onBindFinish(21001,
						"User not logged in !", null);
			}
			return;
		}

		switch (type) {
		case 15:
			if (!PZUtils.isTwitterSupported()) {
				return;
			}
			PZTwitterHelper.getInstance().acquireUserInfo(activity,
					new PZTwitterHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZTwitterHelper.TwitterSocialUser userInfo) {
							mAccountRequest.executeUpdateBind(activity, type,
									userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onBindFinish(41001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onBindFinish(41002,
										"Twitter login cancel", null);
							}
						}
					});
			break;

		case 10:

			PZFacebookHelper.getInstance().acquireUserInfo(activity,
					new PZFacebookHelper.FBLoginListener() {
						@Override
						public void onLoginFinish(int code, String msg,
								PZFacebookHelper.FBUserInfo proInfo) {
							// Facebook results are checked inline with the same rule as the shared
							// listeners: code 0 with a profile, otherwise forward code and
							// message.
							if (code == 0
									&& proInfo != null) {
								mAccountRequest.executeUpdateBind(activity,
										type, proInfo, listener);
							} else {
								if (listener != null) {
									listener.onBindFinish(code, msg, null);
								}
							}
						}
					});
			break;

		case 13:

			if (!PZUtils.isGoogleSupported()) {
				return;
			}
			PZGoogleHelper.getInstance().login(activity,
					new PZGoogleHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZGoogleHelper.GoogleSocialUser userInfo) {
							mAccountRequest.executeUpdateBind(activity, type,
									userInfo, listener);
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onBindFinish(46001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onBindFinish(46002,
										"Google login cancel", null);
							}
						}
					});
			break;
		case 2:
		case 19:

			break;
		default:
			Logger.w("Only support bind facebook,Google and twitter!");
			break;
		}
	}

	/**
	 * Each branch calls the provider's logout, signs in again, and proceeds only when the returned
	 * provider id equals the id stored in the current user's social data for that provider. No
	 * login-state check is made here; current user info is read inside the callback.
	 */
	void unbindAccount(final Activity activity, final int type,
			final GlobalAccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {

			listener.onUnbindFinish(10000,
					"Net is not available!Please try later.", null);
			return;
		}

		if (type == 10) {
			PZFacebookHelper.getInstance().logout();

			PZFacebookHelper.getInstance().login(activity,
					new PZFacebookHelper.FBLoginListener() {
						@Override
						public void onLoginFinish(int code, String msg,
								PZFacebookHelper.FBUserInfo proInfo) {
							if (code == 0
									&& proInfo != null) {
								// There are three outcomes. No stored Facebook data gives 40001
								// "not bind". A different id gives 40001 "do not match". An equal
								// id proceeds; for example, stored id A with returned id B is
								// rejected.
								if (AccountRequest.getCurrentUserInfo()
										.getFacebookSocialData() != null) {
									if (!AccountRequest.getCurrentUserInfo()
											.getFacebookSocialData().getId()
											.equals(proInfo.getId())) {
										if (listener != null) {
											listener.onUnbindFinish(
													40001,
													"unbind social account do not match with current social account",
													null);
										}
									} else {
										mAccountRequest.unbindAccountExecute(
												activity, type, proInfo,
												listener);
									}
								} else {
									Logger.i("facebook unbind userInfo message not found!");
									if (listener != null) {
										listener.onUnbindFinish(40001,
												"Current user not bind facebook !",
												null);
									}
								}
							} else {
								if (listener != null) {
									listener.onUnbindFinish(code, msg, null);
								}
							}
						}
					});
		} else if (type == 15) {

			if (!PZUtils.isTwitterSupported()) {
				return;
			}
			PZTwitterHelper.getInstance().logout();
			PZTwitterHelper.getInstance().acquireUserInfo(activity,
					new PZTwitterHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZTwitterHelper.TwitterSocialUser userInfo) {
							// A null Twitter profile ends the flow without a callback; the Google
							// branch below does the same.
							if (userInfo == null) {
								return;
							}
							if (AccountRequest.getCurrentUserInfo()
									.getTwitterSocialData() != null) {
								if (!AccountRequest.getCurrentUserInfo()
										.getTwitterSocialData().getId()
										.equals(userInfo.userId)) {
									if (listener != null) {
										listener.onUnbindFinish(40001,
												"unbind social account do not match with current social account",
												null);
									}
								} else {
									mAccountRequest.unbindAccountExecute(
											activity, type, userInfo, listener);
								}
							} else {
								Logger.i("twitter unbind userInfo message not found!");
								if (listener != null) {
									listener.onUnbindFinish(40001,
											"Current user not bind twitter !",
											null);
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onUnbindFinish(41001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onUnbindFinish(41002,
										"Twitter login cancel", null);
							}
						}
					});
		} else if (type == 13) {

			// Google follows the Twitter pattern, comparing the stored Google social id with
			// userInfo.userId before calling unbindAccountExecute.
			if (!PZUtils.isGoogleSupported()) {
				return;
			}
			PZGoogleHelper.getInstance().logout(activity);
			PZGoogleHelper.getInstance().login(activity,
					new PZGoogleHelper.AuthCallback() {
						@Override
						public void onSuccess(
								PZGoogleHelper.GoogleSocialUser userInfo) {
							if (userInfo == null) {
								return;
							}
							if (AccountRequest.getCurrentUserInfo()
									.getGoogleSocialData() != null) {
								if (!AccountRequest.getCurrentUserInfo()
										.getGoogleSocialData().getId()
										.equals(userInfo.userId)) {
									if (listener != null) {
										listener.onUnbindFinish(40001,
												"unbind social account do not match with current social account",
												null);
									}
								} else {
									mAccountRequest.unbindAccountExecute(
											activity, type, userInfo, listener);
								}
							} else {
								Logger.i("Google unbind userInfo message not found!");
								if (listener != null) {
									listener.onUnbindFinish(40001,
											"Current user not bind google !",
											null);
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							if (listener != null) {
								listener.onUnbindFinish(46001, e.getMessage(),
										null);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onUnbindFinish(46002,
										"Google login cancel", null);
							}
						}
					});

		} else {
			Logger.w("Only support unbind facebook,google or twitter account !");
		}
	}

	/**
	 * Pass-through; page reaches the request unchanged.
	 */
	void historyOrders(Activity activity, int page,
			OnHistoryOrdersListener listener) {
		mAccountRequest.doQueryHistoryOrders(activity, page, listener);
	}

	/**
	 * When offline it logs and returns before any register request is made.
	 */
	void emailRegister(Activity activity, String email, String password,
			String confirmPassword, AccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {
			Logger.i("Network not available.");
			return;
		}
		mAccountRequest.doEmailRegister(activity, email, password,
				confirmPassword, listener);
	}

	/**
	 * Offline email login falls back to handleOfflineLogin, the same path as offline social login,
	 * rather than reporting an error code.
	 */
	void emailLogin(Activity activity, String email, String password,
			boolean isFirstLogin, GlobalAccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {
			Logger.i("Network not available.");
			mAccountRequest.handleOfflineLogin(activity, listener);
			return;
		}
		mAccountRequest.doEmailLogin(activity, email, password, isFirstLogin,
				listener);
	}

	/**
	 * Uses the same checks and codes as bindAccount: 10000 when offline, then 21001 when not
	 * logged in. The current user's info from PZAccount is sent along with the email, password and
	 * code.
	 */
	void emailBind(Activity activity, String email, String password,
			String code, GlobalAccountListener listener) {

		if (!PZNetUtils.isNetworkAvailable(activity)) {

			listener.onBindFinish(10000,
					"Net is not available!Please try later.", null);
			return;
		}

		if (!PZAccount.getInstance().isLogin()) {
			if (null != listener) {
				listener.onBindFinish(21001,
						"User not logged in !", null);
			}
			return;
		}
		mAccountRequest.bindEmailExecute(activity, PZAccount.getInstance()
				.getCurrentUserInfo(), email, password, code, listener);
	}
}

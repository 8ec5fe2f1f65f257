/*
 * Runs the login screen, where a password tab and an SMS-code tab share one account/phone field,
 * and the login button picks the request by whether the password row is visible. Either way
 * MyHttp.login is followed by MyHttp.getUserMsg, and only then does the screen close. Requesting a
 * code starts a one-second countdown that this activity drives through its own run(), the shared
 * handler and the iSecond field, which the main screen and the bind dialog both use. QQ login goes
 * through the Tencent SDK, whose result returns via onActivityResult into loginListener and then
 * an OAuth login on the server. An account that is not yet bound opens a dialog that binds a phone
 * by SMS code.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.law12348.App;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.Configs.EnumLoginType;
import a.util.MyHttp;
import a.util.MyHttp.Listener;
import a.util.MyHttp.Listener_Ok_Err;
import a.util.Tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Implements Runnable so the countdown can post itself to handler; onClick serves every view that
 * initID and initBottom register with this.
 */
public class Login_A extends BaseActivity implements OnClickListener, Runnable {
	private RelativeLayout RL_tel, RL_pwd, RL_code;
	private EditText et_tel, et_pwd, et_code;
	private IconfontView icon_pwd;
	private Button btn_getCode;
	private Boolean isDisPwd = false;// 是否显示密码
	/**
	 * Seconds left in the code countdown; exactly 60 means no countdown is running, and both code
	 * buttons only send a request when it is 60.
	 */
	private int iSecond = 60;
	/**
	 * Created while the activity is constructed on the UI thread, so run() executes there and may
	 * update the buttons directly.
	 */
	Handler handler = new Handler();
	private TextView tv_register;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode lets the layout shrink when the keyboard opens, so the fields above it stay
		// reachable.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		App.initStatus(this, true);
		setContentView(R.layout.login_a);
		initID();
		initView();
		findViewById(R.id.imgV_wechat).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The WeChat icon only shows a notice; no login starts from it.
						Tools.notice(Login_A.this, "建设中");
					}
				});
		findViewById(R.id.imgV_qq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginQQ();
			}
		});
	}

	/**
	 * Builds a SendAuth request for the user-info scope and sends it through the API object
	 * registered just before.
	 */
	private void regToWx() {// 注册到微信
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true); // 填写自己的appid
		api.registerApp("YOUR_WECHAT_APP_ID");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	private void initID() {
		IconfontView icon_left = (IconfontView) findViewById(R.id.icon_left);
		icon_left.setText(getResources().getString(R.string.font_close));
		findViewById(R.id.icon_left).setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("忘记密码?");
		tv_right.setOnClickListener(this);
		RL_tel = (RelativeLayout) findViewById(R.id.RL_tel);
		RL_pwd = (RelativeLayout) findViewById(R.id.RL_pwd);
		RL_code = (RelativeLayout) findViewById(R.id.RL_code);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_code = (EditText) findViewById(R.id.et_code);
		et_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

				}
				return false;
			}
		});

		icon_pwd = (IconfontView) findViewById(R.id.icon_pwd);
		icon_pwd.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		btn_getCode = (Button) findViewById(R.id.btn_getCode);
		btn_getCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Mode follows the tabs in initView: the password tab makes RL_pwd visible and the
			// code tab sets it GONE.
			if (RL_pwd.getVisibility() != View.GONE)
				login_pwd();
			else
				login_phone_yzm();
			break;
		case R.id.tv_register:
			Tools.toH5(this, "register?userType=10", false);
			finish();
			break;
		case R.id.icon_pwd:
			// Each tap flips the flag: showing uses HideReturnsTransformationMethod for plain
			// text, hiding restores the dots, and the icon color marks the state.
			isDisPwd = !isDisPwd;
			if (isDisPwd) {
				icon_pwd.setTextColor(getResources().getColor(
						R.color.font_titleColor));
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				icon_pwd.setTextColor(getResources().getColor(
						R.color.font_hint));
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			break;
		case R.id.btn_getCode:
			String tel = et_tel.getText().toString();
			// A tap during a countdown does nothing, because iSecond stays below 60 until run()
			// resets it.
			if (iSecond == 60)
				sendSms(tel, false, "3");
			break;
		case R.id.icon_left:
			finish();
			break;
		case R.id.tv_right:
			Tools.toH5(this, "resetPassWord", false);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the number, then starts the countdown before the request returns. isPopV tells
	 * run() which button to update, and smsType is passed through to MyHttp: "3" from the main
	 * screen and "1" from the bind dialog.
	 */
	private void sendSms(String phone, Boolean isPopV, String smsType) {
		if (!Tools.checkMobile(phone)) {
			Tools.notice(Login_A.this, "请正确填写手机号码");
			return;
		}

		this.isPopV = isPopV;
		// Posting comes before the decrement, so iSecond goes from 60 to 59 now and the first tick
		// a second later shows 58. The countdown keeps running even if the request fails, because
		// onErr is empty.
		handler.postDelayed(this, 1000);
		iSecond = iSecond - 1;
		new MyHttp().getSmsCode(Login_A.this, phone, smsType,
				new Listener_Ok_Err() {

					@Override
					public void onOk(String msg) {
						Tools.notice(Login_A.this, "短信验证码已发出，请注意查收");
					}

					@Override
					public void onErr(String msg) {
					}
				});
	}

	/**
	 * Styles tab two as unselected at start. Each tab's click restyles both titles and underlines,
	 * swaps the password and code rows, and changes the field's hint.
	 */
	protected void initView() {
		initBottom();
		final float tv_titleSize_norm = getResources().getDimension(
				R.dimen.fontSize_title);
		final float tv_titleSize_select = getResources().getDimension(
				R.dimen.fontSize_maxTitle);
		View in_item_1 = findViewById(R.id.in_item_1);
		View in_item_2 = findViewById(R.id.in_item_2);
		final View v_slide_1 = in_item_1.findViewById(R.id.v_slide);
		final View v_slide_2 = in_item_2.findViewById(R.id.v_slide);
		final TextView tv_title_1 = (TextView) in_item_1
				.findViewById(R.id.tv_title);
		final TextView tv_title_2 = (TextView) in_item_2
				.findViewById(R.id.tv_title);
		tv_title_1.setText("密码登录");
		tv_title_2.setText("验证码登录");

		tv_title_2.setTextColor(getResources().getColor(R.color.font_hint));
		tv_title_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv_titleSize_norm);
		v_slide_2.setVisibility(View.GONE);
		in_item_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_title_1.setTextColor(getResources().getColor(
						R.color.font_titleColor));
				tv_title_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						tv_titleSize_select);
				v_slide_1.setVisibility(View.VISIBLE);
				tv_title_2.setTextColor(getResources().getColor(
						R.color.font_hint));
				tv_title_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						tv_titleSize_norm);
				v_slide_2.setVisibility(View.GONE);
				RL_pwd.setVisibility(View.VISIBLE);
				RL_code.setVisibility(View.GONE);
				// Password mode accepts a phone, user name or ID number, so login_pwd checks only
				// that the field is not empty.
				et_tel.setHint("手机号/用户名/身份证号");
			}
		});
		in_item_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				tv_title_2.setTextColor(getResources().getColor(
						R.color.font_titleColor));
				tv_title_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						tv_titleSize_select);
				v_slide_2.setVisibility(View.VISIBLE);
				tv_title_1.setTextColor(getResources().getColor(
						R.color.font_hint));
				tv_title_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						tv_titleSize_norm);
				v_slide_1.setVisibility(View.GONE);
				RL_code.setVisibility(View.VISIBLE);
				RL_pwd.setVisibility(View.GONE);
				// Code mode needs a phone number, which login_phone_yzm checks with
				// Tools.checkMobile.
				et_tel.setHint("请输入手机号");
			}
		});
	}

	private void initBottom() {
		tv_register = (TextView) findViewById(R.id.tv_register);
		String text = tv_register.getText().toString();
		// Colors the text from index 5 to its end in main_blue.
		SpannableStringBuilder spannable = Tools.changeTxtColor(this, text, 5,
				text.length(), R.color.main_blue, 0);
		tv_register.setText(spannable);
		// A tap goes to the tv_register case in onClick, which opens the H5 register page and
		// closes this screen.
		tv_register.setOnClickListener(this);
	}

	// 用户名密码登录
	private void login_pwd() {
		String tel = et_tel.getText().toString();
		String pwd = et_pwd.getText().toString();
		// An empty account or password stops with a notice before any request is made.
		if (tel == null || tel.compareTo("") == 0) {
			Tools.notice(Login_A.this, "账号不能为空");
			return;
		}
		if (pwd == null || pwd.compareTo("") == 0) {
			Tools.notice(Login_A.this, "密码不能为空");
			return;
		}
		final MyHttp myHttp = new MyHttp();
		// On success a second request loads the user profile, and the screen finishes only after
		// that call returns.
		myHttp.login(Login_A.this, EnumLoginType.acc_pwd, tel, pwd,
				new Listener() {

					@Override
					public void onDo(String obj) {
						new MyHttp().getUserMsg(Login_A.this, new Listener() {
							@Override
							public void onDo(String obj) {
								finish();
							}
						});
					}
				});
	}

	private void login_phone_yzm() {// 手机验证码登录
		String tel = et_tel.getText().toString();
		String yzm = et_code.getText().toString();
		// The phone must pass Tools.checkMobile and the code must not be empty; otherwise a notice
		// is shown and no request goes out.
		if (!Tools.checkMobile(tel)) {
			Tools.notice(Login_A.this, "请正确填写手机号");
			return;
		}

		if (yzm == null || yzm.compareTo("") == 0) {
			Tools.notice(Login_A.this, "请正确填写验证码");
			return;
		}

		final MyHttp myHttp = new MyHttp();
		myHttp.login(Login_A.this, EnumLoginType.tel_code, tel, yzm,
				new Listener() {

					@Override
					public void onDo(String obj) {
						new MyHttp().getUserMsg(Login_A.this, new Listener() {
							@Override
							public void onDo(String obj) {
								finish();
							}
						});
					}
				});
	}

	/**
	 * Same request chain as login_pwd, with the given credentials and without the empty checks.
	 */
	private void is5TimeLogin(String acc, String pwd_d) {
		final MyHttp myHttp = new MyHttp();
		myHttp.login(Login_A.this, EnumLoginType.acc_pwd, acc, pwd_d,
				new Listener() {

					@Override
					public void onDo(String obj) {
						new MyHttp().getUserMsg(Login_A.this, new Listener() {
							@Override
							public void onDo(String obj) {
								finish();
							}
						});
					}
				});
	}

	@Override
	public void run() {// 倒计时时间
		// Each tick while iSecond is above 0 reposts itself and shows the new count in grey. The
		// tick that finds 0 restores the label and color and sets 60 without reposting, which ends
		// the loop and unlocks both code buttons. For example, the tick that finds 1 reposts and
		// shows 0秒后, and the next one resets.
		try {
			if (iSecond > 0) {
				handler.postDelayed(this, 1000);
				iSecond = iSecond - 1;
				// isPopV was set by sendSms. When it is true the dialog's button assigned in
				// popInputLogin is updated, otherwise the main screen's button.
				if (isPopV) {
					btn_getCode_popV.setText(iSecond + "秒后");
					btn_getCode_popV.setTextColor(0xffcccccc);
				} else {
					btn_getCode.setText(iSecond + "秒后");
					btn_getCode.setTextColor(0xffcccccc);
				}
			} else if (iSecond == 0) {
				if (isPopV) {
					btn_getCode_popV.setText("获取验证码");
					btn_getCode_popV.setTextColor(0xff444444);
				} else {
					btn_getCode.setText("获取验证码");
					btn_getCode.setTextColor(0xff444444);
				}
				iSecond = 60;
			}
		} catch (Exception e) {
			log("exception...e=" + e.toString());
		}
	}

	/**
	 * Filled from the QQ response in initOpenidAndToken; openId is sent again with the bind
	 * request in popInputLogin.
	 */
	private String expireIn = "";
	private String openId = "";
	/**
	 * Static, so the Tencent instance created by loginQQ is shared by every Login_A instance and
	 * outlives this activity.
	 */
	public static Tencent mTencent;
	private Boolean isPopV = false;

	/**
	 * With no valid session it starts SDK login with loginListener. With a valid session it logs
	 * out, and logs in again only when isServerSideLogin is true; otherwise the tap just ends the
	 * session.
	 */
	public void loginQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			isServerSideLogin = false;
			log("11 FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			if (isServerSideLogin) {
				mTencent.logout(this);
				mTencent.login(this, "all", loginListener);
				isServerSideLogin = false;
				log("22 FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
				return;
			}
			mTencent.logout(this);
		}
	}

	/**
	 * Read by loginQQ to choose between logging in again and a plain logout; set to false after
	 * each login start and on cancel.
	 */
	boolean isServerSideLogin = false;

	/**
	 * Overrides only doComplete, so the null and empty-response checks in
	 * BaseUiListener.onComplete still run first.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			log("AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			initOpenidAndToken(values);
		}
	};

	/**
	 * onComplete rejects a null response or an empty JSON object with a notice and passes anything
	 * else to doComplete, which subclasses replace. Errors show the SDK's detail text, and cancel
	 * only clears isServerSideLogin.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Tools.notice(Login_A.this, "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An object with no keys counts as failure, with its own message.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Tools.notice(Login_A.this, "登录失败1");
				return;
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			log("doComplete values=" + values);
		}

		@Override
		public void onError(UiError e) {
			Tools.notice(Login_A.this, "异常：" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			if (isServerSideLogin) {
				isServerSideLogin = false;
			}
		}
	}

	/**
	 * Reads access_token, expires_in and openid. getString throws for a missing key, and the empty
	 * catch then ends the method with no notice. Only when all three are non-empty is the token
	 * stored in mTencent and the server OAuth login called with type 2.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			expireIn = jsonObject.getString("expires_in");
			openId = jsonObject.getString("openid");

			log("openId=" + openId + " expires=" + expireIn);
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expireIn)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expireIn);
				mTencent.setOpenId(openId);

				new MyHttp().login_oauth(this, 2, openId, expireIn,
						new Listener_Ok_Err() {

							@Override
							public void onOk(String result) {
								new MyHttp().getUserMsg(Login_A.this,
										new Listener() {

											@Override
											public void onDo(String obj) {
												// The screen is left only once the profile request
												// has returned.
												onBackPressed();
											}
										});
							}

							@Override
							public void onErr(String msg) {
								// Only an error whose message contains the not-bound text opens
								// the bind dialog; this callback does nothing for other errors.
								if (msg.contains("未绑定账号"))
									popInputLogin(Login_A.this, "绑定手机号");
							}
						});

			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		// Only these two request codes go to the Tencent SDK, which reports the result to
		// loginListener; the super call runs for every code.
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Held as a field so run() can update the dialog's code button during a countdown.
	 */
	private Button btn_getCode_popV;

	/**
	 * The dialog ignores back and outside touches, so only 取消 or a successful bind closes it.
	 */
	private void popInputLogin(Context con, String title) {
		final AlertDialog dlg = new AlertDialog.Builder(con).create();
		dlg.setCancelable(false);// 再设为false，使其点不消失
		dlg.setCanceledOnTouchOutside(false);// 再设为false，使其点不消失
		// The dialog is shown before its window is styled and given content, and the custom layout
		// then replaces the default dialog body.
		dlg.show();
		Window window = dlg.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);// 消除边框
		window.setGravity(Gravity.CENTER);// 设置输入框居中
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The dialog sits 30 dp above center and is 84% of App.w wide.
		p.y = (int) (-30 * App.density);
		// With App.w at 1080 the cast truncates 907.2 to 907 pixels, and with App.density at 3.0
		// the vertical offset above is -90.
		p.width = (int) ((double) App.w * 0.84);
		window.setAttributes(p); // 设置生效

		window.setContentView(R.layout.popinputlogin);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		TextView tv_left = (TextView) window.findViewById(R.id.tv_left);
		TextView tv_right = (TextView) window.findViewById(R.id.tv_right);
		if (!Tools.isNull(title)) {
			tv_title.setText(title);
		}
		final EditText et_code = (EditText) window.findViewById(R.id.et_code);
		final EditText et_tel = (EditText) window.findViewById(R.id.et_tel);
		btn_getCode_popV = (Button) window.findViewById(R.id.btn_getCode);
		btn_getCode_popV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 获取验证码
				// Shares iSecond with the main screen's button, so a countdown started on either
				// one blocks the other until it ends.
				if (iSecond == 60) {
					String tel = et_tel.getText().toString();
					sendSms(tel, true, "1");
				}
			}
		});

		tv_left.setText("取消");
		tv_right.setText("绑定登录");

		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});

		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Binds the phone to the openId from the QQ step, using type 2 as login_oauth
				// does. On success the dialog closes and the profile loads before the screen is
				// left; on failure the dialog stays open.
				new MyHttp().loginAndBind(Login_A.this, 2, openId, et_tel
						.getText().toString(), et_code.getText().toString(),
						new Listener_Ok_Err() {

							@Override
							public void onOk(String result) {
								dlg.dismiss();
								new MyHttp().getUserMsg(Login_A.this,
										new Listener() {

											@Override
											public void onDo(String obj) {
												onBackPressed();
											}
										});
							}

							@Override
							public void onErr(String msg) {

							}
						});
			}
		});
	}

}

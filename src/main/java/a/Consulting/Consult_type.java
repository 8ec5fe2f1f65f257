/*
 * Lets the user start a legal consultation and wait for a lawyer to accept it. A request can start
 * from a suggested topic key, from a category plus sub-type, or from the plain consult button.
 * startConsult asks the server for a consultation, shows a waiting dialog through popView and
 * posts this activity as a Runnable on handler. run then ticks once a second and polls every
 * fourth tick. When a lawyer accepts, it hands off to parse_LawerOrder, signIn and toChat; after
 * secondCount ticks it ends the request. iSecond and dialog are the shared state that start, stop
 * and redirect that loop; a launch with isH5 and a lawyer id skips the wait and signs straight
 * into a one-to-one chat.
 */
package a.Consulting;

import a.base.BaseActivity;
import a.chat.ui.activity.Chat;
import a.fragment.adapter.Gride_ComAdapter;
import a.fragment.adapter.Gride_ImgAdapter;
import a.fragment.adapter.ListAdapter;
import a.fragment.data.Lawer;
import a.law12348.App;
import a.law12348.IconfontView;
import a.law12348.R;
import a.util.CameraCanUseUtils;
import a.util.Configs;
import a.util.MyGridView;
import a.util.MyHttp;
import a.util.MyListView;
import a.util.Tools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Consult_type extends BaseActivity implements View.OnClickListener, Runnable {
	ListAdapter adapter;
	/**
	 * Sub-type titles shown in the list; null until a category tile is clicked, then points at one
	 * of arr_1 to arr_4.
	 */
	String[] arr;
	String[] arr_1 = { "婚姻家庭及继承", "土地房屋纠纷", "合同纠纷", "侵权责任纠纷", "劳动争议", "知识产权纠纷", "道路交通事故责任纠纷", "环境保护类纠纷", "医疗纠纷", "其他民事类咨询" };
	/**
	 * Matched to arr_1 by index, so both arrays must keep the same length and order; likewise
	 * arr_2/arr_2_id, arr_3/arr_3_id and arr_4/arr_4_id.
	 */
	String[] arr_1_id = { "5x001x001", "5x001x002", "5x001x003", "5x001x004", "5x001x005", "5x001x006", "5x001x007", "5x001x008", "5x001x009", "5x001x010" };
	String[] arr_2 = { "行政处罚类", "行政强制类", "行政许可类", "其它行政类咨询" };
	String[] arr_2_id = { "5x002x001", "5x002x002", "5x002x003", "5x002x004" };
	String[] arr_3 = { "危害公共安全罪", "破坏社会主义市场经济秩序罪", "侵犯公民人身权利、民主权利罪", "侵犯财产罪", "妨害社会管理秩序罪", "贪污贿赂罪", "渎职罪", "其他刑事类咨询" };
	String[] arr_3_id = { "5x003x001", "5x003x002", "5x003x003", "5x003x004", "5x003x005", "5x003x006", "5x003x007", "5x003x008" };
	String[] arr_4 = { "法律援助", "公证服务", "司法鉴定", "人民调解", "远程会见", "其他咨询" };
	String[] arr_4_id = { "10", "15", "20", "25", "30", "40" };
	/**
	 * Set by the category grid and read by the list click, to choose which id array the clicked
	 * row indexes.
	 */
	int gridClickIndex = 0;
	Gride_ComAdapter adapter_key;
	/**
	 * Next page of topic keys to request; it only advances after a successful load, so each
	 * refresh shows the following page.
	 */
	private int pageNo = 1;

	@Override
	public void run() {
		try {
			if (iSecond >= 0 && iSecond < secondCount) {
				// poll every 4 seconds whether a lawyer has accepted the consultation
				if (iSecond % 4 == 0) {
					new MyHttp().getConnectInfo(null, chatID, new MyHttp.Listener() {
						@Override
						public void onDo(String content) {
							// A reply naming consultationIm means a lawyer has accepted. Setting
							// iSecond to secondCount and dropping the dialog makes the next tick
							// do nothing and post no more, so the loop stops without a timeout
							// message.
							if (content.contains("consultationIm")) {
								iSecond = secondCount;
								String lawerName = parse_LawerOrder(content);
								Tools.notice(Consult_type.this, lawerName + " 为您服务");
								if (dialog != null) {
									dialog.cancel();
									dialog = null;
								}
							}
						}
					});
				}
				if (dialog != null && dialog.isShowing()) {
					iSecond++;
					handler.postDelayed(this, 1000);
					if (tv_waiting != null && iSecond < secondCount)
						tv_waiting.setText("正在为您安排空闲的服务人员\r\n请耐心等待" + iSecond + "秒");
				} else
					iSecond = secondCount;
			} else if (dialog != null) {
				dialog.cancel();
				dialog = null;
				iSecond = secondCount;

				// Reached only if the dialog still exists past the limit, i.e. nobody accepted and
				// the user did not cancel; the server request is then ended as well.
				Tools.noticeClickOK(this, "呼叫超时，请稍后再试");
				Configs.isConsult = false;
				endChatRequest();
			}
		} catch (Exception e) {
			log("Consult_type run.e=" + e.toString());
		}
	}

	/**
	 * Timeout in ticks; with the one-second delay this is roughly three minutes of waiting.
	 */
	private final int secondCount = 180;
	private int iSecond = 0;
	Handler handler = new Handler();
	/**
	 * Static, so the id of the latest requested consultation is shared across instances; polling
	 * and ending a request both use it.
	 */
	public static String chatID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.initStatus(this, true);

		// If any one of the three is missing, all three are requested with request code 1.
		if ((ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)|| (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)|| (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)) {
			ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", }, 1);
			log("无录音权限");
		}

		iSecond = 0;

		setContentView(R.layout.consult_type);

		initID();
		initGrid_key();

		initGrid();

		initListView();

		getConsultKeyList();

		Intent intent = getIntent();
		Boolean isH5 = intent.getBooleanExtra("isH5", false);
		String consultationLawyerId = intent.getStringExtra("p1");
		// H5 launch with a lawyer id: fetch that lawyer, force text chat (chatType 0) and, if an
		// IM account was assigned, save a record and sign in as a one-to-one chat, bypassing the
		// queue and waiting dialog.
		if (isH5 && !Tools.isNull(consultationLawyerId)) {
			new MyHttp().getConsulationLawyerDetail(this, consultationLawyerId, new MyHttp.Listener() {
				@Override
				public void onDo(String content) {
					Configs.chatType = 0;
					log("h5 imAcc=" + Configs.chatSelf_imAcc);
					if (Tools.isNull(Configs.chatSelf_imAcc) || Tools.isNull(Configs.chatSelf_imPwd))
						Tools.notice(Consult_type.this, "分配咨询IM账号异常");
					else
						new MyHttp().saveConsultationRecord(Consult_type.this, new MyHttp.Listener() {
							@Override
							public void onDo(String content) {
								signIn(true);
							}
						});
				}
			});
		}

		// If the camera cannot be used, offer to open this app's settings page; declining does
		// nothing.
		if (!CameraCanUseUtils.isCameraCanUse()) {

			new MyHttp().Listen_Ok(Consult_type.this, "去设置", "没相机权限，请到应用程序权限管理开启权限", new MyHttp.Listener_Ok_Err() {
				@Override
				public void onOk(String str) {
					getAppDetailSettingIntent();
				}

				@Override
				public void onErr(String str) {
				}
			});
		}
	}

	/**
	 * Builds an intent for this app's detail settings. API 9 and later use the public action with
	 * a package URI; older releases open the settings app's detail screen directly by class name.
	 */
	private void getAppDetailSettingIntent() {
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);

			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

			intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
		}
		startActivity(intent);
	}

	private void initID() {
		TextView tv = (TextView) findViewById(R.id.tv_middle);
		// Title follows the chat mode set elsewhere: 0 text, 1 voice, 2 video; any other value
		// leaves the layout's own text.
		if (Configs.chatType == 0)
			tv.setText("在线咨询");
		else if (Configs.chatType == 1)
			tv.setText("语音咨询");
		if (Configs.chatType == 2)
			tv.setText("视频咨询");

		IconfontView iv_left = (IconfontView) findViewById(R.id.icon_left);
		iv_left.setText(getResources().getString(R.string.font_back));
		iv_left.setOnClickListener(this);

		findViewById(R.id.btn_cansult).setOnClickListener(this);
		findViewById(R.id.tv_clickSelectType).setOnClickListener(this);

		findViewById(R.id.icon_change).setOnClickListener(this);
		findViewById(R.id.tv_change).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_left:
			this.finish();
			break;
		case R.id.btn_cansult:
			// An empty key starts a consultation with no chosen topic.
			startConsult("");
			break;
		case R.id.icon_change:
		case R.id.tv_change:
			getConsultKeyList();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests a consultation for the given key. On success the returned string becomes chatID and
	 * the waiting dialog and tick loop start; on error nothing is shown here.
	 */
	private void startConsult(String consultKeyId) {
		log("chatID=" + chatID);
		new MyHttp().startConsultation(this, consultKeyId, new MyHttp.Listener_Ok_Err() {

			@Override
			public void onOk(String str) {
				popView();
				chatID = str;
				iSecond = 0;
				// popView() sets iSecond to secondCount, so the reset to 0 must come after it;
				// otherwise the first tick would take the timeout branch and end the new request
				// at once. A tick still pending from a cancelled request is removed first.
				handler.removeCallbacks(Consult_type.this);
				handler.postDelayed(Consult_type.this, 1000);
			}

			@Override
			public void onErr(String str) {
			}
		});
	}

	/**
	 * Reads the accepted-consultation reply into Configs (own and peer IM account, heads) and a
	 * new MyHttp.lawer. It then signs in as a queued, non one-to-one chat and returns the lawyer's
	 * name. Any parse failure is logged and yields null with sign-in skipped.
	 */
	private String parse_LawerOrder(String in) {
		try {
			JSONObject root = new JSONObject(in);
			JSONObject data = root.getJSONObject("data");

			JSONObject consultationIm = new JSONObject(data.optString("consultationIm"));
			Configs.chatSelf_imAcc = consultationIm.optString("userName");
			Configs.chatSelf_imPwd = consultationIm.optString("password");
			Configs.chatSelf_headUrl = Tools.setUrl(consultationIm.optString("headUrl"));

			JSONObject acceptor = new JSONObject(data.optString("acceptor"));
			Configs.chatTo_imAcc = acceptor.optString("imNumber");
			Configs.chatTo_headUrl = Tools.setUrl(acceptor.optString("headUrl"));
			String chatTo_userName = acceptor.optString("userName");

			MyHttp.lawer = new Lawer();
			MyHttp.lawer.setUserId(acceptor.optString("userId"));
			MyHttp.lawer.setLawyerName(chatTo_userName);
			MyHttp.lawer.setHeadUrl(Configs.chatTo_headUrl);
			MyHttp.lawer.setConsultationQuantity(acceptor.optString("consultationQuantity"));
			MyHttp.lawer.setHighPraiseRate(acceptor.optString("highPraiseRate"));

			// Each businessAreaVoList entry contributes its areaCodeDesc as a tag; an empty array
			// gives an empty list.
			JSONArray tagListAll = new JSONArray(acceptor.optString("businessAreaVoList"));
			List<String> tagList = new ArrayList<String>();
			for (int i = 0; i < tagListAll.length(); i++) {
				JSONObject tag = (JSONObject) tagListAll.get(i);
				String val = tag.optString("areaCodeDesc");
				tagList.add(val);
			}
			MyHttp.lawer.setBusinessList(tagList);

			JSONArray accountPracticeVoList = new JSONArray(acceptor.optString("accountPracticeVoList"));
			// Only the first practice record is used for the organisation type.
			if (accountPracticeVoList.length() > 0) {
				JSONObject accountPracticeVo = (JSONObject) accountPracticeVoList.get(0);
				MyHttp.lawer.setOrgTypeDesc(accountPracticeVo.optString("practiceOrgTypeDesc"));// 律所类型
			}

			JSONObject consultationInfo = new JSONObject(data.optString("consultationInfo"));
			MyHttp.lawer.setChatState(consultationInfo.optString("consultationState"));
			MyHttp.lawer.setConsultId(consultationInfo.optString("id"));// consultationInfo中的id
			MyHttp.lawer.setConsultationType(consultationInfo.optString("consultationType"));// 咨询类型 0：在线咨询 1：语音咨询 2：视频咨询
			MyHttp.lawer.setOrderNumber(consultationInfo.optString("orderNumber"));// 订单编号

			// Start time is recorded as five minutes before now.
			MyHttp.lawer.setStartConsultTime(Tools.getCurrentTimeMillis_double() - 300 * 1000);

			signIn(false);

			return chatTo_userName;
		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
		return null;
	}

	private AlertDialog dialog;
	private TextView tv_waiting;

	/**
	 * Also acts as a stop for any wait in progress: the dialog is dropped and iSecond pinned at
	 * the limit, so a pending tick ends the loop without a timeout.
	 */
	private void getConsultKeyList() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		iSecond = secondCount;
		new MyHttp().consultKeyList(this, pageNo, new MyHttp.Listener_Ok_Err() {
			@Override
			public void onOk(String str) {
				log("MyHttp.keyList.size()=" + MyHttp.keyList.size());
				adapter_key.noticeChange(MyHttp.keyList);
				pageNo++;
			}

			@Override
			public void onErr(String str) {
			}
		});
	}

	private void initGrid_key() {
		MyGridView gridview = (MyGridView) findViewById(R.id.gridView_key);
		Configs.isConsult = true;

		adapter_key = new Gride_ComAdapter(this, new int[] { R.layout.key_sjs, R.id.tv_title });
		gridview.setAdapter(adapter_key);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				log("click postion=" + arg2);
				// Position indexes MyHttp.keyList, the same list the grid adapter was last given.
				startConsult(MyHttp.keyList.get(arg2).getId());
			}
		});
	}

	private void initGrid() {
		Configs.isConsult = true;

		// The three tile arrays are parallel by position, and the positions 0 to 3 match the
		// switch below.
		int[] iconARR = new int[] { R.mipmap.zx_1, R.mipmap.zx_2, R.mipmap.zx_3, R.mipmap.zx_4 };
		String[] titleARR = new String[] { "民事类", "行政类", "刑事类", "其他业务" };
		String[] ConsultTypeIdARR = new String[] { "5x001", "5x002", "5x003", "" };

		Gride_ImgAdapter adapter = new Gride_ImgAdapter(this, titleARR, iconARR, null);
		GridView gridview = (GridView) findViewById(R.id.gridView);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				log("click postion=" + arg2);
				gridClickIndex = arg2;
				switch (arg2) {
				case 0:
					arr = arr_1;
					break;
				case 1:
					arr = arr_2;
					break;
				case 2:
					arr = arr_3;
					break;
				case 3:
					arr = arr_4;
					break;

				default:
					break;
				}
				// Refreshes the sub-type list with the chosen category's titles.
				Consult_type.this.adapter.notifyDataChanged(arr, null);
			}
		});
	}

	private void initListView() {
		Configs.isConsult = true;

		MyListView listView = (MyListView) findViewById(R.id.listView);

		adapter = new ListAdapter(this, arr, null, null);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				log("list p=" + arg2);
				// Stays empty if gridClickIndex is outside 0 to 3; the row position must be valid
				// for the matching id array.
				String consultKeyId = "";
				switch (gridClickIndex) {
				case 0:
					consultKeyId = arr_1_id[arg2];
					break;
				case 1:
					consultKeyId = arr_2_id[arg2];
					break;
				case 2:
					consultKeyId = arr_3_id[arg2];
					break;
				case 3:
					consultKeyId = arr_4_id[arg2];
					break;

				default:
					break;
				}

				startConsult(consultKeyId);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Configs.isConsult = false;
		iSecond = secondCount;
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	private void endChatRequest() {
		// Ends the current chatID on the server; success tells the user the request was cancelled,
		// and failure is only logged.
		new MyHttp().endConsultation(null, chatID, "60", new MyHttp.Listener_Ok_Err() {
			@Override
			public void onOk(String str) {
				Tools.notice(Consult_type.this, "咨询请求已取消");
			}

			@Override
			public void onErr(String str) {
				log("------------------>调完 结束请求咨询");
			}
		});
	}

	/**
	 * Shows progress while signing into IM with the account in Configs, then opens the chat;
	 * is1vs1 is passed through to the chat screen.
	 */
	private void signIn(Boolean is1vs1) {
		showProgress();
		log("IM_acc=" + Configs.chatSelf_imAcc);
		new MyHttp().signIn(this, Configs.chatSelf_imAcc, Configs.chatSelf_imPwd, new MyHttp.Listener() {
			@Override
			public void onDo(String content) {
				shutDownProgress();
				toChat(is1vs1);
			}
		});
	}

	private void toChat(Boolean is1VS1) {
		// Voice (1) and video (2) ask the chat screen to show call connection; text (0) does not.
		Boolean popCallConnect = false;
		if (Configs.chatType != 0) {
			if (Configs.chatType == 1)
				popCallConnect = true;
		}
		if (Configs.chatType == 2)
			popCallConnect = true;
		Configs.chatTarget = 1;
		Intent intent = new Intent(this, Chat.class);
		intent.putExtra("ispopCallConnect", popCallConnect);
		intent.putExtra("is1VS1", is1VS1);
		intent.putExtra("isStartChat", true);

		log("发起咨询  userID=" + MyHttp.lawer.getUserId() + "  layid=" + MyHttp.lawer.getLawyerId() + " 聊天对象名字=" + MyHttp.lawer.getLawyerName());
		intent.putExtra("chatTarget_userId", MyHttp.lawer.getUserId());
		intent.putExtra("chatTarget_userName", MyHttp.lawer.getLawyerName());
		intent.putExtra("chatTarget_imAcc", Configs.chatTo_imAcc);

		// Chat target fields come from MyHttp.lawer, filled by parse_LawerOrder on the queue path.
		intent.putExtra("consultId", MyHttp.lawer.getConsultId());

		startActivity(intent);
		// Finishing removes this screen, so back from the chat does not return to the waiting
		// state.
		finish();
	}

	private void popView() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		Configs.isConsult = true;
		// Set to the limit here, so the text below is skipped; startConsult resets iSecond to 0
		// afterwards and the ticks fill the text in.
		iSecond = secondCount;

		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// Back and outside taps cannot close it, so it closes only through the cancel button,
		// acceptance, timeout or a new request.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.drawable.search_focused);
		window.setWindowAnimations(R.style.AnimBottom);
		window.setGravity(Gravity.CENTER);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.alpha = 1F;
		layoutParams.dimAmount = 0.5F;
		// Two-thirds of App.w, with height half the width.
		layoutParams.width = (App.w * 2 / 3);
		layoutParams.height = (layoutParams.width / 2);
		window.setAttributes(layoutParams);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				log("关闭弹出");
				// Any cancel drops iSecond to 1. The next tick is then in range with no dialog
				// showing, so it pins iSecond at the limit and stops, without showing the timeout
				// message.
				iSecond = 1;
			}
		});

		window.setContentView(R.layout.consult_waiting);
		tv_waiting = (TextView) window.findViewById(R.id.tv_waiting);
		if (iSecond < secondCount)
			tv_waiting.setText("正在为您安排服务人员\r\n请耐心等待" + iSecond + "秒");
		TextView tv_cancel = (TextView) window.findViewById(R.id.btn_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				log("click 取消咨询");
				// User cancel: stop the loop the same way, clear the consult flag and end the
				// request on the server before closing the dialog.
				iSecond = 1;
				Configs.isConsult = false;
				endChatRequest();
				if (dialog != null) {
					dialog.cancel();
					dialog = null;
				}
			}
		});
	}
}

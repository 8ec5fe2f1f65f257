/*
 * Wraps the app's server requests, a few dialogs and the IM login in one chainable helper. Almost
 * every public method stores its callback in an instance field, builds a JSON body and hands it
 * with a URL under Configs.url to MyAsyncTask, then returns this. Response handlers usually run a
 * private parse_ method first, which clears and refills one of the static lists or sets userData,
 * lawer or Configs fields, and only then call the listener, so the listener sees fresh shared
 * data. The static lists and the two static models are shared by every instance, while the
 * listener fields belong to one instance. Many requests read userData, so getUserMsg must have
 * succeeded before them.
 */
package a.util;

import a.Lawer.Law_Fragt_2_F;
import a.Lawer.Law_chat_item;
import a.chat.ui.activity.Chat;
import a.fragment.Discover_fl_F;
import a.fragment.PersonalFragment;
import a.fragment.adapter.ListAdapter;
import a.fragment.data.HotConsult;
import a.fragment.data.Item;
import a.fragment.data.Lawer;
import a.fragment.data.UserData;
import a.fragment.data.mapOrg;
import a.law12348.App;
import a.law12348.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {

	/**
	 * The static lists are shared by every MyHttp instance and are filled by the parse_ methods,
	 * so screens read them once the matching callback fires. hotConsultList, homeList_1 and
	 * homeList_2 keep earlier pages when later pages arrive; the other lists are cleared at the
	 * start of each parse.
	 */
	public static ArrayList<HotConsult> hotConsultList = new ArrayList<>();
    public static ArrayList<Item> home_bottomList=new ArrayList<>();
	public static ArrayList<Item> home_bannerList=new ArrayList<>();
	public static ArrayList<Item> homeList_1=new ArrayList<>();																//精梳法律
	public static ArrayList<Item> homeList_2=new ArrayList<>();																//经典案例
	public static ArrayList<Item> home_lawList=new ArrayList<>();															//名律师
	public static ArrayList<Item> home_MicroClassList=new ArrayList<>();                                                  //普法微课堂
	public static ArrayList<Item> home_ActivityList=new ArrayList<>();                                                    //最近活动
	public static ArrayList<Item> home_hotConsultList=new ArrayList<>();                                                      //热门咨询
	public static ArrayList<Item> keyList=new ArrayList<>();
	/**
	 * Holds only the content text of each common reply, not the whole reply object.
	 */
	public static List<String> replyList = new ArrayList<>();
	public static ArrayList<Item> orgCategoryList=new ArrayList<>();
	/**
	 * The first element is the fixed province entry added by parse_cityCodeList, and the server's
	 * cities follow it.
	 */
	public static List<Item> cityCodeList=new ArrayList<>();
	public static ArrayList<mapOrg> searchResult_list = new ArrayList<>(); 			//搜索结果列表
	public static ArrayList<mapOrg> nearOrgList = new ArrayList<>(); 			//附近机构list
	public static ArrayList<mapOrg> nearOrgCate_List=new ArrayList<>();     //某个机构类型 list   如：律所
	public static ArrayList<mapOrg> aroundList=new ArrayList<>();    //身边事件
	public static ArrayList<Item> hotKeyList=new ArrayList<>();    //搜索热门列表
	public static List<mapOrg> lawNoticeList=new ArrayList<>();    //律师通知
	public static List<mapOrg> lawTodoList=new ArrayList<>();    //律师待办事宜
	public static List<Law_chat_item> userConsultList=new ArrayList<>(); //用户 咨询 待接入
	public static List<Law_chat_item> userConsultList_ing=new ArrayList<>(); //用户 咨询中
	public static List<Law_chat_item> userConsultList_end=new ArrayList<>(); //用户 咨询结束
	public static List<Law_chat_item> hisConsultList=new ArrayList<>(); //历史咨询

	/**
	 * Null until parseUserMsg succeeds, and then replaced on each successful account-detail
	 * response; several request builders dereference it without a check.
	 */
	public static UserData userData;                                                                       //服务人员原始数据
	/**
	 * Replaced by parse_SelectDutyLawyer and created on demand by parse_saveConsultationRecord;
	 * endConsultation and saveConsultationRecord check it for null before reading it.
	 */
	public static Lawer lawer;                                                            //值班律师数据


    /**
     * Writes each message twice, once to Logcat at error level and once to LogTxt, with a tag
     * taken from the class name through Tools.findKeyLast. Appending "" turns a null value into
     * the text "null" instead of failing.
     */
    private void log(String value) {
        String fr = Tools.findKeyLast(getClass().toString(), ".");
        Log.e(fr, value + "");
        LogTxt.Log(fr + "：" + value);
    }

		
	/**
	 * There is one callback slot for each listener style. Each public method overwrites the slot
	 * it uses, and most response handlers read the field when the response arrives rather than the
	 * parameter, so reusing one instance for overlapping requests sends the earlier response to
	 * the later listener.
	 */
	private Listener listener;
	private Listener_Ok_Err listener_ok_err;
	/**
	 * The waiting dialog opened by signIn. The login callbacks dismiss it and set the field back
	 * to null, and each new signIn replaces it.
	 */
	android.app.AlertDialog dialog_im;

    /**
     * Shows a count in tv and then calls taskListener.onDo(""). For a positive nums this happens
     * after 100 ms; for zero or a negative nums tv is left unchanged and the callback comes after
     * 500 ms. Handler() binds to the calling thread's Looper, so the method has to be called from
     * a thread that has one, normally the UI thread.
     */
    public MyHttp setNumsChange(final Activity activity, final TextView tv, final int nums, final Listener taskListener) {
        this.listener = taskListener;
		if(nums<=0){
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					taskListener.onDo("");
				}
			}, 500);

			return this;
		}

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The count shown is about half of nums plus a random part. Values below 10 add no
                // random part.
                int n = nums / 2 + (nums < 10 ? 0 : Tools.getRandomOfNums(nums / 10));
                // For nums = 8 the count is n = 4 and the text becomes "法律服务机构  4  家". For nums =
                // 120 the count is 60 plus Tools.getRandomOfNums(12).
                String ns = "法律服务机构  " + n + "  家";
                // The label is chosen from what tv already shows: text containing 法律服务人员 switches
                // to the person unit, and any other text gets the organisation wording.
                if (tv.getText().toString().contains("法律服务人员")) {
                    ns = "法律服务人员  " + n + "  人";
                }
                // The colour runs from index 6, just past the six-character label, up to but not
                // including the trailing unit character. So the spaces and the number get
                // R.color.font_titleColor.
                tv.setText(Tools.changeTxtColor(activity, ns, 6, ns.length() - 1, R.color.font_titleColor,20));
				// LinkMovementMethod lets any clickable spans in the styled text receive taps.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
                taskListener.onDo("");
            }
        }, 100);
        return this;
    }

	//底部弹出列表  回调选中的序号
	public MyHttp pop_bottomList(final Activity activity, String[] items, final Listener listener) {
		this.listener = listener;
		try {
			final AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			// The window is set up after show(), and setContentView on it then replaces the
			// dialog's own layout with R.layout.pop_bottomlist.
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(R.color.translucent);
			dialogWindow.setWindowAnimations(R.style.AnimBottom);
			dialogWindow.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Each row is 50 dp, plus two rows of room, cut to half the screen height.
			int height = (int) ((items.length + 2) * 50 * App.density);
			// Example: 4 items at density 3 give (4+2)*50*3 = 900 px, and with App.h = 1920 the
			// cap is 960, so 900 is kept. With 20 items the height would be 3300, so it is cut to
			// 960.
			lp.height = height > App.h / 2 ? App.h / 2 : height;          //最高半屏
			lp.width = App.w;
			// The sheet spans the full App.w width and is laid out over the whole screen with the
			// status bar hidden while it is open.
			lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialogWindow.setAttributes(lp);
			dialogWindow.setContentView(R.layout.pop_bottomlist);
			ListView listView = (ListView) dialogWindow.findViewById(R.id.listView);
			listView.setAdapter(new ListAdapter(activity, items, null, null));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.cancel();
					// The index is sent as text because Listener carries only a String.
					MyHttp.this.listener.onDo("" + position);
				}
			});
		} catch (Exception e) {
		}
		return this;
	}

	//底部弹出列表  回调选中的文字
	public MyHttp pop_bottom_name(final Activity activity, final String[] items, final Listener listener) {
		this.listener = listener;
		try {
			final AlertDialog dialog = new AlertDialog.Builder(activity).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(R.color.translucent);
			dialogWindow.setWindowAnimations(R.style.AnimBottom);
			dialogWindow.setGravity(Gravity.BOTTOM);

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			int height = (int) ((items.length + 2) * 50 * App.density);
			lp.height = height > App.h / 2 ? App.h / 2 : height;          //最高半屏
			lp.width = App.w;
			lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			dialogWindow.setAttributes(lp);
			dialogWindow.setContentView(R.layout.pop_bottomlist);
			ListView listView = (ListView) dialogWindow.findViewById(R.id.listView);
			listView.setAdapter(new ListAdapter(activity, items, null, null));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.cancel();
					MyHttp.this.listener.onDo(items[position]);
				}
			});
		} catch (Exception e) {
		}
		return this;
	}

	//左右两个按钮的提示框  左=onErr  右=onOk
	public MyHttp notice_L_R(Context context, String title, String content, String leftText, String rightText, final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err = listener_ok_err;
		try {
			final AlertDialog mDialog = new AlertDialog.Builder(context).create();
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			Window dialogWindow = mDialog.getWindow();
			dialogWindow.setBackgroundDrawableResource(R.color.transparent);
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setContentView(R.layout.notice_l_r);
			TextView tv_title = (TextView) dialogWindow.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) dialogWindow.findViewById(R.id.tv_content);
			TextView tv_left = (TextView) dialogWindow.findViewById(R.id.tv_left);
			TextView tv_right = (TextView) dialogWindow.findViewById(R.id.tv_right);
			if (!Tools.isNull(title)) {
				tv_title.setText(title);
			}
			if (!Tools.isNull(content)) {
				tv_content.setText(content);
			}
			tv_left.setText(leftText);
			tv_right.setText(rightText);
			tv_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					mDialog.dismiss();
					// The callback is read through MyHttp.this, so a later call on this instance
					// that replaced listener_ok_err receives this press.
					MyHttp.this.listener_ok_err.onErr("");
				}
			});
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					mDialog.dismiss();
					MyHttp.this.listener_ok_err.onOk("");
				}
			});
		} catch (Exception e) {
		}
		return this;
	}

	//系统样式的确认框
	public MyHttp Listen_PosSystem(Activity activity, String message, String positiveText, String negativeText, final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err = listener_ok_err;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_home);
		builder.setTitle("温馨提示");
		builder.setMessage(message);
		builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyHttp.this.listener_ok_err.onOk("" + which);
			}
		});
		builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyHttp.this.listener_ok_err.onErr("" + which);
			}
		});
		builder.show();
		return this;
	}

	//输入框
	public MyHttp popInput(Activity activity, String title, final Listener listener) {
		this.listener = listener;
		final EditText inputServer = new EditText(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
				.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MyHttp.this.listener.onDo(inputServer.getText().toString());
			}
		});
		builder.show();
		return this;
	}

	public MyHttp popList(Activity activity) {
		new AlertDialog.Builder(activity);
		return this;
	}

	/**
	 * Shows a single-choice list with the second entry preselected. A tap only shows a toast with
	 * the chosen text, and neither button reports the choice to any caller.
	 */
	private void popSelect(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_home);
		builder.setTitle("请选择性别");
		final String[] sex = {"男", "女", "未知性别"};
		builder.setSingleChoiceItems(sex, 1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(activity, "性别为：" + sex[which], Toast.LENGTH_SHORT).show();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * A shortcut for notice_L_R with a fixed title: 取消 on the left leads to onErr and 确定 on the
	 * right to onOk. The field is set here and set again, to the same listener, inside notice_L_R.
	 */
	public MyHttp Listen_OkCancel(Context context, String content, final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err = listener_ok_err;
		notice_L_R(context, "提示", content, "取消", "确定", listener_ok_err);
		return this;
	}

	/**
	 * Works like Listen_OkCancel, but the caller supplies the right button's text, which leads to
	 * onOk.
	 */
	public MyHttp Listen_Ok(Context context, String okText, String content, final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err = listener_ok_err;
		notice_L_R(context, "提示", content, "取消", okText, listener_ok_err);
		return this;
	}

    //查询是否有未读消息
	public MyHttp getHaveUnRead(final Activity activity,final Listener_Ok_Err listener){
		this.listener_ok_err=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("accountId",userData.getAccountId());
			obj.put("type", "10");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onOK(String json) {
					try {
						JSONObject ob_1 = new JSONObject(json);
						JSONObject data1 = ob_1.getJSONObject("data");

						JSONObject out = data1.getJSONObject("out");
						// The value of isHave is passed as text, and it is "" when the key is
						// absent. A reply without data or out throws here, the error is only
						// logged and onOk is skipped.
						String isHave = out.optString("isHave");
						listener_ok_err.onOk(isHave);
					} catch (Exception e) {
						log(e.toString());
					}
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}

			}).execute(Configs.url+"/app/v1/api/message/searchHaveUnRead",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


    /**
     * Loads the banners of columnId into home_bannerList and then hands the raw JSON to onOk.
     */
    public MyHttp getBanner(final Activity activity, String columnId, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
        try {
            JSONObject obj=new JSONObject();
            obj.put("columnId", columnId);
            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onError(String errInfo) {

                }

                @Override
                public void onOK(String json) {
                    // The parse runs before onOk, so the listener can read home_bannerList right
                    // away.
                    parse_Banner(json);
                    listener_ok_err.onOk(json);
                }

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}

            }).execute(Configs.url+"/app/v1/api/banner/list",obj.toString());
        } catch (JSONException e) {
            log("e="+e.toString());
        }
        return this;
    }

	//底部横幅列表
	public MyHttp getBannerBottom(final Activity activity, final Listener_Ok_Err listener) {
		this.listener_ok_err=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("columnId", 70);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onOK(String json) {
					parse_bottomList(json);
                    listener_ok_err.onOk(json);
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}

			}).execute(Configs.url + "/app/v1/api/banner/list", obj.toString());
		} catch (JSONException e) {
			log("e=" + e.toString());
		}
		return this;
	}

	/**
	 * Expects data to hold a JSON array. The list is cleared first, so a failed parse leaves it
	 * empty or holding only the items before the failing element. A missing data key gives "", and
	 * new JSONArray("") throws; a non-object element throws ClassCastException.
	 */
	private void parse_bottomList(String data) {
		home_bottomList.clear();
		try {

			JSONObject ob_1 = new JSONObject(data);
			String t = ob_1.optString("data");
			JSONArray jsonArray = new JSONArray(t);
			for (int i = 0; i < jsonArray.length(); i++) {
				Item item=new Item();

				Object obtemp = jsonArray.get(i);
				JSONObject ob = (JSONObject) obtemp;
				item.setId(ob.optString("id"));
				item.setTitle(ob.optString("title"));
				String time=ob.optString("updateDate");
				time= Tools.find(time,10);
				item.setTime(time);
				item.setUrl(ob.optString("filePath"));
				item.setLinkUrl(ob.optString("link"));
				home_bottomList.add(item);
			}

		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}

    /**
     * Parses exactly as parse_bottomList does, but into home_bannerList.
     */
    private void parse_Banner(String data) {
        home_bannerList.clear();
        try {

            JSONObject ob_1 = new JSONObject(data);
            String t = ob_1.optString("data");
            JSONArray jsonArray = new JSONArray(t);
            for (int i = 0; i < jsonArray.length(); i++) {
                Item item=new Item();

                Object obtemp = jsonArray.get(i);
                JSONObject ob = (JSONObject) obtemp;
                item.setId(ob.optString("id"));
                item.setTitle(ob.optString("title"));
                String time=ob.optString("updateDate");
                time=Tools.find(time,10);
                item.setTime(time);
                item.setUrl(ob.optString("filePath"));
                item.setLinkUrl(ob.optString("link"));
                home_bannerList.add(item);
            }

        } catch (Exception e) {
            log("parse e=" + e.toString());
        }
    }

	/**
	 * Fetches one banner by id and passes the success text straight to the listener.
	 * setTaskListener offers only onSuccess, so a failed request never reaches the caller.
	 */
	public MyHttp getBannerInfo(final Activity activity, String id, final Listener taskListener) {
        this.listener = taskListener;
        try {
            JSONObject obj=new JSONObject();
            obj.put("id", id);
            new MyAsyncTask().setTaskListener(activity, new MyAsyncTask.TaskListener() {
                @Override
                public void onSuccess(String msg) {
					listener.onDo(msg);
                }

            }).execute(Configs.url+"/app/v1/api/banner/info",obj.toString());
        } catch (JSONException e) {
            log("e="+e.toString());
        }
        return this;
    }

	//热点阅读 --法律法规
	public MyHttp getPopularizeLaw(final Activity activity, final int pageNo, final Listener_Ok_Err taskListener) {
        this.listener_ok_err=taskListener;
        try {
            JSONObject obj=new JSONObject();
            obj.put("pageNo", "" + pageNo);
            obj.put("pageSize", "20");

            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onError(String errorinfo) {
                }

                @Override
                public void onOK(String json) {
                    parse_1(json, pageNo);
                    listener_ok_err.onOk(json);
                }

                @Override
                public void onComplete() {
                    listener_ok_err.onErr("");
                }

            }).execute(Configs.url+"/app/v1/api/popularizeLaw/getPopularizeLaw",obj.toString());
        } catch (JSONException e) {
            log("e="+e.toString());
        }
		return this;
	}

	//解析法律法规列表，并计算总页数
    private void parse_1(String data, int page) {
        // Page 1 starts the list afresh, and later pages append, so page 2's items follow page
        // 1's.
        if (page == 1) {
            homeList_1.clear();
        }
        try {

            JSONObject ob_1 = new JSONObject(data);
            JSONObject pageData = ob_1.getJSONObject("data");
            String t = pageData.optString("list");

            int pageSize = pageData.optInt("pageSize");
            int count = pageData.optInt("count");
            // Total pages is count divided by the server's pageSize, rounded up. A missing pageSize
            // reads as 0 and throws ArithmeticException; it is caught, p_all_1 keeps its old value
            // and no items are added.
            if (count % pageSize == 0) {
                // Example: a count of 40 with pageSize 20 divides evenly into 2 pages.
                Discover_fl_F.p_all_1 = count / pageSize;
            } else {
                // Example: a count of 45 with pageSize 20 leaves a remainder of 5, so the result
                // is 45 / 20 + 1 = 3 pages.
                Discover_fl_F.p_all_1 = count / pageSize + 1;
            }
            log("Discover_fl_F.p_all_1=" + Discover_fl_F.p_all_1);
            JSONArray jsonArray = new JSONArray(t);
            for (int i = 0; i < jsonArray.length(); i++) {
                Item item = new Item();
                Object obtemp = jsonArray.get(i);
                JSONObject ob = (JSONObject) obtemp;
                item.setId(ob.optString("id"));
                item.setTitle(ob.optString("title"));
                item.setFrom(ob.optString("source"));

                String time = ob.optString("pubtime");
                time = Tools.find(time, 10);
                item.setTime(time);

                homeList_1.add(item);
            }
        } catch (Exception e) {
            log(e.toString());
        }
    }

	//法律法规 --经典案例
    public MyHttp getLawExampleLib(final Activity activity, final int pageNo, final Listener_Ok_Err taskListener) {
        this.listener_ok_err=taskListener;
        try {
            JSONObject obj=new JSONObject();
            obj.put("currentPage", "" + pageNo);
            obj.put("pageSize", "20");
			obj.put("columntype", "1");
            obj.put("type", "11");

            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onError(String errInfo) {

                }

                @Override
                public void onOK(String json) {
                    parse_2(json, pageNo);
                    listener_ok_err.onOk(json);
                }

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}

            }).execute(Configs.url+"/app/v1/api/information/searchMyInformationPager",obj.toString());
        } catch (JSONException e) {
            log("e="+e.toString());
        }
        return this;
    }

	//解析经典案例列表
	private void parse_2(String data, int page) {
        if (page == 1) {
            homeList_2.clear();
        }
        try {

            JSONObject ob_1 = new JSONObject(data);
            JSONObject pageData = ob_1.getJSONObject("data");
            int maxPage = pageData.optInt("maxPage");
            Discover_fl_F.p_all_2 = maxPage;
            log("Discover_fl_F.p_all_2=" + Discover_fl_F.p_all_2);

            JSONArray jsonArray = new JSONArray(pageData.optString("pageData"));
            for (int i = 0; i < jsonArray.length(); i++) {
                Item item = new Item();
                Object obtemp = jsonArray.get(i);
                JSONObject ob = (JSONObject) obtemp;
                item.setId(ob.optString("infoid"));
                item.setFrom(ob.optString("readenumber"));
                item.setTitle(ob.optString("title"));
                String time = ob.optString("createtime");
                time = Tools.find(time, 10);
                item.setTime(time);
                homeList_2.add(item);
            }
            log("homeList_2.size=" + homeList_2.size());
        } catch (Exception e) {
            log("parse2 e=" + e.toString());
        }

	}

    //增加点击量
    public MyHttp addReaderNum(final Activity activity, String id, final Listener taskListener) {
        this.listener = taskListener;
        try {
            JSONObject obj = new JSONObject();
            obj.put("infoid", id);
            new MyAsyncTask().setTaskListener(activity, new MyAsyncTask.TaskListener() {
                @Override
                public void onSuccess(String msg) {
                    listener.onDo(msg);
                }

            }).execute(Configs.url+"/app/v1/api/information/InformationAddReaderNum",obj.toString());
        } catch (JSONException e) {
            log("e="+e.toString());
        }
        return this;
    }

    /**
     * Requests an SMS code for mobile with the caller's type. Unlike most methods here, onError
     * forwards the server's error text to onErr, and onComplete does nothing.
     */
    public MyHttp getSmsCode(final Activity activity, String mobile, String type, final Listener_Ok_Err taskListener) {
        this.listener_ok_err=taskListener;
        try {
            JSONObject obj=new JSONObject();

            obj.put("mobile",mobile);
            obj.put("userType", "10");
            obj.put("type", type);
            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onError(String errInfo) {
                    listener_ok_err.onErr(errInfo);
                }

                @Override
                public void onOK(String json) {
                    listener_ok_err.onOk(json);
                }

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/common/sendMessageCode",obj.toString());
        } catch (JSONException e) {
            log("e="+e.toString());
        }
        return this;
    }

	//登录
	public MyHttp login(final Activity activity, Configs.EnumLoginType loginType, String name, String pwd, final Listener taskListener) {
		this.listener = taskListener;
		try {
			JSONObject obj=new JSONObject();
			// A login type other than acc_pwd and tel_code sends only this field.
			obj.put("easyLoginType", "" + loginType.getValue());
			if (Configs.EnumLoginType.acc_pwd == loginType) {
				// Tools.checkIdCard decides whether name goes out as an ID card number or as an
				// account name.
				if (Tools.checkIdCard(name)) {
					obj.put("idCardNo", name);
					obj.put("password", pwd);
					// put replaces the earlier value, so an ID-card login sends "50" whatever
					// loginType.getValue() returned.
					obj.put("easyLoginType", "50");
					obj.put("userType", "10");

					//其它为空
					obj.put("weChatNo", "");
					obj.put("account", "");
					obj.put("billNumber", "");
					obj.put("fwAppNo", "");
					obj.put("idCardType", "");
					obj.put("openId", "");
					obj.put("openSystem", "");
					obj.put("openId", "");
				} else {
					obj.put("account", name);
					obj.put("password", pwd);
				}

			} else if (Configs.EnumLoginType.tel_code == loginType) {
				// For phone login, pwd carries the SMS code.
				obj.put("mobile", name);
				obj.put("smsCode", pwd);

				//其它为空
				obj.put("userType", "10");
				obj.put("weChatNo", "");
				obj.put("account", "");
				obj.put("password", "");
				obj.put("billNumber", "");
				obj.put("fwAppNo", "");
				obj.put("idCardNo", "");
				obj.put("idCardType", "");
				obj.put("openId", "");
				obj.put("openSystem", "");
				obj.put("openId", "");
			}

			new MyAsyncTask().setTaskListener(activity, new MyAsyncTask.TaskListener() {
				@Override
				public void onSuccess(String json) {
					//解析token
					try {
						JSONObject ob_1 = new JSONObject(json);
						// optString returns "" for a missing userToken, and that empty string is
						// still stored in Configs.token and in the preferences.
						String token = ob_1.optString("userToken");
						log("登录获取token");
						Configs.token = token;
						// The token goes into the private "dataGroup" preferences under a fixed
						// key, the same store and key used by login_oauth and loginAndBind.
						// commit() writes synchronously, so the token is on disk before the
						// listener runs.
						SharedPreferences preferences = activity.getSharedPreferences("dataGroup", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("sfdasfassssaa", token);
						editor.commit();
					} catch (JSONException e) {
						log("解析token异常=" + e.toString());
					}
					listener.onDo(json);
				}
			}).execute(Configs.url + "/app/v1/api/user/loginSystemPermissionByNew" , obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}

    //二维码登录
    public MyHttp login_qrCode(final Activity activity, int operationType, String uid, final Listener_Ok_Err taskListener) {
        this.listener_ok_err=taskListener;
        try {
            JSONObject obj=new JSONObject();
            obj.put("operationType", "" + operationType);
            obj.put("uid", uid);

            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String data) {
                    listener_ok_err.onOk(data);
                }

				@Override
				public void onError(String errInfo) {
					listener_ok_err.onErr(errInfo);
				}

                @Override
                public void onComplete() {

                }
            }).execute(Configs.url + "/app/v1/api/user/phoneSacn", obj.toString());
        } catch (JSONException e) {
            log("e=" + e.toString());
        }
        return this;
    }

    //登录     //第三方授权登录
    public MyHttp login_oauth(final Activity activity, int oauthType, String oauthUserId, String expireIn, final Listener_Ok_Err taskListener) {
        this.listener_ok_err=taskListener;
        try {
            JSONObject obj=new JSONObject();
            obj.put("oauthType", "" + oauthType);
            obj.put("expireIn", expireIn);
            obj.put("oauthUserId", oauthUserId);

            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    //解析token
                    try {
                        JSONObject ob_1 = new JSONObject(json);
						String token = ob_1.optString("userToken");
						log("登录获取token");
                        //登录成功，保存token
                        if (!Tools.isNull(token)) {
                            Configs.token = token;
                            SharedPreferences preferences = activity.getSharedPreferences("dataGroup", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("sfdasfassssaa", token);
                            editor.commit();
                            listener_ok_err.onOk(json);
                        } else {
                            listener_ok_err.onErr(json);
                        }

                    } catch (JSONException e) {
                        log("解析token异常=" + e.toString());
                        listener_ok_err.onErr(json);
                    }
                }

				@Override
				public void onError(String errInfo) {
					listener_ok_err.onErr(errInfo);
				}

                @Override
                public void onComplete() {

                }
            }).execute(Configs.url + "/app/v1/api/user/loginByOpenOauth", obj.toString());
        } catch (JSONException e) {
            log("e=" + e.toString());
        }
        return this;
    }

	//第三方账号绑定手机并登录
	public MyHttp loginAndBind(final Activity activity, int oauthType, String oauthUserId, String mobile, String smsCode, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("oauthType", "" + oauthType);
			obj.put("oauthUserId", oauthUserId);
			obj.put("mobile", mobile);
			obj.put("smsCode", smsCode);
			obj.put("accessToken", "");
			obj.put("refreshToken", "");
			obj.put("expireIn", "");
			obj.put("userId", "");
			obj.put("oauthCode", "");

			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					//解析token
					try {
						JSONObject ob_1 = new JSONObject(json);
						String token = ob_1.optString("userToken");
						log("登录获取token");
						Configs.token = token;
						SharedPreferences preferences = activity.getSharedPreferences("dataGroup", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("sfdasfassssaa", token);
						editor.commit();
					} catch (JSONException e) {
						log("解析token异常=" + e.toString());
					}
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
					listener_ok_err.onErr(errInfo);
				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/user/loginAndBind", obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


	//获取用户信息
	public MyHttp getUserMsg(final Activity activity, final Listener taskListener) {
		this.listener = taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("userType", "");
			new MyAsyncTask().setTaskListener(activity, new MyAsyncTask.TaskListener() {
				@Override
				public void onSuccess(String json) {
					parseUserMsg(json);
					listener.onDo(json);
				}
			}).execute(Configs.url+"/app/v1/api/user/searchAccountDetail",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}

	/**
	 * Reads data.detailAccountOut, and the IM credentials from the top-level user object. userData
	 * is replaced only after detailAccountOut is found, so a reply without it keeps the previous
	 * userData. All later steps share one try, so a failure part way leaves userData half filled;
	 * a missing user object, for example, skips the IM fields and PersonalFragment.setUserInfo().
	 */
	private void parseUserMsg(String data) {
		try {
			JSONObject ob_1 = new JSONObject(data);
			JSONObject data1 = ob_1.getJSONObject("data");
			JSONObject detailAccountOut = data1.getJSONObject("detailAccountOut");
			log("--能去解析用户信息");
			// The raw response is kept in Configs.userData before any field is parsed.
			Configs.userData = data;

			userData = new UserData();
			userData.setName(detailAccountOut.optString("userName"));
			userData.setUserTypeDesc(detailAccountOut.optString("userTypeDesc"));
			userData.setHeadUrl(Tools.setUrlST(detailAccountOut.optString("headUrl")));
			log("headUrl=" + userData.getHeadUrl());
			userData.setMobile(detailAccountOut.optString("mobile"));

			int userType=detailAccountOut.optInt("userType");
			userData.setUserType(userType);
			log("10=个人需求人员。30=机构需求者。20=服务人员（律师工作台）。35 =服务机构（机构工作台）userType=" + userType);
			// Only userType 20 shows the workbench layout; every other value, including a missing
			// one read as 0, hides it.
			if(20==userType){
				userData.setShowLay_gzt(true);
			}else{
				userData.setShowLay_gzt(false);
			}

			userData.setAccountId(detailAccountOut.optString("id"));
			{      //设置推送别名
				String userId = userData.getAccountId();
				log("  userId=" + userId);
				if (null != userId && userId.length() > 0) {
					// The alias is the account id with a fixed alias type, and its result is only
					// logged. It is skipped when the id is empty.
					App.mPushAgent.setAlias(userId, "gdfw", new UTrack.ICallBack() {
						@Override
						public void onMessage(boolean isSuccess, String message) {
								log(isSuccess + " setAlias= " + message);
						}
					});
				}
			}

			String accountPersonal = detailAccountOut.optString("accountPersonal");
			if (!Tools.isNull(accountPersonal)) {
				JSONObject obj1 = new JSONObject(accountPersonal);
				userData.setPoliticalDesc(obj1.optString("politicalDesc"));
				String identificationNumber = obj1.optString("identificationNumber");
				// A number longer than one character marks the account as verified; an empty or
				// one-character value counts as unverified.
				if (null != identificationNumber && identificationNumber.length() > 1) {
					userData.setUserIsCertification("已实名");
				} else {
					userData.setUserIsCertification("未实名");
				}
			}

			//值班律师用到
			String accountPracticeVoList = detailAccountOut.optString("accountPracticeVoList");
			// Only the first practice entry is read, and an empty array leaves the lawyer fields
			// unset.
			if (!Tools.isNull(accountPracticeVoList)) {
				JSONArray jsonArray = new JSONArray(accountPracticeVoList);
				if (jsonArray.length() > 0) {
					JSONObject obj1 = (JSONObject) jsonArray.get(0);
					userData.setLayCid(obj1.optString("practiceOrgType"));
					userData.setLayId(obj1.optString("practiceCode"));
					userData.setLayOrgId(obj1.optString("practiceOrgId"));
					userData.setLayOrgName(obj1.optString("practiceOrgTypeDesc"));
				}
			}

			// The IM object sits at the top level of the response, beside data rather than inside
			// it.
			JSONObject detailChatNoOut=new JSONObject(data).getJSONObject("user");			//IM信息
			userData.setImAccount(detailChatNoOut.optString("chatNo"));
			userData.setImPwd(detailChatNoOut.optString("chatPwd"));

			// The IM credentials are copied into Configs so chat code can log in without going
			// through userData.
			Configs.chatSelf_imAcc=userData.getImAccount();
			Configs.chatSelf_imPwd=userData.getImPwd();

			PersonalFragment.setUserInfo();
		} catch (Exception e) {
			log(e.toString());
		}
	}


	//获取机构、服务人员数量
	public MyHttp getOrgCount(final Activity activity, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("", "");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}
			}).execute(Configs.url+"/app/v1/api/orgOrPer/getServiceOrgAmount",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}

	/**
	 * Needs userData set first, because it reads the account id; the device id comes from Configs.
	 */
	public MyHttp getStatisticsCount(final Activity activity, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("deviceId", Configs.deviceId);
			obj.put("userId", userData.getAccountId());
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onOK(String json) {
					listener_ok_err.onOk(json);
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}
			}).execute(Configs.url+"/app/v1/api/userAttention/getStatisticsCount",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


	//获取律师列表
	public MyHttp getLawList(final Activity activity, final Listener taskListener) {
		this.listener = taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("currentPage", "1");
			obj.put("pageSize", "5");
			obj.put("legalServiceOccupation", "100");
				{
					JSONObject obj4 = new JSONObject();
					obj4.put("obiOrgtype", "");
					obj4.put("obiOrgname", "");
					obj.put("tbOrgLsglLsryjbxxVo", obj4);
				}
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onOK(String json) {
					listener.onDo(json);
				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/orgOrPer/searchOrgPersonPager",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}
	//获取名律师
	public MyHttp getHomeLawList(final Activity activity, final Listener_Ok_Err listener) {
		this.listener_ok_err=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("pageNo", "1");
			obj.put("pageSize", "8");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_lawList(json);
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}
			}).execute(Configs.url+"/app/v1/api/lawyer/famousList",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


	/**
	 * Each entry carries lawyer and organization as nested objects. An entry missing either makes
	 * new JSONObject("") throw, which ends the loop and keeps only the entries before it.
	 */
	private void parse_lawList(String data) {
		home_lawList.clear();
		try {

			JSONObject ob_1 = new JSONObject(data);
			JSONObject data1 = ob_1.getJSONObject("data");
			String t = data1.optString("list");
			JSONArray di = new JSONArray(t);
			for (int i = 0; i < di.length(); i++) {
				Item item=new Item();
				JSONObject ob = (JSONObject) di.get(i);

				String lawyer = ob.optString("lawyer");
				JSONObject ob1 = new JSONObject(lawyer);

				item.setId(ob1.optString("id"));
				item.setCategoryId(ob1.optString("categoryId"));
				item.setTitle(ob1.optString("name"));
				item.setUrl(ob1.optString("headUrl"));              //头像url
				item.setGoodBack(ob1.optString("evaluate"));            //好评率
				item.setZx_nums(ob1.optString("zxtotal"));              //咨询数

				String organization = ob.optString("organization");
				JSONObject obj1 = new JSONObject(organization);
				item.setOrgId(obj1.optString("id"));
				item.setOrgName(obj1.optString("name"));
				home_lawList.add(item);
			}

		} catch (Exception e) {
			log("parse2 e=" + e.toString());
		}
	}

	//首页 普法微课堂
	public MyHttp getHome_MicroClassList(final Activity activity, final Listener taskListener) {
		this.listener = taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("pageNo", "1");
			obj.put("pageSize", "8");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_MicroClassList(json);
					listener.onDo(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/topic/queryTopicList", obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


	private void parse_MicroClassList(String data) {
		home_MicroClassList.clear();
		try {

			JSONObject ob_1 = new JSONObject(data);
			JSONObject data1 = ob_1.getJSONObject("data");
			String t = data1.optString("list");
			JSONArray di = new JSONArray(t);
			for (int i = 0; i < di.length(); i++) {
				Item item=new Item();
				JSONObject ob = (JSONObject) di.get(i);

				item.setId(ob.optString("id"));
				item.setTitle(ob.optString("name"));
				item.setUrl(Tools.setUrl(ob.optString("photo")));

				home_MicroClassList.add(item);
			}

		} catch (Exception e) {
			log("parse2 e=" + e.toString());
		}
	}

	//首页 最新活动
	public MyHttp getHome_ActivityList(final Activity activity, final Listener taskListener) {
		this.listener = taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("pageNo", "1");
			obj.put("pageSize", "3");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_ActivityList(json);
					listener.onDo(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url + "/app/v1/api/activity/queryActivityList", obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


	private void parse_ActivityList(String data) {
		home_ActivityList.clear();
		try {

			JSONObject ob_1 = new JSONObject(data);
			JSONObject data1 = ob_1.getJSONObject("data");
			String t = data1.optString("list");
			JSONArray di = new JSONArray(t);
			for (int i = 0; i < di.length(); i++) {
				Item item=new Item();
				JSONObject ob = (JSONObject) di.get(i);

				item.setId(ob.optString("id"));
				item.setTitle(ob.optString("title"));
				item.setTime(Tools.find(ob.optString("activityDate"),10));

				item.setUrl(Tools.setUrl(ob.optString("photo")));

				home_ActivityList.add(item);
			}

		} catch (Exception e) {
			log("parse2 e=" + e.toString());
		}
	}


	//首页 热门咨询
	public MyHttp getHome_hotConsultList(final Activity activity, final Listener_Ok_Err listener) {
		this.listener_ok_err=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("currentPage", "1");
			obj.put("pageSize", "8");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_hotConsultList(json);
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					log("------>onComplete()");
					listener_ok_err.onErr("111");
				}
			}).execute(Configs.url + "/app/v1/api/consultMsg/searchLegalConsulting", obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}


	/**
	 * Entries with a missing or empty keyword are dropped, so the list can end up shorter than the
	 * eight requested. The id comes from type.
	 */
	private void parse_hotConsultList(String data) {
		home_hotConsultList.clear();
		try {

			JSONObject ob_1 = new JSONObject(data);
			String t = ob_1.optString("data");
			JSONArray di = new JSONArray(t);
			for (int i = 0; i < di.length(); i++) {
				Item item=new Item();
				JSONObject ob = (JSONObject) di.get(i);

				item.setId(ob.optString("type"));
				item.setUrl(Tools.setUrl(ob.optString("photo")));
				item.setTitle(ob.optString("keyword"));         //法律问题

				if(!Tools.isNull(item.getTitle()) && item.getTitle().length()>0) {
					home_hotConsultList.add(item);
				}
			}
		} catch (Exception e) {
			log("parse2 e=" + e.toString());
		}
	}

	//热门咨询列表
	public MyHttp getHotConsultList(final Activity activity, final int pageNo, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("currentPage", pageNo);
			obj.put("pageSize", "10");
			obj.put("code","5");
			obj.put("type", Discover_fl_F.consultType);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_3(json, pageNo);
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}
			}).execute(Configs.url + "/app/v1/api/consultMsg/popularConsultMsgList", obj.toString());
		} catch (JSONException e) {
			log("getHotConsultList e=" + e.toString());
		}
		return this;
	}

	/**
	 * Page 1 clears hotConsultList and later pages append. A missing maxPage becomes 0.
	 */
	private void parse_3(String data, int page) {
		if (page == 1) {
			hotConsultList.clear();
		}
		try {
			JSONObject ob_1 = new JSONObject(data);
			JSONObject pageData = ob_1.getJSONObject("data");
			int maxPage = pageData.optInt("maxPage");
			Discover_fl_F.p_all_3 = maxPage;
			log("Discover_fl_F.p_all_3=" + Discover_fl_F.p_all_3);

			JSONArray jsonArray = new JSONArray(pageData.optString("pageData"));
			for (int i = 0; i < jsonArray.length(); i++) {
				HotConsult item = new HotConsult();
				Object obtemp = jsonArray.get(i);
				JSONObject ob = (JSONObject) obtemp;
				item.setId(ob.optString("id"));
				item.setTitle(ob.optString("title"));
				item.setContent(ob.optString("content"));
				item.setPublishTime(ob.optString("publishTime"));
				item.setPersonName(ob.optString("personName"));
				item.setRegion(ob.optString("region"));
				item.setTypeDesc(ob.optString("typeDesc"));
				item.setReplyCount(ob.optString("replyCount"));
				item.setIsBest(ob.optString("isBest"));
				item.setIsInitiator(ob.optString("isInitiator"));

				log(item.getTitle() + "   " + item.getIsInitiator() + "  IsBest=" + item.getIsBest());
				hotConsultList.add(item);
			}
		} catch (Exception e) {
			log("parse_3 e=" + e.toString());
		}
	}

	//获取热点问答详情
	public MyHttp getHotConsultDetail(final Activity activity, String id, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("id", id);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onOK(String json) {
					listener_ok_err.onOk(json);
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr("");
				}
			}).execute(Configs.url+"/app/v1/api/consultMsg/getDetailsPopularConsultMsg",obj.toString());
		} catch (JSONException e) {
			log("e="+e.toString());
		}
		return this;
	}

	//检查更新
	public MyHttp getLatestVersion(final Activity activity, final Listener taskListener) {
		this.listener = taskListener;
		new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
			@Override
			public void onOK(String json) {
				parse_LatestVersion(json);
				listener.onDo(json);
			}

			@Override
			public void onError(String errInfo) {
			}

			@Override
			public void onComplete() {

			}
		}).execute(Configs.url+"/app/v1/api/version/getLatestVersion","GET");
		return this;
	}


	private void parse_LatestVersion(String data) {
		try {

			JSONObject ob_1 = new JSONObject(data);
			// A reply without data throws before any field changes, so all four Configs values
			// keep their previous contents.
			JSONObject data1 = ob_1.getJSONObject("data");

			Configs.apk_UpdateUrl=Tools.setUrl(data1.optString("attachUrl"));
			Configs.apk_version=data1.optString("clientVersion");
			Configs.apk_UpdatesContents=data1.optString("updateLogs");
			Configs.apk_isMustUpdate= Tools.stringToInt(data1.optString("updateInstall"));

		} catch (Exception e) {
			log("parse2 e=" + e.toString());
		}
	}

	// -------------------------------------------------------- 在线咨询 ------------------------------------------------------------

	//在线咨询 --快捷提问
	public MyHttp consultKeyList(final Activity activity, final int pageNo, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("pageNo", "" + pageNo);
			obj.put("pageSize", "5");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_KeyList(json);
					listener_ok_err.onOk(json);
                }

                @Override
                public void onError(String errInfo) {
                }

                @Override
                public void onComplete() {
					listener_ok_err.onErr(null);
                }

			}).execute(Configs.url+"/app/v1/api/keywordLog/consultationConfigList",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

    /**
     * The id comes from businessId, and clearing first means a failed parse leaves the list empty.
     */
    private void parse_KeyList(String data) {
		keyList.clear();
        try {

            JSONObject ob_1 = new JSONObject(data);
            String t = ob_1.optString("data");
            JSONArray di = new JSONArray(t);
            for (int i = 0; i < di.length(); i++) {
                Item item=new Item();
                JSONObject ob = (JSONObject) di.get(i);

                item.setId(ob.optString("businessId"));
                item.setTitle(ob.optString("keyword"));
                keyList.add(item);
            }
        } catch (Exception e) {
            log("parse e=" + e.toString());
        }
    }


	/**
	 * Starts a consultation and reports only its id, taken from data.consultationInfo.id, to onOk.
	 * An unreadable reply produces no onOk, and userData must be set.
	 */
	public MyHttp startConsultation(final Activity activity, String consultType, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			String consultationMode="20";                 //咨询方式  20=在线咨询 30=语音咨询 40=视频（电话）咨询
			// chatType 1 selects 30 and chatType 2 selects 40; any other value keeps 20.
			if (Configs.chatType == 1) {
				consultationMode="30";
			} else if (Configs.chatType == 2) {
				consultationMode="40";
			}

			// A null or empty type falls back to "5".
			if (consultType == null || consultType.isEmpty()) {
				consultType = "5";
			}
			obj.put("consultationMode", consultationMode);
			obj.put("personId", userData.getAccountId());
			obj.put("personName", userData.getName());
			obj.put("phoneNumber", userData.getMobile());
			obj.put("consultationType", consultType);
			obj.put("count", "1");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    try {
                        JSONObject ob = new JSONObject(json).getJSONObject("data");
						JSONObject ob_ = ob.getJSONObject("consultationInfo");
						String consultationId = ob_.optString("id");

						listener_ok_err.onOk(consultationId);
                    } catch (JSONException e) {
                    }
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/startConsultation",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	//获取连接信息
	public MyHttp getConnectInfo(final Activity activity, String consultationId, final Listener taskListener) {
		this.listener=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("id", consultationId);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
					listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/getConnectInfo",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	//专结 关闭会话
	public MyHttp szEndConsult(final Activity activity, String consultationId, final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err=listener_ok_err;
		try {
			JSONObject obj=new JSONObject();
			obj.put("consultationState", "40");         //	专结
			obj.put("id", consultationId);
			if(userData!=null){
				obj.put("operationUserName", userData.getName());
			}
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					MyHttp.this.listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {
					MyHttp.this.listener_ok_err.onErr("");
				}
			}).execute(Configs.url+"/app/v1/api/consultation/endConsultation",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	//结束咨询 关闭会话
	public MyHttp httpEndConsult(final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err=listener_ok_err;
		if (Chat.is1VS1) {
			// A separate MyHttp carries the inner request, so its callback field does not
			// overwrite this instance's listener_ok_err, which the forwarding code reads.
			new MyHttp().szEndConsult(null, Configs.kConsultId, new Listener_Ok_Err() {
				@Override
				public void onOk(String value) {
					MyHttp.this.listener_ok_err.onOk("");
				}

				@Override
				public void onErr(String value) {
					MyHttp.this.listener_ok_err.onErr("");
				}
			});
		} else {
			new MyHttp().endConsultation(null, Configs.kConsultId, "40", new Listener_Ok_Err() {
				@Override
				public void onOk(String value) {
					MyHttp.this.listener_ok_err.onOk("");
				}

				@Override
				public void onErr(String value) {
					MyHttp.this.listener_ok_err.onErr("");
				}
			});
		}
		return this;
	}

	//结束咨询 关闭会话
	public MyHttp endConsultation(final Activity activity, String consultationId, String state, final Listener_Ok_Err listener_ok_err) {
		this.listener_ok_err=listener_ok_err;
		try {
			JSONObject obj=new JSONObject();
			obj.put("consultationState", state);
			obj.put("id", consultationId);
			obj.put("operationUserName", (lawer == null || lawer.getLawyerName() == null) ? "" : lawer.getLawyerName());
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					MyHttp.this.listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {
					MyHttp.this.listener_ok_err.onErr("");
				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/endConsultation", obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	//转接咨询
	public MyHttp transferConsultation(final Activity activity, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("id", "");
			obj.put("count", "1");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/transferConsultation",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	//获取常用回复
	public MyHttp getReplyList(final Activity activity, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("currentPage", "1");
			obj.put("pageSize", "50");
			obj.put("contentState", "10");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_reply(json);
					listener_ok_err.onOk(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/oftenreply/oftenreplyContentPager",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

    private void parse_reply(String data) {
		replyList.clear();
        try {

            JSONObject ob_1 = new JSONObject(data);

			JSONObject pageData = ob_1.getJSONObject("data");
			JSONArray jsonArray = new JSONArray(pageData.optString("pageData"));
			for (int i = 0; i < jsonArray.length(); i++) {
                Object obtemp = jsonArray.get(i);
                JSONObject ob = (JSONObject) obtemp;
				replyList.add(ob.optString("content"));
            }
        } catch (Exception e) {
            log("parse e=" + e.toString());
        }
    }

	//法律机构字典  --字典查询
	public MyHttp orgCategory(final Activity activity, final Listener taskListener) {
		this.listener=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("", "");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_orgCategory(json);
					listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/orgOrPer/orgCategory",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

    private void parse_orgCategory(String data) {
		orgCategoryList.clear();
        try {

            JSONObject ob_1 = new JSONObject(data);
            String t = ob_1.optString("data");
            JSONArray di = new JSONArray(t);
            for (int i = 0; i < di.length(); i++) {
                Item item=new Item();
                JSONObject ob = (JSONObject) di.get(i);

                item.setId(ob.optString("id"));
                item.setFrom(ob.optString("status"));
                item.setTitle(ob.optString("name"));
				orgCategoryList.add(item);
            }
        } catch (Exception e) {
            log("parse e=" + e.toString());
        }

    }
	//查询地市（下一级）    广东省 代码
	public MyHttp getCityCodeList(final Activity activity, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("code", "440000000000");
			obj.put("type", "2");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_cityCodeList(json);
					listener_ok_err.onOk(json);
                }

                @Override
                public void onError(String errInfo) {
                }

                @Override
                public void onComplete() {
					listener_ok_err.onErr(null);
                }
			}).execute(Configs.url+"/app/v1/api/area/nextAllList",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

    private void parse_cityCodeList(String data) {
		cityCodeList.clear();
        try {
			//第一个数据默认为 广东省
			Item item2=new Item();
			item2.setId("");
			item2.setTitle("广东省");
			cityCodeList.add(item2);


            JSONObject ob_1 = new JSONObject(data);
            String t = ob_1.optString("data");
            JSONArray di = new JSONArray(t);
            for (int i = 0; i < di.length(); i++) {
				Item item = new Item();
                JSONObject ob = (JSONObject) di.get(i);

				item.setId(ob.optString("code"));
				item.setTitle(ob.optString("name"));
				cityCodeList.add(item);
            }
        } catch (Exception e) {
            log("parse e=" + e.toString());
        }

    }

	//根据机构类型    查询机构列表--根据机构搜索关键词
	public MyHttp searchOrgList(final Activity activity, String keyword, String areaCode, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("areaCode", areaCode);
			obj.put("pageNo", "1");
			obj.put("pageSize", "50");
			obj.put("keyword", keyword);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_searchResult(json);
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/orgOrPer/orgList",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

	private void parse_searchResult(String data) {
		searchResult_list.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);

			JSONObject obj = ob_1.getJSONObject("data");
			String t = obj.optString("list");
			JSONArray di = new JSONArray(t);

			for (int i = 0; i < di.length(); i++) {
				mapOrg info = new mapOrg();
				JSONObject ob = (JSONObject) di.get(i);
				info.setId(ob.optString("id"));

				info.setName(ob.optString("name"));
				info.setAddress(ob.optString("address"));
				info.setPhone(ob.optString("phone"));
				info.setLatitude(Tools.stringToDouble(ob.optString("latitude")));
				info.setLongitude(Tools.stringToDouble(ob.optString("longitude")));
				info.setSort(ob.optString("sort"));
				info.setSzOrst(ob.optString("szOrst"));

				String orgCategory = ob.optString("orgCategory");
				// orgCategory and area are optional here: a missing one leaves those fields unset
				// instead of ending the loop, unlike in parse_nearOrgList.
				if (!Tools.isNull(orgCategory)) {
					JSONObject ob1 = new JSONObject(orgCategory);
					info.setOrgCategoryName(ob1.optString("name"));
					info.setOrgCategoryId(ob1.optString("id"));
					info.setType(Tools.stringToInt(ob1.optString("type")));
				}

				String area = ob.optString("area");
				if (!Tools.isNull(area)) {
					JSONObject ob1 = new JSONObject(area);
					info.setAreaName(ob1.optString("name"));
				}

				//计算距离
				LatLng endLatLng = new LatLng(info.getLatitude(), info.getLongitude());
				// The distance is in metres from Configs.myLatLng. 2345.6 formats as "2.3公里",
				// 850.4 as "850米", and exactly 1000 as "1.0公里". String.format uses the default
				// locale, so the decimal mark can differ between devices.
				double d2 = DistanceUtil.getDistance(endLatLng, Configs.myLatLng);              //单位米
				info.setMyDistance(d2);
				if (d2 >= 1000) {
					info.setsMyDistance(String.format("%.1f公里", d2 / 1000));
				} else {
					info.setsMyDistance(String.format("%.0f米", d2));
				}

				searchResult_list.add(info);
			}

		} catch (Exception ex) {
			log("parse_searchResult   e=" + ex.toString());
		}
	}


	//查询附近机构
	public MyHttp nearbyOrgList(final Activity activity, final String categoryId, LatLng myLatLng, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("radius", 3);
			obj.put("pageNo", "1");
			obj.put("categoryId", "" + categoryId);
			obj.put("pageSize", "100");
			obj.put("latitude", "" + myLatLng.latitude);
			obj.put("longitude", "" + myLatLng.longitude);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					if ("".equals(categoryId)) {           //查询附近全部机构
						parse_nearOrgList(json, nearOrgList);
					} else {
						parse_nearOrgList(json, nearOrgCate_List);
						if (nearOrgCate_List.size() <= 0) {
							// The notice text names the same 3 km as the radius sent above, so the
							// two have to change together.
							Tools.notice(activity, "当前3公里内无此分类下的数据");
						}
					}
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/orgOrPer/nearbyOrgList",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Fills whichever list it is given, after clearing it. orgCategory is required here: an entry
	 * without it makes new JSONObject("") throw and stops the loop, keeping the entries before it.
	 */
	private void parse_nearOrgList(String data, ArrayList<mapOrg> arrayList) {
		arrayList.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);

			String t = ob_1.optString("data");
			JSONArray di = new JSONArray(t);

			for (int i = 0; i < di.length(); i++) {
				mapOrg info = new mapOrg();
				JSONObject ob = (JSONObject) di.get(i);
				info.setId(ob.optString("id"));

				info.setName(ob.optString("name"));
				info.setAddress(ob.optString("address"));
				info.setPhone(ob.optString("phone"));
				info.setLatitude(Tools.stringToDouble(ob.optString("latitude")));
				info.setLongitude(Tools.stringToDouble(ob.optString("longitude")));
				info.setSort(ob.optString("sort"));
				info.setSzOrst(ob.optString("szOrst"));

				String orgCategory = ob.optString("orgCategory");
				JSONObject ob1 = new JSONObject(orgCategory);

				info.setOrgCategoryName(ob1.optString("name"));
				info.setOrgCategoryId(ob1.optString("id"));
				info.setType(Tools.stringToInt(ob1.optString("type")));

				//计算距离
				LatLng endLatLng = new LatLng(info.getLatitude(), info.getLongitude());
				double d2 = DistanceUtil.getDistance(endLatLng, Configs.myLatLng);              //单位米
				info.setMyDistance(d2);
				if (d2 >= 1000) {
					info.setsMyDistance(String.format("%.1f公里", d2 / 1000));
				} else {
					info.setsMyDistance(String.format("%.0f米", d2));
				}
				arrayList.add(info);
			}

		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}


	//查询身边事件
	public MyHttp queryAroundListInMap(final Activity activity, LatLng myLatLng, final Listener_Ok_Err taskListener) {
		this.listener_ok_err=taskListener;
		// Stops before any request, with a notice, when the location is missing or either
		// coordinate is zero or negative. The listener is not called in that case.
		if (myLatLng == null || myLatLng.latitude <= 0 || myLatLng.longitude <= 0) {
			log("queryAroundListInMap 当前经纬度数据异常");
			Tools.notice(activity, "当前经纬度数据异常，请稍后再试");
			return this;
		}
		try {
			JSONObject obj=new JSONObject();
			obj.put("radius", 4);
			obj.put("latitude", "" + myLatLng.latitude);
			obj.put("longitude", "" + myLatLng.longitude);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_aroundList(json);
					listener_ok_err.onOk(json);
				}

				@Override
				public void onError(String errInfo) {
				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/userPost/queryAroundListInMap",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Formats distances as parse_searchResult does. The post title goes into name, and the
	 * coordinates are read from text through Tools.stringToDouble.
	 */
	private void parse_aroundList(String data) {
		aroundList.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);
			String t = ob_1.optString("data");
			JSONArray di = new JSONArray(t);
			log("身边事件数量=" + di.length());
			for (int i = 0; i < di.length(); i++) {
				mapOrg info = new mapOrg();
				JSONObject ob = (JSONObject) di.get(i);
				info.setId(ob.optString("id"));
				info.setNewRecord(ob.optBoolean("isNewRecord"));
				info.setCreateDate(ob.optString("createDate"));
				info.setName(ob.optString("title"));

				info.setLatitude(Tools.stringToDouble(ob.optString("latitude")));
				info.setLongitude(Tools.stringToDouble(ob.optString("longitude")));
				info.setOrgCategoryName("");                //这几项要用到
				info.setAddress("");

				//计算距离
				LatLng endLatLng = new LatLng(info.getLatitude(), info.getLongitude());
				double d2 = DistanceUtil.getDistance(endLatLng, Configs.myLatLng);              //单位米
				info.setMyDistance(d2);
				log("距离(米）:" + d2);

				if (d2 >= 1000) {
					info.setsMyDistance(String.format("%.1f公里", d2 / 1000));
				} else {
					info.setsMyDistance(String.format("%.0f米", d2));
				}
				aroundList.add(info);
			}

			log("身边事件数量 解析后=" + aroundList.size());
		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}


	/**
	 * Loads the first nine hot search keywords into hotKeyList; only the keyword text is kept.
	 */
	public MyHttp getHotKey(final Activity activity, final Listener_Ok_Err listener) {
		this.listener_ok_err=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("pageNo", "1");
			obj.put("pageSize", "9");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_hotKeyList(json);
					listener_ok_err.onOk(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {
					listener_ok_err.onErr(null);
				}
			}).execute(Configs.url+"/app/v1/api/keywordLog/list",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}

	private void parse_hotKeyList(String data) {
		hotKeyList.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);

			JSONObject ob_temp = ob_1.getJSONObject("data");

			String t = ob_temp.optString("list");
			JSONArray di = new JSONArray(t);

			for (int i = 0; i < di.length(); i++) {
				Item item=new Item();
				JSONObject ob = (JSONObject) di.get(i);
				item.setTitle(ob.optString("keyword"));
				hotKeyList.add(item);
			}
		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}

	//查询律师在线状态
	public MyHttp getOnliState(Activity activity, final Listener taskListener) {
		this.listener=taskListener;
		try {
			JSONObject obj=new JSONObject();
			if(userData!=null && userData.getAccountId()!=null){
				obj.put("userId", userData.getAccountId());
			}
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					String state = parseDataCommon(json, "state");
					listener.onDo(state);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/getOnliState",obj.toString());

		} catch (JSONException e) {

		}
		return this;
	}

	//改变律师在线状态
	public MyHttp changeOnliState(Activity activity, Boolean isOnline, final Listener taskListener) {
		this.listener=taskListener;
		try {
			if(userData==null || userData.getAccountId()==null){
				return this;
			}

			String isOnline_="20";                     //	10 在线/20 离线
			if(isOnline){
				isOnline_="10";
			}
			JSONObject obj=new JSONObject();
			obj.put("userId", userData.getAccountId());
			obj.put("state", isOnline_);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					String state = parseDataCommon(json, "state");
					listener.onDo(state);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/changeOnliState",obj.toString());

		} catch (JSONException e) {

		}
		return this;
	}

	//改变 是否接收委托服务
	public MyHttp changeWT(Activity activity, Boolean isReceiveMatchservice, final Listener taskListener) {
		this.listener=taskListener;
		try {

			String isReceiveMatchservice_="0";
			if(isReceiveMatchservice){
				isReceiveMatchservice_="1";
			}
			JSONObject obj=new JSONObject();
			obj.put("isReceiveMatchservice", isReceiveMatchservice_);
			obj.put("operatetype", "20");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					listener.onDo(json);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/matchService/updateReceiveMatchservice",obj.toString());

		} catch (JSONException e) {

		}
		return this;
	}

	//查询 是否接收委托服务
	public MyHttp queryWTstate(Activity activity, final Listener taskListener) {
		this.listener=taskListener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("isReceiveMatchservice", "1");
			obj.put("operatetype", "10");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					String MatchServiceUserOut = parseDataCommon(json, "MatchServiceUserOut");
					try {
						JSONObject ob_1 = new JSONObject(json);
						JSONObject data1 = ob_1.getJSONObject("data");
						JSONObject MatchServiceUserOut1 = data1.getJSONObject("MatchServiceUserOut");

						String isReceiveMatchservice = MatchServiceUserOut1.optString("isReceiveMatchservice");

						listener.onDo(isReceiveMatchservice);
					} catch (Exception e) {
						log(e.toString());
					}
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/matchService/updateReceiveMatchservice",obj.toString());

		} catch (JSONException e) {

		}
		return this;
	}

	//律师 通知
	public MyHttp getNotice(Activity activity, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();

			obj.put("readStatus", "10");
			obj.put("currentPage", "1");
			obj.put("pageSize", "10");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_lawNoticeList(json);
					MyHttp.this.listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/notice/searchMyNoticePaging",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Notices reuse mapOrg, with the notice title stored as the name.
	 */
	private void parse_lawNoticeList(String data) {
		lawNoticeList.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);
			JSONObject pageData = ob_1.getJSONObject("data").getJSONObject("out");
			JSONArray jsonArray = new JSONArray(pageData.optString("pageData"));
			for (int i = 0; i < jsonArray.length(); i++) {

				mapOrg info = new mapOrg();
				JSONObject ob = (JSONObject) jsonArray.get(i);
				info.setId(ob.optString("id"));

				info.setName(ob.optString("title"));
				lawNoticeList.add(info);
			}

		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}

	//律师 待办事宜
	public MyHttp getTodoList(Activity activity, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			if(userData!=null){
				obj.put("accountId", "" + userData.getAccountId());
			}

			obj.put("type", "20");
			obj.put("state", "10");
			obj.put("currentPage", "1");
			obj.put("pageSize", "10");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_TodoList(json);
					MyHttp.this.listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/todolist/searchTodolistPaging",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

	private void parse_TodoList(String data) {
		lawTodoList.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);
			JSONObject pageData = ob_1.getJSONObject("data").getJSONObject("out");
			JSONArray jsonArray = new JSONArray(pageData.optString("pageData"));
			for (int i = 0; i < jsonArray.length(); i++) {

				mapOrg info = new mapOrg();
				JSONObject ob = (JSONObject) jsonArray.get(i);
				info.setId(ob.optString("id"));

				info.setName(ob.optString("title"));
				lawTodoList.add(info);
			}

		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}

	//律师工作台 --用户 未接入列表
	public MyHttp getUserConsultList(Activity activity, final Listener listener) {
		this.listener = listener;
		try {
			JSONObject obj = new JSONObject();
			obj.put("currentPage", "1");
			obj.put("pageSize", "10");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					parse_UserConsultList(json);
					MyHttp.this.listener.onDo(json);
				}

				@Override
				public void onError(String errInfo) {
					userConsultList.clear();
					Law_Fragt_2_F.noticeChange();
				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url + "/app/v1/api/consultation/getNoReceived", obj.toString());
		} catch (JSONException e) {

		}
		return this;
	}

	/**
	 * Each entry starts as waiting, not ended and with no unread messages. id holds the user's id,
	 * and consultId holds multimediaIdRef.
	 */
	private void parse_UserConsultList(String data) {
		userConsultList.clear();
		try {
			JSONObject ob_1 = new JSONObject(data);
			JSONObject pageData = ob_1.getJSONObject("data");
			JSONArray jsonArray = new JSONArray(pageData.optString("pageData"));
			for (int i = 0; i < jsonArray.length(); i++) {

				Law_chat_item info = new Law_chat_item();
				JSONObject ob = (JSONObject) jsonArray.get(i);
				info.setId(ob.optString("userId"));

				info.setName(ob.optString("userName"));
				info.setStateType(0);                           //0=待接入
				String consultationModeDesc = ob.optString("consultationModeDesc");
				// The checks run in order, so a label containing both 在线 and 视频 maps to 0, and a
				// label that matches none of the words maps to -1.
				if (consultationModeDesc.contains("在线") || consultationModeDesc.contains("图文")) {
				/*
				0=在线咨询  1=语音咨询  2=视频咨询  -1=其它方式
				 */
					info.setChatType(0);
				} else if (consultationModeDesc.contains("语音")) {
					info.setChatType(1);
				} else if (consultationModeDesc.contains("视频")) {
					info.setChatType(2);
				} else {
					info.setChatType(-1);
				}
				info.setChatTypeName(consultationModeDesc);
				info.setConsultationTypeDesc(ob.optString("consultationTypeDesc"));
				info.setConsultId(ob.optString("multimediaIdRef"));    //	im

				//默认否
				info.setChatEnd(false);
				info.setUnReadNums(0);

				userConsultList.add(info);
			}

		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}


	//律师 接入 用户消息
	public MyHttp acceptConsult(Activity activity, String consultId, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("consultationId", consultId);
			obj.put("userId", userData.getAccountId());

			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
					MyHttp.this.listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/acceptConsultation",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

	//律师工作台 --历史咨询列表
	public MyHttp queryConsultationRecordList(Activity activity, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("pageNo", "1");
			obj.put("pageSize", "20");
			if(userData!=null && userData.getAccountId()!=null){
				obj.put("currentUserId", userData.getAccountId());
			}
			JSONArray array = new JSONArray();

			array.put("30");
			array.put("40");
			array.put("50");
			array.put("60");
			array.put("70");
			obj.put("consultationStates", array);

			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
					parse_hisConsultList(json);
					MyHttp.this.listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url + "/app/v1/api/consultationRecord/queryConsultationRecordList", obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Records are marked as ended with no unread messages. consultId is the record id, and id is
	 * the order number.
	 */
	private void parse_hisConsultList(String data) {
		hisConsultList.clear();
		try {

			JSONObject ob_1 = new JSONObject(data);
			JSONObject pageData = ob_1.getJSONObject("data");
			JSONArray jsonArray = new JSONArray(pageData.optString("list"));
			for (int i = 0; i < jsonArray.length(); i++) {

				Law_chat_item info = new Law_chat_item();
				JSONObject ob = (JSONObject) jsonArray.get(i);
				info.setId(ob.optString("orderNumber"));

				info.setName(ob.optString("personName"));
				info.setStateType(-1);
				String consultationStateLabel = ob.optString("consultationStateLabel");
				String consultationModeLabel = ob.optString("consultationModeLabel");
				if (consultationModeLabel.contains("在线") || consultationModeLabel.contains("图文")) {
					/*
					0=在线咨询  1=语音咨询  2=视频咨询  -1=其它方式
                     */
					info.setChatType(0);
				} else if (consultationModeLabel.contains("语音")) {
					info.setChatType(1);
				} else if (consultationModeLabel.contains("视频")) {
					info.setChatType(2);
				} else {
					info.setChatType(-1);
				}
				info.setChatTypeName(consultationModeLabel);
				String consultationTypeLabel = ob.optString("consultationTypeLabel");
				info.setConsultationTypeDesc(consultationTypeLabel);
				info.setConsultId(ob.optString("id"));     //编号

				//历史咨询 默认已结束
				info.setChatEnd(true);
				info.setUnReadNums(0);

				//咨询时长
				info.setDifTime_minute(Tools.getTimeDifference(ob.optString("startTime"), ob.optString("endTime")));


				info.setConsultationStateLabel(consultationStateLabel);
				info.setConsultationTime(ob.optString("consultationTime"));
				info.setConsultationTypeLabel(consultationTypeLabel);

				//过滤派单中的记录
				if (!consultationStateLabel.contains("派单中")) {
					info.setStateTypeName(consultationStateLabel);
					hisConsultList.add(info);
				}
			}

		} catch (Exception e) {
			log("parse e=" + e.toString());
		}
	}

	//律师工作台 --历史咨询列表
	public MyHttp getLaw1111(Activity activity, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("currentPage", "1");
			obj.put("pageSize", "20");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
					parse_hisConsultList(json);
					MyHttp.this.listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api",obj.toString());

		} catch (JSONException e) {
		}
		return this;
	}


	//申请接口流水号
	public MyHttp applyBill(final Activity activity, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("accountId", userData.getAccountId());
			obj.put("ip", "1.1.1.1");
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    String data = parseDataCommon(json, "billNumber");
					MyHttp.this.listener.onDo(data);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/common/applyBill",obj.toString());

		} catch (JSONException e) {

		}
		return this;
	}

	//服务人员 开始主题课程直播
	public MyHttp startTopic(final Activity activity, final Listener listener, String id) {
		this.listener = listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("id", id);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    String roomId = parseDataCommon(json, "roomId");
					Configs.chatRoomId = roomId;

					String owner = parseDataCommon(json, "owner");                   //登陆后的老师环信账号
					Configs.chatRoomTeacherImAccount = owner;
					log("课堂讲师 Configs.chatRoomTeacherImAccount=" + Configs.chatRoomTeacherImAccount);

					MyHttp.this.listener.onDo(roomId);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/topic/startTopic",obj.toString());

		} catch (JSONException e) {

		}
		return this;
	}

	//解析 取data中key对应的值
	private String parseDataCommon(String data, String key) {
		String value = "";
		try {
			JSONObject ob_1 = new JSONObject(data);
			JSONObject pageData = ob_1.getJSONObject("data");
			value = pageData.optString(key + "");
		} catch (Exception e) {
			log(e.toString());
		}
		return value;
	}

//-----------------------------------------------------------im相关-------------------------------


    private void parse_saveConsultationRecord(String data) {
        try {

            JSONObject ob_1 = new JSONObject(data);
            JSONObject pageData = ob_1.getJSONObject("data");

            if (lawer == null) {
                lawer = new Lawer();
            }
            lawer.setOrderNumber(pageData.optString("orderNumber"));
            lawer.setConsultId(pageData.optString("consultRecordId"));
        } catch (Exception e) {
            log("parse e=" + e.toString());
        }
    }



	/**
	 * Logs out of the IM client. After a successful logout the listener runs on the UI thread,
	 * provided activity is non-null. A failed logout is only logged and never reaches the
	 * listener.
	 */
	public MyHttp imLogout(final Activity activity, final Listener listener) {
		this.listener = listener;

		EMClient.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				log("退出环信成功");

				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							MyHttp.this.listener.onDo("");
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				log(progress + "退出中：" + status);

			}

			@Override
			public void onError(int code, String message) {
				log(code + "退出环信失败：" + message);
			}
		});

		return this;
	}

	//IM登录
	public MyHttp signIn(final Activity activity, final String username, final String password, final Listener callback) {
		this.listener = callback;
		log("IMsignIn   username=" + username + "  聊天对象：" + Configs.chatTo_imAcc);

		try {
			// The dialog is kept in dialog_im so the login callbacks can close it, and its content
			// is replaced after show() with R.layout.consult_waiting.
			dialog_im = new android.app.AlertDialog.Builder(activity).create();              //初始化
			dialog_im.show();
			dialog_im.setCancelable(false);
			dialog_im.setCanceledOnTouchOutside(false);
			Window dialogWindow = dialog_im.getWindow();
			dialogWindow.setBackgroundDrawableResource(R.drawable.search_focused);
			dialogWindow.setWindowAnimations(R.style.AnimBottom); // 添加动画
			dialogWindow.setGravity(Gravity.CENTER); // 设置居中显示

			WindowManager.LayoutParams lp = dialogWindow.getAttributes();    // 获取对话框当前的参数值
			lp.alpha = 1.0f; 						// 透明度
			lp.dimAmount = 0.5f;                    //背景透明度
			lp.width = App.w * 2 / 3;
			// Example: with App.w = 1080 the dialog is 720 wide and 360 high.
			lp.height = lp.width / 2;
			dialogWindow.setAttributes(lp);
			dialog_im.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					log("关闭弹出");
				}
			});
			dialogWindow.setContentView(R.layout.consult_waiting);
			{
				TextView tv_waiting = (TextView) dialogWindow.findViewById(R.id.tv_waiting);
				tv_waiting.setText("咨询连接中，请稍等");
			}
		} catch (Exception e) {
			log("popCallPhone e=" + e.toString());
		}


		EMClient.getInstance().login(username, password, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				if (dialog_im != null) {
					dialog_im.dismiss();
					dialog_im = null;
				}

				log("环信登陆成功 http-signIn   username=" + username + "  聊天对象：" + Configs.chatTo_imAcc);
				EMClient.getInstance().chatManager().loadAllConversations();
				EMClient.getInstance().groupManager().loadAllGroups();

				activity.runOnUiThread(new Runnable() {
					public void run() {
						//聊天账号密码保存至本地
						SharedPreferences preferences = activity.getSharedPreferences("dataGroup", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("IMACC", username);
						editor.putString("IMPWD", password);
						editor.commit();
						// listener here is the field, which signIn set to callback at its start.
						listener.onDo("");
					}
				});
			}

			@Override
			public void onError(final int code, final String message) {
				if (dialog_im != null) {
					dialog_im.dismiss();
					dialog_im = null;
				}

				log("环信登陆失败 http-signIn   username=" + username + "  聊天对象：" + Configs.chatTo_imAcc);

				activity.runOnUiThread(new Runnable() {
					public void run() {
						log("登录失败 Error code:" + code + ", message:" + message);
						// Code 200 leads to a logout followed by a fresh signIn with the same
						// arguments. imLogout sets this.listener to its own handler, and the
						// repeated signIn puts callback back. Any other code shows a notice and
						// never calls the listener.
						if (code == 200) {
							imLogout(activity, new Listener() {
								@Override
								public void onDo(String data) {
									signIn(activity, username, password, callback);
								}
							});
						} else {
							Tools.noticeClickOK(activity, "请求咨询失败(" + code + ")，请稍后再试。");
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});

		return this;
	}

	//IM登录
	public MyHttp imSignIn(final String username, String password, final Listener listener) {
		this.listener = listener;
		log("IMsignIn   username=" + username + "  聊天对象：" + Configs.chatTo_imAcc);
		EMClient.getInstance().login(username, password, new EMCallBack() {//回调
			@Override
			public void onSuccess() {

				log("环信登陆成功 http-signIn   username=" + username + "  聊天对象：" + Configs.chatTo_imAcc);

				EMClient.getInstance().chatManager().loadAllConversations();
				EMClient.getInstance().groupManager().loadAllGroups();
				MyHttp.this.listener.onDo("");
			}

			@Override
			public void onError(final int code, final String message) {
				log("环信登陆失败 http-signIn   username=" + username + "  聊天对象：" + Configs.chatTo_imAcc);

			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
		return this;
	}

	//value=1 在线值班   0非值班
	public MyHttp validateLawyerOnline(final Activity activity, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("userToken", Configs.token);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					//解析是否值班
					try {
						JSONObject ob_1 = new JSONObject(json);
						JSONObject data1 = ob_1.getJSONObject("data");
						Boolean isOnline = data1.optBoolean("isOnline");         //	true    |    false //在线 | 离线
						log("是否是值班律师在线=" + isOnline);
						if (isOnline) {
							if (Tools.isNull(Configs.chatSelf_imAcc) || Tools.isNull(Configs.chatSelf_imPwd)) {
								Tools.notice(activity, "IM账号未分配");
							} else {
								Configs.chatTarget = 2;
								MyHttp.this.listener.onDo("1");
							}
						} else {
							MyHttp.this.listener.onDo("0");
						}
					} catch (Exception ex) {
					}
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/lawyer/validateCurrentUserDutyOnline",obj.toString());
		} catch (JSONException e) {

		}
		return this;
	}

	//获取咨询状态
	public MyHttp getConsultState(Activity activity, String id, String orderNumber, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			obj.put("id", id);                  //	咨询编号
			obj.put("orderNumber", orderNumber);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
				@Override
				public void onOK(String json) {
					MyHttp.this.listener.onDo(json);
				}

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/onlineConsultation/getConsultState",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Asks the server to push a message notice to openId. Each of the three template values ends
	 * with \r\n, and keyword2 holds the current time from Tools.getCurrentTime(null). The raw JSON
	 * goes to onDo.
	 */
	public MyHttp pushWeixinMsg(Activity activity, String name ,String content, String openId, String url, final Listener listener) {
		this.listener=listener;
		try {
			JSONObject obj=new JSONObject();
			JSONObject obj1=new JSONObject();
			obj1.put("first", name +"，发来一条新的咨询消息内容\r\n");
			obj1.put("keyword1", content + "\r\n");
			obj1.put("keyword2", Tools.getCurrentTime(null) + "\r\n");
			obj.put("custom", obj1);
			obj.put("url", url);
			obj.put("receiver", openId);
			new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    MyHttp.this.listener.onDo(json);
                }

				@Override
				public void onError(String errInfo) {

				}

				@Override
				public void onComplete() {

				}
			}).execute(Configs.url+"/app/v1/api/mqProduction/pushWeixinMessageOnConsultation",obj.toString());
		} catch (JSONException e) {
		}
		return this;
	}

    /**
     * Creates a consultation record with fixed mode, state and source codes.
     * parse_saveConsultationRecord then stores the returned order number and record id on lawer
     * before onDo runs.
     */
    public MyHttp saveConsultationRecord(Activity activity, final Listener listener) {
        this.listener = listener;
        try {
            JSONObject obj = new JSONObject();
            obj.put("consultationMode", "20");          //20:文字咨询   30：语音咨询   40：视频咨询
            obj.put("consultationState", "20");
            obj.put("source", "15");
            // The lawyer is attached only when lawer already holds a user id, as set by
            // parse_SelectDutyLawyer.
            if (lawer != null && !Tools.isNull(lawer.getUserId())) {
                obj.put("currentUserId", lawer.getUserId());                  //律师id
            }
            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_saveConsultationRecord(json);
                    MyHttp.this.listener.onDo(json);
                }

                @Override
                public void onError(String errInfo) {

                }

                @Override
                public void onComplete() {

                }
            }).execute(Configs.url + "/app/v1/api/consultation/saveConsultationRecord", obj.toString());
        } catch (JSONException e) {
        }
        return this;
    }

    /**
     * Loads the chosen lawyer and prepares the chat: parse_SelectDutyLawyer replaces lawer and
     * sets the Configs chat fields before onDo receives the raw JSON.
     */
    public MyHttp getConsulationLawyerDetail(Activity activity, String lawyerId, final Listener listener) {
        this.listener = listener;
        try {
            JSONObject obj = new JSONObject();
            obj.put("lawyerId", lawyerId);
            new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
                @Override
                public void onOK(String json) {
                    parse_SelectDutyLawyer(json);
                    MyHttp.this.listener.onDo(json);
                }

                @Override
                public void onError(String errInfo) {
                }

                @Override
                public void onComplete() {

                }
            }).execute(Configs.url + "/app/v1/api/lawyer/getConsulationLawyerDetail", obj.toString());

        } catch (JSONException e) {
        }
        return this;
    }

    private void parse_SelectDutyLawyer(String data) {
        try {
            JSONObject ob_1 = new JSONObject(data);
            JSONObject pageData = ob_1.getJSONObject("data");

            // Each successful response creates a new Lawer, which drops any order data that
            // parse_saveConsultationRecord left on the old one.
            lawer = new Lawer();
            lawer.setUserId(pageData.optString("userId"));
            lawer.setLawyerId(pageData.optString("lawyerId"));
            lawer.setLawyerName(pageData.optString("lawyerName"));
            lawer.setHeadUrl(Tools.setUrl(pageData.optString("headUrl")));
            lawer.setConsultationQuantity(pageData.optString("zxtotal"));
            lawer.setHighPraiseRate(pageData.optString("evaluate"));
            lawer.setOrgTypeDesc(pageData.optString("orgName"));               //取机构
            //业务集合
            List<String> list = new ArrayList<>();
            // areaData is required: without it new JSONArray("") throws, lawer keeps only its
            // profile fields and none of the Configs chat fields below are set.
            JSONArray areaData = new JSONArray(pageData.optString("areaData"));
            for (int i = 0; i < areaData.length(); i++) {
                JSONObject ob_1_1 = (JSONObject) areaData.get(i);
                list.add(ob_1_1.optString("areaCodeDesc"));
            }
            lawer.setBusinessList(list);

            Configs.chatTo_imAcc = pageData.optString("chatNo");
            Configs.chatTo_headUrl = lawer.getHeadUrl();

            // Copies the user's own IM identity from userData. A null userData throws here, is
            // caught below, and by then the chat target account has already been set.
            Configs.chatSelf_imAcc = MyHttp.userData.getImAccount();
            Configs.chatSelf_imPwd = MyHttp.userData.getImPwd();
            Configs.chatSelf_headUrl = MyHttp.userData.getHeadUrl();
        } catch (Exception e) {
            log("parse e=" + e.toString());
        }
    }

    /**
     * Asks whether the current user is a practising lawyer, passing null as the body; the raw JSON
     * goes to onDo.
     */
    public MyHttp validatePracticingLawyer(final Activity activity, final Listener listener) {
        this.listener=listener;

        new MyAsyncTask().setErrListener(activity, new MyAsyncTask.ErrListener() {
            @Override
            public void onOK(String json) {
                MyHttp.this.listener.onDo(json);
            }

            @Override
            public void onError(String errInfo) {

            }

            @Override
            public void onComplete() {
            }

        }).execute(Configs.url+"/app/v1/api/lawyer/validatePracticingLawyer",null);
        return this;
    }

	/**
	 * A two-way result callback whose meaning varies by method: several loaders call onErr from
	 * onComplete with "" or null, and others call it with the server's error text.
	 */
	public interface Listener_Ok_Err {
		void onErr(String value);

		void onOk(String value);
	}

	/**
	 * A one-way callback carrying one String, such as a parsed value, a row index or raw JSON.
	 */
	public interface Listener {
		void onDo(String value);
	}

}

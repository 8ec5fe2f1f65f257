/*
 * Lawyer workbench screen: a bottom navigation bar switches three tab fragments inside
 * R.id.fragment by hiding the current one and then showing or adding the chosen one, and the title
 * text follows the tab. onCreate asks for audio recording permission and preloads the first two
 * tabs. When the screen is opened from a push message, onCreate also turns the message stored in
 * Configs.miPushMsg into a chat item, adds it to MyHttp.userConsultList_ing, shows the unread dot
 * and signs in to IM with the saved account. Leaving goes through onBackPressed, which refuses
 * while consultations are pending and otherwise asks for confirmation, logs out of IM and
 * finishes.
 */
package a.Lawer;

import a.base.BaseActivity;
import a.law12348.App;
import a.law12348.R;
import a.util.ActivityUtils;
import a.util.BottomNavigationViewHelper;
import a.util.CameraCanUseUtils;
import a.util.Configs;
import a.util.MyHttp;
import a.util.Tools;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Law_BottomNav_A extends BaseActivity {

    /**
     * Filled by buildFragmentList and read only by switchFragment(int, String), so it holds
     * separate instances from mFragmentList.
     */
    private List<Fragment> fragments;
    TextView tv_title;
    /**
     * The fragment now shown in R.id.fragment; switchFragment compares the target against it and
     * hides it.
     */
    private Fragment mCurrentFragment;
    /**
     * Static so other classes can reach the unread-message dot; it is set in onCreate and made
     * visible when a push message opens this screen.
     */
    public static View v_isHaveMsg;
    /**
     * Tabs in navigation order: 0 is 工作台, 1 is 最近咨询 and 2 is 业务管理; the listener picks from it by
     * these indexes.
     */
    private List<Fragment> mFragmentList;


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true for the three known items lets the bar show the tapped item as
            // selected; any other id returns false and changes nothing.
            switch (item.getItemId()) {
                case R.id.law_nav_1:
                    tv_title.setText("工作台");
                    switchFragment(mCurrentFragment, mFragmentList.get(0), item.getTitle());
                    return true;
                case R.id.law_nav_2:
                    tv_title.setText("最近咨询");
                    switchFragment(mCurrentFragment, mFragmentList.get(1), item.getTitle());
                    return true;
                case R.id.law_nav_3:
                    tv_title.setText("业务管理");
                    switchFragment(mCurrentFragment, mFragmentList.get(2), item.getTitle());
                    return true;
            }
            return false;
        }

    };

    /**
     * Creates three fresh fragments at indexes 0 to 2, matching the range switchFragment(int,
     * String) accepts.
     */
    private void buildFragmentList() {
        fragments = new ArrayList<Fragment>();
        Fragment law_fragt_1 = new Law_Fragt_1();
        Fragment law_fragt_2 = new Law_Fragt_2();
        Fragment law_fragt_3 = new Law_Fragt_3();
        fragments.add(law_fragt_1);
        fragments.add(law_fragt_2);
        fragments.add(law_fragt_3);
    }

    /**
     * Replaces everything in R.id.fragment with the entry at index, tagged with title.
     * index must be 0 to 2, the size filled by buildFragmentList.
     */
    private void switchFragment(int index, String title) {
        // The transaction removes whatever R.id.fragment holds before adding the chosen fragment,
        // unlike the hide/show switch used by the tabs.
        android.support.v4.app.FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment, fragments.get(index), title);
        t.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.initStatus(this, true);
        setContentView(R.layout.law_bottom_a);

        // 录音权限
        int permission = ContextCompat.checkSelfPermission(Law_BottomNav_A.this,
                Manifest.permission.RECORD_AUDIO);

        // requestPermissions only starts the system prompt; onCreate carries on straight away
        // whether or not access is granted, using request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {// 没有录音权限
            ActivityCompat.requestPermissions(
                    Law_BottomNav_A.this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, //权限名称
                    1);
            log("无录音权限");
        }

        // These views must be found after setContentView, and before the push branch below, which
        // makes the dot visible.
        v_isHaveMsg = findViewById(R.id.v_isHaveMsg);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("工作台");
        // Cleared again only when the user confirms leaving in onBackPressed.
        Configs.isGztPage = true;   //标记为工作台页面

        // The quit icon goes through onBackPressed so the same pending-consultation check and
        // confirmation apply.
        findViewById(R.id.icon_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.icon_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.toH5(Law_BottomNav_A.this, "lawyerNoticeList", true);
            }
        });

        buildFragmentList();

        // These instances, not the ones from buildFragmentList, are what the navigation listener
        // switches between.
        mFragmentList = new ArrayList<>();
        mFragmentList.add(Law_Fragt_1.newInstance());
        mFragmentList.add(Law_Fragt_2.newInstance());
        mFragmentList.add(Law_Fragt_3.newInstance());

        // 预先载入fragment
        ActivityUtils.addFragmentToActivity(
                getSupportFragmentManager(), mFragmentList.get(1),
                R.id.fragment);
        // Index 1 is handed over first and index 0 second; index 2 is only added on its first
        // selection, through the not-yet-added branch of switchFragment.
        ActivityUtils.addFragmentToActivity(
                getSupportFragmentManager(), mFragmentList.get(0),
                R.id.fragment);
        // Marks tab 0 as shown, so the first tap on another tab hides it, and a tap on tab 0 does
        // nothing.
        mCurrentFragment = mFragmentList.get(0);


        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Only a launch carrying the boolean extra "isPush" set to true reads the push message;
        // otherwise this whole block is skipped.
        if (getIntent().getBooleanExtra("isPush", false)) { //是否是消息推送进入此页(带过来的数据)
            log("----->推送进来消息");
            Configs.chatTarget = 2;
            try {
                // The content is a JSON object whose "e" field is itself a JSON string, so it is
                // parsed twice; "f" gives the IM user id.
                JSONObject jso = new JSONObject(Configs.miPushMsg.getContent());
                JSONObject Ejso = new JSONObject(jso.optString("e"));
                log(Ejso.toString());
                String serviceId = Ejso.optString("em_push_account");
                Law_chat_item chat_item = new Law_chat_item();
                chat_item.setChatType(0);//推送进来初始为0
                chat_item.setId(Tools.findKeyBegin(serviceId, ","));
                chat_item.setConsultId(Tools.findKeyLast(serviceId, ","));
                chat_item.setImUserId(jso.optString("f"));
                chat_item.setName(Configs.miPushMsg.getTitle());
                chat_item.setUnReadNums(1);
                // A missing "__m_ts" makes length() throw, caught below.
                String pushTimestamp = Configs.miPushMsg.getExtra().get("__m_ts");
                // Double.valueOf also throws on a non-numeric value, which is caught below; for
                // example "1500000000000" becomes 1499999400000.0 after the 600000 ms subtraction.
                log(pushTimestamp);
                // Ten minutes is subtracted. Values of 10 characters or fewer leave the start
                // time unset.
                if (pushTimestamp.length() > 10)
                    chat_item.setStartConsultTime(Double.valueOf(pushTimestamp) - 1000 * 60 * 10);
                // If the list is null, the item is dropped, but the red dot is still shown.
                if (MyHttp.userConsultList_ing != null) {
                    MyHttp.userConsultList_ing.add(chat_item);

                    // The recent-consultations adapter is refreshed only when it already exists;
                    // otherwise the item simply waits in the shared list.
                    if (Law_Fragt_2_F.adapter_1 != null)
                        Law_Fragt_2_F.adapter_1.noticeChanged(MyHttp.userConsultList_ing);
                }
                // Any exception earlier in this block skips the dot and the sign-in below.
                v_isHaveMsg.setVisibility(View.VISIBLE);  //显示消息红点

                // Account and password come back null if never saved and are passed to signIn as
                // they are.
                SharedPreferences sp = getSharedPreferences("dataGroup", MODE_PRIVATE);
                Configs.chatSelf_imAcc = sp.getString("IMACC", null);
                Configs.chatSelf_imPwd = sp.getString("IMPWD", null);
                // 用保存的IM账号登录
                new MyHttp().signIn(Law_BottomNav_A.this, Configs.chatSelf_imAcc, Configs.chatSelf_imPwd, new MyHttp.Listener() {
                    // The sign-in result is not used here.
                    @Override
                    public void onDo(String backState) {
                    }
                });


            } catch (Exception e) {
                // Parse failures are only logged; the screen stays open without the pushed chat
                // item.
                log("解析推送消息 e=" + e.toString());
            }


        }

        // Runs on every creation, push or not; confirming the dialog opens this app's system
        // settings page, and cancelling does nothing.
        if (!CameraCanUseUtils.isCameraCanUse()) {
            new MyHttp().Listen_Ok(Law_BottomNav_A.this, "去设置", "没相机权限，请到应用程序权限管理开启权限", new MyHttp.Listener_Ok_Err() {
                @Override
                public void onOk(String backState) {
                    Law_BottomNav_A.this.getAppDetailSettingIntent();
                }

                @Override
                public void onErr(String backState) {
                }
            });
        }
    }

    /**
     * 跳转到权限设置界面
     */
    private void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // GINGERBREAD is API 9 and FROYO is API 8, so the two branches cover every level, and the
        // intent always gets an action before startActivity.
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


    //切换Fragment
    public void switchFragment(Fragment from, Fragment to, CharSequence title) {
        // Reselecting the shown tab does nothing; mCurrentFragment is updated before the
        // transaction is committed.
        if (mCurrentFragment != to) {
            mCurrentFragment = to;
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added to the container only once, and later switches just show it
            // again, so each tab keeps its view state.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }


    @Override
    public void onBackPressed() {
        log("-->onBackPressed");
        // Exit is refused while any consultation remains in the shared list; a notice is shown
        // instead of the dialog.
        if (MyHttp.userConsultList_ing.size() > 0) {
            Tools.notice(Law_BottomNav_A.this, "您还有咨询中未结束，不能退出工作台");
            return;
        }
        // Only the OK choice logs out of IM, clears the workbench flag and finishes; cancel leaves
        // everything as it was.
        new MyHttp().Listen_OkCancel(Law_BottomNav_A.this, "确定要退出工作台？退出后将不能接收咨询", new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String backState) {
                new MyHttp().imLogout(null, null);   //退出 即环信注销
                Configs.isGztPage = false;
                Law_BottomNav_A.this.finish();
            }

            @Override
            public void onErr(String backState) {
            }
        });
    }


}

/*
 * Launch screen. On create it restores any saved login token, then requests organization counts
 * and stores them in HomeFragment's static fields for later display. Navigation is handled by
 * toNext. It reads a launch counter from the "dataGroup" preferences to choose between the
 * Switch_A guide pages and BottomNavigationActivity, then increments the counter and finishes this
 * activity. The counts request's onErr callback is what calls toNext.
 */
package a.fragment.activity;

import a.base.BaseActivity;
import a.fragment.HomeFragment;
import a.law12348.BottomNavigationActivity;
import a.law12348.R;
import a.util.Configs;
import a.util.MyHttp;
import a.util.Tools;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Start_A extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_a);

     //自动登陆
        autoLogin();
     //获取统计数据
     new MyHttp().getOrgCount(null, new MyHttp.Listener_Ok_Err() {
         @Override
         public void onOk(String json) {
            try {
                // Expects a data.searchServiceOrgAmountOut object in the response. If it is
                // missing, JSONException is thrown and caught, and the HomeFragment counts stay
                // unchanged. optInt gives 0 for a missing key.
                JSONObject mapOrg = new JSONObject(json).getJSONObject("data").getJSONObject("searchServiceOrgAmountOut");
                HomeFragment.nums_gov=mapOrg.optInt("totalCount");
                log("HomeFragment.nums_gov="+HomeFragment.nums_gov);
                HomeFragment.nums_person = mapOrg.optInt("pCount");
                log("HomeFragment.nums_person="+HomeFragment.nums_person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
         }

         @Override
         public void onErr(String err) {
             toNext();
         }
     });

    }

    //进入下个activity  方法
    private void toNext(){
        // 第一次打开显示引导页
        SharedPreferences sharedPreferences = getSharedPreferences("dataGroup", MODE_PRIVATE);
        // Launch counter, 0 when never stored. On first launch times=0 opens Switch_A and stores
        // 1. On the next launch it reads 1, opens BottomNavigationActivity and stores 2.
        int times = sharedPreferences.getInt("faff2rfadfaa", 0);
        if (times == 0) {
            Tools.toActivity(Start_A.this, Switch_A.class);
        } else {
            Tools.toActivity(Start_A.this, BottomNavigationActivity.class);
        }
        SharedPreferences.Editor editor = getSharedPreferences("dataGroup", MODE_PRIVATE).edit();
        editor.putInt("faff2rfadfaa", times + 1);
        // commit writes synchronously, so the new count is saved before finish runs.
        editor.commit();

        log("times="+times);

        // Removes this screen so that pressing back in the next activity does not return here.
        finish();
    }

    //自动登陆
    private void autoLogin(){
        SharedPreferences sharedPreferences = getSharedPreferences("dataGroup", MODE_PRIVATE);
        String token = sharedPreferences.getString("sfdasfassssaa", "");
        // token 不写入日志
        log("保存的token="+(token.isEmpty() ? "" : "***"));
        // An empty string means no saved login. In that case Configs.token is left untouched and
        // no user request is made.
        if(!token.isEmpty()){
            Configs.token=token;
            // Fetches the user profile with the restored token; the callback ignores the result.
            new MyHttp().getUserMsg(this, new MyHttp.Listener() {
                @Override
                public void onDo(String result) {

                }
            });

        }



    }
}

/*
 * Builds the signed-in user's personal page: it inflates the layout, wires header taps, a
 * three-item service grid, a three-count grid and a six-row record list, and opens each entry as
 * an H5 route through Tools.toH5. Every entry first checks for a non-empty Configs.token and a
 * non-null MyHttp.userData, and sends the user to Tools.toLogin when either fails. onResume
 * refreshes the counts, the avatar, the name and labels, and the unread-message dot each time the
 * page returns. The header views are static so that the static setUserInfo can update them without
 * a fragment reference, once initID has assigned them.
 */
package a.fragment;

import a.Lawer.Law_BottomNav_A;
import a.base.BaseFragment;
import a.fragment.activity.Set_A;
import a.fragment.adapter.GrideUserNums_Ad;
import a.fragment.adapter.Gride_ImgAdapter;
import a.fragment.adapter.ListAdapter;
import a.law12348.GlideApp;
import a.law12348.R;
import a.law12348.WebV;
import a.util.Configs;
import a.util.MyGridView;
import a.util.MyHttp;
import a.util.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{
	
	
	/**
	 * v_isHaveMsg is the unread-message marker; onResume sets it from HomeFragment.isHaveMsg on
	 * every resume.
	 */
	private View parentView, v_isHaveMsg;
	/**
	 * Static and reassigned by each initID call, so they point at the views of the most recently
	 * created hierarchy; they stay null until the first onCreateView, which is why setUserInfo
	 * null-checks them.
	 */
	public static TextView tv_userName,tv_lb,tv_sm;
	/**
	 * Kept as a field so onResume can push new counts into it; it is only created in onCreateView,
	 * so onResume depends on the view having been built first.
	 */
	private GrideUserNums_Ad adapter;
	public static ImageView imgV_head;
	
	public static PersonalFragment newInstance(){
 		return new PersonalFragment();
 	}

 	@Nullable
 	@Override
 	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

 		// attachToRoot is false because the fragment manager attaches the returned view itself.
 		parentView = inflater.inflate(R.layout.personalfragment, container,false);

 		// initID must run before the first onResume, because setUserInfo and the avatar loads
 		// there use the fields it assigns.
 		initID();

		initGrid();//九宫格

		initGridNums();//头部数量

		initListView();
           
 		return parentView;
 		
 	}

	private void initID() {

		v_isHaveMsg = parentView.findViewById(R.id.v_isHaveMsg);
		tv_userName = (TextView)parentView.findViewById(R.id.tv_userName);
		tv_userName.setOnClickListener(this);
		tv_sm = (TextView)parentView.findViewById(R.id.tv_sm);
		tv_lb = (TextView)parentView.findViewById(R.id.tv_lb);

		imgV_head = (ImageView)parentView.findViewById(R.id.imgV_userAvatar);
		imgV_head.setOnClickListener(this);

		parentView.findViewById(R.id.icon_set).setOnClickListener(this);
		parentView.findViewById(R.id.icon_msg).setOnClickListener(this);

		parentView.findViewById(R.id.btn_lawer).setOnClickListener(this);//法律顾问

	}

	@Override
	public void onClick(View v) {

		// The avatar and the name share one case, so tapping either opens the same profile route.
		switch (v.getId()){
			case R.id.imgV_userAvatar:
			case R.id.tv_userName:
				Tools.toH5(getActivity(),"userDataHome",true);
				break;
			case R.id.icon_set:
				Tools.toActivity(getActivity(), Set_A.class);
				break;
			case R.id.icon_msg:
                Tools.toH5(getActivity(), "userMsg",true);
				break;
			case R.id.btn_lawer:
				toActivity(Law_BottomNav_A.class);
				break;
		}

	}

	/**
	 * Starts clazz only for a logged-in user, meaning a non-empty token and loaded userData;
	 * otherwise it opens the login screen. The grid and list listeners repeat the same test
	 * inline.
	 */
	private void toActivity(Class<?> clazz){
		if (!Configs.token.isEmpty() && MyHttp.userData != null){
			startActivity(new Intent(getActivity(),clazz));
		}else {
			Tools.toLogin(getActivity());
		}
	}


	private void initGridNums() {

		// Labels and zeroed counts are paired by index; onResume later fills positions 0, 1 and 2
		// from attentionCount, collectCount and enrollCount.
		String[] TextArr = new String[] { "关注", "收藏", "微课堂" };
		int[] numArr = {0,0,0};
		adapter = new GrideUserNums_Ad(parentView.getContext(), numArr, TextArr);
		GridView gridView = (GridView)parentView.findViewById(R.id.gridView_user);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new MyGridView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				log("click postion=" + position);
				if (!Configs.token.isEmpty() && MyHttp.userData != null){
					// Position equals the label index; for example, tapping position 1 opens the
					// myCollect route.
					switch (position){
						case 0:
							Tools.toH5(getActivity(),"myAttention",true);
							break;
						case 1:
							Tools.toH5(getActivity(),"myCollect",true);							
							break;
						case 2:
                            Tools.toH5(getActivity(),"myMicroClasslist",true);
							break;
					}
				}else {
					Tools.toLogin(getActivity());
				}

			}
		});
		
	}



	private void initGrid() {
		
		// Icons and labels are paired by index, and each position picks a route in the switch
		// below.
		int[] iconArr = { R.mipmap.user_resevation, R.mipmap.user_entrust,
				R.mipmap.user_bid };

		String[] TextArr = new String[] { "我的预约", "我的委托", "我的申办" };
		
		Gride_ImgAdapter gridAdapter = new Gride_ImgAdapter(parentView.getContext(), TextArr, iconArr,null);
		MyGridView gridView = (MyGridView)parentView.findViewById(R.id.gridView);
		gridView.setAdapter(gridAdapter);
		
		gridView.setOnItemClickListener(new MyGridView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				log("click postion=" + position);
				if (!Configs.token.isEmpty() && MyHttp.userData != null){
					switch (position){
						case 0:
							Tools.toH5(getActivity(),"myAppointment",true);
							break;
						case 1:
							Tools.toH5(getActivity(),"myEntrustList",true);							
							break;
						case 2:
                            Tools.toH5(getActivity(),"myBidList",true);
							break;
					}
				}else {
					Tools.toLogin(getActivity());
				}

			}
		});
		
	}
	
	
        
	private void initListView() {
		
		ListView listView = (ListView)parentView.findViewById(R.id.listView);
		
		// Six rows, positions 0 to 5. arr2 holds two array resource ids that are handed to
		// ListAdapter along with the labels.
		String[] arr1 = {"我的咨询","我的评价","我的纠错","我的投诉","我的调解书","我的法律援助"};
		int[] arr2 = {R.array.arr_user_icon, R.array.arr_user_iconColor};
		ListAdapter adapter = new ListAdapter(getContext(),arr1, null,arr2);
		listView.setAdapter(adapter);
		
		
		//==========点击事件
		listView.setOnItemClickListener(new ListView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				
				// This outer login check covers every row, so logged-out taps never reach the
				// switch.
				if (!Configs.token.isEmpty() && MyHttp.userData != null){

					switch (pos){
						case 0:
							Tools.toH5(getActivity(),"myConsultList",true);
							break;
						case 1:
							Tools.toH5(getActivity(),"myEvaluateList?time=",true);
							break;
						case 2:
							Tools.toH5(getActivity(),"myCorrectionList",true);
							break;
						case 3:
							Tools.toH5(getActivity(),"myComplaintList",true);
							break;
						case 4:
                            Tools.toH5(getActivity(),"reconciliationAgreement",true);
							break;
						case 5:
							if (!Configs.token.isEmpty() && MyHttp.userData != null){									
								MyHttp myHttp = new MyHttp();
								// applyBill runs asynchronously; its listener receives the bill
								// number, which becomes the billNumber query value of
								// Configs.webUrl before WebV opens.
								myHttp.applyBill(getActivity(), new MyHttp.Listener() {

									@Override
									public void onDo(String billNumber) {
										// Configs.webUrl is written before WebV starts.
										Configs.webUrl = "https://fywe.gdsf.gov.cn/lawcases?ip=1.1.1.1&dicOrigin=19&billNumber=" + billNumber;
										Tools.toActivity(getActivity(),WebV.class);
									}
								});
							}else {
                                Tools.toLogin(getActivity());
							}
							break;
						default:
							Tools.notice(getActivity(),"建设中…… ");
							break;

					}

				}else {
					Tools.toLogin(getActivity());
				}
				
				
			}});
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Defaults to empty so a logged-out user, or one without a head URL, gets the placeholder
		// from the Glide load below.
		String headUrl = "";
		 if (MyHttp.userData != null && !Configs.token.isEmpty()){
			if (MyHttp.userData.getHeadUrl() != null) headUrl = MyHttp.userData.getHeadUrl();
			log("headUrl=" + headUrl);

			 MyHttp myHttp = new MyHttp();
			 // Reads data.attentionCount, data.collectCount and data.enrollCount; optInt gives 0
			 // for a missing key, so {"data":{"attentionCount":3}} shows {3,0,0}. A parse failure
			 // is logged and leaves the old counts.
			 myHttp.getStatisticsCount(null, new MyHttp.Listener_Ok_Err() {
				 @Override
				 public void onOk(String json) {
					 try{
						 JSONObject jo = new JSONObject(json);
						 jo = jo.getJSONObject("data");
						 int[] nums = {
						 	jo.optInt("attentionCount"),
							 jo.optInt("collectCount"),
							 jo.optInt("enrollCount")
						 };
						 adapter.setNums(nums);
					 }catch (Exception e){log("parse2 e=" + e.toString());}
				 }

				 // On error the counts already shown stay unchanged.
				 @Override
				 public void onErr(String err) {

				 }
			 });

			 if (!Configs.token.isEmpty()){
				 // After getUserMsg completes, the avatar is loaded again from the head URL then
				 // in userData; any exception here is swallowed, so the earlier image or
				 // placeholder stays.
				 new MyHttp().getUserMsg(null, new MyHttp.Listener() {
					 @Override
					 public void onDo(String json) {
						 try{
                             GlideApp.with(parentView)
									 .load(MyHttp.userData.getHeadUrl())
									 .placeholder(R.mipmap.user_avatar)
									 .circleCrop()
									 .into(imgV_head);//取头像
						 }catch (Exception e){}
					 }
				 });
			 }

		 }
		 else {
			 // A logged-out user sees all three counts reset to zero.
			 adapter.setNums(new int[]{0,0,0});
		 }

		// Loads right away from cached data or the empty default; the getUserMsg callback above
		// may replace this image later.
		GlideApp.with(parentView)
				.load(headUrl)
				.placeholder(R.mipmap.user_avatar)
				.circleCrop()
				.into(imgV_head);

		setUserInfo();

		if (HomeFragment.isHaveMsg){
			v_isHaveMsg.setVisibility(View.VISIBLE);
		}else {
			v_isHaveMsg.setVisibility(View.GONE);
		}

	}

	/**
	 * Static so code outside this fragment can refresh the header; it returns early if no view has
	 * been created yet.
	 */
	public static void setUserInfo(){

		if (tv_userName == null) return;

		if (MyHttp.userData != null && MyHttp.userData.getName() != null
				&& !Configs.token.isEmpty()){

			tv_userName.setText(MyHttp.userData.getName());

			// When logged in, a missing value makes the label INVISIBLE, which keeps its space;
			// when logged out, the labels are set to GONE instead.
			if (Tools.isNull(MyHttp.userData.getUserIsCertification())){
				tv_sm.setVisibility(View.INVISIBLE);
			}else {
				tv_sm.setVisibility(View.VISIBLE);
				tv_sm.setText(MyHttp.userData.getUserIsCertification());
			}

			if (Tools.isNull(MyHttp.userData.getPoliticalDesc())){
				tv_lb.setVisibility(View.INVISIBLE);
			}else {
				tv_lb.setVisibility(View.VISIBLE);
				tv_lb.setText(MyHttp.userData.getPoliticalDesc());
			}

		}else {
			tv_userName.setText("未登录");
			tv_sm.setVisibility(View.GONE);
			tv_lb.setVisibility(View.GONE);
		}

	}



}

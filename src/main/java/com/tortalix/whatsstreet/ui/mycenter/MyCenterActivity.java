/*
 * Personal centre screen: a greeting with either a login or a logout button depending on whether
 * LoginUser has a current user, a footer bar leading to the other main screens, and a short list
 * of operations. initViews must run first because initDatas and bindViews both use the fields it
 * fills, and initDatas also calls setLoginData. Login is started for a result, and
 * onActivityResult reruns setLoginData on RESULT_OK so the header shows the new session. Logout
 * clears the session and reruns setLoginData directly.
 */
package com.tortalix.whatsstreet.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.ui.brand.BrandActivity;
import com.tortalix.whatsstreet.ui.guide.GuideActivity;
import com.tortalix.whatsstreet.ui.home.HomeActivity;
import com.tortalix.whatsstreet.ui.onsale.OnSaleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCenterActivity extends BaseActivity{
	
	/**
	 * Request codes for startActivityForResult; only results for LOGIN are acted on.
	 */
	private static final int LOGIN = 1;
	private static final int GUIDE = 2;

	private RelativeLayout foot1Button;
	private RelativeLayout foot2Button;
	private RelativeLayout foot3Button;
	private RelativeLayout foot4Button;
	private Button loginButton;
	private Button logoutButton;
	private TextView logdescTextView;
	private ListView operListView;
	
    private OperAdapter operAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycenter);

		//初始化控件
		initViews();
		//初始化数据
		initDatas();
		//绑定事件
		bindViews();
	}
	
	private void initViews(){
		foot1Button = (RelativeLayout) findViewById(R.id.btn_footbar1);
		foot2Button = (RelativeLayout) findViewById(R.id.btn_footbar2);
		foot3Button = (RelativeLayout) findViewById(R.id.btn_footbar3);
		foot4Button = (RelativeLayout) findViewById(R.id.btn_footbar4);
		loginButton = (Button) findViewById(R.id.btn_login);
		logoutButton = (Button) findViewById(R.id.btn_logout);
		logdescTextView = (TextView) findViewById(R.id.textview_logdesc);
		operListView = (ListView) findViewById(R.id.listView_oper);
	}
	
	private void bindViews(){
		foot1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCenterActivity.this, HomeActivity.class);
				startActivity(intent);

			}
		});
		
		foot2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCenterActivity.this, BrandActivity.class);
				startActivity(intent);
			}
		});
		
		foot3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCenterActivity.this, OnSaleActivity.class);
				startActivity(intent);
			}
		});
		
		// No action, because this footer entry is the current screen.
		foot4Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//当前已是该页面
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCenterActivity.this, LoginActivity.class);
				startActivityForResult(intent,LOGIN);
			}
		});
		
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//退出
				LoginUser.LogOut(MyCenterActivity.this);
				
				// Re-reads LoginUser after logout, so the header falls back to the plain greeting
				// with only the login button visible.
				setLoginData();
			}
		});
	}
	
	private void initDatas(){
		// operList holds every row in display order; splitList holds the rows drawn as separators.
		// OperAdapter matches rows against splitList with contains, which compares maps by
		// content, so any other row with an empty title and ID would also count as a separator.
		List<Map<String, String>> operList = new ArrayList<Map<String,String>>();
		List<Map<String, String>> splitList = new ArrayList<Map<String,String>>();
		
		Map<String, String> operMap = new HashMap<String, String>();
		// An empty title and ID mark this first row as a spacer; the same map object goes into
		// both lists.
		operMap.put("itemTitle", "");
		operMap.put("itemID", "");
		operList.add(operMap);
		splitList.add(operMap);
		
		Map<String, String> operMap1 = new HashMap<String, String>();
		operMap1.put("itemTitle", "我的收藏");
		operMap1.put("itemID", "collect");
		operList.add(operMap1);
		
		Map<String, String> operMap2 = new HashMap<String, String>();
		operMap2.put("itemTitle", "引导页面");
		operMap2.put("itemID", "guide");
		operList.add(operMap2);
		
		operAdapter = new OperAdapter(this, operList, splitList);
		// Set before setAdapter so that every item view built by getView receives it; OperAdapter
		// attaches it only when it is non-null.
		operAdapter.onItemClickListener = onOperItemClickListener;
		operListView.setAdapter(operAdapter);
		
		//登录数据
		setLoginData();
	}
	
	/**
	 * The row's data comes from the view tag, which OperAdapter sets to the row's map. For
	 * "collect", the favourites screen opens only when a user is logged in; otherwise
	 * LoginActivity starts with request LOGIN, and after a login the header updates but the
	 * favourites screen does not open on its own.
	 */
	private View.OnClickListener onOperItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) v.getTag();	
            if(map.containsKey("itemID")){
            	String itemID = map.get("itemID");
            	if("collect".equals(itemID)){
            		LoginUser curUser = LoginUser.getCurLoginUser(MyCenterActivity.this);
                    if(curUser != null){
                    	 Intent intent = new Intent(MyCenterActivity.this,MyCollectActivity.class);
                         startActivity(intent);
                    }else{
                        Intent intent = new Intent(MyCenterActivity.this,LoginActivity.class);   
                        startActivityForResult(intent, LOGIN);
                    }
            	}else if("guide".equals(itemID)){
            		Intent intent = new Intent(MyCenterActivity.this, GuideActivity.class);
                    startActivityForResult(intent, GUIDE);
            	}
            }
		}
	}; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a LOGIN request that ends with RESULT_OK triggers a refresh; a return from the
		// guide or a cancelled login changes nothing.
		switch (requestCode) {
		case LOGIN:
			if(resultCode == RESULT_OK){
				//登录成功，设置数据
				setLoginData();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs on creation, after logout and after a successful login; exactly one of the login and
	 * logout buttons is shown, matching whether a current user exists.
	 */
	private void setLoginData(){
		LoginUser curUser = LoginUser.getCurLoginUser(this);
        if (curUser != null) {
            logdescTextView.setText(curUser.getCurUserName() + ",欢迎来到什么街~");
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
        	logdescTextView.setText("欢迎来到什么街~");
        	loginButton.setVisibility(View.VISIBLE);
        	logoutButton.setVisibility(View.GONE);
        }
	}
}

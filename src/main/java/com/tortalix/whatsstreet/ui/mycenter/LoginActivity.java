/*
 * Lets a user sign in or go to registration, and reports success back to the screen that launched
 * it through the activity result. The login button checks both fields, then sends the user name
 * and MD5Util.MD5 of the password through ServerClient, and loginListener receives the reply. On
 * success the session is saved via LoginUser.saveLoginUser and the screen finishes with RESULT_OK;
 * any failure only writes a message into infoTextView.
 */
package com.tortalix.whatsstreet.ui.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortalix.common.MD5Util;
import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.LoginResultResponse;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.Response;

import java.util.Date;

public class LoginActivity extends BaseActivity {

	/**
	 * Two failure levels are kept apart: success false means the request itself failed and errMsg
	 * is shown, while a reply whose isSucced() is false shows the server's own message from
	 * getResult().getMsg().
	 */
	private ServerClient.ServerResponseListener<Response<LoginResultResponse>> loginListener = new ServerClient.ServerResponseListener<Response<LoginResultResponse>>() {
		
		@Override
		public void onFinish(boolean success, String errMsg,
				Response<LoginResultResponse> result) {
			if(success){
				if(result.isSucced()){
					Date curDate = new Date();
					try {
						String userID = result.getResult().getUserCode();
						// Saves the user name and password exactly as typed at click time, not the
						// hashed form sent to the server, together with the login time.
						LoginUser.saveLoginUser(LoginActivity.this, userID, userNameString, passwordString, curDate);
						
						// RESULT_OK tells the launching screen to refresh; MyCenterActivity checks
						// for it before redrawing its header.
						setResult(RESULT_OK);
						LoginActivity.this.finish();
					} catch (Exception e) {
						infoTextView.setText("保存用户数据缓存时发生异常");						
					}									
				}else{
					infoTextView.setText(result.getResult().getMsg());
				}
			}else{
				infoTextView.setText(errMsg);
			}
		}
		
		@Override
		public void onCancelled() {
		}
	};

	private static final int REQUEST_REGISTER = 1;
	
	private EditText userNameEditText;
	private EditText passwordEditText;
	private Button registerButton;
	private Button loginButton;
	private TextView infoTextView;
	
	/**
	 * Filled on each login click and read later by loginListener, so the values saved are those
	 * from the click that started the request.
	 */
	String userNameString;
	String passwordString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	
		//初始化控件
		initViews();
		//绑定事件
		bindViews();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A registration that ends with RESULT_OK counts as logged in, so this screen closes with
		// the same result code as a direct login.
		if(requestCode == REQUEST_REGISTER && resultCode == RESULT_OK){
			//注册用户成功
			setResult(RESULT_OK);
			LoginActivity.this.finish();
		}
	}
	
	private void initViews(){
		userNameEditText = (EditText) findViewById(R.id.editText_username);
		passwordEditText = (EditText) findViewById(R.id.editText_password);
		registerButton = (Button) findViewById(R.id.button_register);
		loginButton = (Button) findViewById(R.id.button_login);
		infoTextView = (TextView) findViewById(R.id.textview_info);
	}
	
	private void bindViews(){
		registerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);   
				startActivityForResult(intent, REQUEST_REGISTER);
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userNameString = userNameEditText.getText().toString();
				passwordString = passwordEditText.getText().toString();
				
				//异步校验密码
				if(Util.isEmptyString(userNameString)){
					infoTextView.setText("用户名必填");
				}else if(Util.isEmptyString(passwordString)){
					infoTextView.setText("密码必填");
				}else{
					ServerClient<Response<LoginResultResponse>> client = new ServerClient<Response<LoginResultResponse>>();
					// The arguments after the listener are the user name and the hashed password;
					// the TypeToken gives ServerClient the generic reply type to parse.
					client.excute(ServerUrl.REQUEST_USER_LOGIN,
							new TypeToken<Response<LoginResultResponse>>(){}.getType(),
							loginListener, userNameString, MD5Util.MD5(passwordString));
				}
			}
		});
	}
}

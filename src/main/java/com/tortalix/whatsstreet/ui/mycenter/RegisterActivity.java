/*
 * Registration screen: a button click checks the username, the password and its repeat, and the
 * agreement checkbox, and shows the first failed rule in the info text. If all checks pass, it
 * sends the username and the MD5 hash of the password to the register request. The click stores
 * the entered username and password in fields, which registerListener reads when the reply arrives
 * to save the login user before closing with RESULT_OK. Local, server and request errors all go to
 * the same info text view.
 */
package com.tortalix.whatsstreet.ui.mycenter;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tortalix.common.MD5Util;
import com.tortalix.common.Util;
import com.tortalix.whatsstreet.R;
import com.tortalix.whatsstreet.common.BaseActivity;
import com.tortalix.whatsstreet.common.ServerClient;
import com.tortalix.whatsstreet.common.ServerUrl;
import com.tortalix.whatsstreet.model.LoginUser;
import com.tortalix.whatsstreet.model.RegisterResultResponse;
import com.tortalix.whatsstreet.model.Response;
import com.tortalix.whatsstreet.ui.goodsdetail.GoodsDetailActivity;

import java.util.Date;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private EditText userNameEditText;
    private EditText passwordEditText;
    private EditText password2EditText;
    private Button registerButton;
    private TextView infoTextView;
    private TextView readTextView;
    private CheckBox readCheckBox;
    /**
     * Set on every click, before validation, and read later by registerListener, so a reply saves
     * the values held at the latest click.
     */
    String userNameString;
    String passwordString;

    /**
     * isSucc reports whether the request itself completed, while result.isSucced() carries the
     * server's verdict; only when both hold is the returned user code saved with the entered name,
     * password and current time.
     */
    private ServerClient.ServerResponseListener<Response<RegisterResultResponse>> registerListener = new ServerClient.ServerResponseListener<Response<RegisterResultResponse>>() {
        @Override
        public void onFinish(boolean isSucc, String errMsg,
                             Response<RegisterResultResponse> result) {
            if (isSucc) {
                if (result.isSucced()) {
                    Date curDate = new Date();
                    try {
                        String userCode = result.getResult().getUserCode();
                        LoginUser.saveLoginUser(RegisterActivity.this, userCode,
                                userNameString, passwordString, curDate);
                        // setResult comes before finish so the starting activity receives
                        // RESULT_OK; if saving throws, the screen stays open and shows the message
                        // instead.
                        setResult(RESULT_OK);
                        finish();
                    } catch (Exception e) {
                        infoTextView.setText("保存用户数据缓存时发生异常");
                    }
                } else {
                    // On a server-side refusal the message is read from the result body, so
                    // getResult() is dereferenced here as well.
                    infoTextView.setText(result.getResult().getMsg());
                }
            } else {
                infoTextView.setText(errMsg);
            }

        }

        @Override
        public void onCancelled() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initViews();
        bindViews();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        userNameEditText = (EditText) findViewById(R.id.editText_username);
        passwordEditText = (EditText) findViewById(R.id.editText_password);
        password2EditText = (EditText) findViewById(R.id.editText_rpassword);
        registerButton = (Button) findViewById(R.id.button_register);
        infoTextView = (TextView) findViewById(R.id.textview_info);
        readTextView = (TextView) findViewById(R.id.textview_read);
        readTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        readCheckBox = (CheckBox) findViewById(R.id.checkBox_read);
    }

    private void bindViews() {
        registerButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                userNameString = userNameEditText.getText().toString();
                passwordString = passwordEditText.getText().toString();
                String password2String = password2EditText.getText().toString();
                // Checks run in this order and stop at the first failure, so only one message
                // shows at a time.
                if (Util.isEditTextEmpty(userNameEditText)) {
                    infoTextView.setText("用户名必填");
                } else if (Util.isEditTextEmpty(passwordEditText)) {
                    infoTextView.setText("密码必填");
                } else if (passwordString.length() < 6
                        || password2String.length() > 24) {
                    // Reached when the first entry is shorter than 6 or the repeat is longer than
                    // 24; since the next branch demands equal entries, a sent password has 6 to 24
                    // characters, e.g. a 5-character pair stops here and a 7-character pair passes
                    // on.
                    infoTextView.setText("密码长度不正确");
                } else if (!passwordString.equals(password2String)) {
                    infoTextView.setText("两次密码输入不一致");
                } else if (!readCheckBox.isChecked()) {
                    infoTextView.setText("请阅读并同意注册协议");
                } else {
                    // Only the MD5 hash of the password is sent; the reply arrives asynchronously
                    // in registerListener.
                    ServerClient<Response<RegisterResultResponse>> client = new ServerClient<Response<RegisterResultResponse>>();
                    client.excute(
                            ServerUrl.REQUEST_USER_REGISTER,
                            new TypeToken<Response<RegisterResultResponse>>() {
                            }.getType(), registerListener, userNameString,
                            MD5Util.MD5(passwordString));

                }


            }
        });

        readTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens GoodsDetailActivity with a fixed url extra; nothing is returned to this
                // screen.
                Intent intent = new Intent(RegisterActivity.this,
                        GoodsDetailActivity.class);
                intent.putExtra("url", "http://cn.bing.com");
                RegisterActivity.this.startActivity(intent);
            }
        });


    }


}

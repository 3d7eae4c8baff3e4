/*
 * Logs a user in. onCreate wires the title bar and the login button. onClick checks both fields
 * locally, then posts them through NetWork.login. When the answer's a is "1", the typed username
 * and the returned c go into MyApplication's static fields and the screen closes; any other answer
 * shows b as a toast.
 */
package com.cylavel.gamebox.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cylavel.gamebox.R;
import com.cylavel.gamebox.domain.NewDownloadBean;
import com.cylavel.gamebox.network.NetWork;
import com.cylavel.gamebox.network.OkHttpClientManager;
import com.cylavel.gamebox.util.APPUtil;
import com.cylavel.gamebox.util.MyApplication;
import com.cylavel.gamebox.util.Util;
import com.squareup.okhttp.Request;

/**
 * 登录: the server checks the username and password; success keeps the user in MyApplication.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_username;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        APPUtil.settoolbar(getWindow(), this);
        initTitle(R.id.navigation_title, R.id.tv_back, "登录");
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the username is trimmed, so a username of spaces counts as empty. The password is
        // sent exactly as typed, spaces included.
        final String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString();
        // No request is made while either field is empty.
        if (username.isEmpty() || password.isEmpty()) {
            Util.toast(this, "请输入用户名和密码");
            return;
        }
        NetWork.getInstance().login(username, password, new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
            // A network or parse failure does nothing here: the screen stays open and shows no
            // message.
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(NewDownloadBean response) {
                if ("1".equals(response.getA())) {
                    // isLogined, username and id are all set before finish(), so they are already
                    // filled by the time this screen closes.
                    MyApplication.isLogined = true;
                    MyApplication.username = username;
                    MyApplication.id = response.getC();
                    finish();
                } else {
                    Util.toast(LoginActivity.this, response.getB());
                }
            }
        });
    }
}

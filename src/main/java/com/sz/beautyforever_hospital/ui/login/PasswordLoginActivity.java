/*
 * Runs the password sign-in screen. initView wires the title bar, the two input fields and four
 * text links to this activity's click handler, and initData loads the stored push registration id.
 * On the login tap, onClick checks the phone with isMobileNo and then the password length, and
 * posts phone, password and that id. A reply whose success field is "true" stores data.info under
 * key "cid" in the "cid" preferences and exits through SysApplication; any other reply shows the
 * server's data.message. The agreement and privacy links open WebActivity with the same url,
 * differing only in the title and "class" extras.
 */
package com.sz.beautyforever_hospital.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.SysApplication;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.WebActivity;
import com.sz.beautyforever_hospital.util.XUtil;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordLoginActivity extends BaseActivity2 implements View.OnClickListener {
    private EditText inputPhone, inputPassword;
    private TextView forgetPassword, login, xieyi, yinsi;
    private String jpush;

    @Override
    public int setLayout() {
        return R.layout.activity_password_login;
    }

    @Override
    public void initView() {
        // Registers with SysApplication, whose exit() this screen calls on back press and after a
        // successful login.
        SysApplication.getInstance().addActivity(this);
        initTitle();
        inputPhone = findView(R.id.et_password_input_phone);
        inputPassword = findView(R.id.et_password_input_code);
        forgetPassword = findView(R.id.tv_forget_password);
        forgetPassword.setOnClickListener(this);
        login = findView(R.id.tv_passwoed_login);
        login.setOnClickListener(this);
        xieyi = findView(R.id.tv_user_xieyi);
        yinsi = findView(R.id.tv_yinsi);
        // setFlags replaces every paint flag rather than adding one, so anti-aliasing has to be
        // switched back on right after the underline is set.
        xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xieyi.getPaint().setAntiAlias(true);
        yinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yinsi.getPaint().setAntiAlias(true);
        xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // A system back press exits through SysApplication, while the title bar's back button only
        // finishes this activity.
        SysApplication.getInstance().exit();
    }
    @Override
    public void initData() {
        // Falls back to an empty string when no id has been stored; that value is sent unchanged
        // as registerId.
        jpush = getSharedPreferences("jpush", MODE_PRIVATE).getString("jpush", "");
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        RelativeLayout back = findViewById(R.id.rl_back);
        ImageView back_image = findViewById(R.id.back);
        back_image.setImageResource(R.mipmap.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordLoginActivity.this.finish();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("登录");
        // An optional "title" extra overrides the default title; a null or empty extra keeps the
        // default.
        String s = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(s)) {
            title.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_xieyi:
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("url", "http://api.example/common/license")
                        .putExtra("title", "许可协议")
                        .putExtra("class", "1")
                        .putExtra("type", "3"));

                break;
            case R.id.tv_yinsi:
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("url", "http://api.example/common/license")
                        .putExtra("title", "隐私条款")
                        .putExtra("class", "2")
                        .putExtra("type", "3"));

                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.tv_passwoed_login:
                // The password check runs only for a number that passes isMobileNo, so a bad phone
                // is reported first.
                if (!isMobileNo(inputPhone.getText().toString())) {
                    showMessage("手机号码不正确");
                } else if (inputPassword.getText().toString().length() < 6) {
                    showMessage("密码长度须大于6位");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone", inputPhone.getText().toString());
                    params.put("password", inputPassword.getText().toString());
                    params.put("registerId", jpush);
                    Log.e("jpush", jpush);
                    XUtil.Post("https://api.example/cosmetology/login", params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                            // success is compared as a string, so only the exact text "true"
                            // counts as a login.
                            if(msgBean.getSuccess().equals("true")){
                                String uid = msgBean.getData().getInfo();
                                SharedPreferences sp = getSharedPreferences("cid", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // The first commit empties the whole "cid" file before the uid is
                                // written, so afterwards the file holds only the "cid" key.
                                editor.clear();
                                editor.commit();
                                editor.putString("cid", uid);
                                editor.commit();

                                Toast.makeText(PasswordLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                SysApplication.getInstance().exit();
                            }else{
                                showMessage(msgBean.getData().getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Network or callback failures show a fixed message without any server
                            // text.
                            showMessage("登录失败");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                }
                break;
        }
    }

    /**
     * matches() tests the whole string: eleven digits, a leading 1, then a digit from 3 to 9. For
     * example, 13812345678 passes, 12812345678 fails on its second digit, and a ten-digit number
     * fails on length.
     */
    public static boolean isMobileNo(String mobiles) {
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}

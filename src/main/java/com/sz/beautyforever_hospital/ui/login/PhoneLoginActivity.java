/*
 * Runs the phone-number sign-in screen, where a numeric code is requested before logging in. The
 * send tap creates a four-digit number, stores it in code and posts it with the phone. On a "true"
 * reply, the code row and login button appear and textState starts a countdown on codeCount;
 * tapping codeCount sends a fresh number. The login tap compares the typed code with the stored
 * code, then posts phone, push id and the city text from HomeFragment.areatv. Success stores
 * data.info under "cid" and exits through SysApplication. The flag and time fields are shared
 * between the UI thread and the countdown thread.
 */
package com.sz.beautyforever_hospital.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.SysApplication;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.WebActivity;
import com.sz.beautyforever_hospital.ui.fragment.home.HomeFragment;
import com.sz.beautyforever_hospital.util.XUtil;

import org.xutils.common.Callback;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneLoginActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Holds the last parsed reply from either send request; the login callback parses into its own
     * local instead.
     */
    private MsgBean msgBean;
    private TextView sendCode, codeCount, qiehuan, xieyi, yinsi, next_login;
    private LinearLayout inputCode;
    private EditText etInputPhone, etInputCode;
    private String jpush;
    /**
     * The latest number from either send path, in 1000..9998. Each send overwrites it, so only the
     * most recent code will match at login.
     */
    private int code;

    @Override
    public int setLayout() {
        return R.layout.activity_login;
    }
    @Override
    public void initView() {
        SysApplication.getInstance().addActivity(this);
        initTitle();
        sendCode = findView(R.id.tv_send_code);
        qiehuan = findView(R.id.tv_qiehuan_login);
        xieyi = findView(R.id.tv_user_xieyi);
        yinsi = findView(R.id.tv_yinsi);
        next_login = findView(R.id.tv_login_next);
        inputCode = findView(R.id.ll_input_code);
        etInputPhone = findView(R.id.et_input_phone);
        etInputCode = findView(R.id.et_input_code);
        sendCode.setOnClickListener(this);
        qiehuan.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        yinsi.setOnClickListener(this);
        xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        xieyi.getPaint().setAntiAlias(true);
        yinsi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        yinsi.getPaint().setAntiAlias(true);
        next_login.setOnClickListener(this);
        // The login button and code row start hidden and become visible only after a successful
        // reply to the tv_send_code request.
        next_login.setVisibility(View.GONE);
        inputCode.setVisibility(View.GONE);
        codeCount = findView(R.id.tv_code_count);
        codeCount.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Empty string when no id has been stored; sent as registerId at login.
        jpush = getSharedPreferences("jpush", MODE_PRIVATE).getString("jpush", "");
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        // A "phone" extra pre-fills the number field; without it the field stays as laid out.
        if(phone!=null){


        etInputPhone.setText(phone);}
    }

    @Override
    public void onBackPressed() {
        // Back press and the title bar's back button both exit through SysApplication instead of
        // just finishing this screen.
        SysApplication.getInstance().exit();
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
                SysApplication.getInstance().exit();
            }
        });

        TextView title = findViewById(R.id.title);
        title.setText("登录");
        String s = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(s)) {
            title.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code_count:
                if (isMobileNo(etInputPhone.getText().toString())) {
                    // On resend the countdown starts before the request is posted, so it runs even
                    // when sending later fails.
                    textState();
                    Random random = new SecureRandom();
                // nextInt(8999) returns 0 to 8998, so adding 1000 gives 1000 to 9998, always four
                // digits; for example, a draw of 3821 gives code 4821.
                code = random.nextInt(8999) + 1000;
                Map<String, Object> params = new HashMap<>();
                params.put("phone", etInputPhone.getText().toString());
                params.put("code", String.valueOf(code));
                // Unlike the first send below, this request carries no "type" parameter.
                params.put("prefix", "+86");
                XUtil.Post("https://api.example/user/send-login", params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String res) {
                        msgBean = new Gson().fromJson(res, MsgBean.class);
                        if (msgBean.getSuccess().equals("true")) {

                            Toast.makeText(PhoneLoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        }else{
                            // Only one specific server message is turned into a prompt; any other
                            // failure reply shows nothing.
                            if(msgBean.getData().getMessage().equals("会员不存在")){
                                showMessage("该手机号还未注册");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        showMessage("发送失败");

                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

                } else {
                    showMessage("手机号码不正确");
                }

                break;
                    case R.id.tv_send_code:
                    if (isMobileNo(etInputPhone.getText().toString())) {
                        Random random = new SecureRandom();
                    // Same range as the resend path, 1000..9998, replacing any earlier code.
                    code = random.nextInt(8999) + 1000;
                    Map<String, Object> params = new HashMap<>();
                    params.put("phone", etInputPhone.getText().toString());
                    params.put("code", String.valueOf(code));
                    params.put("prefix", "+86");
                    params.put("type", "3");
                    XUtil.Post("https://api.example/user/send-login", params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String res) {
                            Log.e("resssssss",res);
                            msgBean = new Gson().fromJson(res, MsgBean.class);
                            Log.e("asdasdasd",msgBean.getSuccess());
                            if (msgBean.getSuccess().equals("true")) {
                                // Only a successful first send swaps the send button for the code
                                // row and login button and starts the countdown.
                                sendCode.setVisibility(View.GONE);
                                inputCode.setVisibility(View.VISIBLE);
                                next_login.setVisibility(View.VISIBLE);
                                next_login.setText("登录");


                                textState();

                                Toast.makeText(PhoneLoginActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            }else{

                               showMessage(msgBean.getData().getMessage());

                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            showMessage("发送失败");
                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });

                } else {
                    showMessage("手机号码不正确");
                }

                break;
            case R.id.tv_login_next:
                // Requires a valid phone and an exact string match. With code 4821, typing "4821"
                // passes, but "04821" or "4821 " fails.
                if (isMobileNo(etInputPhone.getText().toString())
                        && etInputCode.getText().toString().equals(String.valueOf(code))) {
                        Map<String, Object> params1 = new HashMap<>();

                        params1.put("phone", etInputPhone.getText().toString());
                        params1.put("registerId", jpush);
                        // Puts the CharSequence text of the static HomeFragment.areatv view into
                        // the request as the city.
                        params1.put("city", HomeFragment.areatv.getText());
                        XUtil.Post("https://api.example/cosmetology/code-login", params1, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                Log.e("rqweeeeeeeeeee",result);
                                MsgBean msgBean = new Gson().fromJson(result, MsgBean.class);
                                    if(msgBean.getSuccess().equals("true")){

                                    String uid = msgBean.getData().getInfo();
                                    Log.e("uid",  msgBean.getData().getInfo());
                                    SharedPreferences sp = getSharedPreferences("cid", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // As on the password screen, the "cid" file is emptied and
                                    // committed before the new uid is written, leaving only that
                                    // key.
                                    editor.clear();
                                    editor.commit();
                                    editor.putString("cid", uid);
                                    editor.commit();

                                        // Exits straight away, without the success toast the
                                        // password screen shows.
                                        SysApplication.getInstance().exit();

                                    }else{
                                    showMessage(msgBean.getData().getMessage());

                                }


                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                Log.e("errrrrrr","errorrrrrrrr");
                                showMessage("登录失败");
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });

                } else if (!etInputCode.getText().toString().equals(String.valueOf(code))) {
                    showMessage("验证码不正确");
                } else if (!isMobileNo(etInputPhone.getText().toString())) {
                    showMessage("手机号码不正确");
                }


                break;
            case R.id.tv_qiehuan_login:
                startActivity(new Intent(this, PasswordLoginActivity.class));

                break;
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
        }
    }

    /**
     * flag keeps the countdown loop running and time holds the seconds left; both are reset once
     * the loop ends, so each run starts from 60.
     */
    private boolean flag = true;
    private int time = 60;

    /**
     * Starts a background thread that lowers time once per second and posts the remaining seconds
     * to codeCount, which it also makes unclickable. When time drops to 1 the thread clears flag,
     * posts the resend text and makes codeCount clickable again. Trace: starting at 60, the first
     * pass sets time to 59 and shows "59s" after a second, and the last pass reaches 1. The run
     * therefore lasts 59 passes.
     */
    public void textState() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (flag) {
                    time--;

                    try {
                        // Sleeping before each update means the first label appears one second
                        // after the call.
                        Thread.sleep(1000);
                        // View changes are posted to codeCount so they run on the UI thread rather
                        // than on this worker thread.
                        codeCount.post(new Runnable() {

                            @Override
                            public void run() {
                                codeCount.setText(time + "s");
                                codeCount.setClickable(false);
                                codeCount.setTextSize(13);
                                codeCount.setTextColor(Color.parseColor("#BBBBBB"));

                            }
                        });

                        if (time <= 1) {
                            flag = false;
                            codeCount.post(new Runnable() {

                                @Override
                                public void run() {
                                    codeCount.setText("重新发送");
                                    codeCount.setClickable(true);
                                    codeCount.setTextSize(11);
                                    codeCount.setTextColor(Color.parseColor("#65E6DE"));
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Restores the starting values so the next textState call counts down from 60
                // again.
                flag = true;
                time = 60;//重新发送动画
            }
        }).start();
    }
    /**
     * Same rule as the password screen: exactly eleven digits, starting with 1 and then a digit
     * from 3 to 9.
     */
    public static boolean isMobileNo(String mobiles) {
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}

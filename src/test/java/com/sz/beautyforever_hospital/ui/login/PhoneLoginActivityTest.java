/*
 * Covers the code-based login screen and its links to the password screen, the license pages and
 * password recovery. open starts the launcher with no stored cid and builds the login screen from
 * the intent the launcher fires, and switchToPassword does the same for the password screen.
 * PasswordLoginActivityTest reuses both helpers and type. A successful code login, or a back press
 * on either screen, is expected to finish both login screens together.
 */
package com.sz.beautyforever_hospital.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sz.beautyforever_hospital.BackendTestBase;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.ui.MainActivity;
import com.sz.beautyforever_hospital.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneLoginActivityTest extends BackendTestBase {

    /** The launcher with no cid opens the code login screen. */
    static PhoneLoginActivity open() {
        Intent i = shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity();
        return Robolectric.buildActivity(PhoneLoginActivity.class, i).setup().get();
    }

    /**
     * Builds the password screen from the intent the switch link starts, so both activities stay
     * alive and the tests can check that they finish together.
     */
    static PasswordLoginActivity switchToPassword(PhoneLoginActivity phone) {
        phone.findViewById(R.id.tv_qiehuan_login).performClick();
        Intent i = shadowOf(phone).getNextStartedActivity();
        return Robolectric.buildActivity(PasswordLoginActivity.class, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void codeLogin() {
        PhoneLoginActivity phone = open();
        // Opening the password screen first lets the end of the test check that a code login
        // finishes it too.
        PasswordLoginActivity pw = switchToPassword(phone);
        View send = phone.findViewById(R.id.tv_send_code);
        // Ten digits are rejected as an invalid phone before any code is sent; 13700000000 is well
        // formed but unregistered.
        type(phone, R.id.et_input_phone, "1380000000");
        send.performClick();
        waitForToast("手机号码不正确");
        type(phone, R.id.et_input_phone, "13700000000");
        send.performClick();
        waitForToast("会员不存在");
        type(phone, R.id.et_input_phone, "13800000001");
        send.performClick();
        waitFor("code field", () -> phone.findViewById(R.id.ll_input_code).isShown());
        TextView next = phone.findViewById(R.id.tv_login_next);
        assertTrue(next.isShown());
        assertEquals("登录", next.getText().toString());

        type(phone, R.id.et_input_code, "0000");
        next.performClick();
        waitForToast("验证码不正确");
        assertEquals("", storedCid());
        // lastCode reads the code the backend issued for this phone, which is the only value that
        // passes after the wrong "0000".
        type(phone, R.id.et_input_code, backend.lastCode("13800000001"));
        next.performClick();
        waitFor("cid stored", () -> "101".equals(storedCid()));
        assertTrue(phone.isFinishing() && pw.isFinishing());
    }

    @Test
    public void resendToUnknownPhone() {
        PhoneLoginActivity phone = open();
        type(phone, R.id.et_input_phone, "13700000000");
        // The resend link does its own registration check and reports an unregistered number with
        // a different message than the send button gives.
        phone.findViewById(R.id.tv_code_count).performClick();
        waitForToast("该手机号还未注册");
    }

    @Test
    public void linksForgetPasswordAndBack() {
        PhoneLoginActivity phone = open();
        PasswordLoginActivity pw = switchToPassword(phone);
        for (Activity a : new Activity[]{phone, pw}) {
            for (String title : new String[]{"许可协议", "隐私条款"}) {
                // Both screens point both links at one license URL and differ only in the title
                // extra.
                a.findViewById(title.equals("许可协议") ? R.id.tv_user_xieyi : R.id.tv_yinsi).performClick();
                Intent web = shadowOf(a).getNextStartedActivity();
                assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
                assertEquals(title, web.getStringExtra("title"));
                assertEquals("http://api.example/common/license", web.getStringExtra("url"));
            }
        }
        pw.findViewById(R.id.tv_forget_password).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(),
                shadowOf(pw).getNextStartedActivity().getComponent().getClassName());
        // A back press on the password screen finishes both screens; a fresh pair is then opened
        // so the phone screen's back press is tested on its own.
        pw.onBackPressed();
        assertTrue(phone.isFinishing() && pw.isFinishing());
        phone = open();
        pw = switchToPassword(phone);
        phone.onBackPressed();
        assertTrue(phone.isFinishing() && pw.isFinishing());
    }
}

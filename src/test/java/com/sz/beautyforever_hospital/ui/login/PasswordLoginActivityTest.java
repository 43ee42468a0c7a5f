/*
 * Exercises the password login screen. A correct phone and password store uid "101" and close the
 * screen, while each refused input, or a downed server, shows its own toast and stores nothing.
 */
package com.sz.beautyforever_hospital.ui.login;

import android.view.View;
import android.widget.EditText;

import com.sz.beautyforever_hospital.BackendTestBase;
import com.sz.beautyforever_hospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordLoginActivityTest extends BackendTestBase {

    @Test
    public void passwordLoginStoresUid() {
        PasswordLoginActivity login = Robolectric.setupActivity(PasswordLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_password_input_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password_input_code)).setText("123456");
        login.findViewById(R.id.tv_passwoed_login).performClick();
        waitForToast("登录成功");
        assertEquals("101", storedCid());
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusals() throws Exception {
        PasswordLoginActivity pw = PhoneLoginActivityTest.switchToPassword(PhoneLoginActivityTest.open());
        View login = pw.findViewById(R.id.tv_passwoed_login);
        // Each row holds a phone, a password and the expected toast. The rows cover a wrong
        // password, a five-character password, a ten-digit phone and an unknown member.
        String[][] cases = {{"13800000001", "654321", "密码错误"}, {"13800000001", "12345", "密码长度须大于6位"},
                {"2380000000", "123456", "手机号码不正确"}, {"19900000000", "123456", "会员不存在"}};
        for (String[] c : cases) {
            PhoneLoginActivityTest.type(pw, R.id.et_password_input_phone, c[0]);
            PhoneLoginActivityTest.type(pw, R.id.et_password_input_code, c[1]);
            login.performClick();
            waitForToast(c[2]);
        }
        serverDown();
        // Only the phone is retyped; the password field still holds "123456" from the last case.
        PhoneLoginActivityTest.type(pw, R.id.et_password_input_phone, "13800000001");
        login.performClick();
        waitForToast("登录失败");
        assertEquals("", storedCid());
        assertFalse(pw.isFinishing());
    }
}

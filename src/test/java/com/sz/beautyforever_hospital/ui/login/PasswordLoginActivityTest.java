package com.sz.beautyforever_hospital.ui.login;

import android.widget.EditText;

import com.sz.beautyforever_hospital.BackendTestBase;
import com.sz.beautyforever_hospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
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
}

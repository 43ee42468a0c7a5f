/*
 * Forgotten-password screen: the shared detail layout titled 忘记密码 with a back button, and no data
 * loading.
 */
package com.sz.beautyforever_hospital.ui.login;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;

public class ForgetPasswordActivity extends BaseActivity2 {

    @Override
    public int setLayout() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView() {
        setTitleBar("忘记密码");
    }

    @Override
    public void initData() {
    }
}

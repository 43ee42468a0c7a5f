/*
 * Main screen that puts the home fragment into its content area. When no user id is stored under
 * cid, it opens phone login on top.
 */
package com.sz.beautyforever_hospital.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.fragment.home.HomeFragment;
import com.sz.beautyforever_hospital.ui.login.PhoneLoginActivity;

public class MainActivity extends BaseActivity2 {

    @Override
    public int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        getFragmentManager().beginTransaction().add(R.id.main_content, new HomeFragment()).commit();
    }

    @Override
    public void initData() {
        String cid = getSharedPreferences("cid", MODE_PRIVATE).getString("cid", "");
        // A missing key and an empty stored value both count as signed out.
        if (TextUtils.isEmpty(cid)) {
            startActivity(new Intent(this, PhoneLoginActivity.class));
        }
    }
}

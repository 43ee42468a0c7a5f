/*
 * Hospital detail screen: the shared detail layout with the title 医院详情 and a back button; it loads
 * no data.
 */
package com.sz.beautyforever_hospital.ui.activity.searchHospital.hospitalMain;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;

public class HospitalDetailActivity extends BaseActivity2 {

    @Override
    public int setLayout() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView() {
        setTitleBar("医院详情");
    }

    @Override
    public void initData() {
    }
}

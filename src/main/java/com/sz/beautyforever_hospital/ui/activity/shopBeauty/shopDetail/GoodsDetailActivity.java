/*
 * Shop goods detail screen: the shared detail layout with the title 商城详情 and a back button; it
 * loads no data.
 */
package com.sz.beautyforever_hospital.ui.activity.shopBeauty.shopDetail;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;

public class GoodsDetailActivity extends BaseActivity2 {

    @Override
    public int setLayout() {
        return R.layout.activity_detail;
    }

    @Override
    public void initView() {
        setTitleBar("商城详情");
    }

    @Override
    public void initData() {
    }
}

/*
 * Shows a web page in a WebView, taking its address and header text from the launching Intent's
 * "url" and "title" extras. initView wires the back button and configures the WebView with
 * JavaScript enabled. initData then reads the extras, loads the page and exposes a bridge object
 * to page script. Through the bridge, script can open a native detail screen by passing a page
 * code and an id, and the id becomes an extra on that screen's Intent.
 */
package com.sz.beautyforever_hospital.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.activity.searchDoctor.doctorMain.DoctorDetailActivity;
import com.sz.beautyforever_hospital.ui.activity.searchHospital.hospitalMain.HospitalDetailActivity;
import com.sz.beautyforever_hospital.ui.activity.shopBeauty.shopDetail.GoodsDetailActivity;
import com.sz.beautyforever_hospital.ui.beautyHospital.beautyHosMain.BeautyHospitalActivity;

public class WebActivity extends BaseActivity2 {

    /**
     * Assigned in initView and dereferenced in initData, so initView must have run first.
     */
    private WebView webview;

    @Override
    public int setLayout() {
        return R.layout.activity_webview;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initData() {
        String linkUrl = getIntent().getStringExtra("url");
        String title1 = getIntent().getStringExtra("title");
        TextView title = findViewById(R.id.title);
        title.setText(title1);
        webview.loadUrl(linkUrl);
        // Registered under the name "demo", so page script reaches the bridge as
        // demo.toAndroid(...).
        webview.addJavascriptInterface(new JavascriptInterface(), "demo");
    }

    @Override
    public void initView() {
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();
        // Required for the page script that calls the "demo" bridge.
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, an HTTPS page will not load HTTP subresources; older versions lack
            // this setting.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setNeedInitialFocus(false);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    // Called from page JavaScript with "pageId,id"; opens the matching detail screen.
    class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void toAndroid(String pageIdDetailId) {
            // For example "2,15" gives pageId "2" and detailId "15", which opens the hospital
            // screen with extra hid set to "15".
            String[] strings = pageIdDetailId.split(",");
            // Input with no comma or with extra fields, such as "1,5,9", is ignored.
            if (strings.length == 2) {
                String pageId = strings[0];
                String detailId = strings[1];
                // A page code outside 1 to 4 matches no case, so nothing opens.
                switch (pageId) {
                    case "1"://医生详情
                        startActivity(new Intent(WebActivity.this, DoctorDetailActivity.class).putExtra("did", detailId));
                        break;
                    case "2"://医院详情
                        startActivity(new Intent(WebActivity.this, HospitalDetailActivity.class).putExtra("hid", detailId));
                        break;
                    case "3"://美容详情
                        startActivity(new Intent(WebActivity.this, BeautyHospitalActivity.class).putExtra("cid", detailId));
                        break;
                    case "4"://商城详情
                        startActivity(new Intent(WebActivity.this, GoodsDetailActivity.class).putExtra("pid", detailId));
                        break;
                }
            }
        }
    }
}

/*
 * Drives the web screen. It must show the title extra, load the url extra with mixed content
 * blocked, and expose a JavaScript object named demo whose toAndroid call opens detail screens.
 * Each message "type,id" with type 1 to 4 should open the doctor, hospital, beauty or goods
 * screen, with the id stored under did, hid, cid or pid. A message without a comma opens nothing.
 */
package com.sz.beautyforever_hospital.ui;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.ui.activity.searchDoctor.doctorMain.DoctorDetailActivity;
import com.sz.beautyforever_hospital.ui.activity.searchHospital.hospitalMain.HospitalDetailActivity;
import com.sz.beautyforever_hospital.ui.activity.shopBeauty.shopDetail.GoodsDetailActivity;
import com.sz.beautyforever_hospital.ui.beautyHospital.beautyHosMain.BeautyHospitalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsPageAndOpensDetailScreensFromJavaScript() throws Exception {
        String url = "http://api.example/common/license";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", url).putExtra("title", "许可协议");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, start).setup().get();
        assertEquals("许可协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(url, page.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) web.findViewById(R.id.webview)).getSettings().getMixedContentMode());

        Object demo = page.getJavascriptInterface("demo");
        Method toAndroid = demo.getClass().getMethod("toAndroid", String.class);
        // The interface class may not be public, so access is forced for reflection.
        toAndroid.setAccessible(true);
        Class<?>[] screens = {DoctorDetailActivity.class, HospitalDetailActivity.class,
                BeautyHospitalActivity.class, GoodsDetailActivity.class};
        String[] keys = {"did", "hid", "cid", "pid"};
        String[] titles = {"医生详情", "医院详情", "美容详情", "商城详情"};
        for (int i = 0; i < 4; i++) {
            // For i = 0 this sends "1,7" and expects DoctorDetailActivity with did "7". For i = 3
            // it sends "4,10" and expects GoodsDetailActivity with pid "10".
            toAndroid.invoke(demo, (i + 1) + "," + (i + 7));
            Intent next = shadowOf(web).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i + 7), next.getStringExtra(keys[i]));
            // Each opened intent is also launched, to check that screen's own title.
            Activity detail = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertEquals(titles[i], ((TextView) detail.findViewById(R.id.title)).getText().toString());
        }
        // Reading the started activity inside the loop drained each one, so any activity seen here
        // came from this message.
        toAndroid.invoke(demo, "1");
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}

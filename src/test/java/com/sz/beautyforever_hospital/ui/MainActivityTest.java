/*
 * Checks how the main screen routes at start-up. Without a stored cid it shows the city label and
 * opens phone login exactly once. With a stored cid it opens nothing.
 */
package com.sz.beautyforever_hospital.ui;

import android.content.Context;
import android.content.Intent;

import com.sz.beautyforever_hospital.ui.fragment.home.HomeFragment;
import com.sz.beautyforever_hospital.ui.login.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsCityAndOpensLoginOnceWithoutCid() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // HomeFragment sets no text itself, so this value comes from the inflated home layout.
        assertEquals("深圳", HomeFragment.areatv.getText().toString());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), login.getComponent().getClassName());
        // A second empty read proves that only one screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void storedCidSkipsLogin() {
        // This is written before the activity is built, since initData reads cid during creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("cid", Context.MODE_PRIVATE)
                .edit().putString("cid", "101").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

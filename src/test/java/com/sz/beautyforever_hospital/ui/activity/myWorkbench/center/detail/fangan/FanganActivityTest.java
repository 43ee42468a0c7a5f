/*
 * Drives the treatment-plan form screen through Robolectric against the test backend and checks
 * what it posts. The open helper signs in member "101" and launches the screen with a type extra:
 * "0" gives a blank form, and "1" plus an xid gives a stored plan. pickDateAndPrice and fill then
 * supply the date, the price range and the text fields before the submit button is clicked. FIELDS
 * and KEYS are parallel, so text typed into FIELDS[i] is expected in the posted plan under
 * KEYS[i]. A new plan is expected under id "2", while the stored plan is id "1".
 */
package com.sz.beautyforever_hospital.ui.activity.myWorkbench.center.detail.fangan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.beautyforever_hospital.BackendTestBase;
import com.sz.beautyforever_hospital.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FanganActivityTest extends BackendTestBase {
    /**
     * The twelve form fields, in the order fill types into them. The missing-field test relies on
     * et_after_notice (index 9) being reported before et_spec_desc (index 11).
     */
    private static final int[] FIELDS = {R.id.et_caozuo_doc, R.id.et_cure_method, R.id.et_cure_result,
            R.id.et_use_material, R.id.et_fuzhu_pro, R.id.et_before_ready, R.id.et_notice, R.id.et_cure_long,
            R.id.et_mazui_method, R.id.et_after_notice, R.id.et_after_huli, R.id.et_spec_desc};
    private static final String[] KEYS = {"cureDoctor", "cureWay", "cureEffect", "cureMaterial", "cureAssist",
            "cureBeforeSurgery", "cureBeforeNotice", "cureNeedTime", "cureAnesthetization", "cureAfterNotice",
            "cureAfterNurse", "description"};

    /**
     * Signing in before the activity is built makes "101" the poster, which the first test reads
     * back as "did". A null xid leaves that extra out entirely.
     */
    private FanganActivity open(String type, String xid) {
        signIn("101");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FanganActivity.class).putExtra("type", type);
        if (xid != null) i.putExtra("xid", xid);
        return Robolectric.buildActivity(FanganActivity.class, i).setup().get();
    }

    private static String text(FanganActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the appointment date through the real DatePickerDialog and the price range through its
     * popup. The main looper is idled after the positive click so the date is handled before the
     * price popup opens.
     */
    private static void pickDateAndPrice(FanganActivity a) {
        a.findViewById(R.id.et_yuyue_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (2026, 5, 20) shows as "2026-6-20 " in the
        // field, trailing space included.
        d.updateDate(2026, 5, 20);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.et_price_section).performClick();
        LinearLayout rows = (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        rows.getChildAt(3).performClick(); // 5000-10000
    }

    /**
     * Types "v0", "v1" and so on into the first skipFrom fields, so each value's suffix is its
     * field's index. For example, fill(a, 9) fills indices 0 to 8.
     */
    private static void fill(FanganActivity a, int skipFrom) {
        for (int i = 0; i < skipFrom; i++) ((EditText) a.findViewById(FIELDS[i])).setText("v" + i);
    }

    @Test
    public void newPlanIsPostedWithEveryField() {
        FanganActivity a = open("0", null);
        pickDateAndPrice(a);
        fill(a, FIELDS.length);
        a.findViewById(R.id.et_sure_method).performClick();
        waitForToast("提交成功");
        // Plan "2" is the id the backend is expected to give the first new plan.
        Map<String, String> plan = backend.plan("2");
        for (int i = 0; i < KEYS.length; i++) assertEquals(KEYS[i], "v" + i, plan.get(KEYS[i]));
        assertEquals("2026-6-20 ", text(a, R.id.et_yuyue_time));
        assertEquals("2026-6-20 ", plan.get("cureTime"));
        assertEquals("5000-10000", plan.get("curePrice"));
        assertEquals("101", plan.get("did"));
        Calendar c = Calendar.getInstance();
        // Built the way the screen is expected to format the release date: a one-based month and
        // no zero padding, so a one-digit month or day stays one digit.
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        assertEquals(today, text(a, R.id.et_fabu_time));
        assertEquals(today, plan.get("releaseTime"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstMissingFieldIsReportedAndNothingPosted() {
        FanganActivity a = open("0", null);
        a.findViewById(R.id.et_sure_method).performClick();
        // Submitting an untouched form stops at the first check, the appointment date.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        pickDateAndPrice(a);
        fill(a, 9); // leaves et_after_notice, et_after_huli, et_spec_desc empty
        ((EditText) a.findViewById(R.id.et_after_huli)).setText("v10"); // only et_after_notice and et_spec_desc left empty
        a.findViewById(R.id.et_sure_method).performClick();
        // Both et_after_notice and et_spec_desc are empty here, yet only the earlier of the two is
        // reported.
        assertEquals("请输入术后注意事项", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Completing the form posts once: had a refused click posted too, plan "3" would exist.
        fill(a, FIELDS.length);
        a.findViewById(R.id.et_sure_method).performClick();
        waitForToast("提交成功");
        assertEquals("v9", backend.plan("2").get("cureAfterNotice"));
        assertNull(backend.plan("3"));
    }

    @Test
    public void storedPlanIsLoadedEditedAndPostedBack() {
        FanganActivity a = open("1", "1");
        // The stored plan arrives asynchronously, so the test waits for one loaded value before
        // checking the others.
        waitFor("plan loaded", () -> text(a, R.id.et_after_notice).equals("三天内不要沾水"));
        assertEquals("2026-3-5", text(a, R.id.et_yuyue_time));
        assertEquals("2026-3-1", text(a, R.id.et_fabu_time));
        assertEquals("1000-5000", text(a, R.id.et_price_section));
        ((EditText) a.findViewById(R.id.et_cure_method)).setText("激光");
        a.findViewById(R.id.et_sure_method).performClick();
        waitForToast("提交成功");
        Map<String, String> plan = backend.plan("1");
        assertEquals("激光", plan.get("cureWay"));
        // Posting back carries the xid and the loaded dates unchanged, and it updates plan "1"
        // rather than creating plan "2".
        assertEquals("1", plan.get("xid"));
        assertEquals("2026-3-5", plan.get("cureTime"));
        assertEquals("2026-3-1", plan.get("releaseTime"));
        assertEquals("三天内不要沾水", plan.get("cureAfterNotice"));
        assertNull(backend.plan("2"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void touchOutsideFocusedFieldHidesKeyboard() {
        FanganActivity a = open("0", null);
        EditText et = a.findViewById(R.id.et_caozuo_doc);
        assertTrue(et.requestFocus());
        shadowOf(a).setCurrentFocus(et); // Robolectric's getCurrentFocus reads only this
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
        int[] p = new int[2];
        et.getLocationInWindow(p);
        // Guards that the field sits below the window's top edge, so the second touch, five pixels
        // above it, still lands in the window but outside the field.
        assertTrue(p[1] > 0 && et.getWidth() > 0 && et.getHeight() > 0);
        // A touch inside the focused field leaves the keyboard showing; only the later touch
        // outside it hides the keyboard.
        touch(a, p[0] + et.getWidth() / 2, p[1] + et.getHeight() / 2);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        touch(a, p[0] + et.getWidth() / 2, p[1] - 5);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Sends only an ACTION_DOWN, through the activity's own dispatchTouchEvent.
     */
    private static void touch(FanganActivity a, float x, float y) {
        long now = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}

/*
 * Shows a form for a treatment plan and posts it to the server. When the activity is launched with
 * a type other than "0", it first requests the existing plan for the stored did and the intent's
 * xid, and copies the reply into the fields. The time and price fields are filled from a date
 * dialog and a price-range popup rather than by typing. The confirm button checks the fields in a
 * fixed order and stops at the first gap with a message. Otherwise it sends all values as one form
 * post and closes the screen when the reply's success is "true".
 */
package com.sz.beautyforever_hospital.ui.activity.myWorkbench.center.detail.fangan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.login.MsgBean;
import com.sz.beautyforever_hospital.ui.popwindow.ChoosePriceWindow;
import com.sz.beautyforever_hospital.util.XUtil;

import org.xutils.common.Callback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FanganActivity extends BaseActivity2 {
    /**
     * Id passed to showDialog and matched in onCreateDialog, so both places must use the same
     * value.
     */
    final int DATE_DIALOG = 1;
    //日期定义
    int mYear;
    /**
     * Month index is zero-based, as in Calendar and DatePickerDialog, and is written out with one
     * added.
     */
    int mMonth;
    int mDay;

    private TextView time,sure;
    private TextView fabutime,price;
    private EditText name, method, xiaoguo, cailiao, fuzhu, shuqian, zhuyi, shichang, mazui, shuhou, huli, desc;
    /**
     * Set from the lookup reply. Submit reads the form views, not this object.
     */
    private FangAnBean bean;
    /**
     * Plan id, doctor id and launch mode. initData replaces these empty strings before any request
     * is made.
     */
    private String xid="";
    private String did = "";
    private String type = "";
    @Override
    public int setLayout() {
        return R.layout.activity_fangan;
    }

    @Override
    public void initView() {
        initTitle();
        name = findView(R.id.et_caozuo_doc);
        method = findView(R.id.et_cure_method);
        xiaoguo = findView(R.id.et_cure_result);
        cailiao = findView(R.id.et_use_material);
        fuzhu = findView(R.id.et_fuzhu_pro);
        shuqian = findView(R.id.et_before_ready);
        zhuyi = findView(R.id.et_notice);
        shichang = findView(R.id.et_cure_long);
        mazui = findView(R.id.et_mazui_method);
        shuhou = findView(R.id.et_after_notice);
        huli = findView(R.id.et_after_huli);
        desc = findView(R.id.et_spec_desc);

        // The time field opens the date dialog instead of taking typed input.
        time = findView(R.id.et_yuyue_time);
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG);
            }
        });
        price=findView(R.id.et_price_section);
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap. Its callback writes the chosen preset range
                // into the field and turns the text black. A type outside the eight listed cases
                // leaves the field unchanged.
                ChoosePriceWindow choosePriceWindow = new ChoosePriceWindow(FanganActivity.this);
                choosePriceWindow.setBtnClick(new ChoosePriceWindow.OnBtnClick() {
                    @Override
                    public void onClick(ChoosePriceWindow.TYPE type) {
                        if (type == ChoosePriceWindow.TYPE.CAUSE1) {
                            price.setText("1-500");
                            price.setTextColor(Color.BLACK);
                        } else if (type == ChoosePriceWindow.TYPE.CAUSE2) {
                            price.setText("500-1000");
                            price.setTextColor(Color.BLACK);
                        } else if (type == ChoosePriceWindow.TYPE.CAUSE3) {
                            price.setText("1000-5000");
                            price.setTextColor(Color.BLACK);
                        } else if (type == ChoosePriceWindow.TYPE.CAUSE4) {
                            price.setText("5000-10000");
                            price.setTextColor(Color.BLACK);
                        } else if (type == ChoosePriceWindow.TYPE.CAUSE5) {
                            price.setText("10000-15000");
                            price.setTextColor(Color.BLACK);
                        }  else if (type == ChoosePriceWindow.TYPE.CAUSE6) {
                            price.setText("15000-20000");
                            price.setTextColor(Color.BLACK);
                        } else if (type == ChoosePriceWindow.TYPE.CAUSE7) {
                            price.setText("20000-50000");
                            price.setTextColor(Color.BLACK);
                        } else if (type == ChoosePriceWindow.TYPE.CAUSE8) {
                            price.setText("50000-100000");
                            price.setTextColor(Color.BLACK);
                        }
                    }
                });
                // Anchored to the screen's root layout so the popup appears at the bottom of the
                // window.
                View view = FanganActivity.this.findViewById(R.id.fangan);
                choosePriceWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        });
        fabutime=findView(R.id.et_fabu_time);
        sure=findView(R.id.et_sure_method);
        // Prefills the release date with today and seeds the date dialog's starting values.
        // Calendar.MONTH is zero-based, so month index 2 is written as 3, and no zero padding is
        // added, so day 5 shows as 5.
        Calendar ca=Calendar.getInstance();
        mYear=ca.get(Calendar.YEAR);
        mMonth=ca.get(Calendar.MONTH);
        mDay=ca.get(Calendar.DAY_OF_MONTH);
        fabutime.setText(mYear+"-"+(mMonth+1)+"-"+mDay);
    }


    @Override
    public void initData() {
        // type and xid come from the launching intent. did is the value saved under the key cid,
        // or an empty string if nothing is saved.
        type = getIntent().getStringExtra("type");
        did = getSharedPreferences("cid", Context.MODE_PRIVATE).getString("cid", "");
        xid = getIntent().getStringExtra("xid");
        // Type "0" skips the lookup and leaves a blank form, while any other value loads the
        // existing plan first. type must be present because equals is called on it.
        if (!type.equals("0")) {
            Map<String,Object> map1=new HashMap<>();
            map1.put("did",did);
            map1.put("xid",xid);
            XUtil.Post("https://hospital.example/doctor/strategy-view", map1, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Each info field is copied into its matching view. The time text also turns
                    // black, like a picked date.
                    bean = new Gson().fromJson(result, FangAnBean.class);
                    time.setText(bean.getData().getInfo().getCureTime());
                    time.setTextColor(Color.BLACK);
                    name.setText(bean.getData().getInfo().getCureDoctor());
                    method.setText(bean.getData().getInfo().getCureWay());
                    xiaoguo.setText(bean.getData().getInfo().getCureEffect());
                    cailiao.setText(bean.getData().getInfo().getCureMaterial());
                    fuzhu.setText(bean.getData().getInfo().getCureAssist());
                    shuqian.setText(bean.getData().getInfo().getCureBeforeSurgery());
                    zhuyi.setText(bean.getData().getInfo().getCureBeforeNotice());
                    shichang.setText(bean.getData().getInfo().getCureNeedTime());
                    mazui.setText(bean.getData().getInfo().getCureAnesthetization());
                    shuhou.setText(bean.getData().getInfo().getCureAfterNotice());
                    huli.setText(bean.getData().getInfo().getCureAfterNurse());
                    // The price text is taken as sent, so it need not be one of the picker's
                    // preset ranges.
                    price.setText(bean.getData().getInfo().getCurePrice());
                    desc.setText(bean.getData().getInfo().getDescription());
                    fabutime.setText(bean.getData().getInfo().getReleaseTime());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showMessage("加载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
        // The listener is set whatever the type, so a blank form and a loaded form submit the same
        // way.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first failure shows its message. Time and
                // price pass once their text is anything but the placeholder, and every other
                // field needs at least one character, a space included.
                if (time.getText().toString().equals("请选择时间")) {
                    showMessage("请选择时间");
                } else if (name.getText().length() < 1) {
                    showMessage("请输入姓名");
                } else if (method.getText().length() < 1) {
                    showMessage("请填写治疗方式");
                } else if (xiaoguo.getText().length() < 1) {
                    showMessage("请填写效果");
                } else if (cailiao.getText().length() < 1) {
                    showMessage("请填写使用材料");
                } else if (fuzhu.getText().length() < 1) {
                    showMessage("请填写辅助产品");
                } else if (shuqian.getText().length() < 1) {
                    showMessage("请填写术前准备");
                } else if (zhuyi.getText().length() < 1) {
                    showMessage("请填写注意事项");
                } else if (shichang.getText().length() < 1) {
                    showMessage("请填写治疗时长");
                } else if (mazui.getText().length() < 1) {
                    showMessage("请填写麻醉方式");
                } else if (shuhou.getText().length() < 1) {
                    showMessage("请输入术后注意事项");
                } else if (huli.getText().length() < 1) {
                    showMessage("请填写术后事项");
                } else if (price.getText().toString().equals("请选择价格区间")) {
                    showMessage("请选择价格区间");
                } else if (desc.getText().length() < 1) {
                    showMessage("请填写具体描述");
                } else {
                    // These keys match the FangAnBean field names, so a plan sent here comes back
                    // under the same names from the lookup. The release time is today's date
                    // unless a loaded plan replaced it.
                    Map<String,Object> map=new HashMap<>();
                    map.put("did",did);
                    map.put("xid",xid);
                    map.put("cureTime",time.getText().toString());
                    map.put("cureDoctor",name.getText().toString());
                    map.put("cureWay",method.getText().toString());
                    map.put("cureEffect",xiaoguo.getText().toString());
                    map.put("cureMaterial",cailiao.getText().toString());
                    map.put("cureAssist",fuzhu.getText().toString());
                    map.put("cureBeforeSurgery",shuqian.getText().toString());
                    map.put("cureBeforeNotice",zhuyi.getText().toString());
                    map.put("cureNeedTime",shichang.getText().toString());
                    map.put("cureAnesthetization",mazui.getText().toString());
                    map.put("cureAfterNotice",shuhou.getText().toString());
                    map.put("cureAfterNurse",huli.getText().toString());
                    map.put("curePrice",price.getText().toString());
                    map.put("description",desc.getText().toString());
                    map.put("releaseTime",fabutime.getText().toString());
                    XUtil.Post("https://hospital.example/doctor/release-strategy", map, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            Log.e("ressssssss",result);
                            MsgBean msgBean=new Gson().fromJson(result,MsgBean.class);
                            // Only a success value of exactly "true" shows the message and closes
                            // the screen. Any other value keeps the form open with no message, so
                            // the user can submit again.
                            if (msgBean.getSuccess().equals("true")){
                                showMessage("提交成功");
                                FanganActivity.this.finish();
                            }

                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            showMessage("提交失败");
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden if the focused view is a text box and the press lands
        // outside it, and then the press is dispatched as usual so the tapped view still receives
        // it. Other actions go to the window and fall back to onTouchEvent, the same steps
        // Activity takes for them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Compares the touch point with the focused EditText's rectangle in window coordinates. For a
     * box at left 20, top 100, 300 wide and 50 high, the rectangle runs to right 320 and bottom
     * 150. A touch at (200, 120) is inside and returns false, while a touch at (200, 200) is
     * outside and returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge, such as x equal to 20,
            // counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // When nothing is focused, or the focused view is not an EditText, this returns false and
        // the keyboard stays as it is.
        return false;
    }


    //日期对话框的监听，日期更改之后得到相应的处理
    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar, so it is stored as given and one is added
            // only when the text is written.
            mYear = year;
            mMonth = monthOfYear;
            mDay =  dayOfMonth;
            if (String.valueOf(mMonth).length() < 2) {
                mMonth = Integer.valueOf("0" + mMonth);
            }
            if (String.valueOf(mDay).length() < 2) {
                mDay = Integer.valueOf("0" + mDay);
            }
            // Written as year-month-day with a trailing space. Month index 0 with day 9 gives
            // year-1-9 followed by a space, because Integer.valueOf reads "09" back as 9.
            time.setText(new StringBuffer().append(mYear).append("-").
                    append(mMonth + 1).append("-").append(mDay).append(" "));
            time.setTextColor(Color.BLACK);
        }
    };

    //创建日期对话框
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called by the framework after showDialog. Only DATE_DIALOG builds a dialog, which starts
        // at mYear, mMonth and mDay, and any other id gets null.
        switch (id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this, mdateListener, mYear, mMonth, mDay);
        }
        return null;
    }


    /**
     * The back area closes the screen. The title starts as the fixed text, and the intent's title
     * extra replaces it only when that extra is non-empty.
     */
    private void initTitle() {
        RelativeLayout r_back = findViewById(R.id.rl_back);
        ImageView back = findViewById(R.id.back);
        back.setImageResource(R.mipmap.img_back);
        r_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FanganActivity.this.finish();
            }
        });
        TextView title = findViewById(R.id.title);
        title.setText("整形方案");
        String str = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(str)) {
            title.setText(str);
        }
    }


}

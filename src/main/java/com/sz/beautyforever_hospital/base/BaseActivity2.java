/*
 * Base screen that builds itself in a fixed order: onCreate sets the layout returned by setLayout,
 * then calls initView and then initData. Because the layout is already set, subclasses can look up
 * views in initView and load data once those views exist. It also offers short toasts, a single
 * reused progress dialog and a title bar whose back area finishes the screen.
 */
package com.sz.beautyforever_hospital.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.beautyforever_hospital.R;

public abstract class BaseActivity2 extends Activity {
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        initView();
        initData();
    }

    public abstract int setLayout();

    public abstract void initView();

    public abstract void initData();

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Calling hide when no dialog exists, or when it is already dismissed, does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 标题栏: 显示标题, 返回键关闭页面
     */
    protected void setTitleBar(String text) {
        // The layout must contain the back, rl_back and title views, or these lookups return null
        // and the calls below throw.
        ImageView back = findView(R.id.back);
        back.setImageResource(R.mipmap.img_back);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findView(R.id.title);
        title.setText(text);
    }
}

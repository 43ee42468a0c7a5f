package com.sz.beautyforever_hospital.ui.myNote;

import android.content.Intent;
import android.view.View;

import com.sz.beautyforever_hospital.App;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.base.BaseActivity2;
import com.sz.beautyforever_hospital.ui.myNote.note2.Note2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 写日记第一步. The before-surgery media it keeps are sent by Note2Activity; collecting them is not
 * part of this app, so they stay empty.
 */
public class NewNoteActivity extends BaseActivity2 {
    public static List<String> baseImgs = new ArrayList<>();     //术前图片
    public static String videoImgBase64 = "";                    //术前视频缩略图
    public static String photoStr = "";                          //术前视频

    @Override
    public int setLayout() {
        return R.layout.activity_new_note;
    }

    @Override
    public void initView() {
        App.addDestoryActivity(this, "newNote");
        setTitleBar("写日记");
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewNoteActivity.this, Note2Activity.class));
            }
        });
    }

    @Override
    public void initData() {
    }
}

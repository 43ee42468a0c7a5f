/*
 * Home tab that inflates its layout and puts its city label in a static field, where code outside
 * the fragment can read it. The field holds the label of the most recently created view and is
 * null before the first one.
 */
package com.sz.beautyforever_hospital.ui.fragment.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.beautyforever_hospital.R;

public class HomeFragment extends Fragment {
    /**
     * 当前城市, 验证码登录时发送
     */
    public static TextView areatv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        areatv = view.findViewById(R.id.areatv);
        return view;
    }
}

/*
 * Inflates the floating login bar and wires its single button to LoginActivity.enter. The hosting
 * activity is the starting point for the login screen.
 */
package com.talrivex.magnifier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivex.magnifier.R;
import com.talrivex.magnifier.activity.account.LoginActivity;

/**
 * 未登录时浮在页面底部的登录条
 */
public class FloatLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_float_login, container, false);
        view.findViewById(R.id.btn_float_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is read when the button is clicked, while the fragment's view is
                // showing.
                LoginActivity.enter(getActivity());
            }
        });
        return view;
    }
}

package com.talrivex.magnifier.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrivex.magnifier.R;

/**
 * The head picture chooser: camera, album or cancel. Each choice closes the window first.
 */
public class SelectPicPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface ViewClickListener {
        void onClick();
    }

    private ViewClickListener mCameraSelectListener;
    private ViewClickListener mPhotoSelectListener;

    public SelectPicPopupWindow(Activity context) {
        super(context.getLayoutInflater().inflate(R.layout.popup_select_pic, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        getContentView().findViewById(R.id.btn_take_photo).setOnClickListener(this);
        getContentView().findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        getContentView().findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setCameraSelectListener(ViewClickListener listener) {
        mCameraSelectListener = listener;
    }

    public void setPhotoSelectListener(ViewClickListener listener) {
        mPhotoSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_take_photo && mCameraSelectListener != null) {
            mCameraSelectListener.onClick();
        } else if (v.getId() == R.id.btn_pick_photo && mPhotoSelectListener != null) {
            mPhotoSelectListener.onClick();
        }
    }
}

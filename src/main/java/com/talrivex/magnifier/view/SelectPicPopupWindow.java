/*
 * Inflates the chooser layout into a full-width, focusable PopupWindow and routes its three
 * buttons through one onClick. That handler dismisses the window and then calls the camera or
 * album listener if one is set. The animation, outside-touch and show calls go straight to the
 * held window, which shows nothing until showAtLocation is called.
 */
package com.talrivex.magnifier.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talrivex.magnifier.R;

/**
 * The head picture chooser: camera, album or cancel in a PopupWindow. Each choice closes the window
 * first. It holds its PopupWindow instead of extending it: the compile-time android-all also has the
 * hidden showAtLocation(IBinder, ...), which would make showAtLocation(findViewById(..), ...)
 * ambiguous on a subclass.
 */
public class SelectPicPopupWindow implements View.OnClickListener {

    public interface ViewClickListener {
        void onClick();
    }

    /**
     * The listeners are optional and are read at click time, so they may be set before or after
     * showing.
     */
    private final PopupWindow mPopupWindow;
    private ViewClickListener mCameraSelectListener;
    private ViewClickListener mPhotoSelectListener;

    public SelectPicPopupWindow(Activity context) {
        View view = context.getLayoutInflater().inflate(R.layout.popup_select_pic, null);
        // Focusable true lets the window take key events such as back.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even a transparent one, is needed for outside touches and back to
        // dismiss a PopupWindow on older platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public void setCameraSelectListener(ViewClickListener listener) {
        mCameraSelectListener = listener;
    }

    public void setPhotoSelectListener(ViewClickListener listener) {
        mPhotoSelectListener = listener;
    }

    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void setOutsideTouchable(boolean touchable) {
        mPopupWindow.setOutsideTouchable(touchable);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // The window closes before any callback, so a camera or album screen starts with it
        // already gone. Cancel matches neither branch and only closes.
        mPopupWindow.dismiss();
        if (v.getId() == R.id.btn_take_photo && mCameraSelectListener != null) {
            mCameraSelectListener.onClick();
        } else if (v.getId() == R.id.btn_pick_photo && mPhotoSelectListener != null) {
            mPhotoSelectListener.onClick();
        }
    }
}

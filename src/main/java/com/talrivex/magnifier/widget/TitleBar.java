/*
 * Inflates the bar's layout into itself, sets the title and optional right text from XML
 * attributes, and wires the back and right clicks. Both click handlers read the listener fields
 * when clicked, so the setters work at any time after construction. Back falls back to finishing
 * the hosting Activity.
 */
package com.talrivex.magnifier.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;

/**
 * 标题栏: back, title and an optional right button (title and right text from the XML attributes).
 * Back without a listener finishes the activity.
 */
public class TitleBar extends RelativeLayout {

    public interface OnRightButtonClickListener {
        void onRightClick(View view);
    }

    public interface OnBackPressedListener {
        void onBackPressed(View view);
    }

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mRightButton;
    private OnRightButtonClickListener mOnRightButtonClickListener;
    private OnBackPressedListener mOnBackPressedListener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        // The default color applies only when the XML gave no background, because the super
        // constructor has already applied any android:background.
        if (getBackground() == null) setBackgroundResource(R.color.title_bar_bg);
        mBack = (TextView) findViewById(R.id.title_bar_back);
        mTitle = (TextView) findViewById(R.id.title_bar_title);
        mRightButton = (TextView) findViewById(R.id.title_bar_right);

        // Both attributes are read before recycle, since a recycled TypedArray must not be used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitle.setText(a.getString(R.styleable.TitleBar_title));
        String rightText = a.getString(R.styleable.TitleBar_rightText);
        a.recycle();
        // Without right text, the button keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(rightText)) {
            mRightButton.setText(rightText);
            mRightButton.setVisibility(VISIBLE);
        }

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set back listener replaces the finish entirely. With no listener, finish runs
                // only when the context is itself an Activity; a wrapped context does nothing.
                if (mOnBackPressedListener != null) {
                    mOnBackPressedListener.onBackPressed(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a right click does nothing.
                if (mOnRightButtonClickListener != null) {
                    mOnRightButtonClickListener.onRightClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * The back view is returned so callers can change it, for example to hide it.
     */
    public View getBackView() {
        return mBack;
    }

    /**
     * This sets only the right button's listener; back has its own setter below.
     */
    public void setOnButtonsClickListener(OnRightButtonClickListener listener) {
        mOnRightButtonClickListener = listener;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }
}

/*
 * Inflates its row layout into itself. It sets the title once from the itemTitle attribute and
 * exposes only the content text for code to change.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivex.magnifier.R;

/**
 * 关于页的一行: the title from the XML attribute, the content set by code.
 */
public class AboutItem extends LinearLayout {

    private final TextView mContent;

    public AboutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot true puts the layout's views inside this LinearLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.view_about_item, this, true);
        mContent = (TextView) findViewById(R.id.about_item_content);
        // The TypedArray is read and then recycled at once. An attribute that is not set gives a
        // null title.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AboutItem);
        ((TextView) findViewById(R.id.about_item_title)).setText(a.getString(R.styleable.AboutItem_itemTitle));
        a.recycle();
    }

    public void setContentText(String text) {
        mContent.setText(text);
    }
}

/*
 * Draws its drawable clipped to a centered circle, with an optional ring drawn on top. The setters
 * store the ring's color and width and call invalidate so the next onDraw uses them.
 */
package com.talrivex.magnifier.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle, with a border of its own colour and width.
 */
public class CircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderColor = Color.WHITE;
    private int mBorderWidth;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // There is nothing to draw before layout or without an image, and a zero size would make
        // createBitmap throw.
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        // The drawable is stretched to the whole view in a new bitmap on every draw, then used as
        // a shader so drawCircle paints only the circle's pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = Math.min(width, height) / 2f;
        // Example: a 100x80 view with border 4 gives radius 40, so the image circle has radius 36.
        canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth, mBitmapPaint);
        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The stroke is centered on its path. With radius 38 and width 4 it covers 36 to 40,
            // which is just outside the image and inside the view.
            canvas.drawCircle(width / 2f, height / 2f, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}

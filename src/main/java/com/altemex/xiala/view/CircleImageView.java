/*
 * Draws the view's picture as a circle cropped from its centre, with an optional white ring around
 * it. Each image setter turns the new drawable into a Bitmap and invalidates. onDraw then maps
 * that bitmap through a shader matrix so it covers the circle inside the ring, and strokes the
 * ring on top. ImageView's own drawing is never called, so scale type and image matrix have no
 * effect.
 */
package com.altemex.xiala.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cropped to a circle, centred and scaled to fill it, with an
 * optional white ring of setBorderWidth pixels around it.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    /**
     * Ring thickness in pixels; at 0, the default, no ring is drawn and the picture fills the
     * whole circle.
     */
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Picks up a drawable the ImageView constructor already set, for example from the layout's
        // src attribute.
        bitmap = toBitmap(getDrawable());
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        invalidate();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, not even the ring.
        if (bitmap == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;
        float inner = radius - borderWidth;
        // Taking the larger ratio makes the bitmap cover the full inner diameter and crops the
        // longer side. For example, inner 50 and a 200x100 bitmap give max(0.5, 1) = 1, so the
        // bitmap is drawn 200x100 and centred over a circle 100 wide.
        float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, inner, bitmapPaint);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so drawing at radius minus half the width keeps the
            // ring inside the view and touching the picture. Radius 50 and width 4 give a stroke
            // at 48 that covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap needs positive sizes, so
        // they are drawn at least 2x2. The CLAMP shader then stretches a solid colour over the
        // circle.
        int w = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicWidth(), 2);
        int h = drawable instanceof ColorDrawable ? 2 : Math.max(drawable.getIntrinsicHeight(), 2);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}

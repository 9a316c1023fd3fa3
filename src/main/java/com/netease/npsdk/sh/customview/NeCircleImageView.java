/*
 * Draws its drawable cropped to a circle, with an optional ring around it. onDraw never calls
 * super, so ImageView's own drawing and scale type have no effect here. onDraw first turns the
 * drawable into a bitmap, then scales it so its shorter side spans the circle's diameter. It
 * centres the bitmap with a shader matrix, fills a circle with that shader and finally strokes the
 * ring. The setters only store a value and invalidate.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a circle, with an optional ring around it. A ring
 * colour of 0 (transparent) or a width of 0 draws no ring. With border overlay the image fills the
 * whole circle under the ring; without it the image ends inside the ring.
 */
public class NeCircleImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * Ring thickness in px; together with the colour default of 0, no ring is drawn until both are
     * set.
     */
    private int mBorderWidth = 0;
    private int mBorderColor = 0;
    private boolean mBorderOverlay = false;

    public NeCircleImageView(Context context) {
        super(context);
    }

    public NeCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // A ring needs a positive width and a non-zero colour; either one alone draws nothing.
        boolean hasBorder = mBorderWidth > 0 && mBorderColor != 0;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Without overlay the image shrinks by the ring width: radius 50 and border 4 give an
            // image radius of 46, so the ring sits outside the picture.
            float imageRadius = hasBorder && !mBorderOverlay ? radius - mBorderWidth : radius;
            // Centre-crop the bitmap onto the circle's square.
            float scale = 2 * imageRadius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            // For a 200x100 bitmap and image radius 46, scale is 92 / 100 = 0.92, giving 184x92.
            // The translation by cx - 92, cy - 46 centres it, so the short side exactly fills the
            // diameter and the circle clips the long side.
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            // CLAMP stretches edge pixels past the bitmap's bounds; the circle lies inside the
            // scaled bitmap, so this only touches pixels at the rim.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
        }
        if (hasBorder) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            // A stroke is centred on its path, so a path radius of radius - width/2 keeps the
            // whole ring inside the view: radius 50 and width 4 put the path at 48 and the ring
            // from 46 to 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is rendered into a new ARGB_8888
     * bitmap on every call. Returns null when there is no drawable or no usable size.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, which report -1, are rendered at the view's size
        // instead.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Before layout the view measures 0, so nothing is rendered and onDraw draws no image.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        mBorderOverlay = borderOverlay;
        invalidate();
    }
}

/*
 * Draws a ring of short radial ticks whose covered share follows a progress value clamped to
 * 0..100, plus an optional centred label. Every setter stores its value and calls invalidate(), so
 * onDraw recomputes the whole picture from the fields on each pass and nothing is cached between
 * draws. onDraw sizes the ring to the largest circle that fits the view, colours covered ticks by
 * blending the start colour toward the end colour, and asks the formatter for the label text.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of 0..100. Style 0, the only one the SDK uses, draws lineCount ticks around the
 * ring, the covered ones shaded from the start colour to the end colour and the rest in the
 * background colour. A formatter, when set, gives the text drawn in the middle.
 */
public class CircleProgressBar extends View {

    /**
     * The only style onDraw draws ticks for; any other value skips the ring and leaves only the
     * label.
     */
    private static final int STYLE_LINE = 0;

    /**
     * Upper bound of progress: setProgress clamps to 0..MAX, and the formatter receives it as max.
     */
    private static final int MAX = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mProgress;
    /**
     * Radial length of each tick, 10 dp from the constructor until setLineWidth changes it.
     */
    private float mLineWidth;
    private int mLineCount = 45;
    private int mStartDegree = -90;
    private int mBackgroundColor = Color.LTGRAY;
    private int mStartColor = Color.GREEN;
    private int mEndColor = Color.GREEN;
    private int mStyle = STYLE_LINE;
    private ProgressFormatter mFormatter;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mLineWidth = 10 * density;
        mPaint.setStrokeWidth(2 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Integer division rounds down: progress 50 with 45 lines covers 50*45/100 = 22 ticks, and
        // only progress 100 covers all 45.
        int covered = mProgress * mLineCount / MAX;
        if (mStyle == STYLE_LINE) {
            for (int i = 0; i < mLineCount; i++) {
                // Ticks are evenly spaced from mStartDegree, 8 degrees apart with 45 lines;
                // because canvas y grows downward, -90 puts the first tick at 12 o'clock and later
                // ones follow clockwise.
                double angle = Math.toRadians(mStartDegree + 360.0 * i / mLineCount);
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                // The blend ratio is i / lineCount, so it never reaches 1 and the last covered
                // tick stops short of the full end colour; with the default green start and end,
                // every covered tick is green.
                mPaint.setColor(i < covered ? blend(mStartColor, mEndColor, (float) i / mLineCount) : mBackgroundColor);
                // Each tick runs from radius - lineWidth out to the edge: a 200 px wide view at
                // density 2 has radius 100 and ticks from 80 to 100 px.
                canvas.drawLine(cx + (radius - mLineWidth) * cos, cy + (radius - mLineWidth) * sin,
                        cx + radius * cos, cy + radius * sin, mPaint);
            }
        }
        if (mFormatter != null) {
            CharSequence text = mFormatter.format(mProgress, MAX);
            if (text != null) {
                // The label takes the start colour, not a colour of its own.
                mTextPaint.setColor(mStartColor);
                // ascent is negative, so subtracting half of descent + ascent moves the baseline
                // down until the glyph box is centred on cy.
                float y = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
                canvas.drawText(text, 0, text.length(), cx, y, mTextPaint);
            }
        }
    }

    /**
     * Linear interpolation of each ARGB channel, truncated to int; ratio 0 returns from, and
     * halfway from black to white gives 0 + 255 * 0.5 = 127.5, which becomes 127.
     */
    private static int blend(int from, int to, float ratio) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * ratio);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
        return Color.argb(a, r, g, b);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: -5 stores 0 and 150 stores 100.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    /**
     * Length of each tick, in px.
     */
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setLineCount(int lineCount) {
        // A floor of 1 keeps onDraw's division by mLineCount from dividing by zero.
        mLineCount = Math.max(1, lineCount);
        invalidate();
    }

    /**
     * Where the first tick sits, in degrees clockwise from 3 o'clock.
     */
    public void setStartDegree(int startDegree) {
        mStartDegree = startDegree;
        invalidate();
    }

    public void setProgressBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    public void setProgressStartColor(int color) {
        mStartColor = color;
        invalidate();
    }

    public void setProgressEndColor(int color) {
        mEndColor = color;
        invalidate();
    }

    public void setStyle(int style) {
        mStyle = style;
        invalidate();
    }

    /**
     * Null draws no text.
     */
    public void setProgressFormatter(ProgressFormatter formatter) {
        mFormatter = formatter;
        invalidate();
    }

    public interface ProgressFormatter {
        /**
         * progress arrives already clamped, and max is always MAX.
         */
        CharSequence format(int progress, int max);
    }
}

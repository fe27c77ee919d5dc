/*
 * Progress bar that paints a centered text label, such as 30/100, over the standard drawing. Each
 * of the three setters converts current and max to a whole percentage, stores the label and passes
 * the percentage to the base bar, whose default maximum of 100 fits that scale. onDraw then paints
 * whichever label was stored last.
 */
package com.ralneria.gjcr1.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带进度显示的进度条 例如 30/100
 * 也可以显示完全进度文字，例如 70/100
 * 或者显示剩余进度文字，例如 30/100
 * 如果显示完成的进度时，请调用setCompletedProgress方法
 * 如果显示未完成的进度时，请调用setRemainingProgress方法
 */
public class TextProgressBar extends ProgressBar {
    public TextProgressBar(Context context) {
        super(context);
        // Every constructor creates the paint, because onDraw uses it without a null check.
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    private Paint paint;
    /**
     * Starts empty, so nothing is painted until a setter runs.
     */
    private String text = "";

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }


    //设置当前进行会显示的值
    //设置最大值
    //显示的数据文字为：current/max,例如： 10/20
    //主要用于完成时的情况。
    public void setCompletedProgress(int current, int max) {
        // With current 3 and max 8, 100 × 0.375 = 37.5, cast to 37, label 3/8. With max 0 the
        // division gives Infinity or NaN, which cast to Integer.MAX_VALUE or 0.
        double p = 100 * ((double) current / max);
        text = current + "/" + max;
        super.setProgress((int) p);
    }

    //显示剩余进度的数据文字为：max-current/max,例如： 10/20
    //主要用于未完成时的情况。
    public void setRemainingProgress(int current, int max) {
        // With current 3 and max 8, 100 − 37.5 = 62.5, cast to 62, label 5/8, so the bar fills
        // with the remaining share.
        double p = 100 - 100 * ((double) current / max);
        text = (max - current) + "/" + max;
        super.setProgress((int) p);
    }

    public void updateProgress(int current, int max) {
        if (current <= 0) {
            text = "0" + "/" + max;
            // Going through 1 makes the value change even when the bar already sits at 0. The base
            // bar then redraws and the new label shows.
            super.setProgress(1);
            super.setProgress(0);
            return;
        }

        double p = 100 * ((double) current / max);
        text = current + "/" + max;

        // When the percentage equals the current progress, one less is set so the value still
        // changes and a redraw picks up the new label. For example, at 50 with 5/10 the bar moves
        // to 49.
        if (this.getProgress() == (int) p)
            super.setProgress((int) p - 1);
        else
            super.setProgress((int) p);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();

        // The text size is a fixed 20 pixels, set before measuring so the bounds match what is
        // drawn.
        paint.setTextSize(20);
        paint.getTextBounds(text, 0, text.length(), rect);
        // Subtracting the bounds' centre puts the label's middle at the view's centre. drawText's
        // y is the baseline, and centerY is negative for text above it, which pushes the baseline
        // down.
        int x = getWidth() / 2 - rect.centerX();
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }
}

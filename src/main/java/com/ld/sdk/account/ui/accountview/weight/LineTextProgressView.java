/*
 * A View that fills a rounded bar from the left in proportion to a value from 0 to 100 and centres
 * the percentage text on it. setCurrentNum stores the value, and invalidate makes onDraw repaint
 * with it.
 */
package com.ld.sdk.account.ui.accountview.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A download progress bar with its percentage written on it. */
public class LineTextProgressView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int percent;

    public LineTextProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.parseColor("#FF2F80ED"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The percentage done, 0 to 100. */
    public void setCurrentNum(int percent) {
        // Out-of-range input is clamped: 130 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        // The bar width scales with the view: a 400 px wide view at 25 gives a 100 px bar, with
        // corner radius half the height so the ends are round.
        bar.set(0, 0, getWidth() * percent / 100f, h);
        canvas.drawRoundRect(bar, h / 2, h / 2, barPaint);
        textPaint.setTextSize(h * 0.8f);
        // Above 50 the bar has reached the centred text, so the text turns white on the bar;
        // otherwise it is dark grey on the empty track.
        textPaint.setColor(percent > 50 ? Color.WHITE : Color.DKGRAY);
        // Subtracting half of descent plus ascent moves the baseline so that the glyphs sit
        // vertically centred in the bar.
        canvas.drawText(percent + "%", getWidth() / 2f, h / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

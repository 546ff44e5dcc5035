/*
 * A LinearLayout whose children are drawn scaled by one factor about the view's centre, and
 * redrawn whenever setScaleBoth changes that factor.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout drawn scaled around its centre, for the claim pages of ClaimMonitorFragment.
 */
public class CustomLinearLayout extends LinearLayout {

    private float scale = 1f;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.save();
        // With scale 0.8 on a 500 px wide view, the children shrink toward x 250; restore undoes
        // the scale so it stays inside this call.
        canvas.scale(scale, scale, w / 2f, h / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}

/*
 * setPower stores the level and invalidates the view. onDraw then rebuilds the whole picture from
 * the current size with one shared Paint: a gray outline, a solid gray terminal on the right and a
 * green bar inside.
 */
package com.galrizo.pile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a battery outline filled to the charge level set by setPower (0 to 100).
 */
public class BatteryView extends View {

    private int power;
    private Paint paint = new Paint();

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPower(int power) {
        this.power = power;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The terminal takes a twelfth of the width in integer steps; for example, 120 px wide
        // gives a 10 px terminal, and the outline ends at 110 minus half the stroke.
        int head = w / 12;
        float stroke = 4;

        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole stroke inside the view, because strokes are
        // centred on the rectangle's edge.
        canvas.drawRect(stroke / 2, stroke / 2, w - head - stroke / 2, h - stroke / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w - head, h / 3, w, h * 2 / 3, paint);

        paint.setColor(Color.GREEN);
        float left = stroke * 2;
        float right = w - head - stroke * 2;
        // The bar width scales linearly with power; for example, with w 120, left is 8 and right
        // is 102, so power 50 draws from 8 to 8 + 94 × 50 / 100 = 55.
        canvas.drawRect(left, left, left + (right - left) * power / 100, h - left, paint);
    }
}

/*
 * Draws a rounded outline behind the text. The corner radius is half the text size and the stroke
 * is about one dp wide, in the text colour. Both are read once in the constructor, so later
 * changes to size or colour do not redraw the outline.
 */
package com.cylavel.gamebox.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a rounded outline in its text colour.
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(getTextSize() / 2);
        outline.setStroke(Math.round(getResources().getDisplayMetrics().density), getCurrentTextColor());
        setBackground(outline);
    }
}

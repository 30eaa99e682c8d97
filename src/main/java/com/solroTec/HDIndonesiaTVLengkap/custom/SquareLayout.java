/*
 * A CardView whose height is measured from the width spec, so it lays out square.
 */
package com.solroTec.HDIndonesiaTVLengkap.custom;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SquareLayout extends CardView {
    public SquareLayout(Context context) {
        super(context);
    }
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice ignores the offered height: an exact 120-pixel width yields
        // a 120 by 120 card.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // make height = width
    }
}

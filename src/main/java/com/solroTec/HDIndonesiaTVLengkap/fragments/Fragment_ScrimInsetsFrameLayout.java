/*
 * Paints a drawable over the system-window inset strips around a FrameLayout's content.
 * fitSystemWindows keeps a copy of the insets, turns drawing on only when a drawable was
 * configured, schedules a redraw and tells an optional listener. draw then fills the top, bottom,
 * left and right strips. The drawable comes from the insetForeground styled attribute and is
 * registered as its callback target only while the view is attached.
 */
package com.solroTec.HDIndonesiaTVLengkap.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solroTec.HDIndonesiaTVLengkap.R;

public  class  Fragment_ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetDrawable;
    private Rect insets;
    private Rect bounds = new Rect();
    private OnInsetsChangedListener insetsListener;

    public interface OnInsetsChangedListener{
        void onInsetsChanged(Rect insets);
    }

    public Fragment_ScrimInsetsFrameLayout(Context context){
        super(context);
        initAttributes(context,null,0);
    }
    public Fragment_ScrimInsetsFrameLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        initAttributes(context,attrs,0);
    }
    public Fragment_ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initAttributes(context,attrs,defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView,defStyle,0);
        if(typedArray!=null){
            insetDrawable=typedArray.getDrawable(R.styleable.ScrimInsetsView_insetForeground);
            typedArray.recycle();
            // Drawing stays off until fitSystemWindows supplies insets and switches it back on.
            setWillNotDraw(true); //..yang ini method View
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if(insets!=null && insetDrawable!=null){
            int layer = canvas.save();
            // Shifting by the scroll offset keeps the strips fixed on screen when the content
            // scrolls.
            canvas.translate(getScrollX(),getScrollY());

            bounds.set(0,0,width,insets.top);
            insetDrawable.setBounds(bounds);
            insetDrawable.draw(canvas);

            bounds.set( 0, height - insets.bottom,width,height);
            insetDrawable.setBounds(bounds);
            insetDrawable.draw(canvas);

            // Side strips run only between the top and bottom strips, so corners are painted once;
            // with height 1920, top 63 and bottom 126, the left strip spans y 63 to 1794.
            bounds.set(0,insets.top,insets.left,height-insets.bottom);
            insetDrawable.setBounds(bounds);
            insetDrawable.draw(canvas);

            bounds.set(width-insets.right, insets.top,width,height-insets.bottom);
            insetDrawable.setBounds(bounds);
            insetDrawable.draw(canvas);

            canvas.restoreToCount(layer);
        }

    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // A private copy, so later changes to the passed Rect do not move what draw paints.
        this.insets = new Rect(insets);
        setWillNotDraw(insetDrawable==null);
        ViewCompat.postInvalidateOnAnimation(this);
        if(insetsListener!=null){
            insetsListener.onInsetsChanged(insets);
        }
        // Super is not called, so no padding is applied to the children, and returning true marks
        // the insets consumed.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(insetDrawable!=null){insetDrawable.setCallback(this);}
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(insetDrawable!=null){insetDrawable.setCallback(null);}
    }

    public void setOnInsetsCallback(OnInsetsChangedListener listener){
        insetsListener = listener;
    }



}

/*
 * Lays out every child in the same centered box whose height/width matches
 * Configure.RATIO_PROPORTION, fitted inside this view's own size. It also prepares centered frame
 * parameters of that shape, sized from the screen, which callers reach through a public field.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

public class AdaptationView extends ViewGroup {
    public Context context = null;
    public FrameLayout.LayoutParams layoutParams = null;

    public AdaptationView(Context context) {
        super(context);
        this.context = context;

        layoutParams = Util.getAdaptationFrameLayoutParams(context, Configure.RATIO_PROPORTION);
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Keeps the ratio below from dividing by zero while the view has no width yet.
        if (width == 0) width = 1080;
        float ratio = (float) height / width;
        // Children are laid out in this view's own coordinates, so the origin is (0, 0).
        int x = 0;
        int y = 0;

        // A view wider than the ratio keeps full height, with the width trimmed and centered;
        // 1080×1920 with 2.0 gives width 960 and x 60. Otherwise the view keeps full width, with
        // the height trimmed and centered.
        if (ratio < Configure.RATIO_PROPORTION) {
            width = (int) (height / Configure.RATIO_PROPORTION);
            x = (r - l - width) / 2;
        } else {
            height = (int) (width * Configure.RATIO_PROPORTION);
            y = (b - t - height) / 2;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + width, y + height);
        }
    }
}

/*
 * Semi-transparent black cover that darkens everything outside the centered box of ratio
 * Configure.RATIO_PROPORTION and leaves that box unpainted.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.welrebex.Src.Configure;

public class ShadeView extends View {
    private Context context = null;

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setAlpha( 0.6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        float realP = (float) height / width;
        if (realP < Configure.RATIO_PROPORTION) {
            int w = (int) (height / Configure.RATIO_PROPORTION);
            int x = (width - w) / 2;
            // DIFFERENCE clips the box away, so drawColor only reaches the bars beside it.
            canvas.clipRect(x, 0, w + x, height, Region.Op.DIFFERENCE);
        } else {
            // The clear area is 4 px shorter at each end, so the bars overlap the box slightly.
            // For example, 1080×1920 with 1.5 gives h 1620 and y 150, which leaves rows 154 to
            // 1766 clear.
            int offsetH = 4;
            int h = (int) (width * Configure.RATIO_PROPORTION);
            int y = (height - h) / 2;
            canvas.clipRect(0, y + offsetH, width, h + y - offsetH, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(Color.BLACK);
    }
}

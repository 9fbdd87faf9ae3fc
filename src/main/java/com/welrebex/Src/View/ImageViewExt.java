/*
 * An ImageView that draws its image shifted by a pixel offset set through setOffset.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewExt extends ImageView {
    private int offsetX = 0;
    private int offsetY = 0;

    public ImageViewExt(Context context) {
        super(context);
    }

    public ImageViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shifts the drawn image by x, y pixels.
     */
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        // invalidate schedules a redraw so the new offset shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The translate comes before super.onDraw, so everything ImageView draws moves;
        // setOffset(10, -5) shifts it 10 px right and 5 px up.
        canvas.translate(offsetX, offsetY);
        super.onDraw(canvas);
    }
}

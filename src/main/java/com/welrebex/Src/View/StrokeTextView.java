/*
 * TextView that draws an outlined copy of its text beneath the normal fill. A separate
 * stroke-style paint holds the outline width, colour, bold flag and font, and the setters keep
 * both paints in step. Each draw copies size, flags and alpha from the text paint so the outline
 * tracks the text.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class StrokeTextView extends TextView {
    private Context context = null;
    private TextPaint strokePaint = null;
    private String fontPath = "";
    private Integer stroke = 0;
    private String strokeColor = "";
    private Boolean bold = false;

    public StrokeTextView(Context context) {
        super(context);
        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // strokePaint must exist before the setters below run, because they all write to it.
        strokePaint = new TextPaint();
        strokePaint.setStyle(Paint.Style.STROKE);
        setStroke(0);
        setStrokeColor("#000000");
        setBold(false);
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
        getPaint().setFakeBoldText(bold);
        strokePaint.setFakeBoldText(bold);
    }

    public void setStroke(Integer val) {
        stroke = val;
        strokePaint.setStrokeWidth(stroke);
    }

    public void setStrokeColor(String val) {
        strokeColor = val;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        strokePaint.setColor(Color.parseColor(strokeColor));
    }

    public void setFont(String val) {
        fontPath = val;
        // The path is looked up in the app's assets.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),fontPath); // 设置字体
        setTypeface(tf);
        strokePaint.setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setFlags(paint.getFlags());
        strokePaint.setAlpha(paint.getAlpha());
        String text = getText().toString();

        // The outline is centered across the full view width from the top-left corner.
        // super.onDraw then paints the fill over it, so only the part of the stroke outside the
        // glyphs stays visible.
        StaticLayout layout = new StaticLayout(text, strokePaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        canvas.translate(0, 0);
        layout.draw(canvas);
        super.onDraw(canvas);
    }
}

/*
 * Full-screen prompt with a message and two buttons, inflated from view_tips into the inherited
 * layout parameters. Both buttons send their touches to buttonTouch. buttonTouch darkens the
 * pressed button, tells the callback which button was released and then removes the prompt from
 * its parent.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welrebex.R;
import com.welrebex.Src.Interface.CallBack;

public class TipsView extends FullScreenView {
    private String tips = null;
    private CallBack<Boolean> callBack = null;
    private View view = null;
    private TextView label = null;

    private Button btn1 = null;
    private Button btn2 = null;

    public TipsView(Context context, String tips, CallBack<Boolean> callback) {
        super(context);
        this.tips = tips;
        this.callBack = callback;

        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.view_tips, null);

        addView(view, layoutParams);

        label = view.findViewById(R.id.label);
        label.setText(tips);

        btn1 = view.findViewById(R.id.btn1);
        // Returning true consumes every touch, so the button's own click handling never runs and
        // press feedback comes only from buttonTouch.
        btn1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                buttonTouch((Button) view, motionEvent);
                return true;
            }
        });

        btn2 = view.findViewById(R.id.btn2);
        btn2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                buttonTouch((Button) view, motionEvent);
                return true;
            }
        });
    }

    private void setTextStyle(TextView text, String fontPath, String color, Integer size, Boolean bold) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        text.setTypeface(tf);
        text.setTextSize(size);
        text.setTextColor(Color.parseColor(color));
        TextPaint tp = text.getPaint();
        tp.setFakeBoldText(bold);
    }

    private void buttonTouch(Button btn, MotionEvent motionEvent) {
        Drawable drawable = btn.getBackground();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MULTIPLY with gray darkens the background while the finger is down; releasing
                // clears it.
                drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;

            case MotionEvent.ACTION_UP:
                drawable.clearColorFilter();
                // Reports false for btn1 and true for btn2, before the view is removed. A null
                // callback just skips the report.
                if (callBack != null) callBack.accept(btn != btn1);
                close();
                break;
        }
    }

    private void close() {
        // The parent must be a FrameLayout or the cast throws; with no parent, the call does
        // nothing.
        FrameLayout p = (FrameLayout) this.getParent();
        if (p != null) {
            p.removeView(this);
        }
    }
}

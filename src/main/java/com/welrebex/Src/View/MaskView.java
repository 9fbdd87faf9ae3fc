/*
 * Full-size overlay built from the view_mask layout: a centered frame of four edge images plus a
 * shade view. Construction inflates the layout, sizes the inner frame to the screen's
 * aspect-fitted box, selects image set 1 and hides the shade. After that, reImage switches between
 * the two image sets and mask shows or hides the shade.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrebex.R;
import com.welrebex.Src.Configure;
import com.welrebex.Src.Util.Util;

public class MaskView extends ViewGroup {
    private Context context = null;
    private RelativeLayout.LayoutParams layoutParams = null;
    private View view = null;
    private int type = 0;

    public MaskView(Context context) {
        super(context);
        this.context = context;

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child gets the same rectangle this view received, so the inflated layout fills
            // it.
            child.layout(l, t, r, b);
        }
    }

    private void init() {
        setEnabled(false);

        view = LayoutInflater.from(context).inflate(R.layout.view_mask, null);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout layout = view.findViewById(R.id.mask_layout);
        // Same aspect-fitted box as the other views, but 8 px shorter, centered both ways.
        layoutParams = Util.getAdaptationRelativeLayoutParams(context, Configure.RATIO_PROPORTION, 0, -8);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParams);

        // type starts at 0, so the check in reImage never skips this first call.
        reImage(1);
        mask(0);
    }

    public void reImage(int t) {
        // Skipping an unchanged type avoids reloading all four drawables.
        if (type == t) return;
        type = t;

        initImage(R.id.mask_top, type);
        initImage(R.id.mask_bottom, type);
        initImage(R.id.mask_left, type);
        initImage(R.id.mask_right, type);
    }

    private void initImage(int id, int type) {
        ImageView img = view.findViewById(id);

        switch (id) {
            case R.id.mask_top:
                // Type 1 selects the mask_ images; any other value selects the main_mask_ set.
                img.setImageResource(type == 1 ? R.drawable.mask_top : R.drawable.main_mask_top);
                break;
            case R.id.mask_left:
                img.setImageResource(type == 1 ? R.drawable.mask_left : R.drawable.main_mask_left);
                break;
            case R.id.mask_right:
                img.setImageResource(type == 1 ? R.drawable.mask_right : R.drawable.main_mask_right);
                break;
            case R.id.mask_bottom:
                img.setImageResource(type == 1 ? R.drawable.mask_bottom : R.drawable.main_mask_bottom);
                break;
        }
    }

    public void mask(int b) {
        View v = view.findViewById(R.id.mask_shade);
        if (b != 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the shade's place in the layout; any nonzero
            // argument shows it.
            v.setVisibility(View.INVISIBLE);
        }
    }
}

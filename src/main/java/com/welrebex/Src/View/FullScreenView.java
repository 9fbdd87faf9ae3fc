package com.welrebex.Src.View;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base frame layout. context and layoutParams are public fields, set once in the constructor.
 */
public class FullScreenView extends FrameLayout {
    public Context context = null;
    public FrameLayout.LayoutParams layoutParams = null;

    public FullScreenView(Context context) {
        super(context);
        this.context = context;

        // Fills the parent; subclasses add their content with the same params.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

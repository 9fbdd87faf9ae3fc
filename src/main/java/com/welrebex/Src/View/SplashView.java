/*
 * Launch screen placed over the app. It inflates activity_launch into the context and layout
 * parameters inherited from FullScreenView, then exposes a loading bar, a caption and a way to
 * remove itself.
 */
package com.welrebex.Src.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welrebex.R;
import com.welrebex.Src.Util.Util;

public class SplashView extends FullScreenView {
    private View flashScreenView = null;
    private ImageView loadingBagBg = null;
    private ProgressBar loadingBar = null;
    private StrokeTextView label = null;

    public SplashView(Context context) {
        super(context);
        init();
    }

    private void init() {
        flashScreenView = LayoutInflater.from(context).inflate(R.layout.activity_launch, null);
        addView(flashScreenView, layoutParams);
        ImageViewExt bg = flashScreenView.findViewById(R.id.bg);
        // Shifts the background image down by the status bar height.
        bg.setOffset(0, Util.getStatusBarHeight(context));
        loadingBagBg = flashScreenView.findViewById(R.id.progress_bar_bg);
        loadingBar = flashScreenView.findViewById(R.id.progress_bar_h);
        label = flashScreenView.findViewById(R.id.loadingText);
        label.setBold(true);
        label.setStroke(4);
    }

    public void setProgress(int value) {
        // Zero hides both the bar and its backdrop; any other value shows them and passes the
        // value to the bar.
        if (value == 0) {
            loadingBagBg.setVisibility(View.INVISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
        } else {
            loadingBagBg.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(value);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void close() {
        // The parent must be a FrameLayout or the cast throws; with no parent, nothing happens.
        FrameLayout p = (FrameLayout) this.getParent();
        if (p != null) {
            p.removeView(this);
        }
    }

}

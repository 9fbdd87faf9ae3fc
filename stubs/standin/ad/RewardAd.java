package standin.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Pangolin (穿山甲) reward-video ad network, which cannot be had here: it is not
 * the real API. show() puts up a closable placeholder ad for the code id, and reports an error
 * for an empty code id.
 */
public class RewardAd {

    public interface Listener {
        void onError(String message);

        void onAdClose();
    }

    /**
     * Plays no video and reports no reward, unlike Pangolin; any dismissal, Back included, calls
     * onAdClose.
     */
    public static void show(Activity activity, String codeId, Listener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onError("广告位ID为空");
            return;
        }
        Dialog dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView ad = new TextView(activity);
        ad.setText("激励广告（占位） " + codeId);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setPadding(48, 96, 48, 96);
        Button close = new Button(activity);
        close.setText("关闭广告");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(ad);
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> listener.onAdClose());
        dialog.show();
    }
}

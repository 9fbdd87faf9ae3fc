/*
 * Static helpers for screen size and density, byte formatting, dialogs, version and network
 * checks, full-screen flags, the clipboard and status bar height. The layout-parameter helpers and
 * the status bar ratio build on getScreenWidth, getScreenHeight and getStatusBarHeight, which read
 * the context's display metrics and resources. The other helpers stand alone.
 */
package com.welrebex.Src.Util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.welrebex.Src.Data.DialogButtonData;

public class Util {

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 将dp转换为与之相等的px
     */
    public static int dip2px(Context c, float dipValue) {
        float scale = c.getResources().getDisplayMetrics().densityDpi;
        // The scale is densityDpi over 160, and adding 0.5 before the cast rounds to nearest for
        // positive values. For example, 10 dp at 480 dpi gives 10 × 3 + 0.5 = 30.5, so 30 px.
        return (int) (dipValue * (scale / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

    /**
     * 将px转换为与之相等的dp
     */
    public static int px2dip(Context c, float pxValue) {
        float scale = c.getResources().getDisplayMetrics().densityDpi;
        // Inverse of dip2px with the same rounding: 30 px at 480 dpi gives 10 + 0.5 = 10.5, so 10
        // dp.
        return (int) (pxValue / (scale / DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

    /**
     * byte(字节)根据长度转成KB(千字节)、MB(兆字节)和GB
     */
    public static String byteConversion(float f) {
        int b = 1024; //多少字节
        int b2 = b * b;
        int b3 = b2 * b;

        // Picks the largest unit the value reaches. Anything below 1 MB, even below 1 KB, is shown
        // in KB, so 512 gives "0.50KB" and 1536 gives "1.50KB". The decimal mark follows the
        // default locale.
        if (f >= b3) {
            return String.format("%.2f", f / b3) + "GB";
        } else if (f >= b2) {
            return String.format("%.2f", f / b2) + "MB";
        } else {
            return String.format("%.2f", f / b) + "KB";
        }
    }

    /**
     * Dialog
     */
    public static void dialog(final Activity activity, final String title, final String message, final Boolean cancelable, final DialogButtonData positiveData, final DialogButtonData negativeData, final DialogButtonData neutralData) {
        // Building and showing run on the UI thread, so this may be called from any thread. A null
        // button data leaves that button out. cancelable must not be null, since it is unboxed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                if (positiveData != null)
                    dialog.setPositiveButton(positiveData.text, positiveData.listener);
                if (negativeData != null)
                    dialog.setNegativeButton(negativeData.text, negativeData.listener);
                if (neutralData != null)
                    dialog.setNeutralButton(neutralData.text, neutralData.listener);
                dialog.show();
            }
        });
    }

    /**
     * 获取版本号
     */
    public static int packageCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays 0 when the package lookup fails.
        return code;
    }

    /**
     * 判断是否WIFI
     */
    public static boolean isWIFI(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network at all.
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 屏幕按宽高比适配例
     */
    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, Float proportion) {
        return getAdaptationRelativeLayoutParams(context, proportion, 0, 0);
    }

    public static RelativeLayout.LayoutParams getAdaptationRelativeLayoutParams(Context context, Float proportion, int w, int h) {
        int ww = getScreenWidth(context);
        int wh = getScreenHeight(context);
        float realP = (float) wh / ww;

        // Fits the largest box whose height/width equals proportion inside the screen, then adds w
        // and h. On 1080×1920 with proportion 2.0, the screen ratio 1.78 is smaller, so the box is
        // 960×1920; with 1.5 the box is 1080×1620.
        if (realP < proportion) {
            return new RelativeLayout.LayoutParams((int)(wh / proportion) + w, wh + h);
        } else {
            return new RelativeLayout.LayoutParams(ww + w, (int)(ww * proportion) + h);
        }
    }

    public static FrameLayout.LayoutParams getAdaptationFrameLayoutParams(Context context, Float proportion) {
        return getAdaptationFrameLayoutParams(context, proportion, 0, 0);
    }

    /**
     * Same fitting as getAdaptationRelativeLayoutParams; only the returned parameter type differs,
     * so the three versions must change together.
     */
    public static FrameLayout.LayoutParams getAdaptationFrameLayoutParams(Context context, Float proportion, int w, int h) {
        int ww = getScreenWidth(context);
        int wh = getScreenHeight(context);
        float realP = (float) wh / ww;

        if (realP < proportion) {
            return new FrameLayout.LayoutParams((int)(wh / proportion) + w, wh + h);
        } else {
            return new FrameLayout.LayoutParams(ww + w, (int)(ww * proportion) + h);
        }
    }

    public static LinearLayout.LayoutParams getAdaptationLinearLayoutParams(Context context, Float proportion) {
        return getAdaptationLinearLayoutParams(context, proportion, 0, 0);
    }

    /**
     * Same fitting again, for LinearLayout parameters.
     */
    public static LinearLayout.LayoutParams getAdaptationLinearLayoutParams(Context context, Float proportion, int w, int h) {
        int ww = getScreenWidth(context);
        int wh = getScreenHeight(context);
        float realP = (float) wh / ww;

        if (realP < proportion) {
            return new LinearLayout.LayoutParams((int)(wh / proportion) + w, wh + h);
        } else {
            return new LinearLayout.LayoutParams(ww + w, (int)(ww * proportion) + h);
        }
    }

    /**
     * 隐藏底部
     */
    public static void hideBottomUIMenu(Activity activity) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // API 12 to 18 only hide the navigation bar; API 11 and below change nothing.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION_CODES.P > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 to 27 use sticky immersive mode, hiding both bars and laying content out
            // beneath them.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // From API 28 the window may also draw into the display cutout along the short edges.
            // The attributes only take effect once they are set back on the window.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * 复制文本到剪切板
     */
    public static void stringCopy(Activity activity, String value) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held with this plain text.
        clipboard.setText(value);
    }

    /**
     * 获取当前状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension by name. When it is absent the id is 0 and the
        // height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 状态栏高度占屏幕高度比例
     */
    public static float getStatusBarHeightRatio(Context context) {
        int result = getStatusBarHeight(context);
        float statusBarHeightRatio = 1f;
        // With no status bar height found the ratio is 1, not 0. For example, 72 px on a 1920 px
        // screen gives 0.0375.
        if (result != 0) {
            statusBarHeightRatio = result / (float)getScreenHeight(context);
        }
        return statusBarHeightRatio;
    }
}

/*
 * Application class that takes all of its behaviour from WxFxApplication and adds nothing.
 */
package com.lanneza.fx.m4399;

import com.torritor.fx.sdk.wx.WxFxApplication;

public class FxFTNNApplication extends WxFxApplication {
}

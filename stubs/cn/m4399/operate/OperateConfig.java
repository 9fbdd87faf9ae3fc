package cn.m4399.operate;

import android.content.Context;

/**
 * Stand-in for the 4399 platform SDK (not the vendor's code): the SDK configuration. The stand-in
 * uses the game key (put into each login state) and the orientation (the isLandscape flag of
 * its callbacks); it has no floating logo, notch handling or debug mode, so those settings are
 * accepted and not kept.
 */
public class OperateConfig {

    public enum PopLogoStyle {
        POPLOGOSTYLE_FOUR
    }

    public enum PopWinPosition {
        POS_RIGHT
    }

    final String gameKey;
    /**
     * 1 portrait, 2 landscape
     */
    final int orientation;

    private OperateConfig(Builder builder) {
        gameKey = builder.gameKey;
        orientation = builder.orientation;
    }

    public static class Builder {
        private String gameKey;
        private int orientation;

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder compatNotch(boolean compatNotch) {
            return this;
        }

        public OperateConfig build() {
            return new OperateConfig(this);
        }
    }
}

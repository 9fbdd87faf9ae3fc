/*
 * Holds the game's portrait design ratio, height over width, about 1.779.
 */
package com.welrebex.Src;

public class Configure {
    //游戏设计宽高比（高/宽），竖屏 750x1334
    public static final float RATIO_PROPORTION = 1334f / 750f;
}

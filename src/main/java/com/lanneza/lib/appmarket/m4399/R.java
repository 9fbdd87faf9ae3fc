package com.lanneza.lib.appmarket.m4399;

public final class R {

    private R() {

    }

    public static final class xml {

        private xml() {

        }

        public static final int sdkfilepaths = 2131689478;
    }
}

package com.brivetor.process;

public final class R {
    private R(){}
    public static final class style{
        public final static int dialog_custom;

        static {
            dialog_custom = 2131689895;
        }

        private style(){}
    }
}

package com.sytenia.stock;

/**
 * The attribute lists of the older generation's custom views, read by index (res/values/attrs_web.xml).
 */
public final class StyleableAttrs {

    public static final class ImageBtnStyleable {
        public static final int[] ImageBtn = R.styleable.ImageBtn;
        public static final int[] com_sytenia_ctrl_PriceDiffArea = R.styleable.com_sytenia_ctrl_PriceDiffArea;
        public static final int[] com_sytenia_ctrl_PagerControl = R.styleable.com_sytenia_ctrl_PagerControl;
        public static final int[] IpoToolItem = R.styleable.IpoToolItem;
    }
}

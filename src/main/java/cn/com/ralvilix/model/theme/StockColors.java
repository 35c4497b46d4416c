package cn.com.ralvilix.model.theme;

import cn.com.ralvilix.model.notice.NoticeConfig;

/**
 * The rise and fall colours (ARGB) that trade amounts take under the red/green colour scheme: the
 * quote lists' own pair (NoticeConfig).
 */
public final class StockColors {
    public static final int RED = NoticeConfig.COLOR_RED;
    public static final int GREEN = NoticeConfig.COLOR_GREEN;

    private StockColors() {
    }
}

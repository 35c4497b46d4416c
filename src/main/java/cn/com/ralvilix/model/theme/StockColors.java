package cn.com.ralvilix.model.theme;

/**
 * The rise and fall colours (ARGB) that trade amounts take under the red/green colour scheme.
 */
public final class StockColors {
    public static final int RED = 0xFFE53935;
    public static final int GREEN = 0xFF2E9B4F;

    private StockColors() {
    }
}

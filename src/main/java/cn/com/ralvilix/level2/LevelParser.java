/*
 * Turns an SDK level string into a Level2Type. Only the exact, case-sensitive "level2" yields
 * LEVEL2; null, "LEVEL2" or any other text yields LEVEL1.
 */
package cn.com.ralvilix.level2;

final class LevelParser {

    static Level2Type parseLevel(String levelStr) {
        if (levelStr == null) {
            return Level2Type.LEVEL1;
        } else if (levelStr.equals("level2")) {
            return Level2Type.LEVEL2;
        } else {
            return Level2Type.LEVEL1;
        }
    }
}

/*
 * Level-2 access tiers; toString gives lowercase "level1" and "level2", the latter being the exact
 * text LevelParser accepts.
 */
package cn.com.ralvilix.level2;

/**
 * Level2等级
 */
public enum Level2Type {
    LEVEL1, LEVEL2;

    public final String toString() {
        switch (this) {
            case LEVEL1:
                return "level1";
            case LEVEL2:
                return "level2";
            default:
                return null;

        }
    }
}

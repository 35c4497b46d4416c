/*
 * Picks which warning list WarnStatusQuery loads: working, finished or disabled.
 */
package cn.com.ralvilix.quantitative.warning2;

public enum WarnStatus {
    Working,
    Finish,
    Disable
}

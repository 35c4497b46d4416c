/*
 * Single callback reporting that the switch for a warning type was turned on or off.
 */
package cn.com.ralvilix.quantitative.warning;

public interface WarnSwitchListener {

    void onToggle(int type, boolean isOpen);
}

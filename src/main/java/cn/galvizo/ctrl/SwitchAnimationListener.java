package cn.galvizo.ctrl;

/**
 * Set on a SwitchLayout by the page that hosts it; the layout announces no animation step, so
 * the listener has no methods to implement.
 */
public interface SwitchAnimationListener {
}

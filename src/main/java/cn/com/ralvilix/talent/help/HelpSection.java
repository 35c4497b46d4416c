/*
 * Declares two section constants, Help and ABOUT, with no other state.
 */
package cn.com.ralvilix.talent.help;

public enum HelpSection {
    Help,
    ABOUT
}

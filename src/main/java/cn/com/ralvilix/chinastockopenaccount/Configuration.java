/*
 * Holds a version string constant for other code to read.
 */
package cn.com.ralvilix.chinastockopenaccount;

public class Configuration {
    public final static String VERSION = "3.3.3";
}

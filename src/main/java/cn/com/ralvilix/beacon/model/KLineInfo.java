/*
 * Carries the bsinfo text and security name taken from a K-line response's hykx JSON.
 */
package cn.com.ralvilix.beacon.model;

public final class KLineInfo {
	public String bsInfo;
	public String secName;
}

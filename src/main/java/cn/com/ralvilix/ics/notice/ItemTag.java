/*
 * Plain holder that pairs a label string with a type string.
 */
package cn.com.ralvilix.ics.notice;

public final class ItemTag {
	
	public String label;
	public String type;
	
}

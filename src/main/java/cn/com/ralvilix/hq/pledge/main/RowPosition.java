/*
 * Result of mapping an adapter position to a holder index and row type.
 */
package cn.com.ralvilix.hq.pledge.main;

public final class RowPosition {
    int childIndex = -1;
    int groupIndex;
    int rowType;
}

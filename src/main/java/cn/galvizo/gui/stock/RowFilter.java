package cn.galvizo.gui.stock;

import com.talvirex.data.EnoPacket;

/** Picks the rows of a query result that a table shows (CPageQuerybase.bindResultFiltered). */
public interface RowFilter {
	/** Whether the packet's current row is shown. */
	boolean accept(EnoPacket row);
}

package cn.galvizo.gui.fund;

import cn.galvizo.gui.stock.RowFilter;

import com.talvirex.data.EnoPacket;

/** Shows the rows of one fund company (TA, the taname field) on a page with the company chooser. */
class MfcNameFilter implements RowFilter {

	private final String taName;
	MfcNameFilter(CPageWithMFCChooser page, String taName) {
		this.taName = taName;
	}

	@Override
	public boolean accept(EnoPacket row) {
		return taName != null && taName.equals(row.getString("taname"));
	}
}

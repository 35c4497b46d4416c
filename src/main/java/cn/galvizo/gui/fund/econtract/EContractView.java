package cn.galvizo.gui.fund.econtract;

import android.view.View;

/** An electronic contract a page shows to be read and signed: its view, and loadData asks the text. */
public abstract class EContractView {
	public abstract View getView();

	public abstract void loadData();
}

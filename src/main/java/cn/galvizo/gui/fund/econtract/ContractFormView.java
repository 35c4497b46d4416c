package cn.galvizo.gui.fund.econtract;

import android.widget.LinearLayout;

/** A form a page shows whole (a questionnaire, a contract to sign): its layout, and refresh asks its content again. */
public abstract class ContractFormView {
	public abstract LinearLayout createLayout();

	public abstract void refresh();
}

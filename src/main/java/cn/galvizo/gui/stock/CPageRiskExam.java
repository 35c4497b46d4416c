/*
 * Hosts the risk assessment form: initLayout builds a RiskExamView with this page and the session
 * and adds its layout to the content area, and each onDataLoaded asks that view to refresh, so
 * initLayout must run first.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.fund.econtract.ContractFormView;

/**
 * 
 * @Description 风险测评的容器
 *
 */

public class CPageRiskExam extends CBasePage
{
	
	private ContractFormView examView = null;
	

	public CPageRiskExam(Context context)
	{
		super(context);
	}
	
	public CPageRiskExam(Context context, AttributeSet attr) {
		super(context, attr);
	}

	
	@Override
	public final void initLayout()
	{
		super.initFullLayout();
		

		//风险测试的view
		examView = new RiskExamView(this,getContext(), session);
		LinearLayout layout = examView.createLayout();
		contentLayout.addView(layout);
	}
	
	@Override
	public final void onDataLoaded() {
		examView.refresh();
	}
}

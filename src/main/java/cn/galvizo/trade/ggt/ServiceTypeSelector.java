// The business type spinner of the corporate action declaration.
package cn.galvizo.trade.ggt;

import android.widget.Spinner;

import cn.galvizo.gui.widget.OptionSpinner;

/**
 * 公司行为申报的业务类型下拉框（“名称|代码”选项）。
 */
class ServiceTypeSelector extends OptionSpinner {
	ServiceTypeSelector(CPageCompanyAction page, Spinner spinner, String options) {
		super(page.getContext(), spinner, options);
	}
}

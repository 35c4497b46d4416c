/*
 * Shows the risk assessment notice and leads to the assessment itself. initLayout inflates the tip
 * layout, fills its text view with a fixed notice built in a StringBuffer, and listens on the
 * accept button; onClick then asks the hosting AbstractTradeActivity's content manager to open
 * PAGE_RISK_EXAM with no extra data.
 */
package cn.galvizo.gui.stock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.base.PageConstants;
import cn.galvizo.yh.main.AbstractTradeActivity;

import com.sytenia.stock.R;

public class CPageRiskExamTip extends CBasePage implements View.OnClickListener{

	public CPageRiskExamTip(Context context) {
		super(context);
	}
	public CPageRiskExamTip(Context context, AttributeSet attr) {
		super(context, attr);
	}

	private LinearLayout tipLayout;
	private TextView tipText;
	private Button acceptButton;
	
	
	@Override
	public final void initLayout() {
		super.initLayout();
		
		// Inflated without a parent, so layout params are set explicitly before adding it to
		// contentLayout.
		tipLayout = (LinearLayout) inflate(getContext(), R.layout.ctrade_riskexam_tip, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		tipLayout.setLayoutParams(params);
		contentLayout.addView(tipLayout);
		
		//提示文本
		tipText = (TextView) tipLayout.findViewById(R.id.tipValue);
		tipText.setGravity(Gravity.TOP);
		StringBuffer bf = new StringBuffer();
		bf.append("尊敬的投资者：\n" );
		bf.append("为了便于您了解自身的风险承受能力，选择合适的投资品种，请您填写以下评估问卷，我公司承诺对您的所有个人资料保密。");
		bf.append("下列问题可协助评估您对各种投资品种的风险承受能力，您的测试结果不是由任何单个问题决定的，");
		bf.append("而是通过综合评估得出，请您根据自身情况认真选择。我们将根据您的评估结果，");
		bf.append("协助您选择与自身风险承受能力相匹配的金融产品。为了及时了解您的投资风险承受能力，我们建议您定期评估。\n");
		bf.append("\n");
		bf.append("风险提示：证券投资可能获得比较高的投资收益，但也存在较大的投资风险，请您根据自身的风险承受能力，审慎作出投资决定。\n");
		tipText.setText(bf.toString());
		
		
		//接受按钮
		acceptButton = (Button) tipLayout.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the accept button opens the assessment page; a failure to open it is printed and
		// ignored, leaving this page shown.
		if(v==acceptButton){
			// 进入风险评测
			try {
				((AbstractTradeActivity)getContext()).getContentManager().openPage(PageConstants.PAGE_RISK_EXAM, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Runs the questionnaire in two round trips. refresh asks for the questions, and onResponse stores
 * the packet and has showQuestions group its option rows into one RadioGroup per question. submit
 * then reads the checked buttons back into bar-joined lists. numbers and choices are parallel
 * lists, so index i is the ith question in both. The list view is created in createLayout, which
 * must therefore run before the questions reply arrives. Both requests report to this same
 * listener and are told apart by the type given to send.
 */
package cn.galvizo.gui.stock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.gui.base.CBasePage;
import cn.galvizo.gui.fund.econtract.ContractFormView;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The risk tolerance questionnaire of the risk test page: its questions (500/2160, one row per
 * option), one option each; 提交 sends the answers (500/2166) and shows the rating they give. A
 * question left open is asked for before anything is sent.
 */
class RiskExamView extends ContractFormView implements ResponseListener {
	/**
	 * Request types passed to send and returned in onResponse. Any type other than QUESTIONS is
	 * handled as the answers reply.
	 */
	private static final int QUESTIONS = 1, ANSWERS = 2;
	private final CBasePage page;
	private final Context context;
	private final RequestConfig session;
	private final List<String> numbers = new ArrayList<String>();
	private final List<RadioGroup> choices = new ArrayList<RadioGroup>();
	private LinearLayout list;
	private EnoPacket questions;

	RiskExamView(CBasePage page, Context context, RequestConfig session) {
		this.page = page;
		this.context = context;
		this.session = session;
	}

	@Override
	public LinearLayout createLayout() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setPadding(10, 10, 10, 10);
		scroll.addView(list);
		// Zero height with weight 1 gives the scroll view the remaining space, which keeps the
		// submit button at the bottom.
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button submit = new Button(context);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		layout.addView(submit);
		return layout;
	}

	@Override
	public void refresh() {
		send(QUESTIONS, "TC_MFUNCNO=500&TC_SFUNCNO=2160");
	}

	private void send(int type, String body) {
		EnoRequest request = new EnoRequest((Activity) context, session);
		request.setShowProgress(true);
		request.send(type, body + "&" + TradeConfig.commonParams, this, (byte) 36, false);
	}

	private void showQuestions() {
		list.removeAllViews();
		numbers.clear();
		choices.clear();
		for (questions.moveFirst(); !questions.isAfterLast(); questions.moveNext()) {
			String no = questions.getString("SURVEY_COL");
			// A new SURVEY_COL starts a new question. Every option is added to the most recently
			// created group, so each question's options must come as consecutive rows. Rows 1A,
			// 1B, 2A give two groups, holding 2 options and 1.
			if (!numbers.contains(no)) {
				numbers.add(no);
				TextView text = new TextView(context);
				text.setText(no + ". " + questions.getString("SURVEY_COL_TEXT"));
				list.addView(text);
				RadioGroup group = new RadioGroup(context);
				list.addView(group);
				choices.add(group);
			}
			RadioButton option = new RadioButton(context);
			// Each button needs a unique id so the RadioGroup can report which one is checked and
			// submit can find it.
			option.setId(View.generateViewId());
			// The tag carries the option code that goes into survey_cells.
			option.setTag(questions.getString("SURVEY_CELL"));
			option.setText(questions.getString("SURVEY_CELL") + ". " + questions.getString("SURVEY_CELL_TEXT"));
			choices.get(choices.size() - 1).addView(option);
		}
	}

	private void submit() {
		if (questions == null) return;
		StringBuilder cols = new StringBuilder(), cells = new StringBuilder();
		for (int i = 0; i < choices.size(); i++) {
			// With nothing checked the id is -1 and no view is found, so the unanswered question's
			// number is named and nothing is sent.
			View chosen = choices.get(i).findViewById(choices.get(i).getCheckedRadioButtonId());
			if (chosen == null) {
				page.showAlert("提示", "请回答第" + numbers.get(i) + "题", "确定");
				return;
			}
			// Questions 1 and 2 answered A and C give survey_cols=1|2 and survey_cells=A|C.
			cols.append(i == 0 ? "" : "|").append(numbers.get(i));
			cells.append(i == 0 ? "" : "|").append(chosen.getTag());
		}
		// The survey serial number is read from the first question row.
		questions.moveFirst();
		send(ANSWERS, "TC_MFUNCNO=500&TC_SFUNCNO=2166&survey_sn=" + questions.getString("SURVEY_SN") + "&survey_cols="
				+ cols + "&survey_cells=" + cells);
	}

	@Override
	public void onResponse(int requestType, byte[] data, boolean failed) {
		EnoPacket[] reply = EnoPacket.parse(data);
		if (failed || reply.length == 0) {
			page.showAlert("请求异常", session.getLastError(), "确定");
		} else if (reply[0].isError()) {
			page.showAlert("提示", reply[0].getErrorMessage(), "确定");
		} else if (requestType == QUESTIONS) {
			questions = reply[0];
			showQuestions();
		} else {
			// The rating is shown as the title and content of the reply's first row.
			reply[0].moveFirst();
			page.showAlert(reply[0].getString("title"), reply[0].getString("content"), "确定");
		}
	}
}

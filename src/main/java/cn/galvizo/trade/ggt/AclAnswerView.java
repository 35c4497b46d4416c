// The questions of a Hong Kong Connect permission: each answered by one of its options, the answers sent as the permission's next step.
package cn.galvizo.trade.ggt;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.galvizo.trade.ggt.view.AclInfoView;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限开通的答题页：每行一题（topicno 题号，topiccontent 题目，ans 选项“代码:文字;代码:文字”），每题选一项；
 * 提交时每题都须作答，答案为 ansstr=题号:代码;题号:代码，交给页面提交；取消则放弃开通并重新显示权限列表。
 */
class AclAnswerView extends AclInfoView {
	/**
	 * The permission page that receives the finished answers, shows the missing-answer alert, and
	 * is asked for its permission list again on cancel.
	 */
	private final CPageACLSet page;
	private final LinearLayout root;
	private final LinearLayout questionLayout;
	/**
	 * Kept parallel with choices: index i holds the topicno of the i-th row and its option group,
	 * filled together by loadContent and read by the same index in submit.
	 */
	private final List<String> topics = new ArrayList<String>();
	private final List<RadioGroup> choices = new ArrayList<RadioGroup>();

	AclAnswerView(CPageACLSet page, Context context, RequestConfig session, EnoPacket packet, Dialog dialog) {
		super(context, session, packet, dialog);
		this.page = page;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		questionLayout = new LinearLayout(context);
		questionLayout.setOrientation(LinearLayout.VERTICAL);
		questionLayout.setPadding(10, 10, 10, 10);
		scroll.addView(questionLayout);
		// A height of 0 with weight 1 lets the scrolling questions take all the height left over,
		// so the button row stays below them.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		Button submit = new Button(context);
		submit.setText("提交");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling closes the dialog and asks the permission list again (request type
				// 1), the same as the back key in AclKeyListener.
				AclAnswerView.this.dialog.dismiss();
				AclKeyListener.reloadRights(AclAnswerView.this.page);
			}
		});
		buttons.addView(submit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
	}

	@Override
	public View getContentView() {
		return root;
	}

	@Override
	public void loadContent() {
		// Clearing the views and both lists first means calling loadContent again rebuilds the
		// questions instead of appending duplicates with shifted indexes.
		questionLayout.removeAllViews();
		topics.clear();
		choices.clear();
		for (packet.moveFirst(); !packet.isAfterLast(); packet.moveNext()) {
			String topic = packet.getString("topicno");
			TextView question = new TextView(context);
			// A missing topicno gives no number prefix; topicno "3" gives a question text like "3.
			// " followed by the topiccontent.
			question.setText((topic == null ? "" : topic + ". ") + packet.getString("topiccontent"));
			questionLayout.addView(question);
			RadioGroup group = new RadioGroup(context);
			String options = packet.getString("ans");
			if (options != null) {
				// The ans text "A:Yes;B:No" splits into "A:Yes" and "B:No"; each becomes a radio
				// button showing the text after the first colon, with the code before it as its
				// tag.
				for (String option : options.split(";")) {
					int colon = option.indexOf(':');
					// Drops an option without a colon, with nothing before it (":Yes") or with
					// nothing after it ("A:"); such an option never becomes a button.
					if (colon <= 0 || colon == option.length() - 1) continue;
					RadioButton button = new RadioButton(context);
					button.setText(option.substring(colon + 1));
					button.setTag(option.substring(0, colon));
					group.addView(button);
				}
			}
			// The group is added even when every option was dropped, which keeps topics and
			// choices one entry per row; such a group can never have a checked button.
			questionLayout.addView(group);
			topics.add(topic);
			choices.add(group);
		}
	}

	private void submit() {
		StringBuilder answer = new StringBuilder("ansstr=");
		for (int i = 0; i < choices.size(); i++) {
			RadioGroup group = choices.get(i);
			// With nothing checked the group reports an id of -1, no view is found, and chosen is
			// null.
			View chosen = group.findViewById(group.getCheckedRadioButtonId());
			if (chosen == null) {
				// Stops at the first unanswered group and sends nothing; the number is the
				// position from 1, not the topicno, so an unanswered second group asks for
				// question 2.
				page.showAlert("提示", "请回答第" + (i + 1) + "题！", "确定");
				return;
			}
			if (i > 0) answer.append(';');
			// Two questions with topicno 1 and 2 answered with codes A and C build
			// "ansstr=1:A;2:C", each tag being the option code stored in loadContent.
			answer.append(topics.get(i)).append(':').append(chosen.getTag());
		}
		// Reached only when every group has a checked option; the whole answer string and this
		// view's dialog are handed to the page.
		page.submitAnswer(answer.toString(), dialog);
	}
}

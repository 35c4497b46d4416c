/*
 * Fetches the questionnaire once (QUESTIONS) and keeps its packet in questions, so a recreated
 * view is redrawn from that packet instead of fetching it again. showQuestions builds one
 * RadioGroup per question number, keeping numbers and choices index-aligned. submit reads each
 * group's checked option in that order and sends ANSWERS. OK on the rating alert ends the step.
 */
package cn.galvizo.gui.fund.econtract;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.galvizo.gui.base.BasePage;
import com.sytenia.stock.R;
import com.talvirex.data.EnoPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * The risk tolerance questionnaire (风险承受能力测评): its questions (500/2160, one row per
 * option), one option each; 提交 sends the answers (500/2166), shows the rating they give and the
 * step is done. A question left open is asked for before anything is sent.
 */
public class RiskTestStep extends WizardStep {
    /**
     * The request types given to send, and told apart again in onReply.
     */
    private static final int QUESTIONS = 1, ANSWERS = 2;

    private EnoPacket questions;
    /**
     * numbers.get(i) is the question number whose options sit in choices.get(i); both lists are
     * cleared and refilled together.
     */
    private final List<String> numbers = new ArrayList<>();
    private final List<RadioGroup> choices = new ArrayList<>();
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yh_econtract_step, container, false);
        list = view.findViewById(R.id.stepList);
        TextView submit = view.findViewById(R.id.stepButton);
        submit.setText("提交");
        submit.setOnClickListener(v -> submit());
        if (questions == null) send(QUESTIONS, "TC_MFUNCNO=500&TC_SFUNCNO=2160");
        else showQuestions();
        return view;
    }

    private void showQuestions() {
        numbers.clear();
        choices.clear();
        // Each option goes into the most recently created group, so a question's rows must come
        // together: rows (1,A),(1,B),(2,A) give group 1 {A,B} and group 2 {A}.
        for (questions.moveToFirst(); !questions.isAfterLast(); questions.moveToNext()) {
            String no = questions.getString("SURVEY_COL");
            if (!numbers.contains(no)) {
                numbers.add(no);
                TextView text = new TextView(getContext());
                text.setText(no + ". " + questions.getString("SURVEY_COL_TEXT"));
                list.addView(text);
                RadioGroup group = new RadioGroup(getContext());
                list.addView(group);
                choices.add(group);
            }
            RadioButton option = new RadioButton(getContext());
            // A RadioGroup tracks its checked button by id, so each option needs its own id for
            // getCheckedRadioButtonId to find the choice.
            option.setId(View.generateViewId());
            // The tag keeps the option's code, which is what survey_cells sends, apart from the
            // display text.
            option.setTag(questions.getString("SURVEY_CELL"));
            option.setText(questions.getString("SURVEY_CELL") + ". " + questions.getString("SURVEY_CELL_TEXT"));
            choices.get(choices.size() - 1).addView(option);
        }
    }

    private void submit() {
        // Before the questions arrive there is nothing to check or send, so a tap does nothing.
        if (questions == null) return;
        StringBuilder cols = new StringBuilder(), cells = new StringBuilder();
        for (int i = 0; i < choices.size(); i++) {
            View chosen = choices.get(i).findViewById(choices.get(i).getCheckedRadioButtonId());
            if (chosen == null) {
                tell("请回答第" + numbers.get(i) + "题");
                return;
            }
            // Answers B to question 1 and C to question 2 give survey_cols "1|2" and survey_cells
            // "B|C".
            cols.append(i == 0 ? "" : "|").append(numbers.get(i));
            cells.append(i == 0 ? "" : "|").append(chosen.getTag());
        }
        // showQuestions leaves the cursor past the last row, so it is moved back, and the survey
        // number is read from the first row.
        questions.moveToFirst();
        send(ANSWERS, "TC_MFUNCNO=500&TC_SFUNCNO=2166&survey_sn=" + questions.getString("SURVEY_SN")
            + "&survey_cols=" + cols + "&survey_cells=" + cells);
    }

    @Override
    protected void onReply(int requestType, EnoPacket[] reply) {
        if (requestType == QUESTIONS) {
            questions = reply[0];
            showQuestions();
        } else {
            // Closing the alert with 确定 calls onNext, which ends the step only after the rating
            // has been shown.
            BasePage.showAlert(reply[0].getString("title"), reply[0].getString("content"), "确定", this::onNext, getContext());
        }
    }
}

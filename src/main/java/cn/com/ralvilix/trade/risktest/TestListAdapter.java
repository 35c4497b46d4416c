/*
 * Renders a risk-test questionnaire in a RecyclerView and writes each answer back into its
 * Question object as the user edits it. Each row is inflated and filled once in
 * onCreateViewHolder, using the view type as the question index. Questions that are a
 * ChoiceQuestion but not a SingleChoiceQuestion get a column of check boxes, SingleChoiceQuestion
 * gets a RadioGroup, and InputQuestion gets a single-line text field. All three paths end in
 * saveAnswer, which stores the new value and notifies the listener passed in at construction.
 */
package cn.com.ralvilix.trade.risktest;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.model.trade.survey.InputQuestion;
import cn.com.ralvilix.model.trade.survey.ChoiceQuestion;
import cn.com.ralvilix.model.trade.survey.Question;
import cn.com.ralvilix.model.trade.survey.AnswerOption;
import cn.com.ralvilix.model.trade.survey.SingleChoiceQuestion;
import cn.com.ralvilix.text.SpecialCharFilter;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.NullMenuEditText;

public final class TestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    public interface OnAnswerChangedListener {
        void onAnswerChanged(Question question);
    }

    private final Context context;
    /**
     * Shared with the caller, not copied: the adapter sets answer on these objects, turning null
     * answers into "" when it builds a row.
     */
    private final Question[] questions;
    /**
     * May be null, in which case answers are still stored but nobody is notified.
     */
    private OnAnswerChangedListener listener;

    public TestListAdapter(Context context, Question[] questions, OnAnswerChangedListener listener) {
        this.context = context;
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // row built for one question to another position and onBindViewHolder has nothing to do.
        return position;
    }

    @Override
    public final int getItemCount() {
        return questions.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // each position has its own view type, so the item is fully built in onCreateViewHolder
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.risktest_test_list_item, parent, false);
        TextView question = root.findViewById(R.id.question);
        FrameLayout container = root.findViewById(R.id.answer);

        // viewType equals the position (see getItemViewType), so it indexes questions directly.
        Question q = questions[viewType];
        question.setText(q.question);

        if (q instanceof ChoiceQuestion && !(q instanceof SingleChoiceQuestion)) {
            //multiple choice
            ChoiceQuestion mc = (ChoiceQuestion) q;
            int[] attributes = new int[]{R.attr.commonCheckBoxButton};
            int[] res = ThemeUtils.resolveAttributes(context, attributes);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            // The question rides on the container so the check box listener can find it from any
            // button's parent.
            layout.setTag(mc);
            for (AnswerOption item : mc.options) {
                CheckBox button = new CheckBox(context);
                button.setButtonDrawable(res[0]);
                button.setTextColor(context.getResources().getColor(R.color.secondary_text_default_material_light));
                button.setText(item.text);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                        .getDimensionPixelSize(R.dimen.global_textsize_title));
                // Padding is in raw pixels, not dp.
                button.setPadding(0, 7, 0, 7);
                // The option code is what goes into the stored answer; the visible text is only
                // for display.
                button.setTag(item.code);
                if (mc.answer == null) {
                    mc.answer = "";
                }
                // The stored answer is a comma-separated code list such as "A,C". Both sides are
                // wrapped in commas so only whole codes match.
                if ((("," + mc.answer + ",").contains("," + item.code + ","))) {
                    button.setChecked(true);
                }
                layout.addView(button);
                // The listener is attached after the initial setChecked, so restoring a saved
                // answer does not fire onCheckedChanged or notify the listener.
                button.setOnCheckedChangeListener(this);
            }
            container.addView(layout);
        } else if (q instanceof SingleChoiceQuestion) {
            SingleChoiceQuestion sc = (SingleChoiceQuestion) q;
            container.addView(createRadioGroup(sc));
        } else if (q instanceof InputQuestion) {
            final InputQuestion fa = (InputQuestion) q;
            NullMenuEditText fillInAnswerEdit = new NullMenuEditText(context);
            fillInAnswerEdit.setSingleLine();
            fillInAnswerEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            fillInAnswerEdit.setInputType(EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Input passes SpecialCharFilter first, then is capped at 300 characters.
            fillInAnswerEdit.setFilters(new InputFilter[]{new SpecialCharFilter(), new InputFilter.LengthFilter(300)});
            if (fa.answer == null) {
                fa.answer = "";
            }
            if (fa.answer.length() > 0) {
                // Text is set before the watcher is added, so restoring the saved answer does not
                // call saveAnswer.
                fillInAnswerEdit.setText(fa.answer);
            }
            fillInAnswerEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String value = editable.toString();
                    // Every keystroke saves the whole current text, so the listener fires once per
                    // edit.
                    saveAnswer(fa, value);
                }
            });
            container.addView(fillInAnswerEdit);
        }

        return new AnswerViewHolder(root);
    }

    /**
     * Builds one RadioButton per option and pre-checks the one whose code equals the stored
     * answer.
     */
    private ViewGroup createRadioGroup(SingleChoiceQuestion question) {
        int[] attributes = new int[]{R.attr.commonCheckBoxButton};
        int[] res = ThemeUtils.resolveAttributes(context, attributes);
        RadioGroup group = new RadioGroup(context);
        group.setTag(question);
        // 0 means no option matched the stored answer, so nothing is checked.
        int checked = 0;
        for (AnswerOption answer : question.options) {
            RadioButton button = new RadioButton(context);
            button.setButtonDrawable(res[0]);
            button.setTextColor(context.getResources().getColor(R.color.secondary_text_default_material_light));
            button.setText(answer.text);
            button.setTag(answer.code);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                    .getDimensionPixelSize(R.dimen.global_textsize_title));
            button.setPadding(0, 7, 0, 7);
            group.addView(button);
            if (question.answer == null) {
                question.answer = "";
            }
            // If several options share the code, the last one wins because checked is overwritten.
            if (question.answer.equals(answer.code)) {
                // The id is read after addView because RadioGroup assigns an id to an added child
                // that has none.
                checked = button.getId();
            }
        }
        if (checked != 0) {
            group.check(checked);
        }
        // Set after group.check so the initial selection does not count as a user change.
        group.setOnCheckedChangeListener(this);
        return group;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's tag is the SingleChoiceQuestion set in createRadioGroup, and each button's
        // tag is its option code.
        SingleChoiceQuestion question = (SingleChoiceQuestion) group.getTag();
        RadioButton selected = group.findViewById(checkedId);
        saveAnswer(question, selected.getTag().toString());

    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ViewGroup parent = (ViewGroup) buttonView.getParent();
        ChoiceQuestion question = (ChoiceQuestion) parent.getTag();
        String tag = (String) buttonView.getTag();
        String tagValue = "," + tag + ",";
        question.answer = ((question.answer != null) && question.answer.length() > 0)
                ? ("," + question.answer + ",")
                : "";
        if (question.answer.contains(tagValue)) {
            if (!isChecked) {
                question.answer = question.answer.replace(tagValue, ",");
                if (question.answer.length() > 1) {
                    question.answer = question.answer.substring(1, question.answer.length() - 1);
                } else {
                    question.answer = "";
                }

                saveAnswer(question, question.answer);
            }
        } else if (isChecked) {
            if (question.answer.length() > 0) {
                question.answer = question.answer.substring(1, question.answer.length() - 1);
                question.answer += ("," + tag);
            } else {
                question.answer = tag;
            }
            saveAnswer(question, question.answer);
        }
    }

    /**
     * The single place where an answer is stored and the listener, if any, is told which question
     * changed.
     */
    final void saveAnswer(Question question, String value) {
        question.answer = value;
        if (listener != null) {
            listener.onAnswerChanged(question);
        }
    }

    /**
     * Holds only the root view; all content is set up in onCreateViewHolder.
     */
    static final class AnswerViewHolder extends RecyclerView.ViewHolder {
        private AnswerViewHolder(View itemView) {
            super(itemView);
        }

    }
}

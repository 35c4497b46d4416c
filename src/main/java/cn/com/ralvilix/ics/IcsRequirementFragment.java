/*
 * Collects a requirement with a required type spinner, an optional urgency spinner and a free-text
 * description with a live character count. When the view is created it sends a query (sub-function
 * 129) through RequestSender into the view model's shortcutFetcher. The returned options fill both
 * spinners, and the submit button sends the form as sub-function 130 through the same fetcher.
 * Results come back through the view model's LiveData: a summary opens SubmitDialogFragment, whose
 * confirm button finishes the activity, while a message or an error shows a toast or a network
 * error. The submit button is enabled only while a real requirement type, not the hint entry, is
 * selected.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.ics.notice.RequestSender;
import cn.com.ralvilix.ics.notice.RequirementData;
import cn.com.ralvilix.model.config.UtidStore;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PrimaryButton;
import cn.com.ralvilix.widget.SpinnerHelper;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.List;

public class IcsRequirementFragment extends Fragment implements MessageDialogFragment.MessageResultListener {
    SpinnerHelper requirementTypeAdapter;
    private TextView descriptionCount;
    /**
     * Null before any selection and empty while the hint entry is selected; updateSubmitButton
     * treats both as no choice.
     */
    String requirementType;
    private Spinner requirementTypeSpinner;
    SpinnerHelper urgencyAdapter;
    EditText descriptionEdit;
    private PrimaryButton commitButton;
    private Spinner urgencySpinner;
    /**
     * Passed whole to setBackGroundAttr; the first two entries share the normal colour attribute
     * and the last is the disabled one.
     */
    private int[] submitButtonColors=new int[]{R.attr.requir_submit_but_color,R.attr.requir_submit_but_color,R.attr.requir_submit_but_color_disabled};
    IcsDetailViewModel viewModel;
    /**
     * Set the same way as requirementType, but only requirementType affects the submit button.
     */
    String urgency;
    SubmitDialogFragment submitDialog;
    InteractivePageHost interactiveHelper;

    private TextWatcher descriptionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                // Shows the current length in chars, e.g. typing "abc" sets the counter to "3".
                descriptionCount.setText(String.valueOf(s.length()));
                if (s.length() > 0) {
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ics_my_requirement_fragment, container, false);
        descriptionEdit = view.findViewById(R.id.ics_requirement_description_et);
        descriptionCount = view.findViewById(R.id.ics_requirement_desc_count);
        requirementTypeSpinner = view.findViewById(R.id.requirement_type_sp);
        commitButton = view.findViewById(R.id.ics_requirement_commit_btn);
        urgencySpinner = view.findViewById(R.id.ics_exigence_level_sp);
        commitButton.setBackGroundAttr(submitButtonColors);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // "-9999" is the key of the hint entry, meaning nothing is selected
        requirementTypeAdapter = new SpinnerHelper(requirementTypeSpinner, R.layout.ics_requir_spinner_item) {
            @Override
            public void onItemSelected(View foundView, String code) {
                TextView tv = (TextView) foundView;
                // A null code or the hint key clears the type and greys the text; any other code
                // is stored and shown in the primary text colour.
                if (code == null || code.equals("-9999")) {
                    IcsRequirementFragment.this.requirementType = "";
                    if (tv != null) {
                        tv.setTextColor(ThemeUtils.resolveColor(IcsRequirementFragment.this.getContext(), R.attr.global_text_color_secondary));
                    }
                } else {
                    IcsRequirementFragment.this.requirementType = code;
                    if (tv != null) {
                        tv.setTextColor(ThemeUtils.resolveColor(IcsRequirementFragment.this.getContext(), R.attr.global_text_color_primary));
                    }
                }
                // Only a type change re-checks the button; urgency is optional, so its handler
                // does not.
                updateSubmitButton();
            }
        };
        // Items are comma-separated "label|code" pairs; until the parameters arrive only the hint
        // entry is listed.
        requirementTypeAdapter.setItems("请您选择需求类别|-9999");

        urgencyAdapter = new SpinnerHelper(urgencySpinner, R.layout.ics_requir_spinner_item) {
            @Override
            public void onItemSelected(View foundView, String code) {
                TextView tv = (TextView) foundView;
                if (code == null || code.equals("-9999")) {
                    IcsRequirementFragment.this.urgency = "";
                    if (tv != null) {
                        tv.setTextColor(ThemeUtils.resolveColor(IcsRequirementFragment.this.getContext(), R.attr.global_text_color_secondary));
                    }
                } else {
                    IcsRequirementFragment.this.urgency = code;
                    if (tv != null) {
                        tv.setTextColor(ThemeUtils.resolveColor(IcsRequirementFragment.this.getContext(), R.attr.global_text_color_primary));
                    }
                }
            }
        };
        // Urgency gets its own hint entry with the same key, so an unchosen urgency leaves the
        // field empty.
        urgencyAdapter.setItems("方便我们尽快跟进需求(选填)|-9999");

        interactiveHelper = Interactives.forFragment(this);

        descriptionEdit.addTextChangedListener(descriptionWatcher);

        commitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                // This progress toast is dismissed by whichever of the summary, message or error
                // observers fires next.
                interactiveHelper.showToastCode("正在提交", 1);
                String content = descriptionEdit.getText().toString();
                // Built as a query string; the description is Base64 encoded with NO_WRAP so it
                // has no line breaks, e.g. "ab" becomes "YWI=".
                String request = "tc_mfuncno=1900&tc_sfuncno=130&utid=" + UtidStore.getUtid()
                        + "&urgency=" + urgency
                        + "&requirementtype=" + requirementType
                        + "&requirementcontent=" + Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
                // Submission and the parameter query share shortcutFetcher; the first argument is
                // what tells the two requests apart.
                RequestSender.send("ics_req_submit", request, viewModel.shortcutFetcher);
            }
        });

        // The click handler reads viewModel only when tapped, so creating it after the listener is
        // set is fine.
        viewModel = new IcsDetailViewModel();
        RequestSender.send("ics_req_query_param", "tc_mfuncno=1900&tc_sfuncno=129", viewModel.shortcutFetcher);
        viewModel.info.observe(this, new Observer<RequirementData.QueryParams>() {
            @Override
            public void onChanged(RequirementData.QueryParams queryParams) {
                if (queryParams != null) {
                    List<RequirementData.RequirementType> requirementTypes = queryParams.requirementTypes;
                    StringBuilder sb = new StringBuilder();
                    sb.append("请您选择需求类别|-9999");
                    // Each option is appended after the hint as ",label|key", e.g. one type with
                    // key 1 gives "hint|-9999,label|1".
                    for (RequirementData.RequirementType type : requirementTypes) {
                        sb.append("," + type.value + "|" + type.key);
                    }
                    // Replaces the whole spinner list, keeping the hint as its first entry.
                    requirementTypeAdapter.setItems(sb.toString());

                    StringBuilder sb2 = new StringBuilder();
                    List<RequirementData.UrgencyLevel> urgencies = queryParams.urgencies;
                    sb2.append("方便我们尽快跟进需求(选填)|-9999");
                    for (RequirementData.UrgencyLevel value : urgencies) {
                        sb2.append("," + value.value + "|" + value.key);
                    }
                    urgencyAdapter.setItems(sb2.toString());
                }
            }
        });
        viewModel.summary.observe(this, new Observer<RequirementData.SubmitResult>() {
            @Override
            public void onChanged(RequirementData.SubmitResult submitResult) {
                interactiveHelper.dismissDialogs();
                if (submitResult != null) {
                    // Shown through the child fragment manager with the tag "submit", carrying the
                    // server's title and content.
                    submitDialog = SubmitDialogFragment.newInstance(submitResult.title, submitResult.content);
                    submitDialog.show(getChildFragmentManager(), "submit");
                }
            }
        });
        viewModel.message.observe(this,  new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                interactiveHelper.dismissDialogs();
                if (msg != null) {
                    // The message is shown with an empty title; a null message only closes the
                    // progress toast.
                    interactiveHelper.showToastWithTitle("", msg, 0);
                }
            }
        });
        viewModel.error.observe(this, new Observer<ErrorKind>() {
            @Override
            public void onChanged(ErrorKind errorKind) {
                interactiveHelper.dismissDialogs();
                interactiveHelper.showNetError(errorKind);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on resume disables the button from the start, because requirementType is
        // null until a type is picked.
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        // Enabled only for a non-null, non-empty type, i.e. a real option picked from the spinner.
        boolean enabled = requirementType != null && !requirementType.isEmpty();
        if (enabled) {
            commitButton.setEnabled(true);
            commitButton.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_reverse));
        }else{
            commitButton.setEnabled(false);
            // The disabled text colour comes from a fixed colour resource, while the enabled one
            // is resolved from the theme.
            commitButton.setTextColor(getResources().getColor(R.color.ics_btn_disabled_color_text));
        }
    }

    /**
     * Static nested class that takes its title and content from its arguments, so the framework
     * can rebuild it after recreation.
     */
    public static class SubmitDialogFragment  extends DialogFragment {
        private TextView titleView;
        private TextView contentView;
        private TextView confirmView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.ics_submit_success_dialog_fragment, container, false);
            titleView = (TextView) v.findViewById(R.id.ics_dialog_title);
            contentView = (TextView) v.findViewById(R.id.ics_dialog_content);
            confirmView = (TextView) v.findViewById(R.id.confirm);
            return v;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the whole host activity and the form with it, not just the
                    // dialog.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });

            // The arguments come from newInstance; without them both text views keep their layout
            // text.
            if (getArguments() != null) {
                titleView.setText(getArguments().getString("title"));
                contentView.setText(getArguments().getString("content"));
            }
        }

        public static SubmitDialogFragment newInstance(String title, String content) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("content", content);

            SubmitDialogFragment fragment = new SubmitDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }


    }

    @Override
    public void onOkClicked(int which) {
        // A which of 0 does nothing; any other value finishes the host activity if one is
        // attached.
        if (which == 0) {
            return;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

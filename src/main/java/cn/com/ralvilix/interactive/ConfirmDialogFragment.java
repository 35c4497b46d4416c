/*
 * Builds a two-button confirm dialog that shows either a text message or a key/value list, chosen
 * by whether TEXT is non-empty. The static show methods pack the labels into the arguments and add
 * the dialog from an activity or from a target fragment. onCreateView picks the matching layout
 * and onViewCreated fills it. Both buttons report through ConfirmCallback, to the target fragment
 * with its request code or else to the activity with the stored CODE, and then dismiss.
 */
package cn.com.ralvilix.interactive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.global.R;
import cn.com.ralvilix.uac.Secured;
import cn.com.ralvilix.widget.ThrottledClickListener;

@Secured(enabled = false)
public class ConfirmDialogFragment extends InteractiveDialog {
    private TextView titleTv;
    private TextView contentTv;
    private RecyclerView listView;
    private Button okBtn;
    private Button cancelBtn;

    /**
     * Implemented by the target fragment or the activity to learn which button was pressed; the
     * int is the request code, or the CODE argument when the activity is called.
     */
    public interface ConfirmCallback {
        void onConfirm(int requestCode);
        void onCancel(int requestCode);
    }

    /**
     * The activity route always stores CODE 1, so the activity's callback receives 1.
     */
    public static void showWithActivity(CharSequence title, CharSequence text, CharSequence okText, CharSequence cancelText, FragmentActivity activity) {
        final Bundle bundle = new Bundle();
        bundle.putCharSequence("TITLE", title);
        bundle.putCharSequence("TEXT", text);
        bundle.putCharSequence("OK_TEXT", okText);
        bundle.putCharSequence("CANCEL_TEXT", cancelText);
        bundle.putInt("CODE", 1);
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.setArguments(bundle);
        if (activity != null && activity.getSupportFragmentManager() != null) {
            activity.getSupportFragmentManager().beginTransaction().add(dialogFragment, null).commitAllowingStateLoss();
        }
    }

    /**
     * Routes results to the given fragment under requestCode; no CODE is stored.
     */
    public static void showWithFragment(CharSequence title, CharSequence text, CharSequence okText, CharSequence cancelText, Fragment fragment, int requestCode) {
        final Bundle bundle = new Bundle();
        bundle.putCharSequence("TITLE", title);
        bundle.putCharSequence("TEXT", text);
        bundle.putCharSequence("OK_TEXT", okText);
        bundle.putCharSequence("CANCEL_TEXT", cancelText);
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.setArguments(bundle);
        dialogFragment.setTargetFragment(fragment, requestCode);
        // The dialog is added only when the fragment still has a FragmentManager; otherwise
        // nothing is shown.
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().beginTransaction().add(dialogFragment, null).commitAllowingStateLoss();
        }
    }

    /**
     * Stores no TEXT, so the list layout is used; no cancel label is stored either, so Cancel
     * shows the platform default.
     */
    public static void showList(String title, String[] keys, String[] values, String okText, Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putStringArray("KEYS", keys);
        bundle.putStringArray("VALUES", values);
        bundle.putString("OK_TEXT", okText);
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.setArguments(bundle);
        dialogFragment.setTargetFragment(fragment, requestCode);
        if (fragment.getFragmentManager() != null) {
            fragment.getFragmentManager().beginTransaction().add(dialogFragment, null).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        CharSequence text = bundle.getCharSequence("TEXT");
        View view;
        // Only one of contentTv and listView gets set; onViewCreated repeats this same TEXT test,
        // so it touches only the view that exists.
        if (text != null && text.length() > 0) {
            view = layoutInflater.inflate(R.layout.confirm_dialogfra_text, viewGroup, false);
            contentTv = view.findViewById(R.id.contentTv);
        } else {
            view = layoutInflater.inflate(R.layout.confirm_dialogfra_list, viewGroup, false);
            listView = view.findViewById(R.id.rcvView);
        }

        titleTv = view.findViewById(R.id.titleTv);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        okBtn = view.findViewById(R.id.okBtn);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle bundle = getArguments();

        CharSequence title = bundle.getCharSequence("TITLE");
        // A null title shows a fixed default, an empty one hides the title view, and any other
        // title is shown as given.
        if (title == null) {
            titleTv.setText("温馨提示");
        } else {
            if (title.length() == 0) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }
        }

        CharSequence okText = bundle.getCharSequence("OK_TEXT");
        // Missing button labels fall back to the platform's OK and Cancel strings.
        if (okText == null) {
            okText = getText(android.R.string.ok);
        }
        okBtn.setText(okText);
        okBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            final public void dispatchClick(View view) {
                // The target fragment wins over the activity. If neither implements
                // ConfirmCallback, the click still dismisses the dialog without a report. An
                // activity reached through showWithFragment reads CODE as 0, Bundle's default for
                // a missing key.
                if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmCallback) {
                    ((ConfirmCallback) getTargetFragment()).onConfirm(getTargetRequestCode());
                } else if (getActivity() != null && getActivity() instanceof ConfirmCallback) {
                    ((ConfirmCallback) getActivity()).onConfirm(bundle.getInt("CODE"));
                }
                dismissAllowingStateLoss();
            }
        });

        CharSequence cancelText = bundle.getCharSequence("CANCEL_TEXT");
        if (cancelText == null) {
            cancelText = getText(android.R.string.cancel);
        }
        cancelBtn.setText(cancelText);
        cancelBtn.setOnClickListener(new ThrottledClickListener() {
            @Override
            final public void dispatchClick(View view) {
                // Routed the same way as OK, but to onCancel.
                if (getTargetFragment() != null && getTargetFragment() instanceof ConfirmCallback) {
                    ((ConfirmCallback) getTargetFragment()).onCancel(getTargetRequestCode());
                } else if (getActivity() != null && getActivity() instanceof ConfirmCallback) {
                    ((ConfirmCallback) getActivity()).onCancel(bundle.getInt("CODE"));
                }
                dismissAllowingStateLoss();
            }
        });

        CharSequence text = bundle.getCharSequence("TEXT");
        if (text != null && text.length() > 0) {
            contentTv.setText(text);
        } else {
            // The list uses a vertical LinearLayoutManager with overscroll effects turned off.
            RecyclerView.Adapter adapter = getAdapter();
            listView.setAdapter(adapter);
            Context context = getContext();
            LinearLayoutManager llm = new LinearLayoutManager(context);
            llm.setOrientation(RecyclerView.VERTICAL);
            listView.setLayoutManager(llm);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Overridable hook for the list adapter; the default passes the KEYS and VALUES arrays to a
     * ConfirmItemAdapter.
     */
    protected RecyclerView.Adapter getAdapter() {
        Bundle bundle = getArguments();
        String[] keyStrings = bundle.getStringArray("KEYS");
        String[] valueStrings = bundle.getStringArray("VALUES");
        return new ConfirmItemAdapter(keyStrings, valueStrings);
    }
}

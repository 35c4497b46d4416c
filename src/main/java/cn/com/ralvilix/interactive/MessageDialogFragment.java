/*
 * Shows a non-cancelable message with one OK button, either as plain text or, when no text is
 * given, as a key/value list. The three show methods differ in where the OK result goes.
 * showForResult sets a target fragment and request code, while showWithOkText and showList store a
 * code in the arguments for an activity listener. onCreateView picks the layout from the TEXT
 * argument and onViewCreated fills it, so both must use the same test.
 */
package cn.com.ralvilix.interactive;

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

/**
 * 消息提示对话框，显示文本或键值列表
 */
@Secured(enabled = false)
public class MessageDialogFragment extends InteractiveDialog {

    private TextView titleView;
    private TextView contentView;
    private Button okButton;
    private RecyclerView listView;

    /**
     * The parameter is an activity and no target fragment is set. The OK click therefore reaches
     * the activity, if it implements MessageResultListener, with requestCode.
     */
    public static void showWithOkText(String title, String text, String okText, FragmentActivity targetFragment, int requestCode) {
        final Bundle arg = new Bundle();
        arg.putString("TITLE", title);
        arg.putString("TEXT", text);
        arg.putString("OK_TEXT", okText);
        arg.putInt("CODE", requestCode);
        final MessageDialogFragment instance = new MessageDialogFragment();
        instance.setCancelable(false);
        instance.setArguments(arg);
        if (targetFragment.getSupportFragmentManager() != null) {
            targetFragment.getSupportFragmentManager().beginTransaction().add(instance, null).commitAllowingStateLoss();
        }
    }

    /**
     * The request code goes to setTargetFragment, not to CODE. An activity fallback would read
     * CODE and get the Bundle default of 0.
     */
    public static void showForResult(String title, String text, Fragment targetFragment, int requestCode) {
        final Bundle arg = new Bundle();
        arg.putString("TITLE", title);
        arg.putString("TEXT", text);
        arg.putString("OK_TEXT", null);
        final MessageDialogFragment instance = new MessageDialogFragment();
        instance.setCancelable(false);
        instance.setArguments(arg);
        instance.setTargetFragment(targetFragment, requestCode);
        if (targetFragment.getFragmentManager() != null) {
            targetFragment.getFragmentManager().beginTransaction().add(instance, null).commitAllowingStateLoss();
        }
    }

    /**
     * No TEXT is stored, which makes onCreateView pick the list layout. No target fragment is set
     * either, so only an activity listener is told of the OK click, with code 0.
     */
    public static void showList(String title, String[] keys, String[] values, Fragment targetFragment) {
        final Bundle arg = new Bundle();
        arg.putString("TITLE", title);
        arg.putStringArray("KEYS", keys);
        arg.putStringArray("VALUES", values);
        arg.putString("OK_TEXT", null);
        arg.putInt("CODE", 0);
        final MessageDialogFragment instance = new MessageDialogFragment();
        instance.setCancelable(false);
        instance.setArguments(arg);
        if (targetFragment.getFragmentManager() != null) {
            targetFragment.getFragmentManager().beginTransaction().add(instance, null).commitAllowingStateLoss();
        }
    }

    public interface MessageResultListener {
        void onOkClicked(int requestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view;
        final String text = getArguments().getString("TEXT");
        // Null or empty text selects the list layout, leaving contentView null and setting
        // listView. The text layout does the reverse.
        if (text != null && text.length() > 0) {
            view = inflater.inflate(R.layout.message_dialogfra_text, container, false);
            contentView = view.findViewById(R.id.contentTv);
        } else {
            view = inflater.inflate(R.layout.message_dialogfra_list, container, false);
            listView = view.findViewById(R.id.rcvView);
        }
        titleView = view.findViewById(R.id.titleTv);
        okButton = view.findViewById(R.id.okBtn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        final String title = args.getString("TITLE");
        // A null title shows the default title, an empty one hides the title view, and any other
        // value is shown as given.
        if (title == null) {
            titleView.setText("温馨提示");
        } else if (title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        String okText = args.getString("OK_TEXT");
        // Null or empty falls back to the platform's OK string. showForResult and showList always
        // pass null here.
        if (okText == null || okText.length() == 0) {
            okText = getString(android.R.string.ok);
        }
        okButton.setText(okText);
        okButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View view) {
                // The listener is called before dismissal, while this fragment is still attached.
                if (getTargetFragment() instanceof MessageResultListener) {
                    final MessageResultListener messageResultListener = (MessageResultListener) getTargetFragment();
                    messageResultListener.onOkClicked(getTargetRequestCode());
                } else if (getActivity() instanceof MessageResultListener) {
                    final MessageResultListener activity = (MessageResultListener) getActivity();
                    activity.onOkClicked(args.getInt("CODE"));
                }
                dismissAllowingStateLoss();
            }
        });

        final String text = args.getString("TEXT");
        // Uses the same test as onCreateView, so the view set up there is the one filled here.
        if (text != null && text.length() > 0) {
            contentView.setText(text);
        } else {
            final Bundle arg = getArguments();
            final String[] keys = arg.getStringArray("KEYS");
            final String[] values= arg.getStringArray("VALUES");
            // Keys and values are passed on as stored; ConfirmItemAdapter decides how they are
            // paired.
            final ConfirmItemAdapter adapter = new ConfirmItemAdapter(keys, values);
            listView.setAdapter(adapter);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            listView.setLayoutManager(layoutManager);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}

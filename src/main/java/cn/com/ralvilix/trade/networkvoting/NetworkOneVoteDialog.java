/*
 * Collects one vote choice and a typed number, then hands both to a VoteListener. show passes the
 * two back-view flags through the arguments, onCreate reads them back, and onViewCreated hides
 * each back view whose flag is false and attaches a MODE_6 soft keyboard to the input. On OK,
 * onClick maps the checked radio button to the code 1, 2 or 3 and gives it, with the raw input
 * text, to the listener before dismissing.
 */
package cn.com.ralvilix.trade.networkvoting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.trade.R;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class NetworkOneVoteDialog extends DialogFragment implements View.OnClickListener {
    private View okButton, cancelButton;
    private View leftBackView, pBackView;

    private SoftKeyboardManager keyboard;
    private EditText inputText;
    private RadioGroup selectGroup;
    /**
     * Each flag comes from the arguments; false makes onViewCreated set that back view to GONE,
     * true leaves the layout's own visibility.
     */
    private boolean showPBack, showLeftBack;

    private VoteListener listener;


    /**
     * Only the two flags go into the arguments; the listener is held in a field and is not part of
     * the arguments. A dialog re-created after a turn finds it again in onClick.
     */
    public static void show(FragmentActivity cfm, VoteListener listener, boolean showPBack, boolean showLeftBack) {
        Bundle args = new Bundle();
        // The keys must match the ones onCreate reads: showLeftBack goes under "L" and showPBack
        // under "P", whatever order the parameters come in.
        args.putBoolean("L", showLeftBack);
        args.putBoolean("P", showPBack);

        final NetworkOneVoteDialog NetworkOneVoteDialog = new NetworkOneVoteDialog();
        NetworkOneVoteDialog.listener = listener;
        NetworkOneVoteDialog.setArguments(args);
        NetworkOneVoteDialog.show(cfm.getSupportFragmentManager(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments Bundle that show sets; an instance built any other way has no
        // arguments to read here.
        showLeftBack = getArguments().getBoolean("L");
        showPBack = getArguments().getBoolean("P");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested here, before the content view exists, because a window
        // accepts feature requests only before its content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.trade_networkvoting_one_vote_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okButton = view.findViewById(R.id.okBtn);
        cancelButton = view.findViewById(R.id.cancelBtn);
        leftBackView = view.findViewById(R.id.lback);
        pBackView = view.findViewById(R.id.pback);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        if(!showLeftBack) {
            leftBackView.setVisibility(View.GONE);
        }
        if(!showPBack) {
            pBackView.setVisibility(View.GONE);
        }

        inputText = view.findViewById(R.id.input);
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), inputText, KeyboardMode.MODE_6, null, null, true);
        selectGroup = view.findViewById(R.id.select);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            // getCheckedRadioButtonId gives -1 when nothing is checked, so no branch matches and
            // code stays empty; the listener is still called with it.
            int i = selectGroup.getCheckedRadioButtonId();
            String code = "";
            if(i == R.id.agree) {
                code = "1";
            }else if(i == R.id.disagree) {
                code = "2";
            }else if(i == R.id.abandon) {
                code = "3";
            }
            // The number is passed on as typed, possibly empty, and is not parsed or checked here.
            String num = inputText.getText().toString();

            // The listener runs before the dialog closes. Cancel only closes the dialog and never
            // calls the listener. A re-created dialog takes the listening page of its own manager.
            if (listener == null) {
                // If several fragments implement VoteListener, the loop keeps the last one found.
                for (Fragment f : getParentFragmentManager().getFragments()) {
                    if (f instanceof VoteListener) listener = (VoteListener) f;
                }
            }
            if (listener != null) {
                listener.onVote(code, num);
            }
            dismiss();
        } else if (v.equals(cancelButton)) {
            dismiss();
        }
    }

    public interface VoteListener {
        public void onVote(String code, String num);
    }
}

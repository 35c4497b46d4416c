/*
 * Shows a bottom-anchored dialog offering trade password, fund password or cancel. showFor
 * attaches it to a target fragment. A tap dismisses the dialog, then reports TYPE_TRADE or
 * TYPE_FUND to the target fragment if it implements OnPasswordTypeSelectedListener, otherwise to
 * the host activity if that does, otherwise to no one.
 */
package cn.com.ralvilix.trade.modifypassword;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.com.ralvilix.trade.R;

public class PasswordSelectFragment extends DialogFragment implements View.OnClickListener {
    public interface OnPasswordTypeSelectedListener {
        void onTypeSelected(int type);
        /**
         * Integer constants for the two choices; values returns a copy, so callers cannot change
         * the shared array.
         */
        final class PasswordType{
            public static final int TYPE_TRADE = 1;
            public static final int TYPE_FUND = 2;
            private static final int[] TYPE_VALUES = {TYPE_TRADE, TYPE_FUND};
            public static int[] values(){
                return TYPE_VALUES.clone();
            }
            protected PasswordType(){}
        }
    }

    private View tradeButton;
    private View fundButton;
    private View cancelButton;

    /**
     * Does nothing when the target has no fragment manager; an exception from show is printed and
     * swallowed, so the dialog may simply not appear.
     */
    public static void showFor(Fragment target){
        PasswordSelectFragment dialog = new PasswordSelectFragment();
        dialog.setTargetFragment(target, 0);
        FragmentManager fm = target.getFragmentManager();
        if(fm != null){
            try {
                dialog.show(fm, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the dialog style from resources instead of the default dialog theme.
        return new Dialog(getActivity(), R.style.passWoradSelectDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_select_framgnet, container, false);
        tradeButton = view.findViewById(R.id.trade);
        fundButton = view.findViewById(R.id.fund);
        cancelButton = view.findViewById(R.id.cancel);
        tradeButton.setOnClickListener(this);
        fundButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the dialog exists and stretches its window to full width at the bottom of the
        // screen, with height fitted to the content.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The target fragment takes priority over the activity; with neither implementing the
        // listener, a choice only dismisses the dialog.
        OnPasswordTypeSelectedListener listener = null;

        if(getTargetFragment() != null && getTargetFragment() instanceof OnPasswordTypeSelectedListener){
            listener = (OnPasswordTypeSelectedListener) getTargetFragment();
        }else if(getActivity() != null && getActivity() instanceof OnPasswordTypeSelectedListener){
            listener = (OnPasswordTypeSelectedListener) getActivity();
        }

        if(v == cancelButton){
            dismiss();
        }else if(v == tradeButton){
            // The dialog is dismissed before the listener runs, so the listener can open the next
            // screen without this dialog still on top.
            dismiss();
            if(listener != null)
                listener.onTypeSelected(OnPasswordTypeSelectedListener.PasswordType.TYPE_TRADE);
        }else if(v == fundButton){
            dismiss();
            if(listener != null)
                listener.onTypeSelected(OnPasswordTypeSelectedListener.PasswordType.TYPE_FUND);
        }
    }
}

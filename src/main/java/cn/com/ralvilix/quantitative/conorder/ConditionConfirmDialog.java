/*
 * Confirmation dialog whose rows are supplied by a ConditionConfirmListener. showConditionConfirm
 * puts the title and button texts into the arguments, keeps the listener, targets the given
 * fragment with request code 1 and shows the dialog as non-cancelable. getAdapter builds the rows
 * from that listener, or from the target fragment when the listener is absent.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;

public class ConditionConfirmDialog extends ConfirmDialogFragment {
	private ConditionConfirmListener listener;

	public interface ConditionConfirmListener {

		int getCount();

		void bindLeftCell(int rowIndex, TextView textView);

		void bindRightCell(int rowIndex, TextView textView);
	}

	@Override
	public final RecyclerView.Adapter getAdapter() {
		// A re-created dialog has no listener; its target is the listener it was shown with.
		return new ConfirmItemAdapter(listener != null ? listener : (ConditionConfirmListener) getTargetFragment());
	}

	public static void showConditionConfirm(String title, Fragment target, String okButton, String cancelButton,
											ConditionConfirmListener listener) {
		Bundle args = new Bundle();
		args.putString("TITLE", title);
		args.putString("OK_TEXT", okButton);
		args.putString("CANCEL_TEXT", cancelButton);
		ConditionConfirmDialog dialog = new ConditionConfirmDialog();
		dialog.listener = listener;
		dialog.setCancelable(false);
		dialog.setArguments(args);
		// Request code 1 is the code that ConditionHoldingSellFragment checks in onConfirm and
		// onOkClicked.
		dialog.setTargetFragment(target, 1);
		// Nothing is shown when the target has no fragment manager. Exceptions from show are
		// printed and not rethrown.
		if (target.getFragmentManager() != null) {
			try {
				dialog.show(target.getFragmentManager(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

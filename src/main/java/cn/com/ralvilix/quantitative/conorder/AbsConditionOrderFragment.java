/*
 * Base fragment for condition-order pages that allows adding an order only after an agreement
 * check. Ticking the agreement box while no condition order id is known sends a
 * ConditionCheckRequest and calls showToastCode on the interactive helper. The request's callbacks
 * dismiss the helper's dialogs, then either store the returned id and tick the box, or report the
 * error and untick it. Subclasses supply input validation, the add action, the condition type and
 * the tip key. The host activity must implement ConditionOrderListener, which receives taps on the
 * agreement text.
 */
package cn.com.ralvilix.quantitative.conorder;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.quantitative.R;
import cn.com.ralvilix.quantitative.conorder.request.ConditionCheckRequest;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.ThrottledClickListener;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

/**
 * 条件单公共页面
 */

public abstract class AbsConditionOrderFragment extends GlobalBaseTradeFragment
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConditionCheckRequest.ConditionCheckCallback {
	protected TextView agreementTextView;
	protected CheckBox agreeCheckBox;
	protected TextView warnTextView;
	protected InfoMsgViewStatic infoMsgView;
	protected View addButton;

	protected SoftKeyboardManager softKeyboardHelper;
	protected ConditionCheckRequest agreementRequester;
	protected InteractivePageHost interactiveHelper;

	protected ConditionOrderBaseFragment.ConditionOrderListener listener;
	/**
	 * Null until onContractId stores one; while it is null, ticking the box sends a check request
	 * instead of only refreshing the add button.
	 */
	protected String conditionOrderId;
	/**
	 * Wraps this fragment as the click handler shared by the add button and the agreement text, so
	 * both taps end up in onClick.
	 */
	protected ThrottledClickListener clickListener = new ThrottledClickListener(this);

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(agreeCheckBox)) {
			// Unticking, or ticking once an id is known, only refreshes the button. CompoundButton
			// fires this listener only on a real state change, so setChecked(false) in the error
			// callbacks lands here and disables the add button.
			if (isChecked && conditionOrderId == null) {
				queryAgreement();
			} else {
				updateAddButton();
			}
		}
	}

	/**
	 * With a known id this ticks the box, and onCheckedChanged then refreshes the button. Without
	 * an id it sends a check request and leaves the box as it is.
	 */
	public final void onAgreementCheck() {
		if(conditionOrderId != null) {
			agreeCheckBox.setChecked(true);
		} else {
			queryAgreement();
		}
	}

	protected final void updateAddButton() {
		// Both conditions are needed: for example, a ticked box with invalid input leaves the
		// button disabled.
		addButton.setEnabled(agreeCheckBox.isChecked() && isInputValid());
	}

	protected final void showWarning(String message) {
		warnTextView.setVisibility(View.VISIBLE);
		warnTextView.setText(message);
	}

	protected final void hideWarning() {
		warnTextView.setVisibility(View.GONE);
	}

	protected abstract boolean isInputValid();

	protected abstract void onAddClicked();

	protected abstract String getConditionType();

	protected abstract String getTipKey();

	private void queryAgreement() {
		// The reply arrives on onCheckSuccess, onCheckError or onContractId below.
		agreementRequester.sendCheckRequest(AccountManager.getLegacyPage(loginType), "tjd", getConditionType());
		interactiveHelper.showToastCode(null,0);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			listener = (ConditionOrderBaseFragment.ConditionOrderListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement ConditionOrderFragment.ConditionOrderListener");
		}
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		super.onViewCreated(root, savedInstanceState);
		addButton = root.findViewById(R.id.addBtn);
		addButton.setOnClickListener(clickListener);
		// Starts disabled; only updateAddButton turns it on.
		addButton.setEnabled(false);
		agreeCheckBox = (CheckBox) root.findViewById(R.id.acceptedCb);
		agreeCheckBox.setOnCheckedChangeListener(this);
		agreementTextView = (TextView) root.findViewById(R.id.agreement);
		// ORs in the underline flag so the paint's other flags are kept.
		agreementTextView.getPaint().setFlags(agreementTextView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		agreementTextView.setOnClickListener(clickListener);
		infoMsgView = (InfoMsgViewStatic) root.findViewById(R.id.tip);
		infoMsgView.setInfoKey(getTipKey());
		warnTextView = (TextView) root.findViewById(R.id.warnTip);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		interactiveHelper = Interactives.forFragment(this);
		softKeyboardHelper = new SoftKeyboardManager(getActivity());
		agreementRequester = new ConditionCheckRequest(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The helper is created in onCreate but released with the view.
		softKeyboardHelper.destroy();
	}

	@Override
	public void onClick(View view) {
		if(view.equals(agreementTextView)) {
			listener.onConditionSelected("tjd", getConditionType());
		} else if(view.equals(addButton)) {
			onAddClicked();
		}
	}

	@Override
	public final void onCheckSuccess(ErrorKind errorKind) {
		interactiveHelper.dismissDialogs();
		interactiveHelper.showNetError(errorKind);
		agreeCheckBox.setChecked(false);
	}

	@Override
	public final void onCheckError(String message) {
		interactiveHelper.dismissDialogs();
		interactiveHelper.showToastWithTitle(null, message, 0);
		agreeCheckBox.setChecked(false);
	}

	@Override
	public final void onContractId(String conId) {
		interactiveHelper.dismissDialogs();
		// The id is stored before ticking, so the resulting onCheckedChanged takes the refresh
		// branch instead of sending another check request.
		this.conditionOrderId = conId;
		agreeCheckBox.setChecked(true);
		updateAddButton();
	}
}

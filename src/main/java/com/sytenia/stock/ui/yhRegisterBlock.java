// The legacy register screen's block: registers the phone on today's register screen.
package com.sytenia.stock.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.com.ralvilix.model.config.PhoneHolder;

import com.sytenia.stock.R;
import com.sytenia.stock.StartActivity;

/**
 * The register screen's block (yh_page_register). The phone is registered on today's register
 * screen (cn.com.ralvilix.RegisterActivity), which the block opens on its first showing and from
 * its 注册 button; once the phone is registered the start screen goes on ("fromRegister") and the
 * register screen ends.
 */
public class yhRegisterBlock extends BlockView {
	private Button registerButton;
	private boolean asked;

	public yhRegisterBlock(Context context) {
		super(context);
	}

	public yhRegisterBlock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		if (registerButton != null) {
			return;
		}
		registerButton = new Button(getContext());
		registerButton.setText(R.string.regist);
		registerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openRegister();
			}
		});
		addView(registerButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** The screen is shown: a registered phone goes on to the start; otherwise registering is asked once. */
	public void refresh() {
		if (PhoneHolder.isPhoneNumValid()) {
			Intent intent = new Intent(getContext(), StartActivity.class);
			intent.putExtra("fromRegister", "1");
			getContext().startActivity(intent);
			getActivity().finish();
		} else if (!asked) {
			openRegister();
		}
	}

	private void openRegister() {
		asked = true;
		Intent intent = new Intent(getContext(), cn.com.ralvilix.RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getContext().startActivity(intent);
	}
}

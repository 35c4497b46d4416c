package com.sytenia.stock.account.jointcard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.trade.config.TradeConfig;

import com.talvirex.data.EnoPacket;
import com.talvirex.net.ResponseListener;
import com.talvirex.net.request.EnoRequest;

import java.util.Calendar;
import java.util.Locale;

/**
 * The dialogs of the 签约银行 menu: rows of the bank row's values, what the business asks (a
 * password, a product, a date range), a submit button and a status line. The request is the
 * business's main function 660 with the dialog's sub-function; an error reply shows in the status
 * line, a good one goes to onReply.
 */
abstract class JointCardDialog extends Dialog implements ResponseListener, View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	protected final Activity activity;
	protected final LinearLayout layout;
	protected final TextView statusView;
	private final Button submitButton;
	private Button pickingButton;
	private boolean done;

	JointCardDialog(Context context, Activity activity, String title, String submitText) {
		super(context);
		this.activity = activity;
		setTitle(title);
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		statusView = new TextView(context);
		submitButton = new Button(context);
		submitButton.setText(submitText);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows the subclass added come first, then the status line and the button.
		layout.addView(statusView);
		layout.addView(submitButton);
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	/** A row "label：value" (an absent value shows empty). */
	protected final TextView addRow(String label, Object value) {
		TextView row = new TextView(getContext());
		row.setText(label + "：" + (value == null ? "" : value.toString()));
		layout.addView(row);
		return row;
	}

	/** A labelled text field; a password field hides what is typed. */
	protected final EditText addInput(String label, String text, boolean password) {
		addRow(label, null);
		EditText edit = new EditText(getContext());
		edit.setSingleLine(true);
		if (password)
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		edit.setText(text);
		layout.addView(edit);
		return edit;
	}

	/** A labelled date button (yyyyMMdd), daysBack days before today; a tap picks another date. */
	protected final Button addDate(String label, int daysBack) {
		addRow(label, null);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -daysBack);
		Button button = new Button(getContext());
		button.setText(format(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
		button.setOnClickListener(this);
		layout.addView(button);
		return button;
	}

	private static String format(int year, int month, int day) {
		// month从0开始
		return String.format(Locale.US, "%04d%02d%02d", year, month + 1, day);
	}

	@Override
	public final void onClick(View view) {
		if (view != submitButton) {
			pickingButton = (Button) view;
			String date = pickingButton.getText().toString();
			new DatePickerDialog(getContext(), this, Integer.parseInt(date.substring(0, 4)),
					Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8))).show();
		} else if (done) {
			dismiss();
		} else {
			submit();
		}
	}

	@Override
	public final void onDateSet(DatePicker picker, int year, int month, int day) {
		pickingButton.setText(format(year, month, day));
	}

	/** Reads what was entered and sends the request, or shows in the status line what is missing. */
	protected abstract void submit();

	/** Shows an error or a note in the status line. */
	protected final void showStatus(String text, boolean error) {
		statusView.setTextColor(error ? Color.RED : Color.BLACK);
		statusView.setText(text);
	}

	/** Sends 660/sfuncno with the login's common params and the dialog's own ("&k=v..."). */
	protected final void send(String sfuncno, String params) {
		showStatus("正在提交...", false);
		EnoRequest request = new EnoRequest(activity, LoginActivity.getSession(getContext()));
		request.setNeedTradePassword(true);
		request.send(0, "tc_mfuncno=660&tc_sfuncno=" + sfuncno + "&" + TradeConfig.commonParams + params, this, (byte) 36, false);
	}

	@Override
	public final void onResponse(int requestType, byte[] data, boolean failed) {
		if (failed || data == null) {
			showStatus("请求异常：" + LoginActivity.getSession(getContext()).getLastError(), true);
			return;
		}
		EnoPacket[] packets = EnoPacket.parse(data);
		if (packets.length == 0 || packets[0].isError()) {
			showStatus(packets.length == 0 ? "没有返回结果集" : packets[0].getErrorMessage(), true);
			return;
		}
		onReply(packets[0]);
	}

	/** A good reply; by default the business is done: its note shows and the button closes the dialog. */
	protected void onReply(EnoPacket reply) {
		done = true;
		showStatus("您的申请已提交。", false);
		submitButton.setText("关闭");
		onDone();
	}

	/** The business is done (the page dialogs reload their page here). */
	protected void onDone() {
	}

	/** Shows each row of a query reply as "title：value" lines, or that there is none. */
	protected final void showRows(EnoPacket rows) {
		StringBuilder text = new StringBuilder();
		for (rows.moveFirst(); !rows.isEof(); rows.moveNext()) {
			for (int i = 0; i < rows.getFieldCount(); i++) {
				text.append(rows.getField(i).title).append("：").append(rows.getString(i)).append('\n');
			}
			text.append('\n');
		}
		showStatus(text.length() > 0 ? text.toString() : "没有查询到记录", false);
	}
}

/*
 * Builds the layout once in the constructor and fills it in loadData, which can run again because
 * it clears the old paragraphs first and walks the packet's cursor from its first row. Both
 * buttons close the dialog before calling into the page. The page then either moves on to the next
 * step or asks the server for the permissions again.
 */
package cn.galvizo.gui.stock;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytenia.stock.AppConfig;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.RequestConfig;

/**
 * A text a permission asks to agree to (a packet of the permission's pages, one paragraph a row,
 * each field "title：value"): 我接受 goes on to the permission's next page, 取消 drops the change
 * and shows the permissions as they are.
 */
class ContractDialogView extends DialogView {
	private final CPageSetRight page;
	private final EnoPacket packet;
	private final Dialog dialog;
	private final LinearLayout root;
	private final LinearLayout textLayout;

	ContractDialogView(CPageSetRight page, Context context, RequestConfig session, EnoPacket packet, Dialog dialog) {
		this.page = page;
		this.packet = packet;
		this.dialog = dialog;
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(context);
		textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setPadding(10, 10, 10, 10);
		scroll.addView(textLayout);
		// Height 0 with weight 1 lets the scrolled text take all the space the buttons leave, so
		// the buttons stay visible below a long text.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		Button accept = new Button(context);
		accept.setText("我接受");
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContractDialogView.this.dialog.dismiss();
				ContractDialogView.this.page.showNextPage();
			}
		});
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContractDialogView.this.dialog.dismiss();
				DismissKeyListener.reloadRights(ContractDialogView.this.page);
			}
		});
		buttons.addView(accept, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
	}

	@Override
	View getView() {
		return root;
	}

	@Override
	void loadData() {
		textLayout.removeAllViews();
		int fields = packet.getFieldCount();
		// Each row of the packet becomes one TextView; a packet with no rows leaves only the
		// buttons showing.
		for (packet.moveFirst(); !packet.isAfterLast(); packet.moveNext()) {
			StringBuilder paragraph = new StringBuilder();
			for (int i = 0; i < fields; i++) {
				String name = packet.getFieldName(i);
				String title = packet.getLabel(name);
				String value = packet.getString(i);
				if (paragraph.length() > 0) paragraph.append('\n');
				// A field with a null or empty label is shown by its field name, and a null value
				// shows as empty; a field named code with no label and value " 1 " gives "code：1".
				paragraph.append(title == null || title.length() == 0 ? name : title).append('：')
						.append(value == null ? "" : value.trim());
			}
			TextView text = new TextView(root.getContext());
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppConfig.fontSize);
			text.setPadding(0, 0, 0, 12);
			text.setText(paragraph);
			textLayout.addView(text);
		}
	}
}

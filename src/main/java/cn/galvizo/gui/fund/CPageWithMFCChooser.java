/*
 * Query page base that lets the user narrow the loaded results by fund company. The spinner's
 * first entry stands for all funds, and later entries are the distinct taname values taken from
 * dataSet. initChooser must run before refreshMfcList, and dataSet must be set before
 * refreshMfcList, which walks it to rebuild the entries and then reapplies the current selection
 * through onMfcSelected.
 */
package cn.galvizo.gui.fund;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.galvizo.gui.stock.CPageQuerybase;

import com.talvirex.data.EnoPacket;
import com.sytenia.ctrl.QueryListener;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 带基金公司(TA)选择的查询页面
 * 
 */
public abstract class CPageWithMFCChooser extends CPageQuerybase implements
		View.OnClickListener, QueryListener {

	protected ArrayAdapter mfcAdapter;
	protected Spinner mfcSpinner = null;
	protected EnoPacket dataSet;
	protected TextView okButton = null;
	protected TextView resetButton = null;

	public CPageWithMFCChooser(Context context) {
		super(context);
	}

	void onMfcSelected(int position) {
		// Selection events that arrive before any data is loaded are ignored.
		if (dataSet == null)
			return;
		hideKeyboard();
		// Rows are rebuilt from the whole data set on each selection, not filtered from the rows
		// currently shown.
		rows.clear();
		// Position 0 is the all-funds entry; any other position filters by the company name at
		// that position.
		if (position == 0) {
			bindResult(dataSet);
		} else {
			String selectedMfc = (String) mfcAdapter.getItem(position);
			MfcNameFilter filter = new MfcNameFilter(this, selectedMfc);
			bindResultFiltered(dataSet, filter);
		}
		attachScrollView();
		resultScrollView.setQueryListener(this);
	}

	protected final void initChooser(LinearLayout root, String choose) {
		mfcSpinner = (Spinner) root.findViewById(R.id.mfcSpinner);
		List<String> spinnerItems = new ArrayList<String>();
		spinnerItems.add("全部基金");
		mfcAdapter = new MfcAdapter(this, getContext(), spinnerItems);
		mfcAdapter
				.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mfcSpinner.setAdapter(mfcAdapter);
		mfcSpinner.setOnItemSelectedListener(new MfcItemSelectListener(this));
		// init confirm button
		okButton = (Button) root.findViewById(R.id.okButton);
		// A two-character caption is spaced out, e.g. "AB" becomes "A B"; captions of any other
		// length are used as given.
		if (choose.length() == 2)
			okButton.setText(choose.charAt(0) + " " + choose.charAt(1));
		else
			okButton.setText(choose);
		okButton.setOnClickListener(this);
		// init reset button
		resetButton = (Button) root.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new ResetClickListener(this));
	}

	protected final void refreshMfcList() {
		// Change notifications are held back while the list is rebuilt and sent once at the end.
		mfcAdapter.setNotifyOnChange(false);
		mfcAdapter.clear();
		mfcAdapter.add("全部基金");
		// LinkedHashSet drops repeated company names while keeping first-seen order, e.g. rows A,
		// B, A give entries: all funds, A, B.
		Set names = new LinkedHashSet();
		dataSet.moveFirst();
		while (!dataSet.isEof()) {
			names.add(dataSet.getString("taname"));
			dataSet.moveNext();
		}
		Iterator it = names.iterator();
		while (it.hasNext()) {
			mfcAdapter.add((String) it.next());
		}
		mfcAdapter.notifyDataSetChanged();
		// Reapplies the spinner's current position against the new list, which may now name a
		// different company.
		onMfcSelected(mfcSpinner.getSelectedItemPosition());
	}

}

package com.sytenia.stock.account;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytenia.stock.AppConfig;

/**
 * Chooses after how many minutes without a touch the trade screens lock (AppConfig.lockTime, in
 * minutes; "0" never); onLockTimeSet hears the choice.
 */
public class LockTimeDialog extends Dialog implements AdapterView.OnItemClickListener {
	private static final String[] LABELS = {"1分钟", "2分钟", "3分钟", "4分钟", "5分钟", "10分钟", "20分钟", "30分钟", "60分钟", "永不锁屏"};
	private static final String[] MINUTES = {"1", "2", "3", "4", "5", "10", "20", "30", "60", "0"};

	public LockTimeDialog(Context context) {
		super(context);
		setTitle("设置解锁时间");
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, LABELS));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i].equals(AppConfig.lockTime)) list.setItemChecked(i, true);
		}
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	/** The lock time as the settings show it ("5分钟", "永不锁屏"); 5 minutes when none is set. */
	public static String getLockTimeDesc() {
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i].equals(AppConfig.lockTime)) return LABELS[i];
		}
		return "5分钟";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppConfig.lockTime = MINUTES[position];
		onLockTimeSet();
		dismiss();
	}

	/** The lock time was chosen (it is in AppConfig.lockTime). */
	protected void onLockTimeSet() {
	}
}

/*
 * Registration screen that hosts the yhRegisterBlock view from its layout. It initialises the
 * block on create and refreshes it on each resume, alongside the shared lifecycle helpers from
 * BaseActivity2.
 */
package com.sytenia.stock;

import android.os.Bundle;
import android.view.KeyEvent;

import com.sytenia.stock.ui.yhRegisterBlock;

public class RegisterActivity extends BaseActivity2 {
	protected yhRegisterBlock registerBlock;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_page_register);
		registerBlock = (yhRegisterBlock) findViewById(R.id.yh_block);
		// The block is looked up by id and may be absent from the layout, so every use of it is
		// null-checked.
		if (registerBlock != null) {
			registerBlock.init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestroyCommon();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumeCommon();
		if (registerBlock != null) {
			registerBlock.refresh();
		}
	}
}

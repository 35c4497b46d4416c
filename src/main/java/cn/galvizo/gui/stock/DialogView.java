package cn.galvizo.gui.stock;

import android.view.View;

/** The content of a page's full-screen dialog: its view, filled by loadData once the dialog shows. */
abstract class DialogView {
	abstract View getView();

	abstract void loadData();
}

package com.sytenia.stock.ui.yyb;

/** What a branch screen brings up to date when it comes back to the front. */
interface YybResultHandler {

	void resume();
}

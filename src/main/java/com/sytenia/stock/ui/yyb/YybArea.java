package com.sytenia.stock.ui.yyb;

/** An area of the branch list and its cities, "|" between them. */
final class YybArea {

	final String name;
	final String cities;

	YybArea(String name, String cities) {
		this.name = name;
		this.cities = cities;
	}
}

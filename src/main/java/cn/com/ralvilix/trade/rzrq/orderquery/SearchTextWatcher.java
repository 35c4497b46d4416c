/*
 * Runs the owning SearchListFragment's loadData after every edit to the search field, so each
 * keystroke can trigger a new query.
 */
package cn.com.ralvilix.trade.rzrq.orderquery;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

    final SearchListFragment fragment;

    SearchTextWatcher(SearchListFragment f) {
        fragment = f;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        fragment.loadData(true);
    }
}

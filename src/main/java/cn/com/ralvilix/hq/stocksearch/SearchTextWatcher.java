/*
 * Triggers a stock search from the fragment's code field once the text is long enough. Only
 * afterTextChanged acts, and it reads the field itself rather than the Editable it receives.
 */
package cn.com.ralvilix.hq.stocksearch;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final StockSearchFragment owner;
    SearchTextWatcher(StockSearchFragment ssf) {
        owner = ssf;
    }
    @Override
    public final void afterTextChanged(Editable s) {
        String key = owner.stockCodeEdit.getText().toString();
        // Keys made only of digits need at least three characters and other keys need two: "60" is
        // skipped, while "600" and "pa" are searched.
        if (key.length() > 1 &&
                (!key.matches("^[0-9]*$")
                || key.length() > 2)) {
            owner.presenter.searcher.search(key);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}

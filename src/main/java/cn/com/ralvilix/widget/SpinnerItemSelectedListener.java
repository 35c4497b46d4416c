/*
 * Maps a spinner selection to the helper's value at that position and hands it, with the selected
 * view, to the helper's onItemSelected.
 */
package cn.com.ralvilix.widget;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final SpinnerHelper helper;

    SpinnerItemSelectedListener(SpinnerHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An entry given without a "|" yields null here.
        helper.onItemSelected(view, helper.itemValues[position]);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }
}

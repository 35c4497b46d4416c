/*
 * Click listener that reports one fixed function id, with no bundle, to a
 * FixedTermFunctionListener.
 */
package cn.com.ralvilix.supermarket.fixedterm;

import android.view.View;

import cn.com.ralvilix.widget.ThrottledClickListener;

public final class FunctionClickListener extends ThrottledClickListener {
    private FixedTermFunctionListener functionListener;
    private int functionId;

    public FunctionClickListener(FixedTermFunctionListener listener, int functionId) {
        functionListener = listener;
        this.functionId = functionId;
    }

    @Override
    public final void dispatchClick(View v) {
        // The listener is not null-checked, so a non-null one must be supplied at construction.
        functionListener.onFunctionSelected(functionId, null);
    }
}

package cn.com.ralvilix.widget;

import android.view.View;

/**
 * ThrottledClickListener whose accepted clicks arrive in onSafeClick; without an override they go
 * to the delegate.
 */
public class OnSafeClickListener extends ThrottledClickListener {

    public OnSafeClickListener() {
        super();
    }

    public OnSafeClickListener(View.OnClickListener delegate) {
        super(delegate);
    }

    @Override
    public void dispatchClick(View view) {
        onSafeClick(view);
    }

    public void onSafeClick(View view) {
        super.dispatchClick(view);
    }
}

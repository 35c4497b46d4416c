/*
 * Base fragment for history-yield screens. It reads a product code and name from its arguments and
 * wires a shared header with a back button, a title and a subtitle. Subclasses must call initViews
 * on their inflated root before setTitles, because setTitles writes to the views that initViews
 * looks up.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.supermarket.R;

public class BaseHistoryYieldFragment extends Fragment {
    protected String prdCode;
    protected String prdName;

    protected ImageView backButton;
    protected TextView titleView;
    protected TextView subTitleView;

    /**
     * Passes back-button taps to the host activity's back handling, so it needs an attached
     * activity.
     */
    protected cn.com.ralvilix.widget.ThrottledClickListener backClickListener = new cn.com.ralvilix.widget.ThrottledClickListener() {
        @Override
        public void dispatchClick(View v) {
            getActivity().onBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, both prdCode and prdName stay null.
        if(bundle != null) {
            prdCode = bundle.getString("prdCode");
            prdName = bundle.getString("prdName");
        }
    }

    protected final void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(backClickListener);

        titleView = rootView.findViewById(R.id.title);
        subTitleView = rootView.findViewById(R.id.subTitle);
    }

    protected final void setTitles(String title, String subTitle) {
        titleView.setText(title);
        subTitleView.setText(subTitle);
    }
}

/*
 * Base fragment that reads the stock code, exchange id, name and class id from its arguments in
 * onCreate. It also lets subclasses wire a back button that forwards a throttled click to the host
 * activity's back handling.
 */
package cn.com.ralvilix.beacon;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

public class BaseBeaconFragment extends BaseFragment {

    protected String exchangeId;
    public String stkCode;
    protected String stkName;
    protected String classId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before onCreate runs; a fragment created without them throws here
        // on the first getString.
        Bundle arg = getArguments();
        stkCode = arg.getString("stkCode");
        exchangeId = arg.getString("exchId");
        stkName = arg.getString("stkName");
        classId = arg.getString("classId");
    }

    protected final void bindBackButton(final View btn) {
        btn.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View v) {
                getActivity().onBackPressed();
            }
        });
    }
}

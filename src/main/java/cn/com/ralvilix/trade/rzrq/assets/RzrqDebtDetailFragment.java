/*
 * A DualListFragment for one debt's details. It reads poststr from its arguments, appends it with
 * requestdetail=1 to the request parameters through extraParam, and calls the host's onCloseDebt
 * once its view is created.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.trade.widget.DualListFragment;

public class RzrqDebtDetailFragment extends DualListFragment {
    private AssetsActions listener;

    private String postStr;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement AssetsActions fails at attach time with a
        // ClassCastException.
        try {
            listener = (AssetsActions) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement RzrqAssetsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        postStr = args.getString("poststr");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listener.onCloseDebt();
    }

    @Override
    public final String extraParam() {
        // For example, poststr "abc" yields "&requestdetail=1&poststr=abc".
        return "&requestdetail=1&poststr=" + postStr;
    }
}

/*
 * Base for the assets fragments. onAttach requires the host context to implement AssetsActions and
 * keeps it as listener, and onCreate creates a DefaultInteractiveView as toaster for subclasses to
 * show messages.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.content.Context;
import android.os.Bundle;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.trade.BaseTradeFragment;

public class RzrqAssetsBaseFragment extends BaseTradeFragment {
    protected AssetsActions listener;
    protected LegacyInteractiveView toaster;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of the wrong type fails at attach time with a ClassCastException naming the
        // context.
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
        toaster = new DefaultInteractiveView();
    }
}

/*
 * Configures a DualListFragment query for one account, read from the "secuid" argument, by
 * returning it as request parameters through extraParam. The host must implement AclQueryListener
 * and is told once the view exists.
 */
package cn.com.ralvilix.trade.business.cybzq;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.widget.DualListFragment;

public class CybzqAclQueryFragment extends DualListFragment {
    private AclQueryListener listener;
    private String secuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            secuid = bundle.getString("secuid");
        }
        // A missing or empty secuid only shows a toast. The fragment stays open and the query
        // still uses that value.
        if (secuid == null || secuid.length() == 0) {
            interactive.toastMsg(getActivity(), getString(R.string.gdStatusError));
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (AclQueryListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CybzqAclQueryFraListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onAclPageReady();
        }
    }

    @Override
    public final String extraParam() {
        // For secuid "A1" this returns "trdacct1=A1&stkbd1=00". A null secuid becomes the text
        // "null" through string concatenation.
        return "trdacct1=" + secuid + "&stkbd1=00";
    }

    public interface AclQueryListener {
        void onAclPageReady();
    }
}

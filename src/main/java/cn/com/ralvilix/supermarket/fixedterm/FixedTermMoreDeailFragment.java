/*
 * Shows a fixed-term product's full detail list and offers a retry when loading fails. newInstance
 * stores the product code and name as arguments. onViewCreated sets the title and, given a
 * non-empty productCode, calls loadData, which asks PrdDetailModel for the detail. The model
 * answers through onDetail, onError or onNetError. Both error paths show a message plus a retry
 * control whose listener calls loadData again. Every callback does nothing while the activity is
 * gone or finishing.
 */
package cn.com.ralvilix.supermarket.fixedterm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.paging.KeyValue;
import cn.com.ralvilix.supermarket.BasePrdtDetailFragment;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.PrdDetailModel;
import cn.com.ralvilix.widget.DualListViewIgnoreSizeHint;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class FixedTermMoreDeailFragment extends BasePrdtDetailFragment implements PrdDetailModel.PrdDetailCallback {
    private String prdName;

    private DualListViewIgnoreSizeHint detailView;
    private ViewGroup rootView;
    private PrdDetailModel presenter;
    /**
     * Initialized with the field, so it already exists before onCreate and any callback can use
     * it.
     */
    private InteractivePageHost stateView = Interactives.forFragment(this);

    public static Fragment newInstance(String prdCode, String prdName) {
        final FixedTermMoreDeailFragment instance = new FixedTermMoreDeailFragment();
        final Bundle args = new Bundle();

        // The code goes in under the "code" key; productCode itself is not assigned anywhere in
        // this class.
        args.putString("code", prdCode);
        args.putString("prdName", prdName);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle data = getArguments();
        if (null != data)
            prdName = data.getString("prdName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.productdetail_fragment_more, container, false);

        rootView = view.findViewById(R.id.rootView);
        initToolBar(view);

        detailView = view.findViewById(R.id.detailRclView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolBarTitle(getString(R.string.productDetail));

        presenter = new PrdDetailModel(this);
        if (null != productCode && productCode.length() > 0)
            loadData();
    }

    private void loadData() {
        // Any previous no-data state is cleared before each request, retries included.
        stateView.hideNoData();
        presenter.requestDetail(productCode);
    }

    /**
     * Shared by both error paths, so a retry repeats the same request for the current productCode.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            loadData();
        }
    };

    @Override
    public final void onNetError(ErrorKind errorKind) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            stateView.showNetError(errorKind);
            stateView.showRetry(rootView, (String) null, retryListener);
        }
    }

    @Override
    public final void onError(String msg) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            stateView.showError(msg);
            stateView.showRetry(rootView, (String) null, retryListener);
        }
    }

    @Override
    public final void onDetail(ArrayList<KeyValue> detailList) {
        if (null != getActivity() && !getActivity().isFinishing()) {
            // A null or empty list leaves detailView unchanged and goes to showLoadingText
            // instead.
            if (null != detailList && detailList.size() > 0)
                detailView.setData(detailList);
            else
                stateView.showLoadingText(rootView, null);
        }
    }
}

/*
 * Offers four buttons, one per RankType, and passes the chosen type to the host activity through
 * FundTypeSelectListener. All buttons go through one shared ThrottledClickListener that wraps this
 * fragment. The bottom tip is an InfoMsgView bound to a fixed key.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.widget.InfoMsgView;

public class FundBigDataMenuFragment extends Fragment implements View.OnClickListener {
    private View yjzzButton;
    private View bxwdButton;
    private View cyjzButton;
    private View yhwxButton;
    private InfoMsgView infoMsgView;
    private FundTypeSelectListener listener;
    /**
     * Wraps this fragment's onClick, so the four buttons share the one handler below.
     */
    private cn.com.ralvilix.widget.ThrottledClickListener clickHandler
            = new cn.com.ralvilix.widget.ThrottledClickListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement FundTypeSelectListener; otherwise attaching throws
            // a ClassCastException naming the host.
            listener = (FundTypeSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TradingRecordJZLInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fund_bigdata_menu_fragment, container, false);
        yjzzButton = rootView.findViewById(R.id.YJZZ);
        yjzzButton.setOnClickListener(clickHandler);
        bxwdButton = rootView.findViewById(R.id.BXWD);
        bxwdButton.setOnClickListener(clickHandler);
        cyjzButton = rootView.findViewById(R.id.CYJZ);
        cyjzButton.setOnClickListener(clickHandler);
        yhwxButton = rootView.findViewById(R.id.YHWX);
        yhwxButton.setOnClickListener(clickHandler);
        infoMsgView = (InfoMsgView)rootView.findViewById(R.id.infoTv);
        infoMsgView.bind("kfsjj_gjdsj_tips", this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view against the four saved buttons in turn; a view that is none of
        // them is ignored. The listener is set in onAttach, so clicks need an attached host.
        if (v.equals(yjzzButton)) {
            listener.onFundTypeSelected(RankType.YJZZ);
        }
        else if (v.equals(bxwdButton)) {
            listener.onFundTypeSelected(RankType.BXWD);
        }
        else if (v.equals(cyjzButton)) {
            listener.onFundTypeSelected(RankType.CYJZ);
        }
        else if (v.equals(yhwxButton)) {
            listener.onFundTypeSelected(RankType.YHWX);
        }
    }

    public interface FundTypeSelectListener {
        void onFundTypeSelected(RankType fundType);
    }
}

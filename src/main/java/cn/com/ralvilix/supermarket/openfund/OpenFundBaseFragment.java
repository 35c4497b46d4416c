/*
 * Shared base for the open fund fragments. It holds the period list used by term tabs and the
 * error handling for parsed responses. stateHelper is created in onViewCreated, so subclasses can
 * use it only after calling super.onViewCreated.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.View;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.hq.detail.hq.HistoryRange;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.ParsedResponseHandler;

import com.talvirex.net.ErrorKind;

public class OpenFundBaseFragment extends BaseFragment implements ParsedResponseHandler.ParsedResponseListener {
    /**
     * Ordered from shortest to longest term; subclasses index it by tab position.
     */
    protected final static HistoryRange[] periods = {HistoryRange.Month, HistoryRange.Quarter, HistoryRange.HalfYear, HistoryRange.Year};
    protected InteractivePageHost stateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateHelper = Interactives.forFragment(this);
    }

    @Override
    public void onError4(String error) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.dismissDialogs();
        stateHelper.hideRetry();
        stateHelper.showError(error);
    }

    @Override
    public void onNetworkError(ErrorKind errorKind) {
        // Unlike onError4, it shows no message. It only clears dialogs and the retry, and
        // subclasses add their own feedback after calling super.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stateHelper.dismissDialogs();
        stateHelper.hideRetry();
    }
}

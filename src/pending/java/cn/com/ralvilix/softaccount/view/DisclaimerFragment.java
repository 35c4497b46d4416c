/*
 * Fetches a disclaimer agreement over the network and shows it in a child fragment inside
 * R.id.container. loadDisclaimer shows a spinner and sends the request with agreementLoader as the
 * listener. That loader reports back through showProtocol on success, or through showLoadError or
 * showRequestError on failure. Both error paths put up an error view whose click runs
 * loadDisclaimer again. The "showbtn" argument picks what showProtocol adds: a
 * SignAgreementFragment when it is set, otherwise a plain ContentFragment, both with the title
 * hidden.
 */
package cn.com.ralvilix.softaccount.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.core.agreement.AgreementLoader;
import cn.com.ralvilix.core.login.LoginType;
import cn.com.ralvilix.core.protocol.ProtocolContent;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.softaccount.R;
import cn.com.ralvilix.trade.ContentFragment;
import cn.com.ralvilix.trade.SignAgreementFragment;

import com.talvirex.net.NetResponse;

public class DisclaimerFragment extends Fragment implements AgreementLoader.AgreementListener {
    private AgreementLoader agreementLoader;
    private InteractivePageHost interactiveView;
    /**
     * Set from the "showbtn" argument in onCreate; showProtocol reads it to pick which child
     * fragment to add.
     */
    private boolean showButton = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showButton stays false when getArguments() is null.
        if (null != getArguments()) {
            this.showButton = getArguments().getBoolean("showbtn");
        }
        // This fragment is passed to the loader as its AgreementListener, so load results return
        // through the three show methods below.
        this.agreementLoader = new AgreementLoader(this);
        this.interactiveView = Interactives.forFragment(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_disclaimer_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load starts here rather than in onCreate because loadDisclaimer uses getView() as
        // the parent for the loading indicator.
        loadDisclaimer();
    }

    @Override
    public final void showLoadError(String error) {
        interactiveView.hideLoading();
        // The error view gets agreeListener as its click handler, so tapping it retries the
        // request.
        interactiveView.showErrorView((ViewGroup) getView(), null,
            agreeListener);
        interactiveView.showErrorMessage(error);
    }

    @Override
    public final void showProtocol(ProtocolContent protocol) {
        // The response can arrive after the fragment is detached, when getContext() is null; the
        // result is then dropped.
        if (null != getContext()) {
            interactiveView.hideLoading();
            Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
            // A child is added only when the container is empty, so a repeated successful load
            // does not stack a second copy.
            if (null == fragment) {
                if (showButton) {
                    Fragment signAgreementFragment = SignAgreementFragment.newInstance(LoginType.LOGIN_TYPE_COMMON, protocol, getString(R.string.deisclaimer));
                    // Adds showTitle=false to the arguments that newInstance attached, matching
                    // the ContentFragment branch.
                    signAgreementFragment.getArguments().putBoolean("showTitle", false);
                    fragment = signAgreementFragment;
                } else {
                    fragment = new ContentFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("showTitle", false);
                    args.putParcelable("protocolContent", protocol);
                    args.putSerializable("loginType", LoginType.LOGIN_TYPE_COMMON);
                    fragment.setArguments(args);
                }
                // commitAllowingStateLoss lets the add go through even after the host state is
                // saved, which the asynchronous callback can follow; the added fragment may then
                // be lost on restore.
                getFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public final void showRequestError(NetResponse resObj) {
        interactiveView.hideLoading();
        interactiveView.showErrorView((ViewGroup) getView(), null,
            agreeListener);
        interactiveView.showNetError(resObj);
    }

    private View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            loadDisclaimer();
        }
    };

    public final void loadDisclaimer() {
        // Clears any error view from a failed attempt before the spinner is shown again.
        interactiveView.hideErrorView();
        interactiveView.showLoading((ViewGroup) getView());
        cn.com.ralvilix.core.request.RequestManager.request("disclaimer", "tc_mfuncno=1500&tc_sfuncno=1&key=sign_mzsm", agreementLoader);
    }
}

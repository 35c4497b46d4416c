/*
 * Queues focus-toggle requests by type (1, 2 or 3) and runs the inherited login/sign flow before
 * acting on them. Once that flow yields a customer id, the stored request for the current type is
 * sent to its toggle loader. Results come back through the three toggle callbacks and go to
 * whichever ValueCallback is set. Only the latest request of each type is kept, and currentType
 * names the most recent one.
 */
package cn.com.ralvilix.talent;

import androidx.fragment.app.FragmentActivity;

import cn.com.ralvilix.navigation.NavigationKt;
import cn.com.ralvilix.talent.callback.ValueCallbackD;
import cn.com.ralvilix.talent.callback.ValueCallbackE;
import cn.com.ralvilix.talent.callback.ValueCallbackF;
import cn.com.ralvilix.talent.consult.FocusPersonToggle;
import cn.com.ralvilix.talent.consult.FocusPortfolioToggle;
import cn.com.ralvilix.talent.consult.FocusTalentToggle;
import cn.com.ralvilix.msgservice.MsgService;
import cn.com.ralvilix.msgservice.PushStateManager;

import com.talvirex.net.ErrorKind;

import java.util.HashMap;

final class TalentDispatchPresenter extends TalentBaseHelper implements FocusPersonToggle.FocusPersonCallback,
        FocusPortfolioToggle.FocusPortfolioCallback, FocusTalentToggle.FocusTalentCallback {

    /**
     * -999 means no request yet, so no pending entry matches it and dispatch does nothing.
     */
    private int currentType = -999;
    /**
     * Set in request and cleared in onCustomerSelected; no shown code reads it.
     */
    boolean requesting;
    private FocusPersonToggle portfolioLoader;
    private FocusTalentToggle focusLoader;
    private FocusPortfolioToggle consultLoader;
    private ValueCallbackF focusListCallback;
    /**
     * Holds one pending request per type; a new request of the same type replaces the old one.
     */
    private HashMap<Integer, PendingRequest> pendingRequests = new HashMap<>();
    /**
     * Set from outside this class; when null, the matching toggle result is dropped.
     */
    ValueCallbackD dataCallback;
    ValueCallbackE focusCallback;

    /**
     * Arguments of one focus request, kept until the login flow yields a customer id.
     */
    static final class PendingRequest {

        String primary;
        String secondary;
        boolean needSign;
        int requestType;

        PendingRequest(int type, String id1, String id2, boolean bool) {
            requestType = type;
            primary = id1;
            secondary = id2;
            needSign = bool;
        }

    }

    public TalentDispatchPresenter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        requesting = false;
    }

    /**
     * Type 2 is routed to loadFocus, and its result reaches the callback through
     * onFocusListToggled.
     */
    public final void requestPortfolio(String portfolioID, boolean toCreate, ValueCallbackF callback) {
        focusListCallback = callback;
        request(2, portfolioID, null, toCreate);
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onCustomerSelected(String id, boolean shouldSign) {

        requesting = false;
        PendingRequest request = pendingRequests.get(currentType);
        // Push checks apply only to types 2 and 3 that need signing. Notifications off with a push
        // id shows the settings prompt (option 1), and no push id starts MsgService. Both paths
        // return without dispatching, which leaves the request pending.
        if (request != null && request.needSign) {
            if (currentType == 2 || currentType == 3) {
                boolean enabled = PushStateManager.areNotificationsEnabled2(mActivity);
                String pushId = PushStateManager.getPushId();
                if (!enabled && pushId != null && pushId.length() > 0) {
                    interactiveHelper.showConfirmDialog(null, mActivity.getString(R.string.focusPushSwitchOffTip), "去设置", null, 1);
                    return;
                }

                if (pushId == null || pushId.length() == 0) {
                    MsgService.start(mActivity);
                    return;
                }
            }
        }

        dispatch(id);
    }

    @Override
    public void onOptionSelected(int option) {
        // 1 is the option id given to the push-settings confirm dialog above.
        if (option == 1) {
            NavigationKt.openPushSettings(mActivity);
        }
    }

    final void request(int type, String id1, String id2, boolean toCreate) {

        // The request is stored before checkLogin because dispatch later looks it up by
        // currentType.
        PendingRequest request = new PendingRequest(type, id1, id2, toCreate);
        pendingRequests.put(type, request);
        currentType = type;

        requesting = true;
        checkLogin();
    }

    private void dispatch(String id) {

        PendingRequest request = pendingRequests.get(currentType);
        if (request != null) {
            // Type 1 sends primary to FocusPersonToggle, type 2 sends primary to
            // FocusTalentToggle, and type 3 sends secondary to FocusPortfolioToggle.
            switch (request.requestType) {
                case 1:
                    loadPortfolio(id, request);
                    break;
                case 2:
                    loadFocus(id, request);
                    break;
                case 3:
                    loadConsultant(id, request);
                    break;
            }
        }
    }

    private void loadPortfolio(String id, PendingRequest request) {
        // Each toggle loader is created on first use and then reused.
        if (portfolioLoader == null) {
            portfolioLoader = new FocusPersonToggle(this);
        }
        portfolioLoader.toggleFocus(id, request.primary, request.needSign);
    }

    private void loadFocus(String id, PendingRequest request) {
        if (focusLoader == null) {
            focusLoader = new FocusTalentToggle(this);
        }
        focusLoader.toggleFocusList(id, request.primary, request.needSign);
    }

    private void loadConsultant(String id, PendingRequest request) {
        if (consultLoader == null) {
            consultLoader = new FocusPortfolioToggle(this);
        }
        consultLoader.toggleFocusView(id, request.secondary, request.needSign);
    }

    @Override
    public void onNetFailure(ErrorKind kind) {
        interactiveHelper.showNetError(kind);
    }

    @Override
    public void onErrorMessage(String message) {
        interactiveHelper.showToast(message);
    }

    @Override
    public void onFocusToggled(boolean result, String id, String name) {
        // String.valueOf turns a null name into the text "null" here, unlike the other two
        // callbacks.
        if (dataCallback != null)
            dataCallback.onValue(id, result, String.valueOf(name));
    }

    @Override
    public void onFocusListToggled(boolean result, String id, String name) {
        if (focusListCallback != null)
            focusListCallback.onValue(id, result, name);
    }

    @Override
    public void onFocusViewToggled(boolean result, String id, String name) {
        if (focusCallback != null)
            focusCallback.onValue(id, result, name);
    }
}

/*
 * Finish screen of the risk test: both its finish and close actions report success through the
 * activity, and its title and tips come from the fcfinishtitle and fcfinishtips fields of the
 * activity's tips data.
 */
package cn.com.ralvilix.trade.login;

public final class RiskTestFinishCallback
        extends FinishCallback {

    /**
     * Set by the package constructor, or by onAttach when the fragment is recreated.
     */
    RiskTestActivity activity;

    /** As androidx recreates it: the screen it is attached to. */
    public RiskTestFinishCallback() {
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // A recreated fragment gets its activity here; attaching it to anything other than
        // RiskTestActivity makes the cast throw.
        activity = (RiskTestActivity) context;
    }

    RiskTestFinishCallback(RiskTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinishAction() {
        activity.finishWithSuccess();
    }

    @Override
    public final void onCloseAction() {
        activity.finishWithSuccess();
    }

    @Override
    public final void updateTitleTexts() {
        if (activity.getTitleBar() != null) {
            activity.getTitleBar().getTitleTV().setText("风险测评");
            activity.getTitleBar().getBackBtn().setText("返回");
        }
    }

    @Override
    public final String getFinishTitle() {
        return activity.getTipsField("fcfinishtitle");
    }

    @Override
    public final String getFinishTips() {
        return activity.getTipsField("fcfinishtips");
    }

}

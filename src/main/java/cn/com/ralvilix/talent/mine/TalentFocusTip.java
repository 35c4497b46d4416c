/*
 * Base for a tip card built from one layout. The constructor fills in the title, a fixed subtitle
 * and the cached notice for the subclass's tip type, then either wires or hides the help link. The
 * constructor calls the abstract methods, so subclasses must answer them without relying on their
 * own fields, which are not yet initialized at that point. A tap on help is forwarded to an
 * OnTipClickListener, taken from the context when it implements that interface or set later
 * through setClickListener.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.talent.R;

public abstract class TalentFocusTip implements View.OnClickListener {

    public interface OnTipClickListener {
        void onHelpClick();
    }

    protected View mView;
    protected OnTipClickListener clickListener;
    protected TextView tipText;
    protected TextView subTitleText;
    protected TextView titleText;
    protected TextView helpText;

    public TalentFocusTip(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.focus_tip_view, null);
        tipText = (TextView) mView.findViewById(R.id.tip);
        subTitleText = (TextView) mView.findViewById(R.id.subTitle);
        titleText = (TextView) mView.findViewById(R.id.title);
        helpText = (TextView) mView.findViewById(R.id.help);
        // getTitle is a subclass method, called here before the subclass constructor has run.
        titleText.setText(getTitle());
        subTitleText.setText(mView.getContext().getString(R.string.addfocus_now));

        // When TipCache has no notice for this type, tipText keeps whatever text the layout gives
        // it.
        final Notice tip = TipCache.getTip(getTipType());
        if (tip != null) {
            tipText.setText(tip.content);
        }

        if (shouldShowHelp()) {
            try {
                // A context that does not implement the interface leaves clickListener null, and
                // setClickListener can still supply one later.
                clickListener = (OnTipClickListener) context;
            } catch (ClassCastException se) {
                // not throw
            }
            helpText.setOnClickListener(this);
        } else {
            // When help is not shown, no click listener is attached, so onClick is only reached
            // through help taps when help is shown.
            helpText.setVisibility(View.GONE);
        }
    }

    protected abstract TipType getTipType();

    protected abstract boolean shouldShowHelp();

    protected abstract String getTitle();

    public final void setClickListener(OnTipClickListener listener) {
        this.clickListener = listener;
    }

    public final View getView() {
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onHelpClick();
        }
    }
}

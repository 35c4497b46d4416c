/*
 * Base for a clickable bar that, when tapped, looks up a tip type through TalentTipRequest and
 * passes the outcome to its owner as a bar action. Subclasses choose the request to send in
 * onBarClick and the default type returned by getBarType. Each of the three tip callbacks ends in
 * one onBarAction call. That call uses the received type when it is non-empty and the default
 * otherwise.
 */
package cn.com.ralvilix.talent.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.TalentTipRequest;

public abstract class TalentFindBar implements View.OnClickListener, TalentTipRequest.TipCallback {

    View mView;
    protected TalentTipRequest fetcher;
    private TextView numText;
    private TextView tipText;

    OnBarActionListener callback;

    public interface OnBarActionListener {
        void onBarAction(String barType);
    }

    public TalentFindBar(Context context, OnBarActionListener callback) {
        this.callback = callback;
        // With a null root, the XML root's layout params are not applied, and the owner must
        // attach mView itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.talent_find_bar, null);
        // If inflation yields null, the text views stay null, and the two setters below guard
        // against that.
        if (view != null) {
            mView = view;
            mView.setOnClickListener(this);
            numText = (TextView) mView.findViewById(R.id.barNumText);
            tipText = (TextView) mView.findViewById(R.id.barTipText);
            fetcher = new TalentTipRequest(this);
        }
    }

    public final void setNumText(String text) {
        if (numText != null) {
            numText.setText(text);
        }
    }

    public final void setTipText(String text) {
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback the tap is dropped, since no one would receive the resulting action.
        if (callback != null) {
            onBarClick();
        }
    }

    protected abstract void onBarClick();

    protected abstract String getBarType();

    @Override
    public final void onTipType(String type) {
        if (callback != null) {
            // For example, a null or empty type from PublishedTalentBar's lookup becomes
            // onBarAction("2"), while a non-empty type is passed through unchanged.
            if (type == null || type.length() == 0) {
                callback.onBarAction(getBarType());
            } else {
                callback.onBarAction(type);
            }
        }
    }

    @Override
    public final void onTipFailed() {
        if (callback != null) {
            callback.onBarAction(getBarType());
        }
    }

    @Override
    public final void onTipNetError() {
        if (callback != null) {
            callback.onBarAction(getBarType());
        }
    }
}

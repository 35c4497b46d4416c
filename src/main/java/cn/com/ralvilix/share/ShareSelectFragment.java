/*
 * Shows the channel picker. The host activity must implement ShareListener; a channel button's
 * click is turned into a channel name and passed to onShare, while the cancel button calls
 * onCancel instead. A non-null TIP argument fills and shows the tip text, and a null TIP hides it.
 */
package cn.com.ralvilix.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ShareSelectFragment extends Fragment implements View.OnClickListener {
    public interface ShareListener {
        void onShare(String channel);

        void onCancel();
    }

    private ShareListener listener;

    private View cancelButton;
    private View qqButton;
    private View qzoneButton;
    private View wechatButton;
    private View wechatTimelineButton;

    private TextView tipView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a clearer message if the host does not implement
            // ShareListener, since every click goes through listener.
            listener = (ShareListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ShareListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the WeChat, WeChat timeline and cancel views are looked up and given this click
        // listener.
        View v = inflater.inflate(R.layout.share_select_fragment, container, false);

        wechatButton = v.findViewById(R.id.wechat);
        wechatTimelineButton = v.findViewById(R.id.wechat_friend);
        cancelButton = v.findViewById(R.id.cancel);
        tipView = (TextView)v.findViewById(R.id.tip);

        wechatButton.setOnClickListener(this);
        wechatTimelineButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // With no arguments at all, the tip view keeps whatever visibility the layout gave it.
        if (arguments != null) {
            String tip = arguments.getString("TIP");
            if (tip != null) {
                tipView.setText(tip);
                tipView.setVisibility(View.VISIBLE);
            }
            else
                tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // These channel strings must match the cases in ShareActivity.onShare, which builds no
        // channel for any other value.
        String channel = null;
        if (view.equals(qqButton))
            channel = "QQ";
        else if (view.equals(qzoneButton))
            channel = "QZONE";
        else if (view.equals(wechatButton))
            channel = "WXSession";
        else if (view.equals(wechatTimelineButton))
            channel = "WXTimeline";
        else if (view.equals(cancelButton)) {
            // Returns so a cancel never also reaches onShare.
            listener.onCancel();
            return;
        }

        listener.onShare(channel);
    }
}

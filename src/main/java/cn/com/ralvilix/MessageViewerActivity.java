/*
 * Shows one PushNotice taken from the "Message" extra, choosing the container fragment by its
 * contentType. "L" and "I" open web view fragments for the message url, while "T", "TG", "TB" and
 * "X" open MessageFragment with the message as the "MSG" argument. A null or unmatched type, or a
 * url that a type needs but does not have, finishes the activity. With "ShowLinkOnly", "X" is
 * treated as "L" and "TI" as "I" before the fragment is chosen.
 */
package cn.com.ralvilix;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.common.ExtAuthWebViewFragment;
import cn.com.ralvilix.common.TitleLinkListener;
import cn.com.ralvilix.common.UrlWebViewFragment;
import cn.com.ralvilix.infoview.InfoViewLauncher;
import cn.com.ralvilix.infoview.TitleTextLink;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.msgcenter.MessageFragment;
import cn.com.ralvilix.msgcenter.R;

public class MessageViewerActivity extends BaseActivity implements TitleLinkListener, MessageFragment.MessageActionListener {

    private TextView titleView;
    private PushNotice message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activity);
        findViewById(R.id.backBtn).setOnClickListener(backListener);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("消息详情");
        // The message is read on every creation, including restores, so onActionClick can use it.
        message = getIntent().getParcelableExtra("Message");
        // A restored container is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.container) != null) {
            return;
        }
        if (message == null) {
            finish();
            return;
        }
        // This changes the message itself, so the remapped type is also the one passed on by
        // onActionClick. "TI" has no case below, so without this flag a "TI" message finishes the
        // activity.
        if (getIntent().getBooleanExtra("ShowLinkOnly", false)) {
            switch (message.contentType) {
                case "X":
                    message.contentType = "L";
                    break;
                case "TI":
                    message.contentType = "I";
                    break;
            }
        }

        Fragment fragment = null;
        if (message.contentType != null) {
            switch (message.contentType) {
                case "L":
                    // "L" accepts any non-null url, even an empty one, while "I" needs a non-empty
                    // url.
                    if (message.url != null) {
                        fragment = UrlWebViewFragment.newInstance(message.url);
                    }
                    break;
                case "I":
                    if (message.url != null && message.url.length() > 0) {
                        fragment = ExtAuthWebViewFragment.Companion.newInstance(message.url);
                    }
                    break;
                case "T":
                case "TG":
                case "TB":
                case "X":
                    fragment = new MessageFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("MSG", message);
                    fragment.setArguments(args);
                    break;
            }
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        } else {
            finish();
        }
    }

    @Override
    public final void onActionClick() {
        MessageRouter.openMessageWithLink(this, message);
    }

    @Override
    public final void onTitleLinkResult(final boolean error, final TitleTextLink infoBase) {
        // The link result is launched even when there is an error; in that case this viewer also
        // finishes.
        InfoViewLauncher.launch(this, infoBase);
        if (error) {
            finish();
        }
    }

    @Override
    public final void onTitleLinkError(final int code, final String message) {
        // A non-empty error text replaces the title; the error code is not used.
        if (message != null && !message.isEmpty()) {
            titleView.setText(message);
        }
    }
}

/*
 * Combines the business panel from BaseBusiBulletinFragment with a list of push notices in one
 * non-cancelable dialog. show stores both in the arguments with callback code 0. onCreateView
 * builds the list with a BulletinListAdapter in list mode, so every notice with a content type
 * becomes a collapsed, tappable row. onViewCreated fills the panel for "XGSG" and hands the
 * notices to the adapter. Row taps go to BulletinCallback, the close icon dismisses and reports
 * onDialogClosed, and the business button opens the order screen before finishing the activity.
 */
package cn.com.ralvilix.trade.view.bulletin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.BulletinEntry;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.TradeNavigator;
import cn.com.ralvilix.tradestatus.R;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;

public class MixBulletinDialogFragment extends BaseBusiBulletinFragment implements View.OnClickListener, BulletinListAdapter.OnItemActionListener {
    private TextView busiButton;
    /**
     * show stores 0 here, so onDialogClosed reports 0 for dialogs created through it.
     */
    private int callbackCode;
    private ArrayList<PushNotice> bulletinItems;
    private ImageView closeButton;
    private RecyclerView msgRecyclerView;

    /**
     * No target fragment is set, so callbacks reach the host activity only if it implements
     * BulletinCallback.
     */
    public static void show(final FragmentActivity act, final ArrayList<PushNotice> bulletinItems, final BulletinEntry businessItem) {
        final Bundle args = new Bundle();
        args.putParcelableArrayList("bulletinData", bulletinItems);
        args.putParcelable("businessItem", businessItem);
        args.putInt("callbackCode", 0);
        final MixBulletinDialogFragment fragment = new MixBulletinDialogFragment();
        fragment.setCancelable(false);
        fragment.setArguments(args);
        if (null != act.getSupportFragmentManager()) {
            act.getSupportFragmentManager()
                    .beginTransaction()
                    .add(fragment, null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
        if (args != null) {
            bulletinItems = args.getParcelableArrayList("bulletinData");
            callbackCode = args.getInt("callbackCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.bulletin_mix_dialog, container, false);
        setupMainRoot(contentView.findViewById(R.id.mainRoot));
        busiButton = contentView.findViewById(R.id.busiBtn);
        busiButton.setOnClickListener(new ThrottledClickListener(this));
        // Runs after the business button is found and before the list is built; it assigns the
        // panel fields that showNewStockContent needs.
        setupViews(contentView);
        msgRecyclerView = contentView.findViewById(R.id.msgRcvView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecyclerView.setLayoutManager(layoutManager);
        msgRecyclerView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // List mode (false) means the adapter never takes its single-item popup branch, even for
        // one notice.
        BulletinListAdapter adapter = new BulletinListAdapter(this, false);
        msgRecyclerView.setAdapter(adapter);
        closeButton = contentView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new ThrottledClickListener(this));
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupDialog();
        if (businessItem != null) {
            // Other source codes leave the panel and button text as inflated.
            if (businessItem.sourceCode.equals("XGSG")) {
                busiButton.setText(businessItem.buttonTitle);
                showNewStockContent();
            }
        }
        ((BulletinListAdapter) msgRecyclerView.getAdapter()).items = bulletinItems;
    }

    @Override
    public void onClick(View v) {
        // onClick tells the two controls apart by reference; exceptions during dismissal or the
        // callback are swallowed.
        if (v == closeButton) {
            try {
                dismiss();
                BulletinDialogFragment.BulletinCallback callback = getCallback();
                if (callback != null) {
                    callback.onDialogClosed(callbackCode);
                }
            } catch (Exception ignored) {
            }
        } else if (v == busiButton) {
            // Only "XGSG" opens the order screen; the activity is finished for every source code.
            switch (businessItem.sourceCode) {
                case "XGSG": {
                    TradeNavigator.openSgOrder(getActivity());
                }
                break;
            }
            getActivity().finish();
        }
    }

    /**
     * Forwards a row tap and does nothing when no callback is found.
     */
    @Override
    public final void onItemClick(PushNotice item) {
        BulletinDialogFragment.BulletinCallback callback = getCallback();
        if (null != callback) {
            callback.onBulletinClick(item);
        }
    }

    /**
     * Left empty because list mode never calls onPopupBind, and this dialog has no ok button to
     * switch.
     */
    @Override
    public final void onPopupBind(PushNotice item) {
    }

    /**
     * Uses the same lookup as BulletinDialogFragment: the target fragment first, then the
     * activity, else null.
     */
    private BulletinDialogFragment.BulletinCallback getCallback() {
        if (getTargetFragment() != null && getTargetFragment() instanceof BulletinDialogFragment.BulletinCallback) {
            return (BulletinDialogFragment.BulletinCallback) getTargetFragment();
        }
        if (getActivity() != null && getActivity() instanceof BulletinDialogFragment.BulletinCallback) {
            return (BulletinDialogFragment.BulletinCallback) getActivity();
        }
        return null;
    }
}

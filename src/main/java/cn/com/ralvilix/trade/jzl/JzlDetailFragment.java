package cn.com.ralvilix.trade.jzl;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;
import com.talvirex.net.ErrorKind;

import cn.com.ralvilix.interactive.DefaultInteractiveView;
import cn.com.ralvilix.interactive.LegacyInteractiveView;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.model.trade.data.ColumnInfo;
import cn.com.ralvilix.model.trade.query.AppointmentResultQuery;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.BaseTradeFragment;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.format.ContractDataUtil;
import cn.com.ralvilix.trade.query.DualListAdapter;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Base for screens that show one selected record and submit an order for it. Subclasses choose the
 * shown fields in getSelectedKeys, build the confirm dialog in submit and send the request.
 * Replies arrive through the AppointmentResultQuery callbacks.
 */
public abstract class JzlDetailFragment extends BaseTradeFragment
        implements MessageDialogFragment.MessageResultListener, AppointmentResultQuery.AppointmentCallback {

    protected ArrayList<ColumnInfo> dataList;
    protected HashMap<String, ColumnInfo> fieldMap;
    protected SoftKeyboardManager keyboard;
    protected View confirmButton;
    protected EditText inputField;
    protected JzlDetailFinishListener finishListener;
    protected AppointmentResultQuery requestSender;
    protected ThrottleGate permissionChecker = new ThrottleGate();
    protected LegacyInteractiveView dialogHelper = new DefaultInteractiveView();

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host is told through this listener when the user acknowledges a successful
            // result.
            this.finishListener = (JzlDetailFinishListener)context;
        } catch (final ClassCastException ex) {
            throw new ClassCastException(context.toString()
                    + " must implement JzlDetailFinishListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the "data" list put there by the list fragment; a missing Bundle
        // fails here.
        this.dataList = (ArrayList<ColumnInfo>)this.getArguments().getSerializable("data");
        this.requestSender = new AppointmentResultQuery(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.keyboard != null) {
            this.keyboard.destroy();
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.keyboard = new SoftKeyboardManager(this.getActivity());
        (this.confirmButton = view.findViewById(R.id.confirm)).setEnabled(false);
        this.confirmButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public final void dispatchClick(final View view) {
                submit();
            }
        });
        this.inputField = (EditText)view.findViewById(R.id.input);
        if (this.inputField != null) {
            this.keyboard.attach(this.getActivity(), this.inputField, KeyboardMode.MODE_6, null, null, true);
            this.inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
                }

                @Override
                public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                    if (isInputValid()) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }

                @Override
                public final void afterTextChanged(final Editable editable) {
                }
            });
        } else {
            // Without an input field there is nothing to validate
            this.confirmButton.setEnabled(true);
        }
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rclView);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(this.getActivity()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final DualListAdapter dualListAdapter = new DualListAdapter();
        recyclerView.setAdapter(dualListAdapter);
        final ArrayList<ColumnInfo> list = this.dataList;
        final String selectedKeys = this.getSelectedKeys();
        final ArrayList<String> keys = new ArrayList<String>();
        if (selectedKeys != null && selectedKeys.length() > 0) {
            // split takes a regex, so the bar is escaped; "a|b" gives ["a", "b"].
            keys.addAll(Arrays.asList(selectedKeys.split("\\|")));
        }
        if (dualListAdapter.items == null) {
            dualListAdapter.items = new ArrayList<ColumnInfo>();
        } else {
            dualListAdapter.items.clear();
        }
        // Rows follow the order of the key string, and keys absent from the record are skipped. A
        // null or empty key string shows no rows.
        if (keys.size() != 0) {
            final HashMap<String, ColumnInfo> fields = ContractDataUtil.toColumnMap(list);
            for (final String key : keys) {
                final ColumnInfo columnInfo = fields.get(key);
                if (columnInfo != null) {
                    dualListAdapter.items.add(columnInfo);
                }
            }
        }
    }

    /**
     * Only the text watcher calls this, and it exists only when inputField is non-null. "0", "-3"
     * and text beyond int range all fail.
     */
    protected boolean isInputValid() {
        final String input = this.inputField.getText().toString();
        return input != null && input.length() > 0 && this.getInputValue() > 0;
    }

    protected abstract String getSelectedKeys();

    /**
     * Returns -1 when there is no field, the text is empty, or parseInt rejects it, as with "12a"
     * or "3000000000" (above Integer.MAX_VALUE).
     */
    protected final int getInputValue() {
        if (this.inputField == null) {
            return -1;
        }
        final String input = this.inputField.getText().toString();
        if (input != null && input.length() != 0) {
            try {
                return Integer.parseInt(input);
            } catch (NumberFormatException ex) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * The map is built once on first use and then kept, so later changes to dataList are not seen.
     * Returns "" when no map can be built.
     */
    protected final String getField(final String key) {
        if (this.fieldMap == null) {
            this.fieldMap = ContractDataUtil.toColumnMap(this.dataList);
        }
        if (this.fieldMap == null) {
            return "";
        }
        return ContractDataUtil.getColumnValue(this.fieldMap, key);
    }

    protected abstract void submit();

    /**
     * Only request code 1, which onSuccess uses, closes the screen. The failure dialog uses 0, so
     * the user stays on the screen.
     */
    @Override
    public final void onOkClicked(final int requestCode) {
        if (requestCode == 1) {
            this.finishListener.onDetailFinish();
        }
    }

    @Override
    public final void onSuccess(final String sno, final String desc) {
        this.dialogHelper.dismissProgress();
        // Show the returned serial number first, then the server's message, then a generic notice.
        if (sno != null && sno.length() > 0) {
            this.dialogHelper.showMessage(null, "委托申请已提交，序号为" + sno + "。", this, 1);
        } else if (desc != null && desc.length() > 0) {
            this.dialogHelper.showMessage(null, desc, this, 1);
        } else {
            this.dialogHelper.showMessage(null, "委托申请已提交。", this, 1);
        }
    }

    @Override
    public final void onNetError(final ErrorKind errorKind) {
        this.dialogHelper.dismissProgress();
        // The toast appears only when the gate grants it, so repeated network errors may show
        // nothing.
        if (permissionChecker.tryAcquire()) {
            dialogHelper.toastNetError(getContext(), errorKind);
        }
    }

    @Override
    public final void onFailure(final String message) {
        this.dialogHelper.dismissProgress();
        this.dialogHelper.showMessage(null, message, this, 0);
    }

    public interface JzlDetailFinishListener {
        void onDetailFinish();
    }
}

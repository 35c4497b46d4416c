/*
 * Detail screen for a repurchase reservation on one contract. The execution date defaults to
 * tomorrow and is held as a Calendar in the date view's tag. The picker changes that same
 * Calendar, and submit and onConfirm read it back. submit shows a five-row confirmation. On
 * confirm, the quantity, the date and the selected contract's fields are sent through EnoRequests,
 * and the inherited requestSender receives the result.
 */
package cn.com.ralvilix.trade.jzl;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.com.ralvilix.interactive.ConfirmDialogFragment;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.trade.query.AppointmentResultQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.widget.BoundedDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class JzlRepurchaseDetailFragment extends JzlDetailFragment implements View.OnClickListener, ConfirmDialogFragment.ConfirmCallback {

    private TextView timeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jzl_repurchase_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timeView = view.findViewById(R.id.time);
        timeView.setOnClickListener(this);
        // add on DAY_OF_YEAR carries into month and year, so the last day of a year becomes the
        // first day of the next.
        Calendar defaultDate = Calendar.getInstance();
        defaultDate.add(Calendar.DAY_OF_YEAR, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeView.setText(sdf.format(defaultDate.getTime()));
        // The tag holds the Calendar object itself, the one later read by the picker, the
        // confirmation and the request.
        timeView.setTag(defaultDate);
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // The tagged Calendar is changed in place rather than replaced, so the new date
            // reaches submit and onConfirm without a separate field. MONTH is zero-based, as the
            // picker passes it.
            Calendar c = (Calendar)timeView.getTag();
            c.set(Calendar.YEAR, year);
            c.set(Calendar.MONTH, monthOfYear);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            timeView.setText(sdf.format(c.getTime()));
        }
    };

    @Override
    protected final void submit() {
        String[] labels = new String[] {
                getString(R.string.orderType)
                , getString(R.string.ttlProductName)
                , "预约执行日期"
                , "提前购回年收益率"
                , "预约购回数量"
        };

        // The date is shown here as yyyy-MM-dd, while onConfirm sends the same date as yyyyMMdd.
        Calendar c = (Calendar)timeView.getTag();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String[] values = new String[] {
                "金自来大额购回预约委托"
                , getField("prodname")
                , sdf.format(c.getTime())
                , getField("callrate1")
                , inputField.getText().toString()
        };
        dialogHelper.showChoiceConfirm(getString(R.string.orderConfirm), labels, values, null, this, 1);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(timeView)) {
            Calendar c = (Calendar)timeView.getTag();
            // The picker starts at the current selection and gets a Calendar for tomorrow as
            // maxDate, recomputed on every click.
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.DAY_OF_YEAR, 1);
            BoundedDatePickerDialog dialog = new BoundedDatePickerDialog(getContext(), dateSetListener, c, maxDate);
            dialog.show();
        }
    }

    @Override
    public final void onConfirm(int which) {
        // Only which equal to 1, the id that submit passes, sends the request.
        if (which == 1) {
            AccountInfo pageInfo = AccountManager.getPage(loginType);

            dialogHelper.showLoading(getActivity(), null);
            Calendar execDate = (Calendar) timeView.getTag();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);

            AppointmentResultQuery queryModel = this.requestSender;
            String inputValue = inputField.getText().toString();
            String matchdate = getField("matchdate2");
            String matchcode = getField("matchcode");
            String execdate = sdf.format(execDate.getTime());
            String market = getField("market");
            String secuid = getField("secuid");
            String stkcode = getField("stkcode");
            String prodcode = getField("prodcode");

            String url = "tc_mfuncno=" + "1400" + "&tc_sfuncno=" + "1722"
                    + "&" + pageInfo.comUrl;
            // prebooktype is fixed at 2 here, and the entered quantity goes as matchqty.
            url += "&prebooktype=2";
            url += "&matchqty=" + inputValue;
            url += "&matchdate=" + matchdate;
            url += "&matchcode=" + matchcode;
            url += "&execdate=" + execdate;
            url += "&market=" + market;
            url += "&secuid=" + secuid;
            url += "&stkcode=" + stkcode;
            url += "&prodcode=" + prodcode;

            // The elapsedRealtime suffix makes each confirmation's request string distinct.
            EnoRequests.requestCached("jzl_repurcahse", url + "&ordertime=" + String.valueOf(SystemClock.elapsedRealtime()), queryModel);
        }
    }

    @Override
    protected final String getSelectedKeys() {
        // Pipe-separated column keys taken from the selected row; callrate1 also appears in the
        // confirmation.
        return "matchcode|prodname|matchdate2|remainqty1|callrate1|enddate2";
    }

    @Override
    public final void onCancel(int which) {

    }
}

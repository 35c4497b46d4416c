/*
 * Shows the credit account's asset summary. On each resume it checks the session's stored login
 * info and, if valid, sends an uncached asset-detail request whose callback is the helper's
 * queryCallback. Results come back through the ZcmxView callbacks. onDetailLoaded fills seven text
 * fields from the first row and draws a pie from the net-asset total and the two debt totals. Two
 * tip headers pass cached notices to the helper's callback.onUpdate, and the detail button asks
 * the host to refresh everything. Errors and network errors are shown as toasts.
 */
package cn.com.ralvilix.trade.rzrq.assets;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.EnoRequests;
import cn.com.ralvilix.model.notice.Notice;
import cn.com.ralvilix.model.notice.TipCache;
import cn.com.ralvilix.model.notice.TipType;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.model.trade.credit.AssetsDetailRequest;
import cn.com.ralvilix.model.trade.data.TradeField;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.Spacing;

import com.talvirex.net.ErrorKind;

import java.util.EnumMap;
import java.util.List;

public class RzrqAssetsBriefFragment extends RzrqAssetsBaseFragment
                                     implements ZcmxQueryHelper.ZcmxView {
    /**
     * Created in onCreate; supplies the session, the request callback and the tip callback used
     * below.
     */
    private ZcmxQueryHelper presenter;

    private PieView pieView;
    private TextView totalView;
    private TextView zhjzcView;
    private TextView rzfzView;
    private TextView rqfzView;
    private TextView zzcView;
    private TextView xjzcView;
    private TextView ccszView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ZcmxQueryHelper(this, loginType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rzrq_assets_brief_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalView = (TextView) view.findViewById(R.id.total);
        zhjzcView = (TextView) view.findViewById(R.id.zhjzc);
        rzfzView = (TextView) view.findViewById(R.id.rzfz);
        rqfzView = (TextView) view.findViewById(R.id.rqfz);
        zzcView = (TextView) view.findViewById(R.id.zzc);
        xjzcView = (TextView) view.findViewById(R.id.xjzc);
        ccszView = (TextView) view.findViewById(R.id.ccsz);

        pieView = (PieView) view.findViewById(R.id.pie);
        pieView.setInnerRadius(0.7f);

        View tipTitle = view.findViewById(R.id.tipTitle);
        View tipZzc = view.findViewById(R.id.tipZzc);

        tipTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Nothing happens when the tip cache holds no notice of this type.
                ZcmxQueryHelper rzrqPresenter = RzrqAssetsBriefFragment.this.presenter;
                Notice tip = TipCache.getTip(TipType.RZRQ_ZHZZC);
                if(tip != null) {
                    rzrqPresenter.callback.onUpdate(tip.title, tip.content);
                }
            }
        });

        tipZzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ZcmxQueryHelper rzrqPresenter = RzrqAssetsBriefFragment.this.presenter;
                Notice tip = TipCache.getTip(TipType.RZRQ_ZZC);
                if(tip != null) {
                    rzrqPresenter.callback.onUpdate(tip.title, tip.content);
                }
            }
        });

        // The detail button calls the host's onRefreshAll through the AssetsActions listener kept
        // by the base class.
        view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                listener.onRefreshAll();
            }
        });
    }

    /**
     * Requests fresh data on every resume. Nothing is sent if the presenter has not been created.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            AccountInfo myAccount = AccountManager.getLegacyPage(presenter.session);
            String error;
            if (myAccount == null) {
                error = "获取登录信息错误，请退出软件后重新登录。";
            } else {
                error = LoginUtil.checkLoginInfo(myAccount.comUrl);
                // A null or empty result from checkLoginInfo counts as valid login info. error is
                // then reset to null so no toast follows.
                if(error == null || error.length() <= 0) {
                    AssetsDetailRequest request = presenter.queryCallback;
                    // The query joins fixed function numbers with the account's comUrl and is sent
                    // uncached under the label rzrq_assets, with the helper's queryCallback
                    // receiving the reply.
                    EnoRequests.requestUncachedLegacy("rzrq_assets", "tc_mfuncno=1400&tc_sfuncno=515&" + myAccount.comUrl, request);
                    error = null;
                }
            }

            if(error != null) {
                toaster.toastMsg(getContext(), error);
            }
        }
    }

    /**
     * Shows "--" for a null map or a missing field, and the value's toString otherwise.
     */
    private static void setFieldText(TextView view, EnumMap<TradeField, Object> info, TradeField field) {
        if (info == null) {
            view.setText("--");
            return;
        }
        Object value = info.get(field);
        if (value == null) {
            view.setText("--");
        } else {
            view.setText(value.toString());
        }
    }

    @Override
    public final void onError(String msg) {
        toaster.toastMsg(getContext(), msg);
    }

    @Override
    public final void onDataLoaded(List<List<Pair<String, String>>> data) {

    }

    @Override
    public final void onUpdate(String title, String content) {
        // Skipped when the fragment is detached or its activity is finishing, so nothing is shown
        // on a page that is going away.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        toaster.showMessage(title, content, this, 0);
    }

    @Override
    public final void onNetError(ErrorKind kind) {
        toaster.toastNetError(getContext(), kind);
    }

    /**
     * Only the first row of data is used. An empty list leaves the text fields as they were and
     * draws only the placeholder slices.
     */
    @Override
    public final void onDetailLoaded(List<EnumMap<TradeField, Object>> data) {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        } else if (presenter == null) {
            return;
        }

        EnumMap<TradeField, Object> values = null;
        if(data.size() > 0) {
            values = data.get(0);
        }

        // Cleared before each load so repeated results do not stack slices.
        pieView.removeAllItem();

        if(values != null) {
            setFieldText(totalView, values, TradeField.ASSET);
            setFieldText(zhjzcView, values, TradeField.ZHJZC);
            setFieldText(rzfzView, values, TradeField.FTOTALDEBTS);
            setFieldText(rqfzView, values, TradeField.DTOTALDEBTS);
            setFieldText(zzcView, values, TradeField.MARKETVALUE);
            setFieldText(xjzcView, values, TradeField.FUNDBAL);
            setFieldText(ccszView, values, TradeField.STKVALUE);

            Object zhjzc = values.get(TradeField.ZHJZC);
            Object rzfz = values.get(TradeField.FTOTALDEBTS);
            Object rqfz = values.get(TradeField.DTOTALDEBTS);
            Spacing spacing;

            // Each of the three totals becomes a slice only if it parses as a non-zero number;
            // text that fails to parse is skipped silently. For example, ZHJZC "1000", FTOTALDEBTS
            // "0" and DTOTALDEBTS "abc" produce a single red3 slice of 1000.
            if (zhjzc != null) {
                try {
                    float value = Float.parseFloat(zhjzc.toString());
                    if (value != 0) {
                        spacing = new Spacing(value, getResources().getColor(R.color.blackgold_red3));
                        pieView.addItem(spacing);
                    }
                } catch (NumberFormatException e) {

                }
            }

            if (rzfz != null) {
                try {
                    float value = Float.parseFloat(rzfz.toString());
                    if (value != 0) {
                        spacing = new Spacing(value, getResources().getColor(R.color.blackgold_blue3));
                        pieView.addItem(spacing);
                    }
                } catch (NumberFormatException e) {

                }
            }

            if (rqfz != null) {
                try {
                    float value = Float.parseFloat(rqfz.toString());
                    if (value != 0) {
                        spacing = new Spacing(value, getResources().getColor(R.color.blackgold_other));
                        pieView.addItem(spacing);
                    }
                } catch (NumberFormatException e) {

                }
            }
        }

        // Placeholder slices when there is nothing to chart
        if(pieView.getPieItemCount() == 0) {
            // Three equal slices in theme colors keep the ring drawn, for example when all three
            // totals are zero or no row arrived.
            Spacing spacing1 = new Spacing(1.0f, ThemeUtils.getAttrColor(getContext(), R.attr.global_pie1));
            pieView.addItem(spacing1);
            Spacing spacing2 = new Spacing(1.0f, ThemeUtils.getAttrColor(getContext(), R.attr.global_pie2));
            pieView.addItem(spacing2);
            Spacing spacing3 = new Spacing(1.0f, ThemeUtils.getAttrColor(getContext(), R.attr.global_pie3));
            pieView.addItem(spacing3);
        }
    }
}

/*
 * Builds the mine page: a total value line, one card per section returned by SupermarketMineModel,
 * and a child recommendation fragment. Each card has its own SecurityListAdapter list. Each
 * onResume reloads through loadData, which reads the current account and asks the model, and the
 * model answers through the MineCallback methods here. The hosting activity must implement
 * SecurityListAdapter.OnWarnClickListener, which onAttach checks, and that listener is handed to
 * each section's adapter so warning taps reach the activity.
 */
package cn.com.ralvilix.supermarket.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.SupermarketMineModel;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.fund.FundRecommendFragment;
import cn.com.ralvilix.trade.fund.recommend.RecommendType;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class SupermarketMineFragment extends GlobalBaseTradeFragment implements SupermarketMineModel.MineCallback {

    /**
     * Set in onAttach from the host context and shared by every section adapter created in
     * createMineView.
     */
    private SecurityListAdapter.OnWarnClickListener listener;
    private TextView totalText;
    private ViewGroup mContainer;
    private View backView;

    private SupermarketMineModel presenter;
    private InteractivePageHost interactiveHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (SecurityListAdapter.OnWarnClickListener) context;
        } catch (ClassCastException exp) {
            throw new ClassCastException(context.toString() +
                    " must implement SupermarketMineAdapter.OnMyProductClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interactiveHelper = Interactives.forFragment(this);
        presenter = new SupermarketMineModel(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backView = view.findViewById(R.id.back);
        mContainer = view.findViewById(R.id.container);
        totalText = view.findViewById(R.id.total);

        // The child fragment manager restores an added fragment when the view is recreated, so the
        // recommendation fragment is added only when the container is empty, to avoid a second
        // copy.
        if (getChildFragmentManager().findFragmentById(R.id.recContainer) == null) {
            Fragment fragment = FundRecommendFragment.newInstance(
                    loginType,
                    "猜您喜欢",
                    RecommendType.JCTJ,
                    true,
                    "我的理财页"
            );
            getChildFragmentManager().beginTransaction().add(R.id.recContainer, fragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter)
            loadData();
    }

    /**
     * Shared by onResume and the retry handler in onData, so a retry repeats the resume path
     * exactly.
     */
    private void loadData() {
        interactiveHelper.hideLoading();
        interactiveHelper.hideNoData();
        // loginType is inherited and picks the account handed to the model; a null result is
        // passed on unchanged.
        AccountInfo accountInfo = AccountManager.getPage(loginType);
        presenter.requestMineData(accountInfo);
        interactiveHelper.showToastCode(null, 0);
    }

    @Override
    public final void onMineData(String totalValue, ArrayList<SupermarketMineModel.MineSection> sections) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.dismissDialogs();
        // An empty or incomplete reply leaves the previous total and sections on screen; only the
        // dialogs are dismissed.
        if (totalValue == null || sections == null || sections.size() == 0)
            return;
        totalText.setText(totalValue);
        // The container is cleared before rebuilding, so repeated loads replace the section cards
        // instead of stacking them.
        mContainer.removeAllViews();
        for (SupermarketMineModel.MineSection section : sections) {
            View sectionView = createMineView(mContainer, section);
            if (sectionView != null)
                mContainer.addView(sectionView);
        }
    }

    private View createMineView(ViewGroup container, SupermarketMineModel.MineSection section) {
        // A section needs exactly three column titles because the layout has three header texts.
        // Any other count, or a null section, yields null and onMineData skips it; for example,
        // titleFields of length 2 produces no card.
        if (section == null || section.titleFields == null || section.titleFields.length != 3)
            return null;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_view, container, false);
        TextView titleText = view.findViewById(R.id.title);
        TextView text1 = view.findViewById(R.id.text1);
        TextView text2 = view.findViewById(R.id.text2);
        TextView text3 = view.findViewById(R.id.text3);

        titleText.setText(section.title);
        text1.setText(section.titleFields[0]);
        text2.setText(section.titleFields[1]);
        text3.setText(section.titleFields[2]);

        RecyclerView rclView = view.findViewById(R.id.rclView);

        rclView.setNestedScrollingEnabled(false);
        rclView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        SecurityListAdapter adapter = new SecurityListAdapter();
        // The listener is assigned before setItems, so it is in place by the time rows bind.
        adapter.warnListener = listener;
        rclView.setAdapter(adapter);
        adapter.setItems(section.fieldRecords);

        return view;
    }


    @Override
    public final void onError4(String errorstr) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.dismissDialogs();
        interactiveHelper.showToastWithTitle(null, errorstr, 0);
    }

    @Override
    public final void onData(ErrorKind errorKind) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        interactiveHelper.dismissDialogs();
        // Unlike onError4, this offers a retry whose click runs loadData again; the container
        // argument is passed as null.
        interactiveHelper.showRetry((ViewGroup) null, (String) null, v -> loadData());
    }
}

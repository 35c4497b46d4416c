/*
 * Renders one level of the asset tree as a vertical stack of template views inside a scroll view.
 * Nodes come either from the "data" argument, when a parent level passed them, or from
 * AssetsOverviewRequest for the account matching the login type, whose answers arrive later in
 * showItems, showError or showNetError. Template callbacks send a group click up to the hosting
 * activity, a note click to InfoMsgQuery, whose answer arrives in onInfo, and an account click to
 * an account list. At the top level, with no passed nodes, a fund recommendation child fragment is
 * added.
 */
package cn.com.ralvilix.assets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import cn.com.ralvilix.assets.parser.AssetsOverviewRequest;
import cn.com.ralvilix.assets.parser.TreeNode;
import cn.com.ralvilix.assets.templet.TempletListener;
import cn.com.ralvilix.assets.templet.TempletView;
import cn.com.ralvilix.assets.templet.ViewFactory;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.notice.InfoMsgQuery;
import cn.com.ralvilix.model.notice.NoticeInfo;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.trade.TradeCommonFragment;
import cn.com.ralvilix.trade.fund.FundRecommendFragment;
import cn.com.ralvilix.trade.fund.recommend.RecommendType;
import cn.com.ralvilix.widget.InfoMsgViewStatic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetsMainFragment extends GlobalBaseTradeFragment implements
        AssetsOverviewRequest.AssetsOverviewListener, TempletListener, InfoMsgQuery.NoticeCallback {

    private InteractivePageHost interactive;
    private AssetsOverviewRequest assetsAdapter;
    private ScrollView scrollView;
    private OnAssetsClickListener listener;
    /**
     * Package-private so the hosting activity can clear it before a reload; null until
     * onViewCreated.
     */
    ViewGroup mContainer;
    private List<TreeNode> assetGroups;
    private InfoMsgQuery dataLoader;
    private InfoMsgViewStatic infoMsgView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnAssetsClickListener; otherwise the cast failure is
            // rethrown with a clearer message.
            listener = (OnAssetsClickListener) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + "must implements OnAssetsClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assetsAdapter = new AssetsOverviewRequest(this);
        dataLoader = new InfoMsgQuery(this);
        interactive = Interactives.forFragment(this);
        // getArguments is used without a check, so arguments must be set before the fragment is
        // created, as onLoginSuccess does.
        Serializable s = getArguments().getSerializable("data");
        if (s != null) { // initialized with the nodes passed by the opening page.
            assetGroups = (List<TreeNode>) s;
        }

        // model data not initialized, fetch from server
        if (assetsAdapter != null && assetGroups == null) {
            reloadAssets();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.assets_main_fragment, container,  false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void reloadAssets() {
        if (assetsAdapter == null) {
            return;
        }

        // No request is sent when AccountManager has no page for the login type, and the view
        // keeps what it shows.
        AccountInfo cur = AccountManager.findPage(loginType);
        if (cur != null) {
            assetsAdapter.sendRequest(cur.comUrl);
            interactive.showToastCode(null, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContainer = view.findViewById(R.id.container);
        infoMsgView = view.findViewById(R.id.tip);
        infoMsgView.setInfoKey("wdzc_mzsm");
        scrollView = view.findViewById(R.id.scroll);

        if (assetGroups != null) {
            showItems(assetGroups);
        } else {
            // The lookup prevents a second recommendation fragment when the view is recreated
            // after the fragment manager has already restored the first.
            if (getChildFragmentManager().findFragmentById(R.id.recomContainer) == null) {
                Fragment fund = FundRecommendFragment.newInstance(loginType,
                        "猜您喜欢", RecommendType.All, false, "资产全景页");
                getChildFragmentManager().beginTransaction().add(R.id.recomContainer, fund).commit();
            }
        }
    }

    @Override
    public final void showNetError() {
        // Request callbacks can arrive after the activity is gone, so each returns early instead
        // of touching dialogs or views.
        if (getActivity() == null || getActivity().isFinishing()) { // fragment is detached.
            return;
        }
        interactive.dismissDialogs();
    }

    @Override
    public final void showError(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) { // fragment is detached.
            return;
        }
        interactive.dismissDialogs();
        // A null or empty message only dismisses the dialogs, with no toast.
        if (msg != null && !msg.isEmpty()) {
            interactive.showToastWithTitle(null, msg, 0);
        }
    }

    private void addAssetGroups(List<? extends TreeNode> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }

        for (int i = 0; i < nodes.size(); ++i) {
            // need to insert divider between each content group.
            if (i != 0) {
                LayoutInflater.from(mContainer.getContext()).inflate(R.layout.templet_divider_bar, mContainer, true);
            }
            TempletView v = ViewFactory.create(nodes.get(i), mContainer, this);
            // A node the factory can't render is skipped.
            if (v != null && v.getView() != null) {
                mContainer.addView(v.getView());
            }
        }
    }

    @Override
    public final void onGroupUpdate(TreeNode.BaseNode node, String title) {
        ArrayList<TreeNode> lst = new ArrayList<>();
        // Children are copied into an ArrayList because the listener takes that type, which the
        // activity then stores as a Serializable bundle value.
        lst.addAll(node.children);
        listener.onAssetGroupClick(lst, title);
    }

    @Override
    public final void onNoteClick(String content) {
        dataLoader.queryInfo(content);
    }

    @Override
    public final void onAccountClick(String orgId) {
        TradeCommonFragment.show(getContext(), getFragmentManager(), loginType, orgId, "资产全景账户列表");
    }

    @Override
    public final void showItems(List<? extends TreeNode> nodes) {
        if (getActivity() == null || getActivity().isFinishing()) { // fragment is detached.
            return;
        }
        interactive.dismissDialogs();
        // Old views are removed first so a reload replaces rather than appends, and the scroll
        // returns to the top after the new groups are added.
        mContainer.removeAllViews();
        addAssetGroups(nodes);
        scrollView.scrollTo(0, 0);
    }

    @Override
    public final void onInfo(NoticeInfo info) {
        if (getActivity() == null || getActivity().isFinishing()) { // fragment is detached.
            return;
        }

        if (info.title != null && info.title.isEmpty()) {
            interactive.showToastWithTitle("", info.content, 0);
        } else {
            interactive.showToastWithTitle(info.title, info.content, 0);
        }
    }

    public interface OnAssetsClickListener {
        void onAssetGroupClick(ArrayList<TreeNode> node, String title);
    }
}

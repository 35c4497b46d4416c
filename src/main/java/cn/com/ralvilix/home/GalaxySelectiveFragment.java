/*
 * Shows a home-screen floor of hot financial products for the last stored account, and opens a
 * product detail link and reports a click when one is tapped. Data comes from SelectiveViewModel:
 * onCreate observes its result, and loadGroup queries it with the account number and branch code
 * from LoginStore. onResume picks one action: a deferred reload, a first load, or a new query when
 * the page state from AccountManager or the account number differs from what the last query used.
 * refresh and setUserVisibleHint share the pendingRefresh flag, so a refresh asked for while
 * hidden runs once the fragment becomes visible.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.home.data.HotProductItem;
import cn.com.ralvilix.model.account.AccountKey;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.account.LoginStore;
import cn.com.ralvilix.model.settings.AppSettings;
import cn.com.ralvilix.util.ImageViewExtensionsKt;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.ThrottledClickListener;

import java.net.URLEncoder;
import java.util.ArrayList;

public class GalaxySelectiveFragment
        extends BaseHomeSubFragment
        implements SelectiveAdapter.SelectiveClickListener {

    private HotStockContextHolder navigator;
    /**
     * Page state recorded by the last loadGroup; onResume compares the current state against it to
     * detect a change.
     */
    private int userLevel = -999;
    /**
     * Account number sent with the last query; it is null until loadGroup runs, and an empty
     * string when no account was stored.
     */
    private String groupCode = null;
    private String groupName;
    private boolean groupLoaded = false;
    /**
     * Set by refresh while the fragment is hidden; the next visible onResume or setUserVisibleHint
     * reloads with the stored group and clears it.
     */
    private boolean pendingRefresh = false;

    public GalaxySelectiveFragment(){
        this.titleIconKey = "home_GalaxySelectiveFragment_titleIcon";
    }

    private String getTitleIconKey() {
        return titleIconKey;
    }

    private String titleIconKey;
    private SelectiveViewModel viewModel;
    private SelectiveAdapter adapter;
    private View contentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model and navigator are built here, ahead of onCreate, because onCreate
        // subscribes to viewModel.result.
        viewModel = new SelectiveViewModel();
        navigator = new HotStockContextHolder(context);
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is tied to the fragment lifecycle, so LiveData delivers only while the
        // fragment is started; it uses contentView and adapter, which onViewCreated assigns.
        viewModel.result.observe(this, new Observer<ArrayList<HotProductItem>>() {
            @Override
            public void onChanged(ArrayList<HotProductItem> hotProductItems) {
                // A null or empty result leaves the current list and the content visibility
                // unchanged.
                if(hotProductItems != null && hotProductItems.size() > 0){
                    contentView.setVisibility(View.VISIBLE);
                    adapter.items = hotProductItems;
                }
            }
        });
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.galaxy_selective_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.all_content_view);
        final ImageView titleIcon = view.findViewById(R.id.title_icon);
        // The title icon URL is read from the floor's propValue JSON under the titleIcon key.
        ImageViewExtensionsKt.setImageUrl(titleIcon,
                JsonUtils.getJsonString(this.propValue, "titleIcon"), getTitleIconKey(),
                R.drawable.icon_home_galaxy_selective);

        RecyclerViewIgnoreSizeHint recyclerView = view.findViewById(R.id.galaxy_selective_rv);
        adapter = new SelectiveAdapter(this);
        recyclerView.setAdapter(adapter);

        View titleMore = view.findViewById(R.id.get_more);
        final String moreClickUrl = JsonUtils.getJsonString(this.propValue, "moreClickUrl");
        // When moreClickUrl is absent or empty, the more entry is hidden and gets no click
        // listener.
        if(moreClickUrl != null && !moreClickUrl.equals("")){
            titleMore.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void dispatchClick(View v) {
                    LinkNavigator.openLink(navigator.context, moreClickUrl, null);
                    // The more entry is reported at item count plus one, just after the last
                    // product; with 5 products it reports 6.
                    HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                            "1", String.valueOf(adapter.getItemCount() + 1), "1",
                            "更多优选", "more");
                }
            });
        }else{
            titleMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checks run in priority order, and each branch returns after one action, so a single
        // resume starts at most one reload or query.
        if (getUserVisibleHint()) {
            if(pendingRefresh){
                viewModel.reload(groupCode, groupName);
                pendingRefresh = false;
                return;
            }
            if(!groupLoaded){
                loadGroup();
                return;
            }
            final int currentLevel = AccountManager.getPageState(AppSettings.getLoginType());
            // A page state different from the one recorded by loadGroup means the login situation
            // changed, so the group is queried again.
            if(currentLevel != userLevel){
                loadGroup();
                return;
            }
            final AccountKey lastAccount = LoginStore.getLastAccount();
            // The account number is compared only when both a stored account and an earlier
            // groupCode exist; a switched account triggers a new query.
            if(lastAccount != null && groupCode != null){
                if(!lastAccount.accountNo.equals(groupCode)) {
                    loadGroup();
                    return;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (pendingRefresh) {
                viewModel.reload(groupCode, groupName);
                pendingRefresh = false;
            }
        }
    }

    @Override
    public final void refresh(){
        if (getUserVisibleHint()) {
            viewModel.reload(groupCode, groupName);
        }else{
            pendingRefresh = true;
        }
    }

    /**
     * Records the current page state and account before querying, so onResume can compare against
     * them later; with no stored account, empty strings are sent.
     */
    private void loadGroup(){
        userLevel = AccountManager.getPageState(AppSettings.getLoginType());
        final AccountKey lastAccount = LoginStore.getLastAccount();
        groupCode = lastAccount == null ? "" : lastAccount.accountNo;
        groupName = lastAccount == null ? "" : lastAccount.branchCode;
        viewModel.query(groupCode, groupName);
    }

    @Override
    public final void onItemClick(int position, HotProductItem item) {
        final Context context = navigator.context;
        if (item != null) {
            String name = item.name;
            try {
                // The name is URL-encoded as UTF-8 because it goes into a query parameter of the
                // detail link.
                name = URLEncoder.encode(name, "UTF-8");
            } catch (Exception e) {
                // on failure the name is passed unencoded
            }
            LinkNavigator.openLink(context,
                    "page:/financial/cpxq?code=" + item.code + "&name=" + name + "&dispclass=" + item.dispClass
                    + "&authoritytype=" + item.rightToken, null);
        }
        // The click is reported even when item is null, with a null name; the position is reported
        // 1-based, so the first product reports 1.
        HomeClickTracker.reportClick(floorInfo, statCategory(), statType(), statModule(),
                "1", String.valueOf(position + 1), "1",
                item != null ? item.name : null, null);
    }

    protected static String statCategory(){return "理财";}
    protected static String statType(){return "1";}
    protected static String statModule(){return "银河优选";}
}

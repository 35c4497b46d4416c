/*
 * Shows a paged list of consultants that can be filtered by category or by area, with two check
 * boxes opening filter popups. onViewCreated builds the pager, query object and adapter, then asks
 * LabelRegionList for category and area names and ids. Without a consultantType in the arguments,
 * the first page loads at once; otherwise loading waits for onLabelRegionLoaded to check that type
 * and label its check box. Each load sends searchType (0 after a category pick, 1 after an area
 * pick), consultantType and the last loaded consultant's id. paginator.disabled blocks further
 * requests until a result or failure callback arrives.
 */
package cn.com.ralvilix.talent.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.recyclerview.EndlessScrollListener;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.recyclerview.PageGate;
import cn.com.ralvilix.talent.R;
import cn.com.ralvilix.talent.consult.Consultant;
import cn.com.ralvilix.talent.consult.ConsultantList;
import cn.com.ralvilix.talent.consult.LabelRegionList;
import cn.com.ralvilix.util.ThemeUtils;
import cn.com.ralvilix.util.ThrottleGate;
import cn.com.ralvilix.widget.FilterPopupWindow;

import com.talvirex.net.ErrorKind;

import java.util.ArrayList;

public class ConsultantListFragment extends Fragment implements ConsultantList.ConsultantListCallback, LabelRegionList.LabelRegionCallback {

    /**
     * Filter toggles whose text shows the chosen name, or the default label when the other filter
     * is active.
     */
    CheckBox categoryCheckBox;
    CheckBox areaCheckBox;
    private FrameLayout containerView;

    private RecyclerView listView;
    ConsultantAdapter consultantAdapter;

    private InteractivePageHost stateView;
    private ConsultantList searchPresenter;

    private LabelRegionList loader;

    /**
     * Created in onViewCreated; it gates loads so only one request runs at a time.
     */
    PageGate paginator;
    /**
     * Id of the selected category or area, read according to searchType; null or empty means no
     * filter was preset.
     */
    String consultantType;
    /**
     * Null means no page has arrived since the last reset; onConsultantsLoaded and
     * getLastConsultantId both rely on that.
     */
    ArrayList<Consultant> consultants;
    /**
     * The names and ids lists share indices and stay null until onLabelRegionLoaded, so the popups
     * do not open before then.
     */
    ArrayList<String> categoryIds;
    ArrayList<String> areaIds;
    ArrayList<String> categoryNames;
    ArrayList<String> areaNames;
    int searchType;

    /**
     * Selected popup positions, -1 for none; choosing one filter resets the other to -1.
     */
    int areaIndex = -1;
    int categoryIndex = -1;
    LinearLayout menuLayout;

    private ConsultantListListener listener;
    private ConsultantClickListener consultantClickListener;

    /**
     * Limits how often error notices are shown.
     */
    private ThrottleGate networkChecker = new ThrottleGate();

    /**
     * The host activity must implement both listener interfaces; otherwise attaching fails with a
     * ClassCastException naming them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ConsultantListListener) context;
            consultantClickListener = (ConsultantClickListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement ConsultListFragment.ConsultantListListener, ConsultantClickListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            consultantType = bundle.getString(FINDCONSULTANTTYPE);
        }
        stateView = Interactives.forFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_consult_list_fragment, container, false);
        TextView stockCodeEt = view.findViewById(R.id.stockCodeEt);
        stockCodeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSearchBoxClick();
                }
            }
        });

        menuLayout = (LinearLayout) view.findViewById(R.id.menuLL);
        categoryCheckBox = (CheckBox) view.findViewById(R.id.categoryCb);  //项目类型
        areaCheckBox = (CheckBox) view.findViewById(R.id.areaCb);     //所在地区

        // The popup opens only once category names are loaded, and the box's checked state is
        // passed to FilterPopupWindow.show.
        categoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (categoryNames != null && categoryNames.size() > 0) {
                    FilterPopupWindow.show(getActivity(), isChecked, menuLayout, categoryNames, categoryIndex,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    FilterPopupWindow.dismissCurrent();
                                    categoryIndex = position;
                                    areaIndex = -1;
                                    searchType = 0;

                                    // The chosen position indexes categoryIds, and the area box
                                    // falls back to its default label.
                                    consultantType = categoryIds.get(position);
                                    categoryCheckBox.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_theme));
                                    categoryCheckBox.setText(categoryNames.get(position));

                                    areaCheckBox.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_primary));
                                    areaCheckBox.setText(getString(R.string.menu_type_area));

                                    // Clearing the list, paginator and scroll listener makes the
                                    // next load start with an empty last id, so results come from
                                    // the first page.
                                    consultants = null;
                                    paginator.clear();
                                    consultantAdapter.setConsultants(consultants);
                                    scrollListener.clear();

                                    loadConsultants(true);
                                }
                            }, null, categoryCheckBox, areaCheckBox);
                }
            }
        });

        areaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (areaNames != null && areaNames.size() > 0) {
                    FilterPopupWindow.show(getActivity(), isChecked, menuLayout, areaNames, areaIndex,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    FilterPopupWindow.dismissCurrent();
                                    areaIndex = position;
                                    categoryIndex = -1;
                                    searchType = 1;

                                    // The chosen position indexes areaIds, and the category box
                                    // falls back to its default label.
                                    consultantType = areaIds.get(position);
                                    areaCheckBox.setText(areaNames.get(position));
                                    areaCheckBox.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_theme));

                                    categoryCheckBox.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_primary));
                                    categoryCheckBox.setText(getString(R.string.menu_type_category));

                                    consultants = null;
                                    paginator.clear();
                                    consultantAdapter.setConsultants(consultants);
                                    scrollListener.clear();

                                    loadConsultants(true);
                                }
                            }, null, areaCheckBox, categoryCheckBox);
                }
            }
        });

        containerView = (FrameLayout) view.findViewById(R.id.containerView);
        listView = view.findViewById(R.id.rcvView);
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        // scrollListener is initialised at declaration, so it already exists here.
        listView.addOnScrollListener(scrollListener);

        return view;
    }


    /**
     * Argument key under which a preset consultantType is passed in.
     */
    public static final String FINDCONSULTANTTYPE = "findconsultanttype";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 10 goes to PageGate, and onConsultantsLoaded passes each page's size to markIfBelow.
        paginator = new PageGate(10);
        searchPresenter = new ConsultantList(this);
        consultantAdapter = new ConsultantAdapter(consultantClickListener);
        listView.setAdapter(consultantAdapter);

        // With a preset type, the first load waits for onLabelRegionLoaded so the matching box
        // label can be set first.
        if ((consultantType == null) || (consultantType.length() == 0)) {
            loadConsultants(true);
        }
        loader = new LabelRegionList(this);
        loader.queryLabelsAndRegions();
    }

    @Override
    public final void onConsultantsLoaded(ArrayList<Consultant> list) {

        // Callbacks arriving after the activity is gone or finishing are ignored.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }

        // The request has ended, so further loads are allowed again.
        paginator.disabled = false;

        stateView.hideRetry();

        // An empty first page hides the list and shows loading text in containerView.
        if (consultants == null && list.size() == 0) {
            listView.setVisibility(View.GONE);
            stateView.hideRetry();
            stateView.showLoadingText(containerView, null);
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        if (consultants == null) {
            consultants = new ArrayList<>();
        }
        consultants.addAll(list);
        paginator.markIfBelow(list.size());

        consultantAdapter.setConsultants(consultants);
    }

    @Override
    public final void onNetFailure() {
        if (getActivity() == null || getActivity().isFinishing()) return;
        // These failures change the UI only when a preset type is waiting; the retry re-runs the
        // label and region query.
        if (consultantType == null || consultantType.length() == 0) return;
        listView.setVisibility(View.GONE);
        stateView.showRetry((ViewGroup) getView(), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loader.queryLabelsAndRegions();
            }
        });
    }

    @Override
    public final void onErrorMessage(String message) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (consultantType == null || consultantType.length() == 0) return;
        listView.setVisibility(View.GONE);
        // The error notice passes through the throttle, while the list is hidden every time.
        if (networkChecker.tryAcquire()) {
            stateView.showError(message);
        }
    }

    @Override
    public final void onLabelRegionLoaded(ArrayList<String> categoryNames, ArrayList<String> categoryIds, ArrayList<String> areaNames, ArrayList<String> areaIds) {
        if (getActivity() == null || getActivity().isFinishing()) return;
        this.categoryIds = categoryIds;
        this.areaIds = areaIds;
        this.categoryNames = categoryNames;
        this.areaNames = areaNames;
        // The lists are stored even without a preset type so the filter popups still work.
        if (consultantType == null || consultantType.length() == 0) return;
        //先判断查询方式
        //再判断要查询的哪个
        if (searchType == 0 && !categoryIds.contains(consultantType)) {
            consultantType = null;
        } else {
            // Otherwise the preset id's position gives the matching name for the box text.
            if (searchType == 1) {
                int index = areaIds.indexOf(consultantType);
                areaCheckBox.setText(areaNames.get(index));
                areaCheckBox.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_theme));
            } else {
                int index = categoryIds.indexOf(consultantType);
                categoryCheckBox.setText(categoryNames.get(index));
                categoryCheckBox.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.global_text_color_theme));
            }
        }

        // Loads the first page with the resolved filter.
        loadConsultants(true);
    }

    @Override
    public final void onNetFailure(ErrorKind errorKind) {

        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }

        paginator.disabled = false;
        stateView.hideRetry();
        // When items are already shown they stay visible and only a throttled network notice
        // appears; an empty list is hidden and replaced by a retry view that reloads.
        if (consultantAdapter.getItemCount() != 0) {
            if (networkChecker.tryAcquire()) {
                stateView.showNetError(errorKind);
            }
        } else {
            listView.setVisibility(View.GONE);
            stateView.showRetry(containerView, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadConsultants(true);
                }
            });
        }
    }

    @Override
    public final void onErrorMessage2(String message) {

        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }

        paginator.disabled = false;
        stateView.hideRetry();
        if (networkChecker.tryAcquire()) {
            stateView.showError(message);
        }
    }

    /**
     * Queries only when paginator.canLoad() allows it, then disables the paginator until a
     * callback re-enables it. For a fresh load the list is hidden and no-data text is shown in
     * containerView; a non-empty result makes the list visible again.
     */
    final void loadConsultants(boolean showNoData) {
        stateView.hideNoData();
        stateView.hideLoading();
        if (paginator.canLoad()) {
            searchPresenter.queryConsultants(searchType, consultantType, getLastConsultantId());
            paginator.disabled = true;

            if (showNoData) {
                listView.setVisibility(View.GONE);
                stateView.showNoDataText(containerView, null);
            }
        }
    }

    /**
     * Scrolling to the end appends the next page with showNoData false, so the current list stays
     * visible.
     */
    EndlessScrollListener scrollListener = new EndlessScrollListener() {

        @Override
        public void onLoadMoreRequested() {
            loadConsultants(false);
        }
    };

    /**
     * Returns an empty string for the first page, otherwise the last loaded consultant's id as the
     * cursor; after 10 items it is the 10th item's id.
     */
    private String getLastConsultantId() {
        String lastConsultantId = "";
        if (consultants != null && consultants.size() != 0) {
            lastConsultantId = consultants.get(consultants.size() - 1).consultantId;
        }
        return lastConsultantId;
    }

    /**
     * Implemented by the host activity, which is told when the search box is tapped.
     */
    public interface ConsultantListListener {

        /*点击输入框*/
        void onSearchBoxClick();
    }
}

/*
 * Shows a fund's F10 information as a vertical stack of sections. The FundF10Query is queried with
 * the fund id and cache key only while the page is visible and no sections exist, and the
 * stateHelper from the base fragment shows loading text meanwhile. The first onF10Loaded builds a
 * section view per entry and keys it by title in itemMap; every load then rebinds the sections by
 * title. onDestroyView clears itemMap, so a recreated view builds its sections again.
 */
package cn.com.ralvilix.supermarket.openfund;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.ralvilix.hq.detail.info.InfoSection;
import cn.com.ralvilix.hq.detail.info.SectionFactory;
import cn.com.ralvilix.model.hq.detail.DetailInfo;
import cn.com.ralvilix.supermarket.R;
import cn.com.ralvilix.supermarket.fund.FundF10Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OpenFundF10Fragment extends OpenFundBaseFragment
        implements FundF10Query.FundF10Callback {
    private FundF10Query presenter;
    private ViewGroup rootLayout;

    /**
     * Null means nothing is built, which is what allows a new query; each key is a DetailInfo
     * title.
     */
    private Map<String, InfoSection> itemMap;

    /**
     * The "key" argument, passed with fundId to every queryF10 call.
     */
    private String cacheKey;
    private String fundId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fundId = getArguments().getString("fundid");
        cacheKey = getArguments().getString("key");
        presenter = new FundF10Query(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.open_fund_f10_fragment, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the page becoming visible after it has resumed; onResume covers the reverse order
        // with the same check.
        if (isVisibleToUser && presenter != null && itemMap == null) {
            presenter.queryF10(fundId, cacheKey);
            stateHelper.showLoadingText(rootLayout, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && presenter != null && itemMap == null) {
            presenter.queryF10(fundId, cacheKey);
            stateHelper.showLoadingText(rootLayout, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The sections hold views of the destroyed layout, so they are dropped; the next visible
        // resume queries again and rebuilds.
        itemMap = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view.findViewById(R.id.root);
    }

    @Override
    public final void onF10Loaded(ArrayList<DetailInfo> list) {
        // Results that arrive after the Activity is finishing or the view is gone are ignored.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            stateHelper.hideLoading();
            // Sections are built only when none exist; later loads go straight to the rebinding
            // loop.
            if (itemMap == null || itemMap.size() == 0) {
                itemMap = new HashMap<>();
                for (int i = 0; i < list.size(); i++) {
                    DetailInfo detailInfo = list.get(i);

                    InfoSection infoSection = null;
                    if (detailInfo != null) {
                        // SectionFactory is tried first; an entry of type 11 that it does not
                        // handle gets a FundAssetView with the entry's title, and any other
                        // unhandled entry is skipped.
                        infoSection = SectionFactory.create(detailInfo, null);
                        if (infoSection == null) {
                            if (detailInfo.getType() == 11) {
                                infoSection = new FundAssetView(detailInfo.getTitle());
                            }
                        }
                    }
                    if (infoSection != null) {
                        View v = infoSection.createView(getContext(), rootLayout);
                        if(v != null){
                            // A divider goes before every section except the first, so three
                            // sections give section, divider, section, divider, section; entries
                            // whose createView returns null add neither.
                            if (itemMap.size() != 0) {
                                LayoutInflater inflater = LayoutInflater.from(getContext());
                                inflater.inflate(R.layout.divider_bar, rootLayout, true);
                            }
                            // Two entries with the same title both get views, but only the later
                            // one stays in itemMap and is rebound.
                            itemMap.put(detailInfo.getTitle(), infoSection);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            rootLayout.addView(v, param);
                        }
                    }
                }
            }

            // Rebinding runs on every load, the first included, pairing each entry with its
            // section by title; entries with no built section are skipped.
            if (itemMap != null) {
                for (int i = 0; i < list.size(); i++) {
                    DetailInfo detailInfo = list.get(i);
                    InfoSection infoSection = itemMap.get(detailInfo.getTitle());
                    if (infoSection != null) {
                        infoSection.bind(detailInfo);
                    }
                }
            }
        }
    }
}

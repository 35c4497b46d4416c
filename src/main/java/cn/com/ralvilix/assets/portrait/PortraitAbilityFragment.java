/*
 * Builds an investment-ability portrait screen from server data. onCreateView looks up every view
 * and sends up to two requests through ProfitNetRequester, each built from the current account's
 * comUrl and given a handler taken from the view model. It then registers observers on the
 * PortraitViewModel LiveData fields. Each observer shows either a filled section or its
 * empty-state layout. Info icons ask view-model subscribers for text, and the content streams show
 * text as titled toasts. The host must implement PortraitAbilityListener, which onAttach enforces,
 * to receive replay clicks.
 */
package cn.com.ralvilix.assets.portrait;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.com.ralvilix.assets.R;
import cn.com.ralvilix.assets.profit.OverviewResponseHandler;
import cn.com.ralvilix.assets.profit.ProfitDetail;
import cn.com.ralvilix.assets.profit.ProfitNetRequester;
import cn.com.ralvilix.assets.profit.SecurityInfo;
import cn.com.ralvilix.assets.profit.SyntheticAbilityResponseHandler;
import cn.com.ralvilix.assets.widget.CommonEchartsView;
import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.model.account.AccountInfo;
import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.store.Amount;
import cn.com.ralvilix.model.store.LoginUtil;
import cn.com.ralvilix.recyclerview.HorizontalDividerDecoration;
import cn.com.ralvilix.trade.GlobalBaseTradeFragment;
import cn.com.ralvilix.util.DateFormatter;
import cn.com.ralvilix.widget.InfoMsgViewStatic;
import cn.com.ralvilix.widget.PieView;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;
import cn.com.ralvilix.widget.Spacing;
import cn.com.ralvilix.widget.TagView;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Apart from listener, viewModel and interactiveHelper, every field is a view reference assigned
 * in onCreateView, so they are null before the view is created.
 */
public class PortraitAbilityFragment extends GlobalBaseTradeFragment {
    private InteractivePageHost interactiveHelper;
    /**
     * Package-private and set in onAttach; only the replay-image click reads it.
     */
    PortraitAbilityListener listener;
    /**
     * Created with new in onCreate, so each fragment instance owns its own model; it must exist
     * before onCreateView registers observers and reads its handlers.
     */
    private PortraitViewModel viewModel;

    private TextView abilityDescText;
    private TextView scoreText;
    private TextView lastUpdateDateText;
    private CommonEchartsView lastWeekScoreView;
    /**
     * Holds two lists, attentionItems and normalItems, that the abilityInfo observer clears,
     * refills and sorts on each emission.
     */
    private AbilityAdapter scoreAdapter;
    private TextView keywordsNullTipText;
    private TagView tagView;
    private TextView operationCountText;
    private TextView profitText;
    private PieView profitPie;
    private TextView winMarketText;
    private PieView winMarketPie;
    private TextView winIndustryText;
    private PieView winIndustryPie;
    private CommonEchartsView positionPerformanceView;
    private CommonEchartsView riskPerformanceView;
    private CommonEchartsView holdView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView operationDescText;
    private TextView netDescText;
    private TextView rateDescText;
    private ImageView replayImage;
    private TextView rateHsText;
    private TextView netHsText;

    private LinearLayout operationNullLayout;
    private LinearLayout operationLayout;
    private LinearLayout positionPerformanceLayout;
    private LinearLayout positionRateNullLayout;
    private LinearLayout choosePerformanceNullLayout;
    private LinearLayout choosePerformanceLayout;
    private LinearLayout choosePreferenceNullLayout;
    private LinearLayout choosePreferenceLayout;
    private RecyclerViewIgnoreSizeHint scoreDetailRecycler;
    private LinearLayout abilityDescLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails fast with a message naming the context, so a host that does not implement the
            // listener is rejected at attach time rather than at the first replay click.
            listener = (PortraitAbilityListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PortraitAbilityListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both objects are created here because onCreateView reads viewModel's handlers and
        // subscribers and calls interactiveHelper right away.
        viewModel = new PortraitViewModel();
        interactiveHelper = Interactives.forFragment(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.portrait_ability_fragment, container, false);
        abilityDescText = view.findViewById(R.id.abilityDescTv);
        scoreText = view.findViewById(R.id.scoreTv);
        lastUpdateDateText = view.findViewById(R.id.lastUpdDateTv);
        lastWeekScoreView = view.findViewById(R.id.abilityLastWeekScoreView);
        scoreDetailRecycler = view.findViewById(R.id.scoreDetailRcv);
        // The divider decoration is added once here; adding it again on a later emission would
        // stack dividers.
        scoreDetailRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        scoreAdapter = new AbilityAdapter();
        scoreDetailRecycler.setAdapter(scoreAdapter);
        scoreDetailRecycler.addItemDecoration(new HorizontalDividerDecoration(getActivity()));
        tagView = (TagView) view.findViewById(R.id.tag);
        // All tags share one blue drawable and color, with a dp_15 pixel gap between tags.
        final int spacing = getResources().getDimensionPixelSize(R.dimen.dp_15);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.tag_blue_keywords);
        int color = getResources().getColor(R.color.ability_tag_blue);
        tagView.setDrawableStyle(color, drawable);
        tagView.tagStyle.spacing = spacing;
        operationCountText = view.findViewById(R.id.lstStyQty);
        choosePerformanceLayout = view.findViewById(R.id.choosePerformanceLL);

        positionPerformanceView = view.findViewById(R.id.positionPerformanceView);
        riskPerformanceView = view.findViewById(R.id.riskPerformanceView);
        profitPie = view.findViewById(R.id.profitPie);
        // The three pies get the same inner radius so their rings look alike.
        profitPie.setInnerRadius(0.8f);
        winMarketPie = view.findViewById(R.id.winMKPie);
        winMarketPie.setInnerRadius(0.8f);
        winIndustryPie = view.findViewById(R.id.winIndPie);
        winIndustryPie.setInnerRadius(0.8f);


        profitText = view.findViewById(R.id.profitText);
        winMarketText = view.findViewById(R.id.winMKText);
        winIndustryText = view.findViewById(R.id.winIndText);

        ((InfoMsgViewStatic)view.findViewById(R.id.infoTv)).setInfoKey("cfrl2_tznlfx_tips");
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        holdView = view.findViewById(R.id.holdView);
        operationDescText = view.findViewById(R.id.operationDesc);
        netDescText = view.findViewById(R.id.netDesc);
        rateDescText = view.findViewById(R.id.rateDesc);
        replayImage = view.findViewById(R.id.replayIv);
        rateHsText = view.findViewById(R.id.rateHs);
        netHsText = view.findViewById(R.id.netHs);

        // Each info icon queries a different view-model subscriber under its own fixed key.
        // ThrottledClickListener passes clicks to dispatchClick.
        view.findViewById(R.id.scoreInfo).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                viewModel.abilitySubscriber.queryInfo("cfrl2_zhtznl");
            }
        });
        view.findViewById(R.id.positionRateInfo).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                viewModel.styleSubscriber.queryInfo("cfrl2_gjzczb");
            }
        });
        view.findViewById(R.id.netInfo).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void dispatchClick(View v) {
                viewModel.tipSubscriber.queryInfo("cfrl2_zhjz");
            }
        });

        keywordsNullTipText = view.findViewById(R.id.keywordsNullTip);
        positionRateNullLayout = view.findViewById(R.id.positionRateNullLL);
        positionPerformanceLayout = view.findViewById(R.id.positionPerformanceLL);
        abilityDescLayout = view.findViewById(R.id.abilityDescLL);
        choosePerformanceNullLayout = view.findViewById(R.id.choosePerformanceNullLL);
        operationNullLayout = view.findViewById(R.id.operationNullLL);
        operationLayout = view.findViewById(R.id.operationLL);
        choosePreferenceLayout = view.findViewById(R.id.choosePreferenceLL);
        choosePreferenceNullLayout = view.findViewById(R.id.choosePreferenceNullLL);

        // Looked up by the inherited loginType; when no account is found, neither request is sent
        // and the views keep their inflated state until an observer fires.
        final AccountInfo accountInfo = AccountManager.findPage(loginType);
        if (accountInfo != null){
            interactiveHelper.showToastCode(null,0);

            // A non-empty login check message is reported instead of sending the request
            SyntheticAbilityResponseHandler abilityHandler = viewModel.abilityRepository;
            String abilityCheckMessage = LoginUtil.checkLoginInfo(accountInfo.comUrl);
            if (abilityCheckMessage != null && abilityCheckMessage.length() > 0) {
                abilityHandler.callback.onError(abilityCheckMessage);
            } else {
                // The request string is fixed function codes plus the account's comUrl plus an
                // interface name, e.g. comUrl "a=1" gives
                // "tc_mfuncno=1900&tc_sfuncno=140&a=1&interface=analyzeinvest".
                String abilityParams = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;
                ProfitNetRequester.request("abilityanalysis", abilityParams + "&interface=analyzeinvest", abilityHandler);
            }

            OverviewResponseHandler portraitHandler = viewModel.portraitRepository;
            // The login check runs again for the second request; when it returns a message, this
            // request is not sent and nothing is passed to portraitHandler.
            String portraitCheckMessage = LoginUtil.checkLoginInfo(accountInfo.comUrl);
            if (portraitCheckMessage == null || portraitCheckMessage.length() <= 0) {
                String portraitParams = "tc_mfuncno=1900&tc_sfuncno=140&" + accountInfo.comUrl;
                ProfitNetRequester.request("tokenhsindex", portraitParams + "&interface=custanalyze", portraitHandler);
            }
        }

        // Every section below checks profitDetail for null on its own, so a null emission switches
        // each section to its empty or hidden state instead of throwing.
        viewModel.abilityInfo.observe(getViewLifecycleOwner(), new Observer<ProfitDetail>() {
            @Override
            public void onChanged(final ProfitDetail profitDetail) {
                interactiveHelper.dismissDialogs();
                if (profitDetail != null && !TextUtils.isEmpty(profitDetail.periodLabel)) {
                    abilityDescLayout.setVisibility(View.VISIBLE);
                    abilityDescText.setText(profitDetail.periodLabel);
                }else {
                    abilityDescLayout.setVisibility(View.GONE);
                }

                if (profitDetail != null) {
                    scoreText.setText(profitDetail.title);
                    // dateRange goes through DateFormatter and gets the suffix " 更新".
                    lastUpdateDateText.setText(DateFormatter.formatDate(profitDetail.dateRange) + " 更新");
                }

                if (profitDetail != null && profitDetail.periodArray != null && profitDetail.periodArray.length() > 0) {
                    lastWeekScoreView.setVisibility(View.VISIBLE);
                    // The JSON array is wrapped as the only element of an Object[] because
                    // updateData takes positional arguments.
                    lastWeekScoreView.updateData(new Object[]{profitDetail.periodArray});
                } else {
                    lastWeekScoreView.setVisibility(View.GONE);
                }

                if (profitDetail != null && profitDetail.securityList != null && profitDetail.securityList.size() > 0) {
                    scoreDetailRecycler.setVisibility(View.VISIBLE);
                    // Type "0" goes to the primary list, types "1" and "2" to the secondary list
                    scoreAdapter.attentionItems.clear();
                    // Both lists are cleared before refilling, so repeated emissions replace the
                    // rows instead of adding to them.
                    scoreAdapter.normalItems.clear();
                    for (SecurityInfo securityInfo : profitDetail.securityList) {
                        if (securityInfo != null && !TextUtils.isEmpty(securityInfo.type)) {
                            // Items with a null or empty type, or any type other than "0", "1" and
                            // "2", never reach either list.
                            if (securityInfo.type.equals("0")) {
                                scoreAdapter.attentionItems.add(securityInfo);
                            }
                            if (securityInfo.type.equals("1") || securityInfo.type.equals("2")) {
                                scoreAdapter.normalItems.add(securityInfo);
                            }
                        }
                    }
                    // The primary list is sorted with the adapter's ScoreDescComparator and the
                    // secondary list with ScoreAscComparator. Each sort runs only when its list
                    // has items.
                    if (scoreAdapter.attentionItems.size() > 0) {
                        AbilityAdapter.ScoreDescComparator primaryComparator = scoreAdapter.new ScoreDescComparator();
                        Collections.sort(scoreAdapter.attentionItems, primaryComparator);
                    }
                    if (scoreAdapter.normalItems.size() > 0) {
                        AbilityAdapter.ScoreAscComparator secondaryComparator = scoreAdapter.new ScoreAscComparator();
                        Collections.sort(scoreAdapter.normalItems, secondaryComparator);
                    }
                    scoreAdapter.notifyDataSetChanged();
                } else {
                    scoreDetailRecycler.setVisibility(View.GONE);
                }

                // Each element of monthArray is shown with a "#" prefix, e.g. ["a","b"] becomes
                // "#a" and "#b". If reading an element throws, setTags is skipped and the tag view
                // keeps its previous tags while the empty tip stays hidden.
                if (profitDetail != null && profitDetail.monthArray != null) {
                    keywordsNullTipText.setVisibility(View.GONE);
                    try {
                        List<String> tags = new ArrayList<>();
                        for (int i = 0; i < profitDetail.monthArray.length(); i++) {
                            tags.add("#" + profitDetail.monthArray.get(i));
                        }
                        tagView.setTags(tags.toArray(new String[0]));
                    }catch (Exception e){
                    }
                } else {
                    keywordsNullTipText.setVisibility(View.VISIBLE);
                }

                // beginDate is parsed as the operation count, e.g. "12" shows "您近一年操作了12支股票". A
                // non-numeric value falls back to 0, which leads to the empty layout below.
                if (profitDetail != null && profitDetail.beginDate != null) {
                    choosePerformanceLayout.setVisibility(View.VISIBLE);
                    choosePerformanceNullLayout.setVisibility(View.GONE);
                    int operationCount = 0;
                    try {
                        operationCount = Integer.parseInt(profitDetail.beginDate);
                    } catch (Exception e) {
                    }
                    if(operationCount > 0) {
                        operationCountText.setText("您近一年操作了" + operationCount + "支股票");
                        int profitCount = 0;
                        try {
                            profitCount = Integer.parseInt(profitDetail.endDate);
                        } catch (Exception e) {
                        }
                        // endDate is parsed as the profit count, and the pie gets that count plus
                        // the rest of operationCount, e.g. 12 operations with 5 profits gives
                        // slices of 5 and 7.
                        profitText.setText(String.valueOf(profitCount));
                        // Existing slices are removed first, so each emission redraws the pie
                        // instead of appending slices.
                        profitPie.removeAllItem();
                        Spacing profitShare = new Spacing(profitCount, getResources().getColor(R.color.ability_blue));
                        Spacing profitRest = new Spacing(operationCount - profitCount, getResources().getColor(R.color.ability_grey));
                        profitPie.addItem(profitShare);
                        profitPie.addItem(profitRest);

                        int winMarketCount = 0;
                        try {
                            // beginAsset is parsed the same way for the market pie; a parse
                            // failure shows 0 and a full grey remainder.
                            winMarketCount = Integer.parseInt(profitDetail.beginAsset);
                        } catch (Exception e) {
                        }
                        winMarketText.setText(String.valueOf(winMarketCount));
                        winMarketPie.removeAllItem();
                        Spacing winMarketShare = new Spacing(winMarketCount, getResources().getColor(R.color.ability_orange));
                        Spacing winMarketRest = new Spacing(operationCount - winMarketCount, getResources().getColor(R.color.ability_grey));
                        winMarketPie.addItem(winMarketShare);
                        winMarketPie.addItem(winMarketRest);

                        int winIndustryCount = 0;
                        try {
                            // endAsset is parsed the same way for the industry pie.
                            winIndustryCount = Integer.parseInt(profitDetail.endAsset);
                        } catch (Exception e) {
                        }
                        winIndustryText.setText(String.valueOf(winIndustryCount));
                        winIndustryPie.removeAllItem();
                        Spacing winIndustryShare = new Spacing(winIndustryCount, getResources().getColor(R.color.ability_blue));
                        Spacing winIndustryRest = new Spacing(operationCount - winIndustryCount, getResources().getColor(R.color.ability_grey));
                        winIndustryPie.addItem(winIndustryShare);
                        winIndustryPie.addItem(winIndustryRest);

                        // The listener is replaced on every emission and captures this
                        // profitDetail, so a click sends the maxSecDate and maxSecName of the
                        // latest data.
                        replayImage.setOnClickListener(new ThrottledClickListener() {
                            @Override
                            public void dispatchClick(View v) {
                                if (listener != null) {
                                    listener.onDetailRequested(profitDetail.maxSecDate, profitDetail.maxSecName);
                                }
                            }
                        });
                    }else {
                        choosePerformanceLayout.setVisibility(View.GONE);
                        choosePerformanceNullLayout.setVisibility(View.VISIBLE);
                    }

                }else {
                    choosePerformanceLayout.setVisibility(View.GONE);
                    choosePerformanceNullLayout.setVisibility(View.VISIBLE);
                }


                if (profitDetail != null) {
                    // Raw strings are shown as received; a null field leaves the TextView empty.
                    netDescText.setText(profitDetail.maxSecAmt);
                    rateDescText.setText(profitDetail.hs300Flag);
                }

                if (profitDetail == null) {
                    operationLayout.setVisibility(View.GONE);
                    operationNullLayout.setVisibility(View.VISIBLE);
                } else {
                    // All three values are parsed in one try block. For example, if totalProfit
                    // fails to parse, both floats stay 0 and the section below shows the empty
                    // layout.
                    int totalProfitCount = 0;
                    float netTransferInCount = 0;
                    float transferInCount = 0;
                    try {
                        totalProfitCount = Integer.parseInt(profitDetail.totalProfit);
                        netTransferInCount = Float.parseFloat(profitDetail.netTransferIn);
                        transferInCount = Float.parseFloat(profitDetail.transferIn);
                    } catch (Exception e) {
                    }
                    // The section is empty only when both the trade count and netTransferIn are
                    // zero. A nonzero count with zero netTransferIn still shows the filled
                    // section.
                    if (totalProfitCount == 0 && netTransferInCount == 0) {
                        operationLayout.setVisibility(View.GONE);
                        operationNullLayout.setVisibility(View.VISIBLE);
                    } else {
                        operationLayout.setVisibility(View.VISIBLE);
                        operationNullLayout.setVisibility(View.GONE);
                        String rateCount = "0";
                        if (transferInCount != 0) {
                            // The rate is formatted to two places, and trailing zeros are
                            // stripped. If the formatted text is "1.50" the result is "1.5".
                            // toPlainString keeps a value like "10.00" as "10" rather than "1E+1".
                            rateCount = Amount.format(transferInCount, 2);
                            BigDecimal bigDecimal = new BigDecimal(rateCount);
                            rateCount = bigDecimal.stripTrailingZeros().toPlainString();
                        }
                        operationDescText.setText("您近一年共交易了" + totalProfitCount + "次，换手率" + rateCount + "倍");

                        // The chart takes six raw string fields in this fixed positional order.
                        holdView.updateData(new Object[]{profitDetail.netTransferIn, profitDetail.transferOut, profitDetail.csRate, profitDetail.hs300Rate, profitDetail.shareFlag, profitDetail.thumbUpCount});
                    }
                }

                if (profitDetail == null) {
                    choosePreferenceNullLayout.setVisibility(View.VISIBLE);
                    choosePreferenceLayout.setVisibility(View.GONE);
                } else {
                    // The preference section is empty only when both arrays are null; a single
                    // null array still builds the pager.
                    if (profitDetail.dailyArray == null && profitDetail.sectorArray == null) {
                        choosePreferenceNullLayout.setVisibility(View.VISIBLE);
                        choosePreferenceLayout.setVisibility(View.GONE);
                    }else {
                        choosePreferenceNullLayout.setVisibility(View.GONE);
                        choosePreferenceLayout.setVisibility(View.VISIBLE);

                        // A new pager adapter is built on each emission. setupWithViewPager
                        // recreates the tabs from it, so the custom tab views must be set after
                        // that call. The first tab view is marked selected by hand.
                        PortraitPagerAdapter pagerAdapter = new PortraitPagerAdapter(getChildFragmentManager(), getContext(), profitDetail.dailyArray, profitDetail.sectorArray, profitDetail.thumbUpFlag);
                        viewPager.setAdapter(pagerAdapter);
                        tabLayout.setupWithViewPager(viewPager);
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            View tabView = pagerAdapter.getTabView(i);
                            tab.setCustomView(tabView);
                            if (i == 0) {
                                tabView.setSelected(true);
                            }
                        }
                    }
                }

            }
        });

        viewModel.messageText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                interactiveHelper.dismissDialogs();
                // Any dialog still open is closed before the message is shown as a toast.
                interactiveHelper.showToastWithTitle(null, s, 0);
            }
        });

        viewModel.netError.observe(getViewLifecycleOwner(), new Observer<ErrorKind>() {
            @Override
            public void onChanged(final ErrorKind errorKind) {
                interactiveHelper.dismissDialogs();
                interactiveHelper.showNetError(errorKind);
            }
        });

        // The three arrays are read by fixed keys, and any of them may be null.
        viewModel.top3Data.observe(getViewLifecycleOwner(), new Observer<HashMap<String, JSONArray>>() {
            @Override
            public void onChanged(final HashMap<String, JSONArray> hashMap) {
                if (hashMap != null) {
                    JSONArray indexJson = hashMap.get("hsindex");
                    JSONArray positionJson = hashMap.get("stockassetratioreply");
                    JSONArray netJson = hashMap.get("accountnetval");

                    // The risk chart is updated even when indexJson or netJson is null. The
                    // position chart is updated only when its array has entries; otherwise its
                    // empty layout is shown.
                    riskPerformanceView.updateData(new Object[]{indexJson,netJson});
                    if(positionJson != null && positionJson.length() > 0) {
                        positionPerformanceLayout.setVisibility(View.VISIBLE);
                        positionRateNullLayout.setVisibility(View.GONE);
                        positionPerformanceView.updateData(new Object[]{indexJson,positionJson});
                    }else {
                        positionPerformanceLayout.setVisibility(View.GONE);
                        positionRateNullLayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        viewModel.dateText.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                // The same text is written to both labels.
                rateHsText.setText(s);
                netHsText.setText(s);
            }
        });

        viewModel.abilityContent.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                // This observer, like the two after it, shows its text as a titled toast without
                // closing dialogs first.
                interactiveHelper.showToastWithTitle(null, s, 0);
            }
        });

        viewModel.styleContent.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                interactiveHelper.showToastWithTitle(null, s, 0);
            }
        });

        viewModel.tipContent.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(final String s) {
                interactiveHelper.showToastWithTitle(null, s, 0);
            }
        });

        return view;
    }

    /**
     * The host activity must implement this interface; onDetailRequested receives the latest
     * maxSecDate and maxSecName when the replay image is clicked.
     */
    public interface PortraitAbilityListener {
        void onDetailRequested(String date, String name);
    }
}

/*
 * Lists voting meetings and filters them by a six-character stock code. The list machinery comes
 * from AbsFlexibleFieldQueryFragment through createAdapter, createQueryModel and getLayoutId.
 * Typing exactly six characters clears the list and runs VoteQuery.queryVote for that code, and
 * emptying the field clears the list and reloads it. The host activity must implement
 * OnMeetingClickListener, which is passed on to the adapter.
 */
package cn.com.ralvilix.trade.networkvoting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.com.ralvilix.model.account.AccountManager;
import cn.com.ralvilix.model.trade.data.NestedListRequest;
import cn.com.ralvilix.model.trade.vote.VoteQuery;
import cn.com.ralvilix.trade.R;
import cn.com.ralvilix.trade.query.AbsFlexibleFieldQueryFragment;
import cn.com.ralvilix.trade.query.GroupedItemsAdapter;
import com.ralvilix.softkeyboard.KeyboardMode;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class NetworkVotingListFragment extends AbsFlexibleFieldQueryFragment {
    public EditText stockCodeInput;
    public SoftKeyboardManager keyboard;
    /**
     * Set only by createAdapter and reused afterwards; onViewCreated needs it to exist when it
     * assigns the click listener.
     */
    private MeetingListAdapter mHandler;
    private MeetingListAdapter.OnMeetingClickListener meetingItemClickListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            meetingItemClickListener = (MeetingListAdapter.OnMeetingClickListener) context;
        } catch (ClassCastException e) {
            // Attaching fails unless the host implements
            // MeetingListAdapter.OnMeetingClickListener.
            throw new ClassCastException(context.toString() + " must implement VotingItemClickListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(keyboard != null) {
            keyboard.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHandler.meetingClickListener = meetingItemClickListener;

        stockCodeInput = view.findViewById(R.id.stockCodeEt);
        keyboard = new SoftKeyboardManager(getActivity());
        keyboard.attach(getActivity(), stockCodeInput, KeyboardMode.MODE_5, null, null, true);
        // Input is capped at six characters, so a length of 6 always means a complete code.
        stockCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        stockCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Lengths 1 to 5 trigger nothing, and the current list stays as it is.
                if (stockCodeInput.length() == 6) {
                    final String code = stockCodeInput.getText().toString();
                    // Assumes the query model is the VoteQuery that createQueryModel returns.
                    VoteQuery votingQuery = (VoteQuery) queryModel;
                    clear();
                    interactiveHelper.hideRetry();
                    interactiveHelper.hideNoData();
                    // When queryVote returns true, the no-data view is shown in backContainer.
                    if (votingQuery.queryVote(AccountManager.getLegacyPage(loginType), code))
                        interactiveHelper.showNoData(getActivity(), backContainer, null);
                } else if (stockCodeInput.length() == 0) {
                    clear();
                    // An emptied field reloads the unfiltered list.
                    loadData(true);
                }
            }
        });
    }

    @Override
    public final GroupedItemsAdapter createAdapter() {
        // Returns the same adapter on repeated calls, so the listener set in onViewCreated stays
        // on the adapter in use.
        if (mHandler == null) {
            mHandler = new MeetingListAdapter();
        }
        return mHandler;
    }

    @Override
    public final NestedListRequest createQueryModel() {
        return new VoteQuery(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.trade_networkvoting_list_fragment;
    }
}

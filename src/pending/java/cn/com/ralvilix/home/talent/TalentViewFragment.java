/*
 * A fragment that shows Talent entries in a RecyclerView and forwards taps to its host activity.
 * The host must implement both InteractionListener and OnClickTalentViewListener; onAttach casts
 * the context to each and fails at once otherwise. A TalentPresenter created in onCreate takes
 * this fragment as its view. On every resume the list is emptied, the presenter's model is cleared
 * and a new request is made for the current user, while showTalents, the TalentListView callback,
 * hands data to the adapter.
 */
package cn.com.ralvilix.home.talent;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralvilix.core.user.UserInfo;
import cn.com.ralvilix.core.user.UserManager;
import cn.com.ralvilix.home.R;
import cn.com.ralvilix.talent.model.Talent;
import cn.com.ralvilix.widget.OnSafeClickListener;

import java.util.ArrayList;

public class TalentViewFragment extends Fragment implements TalentPresenter.TalentListView
{
    private InteractionListener interactionListener;
    private OnClickTalentViewListener clickTalentListener;
    private TalentPresenter presenter;
    private RecyclerView list;

    /**
     * Implemented by the host activity; called when the showList view is clicked.
     */
    public interface InteractionListener
    {
        void onShowListClick();
    }

    @Override
    public final void showTalents(ArrayList<Talent> talents)
    {
        // The activity check drops data that arrives after the fragment has been detached from its
        // activity.
        if (getActivity() != null)
            ((TalentAdapter)this.list.getAdapter()).setData(talents);
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Each cast is rethrown with a message naming the host and the missing interface, so a
            // wrong host fails on attach rather than on a later click.
            this.interactionListener = ((InteractionListener)context);
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement InteractionListener");
        }
        try
        {
            this.clickTalentListener = ((OnClickTalentViewListener)context);
            return;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement OnClickTalentViewListener");
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.presenter = new TalentPresenter(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        View view = inflater.inflate(R.layout.talent_view_fragment, container, false);
        this.list = ((RecyclerView)view.findViewById(R.id.list));
        view.findViewById(R.id.showList).setOnClickListener(this.showListClickListener);
        return view;
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        this.interactionListener = null;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        if (this.presenter != null)
        {
            ((TalentAdapter)this.list.getAdapter()).setData(null);
            // The adapter is emptied and the model cleared before the new request, so earlier
            // results are not shown while it runs; the user is read again on each resume.
            TalentPresenter presenter = this.presenter;
            UserInfo user = UserManager.getCurrentUser();
            // When getCurrentUser returns null, the request is made with an empty id instead of
            // failing.
            String userId = user == null ? "" : user.userId;
            presenter.model.clear();
            presenter.model.request(userId);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The adapter gets the click listener that onAttach stored. onResume and showTalents cast
        // getAdapter() to TalentAdapter, so they rely on this running first, which the fragment
        // lifecycle ensures.
        TalentAdapter adapter = new TalentAdapter(this.clickTalentListener);
        // Nested scrolling is turned off so the list moves with an enclosing scroll container
        // rather than scrolling on its own.
        this.list.setNestedScrollingEnabled(false);
        this.list.setAdapter(adapter);
    }

    private OnSafeClickListener showListClickListener = new OnSafeClickListener()
    {
        @Override
        public final void onSafeClick(View view)
        {
            TalentViewFragment.this.interactionListener.onShowListClick();
        }
    };
}

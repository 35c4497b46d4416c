/*
 * Lists past requirement records in a RecyclerView fed by an IcsDetailViewModel. onViewCreated
 * wires up the list and the view model, then loadHistory asks the view model's fetcher for the
 * history and registers the list observer. Separate observers turn messages into toasts and errors
 * into a retry view whose click calls loadHistory again. A null or empty list shows a no-records
 * placeholder over requirementContainer.
 */
package cn.com.ralvilix.ics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.interactive.InteractivePageHost;
import cn.com.ralvilix.interactive.Interactives;
import cn.com.ralvilix.interactive.MessageDialogFragment;
import cn.com.ralvilix.widget.ThrottledClickListener;

import com.talvirex.net.ErrorKind;

import java.util.List;

public class IcsHistoryRequirementFragment extends Fragment implements MessageDialogFragment.MessageResultListener {

    InteractivePageHost interactiveController;
    FrameLayout requirementContainer;
    private RecyclerView mRecyclerView;
    private HistoryRequirementAdapter adapter;
    private IcsDetailViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ics_history_requirement_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here rather than at declaration, so interactiveController is null until the
        // view exists and loadHistory must not run earlier.
        interactiveController = Interactives.forFragment(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        requirementContainer = view.findViewById(R.id.ics_requirement_fl);
        adapter = new HistoryRequirementAdapter();
        mRecyclerView.setAdapter(adapter);
        // Created before loadHistory runs, because loadHistory reads the view model's fetcher and
        // menuItems.
        viewModel = new IcsDetailViewModel();

        loadHistory();

        viewModel.message.observe(this, new Observer<String>() {
            @Override
            public final void onChanged(String message) {
                interactiveController.hideRetry();
                interactiveController.showToastWithTitle("", message, 0);
            }
        });

        viewModel.error.observe(this, new Observer<ErrorKind>() {
            @Override
            public final void onChanged(ErrorKind errorKind) {
                interactiveController.hideRetry();
                // hideRetry runs first, then a new retry view is placed over requirementContainer;
                // its click reruns loadHistory, which registers the list observer again.
                interactiveController.showRetry(requirementContainer, null, new ThrottledClickListener() {
                    @Override
                    public void dispatchClick(View v) {
                        loadHistory();
                    }
                });
                interactiveController.showNetError(errorKind);
            }
        });
    }

    @Override
    public final void onOkClicked(int tag) {

    }

    final void loadHistory() {
        viewModel.shortcutFetcher.requestHistory();
        interactiveController.hideLoading();
        interactiveController.hideNoData();
        // A no-data text is placed over the container before results arrive; a non-empty result
        // fills the adapter, and an empty one shows the no-records placeholder with its icon.
        interactiveController.showNoDataText(requirementContainer, null);

        // Removing earlier observers keeps one list observer per call, since each retry calls
        // loadHistory again and would otherwise add another.
        viewModel.menuItems.removeObservers(this);
        viewModel.menuItems.observe(this, new Observer<List>() {
            @Override
            public final void onChanged(List items) {
                interactiveController.hideRetry();
                if (items != null && items.size()>0) {
                    // The adapter's items field is replaced by the new list and the whole list is
                    // redrawn.
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                } else {
                    interactiveController.showNoDataCode(requirementContainer, "暂无记录", R.drawable.ics_icon_no_data);
                }
            }
        });
    }
}

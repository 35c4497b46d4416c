/*
 * Shows the full list of home shortcuts in a vertical RecyclerView and handles taps on them. The
 * list is rebuilt from ShortcutConfig.getMainShortcuts() each time the fragment resumes. Each tap
 * is first reported as a click event and then passed to an ActionHandler that is built when the
 * fragment attaches.
 */
package cn.com.ralvilix.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.com.ralvilix.BaseFragment;
import cn.com.ralvilix.home.data.ShortcutConfig;
import cn.com.ralvilix.home.data.ShortcutModel;
import cn.com.ralvilix.recyclerview.DividerItemDecoration;
import cn.com.ralvilix.uac.UacReportKt;
import cn.com.ralvilix.widget.RecyclerViewIgnoreSizeHint;

import java.util.HashMap;
import java.util.Map;

public class AllFunctionsOfHomeFragment extends BaseFragment implements FunctionAdapter.OnFunctionClickListener {

    private FunctionsAdapter functionAdapter;
    private ShortcutConfig functionStore;
    private ActionHandler clickTracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach from the attaching context, so it exists before any view is created or
        // any tap arrives.
        clickTracker = new ActionHandler(context);
        functionStore = new ShortcutConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_function_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerViewIgnoreSizeHint recyclerViewIgnoreSizeHint = view.findViewById(R.id.all_function_Rv);
        recyclerViewIgnoreSizeHint.setLayoutManager(new LinearLayoutManager(getActivity()));
        final FragmentActivity activity = getActivity();
        functionAdapter = new FunctionsAdapter(activity, this);
        final int dividerBarSize = getResources().getDimensionPixelSize(R.dimen.global_divider_bar);
        // Divider thickness is the global_divider_bar dimension converted to pixels.
        recyclerViewIgnoreSizeHint.addItemDecoration(new DividerItemDecoration(dividerBarSize, true));
        recyclerViewIgnoreSizeHint.setAdapter(functionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once in onViewCreated, so changes made while
        // another screen was shown appear on return; the whole list is then redrawn.
        functionAdapter.data = ShortcutConfig.getMainShortcuts();
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(ShortcutModel.ShortcutItem item, String section) {
        // A tap with no item is ignored; nothing is reported or dispatched.
        if (item == null) {
            return;
        }
        String elementName = item.name;
        String header = "全部应用";
        String elementGroup = section;
        // The event carries the fixed page name, the item's name and the section the tap came
        // from; it is sent before the item is handed to clickTracker.
        Map map = new HashMap<>();
        map.put("pageName", header);
        map.put("elementName", elementName);
        map.put("elementGroup", elementGroup);
        UacReportKt.reportEvent("common_Element_Click", map);
        clickTracker.dispatch(item);
    }
}

package cn.com.ralvilix.msgcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.ralvilix.model.bulletin.MessageManager;
import cn.com.ralvilix.model.bulletin.PushNotice;
import cn.com.ralvilix.widget.TabLayoutHelper;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Tabbed message list. The host context must implement MessageCenterListener, and taps and
 * selection counts from the adapter are forwarded to it.
 */
public class MessageCenterFragment extends Fragment implements MessageCenterListener, TabLayout.OnTabSelectedListener {
  /**
   * Parallel to tabCategories: index i of both arrays describes the same tab, and selectedTab
   * indexes both, so they must keep the same length and order.
   */
  private static final String[] tabTitles = new String[]{"全部", "系统", "交易", "活动"};
  // Maps tab position to board name filter. null = show all messages.
  private static final String[] tabCategories = new String[]{null, "xtgg", "jygg", "zxhd"};

  private MessageCenterListener listener;
  public MessageAdapter adapter;
  private int selectedTab;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof MessageCenterListener)
      listener = (MessageCenterListener) context;
    else
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
      selectedTab = args.getInt("TAB_POS", 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_message_center, container, false);
    TabLayout topTabs = view.findViewById(R.id.tabLayout);
    RecyclerView listView = view.findViewById(R.id.listView);

    TabLayoutHelper.addTabs(topTabs, tabTitles);
    // Selected before this fragment is registered as listener, so this first selection does not
    // reload. onStart loads instead.
    topTabs.getTabAt(selectedTab).select();
    topTabs.addOnTabSelectedListener(this);

    adapter = new MessageAdapter(getContext(), this);
    listView.setAdapter(adapter);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Reloads on every start, so messages that arrived while stopped appear.
    reloadMessages();
  }

  public final void setSelectionMode(boolean selectionMode) {
    adapter.setSelectionMode(selectionMode);
  }

  @Override
  final public void onMessageSelected(PushNotice message) {
    if (listener != null)
      listener.onMessageSelected(message);
  }

  @Override
  final public void onSelectionCountChanged(int newCount) {
    if (listener != null)
      listener.onSelectionCountChanged(newCount);
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    selectedTab = tab.getPosition();
    reloadMessages();
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  /**
   * Clears the selection first, which reports count 0 to the listener, then shows either a copy of
   * all messages or only those of the current tab's board.
   */
  final public void reloadMessages() {
    adapter.clearSelection();
    MessageManager manager = MessageManager.INSTANCE;
    ArrayList<PushNotice> allMessages = MessageManager.getMessageList();
    String category = tabCategories[selectedTab];

    if (category == null) {
      adapter.setMessages(new ArrayList<>(allMessages));
      return;
    }

    adapter.setMessages(filterByCategory(allMessages, category));
  }

  private static ArrayList<PushNotice> filterByCategory(ArrayList<PushNotice> allMessages, String category) {
    ArrayList<PushNotice> filtered = new ArrayList<>();
    for (PushNotice message : allMessages) {
      // Suffix match, so a board such as "xxjygg" falls under "jygg". Messages with a null board
      // appear only in the first tab.
      if (message.board != null && message.board.endsWith(category))
        filtered.add(message);
    }
    return filtered;
  }
}

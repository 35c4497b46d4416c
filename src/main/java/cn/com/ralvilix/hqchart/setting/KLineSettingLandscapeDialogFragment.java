/*
 * Shows a side-panel dialog for editing five kline setting items and the candle style, reading and
 * writing the shared IndicatorSettingStore settings. onCreate sizes the item array. onViewCreated
 * builds one KLineSettingItem per slot, chains their inputs through a SoftKeyboardManager and
 * marks the current style tab. onClick handles close, reset and the two style tabs, writing style
 * changes into the shared settings object at once. This class saves only when close is pressed,
 * after which the optional listener is notified; the keyboard manager is destroyed in
 * onDestroyView.
 */
package cn.com.ralvilix.hqchart.setting;

import android.view.Gravity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.hq.detail.setting.KLineSettingDialogFragment;
import cn.com.ralvilix.hq.setting.IndicatorSettingStore;
import cn.com.ralvilix.hq.setting.IndicatorSettings;
import cn.com.ralvilix.model.hq.detail.CandleStyle;
import cn.com.ralvilix.util.ThemeUtils;
import com.ralvilix.softkeyboard.SoftKeyboardManager;

public class KLineSettingLandscapeDialogFragment extends KLineSettingDialogFragment
  implements View.OnClickListener
{
  private View closeView;
  private View resetView;
  private SettingDismissListener settingListener;
  /**
   * Each item is told its own index through update, so slot i always shows the values for index i.
   */
  private KLineSettingItem[] settingItems;
  private TextView solidView;
  private TextView hollowView;
  private SoftKeyboardManager softKeyboard;

  /**
   * The listener may be null. In that case closing saves but notifies no one.
   */
  public static void show(Fragment fragment, SettingDismissListener listener)
  {
    KLineSettingLandscapeDialogFragment dialogFragment = new KLineSettingLandscapeDialogFragment();
    dialogFragment.settingListener = listener;
    dialogFragment.show(fragment.getFragmentManager(), null);
  }

  /**
   * Builds the text colors from two theme attributes, the tab text color and the selected tab text
   * color, each passed twice to createColorStateList; the tab's selected state, set in onClick and
   * onViewCreated, picks between them.
   */
  private static void applyTabTextColor(TextView view)
  {
    int[] attrs = new int[2];
    attrs[0] = cn.com.ralvilix.common.R.attr.tradeTypeTabTextColor;
    attrs[1] = cn.com.ralvilix.common.R.attr.tradeTypeTabSelectedTextColor;
    int[] colors = ThemeUtils.getAttrColors(view.getContext(), attrs);
    view.setTextColor(ThemeUtils.createColorStateList(colors[0], colors[0], colors[1], colors[1]));
  }

  @Override
  public void onClick(View view)
  {
    // Views are matched with equals against the four stored references; a click from any other
    // view does nothing.
    if (view.equals(this.closeView))
    {
      dismiss();
      // The settings are saved on every close; a listener, when set, is told as well.
      IndicatorSettingStore.save();
      if (this.settingListener != null)
      {
        this.settingListener.onDismissed();
      }
    }
    else if (view.equals(this.resetView))
    {
      // Reset calls resetMaDefaults on the shared settings and then redraws every item from index
      // 0 up, but does not save; the values are persisted on the next close.
      IndicatorSettingStore.getSettings().resetMaDefaults();
      for (int i = 0; i < this.settingItems.length; i++)
        this.settingItems[i].update(i);
    }
    else if (view.equals(this.solidView))
    {
      IndicatorSettings settings = IndicatorSettingStore.getSettings();
      // The check skips a redundant write and selection change when the tapped tab is already the
      // active style.
      if (settings.klineStyle != CandleStyle.SOLID)
      {
        settings.klineStyle = CandleStyle.SOLID;
        this.solidView.setSelected(true);
        this.hollowView.setSelected(false);
      }
    }
    else if (view.equals(this.hollowView))
    {
      IndicatorSettings settings = IndicatorSettingStore.getSettings();
      if (settings.klineStyle != CandleStyle.HOLLOW)
      {
        settings.klineStyle = CandleStyle.HOLLOW;
        this.solidView.setSelected(false);
        this.hollowView.setSelected(true);
      }
    }
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The array length sets how many items onViewCreated builds; its slots are refilled each time
    // the view is created.
    this.settingItems = new KLineSettingItem[5];
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    return inflater.inflate(R.layout.kline_setting_landscape_dialog_fragment, container, false);
  }

  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // A new manager is created in each onViewCreated, so the one tied to the old view is destroyed
    // here.
    this.softKeyboard.destroy();
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    this.softKeyboard = new SoftKeyboardManager(getActivity());
    ViewGroup listView = (ViewGroup)view.findViewById(R.id.list);
    for (int i = 0; i < this.settingItems.length; i++)
    {
      View itemView = LayoutInflater.from(listView.getContext()).inflate(R.layout.kline_setting_landscape_item, listView, false);
      KLineSettingItem item = new KLineSettingItem(itemView, this, this.softKeyboard);
      this.settingItems[i] = item;
      item.update(i);
      listView.addView(itemView);
    }
    // Chain the inputs so the soft keyboard can move between neighbouring items
    for (int i = 0; i < this.settingItems.length; i++)
    {
      // For each pair i and i+1, the later field's previous field is set to item i and item i's
      // next field to item i+1. With five items that makes four pairs, 0-1 through 3-4, and item 4
      // gets no next field.
      int next = i + 1;
      if ((next < this.settingItems.length) && (this.settingItems[next] != null))
      {
        this.softKeyboard.setPrevField(this.settingItems[next].valueEdit, this.settingItems[i].valueEdit);
        this.softKeyboard.setNextField((EditText)this.settingItems[i].valueEdit, (EditText)this.settingItems[next].valueEdit);
      }
    }
    this.closeView = view.findViewById(R.id.close);
    this.closeView.setOnClickListener(this);
    this.resetView = view.findViewById(R.id.reset);
    this.resetView.setOnClickListener(this);
    this.solidView = ((TextView)view.findViewById(R.id.solid));
    this.solidView.setOnClickListener(this);
    applyTabTextColor(this.solidView);
    this.hollowView = ((TextView)view.findViewById(R.id.hollow));
    this.hollowView.setOnClickListener(this);
    applyTabTextColor(this.hollowView);
    // Exactly one style tab starts selected; any style other than SOLID selects the hollow tab.
    if (IndicatorSettingStore.getSettings().klineStyle == CandleStyle.SOLID)
      this.solidView.setSelected(true);
    else
      this.hollowView.setSelected(true);
    // A full-height, 250dp-wide panel on the right edge.
    WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
    attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
    attributes.width = ((int)ThemeUtils.dpToPx(getContext(), 250.0F));
    attributes.gravity = Gravity.RIGHT;
    getDialog().getWindow().setAttributes(attributes);
    // Zeroing the decor view's padding lets the content fill the full-height, 250dp window set
    // above.
    getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
  }
}

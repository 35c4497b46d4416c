package cn.com.ralvilix.hq.detail.setting;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralvilix.core.quote.model.FillStyle;
import cn.com.ralvilix.core.setting.AppSettings;
import cn.com.ralvilix.core.setting.KLineSettings;
import cn.com.ralvilix.hq.R;
import cn.com.ralvilix.util.ThemeUtils;
import com.ralvilix.softkeyboard.SoftKeyboardHelper;

/**
 * Right-hand side panel with five setting items. Fill-style taps only change the in-memory
 * settings; saving happens on close.
 */
public class KLineSettingLandscapeDialogFragment extends KLineSettingDialogFragment
  implements View.OnClickListener
{
  private View closeView;
  private View resetView;
  private KLineSettingListener settingListener;
  private KLineSettingItemView[] settingItems;
  private TextView solidView;
  private TextView hollowView;
  private SoftKeyboardHelper softKeyboard;

  /**
   * The listener may be null. In that case closing does not save.
   */
  public static void show(Fragment fragment, KLineSettingListener listener)
  {
    KLineSettingLandscapeDialogFragment dialogFragment = new KLineSettingLandscapeDialogFragment();
    dialogFragment.settingListener = listener;
    dialogFragment.show(fragment.getFragmentManager(), null);
  }

  /**
   * The tab text takes the theme's normal and selected colours, so setSelected alone switches its
   * colour.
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
    if (view.equals(this.closeView))
    {
      dismiss();
      // AppSettings.save runs only when a listener is set. Without one, edits stay in memory.
      if (this.settingListener != null)
      {
        this.settingListener.onSettingClose();
        AppSettings.save();
      }
    }
    else if (view.equals(this.resetView))
    {
      AppSettings.getKLineSettings().reset();
      // The items are refilled by their index from the reset values.
      for (int i = 0; i < this.settingItems.length; i++)
        this.settingItems[i].update(i);
    }
    else if (view.equals(this.solidView))
    {
      KLineSettings settings = AppSettings.getKLineSettings();
      // Tapping the style that is already chosen changes nothing.
      if (settings.fillStyle != FillStyle.SOLID)
      {
        settings.fillStyle = FillStyle.SOLID;
        this.solidView.setSelected(true);
        this.hollowView.setSelected(false);
      }
    }
    else if (view.equals(this.hollowView))
    {
      KLineSettings settings = AppSettings.getKLineSettings();
      if (settings.fillStyle != FillStyle.HOLLOW)
      {
        settings.fillStyle = FillStyle.HOLLOW;
        this.solidView.setSelected(false);
        this.hollowView.setSelected(true);
      }
    }
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The array length fixes how many item rows onViewCreated inflates.
    this.settingItems = new KLineSettingItemView[5];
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
    // The helper is created in onViewCreated, so each new view gets its own, and this releases it.
    this.softKeyboard.release();
  }

  @Override
  public final void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    this.softKeyboard = new SoftKeyboardHelper(getActivity());
    ViewGroup listView = (ViewGroup)view.findViewById(R.id.list);
    for (int i = 0; i < this.settingItems.length; i++)
    {
      View itemView = LayoutInflater.from(listView.getContext()).inflate(R.layout.kline_setting_landscape_item, listView, false);
      KLineSettingItemView item = new KLineSettingItemView(itemView, this, this.softKeyboard);
      this.settingItems[i] = item;
      item.update(i);
      listView.addView(itemView);
    }
    // Chain the inputs so the soft keyboard can move between neighbouring items
    for (int i = 0; i < this.settingItems.length; i++)
    {
      int next = i + 1;
      // Each neighbouring pair is linked in both directions. The last item has no successor.
      if ((next < this.settingItems.length) && (this.settingItems[next] != null))
      {
        this.softKeyboard.linkPrevious(this.settingItems[next].inputView, this.settingItems[i].inputView);
        this.softKeyboard.linkNext((EditText)this.settingItems[i].inputView, (EditText)this.settingItems[next].inputView);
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
    if (AppSettings.getKLineSettings().fillStyle == FillStyle.SOLID)
      this.solidView.setSelected(true);
    else
      this.hollowView.setSelected(true);
    // -1 is MATCH_PARENT and gravity 5 is Gravity.RIGHT: a full-height, 250dp-wide panel on the
    // right edge.
    WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
    attributes.height = -1;
    attributes.width = ((int)ThemeUtils.dpToPx(getContext(), 250.0F));
    attributes.gravity = 5;
    getDialog().getWindow().setAttributes(attributes);
    // Clears the decor padding so the panel touches the screen edge.
    getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
  }
}

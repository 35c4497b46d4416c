/*
 * Shows one page at a time under a row of menu tabs, opening pages through the contentManager
 * inherited from the base layout. addPage appends a tab to galleryMenu and appends the page and
 * its argument to pageItems and pageArgs, so a tab's position among the menu's cells is its index
 * into both lists. A tab tap, showPage and switchPage each resolve that index, open the page and
 * mark its tab. bindViews must have found galleryMenu before tabs are added or selected, and
 * release drops the views and lists this layout holds.
 */
package cn.galvizo.gui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.com.ralvilix.trade.login.LoginActivity;
import cn.galvizo.ctrl.CGalleryMenuBar;
import cn.galvizo.ctrl.SwitchLayout;

import com.sytenia.stock.ActivityUtil;
import com.sytenia.stock.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 用来管理显示页面的控件，用选项卡来切换页面
 */
public class CPageManager extends BasePageLayout
{
	/* 选项卡菜单栏*/
	public CGalleryMenuBar galleryMenu = null;
	
	/* 页面切换控件 */
	protected SwitchLayout switchLayout = null;
	
	/* 页面选项标题 */
	protected Vector<TextView> pageTitles = null;
	
	/* 页面列表,所有页面顺序对应选项卡的按钥顺序*/
	public ArrayList<PageConstants> pageItems = new ArrayList<PageConstants>();
	
	/* 页面参数，和页面列表对应的参数列表*/
	private ArrayList<Object> pageArgs = new ArrayList<Object>(); 
	
	/* 标签点击的监听器 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() 
	{
		// The tapped cell's position among the menu bar's children is the index into pageItems and
		// pageArgs, so the page opens with the argument stored for that tab by addPage.
		public final void onClick(View v) 
		{
			// 切换到当前主菜单对应的页面
			int idx = galleryMenu.contentLayout.indexOfChild(v);
			PageConstants item = pageItems.get(idx);
			Object data = pageArgs.get(idx);
			contentManager.openPage(item, data);
		
			// 标记当前Cell为选择状态
			CGalleryMenuBar menuBar = galleryMenu;
			ViewGroup cell = (ViewGroup) v;
			if (cell != null)
			{
				// This assumes markViews index i and contentLayout child i describe the same cell.
				// The tapped cell gets shape3 and every other cell turns gray.
				for (int i = 0; i < menuBar.contentLayout.getChildCount(); i++)
				{
					if (menuBar.contentLayout.getChildAt(i).equals(cell))
					{
						menuBar.markViews.get(i).setBackgroundResource(R.drawable.shape3);
					}
					else
					{
						menuBar.markViews.get(i).setBackgroundColor(Color.GRAY);
					}
				}
				// 将选中的Cell滚动到可见位置
				menuBar.scrollView.smoothScrollTo(cell.getLeft() - 190, menuBar.scrollView.getScrollY());
			}
		}
	};

	public CPageManager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CPageManager(Context context)
	{
		super(context);
	}

	/**
	 * 显示页面
	 */
	public final void showPage(PageConstants item, Object data)
	{
		// indexOf gives -1 for an item never passed to addPage. The tab is chosen by index, but
		// the page opens with the data given here, not the one kept in pageArgs.
		int idx = pageItems.indexOf(item);
		
		// 标记当前Cell为选择状态
		galleryMenu.selectItem(idx);
		
		contentManager.openPage(item, data);
	}
	
	/**
	 * 显示列表页选项卡下的页面：先切到列表页的选项卡
	 */
	public final void showPage(PageConstants item, Object data, PageConstants listItem)
	{
		switchPage(item, data, listItem);
	}

	/**
	 * 切换页面
	 */
	public final void switchPage(PageConstants item, Object data, PageConstants oldItem)
	{
		// With an oldItem, its page is first reopened with its stored argument and its tab is
		// marked, and only then is item opened through the three-argument openPage. Without an
		// oldItem this is plain showPage. oldItem must have been added with addPage, otherwise
		// indexOf yields -1 and pageArgs.get throws.
		if (oldItem != null){
			// 标记当前Cell为选择状态
			int idx = pageItems.indexOf(oldItem);
		
			// 切换到当前主菜单对应的页面	
			int oldIdx = pageItems.indexOf(oldItem);
			Object oldData = pageArgs.get(oldIdx);
			contentManager.openPage(oldItem, oldData);
			
			galleryMenu.selectItem(idx);
			contentManager.openPage(item, data, oldItem);
		} else {
			showPage(item,data);
		}
	}
	
	/**
	 * 添加一个页面
	 * @param item			页面
	 * @param data			页面的参数
	 * @param menuText		菜单文字
	 */
	public final void addPage(PageConstants item, Object data, String menuText)
	{
		// The tab is added first, then both lists, so all three grow by one at the same position.
		galleryMenu.addItem(menuText, tabClickListener);
		
		pageItems.add(item);
		pageArgs.add(data);
	}
	
	@Override
	public final void release()
	{
		// markViews is emptied and nulled before the menu's views are removed, and each field is
		// set to null once its views are gone.
		if (galleryMenu != null)
		{
			// 释放菜单栏
			CGalleryMenuBar menuBar = galleryMenu;
			if (menuBar.markViews != null)
			{
				menuBar.markViews.clear();
				menuBar.markViews = null;
			}
			menuBar.removeAllViews();
			menuBar.removeAllViewsInLayout();
			galleryMenu = null;
		}

		if (switchLayout != null)
		{
			switchLayout.removeAllViews();
			switchLayout.removeAllViewsInLayout();
			switchLayout = null;
		}

		if (pageTitles != null)
		{
			pageTitles.clear();
			pageTitles = null;
		}

		this.removeAllViews();
		this.removeAllViewsInLayout();
		super.release();
	}

	@Override
	public final void bindViews()
	{
		super.bindViews();
		// Views are looked up only while the field is null, so repeated bindViews calls keep the
		// first instance found.
		if (switchLayout == null)
		{
			switchLayout = (SwitchLayout) findViewById(R.id.ctrade_switch);

			if (null != switchLayout)
			{
				switchLayout.setAllowSwitchAction(false);
			}
		}

		if (galleryMenu == null)
		{
			galleryMenu = (CGalleryMenuBar) findViewById(R.id.ctrade_menubar);
		}
	}
	
	/**
	 * 返回操作对象
	 */
	public CContentManager getContentManager(){
		return contentManager;
	}
	
	/**
	 * 添加退出交易的按钥
	 */
	public final void addExitButton()
	{
		// The exit tab is added to the menu bar only, with no entry in pageItems or pageArgs.
		galleryMenu.addItem("退出\n交易", new OnClickListener()
		{
			public void onClick(final View v)
			{
				View foucs = v;
				// The keyboard is hidden only while the tapped view is attached to a window, since
				// it has no token otherwise.
				if (null != foucs.getWindowToken())
				{
					InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(foucs.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}

				AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
				dialog.setTitle("退出交易确认");
				dialog.setMessage("确定要退出交易吗？");
				// Not cancelable, so the dialog closes only through its two buttons.
				dialog.setCancelable(false);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Login state is cleared before LoginActivity starts. thirdCalled shapes
						// the launch flags and is also passed on as an extra. The hosting Activity
						// is then finished, which requires getContext() to be an Activity.
						LoginActivity.clearLoginState();
						Intent intent = new Intent(getContext(), LoginActivity.class);
						ActivityUtil.applyLaunchFlags(intent,thirdCalled,Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        intent.putExtra("thirdCalledFlag", thirdCalled);

						getContext().startActivity(intent);
						((Activity) getContext()).finish();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}
}

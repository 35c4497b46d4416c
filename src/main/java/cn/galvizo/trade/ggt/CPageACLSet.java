/*
 * Runs a server-defined sequence of full-screen dialog pages and submits the user's answers.
 * loadPages copies each row of the first returned packet into parallel per-page arrays, resets
 * pageIndex2 to 0 and calls showNextPage. showNextPage dismisses any dialog passed to
 * submitAnswer, shows the page at pageIndex2 and then advances the index. Rows of type "answer"
 * open an answer dialog over another returned packet; other rows open an info dialog. submitAnswer
 * sends the current page's answer parameters as request type 10, and onResponse then advances,
 * shows the server message for confirmation, or rebuilds the list; once every page has been shown,
 * request type 2 is loaded.
 */
package cn.galvizo.trade.ggt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;

import cn.galvizo.gui.stock.CBaseACLInfoShow;
import cn.galvizo.gui.stock.CPageSetRight;
import cn.galvizo.trade.config.TradeConfig;
import cn.galvizo.trade.ggt.view.AclInfoView;
import com.talvirex.data.EnoPacket;
import com.talvirex.net.request.EnoRequest;

public class CPageACLSet extends CPageSetRight implements CompoundButton.OnCheckedChangeListener
{
	/**
	 * Parallel per-page arrays indexed by page position, all sized to the first packet's row count
	 * in loadPages and null until then.
	 */
	private String[] lockTimes = null;
	private String[] tips = null;
	private String[] showTips = null;
	/**
	 * Request parameters to submit for each page; a null or empty entry means the page has nothing
	 * to send and simply advances.
	 */
	String[] answers = null;
	private String accountParams = null;
	/**
	 * Dialog handed in by submitAnswer; showNextPage dismisses it and clears it, so each dialog is
	 * closed at most once.
	 */
	Dialog progressDialog2 = null;
	
	public CPageACLSet(Context context, String accountInfo)
	{
		super(context);
		accountParams = accountInfo;
	}

	//提交当前页面的答案，无答案参数时直接进入下一页
	void submitAnswer(String answer, Dialog dialog)
	{
		progressDialog2 = dialog;
		
		// pageIndex2 is incremented as a page is shown, so the page on screen is at pageIndex2 -
		// 1; after the first page is shown the index is 1 and answers[0] is used.
		String answerParams = answers[pageIndex2 - 1];
		if (answerParams == null || answerParams.length() == 0)
		{
			showNextPage();
			return;
		}
		
		if (answer == null)
		{
			answer = "";
		}
		
		// A non-empty answer is joined as a further query segment: parameters "a=1" and answer
		// "b=2" are sent as "a=1&b=2".
		if (answer != null && answer.length() != 0)
		{
			sendAnswer(answerParams + "&" + answer);
		}
		else
		{
			sendAnswer(answerParams);
		}
	}

	//构造提交答案请求
	private void sendAnswer(String answer)
	{
		// Request type 10 marks the reply so onResponse handles it here instead of passing it to
		// the base class.
		requestType = 10;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(answer);
		buffer.append("&").append(TradeConfig.commonParams);
		
		Activity activity = (Activity) getContext();
		EnoRequest request = new EnoRequest(activity, session);
		request.setShowProgress(true);
		request.send(requestType, buffer.toString(), this, 
				(byte) 36, false);
	}
	
	/**
	 * 查询返回
	 * 
	 * @param type
	 * @param data
	 * @param failed
	 */
	@Override
	public final void onResponse(int type, byte[] data, boolean failed)
	{
		// A failed or empty reply shows the session's last error and leaves the page index
		// unchanged.
		if (failed || null == data)
		{
			showAlert("请求异常", session.getLastError(), "确定");
			return;
		}
		
		if (type == 10)
		{
			EnoPacket[] packets = EnoPacket.parse(data);
			// An empty parse result falls back to rebuilding the inherited right list.
			if (packets.length == 0)		
			{
				buildRightList();
				return;
			}

			EnoPacket packet = packets[0];			
			if (packet.isError())
			{
				showAlert("提示", packet.getErrorMessage(), "确定");
				buildRightList();
			}
			else
			{
				packet.moveFirst();
				String msg = packet.getString("msg");
				// A missing or blank msg advances at once; otherwise the text is shown and
				// AclAnswerOkListener handles the confirmation.
				if (msg == null || msg.trim().length() == 0)
				{
					showNextPage();
					return;
				}
				
				showConfirmDialog("提示", msg, "确定", 
						new AclAnswerOkListener(this));
			}			
		}
		else
		{
			// Any other request type is handled by CPageSetRight.
			super.onResponse(type, data, failed);
		}
	}	
	
	//显示答题对话框
	@Override
	protected final void showDialog(String title, EnoPacket packet)
	{ 
		final Dialog dialog = new Dialog(getContext());
		AclInfoView layout = new AclAnswerView(this, getContext(), 
				session, packet, dialog);
		
		dialog.setTitle(title);		
		dialog.setContentView(layout.getContentView());
		dialog.setCancelable(true);
		dialog.show();
		
		// Content is loaded after the dialog is shown, and the window is then stretched to fill
		// the screen.
		layout.loadContent();
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Unlike info pages, answer dialogs are cancelable and also get a key listener.
		dialog.setOnKeyListener(new AclKeyListener(this));
	}
	
	/**
	 * 数据回来之后呈现页面
	 * 
	 * @param packets
	 */
	@Override
	protected final void loadPages(EnoPacket[] packets)
	{
		// With no packets or an error packet, requestType is set to 1 and the inherited load() is
		// called instead of building pages.
		if (packets == null || packets.length <= 0)
		{
			requestType = 1;
			load();
			return;
		}
		
		EnoPacket packet = packets[0];
		if (packet.isError())
		{
			showAlert("提示", packet.getErrorMessage(), "确定");
			requestType = 1;
			load();
			return;
		}
		
		dumpDataSet(packet, "");
		
		// All packets are kept because answer pages refer to them by a 1-based number held in the
		// webaddr column.
		pageResults = packets;
		pageIndex2 = 0;
		
		// Every array gets one slot per row, and the loop below writes exactly one slot per row,
		// so index stays in range.
		pageTypes = new String[packet.getRowCount()];
		pageTitles = new String[packet.getRowCount()];
		pageContents = new String[packet.getRowCount()];
		pageWebAddrs = new String[packet.getRowCount()];
		
		lockTimes = new String[packet.getRowCount()];	
		tips = new String[packet.getRowCount()];	
		showTips = new String[packet.getRowCount()];	
		answers = new String[packet.getRowCount()];	
		
		int index = 0;
		packet.moveFirst();
		while (!packet.isAfterLast())
		{
			pageTypes[index] = packet.getString("type");
			pageTitles[index] = packet.getString("title");
			pageContents[index] = packet.getString("content");
			pageWebAddrs[index] = packet.getString("webaddr");
			
			lockTimes[index] = packet.getString("locktime");
			tips[index] = packet.getString("tips");	
			showTips[index] = packet.getString("showtips");
			answers[index] = packet.getString("ans");
			
			index++;
			packet.moveNext();
		}
		
		// Starts the sequence at page 0.
		showNextPage();	
	}
	
	@Override
	protected final void handleResult(EnoPacket[] packets)
	{		
		// Null or empty input does nothing. An error, or a first row carrying "~msgokggtxy", shows
		// an alert and reloads with requestType 1. A packet with no rows does nothing.
		if (packets != null && packets.length > 0)
		{
			EnoPacket packet = packets[0];	
			if (packet.isError())
			{
				showAlert("提示", packet.getErrorMessage(), "确定");
				requestType = 1;
				load();
				return;
			}			
			
			packet.moveFirst();
			if (!packet.isAfterLast())
			{
				showAlert("提示", packet.getString("~msgokggtxy"), "确定");
				requestType = 1;
				load();
				return;
			}			
		}		
	}
	
	@Override
	protected final void queryRights()
	{
		StringBuffer buffer = new StringBuffer();
		// The account string given to the constructor leads the query, followed by the shared
		// parameters and func=s.
		buffer.append(accountParams);
		buffer.append("&").append(TradeConfig.commonParams);
		buffer.append("&func=s");
		
		Activity activity = (Activity) getContext();
		EnoRequest request = new EnoRequest(activity, session);
		request.setShowProgress(true);
		request.send(requestType, buffer.toString(), this, 
				(byte) 36, false);
	}	
	
	@Override
	protected final void showNextPage()
	{
		if (progressDialog2 != null)
		{
			progressDialog2.dismiss();
			progressDialog2 = null;
		}
		
		// Nothing can be shown before loadPages has filled the arrays.
		if (pageTypes == null)
		{
			return;
		}
		
		//完成了所有页面
		if (pageIndex2 >= pageTypes.length)
		{
			// Request type 2 is sent only when the index equals the page count. With three pages,
			// the call after page three sees pageIndex2 = 3 and loads it.
			if (pageIndex2 == pageTypes.length)
			{
				requestType = 2;
				load();				
			}
			return;
		}
		
		String type = pageTypes[pageIndex2];
		String title = pageTitles[pageIndex2];
		String text = pageContents[pageIndex2];
		String url = pageWebAddrs[pageIndex2];
		
		String lockTime = lockTimes[pageIndex2];
		String tipText = tips[pageIndex2];
		String showTipText = showTips[pageIndex2];
		// The index advances before the dialog opens, which is why submitAnswer reads pageIndex2 -
		// 1.
		pageIndex2++;		
			
		if (type != null && type.equals("answer"))
		{
			try 
			{
				// For answer pages, webaddr "2" selects pageResults[1]; a non-numeric or
				// out-of-range value is caught and printed, and no dialog opens.
				int index = Integer.parseInt(url);
				showDialog(title, pageResults[index - 1]);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}			
		}
		else
		{
			final Dialog dialog = new Dialog(getContext());
			dialog.setTitle(title);
			CBaseACLInfoShow aclInfoShow = new AclInfoShow(this, getContext(), 
					type, title, 
					text, url,
					lockTime, tipText, showTipText,
					dialog);
			dialog.setContentView(aclInfoShow.createView());
			aclInfoShow.bindContent();
			
			// Info pages cannot be dismissed with the back key, so the user must go through the
			// page's own controls.
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
	}
}

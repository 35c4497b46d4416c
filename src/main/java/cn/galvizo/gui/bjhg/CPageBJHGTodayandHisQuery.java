/*
 * Paged history query that binds each reply page and reports the outcome through one reused Toast.
 * Page 1 rebuilds the grid view. An empty page reports either the last page (pageNo above 1) or no
 * matching records (page 1) and removes the list footer. When the query URL's position option is
 * poststr, the page registers itself as the scroll listener.
 */
package cn.galvizo.gui.bjhg;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.galvizo.gui.stock.CPageQueryTodayandHis;

import com.talvirex.data.EnoPacket;

public class CPageBJHGTodayandHisQuery extends CPageQueryTodayandHis{
	public CPageBJHGTodayandHisQuery(Context context) {
		super(context);
	}

	@Override
	public void onResponse(int requestType, byte[] packet, boolean error) {
		if (!error && packet != null) {// 成功
			unlistFields = getUrlParam(queryUrl, "unlist");
			signFields = getUrlParam(queryUrl, "sign");
			positionFields = getUrlParam(queryUrl, "position");

			EnoPacket []result;
			result = EnoPacket.parse(packet);
			// Only the first parsed packet is used.
			this.result = result[0];
			if (this.result.isError()) {
				showAlert("提示", this.result.getErrorMessage(), "确定");
				// The loading indicator is hidden on server errors too, so it does not spin
				// forever.
				if (resultScrollView != null)
					resultScrollView.getLoadingLayout().setVisibility(View.GONE);
			} else {
				this.multiLineIndexes = new int[]{this.result.getColumnIndex("pdctname")}; 
				if (this.result.getRowCount() > 0) {			
					bindResult(this.result);
					// Only the first page rebuilds the view; later pages are bound without
					// replacing it.
					if (pageNo == 1) {
						resultLayout.removeView(resultScrollView);// 移出当前的scrollView，从头重新绑定
						buildGridView();
						resultLayout.addView(resultScrollView);// 添加经新处理的scrollView
					}
					// 给出提示
					if (pagingToast == null) {
						pagingToast = Toast.makeText(getContext(), "数据已经加载完毕", Toast.LENGTH_SHORT);
					} else {
						pagingToast.setText("数据已经加载完毕");
					}
					pagingToast.show();
				} else {
					// Zero rows on a page after the first means paging has run past the end; on
					// page 1 it means nothing matched.
					if (pageNo > 1) {
						if (pagingToast == null) {
							pagingToast = Toast.makeText(getContext(), "已经到最后一页", Toast.LENGTH_SHORT);
						} else {
							pagingToast.setText("已经到最后一页");
						}
						pagingToast.show();
					} else {
						if (pagingToast == null) {
							pagingToast = Toast.makeText(getContext(), "没有符合条件的记录", Toast.LENGTH_SHORT);
						} else {
							pagingToast.setText("没有符合条件的记录");
						}
						pagingToast.show();
					}
					// Dropping the footer signals that no further page will be loaded.
					if (resultScrollView != null)
						resultScrollView.removeFooter();
				}

				if (resultScrollView != null && resultScrollView.getLoadingLayout() != null) {
					resultScrollView.getLoadingLayout().setVisibility(View.GONE);
				}

				// 数据适配器通知注册的Observer数据集已改变
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			
			// The scroll listener is registered only when the position option is exactly
			// "poststr".
			if (this.positionFields != null && this.positionFields.equals("poststr"))
				if (resultScrollView != null)
					resultScrollView.setOnScrollListener(this);
		} else {
			showAlert("请求异常", session.getLastError(), "确定");
		}
	}
}

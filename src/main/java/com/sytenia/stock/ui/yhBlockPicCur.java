// The legacy stock pages: the price picture of a stock.
package com.sytenia.stock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvilix.model.hq.StockItem;
import cn.com.ralvilix.navigation.StockNavigator;

import com.sytenia.stock.data.QuoteData;

/**
 * The price picture of a stock page: a line through the prices it is given (setContent), from the
 * lowest to the highest across its height. With autoPlay the line is drawn point by point; a tap
 * opens today's quote page of the stock.
 */
public class yhBlockPicCur extends BlockView {
	/** Draws the line point by point when content is set. */
	public boolean autoPlay = true;
	private float[] prices;
	/** How many points are drawn (all of them unless the line is being played). */
	private int shown;
	private QuoteData quote;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Runnable playStep = new Runnable() {
		@Override
		public void run() {
			if (prices != null && shown < prices.length) {
				shown++;
				invalidate();
				postDelayed(this, 50);
			}
		}
	};

	public yhBlockPicCur(Context context) {
		super(context);
		init();
	}

	public yhBlockPicCur(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		linePaint.setColor(Color.BLUE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2f);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (quote != null && !"0".equals(quote.code)) {
					StockItem item = new StockItem(quote.code, quote.market);
					item.stockName = quote.name;
					StockNavigator.openStockDetail(getContext(), item);
				}
			}
		});
	}

	/** The prices to draw (null: none); play draws them point by point when autoPlay is on. */
	public void setContent(float[] prices, boolean play) {
		removeCallbacks(playStep);
		this.prices = prices;
		shown = prices == null ? 0 : (play && autoPlay ? 0 : prices.length);
		invalidate();
		if (prices != null && shown < prices.length) {
			post(playStep);
		}
	}

	public void setQuote(QuoteData quote) {
		this.quote = quote;
	}

	@Override
	public void release() {
		removeCallbacks(playStep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (prices == null || prices.length < 2 || shown < 2) {
			return;
		}
		float min = prices[0], max = prices[0];
		for (float price : prices) {
			min = Math.min(min, price);
			max = Math.max(max, price);
		}
		float range = max > min ? max - min : 1f;
		float step = (float) getWidth() / (prices.length - 1);
		Path line = new Path();
		for (int i = 0; i < shown; i++) {
			float y = getHeight() - (prices[i] - min) / range * getHeight();
			if (i == 0) {
				line.moveTo(0, y);
			} else {
				line.lineTo(i * step, y);
			}
		}
		canvas.drawPath(line, linePaint);
	}
}

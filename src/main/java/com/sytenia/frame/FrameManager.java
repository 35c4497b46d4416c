// The legacy block framework: switches the blocks (pages) a legacy screen shows.
package com.sytenia.frame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sytenia.stock.GalaxyMainActivity;
import com.sytenia.stock.R;
import com.sytenia.stock.ui.BlockView;

/**
 * Switches the blocks of a legacy screen. A page layout holds its block as the view R.id.yh_block;
 * createBlock makes the page the screen's content, and the block that is shown (BlockView.show)
 * becomes the current block, which the screen's keys and options menu go to.
 */
public final class FrameManager {
	private final Activity activity;
	/** The block shown now; null before the first one is shown or after it was closed. */
	public BlockView currentBlock;
	/** The block that was shown before the current one and stays open under it; null when none. */
	public BlockView stackedBlock;

	public FrameManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Lays out the page and makes it the screen's content. Returns its block, or null when the
	 * page has no block; the block becomes current when it is shown.
	 */
	public BlockView createBlock(int layoutId) {
		View page = LayoutInflater.from(activity).inflate(layoutId, null);
		activity.setContentView(page);
		View view = page.findViewById(R.id.yh_block);
		if (!(view instanceof BlockView)) {
			return null;
		}
		BlockView block = (BlockView) view;
		block.attach(this, page);
		return block;
	}

	/** Makes the block current; the one shown before stays open under it. */
	public void show(BlockView block) {
		View page = block.getPageView();
		if (page.getParent() == null) {
			activity.setContentView(page);
		}
		if (currentBlock != block) {
			if (currentBlock != null) {
				stackedBlock = currentBlock;
			}
			currentBlock = block;
		}
		if (stackedBlock == block) {
			stackedBlock = null;
		}
		if (activity instanceof GalaxyMainActivity) {
			GalaxyMainActivity main = (GalaxyMainActivity) activity;
			main.menuResId = block.menuResId;
			main.optionsDelegate = block;
			activity.invalidateOptionsMenu();
		}
	}

	/** A closed block is neither current nor kept under the current one. */
	public void closed(BlockView block) {
		if (stackedBlock == block) {
			stackedBlock = null;
		}
		if (currentBlock == block) {
			currentBlock = null;
		}
	}
}

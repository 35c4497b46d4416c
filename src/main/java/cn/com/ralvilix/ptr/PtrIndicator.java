/*
 * Tracks the vertical pull offset of a pull-to-refresh header and answers threshold questions
 * about it. setCurrentOffset moves the old value into lastOffset, so the "starting", "returned"
 * and "just reached" checks compare the two most recent offsets. offsetToRefresh follows
 * headerHeight through a ratio: setting the height or the ratio recomputes it, and
 * setOffsetToRefresh works the ratio back out from an absolute offset.
 */
package cn.com.ralvilix.ptr;

import android.graphics.PointF;

public final class PtrIndicator {

	/**
	 * Snapshot of currentOffset taken by markPressPosition, which isAtOrBeyondPressPosition
	 * compares against.
	 */
	private int pressPosition = 0;

	public final void markPressPosition() {
		pressPosition = currentOffset;
	}

	public final boolean isAtOrBeyondPressPosition() {
		return currentOffset >= pressPosition;
	}

	float touchDownX;
	float touchDownY;
	PointF touchPoint = new PointF();

	int currentOffset = 0;
	int lastOffset = 0;
	int startOffset = 0;

	float ratioOfHeaderHeightToRefresh = 1.2f;

	float maxPullRatio = 1.7f;

	int headerHeight;
	protected int offsetToRefresh = 0;
	int offsetToKeepHeaderWhileLoading = -1;
	boolean hasMoved = false;

	public final void setRatioOfHeaderHeightToRefresh(float ratio) {
		ratioOfHeaderHeightToRefresh = ratio;
		// Example: headerHeight 100 and ratio 1.2 give 120; the int cast truncates any fraction.
		offsetToRefresh = (int) (headerHeight * ratio);
	}

	public final int getOffsetToRefresh() {
		return offsetToRefresh;
	}

	public final void setOffsetToRefresh(int offset) {
		// Skipped while the height is 0 to avoid dividing by zero, so the ratio stays as it was
		// and a later setHeaderHeight overwrites this offset from that old ratio.
		if (headerHeight != 0) {
			ratioOfHeaderHeightToRefresh = (float) offset / headerHeight;
		}
		offsetToRefresh = offset;
	}

	public final void setCurrentOffset(int offset) {
		lastOffset = currentOffset;
		currentOffset = offset;
	}

	public final void setHeaderHeight(int height) {
		headerHeight = height;
		offsetToRefresh = (int) (ratioOfHeaderHeightToRefresh * headerHeight);
	}

	public final boolean isPulledDown() {
		return currentOffset > 0;
	}

	public final boolean isStartingToPull() {
		return lastOffset == 0 && isPulledDown();
	}

	public final boolean hasReturnedToStart() {
		return lastOffset != 0 && isAtStart();
	}

	public final boolean isOverRefreshOffset() {
		return currentOffset >= offsetToRefresh;
	}

	public final boolean isOffsetChanged() {
		return currentOffset != startOffset;
	}

	public final boolean isAtStart() {
		return currentOffset == 0;
	}

	public final boolean hasJustReachedRefreshOffset() {
		// True only on the update that crosses upward, e.g. threshold 120 with last 110 and
		// current 125.
		return lastOffset < offsetToRefresh && currentOffset >= offsetToRefresh;
	}

	public final boolean hasJustReachedHeaderHeight() {
		return lastOffset < headerHeight && currentOffset >= headerHeight;
	}

	public final boolean isOverKeepOffset() {
		return currentOffset > getOffsetToKeepHeaderWhileLoading();
	}

	public final int getOffsetToKeepHeaderWhileLoading() {
		// A negative value, including the default -1, falls back to headerHeight.
		return offsetToKeepHeaderWhileLoading >= 0 ? offsetToKeepHeaderWhileLoading : headerHeight;
	}

	public final boolean isAtOffset(int offset) {
		return currentOffset == offset;
	}
}

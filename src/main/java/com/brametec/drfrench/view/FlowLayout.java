/*
 * A view group that places children left to right and wraps to a new row when the next would pass
 * the right edge, and that reorders children for drag and drop. onMeasure and onLayout walk
 * children in index order with the same row rule, so insertView and moveView move a view on screen
 * just by changing its child index. Both of those lock on the layout itself.
 */
package com.brametec.drfrench.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
	/**
	 * Grows only: each measure pass raises it with Math.max, so the measured height never drops
	 * after children are removed.
	 */
	private int minHeight;
	private int maxLineHeight;

	public FlowLayout(Context context) {
		super(context);
		minHeight  = getSuggestedMinimumHeight();
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		minHeight  = getSuggestedMinimumHeight();
	}

	/**
	 * Inserts before a child whose bounds hold the point when the point is in its left half, else
	 * after it; if the point only shares a row band with children, after the last of them;
	 * otherwise at the end.
	 */
	public synchronized void insertView(View child, float insertX, float insertY) {
		int n = getChildCount();
		int lastIntersect = -1;

		for(int i = 0; i < n; i++) {
			View v = getChildAt(i);

			if ( (insertY >= v.getY()) && (insertY < v.getY()+v.getHeight()) ) {
				if ( (insertX >= v.getX()) && (insertX < v.getX()+v.getWidth()) ) {

					if (insertX < v.getX() + v.getWidth()/2) {
						addView(child, i);
						return;
					}
					else if (insertX >= v.getX() + v.getWidth()/2) {
						addView(child, i+1);
						return;
					}
					else continue;
				}

				lastIntersect = i;
			}
		}

		if (lastIntersect != -1) { // we haven't found a horizontally intersecting view, but at least adjust the vertical position
			if (lastIntersect < getChildCount()) {
				addView(child, lastIntersect+1);
			}
			else {    // end of list, append it in
				addView(child);
			}
		}
		else {	// we're somewhere below, on the last line
			addView(child);
		}
	}

	/**
	 * Reorders an existing child by the drag point, using positions from the last layout, and
	 * leaves the order unchanged when the point is over the child itself or short of a threshold.
	 */
	public void moveView(View child, float dragX, float dragY) {
		synchronized(this) {
			final int childIndex = indexOfChild(child);
			if (childIndex == -1) {
				throw new RuntimeException("Cannot move view inside FlowLayout as it was not a child in the first place");
			}
			else {
				int lastIntersect = -1;
				float maxY = 0.0f;
				boolean slideForward = false;

				final int n = getChildCount();
				for(int i = 0; i < n; i++) {
					View v = getChildAt(i);
					// Top of the lowest row, used after the loop to detect a drag below every row.
					maxY = Math.max(maxY, v.getY());

					if ((dragY >= v.getY()) && (dragY < v.getY()+v.getHeight())) {
						if (dragX >= v.getX()+v.getWidth()) lastIntersect = i;

						// Set when the dragged child lies wholly above this row, so it is coming
						// from an earlier row.
						if ((child.getY() + child.getHeight()) < v.getY()) {
							slideForward = true;
						}

						if ((dragX >= v.getX()) && (dragX < v.getX() + v.getWidth())) {
							if (v == child) return;
							else {
								if (childIndex == i-1) {
									// Child directly precedes v: after removal v sits at i-1, so
									// adding at i places the child after v. With v at x 100, width
									// 60 and a child 40 wide, it swaps from dragX 110, or from 150
									// when coming from an earlier row.
									if (!slideForward || (dragX >= v.getX() + (v.getWidth() + child.getWidth()) / 2)) {
										if (dragX >= v.getX() + (v.getWidth() - child.getWidth()) / 2) {
											removeView(child);
											addView(child, i);
											return;
										}
										else return;
									}
									else return;
								}
								else if (childIndex == i+1) {
									// Child directly follows v: removing it leaves v at i, so
									// adding at i puts it before v; with the numbers above, while
									// dragX is below 150.
									if (dragX < v.getX() + (v.getWidth() + child.getWidth()) / 2) {
										removeView(child);
										addView(child, i);
									}
									return;
								}
								else {
									if (dragX < v.getX() + v.getWidth() / 2) {
										removeView(child);
										// Removing an earlier child shifts v down one, hence i-1:
										// a child at 2 dragged onto the left half of v at 5 ends
										// at 4, just before v.
										if (childIndex < i) addView(child, i-1);
										else addView(child, i);
										return;
									}
									else if (dragX >= v.getX() + v.getWidth() / 2) {
										removeView(child);
										if (childIndex < i) addView(child, i);
										else addView(child, i+1);
										return;
									}
									else return;
								}
							}
						}
					}
				}

				// The point is in a row but right of some child: place the child just after the
				// last such child, allowing for the shift when it came from before it.
				if (lastIntersect != -1) {    // we didn't intersect horizontally but might be fine vertically
					if (childIndex < lastIntersect) {
						removeView(child);
						addView(child, lastIntersect);
					}
					else if (childIndex != lastIntersect) {
						removeView(child);
						if (lastIntersect < getChildCount()) addView(child, lastIntersect + 1);
						else addView(child);
					}
				}
				else if ((dragY > maxY) && (child.getParent() == this)) {	// we're on the last line and there is nothing to the right
					removeView(child);
					addView(child);
				}
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only FlowLayoutParams pass, since measure and layout cast each child's params to that
		// type.
		if (p instanceof FlowLayoutParams) return true;
		else return false;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new FlowLayoutParams(1, 1);
	}

	public int getCurrentMaxLineHeight() {
		return maxLineHeight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int n = getChildCount();
		int width = r - l;
		int xPos = getPaddingLeft();
		int yPos = getPaddingTop();
		int maxHeight = 0;

		for(int i = 0; i < n; ++i) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
				// Children are measured again here, with the width as a ceiling and unbounded
				// height.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

				// Margins are private and set to zero in the only constructor, so this equals the
				// measured width.
				final int lWidth = child.getMeasuredWidth() + (lp.rightMargin - lp.leftMargin);
				final int hWidth = child.getMeasuredHeight();
				// Kept across rows, so each wrap steps down by the tallest child seen so far,
				// earlier rows included.
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.verticalSpacing);

				int childLeft = xPos + lp.leftMargin;

				// With zero padding, width 100, children 40 wide and spacing 1, the lefts are 0
				// and 41; then 82 + 40 passes 100, so the third child starts a new row.
				if (childLeft + lWidth > width) {
					childLeft = getPaddingLeft();
					yPos += maxHeight;
				}

				child.layout(childLeft, yPos + lp.topMargin, childLeft + lWidth, yPos + lp.topMargin - lp.bottomMargin + hWidth);
				xPos = childLeft + (lWidth + lp.horizontalSpacing);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		int xPos = getPaddingLeft();
		int yPos = getPaddingTop();
		int maxHeight = 0;

		final int childCount = getChildCount();
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int hSpecMeasureSpec;
		// EXACTLY is handled like UNSPECIFIED here.
		if (hSpecMode == MeasureSpec.AT_MOST) {
			// Could be any height, as long as it's at most hSpecSize
			hSpecMeasureSpec = MeasureSpec.makeMeasureSpec(hSpecSize, MeasureSpec.AT_MOST);
		} else {
			// Can pick a height, be infinitely tall
			hSpecMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		for(int i = 0; i < childCount; ++i) {
			View child = getChildAt(i);

			if (child.getVisibility() != GONE) {
				FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
				child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST), hSpecMeasureSpec);

				final int lWidth = child.getMeasuredWidth() + (lp.rightMargin - lp.leftMargin);
				// Same row rule as onLayout, with the top-minus-bottom margin difference added to
				// the row step.
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.verticalSpacing + lp.getTopMargin() - lp.getBottomMargin());

				int childLeft = xPos + lp.leftMargin;

				if (childLeft + lWidth > sizeWidth) {
					childLeft = getPaddingLeft();
					yPos += maxHeight;
				}

				xPos = childLeft + (lWidth + lp.horizontalSpacing);
			}
		}
		maxLineHeight = maxHeight;

		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// yPos is the top of the last row, so one more row step gives the content height.
			yPos += maxLineHeight;
			// Account for minimum height for the container and matching the spec
			minHeight = Math.max(minHeight, yPos);
		}
		// Match Spec as constrained
		else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			// Account for minimum, but don't exceed measure spec
			if (yPos + maxLineHeight < sizeHeight) {
				yPos += maxLineHeight;
			}
			else {
				yPos = sizeHeight;
			}
			minHeight = Math.max(minHeight, yPos);
		}

		// Width always takes the spec size; under EXACTLY the height stays at minHeight whatever
		// the spec height is.
		setMeasuredDimension(sizeWidth, minHeight);
	}

	public static class FlowLayoutParams extends ViewGroup.LayoutParams {
		private int leftMargin;
		private int topMargin;
		private int rightMargin;
		private int bottomMargin;

		public final int horizontalSpacing;
		public final int verticalSpacing;

		/**
		 * Creates a new set of layout parameters with the specified values.
		 *
		 * @param horizontalSpacing
		 *          Pixels between items, horizontally
		 * @param verticalSpacing
		 *          Pixels between items, vertically
		 */
		public FlowLayoutParams(int horizontalSpacing, int verticalSpacing) {
			super(0, 0);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;

			leftMargin = topMargin = rightMargin = bottomMargin = 0;
		}

		public int getBottomMargin() {
			return bottomMargin;
		}

		public int getTopMargin() {
			return topMargin;
		}
	}
}

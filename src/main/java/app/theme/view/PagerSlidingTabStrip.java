/*
 * Shows a scrollable strip of text tabs tied to a ViewPager. setViewPager builds one TextView per
 * adapter page and takes over the pager's page-change listener, passing every callback on to the
 * delegate. Each scroll stores the page and its fraction, and onDraw slides the indicator from the
 * current tab toward the next by that fraction. The styling setters affect only tabs built later,
 * so they must be called before setViewPager. Only setIndicatorColor redraws at once.
 */
package app.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager, with an indicator under the selected tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	/**
	 * Sole child of the scroll view; holds the tab views in page order.
	 */
	private final LinearLayout tabs;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int tabPaddingLeft;
	private int tabPaddingRight;
	private int indicatorHeight;
	private int textSize;
	private ColorStateList textColor;
	private int indicatorColor;
	private boolean shouldExpand;
	/**
	 * Page the indicator starts from, with offset as the fraction from 0 to 1 toward the next
	 * page.
	 */
	private int current;
	private float offset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets expanded tabs share the full width. setWillNotDraw(false) is needed
		// or onDraw never runs for this ViewGroup.
		setFillViewport(true);
		setWillNotDraw(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The tabs' left and right padding and the indicator's height, in px. */
	public void setTabPaddingAndIndicatorHeight(int left, int right, int indicator) {
		tabPaddingLeft = left;
		tabPaddingRight = right;
		indicatorHeight = indicator;
	}

	public void setTextSize(int px) {
		textSize = px;
	}

	public void setTextColorStateList(int resId) {
		textColor = getResources().getColorStateList(resId);
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setShouldExpand(boolean expand) {
		shouldExpand = expand;
	}

	/**
	 * Can be set before or after setViewPager, because the wrapper reads delegate on every
	 * callback.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Replaces any listener the pager already had, so other code has to listen through the
		// delegate.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				current = position;
				offset = positionOffset;
				invalidate();
				if (delegate != null) {
					delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
				if (delegate != null) {
					delegate.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegate != null) {
					delegate.onPageScrollStateChanged(state);
				}
			}
		});
		// Clears tabs from an earlier call, so calling setViewPager again does not duplicate them.
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (textColor != null) {
				tab.setTextColor(textColor);
			}
			// Final copy of i for the click listener to capture.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// With shouldExpand every tab gets zero width and weight 1, which splits the strip
			// evenly. Otherwise each tab is as wide as its text and padding.
			tabs.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1F)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Marks the pager's current page at once instead of waiting for a scroll.
		select(pager.getCurrentItem());
	}

	/**
	 * Resets the offset so the indicator sits fully under the chosen tab. setSelected switches the
	 * text to the selected state of the color list.
	 */
	private void select(int position) {
		current = position;
		offset = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Covers a page index with no tab, for example before setViewPager, when current is 0 and
		// there are no tabs.
		if (current >= tabs.getChildCount()) {
			return;
		}
		View tab = tabs.getChildAt(current);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Example: current 1, offset 0.25, tab 1 spans 100 to 200 and tab 2 spans 200 to 320. Then
		// left = 100 + 100 * 0.25 = 125 and right = 200 + 120 * 0.25 = 230.
		if (offset > 0 && current + 1 < tabs.getChildCount()) {
			View next = tabs.getChildAt(current + 1);
			left += (next.getLeft() - left) * offset;
			right += (next.getRight() - right) * offset;
		}
		paint.setColor(indicatorColor);
		// The bar runs along the bottom edge and is indicatorHeight pixels tall.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
	}
}

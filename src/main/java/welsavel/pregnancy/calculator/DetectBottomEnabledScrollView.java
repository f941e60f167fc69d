/*
 * Forwards every scroll offset change, after ScrollView's own handling, to one optional listener,
 * which decides from the offsets whether the bottom has been reached.
 */
package welsavel.pregnancy.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that hands each scroll change to its ScrollViewListener, so the page can tell when
 * the bottom of the content is reached.
 */
public class DetectBottomEnabledScrollView extends ScrollView {
	/**
	 * Stays null until setScrollViewListener is called, and scroll changes made before then reach
	 * no one.
	 */
	private ScrollViewListener scrollViewListener = null;

	public DetectBottomEnabledScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}

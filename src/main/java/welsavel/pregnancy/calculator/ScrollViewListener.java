package welsavel.pregnancy.calculator;

/**
 * This is here to keep track of when the scroll view reaches the bottom of
 * its contents.
 */
public interface ScrollViewListener {
	/**
	 * Receives the current and previous scroll offsets, so listeners can compare them.
	 */
	void onScrollChanged (DetectBottomEnabledScrollView scrollView,
			int x, int y, int oldX, int oldY);
}

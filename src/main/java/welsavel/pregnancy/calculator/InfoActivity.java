/*
 * Shows the info page in a scroll view that passes each scroll to the host activity, which toggles
 * the shared scroll hint.
 */
package welsavel.pregnancy.calculator;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InfoActivity extends Fragment implements ScrollViewListener{

	private FragmentHolderActivity mActivity;
	private View mTopView;
	public DetectBottomEnabledScrollView scrollView;
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_info_layout, container, false);
		mTopView = view;
		mActivity = (FragmentHolderActivity)getActivity();
		
		
		
		initialize();
		
		// Posting defers the first check until the view is attached and laid out, so the hint
		// starts in the right state before any scrolling.
		view.post(new Runnable() {
			
			@Override
			public void run() {
				onScrollChanged(scrollView, 0	, 0, 0, 0);
			}
		});

		
		// Applies fonts and locale size fixes to the whole inflated tree.
		mActivity.changeFonts((ViewGroup)mTopView);
        return view;
    }

	public void initialize() {
		((TextView)mTopView.findViewById(R.id.info_title)).setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/calvert.otf"));
		scrollView = (DetectBottomEnabledScrollView) mTopView.findViewById(R.id.scrollView1);
		scrollView.setScrollViewListener(this);
	}

	@Override
	public void onScrollChanged(DetectBottomEnabledScrollView scrollView, int x, int y, int oldx, int oldy) {
		mActivity.onScrollChanged(scrollView, x, y, oldx, oldy);
	}


}

/*
 * Ad banner made of an AdvViewPager plus an optional dot indicator and title from the layout.
 * flush feeds the ads to the pager and keeps the title and indicator on the ad shown, using the
 * page position modulo the ad count. play and close forward to the pager, so flush needs the views
 * found in onFinishInflate first.
 */
package base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.bean.Adv;
import base.com.cn.R;
import base.interfaces.XClosable;

import java.util.ArrayList;

public class AdvView2 extends LinearLayout implements XClosable {

    /**
     * Public because ViewUtils sets its height before flushing.
     */
    public AdvViewPager mAdvGallery;

    private PointIndicator mPointIndicator;

    private TextView mAdvTitle;

    public AdvView2(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
	    super.onFinishInflate();
	    mAdvGallery = (AdvViewPager) findViewById(R.id.gallery);
	    // The indicator and title are optional in the layout, so later code checks them for null.
	    if(findViewById(R.id.pointIndicator)!=null) {
            mPointIndicator = (PointIndicator) findViewById(R.id.pointIndicator);
        }
	    if(findViewById(R.id.title)!=null) {
            mAdvTitle = (TextView) findViewById(R.id.title);
        }
    }

    /**
     * Needs a title view in the layout, since mAdvTitle is only set when one exists.
     */
    public void unHideTitle(){
    	mAdvTitle.setVisibility(View.VISIBLE);
    }
    
    /**
     * A null or empty list changes nothing, including visibility.
     */
    public void flush(final ArrayList<Adv> advs) {
	    if (advs != null && !advs.isEmpty()) {
		    final int count = advs.size();
		    mAdvGallery.init(advs);
		    mAdvGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			    @Override
			    public void onPageScrolled(int position, float positionOffset,
			                               int positionOffsetPixels) {
			    }

			    @Override
			    public void onPageSelected(int position) {
			    	// Landing on page 0 jumps to count * 100, e.g. count 3 gives 300. This
			    	// keeps room to swipe left and points at the same ad as position 0.
			    	if (position == 0) {
					    mAdvGallery.setCurrentItem(count * 100);
				    }
			    	// Maps an unbounded page position to an ad index; with 3 ads, position 301
			    	// gives 1.
			    	int relPos = (position%count);
				    if (mAdvTitle != null) {
					    mAdvTitle.setText(advs.get(relPos).title);
				    }
				    if (mPointIndicator != null) {
                        mPointIndicator.setSelection(relPos);
                    }
			    }

			    @Override
			    public void onPageScrollStateChanged(int state) {
			    }
		    });
		
		    // The first ad's title and dot are set here rather than waiting for a page change.
		    if (mAdvTitle != null) {
			    mAdvTitle.setText(advs.get(0).title);
		    }
		
			if(mPointIndicator!=null){
				mPointIndicator.setCount(advs.size());
				mPointIndicator.setSelection(0);
			}
		    setVisibility(VISIBLE);
	    }
    }

    @Override
    public void close() {
	    if (mAdvGallery != null) {
            mAdvGallery.close();
        }
    }

    public void play() {
	    if (mAdvGallery != null) {
            mAdvGallery.play();
        }
    }

}

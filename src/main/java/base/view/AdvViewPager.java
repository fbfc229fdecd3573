/*
 * Shows one image page per ad, loading each ad's logo from the upload folder through its own
 * ImageLoader. With two or more ads the adapter reports Integer.MAX_VALUE pages and maps positions
 * to ads by modulo, so paging forward never ends. After init, play schedules page steps when
 * Configs.isPlay is set. close stops the steps and drops pending image loads.
 */
package base.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.bean.Adv;
import base.os.Configs;
import base.util.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through the ads' images without end; plays one page on every few seconds when
 * Configs.isPlay.
 */
public class AdvViewPager extends ViewPager {
	private static final long DELAY = 4000;
	private ImageLoader imageLoader;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Moves one page on and reposts itself, so it repeats until it is removed.
			setCurrentItem(getCurrentItem() + 1);
			postDelayed(this, DELAY);
		}
	};

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final ArrayList<Adv> advs) {
		// Created once and reused across init calls, so close drops loads from every adapter set
		// so far.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance(getContext());
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// One ad stays put; more go round, the position taken modulo their number.
				return advs.size() > 1 ? Integer.MAX_VALUE : advs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Grey until the picture is in.
				image.setBackgroundColor(0xffdde3ea);
				// With 3 ads, position 7 shows ad 7 % 3 = 1.
				Adv adv = advs.get(position % advs.size());
				image.setContentDescription(adv.title);
				imageLoader.download("http://appserver.example/MobiSoftManage/upload/" + adv.logo, image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void play() {
		// Removing any pending step first means repeated play calls never schedule two steps.
		removeCallbacks(next);
		// Zero or one ad gives a count of at most 1, so nothing auto-plays.
		if (Configs.isPlay && getAdapter() != null && getAdapter().getCount() > 1) {
			postDelayed(next, DELAY);
		}
	}

	public void close() {
		removeCallbacks(next);
		if (imageLoader != null) {
			imageLoader.close();
		}
	}
}

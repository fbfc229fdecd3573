/*
 * Builds channel lists through Skip.createView from pages of the local backend and checks what
 * their adapters yield: the paging footer, bound texts and images. A separate test draws
 * XXImageView into a bitmap to check its rounded corners. list starts the backend itself and waits
 * for the first page, so one test can open several lists in turn.
 */
package base.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import base.Skip;
import base.TestSupport;
import base.bean.Menu;
import base.com.cn.R;
import base.view.XXImageView;
import base.view.listview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A channel's list as Skip builds it: pages from the stand-in, bound through the adapter files.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlAdapterTest {

	@Test
	public void footerLoadsNextPageThenSaysLast() {
		XListView list = list("news", "36354");
		ListAdapter adapter = list.getAdapter();
		// header, page 1 (12 items), footer
		assertEquals(14, adapter.getCount());
		// Index 1 skips the header, so this is the first item of page 1.
		assertEquals("南京地铁五号线全线开通运营", text(adapter.getView(1, null, list), R.id.title));
		// While only page 1 is loaded, index 13 is the footer.
		View footer = adapter.getView(13, null, list);
		assertEquals("查看更多", text(footer, R.id.xlistview_footer_hint_textview));
		// The tap requests page 2; once it arrives the footer moves down and index 13 holds the
		// first item of the new page.
		footer.performClick();
		TestSupport.idleUntil(() -> adapter.getCount() > 14);
		assertEquals("江苏美食地图上线", text(adapter.getView(13, null, list), R.id.title));
		assertEquals("已经是最后一页", text(footer, R.id.xlistview_footer_hint_textview));
		// On the last page a further tap starts no load, so the progress bar stays hidden.
		footer.performClick();
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
	}

	@Test
	public void bindingsReachItemViews() {
		XListView shows = list("show", "36364");
		View show = shows.getAdapter().getView(1, null, shows);
		assertEquals("江苏国际车展", text(show, R.id.title));
		assertEquals("时间：2027-03-01 09:00:00", text(show, R.id.showTime));
		ImageView logo = (ImageView) show.findViewById(R.id.logo);
		// The logo loads in the background, so the test waits until a real bitmap is set.
		TestSupport.idleUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
		assertTrue(((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() > 0);
		XListView needs = list("needs", "36365");
		assertEquals("供应", text(needs.getAdapter().getView(1, null, needs), R.id.status));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void radiiSetInCodeRoundTheCorners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		XXImageView image = new XXImageView(activity, Robolectric.buildAttributeSet().build());
		image.setImageDrawable(new ColorDrawable(Color.RED));
		// A 30 px radius on a 100×100 view leaves the centre red, while pixel (1,1) falls outside
		// the rounded corner and stays transparent. Native graphics mode is what makes pixels
		// readable.
		image.setRadii(30);
		image.layout(0, 0, 100, 100);
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(50, 50));
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
	}

	static XListView list(String type, String chid) {
		TestSupport.startBackend();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Menu menu = new Menu();
		menu.type = type;
		menu.chid = chid;
		// createView returns a pair whose second element is the list view.
		XListView list = (XListView) Skip.createView(activity, menu, null).second;
		// More than 2 entries means at least one row besides the header and footer.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() > 2);
		return list;
	}

	static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}
}

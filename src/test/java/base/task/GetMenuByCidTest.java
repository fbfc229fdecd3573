/*
 * Checks that the CID string resolves to the same value through both generated R classes and fills
 * Configs, and that GetMenuByCid delivers this CID's menus from the backend to its callback on the
 * main looper.
 */
package base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.os.Looper;

import base.TestSupport;
import base.bean.Menu;
import base.os.Configs;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tsou.jiangsuwang.activity.R;

@RunWith(RobolectricTestRunner.class)
public class GetMenuByCidTest {

	@Test
	public void resourcesResolveUnderTheCommittedNumbersAndFillConfigs() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("1037", res.getString(base.com.cn.R.string.CID));
		assertEquals("CID", res.getResourceEntryName(R.string.CID));
		assertEquals("1037", Configs.CID);
		assertTrue(Configs.isLimited && Configs.hasCommentCount && !Configs.hasCommentText);
	}

	@Test
	public void menusOfTheCidReachTheCallbackOnTheMainLooper() {
		TestSupport.startBackend();
		AtomicReference<ArrayList<Menu>> menus = new AtomicReference<>();
		new GetMenuByCid(t -> {
			// A callback off the main looper fails this assertion inside the callback.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			menus.set(t);
		}).execute();
		TestSupport.idleUntil(() -> menus.get() != null);
		Menu cities = null;
		// Every menu is scanned, so a repeated title keeps the last match.
		for (Menu m : menus.get()) {
			if ("城市分站".equals(m.title)) {
				cities = m;
			}
		}
		assertNotNull(cities);
		assertTrue(cities.son.size() >= 8);
		// At least eight sub-menus, and the eighth has an area.
		assertNotNull(cities.son.get(7).area);
	}
}

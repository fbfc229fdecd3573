package tsou;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code instead of Robolectric's stand-in, which keeps the tabs outside
 * the TabWidget where no tap reaches them; use with {@link Spec}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * It has no methods, so TabSpec runs its own code as well.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}

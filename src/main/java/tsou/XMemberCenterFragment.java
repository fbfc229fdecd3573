/*
 * Member center list that inserts two entries, orders at position 3 and shop at position 4, and
 * shifts later positions back by two so the parent's handling still applies.
 */
package tsou;

import android.view.View;
import android.widget.AdapterView;

import base.Skip;
import base.fragment.MemberCenterFragment;
import base.fragment.OrderFragment;
import base.fragment.ShopFragment;

public class XMemberCenterFragment extends MemberCenterFragment {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 3) {
			super.onItemClick(parent, view, position, id);
		} else if (position == 3) {
			Skip.toActivity(getActivity(), OrderFragment.class);
		} else if (position == 4) {
			Skip.toActivity(getActivity(), ShopFragment.class);
		} else {
			// Position 5 reaches the parent as 3, so the parent's items from 3 on appear two rows
			// lower.
			super.onItemClick(parent, view, position - 2, id);
		}
	}

}

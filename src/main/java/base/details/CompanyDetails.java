package base.details;

import base.bean.Company;

/**
 * Details of a company, with its phone and its address on the map.
 */
public class CompanyDetails extends DetailsActivity<Company> {

	@Override
	protected void initData() {
		if (data != null) {
			id = data.id;
			title = data.title;
		}
	}

	@Override
	protected void flush() {
		super.flush();
		if (data != null) {
			loadBitmap(data.logo);
			// Real coordinates here; NeedsDetails and ShowDetails pass "0" to hide the route
			// button.
			loadAddressPhone(data.address, data.maplat, data.maplng, data.tel);
		}
	}
}

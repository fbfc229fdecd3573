package base.details;

import base.bean.Show;

/**
 * Details of a show, with its phone and address (no map point).
 */
public class ShowDetails extends DetailsActivity<Show> {

	@Override
	protected void initData() {
		// Only id and title here; the picture and contacts are shown in flush.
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
			// No coordinates: "0" hides the route button.
			loadAddressPhone(data.address, "0", "0", data.tel);
		}
	}
}

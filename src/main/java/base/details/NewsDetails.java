package base.details;

import base.bean.News;

/**
 * Details of a news or image item.
 */
public class NewsDetails extends DetailsActivity<News> {

	@Override
	protected void initData() {
		if (data != null) {
			// News is keyed by iid; there is no id field.
			id = data.iid;
			title = data.title;
		}
	}

	@Override
	protected void flush() {
		super.flush();
		if (data != null) {
			loadBitmap(data.logo);
		}
	}
}

/*
 * Details screen of a blog post: initData takes the id and title from the bean, and flush adds its
 * logo after the base refresh.
 */
package base.details;

import base.bean.Blog;

/**
 * Details of a blog post.
 */
public class BlogDetails extends DetailsActivity<Blog> {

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
			// Null is checked first because the bean may be missing when the screen opens.
			loadBitmap(data.logo);
		}
	}
}

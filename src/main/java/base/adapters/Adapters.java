package base.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.bean.XBean;
import base.interfaces.Flushable;
import base.interfaces.XClosable;
import base.util.ImageLoader;
import base.util.StringUtils;

/**
 * The binders an adapter file names: each writes one bean field into one view of an item.
 */
public class Adapters {

	/**
	 * Turns a field's value into the text shown (value maps, format expressions).
	 */
	public interface XTransformation {
		String transform(String value);
	}

	/**
	 * One binder per BindItem; close and flush do nothing unless a binder holds something to
	 * release.
	 */
	public static abstract class XBinder implements XClosable, Flushable {
		protected Context mContext;
		protected final XTransformation mTransformation;

		public XBinder(Context context, XTransformation transformation) {
			mContext = context;
			mTransformation = transformation;
		}

		public abstract void bind(View view, XBean bean, String column);

		/**
		 * The position is for binders that show it (RowBinder); others ignore it.
		 */
		public void bind(View view, XBean bean, String column, int position) {
			// This default drops the position.
			bind(view, bean, column);
		}

		/**
		 * The bean's value of the column, through the transformation when there is one.
		 */
		protected String getValue(XBean bean, String column) {
			// Null when the bean has no such field; a transformation receives that null.
			String value = bean.getString(column);
			return mTransformation == null ? value : mTransformation.transform(value);
		}

		@Override
		public void close() {
		}

		@Override
		public void flush() {
		}
	}

	/**
	 * x:as omitted or "text": the value as the TextView's text.
	 */
	public static class TextBinder extends XBinder {
		public TextBinder(Context context, XTransformation transformation) {
			super(context, transformation);
		}

		@Override
		public void bind(View view, XBean bean, String column) {
			// Views of any other type are left unchanged.
			if (view instanceof TextView) {
				((TextView) view).setText(getValue(bean, column));
			}
		}
	}

	/**
	 * x:as="image": the value is an image name under upload/ (or a whole URL) loaded into the
	 * ImageView; "0.gif" or nothing means the item has no image.
	 */
	public static class ImageBinder extends XBinder {
		public static final String UPLOAD = "http://appserver.example/MobiSoftManage/upload/";
		/**
		 * Created on the first bind, so a binder that never binds opens no loader.
		 */
		ImageLoader imageLoader;

		public ImageBinder(Context context, XTransformation transformation) {
			super(context, transformation);
		}

		@Override
		public void bind(View view, XBean bean, String column) {
			if (view instanceof ImageView) {
				String logo = getValue(bean, column);
				if (imageLoader == null) {
					imageLoader = ImageLoader.getInstance(mContext);
				}
				// An empty value or "0.gif" passes null to the loader instead of a URL.
				if (StringUtils.isEmpty(logo) || "0.gif".equals(logo)) {
					logo = null;
				} else if (!logo.startsWith("http")) {
					logo = UPLOAD + logo;
				}
				imageLoader.download(logo, (ImageView) view);
			}
		}

		@Override
		public void close() {
			if (imageLoader != null) {
				imageLoader.close();
			}
		}

		@Override
		public void flush() {
			// flush does the same as close.
			close();
		}
	}
}

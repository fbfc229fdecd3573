package base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import base.os.MultiTask;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Loads images from their URL (through the cache directory) into ImageViews; each user gets its
 * own loader and closes it, which drops its pending loads. Decoded images are shared in memory.
 */
public class ImageLoader {
	/**
	 * 8 << 20 = 8 MiB, counted in each bitmap's bytes; static, so shared by every loader.
	 */
	static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(8 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view waits for; a view bound again waits only for the new one. */
	final WeakHashMap<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	/** What each view showed before its first load: the layout's placeholder, shown until the image is in. */
	final WeakHashMap<ImageView, Drawable> placeholders = new WeakHashMap<ImageView, Drawable>();
	final ArrayList<MultiTask<String, Bitmap>> tasks = new ArrayList<MultiTask<String, Bitmap>>();

	/**
	 * The context is not kept.
	 */
	ImageLoader(Context context) {
	}

	public static ImageLoader getInstance(Context context) {
		// Each call makes a new loader; only the memory cache is shared.
		return new ImageLoader(context);
	}

	/**
	 * Shows the image of url in the view; a null url (no image) leaves the placeholder.
	 */
	public void download(final String url, final ImageView imageView) {
		// Recorded only at the first bind, so a reused list view keeps its layout placeholder, not
		// an earlier image.
		if (!placeholders.containsKey(imageView)) {
			placeholders.put(imageView, imageView.getDrawable());
		}
		Bitmap bitmap = url == null ? null : memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Replaces any earlier image at once, so a reused view never shows another URL's
			// picture while loading.
			imageView.setImageDrawable(placeholders.get(imageView));
		}
		if (bitmap != null || url == null) {
			wanted.remove(imageView);
			return;
		}
		// Overwrites an earlier bind's URL, so that load, when it ends, leaves this view alone.
		wanted.put(imageView, url);
		MultiTask<String, Bitmap> task = new MultiTask<String, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				File file = CacheUtils.getInstance().getFile(url);
				// A cached file is used without downloading.
				if (!file.exists() && !NetUtils.downFile(url, file)) {
					return null;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap == null) {
					// A file that doesn't decode is deleted, so the next load downloads it again.
					file.delete();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Finished tasks leave the list, so close() touches only pending ones.
				tasks.remove(this);
				if (bitmap != null) {
					// Cached even when the view now wants another URL, so a later bind finds it in
					// memory.
					memory.put(url, bitmap);
					// Only sets the view if this URL is still the one it waits for.
					if (url.equals(wanted.get(imageView))) {
						wanted.remove(imageView);
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
		tasks.add(task);
		task.execute(url);
	}

	/**
	 * Drops the pending loads; the loader stays usable.
	 */
	public void close() {
		for (MultiTask<String, Bitmap> task : tasks) {
			task.close();
		}
		tasks.clear();
		// With wanted cleared, a load that still ends sets no view.
		wanted.clear();
	}
}

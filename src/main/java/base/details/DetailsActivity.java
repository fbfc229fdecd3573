/*
 * Shows the details screen for one item. The item's type, id, title and optional body come from
 * the launching intent. initView starts GetJson, whose result reaches onFinish and is drawn by
 * flush into a LinkView page. Subclasses supply initData, may swap the layout, and call
 * loadAddressPhone and loadBitmap to fill the contact block and logo. Footer handlers post
 * comments, add favorites, add to the cart, share, dial or route; the comment, favorite and cart
 * requests turn a -1/0/1 result into a toast. The logo comes from BitmapDownloaderTask, which
 * tries the file cache before the network.
 */
package base.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.Skip;
import base.bean.XBean;
import base.com.cn.R;
import base.fragment.LeaveMessageFragment;
import base.fragment.ShopFragment;
import base.interfaces.Callback;
import base.interfaces.XClosable;
import base.os.Configs;
import base.os.MultiTask;
import base.os.XActivity;
import base.os.XApplication;
import base.task.FavAdd;
import base.task.GetDisCount;
import base.task.GetJson;
import base.task.Report;
import base.task.Task;
import base.util.CacheUtils;
import base.util.ImageLoader;
import base.util.NetUtils;
import base.util.StringUtils;
import base.view.KeyboardLayout;
import base.view.LinkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

import tsou.share.UMShareUtil;

public abstract class DetailsActivity<T extends XBean> extends XActivity
		implements Callback<T> {
	private EditText et;
	/**
	 * Starts as the serializable "body" extra, which may be absent and so null, and is replaced
	 * whenever onFinish receives a non-null result.
	 */
	protected T data;
	protected String type;
	protected String id;
	protected String title;
	protected ImageView mLogo;
	protected View mBtnPhone;
	private View mBtnFooterSend;
	protected View mBtnAddress;
	protected TextView mPhone;
	protected TextView mAddress;
	protected View layoutAdress;
	protected View layoutPhone;
	/**
	 * Set only when loadAddressPhone receives a non-empty address; on_click_address passes them to
	 * route.
	 */
	String lat;
	String lng;
	String phone;
	/**
	 * Holds the last logo path as passed in, before any prefix, so a repeat call with the same
	 * value is skipped.
	 */
	String url;
	/**
	 * Handle to the running logo download, closed in onDestroy.
	 */
	XClosable bitmapDownloaderTask;
	ImageLoader imageLoader;
	private Button button;

	protected boolean mIsEdittingComments;

	/**
	 * Receives the GetJson result started in initView. A null result keeps whatever data was
	 * already held and only shows a failure toast.
	 */
	@Override
	public void onFinish(T data) {
		if (data != null) {
			this.data = data;
			flush();
		} else {
			Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The whole phone_address block is hidden when both address and phone are empty; otherwise
	 * each row is hidden on its own when its value is empty. phone is stored even when empty, and
	 * on_click_phone then does nothing.
	 */
	protected void loadAddressPhone(String address, String lat, String lng,
			String phone) {
		this.phone = phone;
		if (StringUtils.isEmpty(address) && StringUtils.isEmpty(phone)) {
			findViewById(R.id.phone_address).setVisibility(View.GONE);
		} else {
			findViewById(R.id.phone_address).setVisibility(View.VISIBLE);

			if (StringUtils.isEmpty(phone)) {
				layoutPhone.setVisibility(View.GONE);
			} else {
				layoutPhone.setVisibility(View.VISIBLE);
				mPhone.setText(phone);
			}
			if (StringUtils.isEmpty(address)) {
				layoutAdress.setVisibility(View.GONE);
			} else {
				layoutAdress.setVisibility(View.VISIBLE);
				mAddress.setText(address);
				this.lat = lat;
				this.lng = lng;
				// INVISIBLE keeps the button's space. Either coordinate being the literal "0"
				// hides it, e.g. lat "0" with lng "120.1", while the address text still shows.
				mBtnAddress
						.setVisibility("0".equals(lat) || "0".equals(lng) ? View.INVISIBLE
								: View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
		if (bitmapDownloaderTask != null) {
			bitmapDownloaderTask.close();
		}
	}

	/**
	 * Skips an empty path, the "0.gif" placeholder and the path requested last. It also skips once
	 * the logo is visible, which onPostExecute sets after a successful load, so only the first
	 * image shown sticks.
	 */
	protected void loadBitmap(String url) {
		if (StringUtils.isEmpty(url) || mLogo.getVisibility() == View.VISIBLE
				|| url.equals("0.gif") || url.equals(this.url)) {
			return;
		}
		this.url = url;
		String urlHeader = "http://content.example/MobiSoftManage/upload/";
		if ("blog".equals(type) || "needs".equals(type)) {
			urlHeader = "http://content.example/MobiSoft/upload/";
		}
		// Relative paths get the upload prefix, with blog and needs types using their own
		// directory. For example, "a.jpg" of type "blog" gets the second prefix, while a value
		// starting with "http" is used unchanged.
		url = !url.startsWith("http") ? (urlHeader + url) : url;
		bitmapDownloaderTask = new BitmapDownloaderTask(mLogo)
				.execute(url);
	}

	/**
	 * Extras are read before initData, so subclasses can use type and id there. initView runs
	 * after the title is set, and the header button is looked up last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContextView());
		Intent intent = getIntent();
		data = (T) intent.getSerializableExtra("body");
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		type = intent.getStringExtra("type");
		initData();
		// This local shadows the title field, so the next line uses this.title to reach the intent
		// string.
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(this.title);
		initView();

		button = (Button) findViewById(R.id.header_btn_extra);
		setButton();
	}

	/**
	 * Chooses between three header-button looks: a fixed comment label, the server's comment count
	 * fetched by GetDisCount for this type and id, or no text with a comment icon background.
	 * reportFinish calls it again so the count refreshes after a comment is posted.
	 */
	private void setButton() {
		if (Configs.hasCommentCount) {
			if (Configs.hasCommentText) {
				button.setText(getResources().getString(R.string.comment));
			} else {
				new GetDisCount(new Callback<Integer>() {

					@Override
					public void onFinish(Integer data) {
						button.setText(data.toString());
					}
				}).execute(new String[] { type, id });
			}
			button.setTextSize(12);

		} else {
			button.setText("");
			button.setBackgroundResource(R.drawable.background_comment);
		}
	}

	/**
	 * The fetch starts before the views are looked up. The flush at the end draws any body passed
	 * in the intent right away.
	 */
	protected void initView() {
		new GetJson<T>(this).execute(type, id);

		et = (EditText) findViewById(R.id.comments);

		mLogo = (ImageView) findViewById(R.id.logo);

		mBtnPhone = findViewById(R.id.btnPhone);
		mBtnAddress = findViewById(R.id.btnAddress);

		mPhone = (TextView) findViewById(R.id.phone);
		mAddress = (TextView) findViewById(R.id.textview_address);

		layoutAdress = findViewById(R.id.layout_address);
		layoutPhone = findViewById(R.id.layout_phone);

		mBtnFooterSend = findViewById(R.id.btnSend);

		KeyboardLayout mainView = (KeyboardLayout) findViewById(R.id.keyboard);
		mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// On these keyboard states show the send button and the active comment box
				switch (state) {
				case KeyboardLayout.KEYBOARD_STATE_SHOW:
				case KeyboardLayout.KEYBOARD_STATE_HIDE:
					mBtnFooterSend.setVisibility(View.VISIBLE);
					DetailsActivity.this.et
							.setBackgroundResource(R.drawable.bg_comment_box2);
					DetailsActivity.this.et.setHint("写评论");
					break;
				}
			}
		});
		flush();
	}

	/**
	 * Does nothing until data exists. The page URL uses only type and id, e.g. header from
	 * Configs.getHeader(type) + "_Content?id=" + id, not fields of data. A layout without the
	 * webview hides the content_share area instead.
	 */
	protected void flush() {
		if (data == null) {
			return;
		}
		LinkView lv = (LinkView) findViewById(R.id.webview);
		if (lv != null) {
			String url = "http://content.example/MobiSoft/"
					+ Configs.getHeader(type) + "_Content" + "?id=" + id;
			lv.load(url);
		} else {
			findViewById(R.id.content_share).setVisibility(View.GONE);
		}
	}

	/**
	 * Subclasses may return another layout, but it must still contain every id looked up in
	 * onCreate and initView.
	 */
	protected int getContextView() {
		return R.layout.activity_details;
	}

	/**
	 * Called in onCreate after the extras are read but before initView, so the view fields set
	 * there are still null.
	 */
	protected abstract void initData();

	@Override
	public void on_click_back(View v) {
		finish();
	}

	public void on_click_leave(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		Skip.toActivity(this, LeaveMessageFragment.class, bundle);
	}

	/**
	 * Adds the "tel:" scheme when missing. ACTION_DIAL only opens the dialer with the number
	 * filled in.
	 */
	public void on_click_phone(View v) {
		String number = phone;
		if (!StringUtils.isEmpty(number)) {
			if(!number.startsWith("tel:")) {
				number = "tel:" + number;
			}
			Intent readIt = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
			startActivity(readIt);
		}
	}

	public void on_click_address(View v) {
		route(lat, lng);
	}

	/**
	 * A null result is treated as 0. Then -1 means already favorited, 0 failure and 1 success; any
	 * other value shows nothing.
	 */
	public void favAddFinish(Integer data) {
		data = data == null ? 0 : data;
		if (data == -1) {
			Toast.makeText(this, "不能重复收藏", Toast.LENGTH_SHORT).show();
		} else if (data == 0) {
			Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
		} else if (data == 1) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same codes as favAddFinish. Only success clears the input and refreshes the header count
	 * through setButton.
	 */
	public void reportFinish(Integer data) {
		data = data == null ? 0 : data;
		if (data == 0) {
			Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
		} else if (data == 1) {
			Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
			et.setText("");
			setButton();
		} else if (data == -1) {
			Toast.makeText(this, "用户不能进行重复评论！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The login check comes first. Report receives type, id, title and the text, plus a null fifth
	 * argument.
	 */
	public void on_click_send(View v) {
		if (!Skip.checkLogined(this)) {
			return;
		}
		String content = et.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new Report(new Callback<Integer>() {

				@Override
				public void onFinish(Integer data) {
					reportFinish(data);
				}
			}).execute(type, id, title, content, null);
		}
	}

	/**
	 * A zero "price2" blocks the purchase. Any exception from that check, such as a null data or a
	 * missing field, is ignored and the purchase goes ahead.
	 */
	public void on_click_buy(View v) {
		if (!Skip.checkLogined(this)) {
			return;
		}
		try {
			if (GroupDetails.isZeroPrice(data.getString("price2"))) {
				Toast.makeText(this, "暂无报价，不能购买，敬请期待！",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
		}
		// The progress dialog opened here is closed in onPostExecute before the result toast.
		onCreateDialog("正在加入购物车，请稍等...");
		new Task<Integer>() {

			@Override
			protected Integer doInBackground(String... params) {
				// isGroup is "0" only for the product type and "1" otherwise. The reply is parsed
				// with a default of 0, so an unparseable response counts as failure in addCart.
				String json = NetUtils
						.getData("http://content.example/MobiSoft/",
								"Cart_Add?obj.proid=", id, "&obj.isGroup=",
								("product".equals(type) ? "0" : "1"),
								"&obj.uid=", XApplication.getInstance()
										.getUserId_2(), "&obj.cid=",
								Configs.CID);
				return StringUtils.toInteger(json, 0);
			}

			@Override
			protected void onPostExecute(int taskId, Integer data) {
				super.onPostExecute(taskId, data);
				onfinishDialog();
				addCart(data);
			}
		}.execute();
	}

	protected void addCart(int data) {
		if (data == -1) {
			Toast.makeText(this, "不能重复购买", Toast.LENGTH_SHORT).show();
		} else if (data == 0) {
			Toast.makeText(this, "购买失败", Toast.LENGTH_SHORT).show();
		} else if (data == 1) {
			Toast.makeText(this, "已成功添加至购物车", Toast.LENGTH_SHORT).show();
		}
	}

	public void on_click_shopping_cart(View v) {
		Skip.toActivity(this, ShopFragment.class);
	}

	/**
	 * The shared text is a fixed message, the title, a newline and the same content URL that flush
	 * loads.
	 */
	public void on_click_share(View v) {
        if (!Skip.checkLogined(this)) {
            return;
        }
		UMShareUtil mUMShareUtil = new UMShareUtil(this);
		String url = "http://content.example/MobiSoft/"
				+ Configs.getHeader(type) + "_Content" + "?id=" + id;
		mUMShareUtil.share("发现一条不错的信息，分享给你们哦！" + title + "\n" + url);
	}

	public void on_click_fav(View v) {
		if (!Skip.checkLogined(this)) {
			return;
		}

		new FavAdd(new Callback<Integer>() {

			@Override
			public void onFinish(Integer data) {
				favAddFinish(data);
			}
		}).execute(XApplication.getInstance().getUserId_2(), type, id);
	}

	/**
	 * Missing coordinates do nothing and no network shows a toast. Parsing defaults to 0, so a
	 * value such as "abc" becomes 0.0. The origin is XApplication's stored latitude and longitude.
	 */
	public void route(String lat, String lon) {
		if(StringUtils.isEmpty(lat) || StringUtils.isEmpty(lon))
		{
			return;
		}
		if (!NetUtils.isNetworkConnected()) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		double x = StringUtils.toDouble(lat, 0);
		double y = StringUtils.toDouble(lon, 0);
		try {
			Intent it = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
							+ XApplication.sLatitude + "," + XApplication.sLongitude + "&daddr="
							+ x + "," + y + "&hl=zh"));

			// Naming the component forces the maps app. If it is not installed, startActivity
			// throws and the catch below offers a download instead.
			it.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");

			startActivity(it);

		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("下载提示").setMessage("是否下载Google纵横");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onCreateDialog("下载中...");
							new Task<Boolean>() {

								@Override
								protected Boolean doInBackground(
										String... params) {
									String url = "https://www.shendu.com/upload/news/editor/file/20120425/20120425170147_56585.apk";
									// The file name must match the one GoogleNewApk opens.
									File apk = new File(
											getExternalFilesDir(null),
											"20120425170147_56585.apk");
									// Installed only when the file is the maps app that route asked for.
									PackageInfo info = NetUtils.downFile(url, apk) ? getPackageManager()
											.getPackageArchiveInfo(apk.getPath(), 0) : null;
									return info != null && "com.google.android.apps.maps".equals(info.packageName);
								}

								@Override
								protected void onPostExecute(int taskId,
										Boolean data) {
									onfinishDialog();
									// Compares against null first because the task may deliver a
									// null Boolean, which would fail to unbox.
									if (data != null && data) {
										GoogleNewApk();
									}
								}

							}.execute();
						}
					}).setNeutralButton("否", null).show();
		}
	}

	/**
	 * Opens the package installer on the APK that route's download saved in the app's external
	 * files directory.
	 */
	public void GoogleNewApk() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(getExternalFilesDir(null),
						"20120425170147_56585.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Last logo handed to the ImageView; onDestroy recycles it.
	 */
	Bitmap bitmap;

	/**
	 * Loads one image URL off the main thread. It decodes the cached file if one exists, otherwise
	 * downloads it and caches a PNG copy, then shows the result unless cancelled.
	 */
	public class BitmapDownloaderTask extends MultiTask<String, Bitmap> {
		private String url;
		/**
		 * Held weakly so a pending download does not keep the view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		int minSideLength = 0;
		int maxNumOfPixels = 0;

		public BitmapDownloaderTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			if (imageView.getWidth() != 0) {
				minSideLength = Math.min(imageView.getWidth(),
						imageView.getHeight());
				// Computed only when the view is already laid out, and multiplication binds before
				// the shift. For example, 100x50 gives a min side of 50 and 100*50<<3 = 40000
				// pixels.
				maxNumOfPixels = imageView.getWidth() * imageView.getHeight() << 3;

			}
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			Bitmap bitmap = null;
			// The same cache file is read here and written after a successful download.
			File file = CacheUtils.getInstance().getFile(url);
			bitmap = fileToBitmap(file);
			if (bitmap == null && NetUtils.isNetworkConnected()) {
				final AndroidHttpClient client = AndroidHttpClient
						.newInstance("Android");
				try {
					final HttpGet getRequest = new HttpGet(url);
					try {
						HttpResponse response = client.execute(getRequest);
						final int statusCode = response.getStatusLine()
								.getStatusCode();
						// A non-200 reply returns null without touching the cache.
						if (statusCode != HttpStatus.SC_OK) {
							Log.w("ImageDownloader", "Error " + statusCode
									+ " while retrieving bitmap from " + url);
							return null;
						}

						final HttpEntity entity = response.getEntity();
						if (entity != null) {
							InputStream inputStream = null;
							OutputStream outputStream = null;
							try {
								inputStream = entity.getContent();
								bitmap = BitmapFactory.decodeStream(inputStream);
								if (bitmap != null) {
									// Re-encodes the image as PNG at quality 100 into the cache.
									// If compress throws, the error is logged and the decoded
									// bitmap is still returned.
									outputStream = new FileOutputStream(file);
									try {
										bitmap.compress(
												Bitmap.CompressFormat.PNG, 100,
												outputStream);
									} catch (Throwable e) {
										e.printStackTrace();
									}
									return bitmap;
								} else {
									return null;
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Error error) {
								error.printStackTrace();
							} finally {
								// Runs even after the returns above, so both streams close and the
								// entity is consumed on every path.
								if (inputStream != null) {
									inputStream.close();
								}
								if (outputStream != null) {
									outputStream.close();
								}
								entity.consumeContent();
							}
						}
					} catch (IOException e) {
						getRequest.abort();
					} catch (IllegalStateException e) {
						getRequest.abort();
					} catch (Exception e) {
						getRequest.abort();
					} finally {
						if (client != null) {
							client.close();
						}
					}
				} catch (IllegalArgumentException e) {
					client.close();
				}
				// Reached only when the download did not succeed
				bitmap = null;
			}
			return bitmap;
		}

		/**
		 * Returns null for a missing file, unreadable bounds, or any Throwable from decoding,
		 * including out-of-memory errors.
		 */
		private Bitmap fileToBitmap(File file) {
			Bitmap bitmap = null;
			if (file != null && file.exists()) {
				BitmapFactory.Options bo = getBitmapOptions(file);
				if (bo != null) {
					try {
						bitmap = BitmapFactory.decodeFile(
								file.getAbsolutePath(), bo);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		/**
		 * Uses two passes: a bounds-only decode first, where an outWidth or outHeight of -1 means
		 * the file is not an image, then options for a full ARGB_8888 decode at sample size 1.
		 */
		private BitmapFactory.Options getBitmapOptions(File file) {
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inSampleSize = 1;
			bo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), bo);
			if (bo.mCancel || bo.outWidth == -1 || bo.outHeight == -1) {
				return null;
			} else {
				bo.inJustDecodeBounds = false;
				bo.inDither = false;
				bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			}
			return bo;
		}

		/**
		 * A cancelled result is recycled and dropped. Otherwise the bitmap becomes the activity's
		 * shared field and the logo is made visible, which also stops later loadBitmap calls.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			bitmap = recycleIfCancelled(bitmap);
			if (bitmap != null) {
				if (imageViewReference != null) {
					DetailsActivity.this.bitmap = bitmap;
					ImageView imageView = imageViewReference.get();
					imageView.setImageBitmap(bitmap);
					imageView.setVisibility(View.VISIBLE);
				}
			}
		}

		private Bitmap recycleIfCancelled(Bitmap bitmap) {
			if (bitmap != null && isCancelled()) {
				bitmap.recycle();
				bitmap = null;
			}
			return bitmap;
		}
	}
}

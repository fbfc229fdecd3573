/*
 * A bound service that downloads the APK served at Configs.URL_SHARE_SOFTWARE to the external
 * storage root, naming the file from the response. It mirrors the progress in a custom
 * notification. A client binds, may register a callback through DownloadBinder.addCallback, and
 * then calls start. The downloading flag makes later starts do nothing until the result is in. On
 * success the notification opens the installer on tap, and the installer is also launched at once.
 * On failure the notification says so. The callback receives the file, or null on failure.
 */
package base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import base.com.cn.R;
import base.os.Configs;
import base.os.MultiTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads the backend's current APK into the external storage, shows the progress in a
 * notification, tells the callback and offers the file for install.
 */
public class DownloadService extends Service {
	/**
	 * A single notification id, so every update replaces the same notification.
	 */
	private static final int NOTIFY_ID = 0;
	private static final String CHANNEL = "download";

	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Only one callback is held; a later addCallback replaces the earlier one.
	 */
	private ICallbackResult callback;
	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	/**
	 * Set by start and cleared only when the result arrives, so a start during a download is
	 * ignored.
	 */
	private boolean downloading;

	public interface ICallbackResult {
		void OnBackResult(Object result);
	}

	public class DownloadBinder extends Binder {
		public void addCallback(ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		public void start() {
			if (!downloading) {
				downloading = true;
				download();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void download() {
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// From Android O a notification must name a channel, so the channel is created and passed
		// to the builder. Older versions use the channel-less constructor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		views = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		views.setTextViewText(R.id.name, "正在下载新版本...");
		builder.setSmallIcon(R.drawable.ic_launcher).setTicker("开始下载").setOngoing(true).setContent(views);
		// Posts the notification at 0% before the request begins.
		progress(0);
		new MultiTask<String, File>() {
			@Override
			protected File doInBackground(String... params) {
				AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
				try {
					// The share link serves the current APK, named in its Content-Disposition.
					HttpResponse resp = client.execute(new HttpGet(Configs.URL_SHARE_SOFTWARE));
					String name = Utils.getDownloadFileName(resp);
					HttpEntity entity = resp.getEntity();
					// A non-200 status, no file name taken from the response, or no body all count
					// as failure. Each of these returns null before any file is created.
					if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK || name == null || entity == null) {
						return null;
					}
					File file = new File(Environment.getExternalStorageDirectory(), name);
					// This is -1 when the server sends no length. In that case the check below
					// never passes, and no progress shows until the end.
					long length = entity.getContentLength();
					InputStream in = entity.getContent();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long count = 0;
					int rate = 0;
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						count += n;
						// Progress is reported in steps of at least 5%. With a length of
						// 1,000,000, the first report comes at 50,000 bytes (5%). A jump to
						// 123,000 bytes gives 12%, so the next report waits for 17%.
						if (length > 0 && count * 100 / length >= rate + 5) {
							rate = (int) (count * 100 / length);
							progress(rate);
						}
					}
					out.close();
					in.close();
					return file;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					client.close();
				}
			}

			@Override
			protected void onPostExecute(File file) {
				// Cleared first, so a start after completion begins a new download.
				downloading = false;
				// The finished notification is no longer pinned and is dismissed when tapped.
				builder.setOngoing(false).setAutoCancel(true);
				if (file != null) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					views.setTextViewText(R.id.name, "下载完成，点击安装");
					progress(100);
					// The pending intent carries the fixed install intent, which never needs to
					// change.
					builder.setContentIntent(PendingIntent.getActivity(DownloadService.this, 0, install,
							PendingIntent.FLAG_IMMUTABLE));
					manager.notify(NOTIFY_ID, builder.build());
					startActivity(install);
				} else {
					views.setTextViewText(R.id.name, "下载失败");
					manager.notify(NOTIFY_ID, builder.build());
				}
				// Called on success and on failure alike; the file is null on failure.
				if (callback != null) {
					callback.OnBackResult(file);
				}
			}
		}.execute();
	}

	/** Shows the rate (0-100) in the notification. */
	private void progress(int rate) {
		// Updates the text and the bar, then re-posts the notification so the change shows.
		views.setTextViewText(R.id.tv_progress, rate + "%");
		views.setProgressBar(R.id.progressbar, 100, rate, false);
		manager.notify(NOTIFY_ID, builder.build());
	}
}

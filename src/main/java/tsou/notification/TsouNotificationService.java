/*
 * Fetches the messages for one site id (cid) that are newer than the id last stored for it, posts
 * one notification per message, and then stores the highest id seen, so the next start asks only
 * for later ones. onStartCommand reads the cid and the stored id and runs the request in a Task.
 * The Task's callback hands each Message to post and then saves the id. The Intent from
 * getPendingIntent carries the main and details activity classes and the sound flag that post
 * reads back.
 */
package tsou.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import base.interfaces.Callback;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;
import base.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Asks the backend for the site's messages newer than the last one seen and posts a notification
 * for each; tapping one opens the details screen of its item over the main screen.
 */
public class TsouNotificationService extends Service {
	private static final String CHANNEL = "push";

	/** One push message: the item (type, infoid) it points at and its title. */
	static class Message {
		/**
		 * Gson fills these from the JSON keys of the same names; id orders the messages and also
		 * serves as the notification id.
		 */
		String id, type, infoid, title;
	}

	/**
	 * The Intent that starts this service for site cid; flag asks for sound and vibration.
	 */
	public static Intent getPendingIntent(Context context, String cid, Class<?> mainClass,
			Class<?> detailsClass, boolean flag) {
		// Class objects are Serializable, so the two screen classes travel as extras and post
		// reads them back with getSerializableExtra.
		return new Intent(context, TsouNotificationService.class).putExtra("cid", cid)
				.putExtra("main", mainClass).putExtra("details", detailsClass).putExtra("flag", flag);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String cid = intent.getStringExtra("cid");
		final SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);
		// The last seen id is kept per cid in the private "push" preferences; the default "0" on a
		// first run asks for every message.
		final String lastId = prefs.getString(cid, "0");
		new Task<ArrayList<Message>>(new Callback<ArrayList<Message>>() {
			@Override
			public void onFinish(ArrayList<Message> t) {
				// A null result posts nothing and leaves the stored id as it was, so the same
				// range is asked for on the next start.
				if (t != null) {
					int last = StringUtils.toInteger(lastId, 0);
					for (Message message : t) {
						post(intent, message);
						// Keeps the largest id whatever the order: stored 5 with messages 7 and 6
						// saves 7.
						last = Math.max(last, StringUtils.toInteger(message.id, 0));
					}
					prefs.edit().putString(cid, String.valueOf(last)).apply();
				}
				// stopSelf with this startId ends the service only if no later start has arrived
				// in the meantime.
				stopSelf(startId);
			}
		}) {
			@Override
			protected ArrayList<Message> doInBackground(String... params) {
				return Utils.stringToGson(NetUtils.getData("http://appserver.example/MobiSoft/",
						"Push_Msg?cid=", cid, "&id=", lastId), new TypeToken<ArrayList<Message>>() {}.getType());
			}
		}.execute();
		return START_NOT_STICKY;
	}

	private void post(Intent intent, Message message) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		int id = StringUtils.toInteger(message.id, 0);
		Intent main = new Intent(this, (Class<?>) intent.getSerializableExtra("main")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extras Skip.toDetails gives a details screen.
		Intent details = new Intent(this, (Class<?>) intent.getSerializableExtra("details"))
				.putExtra("type", message.type).putExtra("id", message.infoid).putExtra("title", message.title);
		// The two Intents become a back stack, so the details screen opens over the main screen
		// and Back returns there. The message id as request code gives each message its own
		// PendingIntent, and UPDATE_CURRENT refreshes the extras when the same id comes again.
		PendingIntent pending = PendingIntent.getActivities(this, id, new Intent[] { main, details },
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.notification).setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(message.title).setContentIntent(pending).setAutoCancel(true);
		if (intent.getBooleanExtra("flag", false)) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		// With the same id as the request code, a message posted again replaces its earlier
		// notification.
		manager.notify(id, builder.build());
	}
}

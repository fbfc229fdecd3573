/*
 * Feeds time views: each bound TimeView gets the column's time, parsed with the shared yyyy-MM-dd
 * HH:mm:ss format, as its seed in milliseconds. Each view is remembered so close can close them
 * all.
 */
package base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import base.adapters.Adapters;
import base.bean.XBean;
import base.view.TimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class TimeQiangGouBinder extends Adapters.XBinder {
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public HashSet<TimeView> timeViews = new HashSet<TimeView>();
	
	public TimeQiangGouBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, final XBean xBean, String columnIndex) {
		if(view instanceof TimeView){
			String timeString = xBean.getString(columnIndex);
			Date seedTime;
			try {
				seedTime = sdf.parse(timeString);
			} catch (ParseException e) {
				e.printStackTrace();
				// A value that cannot be parsed falls back to the current time.
				seedTime = new Date();
			}
			TimeView tv = (TimeView) view;
			timeViews.add(tv);
			tv.setSeed(seedTime.getTime());
		}
		
	}
	@Override
	public void close() {
		super.close();
		// Views are closed after super.close, then the set is emptied so a later close does not
		// reach them again.
		for(TimeView tv : timeViews){
			tv.close();
		}
		timeViews.clear();
	}
}

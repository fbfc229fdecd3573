/*
 * Counts down to a target time on a text view. setSeed stores the target in milliseconds and posts
 * run one second later. Each run splits the remaining time into days, hours, minutes, seconds and
 * milliseconds, renders them as HTML through the current format string, and posts itself again.
 * When nothing remains, it shows the ended text, sets isOver and notifies the listener without
 * posting again. close removes the pending callback and so stops the loop.
 */
package base.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import base.interfaces.XClosable;
import base.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * TimeView 倒计时控件
 */

public class TimeView extends TextView implements Runnable, XClosable {

	public boolean isOver() {
		return isOver;
	}

	public void setOver(boolean over) {
		isOver = over;
	}

	private OnTimeOverListener overListener;

	public OnTimeOverListener getOverListener() {
		return overListener;
	}

	public void setOverListener(OnTimeOverListener overListener) {
		this.overListener = overListener;
	}

	/**
	 * Used while at least one whole day remains; format1 drops the day field and adds a trailing
	 * millisecond count.
	 */
	private String format = "<FONT COLOR='RED'>%d天%d时%d分%d秒</FONT>";

	private String format1 = "<FONT COLOR='RED'>%d时%d分%d秒%d</FONT>";

	/**
	 * @param type  1 距离开始 2距离结束
	 */
	public void showType(int type) {
		if (type == 1) {
			format = "距离开始:\n<FONT COLOR='RED'>%d天%d时%d分%d秒</FONT>";
			format1 = "距离开始:\n<FONT COLOR='RED'>%d时%d分%d秒%d</FONT>";
		} else if (type == 2) {
			format = "距离结束:\n<FONT COLOR='RED'>%d天%d时%d分%d秒</FONT>";
			format1 = "距离结束:\n<FONT COLOR='RED'>%d时%d分%d秒%d</FONT>";
		}
	}

	public TimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimeView(Context context) {
		this(context, null);
	}

	public TimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private long mMillis;
	private boolean isOver;

	public void setSeed(Date time, int type) {
		showType(type);
		setSeed(time.getTime());
	}

	public void setSeed(long millis) {
		mMillis = millis;
		startCountdown();
	}

	private void startCountdown() {
		postDelayed(this, 1000L);
	}

	public interface OnTimeOverListener {
		void over();
	}

	@Override
	public void run() {
		Calendar cal = Calendar.getInstance();
		long time = mMillis;
		long currentTime = cal.getTimeInMillis();
		// Each unit is found by subtracting the larger ones. For example, 90061500 ms gives d=1,
		// h=1, m=1, s=1, ms=500. Past the target every part is zero or negative and is clamped to
		// zero below, which selects the ended branch.
		long leftMilliSize = time - currentTime;
		int d = (int) (leftMilliSize / 1000L / 60L / 60L / 24L);
		int h = (int) (leftMilliSize / 1000L / 60L / 60L / 1L - d * 24);
		int m = (int) (leftMilliSize / 1000L / 60L / 1L / 1L - (d * 24 + h)
				* 60);
		int s = (int) (leftMilliSize / 1000L / 1L / 1L / 1L - (d * 24 + h) * 60 * 60 - m * 60);
		int ms = (int) (leftMilliSize / 1L / 1L / 1L / 1L - ((d * 24 + h) * 60 * 60 + m * 60) * 1000 - s * 1000);
		d = d > 0 ? d : 0;
		h = h > 0 ? h : 0;
		m = m > 0 ? m : 0;
		s = s > 0 ? s : 0;
		ms = ms > 0 ? ms : 0;
		String t;
		if (d == 0 && h == 0 && m == 0 && s == 0 && ms == 0) {
			t = "<FONT COLOR='GREY'>已结束</FONT>";
			isOver = true;
			if (overListener != null)
				overListener.over();
		} else {
			if (d > 0)
				t = String.format(format, d, h, m, s);
			else
				t = String.format(format1, h, m, s, ms);
			startCountdown();
		}
		setText(StringUtils.isEmpty(t) ? "" : Html.fromHtml(t));
	}

	@Override
	public void close() {
		removeCallbacks(this);
	}

}

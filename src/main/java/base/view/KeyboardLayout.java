package base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A layout telling its listener whether the soft keyboard shows, read from its own height: the
 * window shrinks it when the keyboard opens and gives the height back when it closes.
 */
public class KeyboardLayout extends LinearLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}

	private onKybdsChangeListener listener;
	/** The height without the keyboard: the largest one laid out. */
	private int fullHeight;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout and width changes (rotation) only set the full height.
		if (oldh == 0 || w != oldw) {
			fullHeight = h;
			return;
		}
		// A taller layout raises the full height, e.g. after a system bar hides.
		fullHeight = Math.max(fullHeight, h);
		if (listener != null && h != oldh) {
			// e.g. full 1800, shrinks to 1000: SHOW; back to 1800: HIDE; any height below the full
			// one counts as open.
			listener.onKeyBoardStateChange(h < fullHeight ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}
}

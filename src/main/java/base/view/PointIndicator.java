/*
 * Draws count dots in a row, each in a square cell four radii wide, with the dot at selection
 * white and the others grey. setCount triggers a new layout and a redraw; setSelection only
 * redraws.
 */
package base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one drawn white.
 */
public class PointIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int count;
	private int selection;

	public PointIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3 dp in pixels, so at density 2 it is 6 px and each cell is 24 px.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setSelection(int selection) {
		this.selection = selection;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int step = (int) (radius * 4);
		// Asks for one cell per dot in width and one cell in height. For example, 5 dots at
		// density 2 ask for 120 by 24 px, subject to the parent's spec.
		setMeasuredDimension(resolveSize(step * count, widthMeasureSpec),
				resolveSize(step, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = radius * 4;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == selection ? 0xffffffff : 0xff888888);
			// Dot centres sit mid-cell, at 12, 36, 60 px and so on for a 24 px cell. A selection
			// outside 0 to count-1 leaves every dot grey.
			canvas.drawCircle(step * i + step / 2, getHeight() / 2f, radius, paint);
		}
	}
}

/*
 * ImageView that is always laid out as a square from its width and draws its image clipped to a
 * centred circle.
 */
package base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 将imageView设置为圆形
 */
public class CircleImageView extends ImageView {

	static final int widthPath = 4;
	
	// 画笔
	private Paint circlePaint = new Paint();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(widthPath);
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(0xff6ba1c4);
	}
	float ratio = .75f;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// For a 200 by 200 view, the clip circle is centred at (100, 100) with radius 100, and
		// super.onDraw paints the image only inside it.
		Path path = new Path();
		int dWidth = getWidth();
		int dHeight = getHeight();
		int diameter = Math.min(getWidth(), getHeight());
		int r = diameter / 2;
		
		path.addCircle(dWidth / 2, dHeight / 2, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}

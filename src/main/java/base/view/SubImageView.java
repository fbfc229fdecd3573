/*
 * ImageView laid out as a square from its width that draws a stroked ring with circlePaint and
 * clips its image to a circle inset inside that ring.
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
public class SubImageView extends ImageView {

	static final int widthPath = 4;
	
	// 画笔
	private Paint circlePaint = new Paint();

	public SubImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(widthPath);
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(0xffffffff);
	}
	float ratio = .75f;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, width);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		int dWidth = getWidth();
		int dHeight = getHeight();
		// Insets by 8 pixels so the ring fits. In a 200-pixel square, the diameter is 192 and the
		// clip radius is 96.
		int diameter = Math.min(getWidth(), getHeight())-8;
		int r = diameter / 2;
		
		path.addCircle(dWidth / 2, dHeight / 2, r, Path.Direction.CW);
		// 白色圆环
		canvas.drawCircle(dWidth / 2, dHeight / 2, (diameter + widthPath) / 2, circlePaint);
		// The ring is drawn before clipping, so the clip limits only the image that super.onDraw
		// paints.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}

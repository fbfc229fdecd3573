/*
 * Image view that is measured as a square of the offered width. It can clip its picture to a
 * circle, a rectangle with per-corner radii, or a plain rectangle, and can stroke a circle or
 * rectangle border over it. Style attributes read once in init seed the flags, colors and radii.
 * The setters only change fields, so a change shows on the next redraw. onDraw picks one clip
 * shape, with round taking precedence over rounded corners and rounded corners over rect, then
 * draws the image through super.onDraw and the border last.
 */
package base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import base.com.cn.R;

@SuppressLint("DefaultLocale")
public class XXImageView extends ImageView {
    private boolean isZoom = false;
    private boolean isRound = false;
    private int mRoundColor = Color.BLACK;

    private boolean isShowImage = true;

    private boolean isRect;
    private int mRectColor = Color.BLACK;

    private boolean isRoundCorner;//是否需要圆角
    private float radii;//四角圆角度数
    private float radiiTopLeft;
    private float radiiTopRight;
    private float radiiBottomLeft;
    private float radiiBottomRight;

    public XXImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored and both dimensions take the width size, so a width of 300
        // gives a 300 by 300 view.
        int mWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(mWidthSize, mWidthSize);
    }


    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XXImageView);
        isZoom = typedArray.getBoolean(R.styleable.XXImageView_autoZoom, false);
        isRound = typedArray.getBoolean(R.styleable.XXImageView_round, false);
        isRoundCorner = typedArray.getBoolean(R.styleable.XXImageView_roundCorner, false);
        isShowImage = typedArray.getBoolean(R.styleable.XXImageView_showImage, true);//显示图片
        mRoundColor = typedArray.getColor(R.styleable.XXImageView_roundColor, Color.BLACK);
        radii = typedArray.getFloat(R.styleable.XXImageView_radii, 0);
        radiiTopLeft = typedArray.getFloat(R.styleable.XXImageView_radiiTopLeft, 0);
        radiiTopRight = typedArray.getFloat(R.styleable.XXImageView_radiiTopRight, 0);
        radiiBottomLeft = typedArray.getFloat(R.styleable.XXImageView_radiiBottomLeft, 0);
        radiiBottomRight = typedArray.getFloat(R.styleable.XXImageView_radiiBottomRight, 0);
        isRect = typedArray.getBoolean(R.styleable.XXImageView_rect, false);
        mRectColor = typedArray.getColor(R.styleable.XXImageView_rectColor, Color.BLACK);
        typedArray.recycle();

        // Runs after the per-corner values are read, so a nonzero uniform radii overwrites all
        // four corners and turns rounded-corner mode on; with radii 0 the per-corner attributes
        // stay as read.
        setRadii(radii);

        if (isZoom && getDrawable() != null)
            setImageDrawable(getDrawable());
        if (isRound || isRoundCorner)
            invalidate();

        // With showImage false, the drawable loaded from the layout is removed, leaving only clip
        // and border drawing.
        if (!isShowImage) super.setImageDrawable(null);
    }

    /**
     * @deprecated 使用 {@link #setRound(boolean, int)}这个方法
     */
    @Deprecated
    public void setRound(boolean onlyRound) {
        this.isRound = onlyRound;
    }

    /**
     * @deprecated 使用 {@link #setRound(boolean, int)}这个方法
     */
    @Deprecated
    public void  setRoundColor(int roundColor) {
        this.mRoundColor = roundColor;
    }

    /**
     * 设置边框
     *
     * @param isRound
     * @param roundColor
     */
    public void setRound(boolean isRound, int roundColor) {
        this.isRound = isRound;
        this.mRoundColor = roundColor;
    }

    /**
     * 是否开启圆角模式
     *
     * @param isRoundCorner boolean
     */
    public void setRoundCorner(boolean isRoundCorner) {
        this.isRoundCorner = isRoundCorner;
    }

    /**
     * 设置是否添加矩形边框
     *
     * @param roundColor
     */
    public void setRect(boolean isRect, int roundColor) {
        this.isRect = isRect;
        this.mRectColor = roundColor;
    }

    /**
     * 左上角圆角半径
     *
     * @param left
     */
    public void setRadiiTopLeft(float left) {
        this.radiiTopLeft = left;
    }

    /**
     * 右上角圆角半径
     *
     * @param right
     */
    public void setRadiiTopRight(float right) {
        this.radiiTopRight = right;
    }

    /**
     * 左下圆角半径
     *
     * @param left
     */
    public void setRadiiBottomLeft(float left) {
        this.radiiBottomLeft = left;
    }

    /**
     * 右下圆角半径
     *
     * @param left
     */
    public void setRadiiBottomRight(float left) {
        this.radiiBottomRight = left;
    }
    /**
     * 四角圆角大小
     *
     * @param left
     */
    public void setRadii(float left) {
        // Only a nonzero value propagates; setRadii(0) stores 0 but leaves the four corner values
        // and the rounded-corner flag unchanged.
        this.radii = left;
        //四角大小不为0，必须显示圆角
        if (radii != 0) {
            radiiBottomLeft = radii;
            radiiBottomRight = radii;
            radiiTopLeft = radii;
            radiiTopRight = radii;
            isRoundCorner = true;
        }
    }
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {

        // Turns on antialiasing and bitmap filtering for draws on this canvas, smoothing the
        // clipped edge and the scaled image.
        PaintFlagsDrawFilter pfd= new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);

        float h = getHeight();
        float w = getWidth();
        float x = w / 2;
        float y = h / 2;

        if (isRound) {
            android.graphics.Path path = new android.graphics.Path();
            // The radius is half the shorter side, so the circle is centered and fits inside the
            // view.
            path.addCircle(x, y, Math.min(x, y), android.graphics.Path.Direction.CW);
            canvas.clipPath(path);
        } else if (isRoundCorner) { //是否显示圆角
            try {
                android.graphics.Path path = new android.graphics.Path();
                RectF rectF = new RectF(0, 0, (int) w, (int) h);
                //加上对左右和下面等比例放大
                float v = (radiiTopLeft * 1.0f / w);
                float topLR = v * h;
                //右上
                float v1 = (radiiTopRight * 1.0f / w);
                float topRR = v1 * h;
                //右下
                float v2 = (radiiBottomRight * 1.0f / w);
                float bottomRR = v2 * h;
                //左下
                float v3 = (radiiBottomLeft * 1.0f / w);
                float bottomLR = v3 * h;

                //左上
                float topLL = radiiTopLeft;
                //右上
                float topRL = radiiTopRight;
                //右下
                float bottomRL = radiiBottomRight;
                //左下
                float bottomLL = radiiBottomLeft;

                // The radii array takes x and y pairs clockwise from top-left (top-left,
                // top-right, bottom-right, bottom-left), matching the pairs built above.
                path.addRoundRect(rectF, new float[]{topLL, topLR, topRL, topRR, bottomRL, bottomRR, bottomLL, bottomLR}, android.graphics.Path.Direction.CW);
                canvas.clipPath(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //开启矩形模式
        else if (isRect) {
            android.graphics.Path path = new android.graphics.Path();
            path.addRect(0f, 0f, w, h, android.graphics.Path.Direction.CCW);
            canvas.clipPath(path);
        }
        // The image is drawn after the clip is set, so only the part inside the chosen shape
        // appears.
        super.onDraw(canvas);
        // The border is drawn after the image so it lies on top. The clip still applies, so only
        // the inner half of the 10-pixel stroke along the edge is visible.
        if (isRound) {
            Paint p = new Paint();
            p.setColor(mRoundColor);
            p.setAntiAlias(true);// 设置画笔的锯齿效果
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(10);
            canvas.drawCircle(x, y, Math.min(x, y), p);
        } else if (isRect) {
            Paint p = new Paint();
            p.setColor(mRectColor);
            p.setAntiAlias(true);// 设置画笔的锯齿效果
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(10);
            canvas.drawRect(0f, 0f, w, h, p);
        }

    }
}

/*
 * Shows a column value as a struck-through price prefixed with the fullwidth yuan sign. Views that
 * are not TextViews are left alone.
 */
package base;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import base.adapters.Adapters;
import base.bean.XBean;

public class Price1QiangGouBinder extends Adapters.XBinder {

	public Price1QiangGouBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, final XBean xBean, String columnIndex) {
		if (view instanceof TextView) {
			String price1 = xBean.getString(columnIndex);
			TextView tv = (TextView) view;
			// setFlags replaces every paint flag, so only strike-through and anti-aliasing stay
			// set.
			tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中间横线
			tv.setText("\uffe5" + price1);
		}
	}

}

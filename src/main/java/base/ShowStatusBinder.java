/*
 * Shows a status column as text. The value "未开始" (not started) is colored opaque dark red
 * 0xFFB60005, and every other value, including null, is black.
 */
package base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import base.adapters.Adapters;
import base.bean.XBean;

public class ShowStatusBinder extends Adapters.XBinder {

	public ShowStatusBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, XBean xBean, String columnIndex) {
		String status = xBean.getString(columnIndex);
		if (view instanceof TextView) {
			((TextView) view).setText(status);
			((TextView) view).setTextColor("未开始".equals(status) ? 0xFFB60005 : Color.BLACK);
		}
	}

}

/*
 * Works like OnClickBinder, but every bound bean opens details with the fixed type "image", which
 * Skip maps to NewsDetails.
 */
package base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.adapters.Adapters;
import base.bean.XBean;

public class OnClickImageBinder extends Adapters.XBinder implements
		View.OnClickListener {

	public OnClickImageBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, final XBean xBean, String columnIndex) {
		if (view instanceof ImageView) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Skip.toDetails(mContext, xBean, "image");
				}
			});
		} else {
			view.setTag(xBean);
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Views whose tag is not an XBean are ignored on click.
		if (tag instanceof XBean) {
			Skip.toDetails(mContext, (XBean) tag, "image");
		}
	}
}

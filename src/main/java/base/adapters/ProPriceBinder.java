package base.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import base.bean.XBean;
import base.util.StringUtils;

public class ProPriceBinder extends Adapters.XBinder {

	public ProPriceBinder(Context context, Adapters.XTransformation trans) {
		super(context , trans);
	}

	@Override
	public void bind(View view, XBean bean, String key) {
		String price = bean.getString(key);
		TextView text = (TextView)view;
		// Unparseable, empty or zero prices all count as zero and show the no-quote text in black.
		if(StringUtils.toDouble(price,0) == 0){
			text.setText("暂无报价");	
			text.setTextColor(Color.BLACK);
		}else {
			// Only non-zero prices get the currency sign and the red color.
			text.setText("￥"+price);
			text.setTextColor(0xFFB60005);
		}	
	}
}

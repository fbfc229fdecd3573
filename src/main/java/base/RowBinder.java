/*
 * Writes a 1-based row number into text views through the position-aware bind. The three-argument
 * bind does nothing.
 */
package base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import base.adapters.Adapters;
import base.bean.XBean;

public class RowBinder extends Adapters.XBinder {
	public RowBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, XBean xBean, String column) {
	}
	
	@Override
	public void bind(View view, XBean xBean, String column, int position) {
		if(view instanceof TextView){
			TextView tv = (TextView) view;
			// Position is zero-based, so position 0 shows "1".
			tv.setText(String.valueOf(position+1));
		}
	}
	
}

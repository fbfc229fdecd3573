package base.details;

import android.app.Activity;
import android.graphics.Paint;
import android.widget.TextView;

import base.bean.Group;
import base.bean.XBean;
import base.com.cn.R;
import base.os.Configs;

/**
 * Details of a group buy: prices, and buying when the app has the shop.
 */
public class GroupDetails extends DetailsActivity<Group> {

	/**
	 * True when the price reads as zero (no quote yet); a price that can't be read throws.
	 */
	public static boolean isZeroPrice(String price) {
		// "0" and "0.00" count as zero; text that isn't a number throws NumberFormatException, and
		// null throws NullPointerException.
		return Double.parseDouble(price) == 0;
	}

	/**
	 * Shows price2, the price to pay ("暂无报价" when zero), and price1, the original one struck through.
	 */
	static void showPrices(Activity activity, XBean data) {
		// Read by field name, so any bean with price1 and price2 fields works, as ProductDetails
		// shows.
		String price2 = data.getString("price2");
		((TextView) activity.findViewById(R.id.price2)).setText(isZeroPrice(price2) ? "暂无报价"
				: "\uffe5" + price2);
		TextView price1 = (TextView) activity.findViewById(R.id.price1);
		// setFlags replaces all paint flags, so anti-aliasing is set again alongside the
		// strike-through.
		price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		price1.setText("\uffe5" + data.getString("price1"));
	}

	@Override
	protected int getContextView() {
		return Configs.isShop ? R.layout.activity_product_details_shop
				: R.layout.activity_product_details;
	}

	@Override
	protected void initData() {
		if (data != null) {
			// Group is keyed by gid, not id.
			id = data.gid;
			title = data.title;
		}
	}

	@Override
	protected void flush() {
		super.flush();
		if (data != null) {
			loadBitmap(data.logo);
			showPrices(this, data);
		}
	}
}

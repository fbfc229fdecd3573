package base.details;

import base.bean.Product;
import base.com.cn.R;
import base.os.Configs;

/**
 * Details of a product: prices, phone and address, and buying when the app has the shop.
 */
public class ProductDetails extends DetailsActivity<Product> {

	@Override
	protected int getContextView() {
		// The shop layout only when Configs.isShop, the same choice as in GroupDetails.
		return Configs.isShop ? R.layout.activity_product_details_shop
				: R.layout.activity_product_details;
	}

	@Override
	protected void initData() {
		if (data != null) {
			id = data.id;
			title = data.title;
		}
	}

	@Override
	protected void flush() {
		super.flush();
		if (data != null) {
			loadBitmap(data.logo);
			// Shares the GroupDetails price display, so price2 must parse as a number.
			GroupDetails.showPrices(this, data);
			loadAddressPhone(data.address, data.maplat, data.maplng, data.tel);
		}
	}
}

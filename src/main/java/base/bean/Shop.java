package base.bean;

/**
 * Cart item bean with product id, quantity, price and group flag; type() returns "shop".
 */
public class Shop extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String proid;
	public String logo;
	public String num;
	public String price;
	public String title;
	public String isGroup;

	@Override
	public String type() {
		return "shop";
	}
}

package base.bean;

import base.util.StringUtils;

public class Product extends XBean {

	private static final long serialVersionUID = -8712111157736556469L;
	public String cid;
	public String proid;
	public String id;
	public String iid;
	public String title;
	public String  price1;
	public String  sendPrice;
	public String  logo;
	public String  regtime;
	public String  click;
	public String  numsale;
	public String  des2;	
	public String  numall;
	public String  des1;
	public String  sort;
	public String  score;
	public String  tel;
	public String  isTop;
	public String isNew;
	public String isHot;
	public String content;
	public String address;
	public String maplat;
	public String maplng;
	public String des;
	public String price2;
	public String chid;
	public String chid1;
	
	@Override
	public String type() {
		return "product";
	}
	
	/**
	 * Fields starting with "price", including price1 and price2, go through df; values that do not
	 * parse show as zero. Note that sendPrice does not start with "price" and is returned as
	 * stored.
	 */
	public String getString(String name){
		if(name.startsWith("price")){
			double value = StringUtils.toDouble(super.getString(name), 0);
			return df.format(value);
		}else {
		  return super.getString(name);
		}
	}

}

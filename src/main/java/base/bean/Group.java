package base.bean;

import base.util.StringUtils;

public class Group extends XBean {
 
	private static final long serialVersionUID = 8794298091909710456L;
	public String cid;
	public String gid;
	public String chid;
	public String title;
	public String content;
	public String price2;
	public String discount;
	public String des1;
	public String regtime;
	public String logo;
	public String endtime;
	public String click;
	public String price1;
	public String buyuser;
	public String minuser;
	public String area;
	public String sort;
	public String style;
	public String des2;

	@Override
	public String type() {
		return "group";
	}
	
	/**
	 * Any field whose name starts with "price" is reformatted with df; empty or unparseable values
	 * show as zero formatted.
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

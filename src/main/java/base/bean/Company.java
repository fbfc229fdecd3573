/*
 * Company bean with contact fields and map coordinates as text; type() returns "company".
 */
package base.bean;

public class Company extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String chid;
	public String title;
	public String logo;
	public String des;
	public String tel;
	public String address;
	public String maplat;
	public String maplng;
	public String regtime;
	public String click;

	@Override
	public String type() {
		return "company";
	}
}

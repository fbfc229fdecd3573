package base.bean;

/**
 * Supply or demand post bean with contact fields, logo and poster uid; type() returns "needs".
 */
public class Needs extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String chid;
	public String type;
	public String title;
	public String content;
	public String tel;
	public String address;
	public String logo;
	public String uid;
	public String regtime;
	public String click;

	@Override
	public String type() {
		return "needs";
	}
}

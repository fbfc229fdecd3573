package base.bean;

/**
 * Show bean with status, contact fields and start time; type() returns "show".
 */
public class Show extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String chid;
	public String title;
	public String logo;
	public String des;
	public String status;
	public String tel;
	public String address;
	public String starttime;
	public String regtime;

	@Override
	public String type() {
		return "show";
	}
}

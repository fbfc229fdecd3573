/*
 * Advertisement bean filled from the backend's JSON; type() returns "adv".
 */
package base.bean;

public class Adv extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String logo;
	public String chid;
	public String type;
	public String linkid;

	@Override
	public String type() {
		return "adv";
	}
}

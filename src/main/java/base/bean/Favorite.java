/*
 * Favorite bean recording a saved item's id, title and type; type() returns "favorite".
 */
package base.bean;

public class Favorite extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String infoid;
	public String infotitle;
	public String infotype;
	public String regtime;

	@Override
	public String type() {
		return "favorite";
	}
}

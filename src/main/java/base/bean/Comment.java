/*
 * Comment bean with type and linkid fields beside its text; type() returns "comment".
 */
package base.bean;

public class Comment extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String type;
	public String linkid;
	public String title;
	public String content;
	public String regtime;

	@Override
	public String type() {
		return "comment";
	}
}

/*
 * Left message bean with author, content and time; type() returns "leaveMessage".
 */
package base.bean;

public class LeaveMessage extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String username;
	public String content;
	public String regtime;

	@Override
	public String type() {
		return "leaveMessage";
	}
}

/*
 * Blog post bean: channel, title, logo, content, author and counters; type() returns "blog".
 */
package base.bean;

public class Blog extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String chid;
	public String title;
	public String logo;
	public String content;
	public String uid;
	public String username;
	public String regtime;
	public String click;

	@Override
	public String type() {
		return "blog";
	}
}

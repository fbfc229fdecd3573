package base.bean;

/**
 * News bean whose item id field is iid rather than id; type() returns "news".
 */
public class News extends XBean {
	private static final long serialVersionUID = 1L;
	public String iid;
	public String chid;
	public String title;
	public String logo;
	public String des;
	public String content;
	public String regtime;
	public String click;

	@Override
	public String type() {
		return "news";
	}
}

package base.bean;

/**
 * Setting bean holding an id and a title; type() returns "setting".
 */
public class Setting extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;

	@Override
	public String type() {
		return "setting";
	}
}

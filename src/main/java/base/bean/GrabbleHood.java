/*
 * Bean of a text str with its click count; type() returns "grabbleHood".
 */
package base.bean;

public class GrabbleHood extends XBean {
	private static final long serialVersionUID = 1L;
	public String str;
	public String click;

	@Override
	public String type() {
		return "grabbleHood";
	}
}

package base.bean;

/**
 * Version bean giving a code, a name and an apk file name; type() returns "version".
 */
public class Version extends XBean {
	private static final long serialVersionUID = 1L;
	public String verCode;
	public String verName;
	public String apkName;

	@Override
	public String type() {
		return "version";
	}
}

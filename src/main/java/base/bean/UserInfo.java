package base.bean;

/**
 * User profile bean with contact fields; type() returns "userInfo".
 */
public class UserInfo extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String username;
	public String realname;
	public String email;
	public String tel;
	public String address;

	@Override
	public String type() {
		return "userInfo";
	}
}

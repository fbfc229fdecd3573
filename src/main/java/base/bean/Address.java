/*
 * Delivery address bean filled from the backend's JSON; type() returns "address".
 */
package base.bean;

public class Address extends XBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public String uid;
	public String realname;
	public String tel;
	public String postcode;
	public String address;

	@Override
	public String type() {
		return "address";
	}
}

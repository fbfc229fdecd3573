package base.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Base of the beans the backend's JSON fills; fields are public and named as in the JSON.
 */
public abstract class XBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Two decimals: 3.5 formats as "3.50".
	 */
	public static DecimalFormat df = new DecimalFormat("0.00");

	/**
	 * The item type the detail screens and binders route on.
	 */
	public abstract String type();

	/**
	 * The public field of that name as text, or null when the bean has no such field or it is unset.
	 */
	public String getString(String name) {
		try {
			// getField sees only public fields, inherited ones included; a non-public field also
			// gives null.
			Object value = getClass().getField(name).get(this);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}

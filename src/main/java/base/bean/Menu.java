package base.bean;

import java.util.ArrayList;

/**
 * Menu entry bean; son holds its child entries of the same type, so menus can nest.
 */
public class Menu extends XBean {
	private static final long serialVersionUID = 1L;
	public String chid;
	public String chid1;
	public String title;
	public String type;
	public String typeid;
	public String content;
	public String area;
	public String logo;
	public ArrayList<Menu> son;

	@Override
	public String type() {
		return "menu";
	}
}

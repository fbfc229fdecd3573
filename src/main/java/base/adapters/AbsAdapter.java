/*
 * Paged list adapter that loads each page through GetData, using the menu's type, chid and typeid.
 * When Configs.isLimited is set and the menu's chid or chid1 appears in the menu_ids string array,
 * the constructor sets limited, and every request then carries an area query fragment.
 */
package base.adapters;

import android.content.Context;

import base.bean.Menu;
import base.bean.XBean;
import base.com.cn.R;
import base.os.Configs;
import base.task.GetData;

public class AbsAdapter<T extends XBean> extends XListViewAdapter<T> {

    Menu menu;
	boolean limited = false;
	
	public AbsAdapter(Context context, int xml, Menu menu) {
		super(context , xml);
		this.menu = menu;
		if(Configs.isLimited){
			String[] limited_ids = context.getResources().getStringArray(R.array.menu_ids);
			String chid = menu.chid;
			String chid1 = menu.chid1;	
			int len = limited_ids.length;
			while(--len>=0){
				if(limited_ids[len].equals(chid1) || limited_ids[len].equals(chid)){
					limited = true;
					break ;
				}
			}
		}
	}

	@Override
	protected void getData(int page) {
		// When limited is false the fragment is an empty string, so the request carries no area
		// parameter.
		String area = limited?"&area="+Configs.area:"";
		new GetData<T>(this).execute(menu.type , menu.chid , String.valueOf(page) ,menu.typeid,area);	
	}

}

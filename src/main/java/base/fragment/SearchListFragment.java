/*
 * Shows search results for the keyword, type and optional id passed in the fragment arguments. It
 * picks a task id and a row layout from these values and attaches one TaskAdapter to the list. A
 * type not handled by any branch adds no adapter, so the list stays empty.
 */
package base.fragment;

import android.os.Bundle;
import android.widget.TextView;

import base.adapters.TaskAdapter;
import base.com.cn.R;
import base.os.Configs;
import base.os.XFragment;
import base.util.StringUtils;

public class SearchListFragment extends XFragment {

	public static final int newSearchType	= 0;
	@Override
	protected int getResource() {
		
		return R.layout.fragment_list;
	}
	
	@Override
	protected void init() 
	{
		super.init();
        TextView title = (TextView)mainView.findViewById(R.id.header_title);
        title.setText("搜索");     
        
        Bundle bundle = getArguments();
        
        String type = bundle.getString("type");
        String key	= bundle.getString("key");
        String id	= bundle.getString("id");
        
		// Without an id, the keyword is the only task argument.
		String[] args	= new String[]{key};
		int num = 0;
		int xml = 0;
		
		if(StringUtils.isEmpty(id))
		{
			if("news".equals(type)||"image".equals(type))
			{	
				num 	= R.id.task_new_search;
				xml		= "news".equals(type) ? R.xml.adapter_list_news0 : R.xml.adapter_list_image0;
				
				addClosable(new TaskAdapter<>(num, getActivity(),xml,args).setView(mainView.findViewById(android.R.id.list)));
			}
			else if("company".equals(type))
			{
				num 	= R.id.task_company_search;
				xml		= R.xml.adapter_list_company1;
				addClosable(new TaskAdapter<>(num, getActivity(),xml,args).setView(mainView.findViewById(android.R.id.list)));
			}
		}
		else
		{
			// With an id, the arguments become {id, key}. The needs branch replaces them with
			// {Configs.CID, key}.
			args = new String[]{id,key};
			if("needs".equals(type))
			{
				num 	= R.id.task_needs_search_by_id;
				xml		= R.xml.adapter_list_needs;
				// When Configs.isPPT is set, a per-id layout from Configs.viewXml replaces the
				// default unless it is missing or 0. For example, id "7" mapped to a nonzero
				// layout uses that layout, while an unmapped "7" keeps adapter_list_needs.
				if(Configs.isPPT)
				{
					Integer integer = Configs.viewXml.get(id);
					if(integer != null && integer != 0)
						xml = integer;
				}
				args = new String[]{Configs.CID,key};
				addClosable(new TaskAdapter<>(num, getActivity(),xml,args).setView(mainView.findViewById(android.R.id.list)));
			}
			else if("news".equals(type)||"image".equals(type))
			{	
				num = R.id.task_new_search_by_id;
				if("news".equals(type))
					xml	= R.xml.adapter_list_news0;
				else
					xml = R.xml.adapter_list_image0;
				// Same per-id layout override as the needs branch, applied after choosing the news
				// or image default.
				if(Configs.isPPT)
				{
					Integer integer = Configs.viewXml.get(id);
					if(integer != null && integer != 0)
						xml = integer;
				}
				addClosable(new TaskAdapter<>(num, getActivity(),xml,args).setView(mainView.findViewById(android.R.id.list)));
			}
			else if("company".equals(type))
			{
				num 	= R.id.task_company_search_by_id;
				xml		= R.xml.adapter_list_company1;
				if(Configs.isPPT)
				{
					Integer integer = Configs.viewXml.get(id);
					if(integer != null && integer != 0)
						xml = integer;
				}
				addClosable(new TaskAdapter<>(num, getActivity(),xml,args).setView(mainView.findViewById(android.R.id.list)));
			}
		}
	}
}

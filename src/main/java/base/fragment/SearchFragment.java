/*
 * Builds a search screen: a text box and button that open SearchListFragment with the typed
 * keyword, plus a ranked list of suggested terms that fills the box when a row is tapped. The
 * static getSearch overloads wire any layout holding search_ex and search_tb, so other screens can
 * reuse them, and init calls the two-argument form on this fragment's own view. The Enter key is
 * routed through the button's click, so both paths share one empty-keyword check and one launch.
 * The bundle keys "type", "key" and "id" are the ones SearchListFragment reads back.
 */
package base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.Skip;
import base.adapters.XListViewAdapter;
import base.bean.GrabbleHood;
import base.com.cn.R;
import base.os.XFragment;
import base.util.StringUtils;
import base.util.Utils;
import base.view.listview.XListView;

public class SearchFragment extends XFragment
{
	GrabbleHoodAdapter adapter;
	private EditText mSearchWord;
	/**
	 * Defaults the search type to "news", so results come from the news search unless a caller
	 * passes another type.
	 */
	static public EditText getSearch(View view,final Context context)
	{
		return getSearch(view, context, "news");
	}
	static public EditText getSearch(View view,final Context context,final String type)
	{
		final EditText mSearchWord 	= (EditText) view.findViewById(R.id.search_ex);
		final View search_tb 		= view.findViewById(R.id.search_tb);
        
		// Only the key-down half of Enter triggers the click, and returning true consumes it so
		// the field does not also handle it; key-up and other keys return false and pass through.
		mSearchWord.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					search_tb.performClick();
					ret = true;
				}
				return ret;
			}
		});
		
		search_tb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key = mSearchWord.getText().toString();
				// An empty keyword shows a toast and launches nothing.
				if(StringUtils.isEmpty(key))
					Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
				else
				{
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("key", key);
					Skip.toActivity(context, SearchListFragment.class,bundle);
				}
					
			}
		});
		
		
		return mSearchWord;
	}
	
	
	
	/**
	 * Same wiring as the three-argument form but also passes id; a non-empty id switches
	 * SearchListFragment to its by-id branch.
	 */
	static public EditText getSearch(View view,final Context context,final String type,final String id)
	{
		final EditText mSearchWord 	= (EditText) view.findViewById(R.id.search_ex);
		final View search_tb 		= view.findViewById(R.id.search_tb);
        
		mSearchWord.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ret = false;
				if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					search_tb.performClick();
					ret = true;
				}
				return ret;
			}
		});
		
		search_tb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String key = mSearchWord.getText().toString();
				if(StringUtils.isEmpty(key))
					Toast.makeText(context, "关键字不能为空", Toast.LENGTH_SHORT).show();
				else
				{
					Bundle bundle = new Bundle();
					bundle.putString("type", type);
					bundle.putString("key", key);
					bundle.putString("id", id);
					Skip.toActivity(context, SearchListFragment.class,bundle);
				}
					
			}
		});
		
		
		return mSearchWord;
	}
	
	@Override
	protected void init()
	{
		super.init();
		XListView xListView = (XListView) mainView.findViewById(android.R.id.list);
		mSearchWord = getSearch(mainView, getActivity());
		
		// The adapter keeps the field so that a tapped suggestion can be copied into it.
		adapter 	= new GrabbleHoodAdapter(getActivity(),mSearchWord);
		adapter.setView(xListView);
		xListView.setOnItemClickListener(adapter);
	}
	
	@Override
	protected int getResource() {
		
		return R.layout.fragment_search;
	}
	
	class GrabbleHoodAdapter extends XListViewAdapter<GrabbleHood> implements AdapterView.OnItemClickListener
	{
		private EditText mSearchWord;
		public GrabbleHoodAdapter(Context context,EditText mSearchWord)
		{
			super(context, R.xml.adapter_adv_cid);
			this.mSearchWord = mSearchWord;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Looks the item up by the row id instead of the raw position, because ListView
			// positions also count any header rows and so can differ from the data index.
			position = (int)id;
			mSearchWord.setText(get(position).str);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = bindView(convertView, parent);
			HolderView holder = (HolderView) convertView.getTag();
			
			// Rows show a 1-based rank: position 0 reads "1". The first three rows (positions 0 to
			// 2) get circle_1 and all later rows get circle_2.
			holder.hood_num.setText(String.valueOf(position + 1));
			holder.hood_str.setText(mList.get(position).str);
			holder.hood_click.setText(mList.get(position).click);
			
			
			if(position < 3)
				holder.hood_img.setImageResource(R.drawable.circle_1);
			else
				holder.hood_img.setImageResource(R.drawable.circle_2);
			
			return convertView;
		}
		private View bindView(View convertView, ViewGroup parent) 
		{
			if (convertView == null)
				convertView = SearchFragment.this.inflater.inflate(getResource(), parent, false);
			convertView.setTag(createViewHolder(convertView));
			return convertView;
		}
		@Override
		protected void getData(int page) {
			// Paging is delegated to Utils.getData with this adapter and the hot-term task id;
			// page is passed through unchanged.
			Utils.getData(this, R.id.task_grabble_hood, page);
		}
		
		protected int getResource() {
			
			return R.layout.grabble_hood_xml;
		}
		
		protected  Object createViewHolder(View convertView) {
			HolderView holder = new HolderView();
			holder.hood_num		= (TextView) convertView.findViewById(R.id.hood_num);
			holder.hood_str		= (TextView) convertView.findViewById(R.id.hood_str);
			holder.hood_click	= (TextView) convertView.findViewById(R.id.hood_click);
			holder.hood_img		= (ImageView)convertView.findViewById(R.id.hood_img);
			
			return holder;
		}
		
		class HolderView
		{
			public TextView hood_num;
			public TextView hood_str;
			public TextView hood_click;
			public ImageView hood_img;
		}
	}
}

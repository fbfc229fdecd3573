/*
 * Abstract adapter that fills an XListView page by page and can place several beans side by side
 * in one list row. Subclasses implement getData(page) and deliver results back through onFinish,
 * which appends them to mList and ends the list's refresh or load-more state. setView must be
 * called before any loading, because the list view is attached only there.
 */
package base.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.bean.XBean;
import base.interfaces.Callback;
import base.interfaces.XClosable;
import base.os.XApplication;
import base.util.NetUtils;
import base.view.listview.XListView;

import java.util.ArrayList;

public abstract class XListViewAdapter<T extends XBean> extends XmlAdapter implements Callback<ArrayList<T>>, XListView.IXListViewListener {

	XListView mListView;
	protected ArrayList<T> mList = new ArrayList<T>();
	boolean gettingData = false;
	protected final int rowCount ;
	
	public XListViewAdapter(Context context, int xml) {
		super(context, xml);
		rowCount = xAdapterUI.row;
	}

	public XClosable setView(View view) {
		mListView = (XListView)view;
		initView() ;
		return this;
	}
	
	protected void initView(){
		if(!xAdapterUI.divider)
		mListView.setDividerHeight(0);
		mListView.setAdapter(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mList.clear();
		mListView.startLoad();
	}

	public T get(int i){
		return mList.get(i);	
	}

	@Override
	public int getCount() {
		 // Rounds up to whole rows: with rowCount 3 and 7 beans, 7%3 is 1, so 7/3+1 gives 3 rows.
		 // rowCount must not be zero.
		 return mList.size()%rowCount==0 ? mList.size()/rowCount: mList.size()/rowCount+1;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected abstract void getData(int page);
	

	@Override
	public void onRefresh() {
		mList.clear();
		mListView.startLoad();
	}
	@Override
	public void onFinish(ArrayList<T> result) {
		if(result==null){
			mListView.stopRefresh();
			mListView.stopLoadMore(false);
			Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
		}else if(result.size()<12){
			if(result.isEmpty())
			Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
			mListView.stopRefresh();
			mListView.finishLoadMore();
		}else{
			mListView.stopRefresh();
			mListView.stopLoadMore(true);
		}
		if(result!=null){
			mList.addAll(result);
			notifyDataSetChanged();
		}
		// Cleared on every outcome, including failure, so the next onLoadMore can issue a new
		// request.
		gettingData = false;
	}
	@Override
	public void onLoadMore() {
		// Prevents overlapping page requests while one is still pending.
		if(!gettingData){
			if(NetUtils.isNetworkConnected()){
				gettingData = true;
				getData(mListView.getNextPageIndex());
			}else{
				Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
				mListView.stopLoadMore(false);
			}
		}	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(rowCount==1)
			return xAdapterUI.getView(mList.get(position), convertView, parent, position);
		else {
			int from = rowCount * position;
			int count = rowCount;	
			LinearLayout ll = (LinearLayout)convertView ;
			View[] views;
			// A new row container is built only when no recycled one is passed in. Its cell views
			// are kept in its tag so that later reuse can rebind them.
			if(ll==null){
				 views = new View[rowCount];
				 ll = new LinearLayout(mContext);
				while(--count>=0){
					views[count] = xAdapterUI.getView(mList.get(from), null, ll, from);
				}
				int width = XApplication.Width;
				if(parent!=null){
					width -=  parent.getPaddingLeft()+parent.getPaddingRight();
					if(parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
						ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)parent.getLayoutParams();
						width -= lp.leftMargin+lp.rightMargin;
					}
				}
				LinearLayout.LayoutParams p= new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each cell gets an equal share of the usable width. For example, width 720 minus
				// 20 padding with rowCount 2 gives 350 px per cell.
				p.width = (int)(width*1.0f / rowCount );
				for(int i = 0 ;i<views.length ;i++){
					ll.addView(views[i],p);
				}		
				ll.setTag(views);
			}else {
				 views = (View[])ll.getTag();
			}
			count = rowCount;
			// Cells past the end of mList are made INVISIBLE rather than GONE, so a partial last
			// row keeps the same column widths.
			while(--count>=0){
				if(from+count < mList.size()){
					xAdapterUI.getView(mList.get(from+count), views[count], ll ,from).setVisibility(View.VISIBLE);
				}else{
					views[count].setVisibility(View.INVISIBLE);
				}	
			}		
			return ll;
		}
	}

}

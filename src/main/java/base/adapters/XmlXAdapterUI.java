/*
 * Binds XBean fields into the views of an inflated layout. Each key in fromArray pairs by index
 * with a view id in toArray and a binder in mBinders, so those arrays must be at least as long as
 * fromArray. Every ImageView it binds is remembered so that flush can clear its bitmap, and close
 * and flush are passed on to each binder.
 */
package base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.bean.XBean;
import base.interfaces.Flushable;
import base.interfaces.XClosable;

import java.util.HashSet;

public class XmlXAdapterUI implements XClosable , Flushable{
	
	
	final Context mContext;
	final int layout;
	final String[] fromArray;
	final int[] toArray;
	final Adapters.XBinder[] mBinders;
	public final int row;
	public final boolean divider;
	HashSet<ImageView> imageViews;
	public XmlXAdapterUI(Context context,int layout, String[] from ,int[] to ,Adapters.XBinder[] binders ,int row, boolean isHasDiveder){
		mContext = context;
		this.layout = layout;
		this.fromArray = from;
		this.toArray = to;
		this.mBinders = binders;
		this.row = row;
		this.divider = isHasDiveder;
	}
	
	public View getView(XBean bean ,View view, ViewGroup parent, int pos){
		if(view==null){
			view = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		for(int index = fromArray.length ;--index>=0;){
			View smallView = view.findViewById(toArray[index]);
			if(smallView instanceof ImageView){
				ImageView iv = (ImageView)smallView; 
				if(imageViews==null) imageViews = new HashSet<ImageView>();
				if(!imageViews.contains(iv))
				imageViews.add(iv);
			}
			// If the layout has no view with that id, the binder receives the whole item view
			// instead.
			mBinders[index].bind(smallView==null?view:smallView,bean, fromArray[index] , pos);
		}
		return view;
	}
	
	
	public void flushBitmap() {
		
	}
	
	public void close(){
		for(int index=mBinders.length ;--index>=0;){
			mBinders[index].close();
		}
	}

	@Override
	public void flush() {
		// Binders are flushed only after at least one ImageView has been bound.
		if(imageViews!=null){
			for(ImageView iv:imageViews){
				iv.setImageBitmap(null);
			}
			for(int index = mBinders.length ;--index>=0;){
				mBinders[index].flush();
			}	
		}
	}
 
 
}

/*
 * ScrollView that requests the news list for a channel and shows the first item. It receives that
 * result itself as the callback, downloads the item's logo into logoView, and loads the item's
 * content page into the LinkView. close releases the image loader if one was created.
 */
package base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

import base.bean.News;
import base.com.cn.R;
import base.interfaces.Callback;
import base.interfaces.XClosable;
import base.os.Configs;
import base.task.GetData;
import base.util.ImageLoader;

import java.util.ArrayList;

public class MenuWebView extends ScrollView implements Callback<ArrayList<News>>,XClosable{

	ImageView logoView;
	LinkView contentView;
	ImageLoader imageLoader;
	public MenuWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = (LinkView) findViewById(R.id.des);
		logoView = (ImageView) findViewById(R.id.logo);
	}
	
	public void load(String tcid) {
		// The result comes back to onFinish on this view.
		new GetData<>(this).execute("news",tcid,"1","","");
	}
	@Override
	public void onFinish(ArrayList<News> item) {
		if(item!=null&&!item.isEmpty()){
			News news = item.get(0);
			// A logo value of "0.gif" skips the download and leaves logoView unchanged.
			if(!"0.gif".equals(news.logo)){
				// The loader is created on first use only, which is why close checks it for null.
				if(imageLoader == null){
					imageLoader = ImageLoader.getInstance(getContext());
				}
				imageLoader.download("http://appserver.example/MobiSoftManage/upload/"+news.logo, logoView);
			}
			// The content address is built from the header configured for "news" and the item's
			// iid.
			String url = "http://appserver.example/MobiSoft/"+Configs.getHeader("news")+"_Content?id="+news.iid;
			contentView.load(url);
		}
	}
	@Override
	public void close() {
		if(imageLoader != null){
			imageLoader.close();
		}
	}
}

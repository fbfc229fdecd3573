/*
 * Makes list item views open the screen for their bean. Image views get a listener that captures
 * the bean, while other views carry the bean as a tag and share this binder as their listener.
 * toBeans sends menu beans to Skip.toActivity, sends comments and favorites to the details of the
 * item they point to, and sends anything else to details with the bean itself.
 */
package base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.adapters.Adapters;
import base.bean.Comment;
import base.bean.Favorite;
import base.bean.Menu;
import base.bean.XBean;
import base.os.Configs;

public class OnClickBinder extends Adapters.XBinder implements View.OnClickListener{

	public OnClickBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, final XBean xBean, String columnIndex) {
		if(view instanceof ImageView){
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					toBeans(xBean);
				}
			});
		}else{
			view.setTag(xBean);
			view.setOnClickListener(this);
		}
		
	}
	public void toBeans(XBean xBean) {
		String type = xBean.type();
		String id = null, title = null;
		if ("menu".equals(type)) {
			Menu menu = (Menu) xBean;
			// With ads enabled, a channel shows ads only when its chid is in Configs.advSets.
			if (Configs.isHasAdv) {
				Skip.toActivity(mContext, menu,
						Configs.advSets.contains(menu.chid));
			} else {
				Skip.toActivity(mContext, menu);
			}
		} else {// news,show等
			// 处理评论和收藏
			if ("comment".equals(type)) {
				// Comments and favorites are opened by their linked item's type, id and title, not
				// as themselves.
				Comment comment = (Comment) xBean;
				type = comment.type;
				id = comment.linkid;
				title = comment.title;
			} else if ("favorite".equals(type)) {
				Favorite fav = (Favorite) xBean;
				id = fav.infoid;
				title = fav.infotitle;
				type = fav.infotype;
			} else {
				Skip.toDetails(mContext, xBean, type);
				return;
			}
			// 开启、显示
			Skip.toDetails(mContext, type, id, title);
		}
	}

	@Override
	public void onClick(View v) {
		XBean xbean = (XBean)v.getTag();
		toBeans(xbean);
	}

}

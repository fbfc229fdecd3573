/*
 * Turns a bound view into an add-to-cart button for a group-buy item. A click checks login and
 * refuses items whose price2 is zero. It shows a progress dialog when the host is an
 * XFragmentActivity, then sends a Cart_Add request in the background and reports the integer reply
 * in a toast.
 */
package base;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import base.adapters.Adapters;
import base.bean.Group;
import base.bean.XBean;
import base.details.GroupDetails;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragmentActivity;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;

public class QiangGouBinder extends Adapters.XBinder implements View.OnClickListener {

	public QiangGouBinder(Context context, Adapters.XTransformation transformation) {
		super(context, transformation);
	}

	@Override
	public void bind(View view, final XBean xBean, String columnIndex) {
		view.setTag(xBean);
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The tag set in bind must be a Group. The view's own context is used for the dialog and
		// the toasts.
		final Group data = (Group) v.getTag();
		final Context context = v.getContext();
		// When the user is not logged in, checkLogined has already opened the login screen.
		if (!Skip.checkLogined(context)) {
			return;
		}
		// If the price check throws, the exception is ignored and the purchase goes ahead.
		try {
			if (GroupDetails.isZeroPrice(data.getString("price2"))) {
				Toast.makeText(context, "暂无报价，不能购买，敬请期待！", Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e1) {
		}
		if (context instanceof XFragmentActivity) {
			((XFragmentActivity) context).onCreateDialog("正在加入购物车，请稍等...");
		}

		new Task<Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				String temp = NetUtils.getData("http://appserver.example/service/", "Cart_Add?obj.proid=", data.gid, "&obj.isGroup=1", "&obj.uid=", XApplication.getInstance()
						.getUserId_2(), "&obj.cid=", Configs.CID);
				return StringUtils.toInteger(temp, 0);
			}

			@Override
			protected void onPostExecute(int what, Integer result) {
				super.onPostExecute(what, result);
				if (context instanceof XFragmentActivity) {
					((XFragmentActivity) context).onfinishDialog();
				}
				// Reply -1 means already bought, 0 means failure (also toInteger's fallback), and
				// 1 means added. Any other value shows no toast.
				if (result == -1) {
					Toast.makeText(context, "不能重复购买", Toast.LENGTH_SHORT).show();
				} else if (result == 0) {
					Toast.makeText(context, "购买失败", Toast.LENGTH_SHORT).show();
				} else if (result == 1) {
					Toast.makeText(context, "已成功添加至购物车", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

}

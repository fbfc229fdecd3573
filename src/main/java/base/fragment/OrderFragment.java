/*
 * Lists the user's orders behind LoginFragment. Each flush shows a progress dialog and fetches the
 * orders with GetOrder, then closes the dialog and binds the result to the list through
 * OrderAdapter. Each row shows one order, with a pay button when payment is allowed, and a tap
 * opens OrderDetialsFragment with that order under "body".
 */
package base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import base.Skip;
import base.adapters.XSimpleAdapter;
import base.bean.Order;
import base.com.cn.R;
import base.interfaces.Callback;
import base.task.GetOrder;

import java.util.ArrayList;

public class OrderFragment extends LoginFragment {
	@Override
	protected String header() {
		return "订单列表";
	}

	@Override
	protected void flush() {
		super.flush();
		final Callback<ArrayList<Order>> ordersCallback = new Callback<ArrayList<Order>>() {

			@Override
			public void onFinish(ArrayList<Order> t) {
				onfinishDialog();
				// A null result leaves the list as it was; an empty one shows the empty view.
				if (t != null) {
					ListView lv = (ListView) mainView.findViewById(android.R.id.list);
					lv.setEmptyView(mainView.findViewById(android.R.id.empty));
					OrderAdapter orderAdapter = new OrderAdapter(
							getActivity(), t);
					lv.setAdapter(orderAdapter);
				}
			}
		};
		onCreateDialog("正在获取数据,请稍等...");
		addClosable(new GetOrder(ordersCallback).execute());
	}

	@Override
	protected int getSubResource() {
		return R.layout.fragment_order;
	}

	/**
	 * Rows come from bindView, whose tag is expected to be the ViewHolder built in
	 * createViewHolder.
	 */
	class OrderAdapter extends XSimpleAdapter {

		class ViewHolder {
			private TextView mTime;
			private TextView mNum;
			private TextView mTitle;
			private TextView mPrice;
			private TextView mOrderNum;
			private TextView mPayStatus;
			private TextView mOrderStatus;
			private Button mBtnPay;
		}

		ArrayList<Order> mList;

		/**
		 * flush builds the adapter only for a non-null result, so getCount can call size directly.
		 */
		public OrderAdapter(Context context, ArrayList<Order> t) {
			super(context);
			mList = t;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = bindView(convertView, parent);
			ViewHolder holder = (ViewHolder) view.getTag();
			final Order data = mList.get(position);
			holder.mPayStatus.setText(data.getPayStatusString());
			holder.mOrderStatus.setText(data.getSendStatusString());
			// Rows are recycled, so both branches set visibility; otherwise a reused row could
			// keep a pay button from another order.
			if(data.isPayBtnVisible())
			{
				holder.mBtnPay.setVisibility(View.VISIBLE);
				holder.mBtnPay.setText(data.getPayBtnString());
				holder.mBtnPay.setTag(data);
			}else {
				holder.mBtnPay.setVisibility(View.GONE);
			}
			holder.mTitle.setText(data.title);
			holder.mOrderNum.setText(data.ordernum);
			holder.mPrice.setText("￥" + data.price);
			holder.mTime.setText(data.regtime);
			holder.mNum.setText(data.num);
			// Listeners are replaced on every bind, so a recycled row acts on the order it now
			// shows, not the one it was created for.
			holder.mBtnPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Skip.toLink(mContext, "支付宝",
							"http://appserver.example/service/Alipay_Send?str="
									+ data.ordernum);
				}
			});
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// OrderDetialsFragment reads the order back from the "body" key.
					bundle.putSerializable("body", data);
					Skip.toActivity(OrderFragment.this.getActivity(),
							OrderDetialsFragment.class, bundle);
				}
			});
			return view;
		}

		@Override
		protected int getResource() {
			return R.layout.list_item_product_order;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder holder = new ViewHolder();
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.title);
			holder.mOrderNum = (TextView) convertView
					.findViewById(R.id.orderNum);
			holder.mPrice = (TextView) convertView
					.findViewById(R.id.price);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.time);
			holder.mNum = (TextView) convertView.findViewById(R.id.num);

			holder.mPayStatus = (TextView) convertView
					.findViewById(R.id.payStatus);
			holder.mOrderStatus = (TextView) convertView
					.findViewById(R.id.orderStatus);
			holder.mBtnPay = (Button) convertView
					.findViewById(R.id.pay);
			return holder;
		}
	}
}

/*
 * Shows the signed-in user's shopping cart and lets them change it. flush() shows a progress
 * dialog and runs GetShop, and its callback builds a ShopAdapter, fills the footer total and wires
 * the checkout and orders buttons. Each row's delete, add and subtract buttons call the cart API
 * in a Task and, on a reply of 1, change the shared list; the adapter's notifyDataSetChanged()
 * then recomputes the total. Checkout opens the address list for a result, and onActivityResult
 * posts the order with the chosen address, empties the cart and moves to the order screen.
 */
package base.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.Skip;
import base.adapters.XSimpleAdapter;
import base.bean.Shop;
import base.bean.XBean;
import base.com.cn.R;
import base.interfaces.Callback;
import base.interfaces.XClosable;
import base.os.Configs;
import base.os.XApplication;
import base.task.GetShop;
import base.task.Task;
import base.util.ImageLoader;
import base.util.NetUtils;
import base.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShopFragment extends LoginFragment {

	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is non-null only while this
	 * fragment's view exists.
	 */
	public static ShopFragment shopFragment = null;

	/**
	 * Stays null until a flush callback receives a non-null list; the order-success path in
	 * onActivityResult dereferences it.
	 */
	ShopAdapter shopAdapter = null;

	@Override
	protected String header() {
		return "购物车";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shopFragment = this;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		shopFragment = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any returning intent is treated as an address pick;
		// a missing or empty "address" extra only shows a failure toast.
		if (data != null) {
			final String address = data.getStringExtra("address");
			if (StringUtils.isEmpty(address)) {
				Toast.makeText(getActivity(), "地址选择失败!",
						Toast.LENGTH_SHORT).show();
			} else {
				onCreateDialog("正在下订单,请稍等...");
				new Task<String>() {
					@Override
					protected String doInBackground(String... params) {
						// The response body is not parsed: any non-empty result counts as a placed
						// order.
						return NetUtils.getData(
								"http://appserver.example/api/",
								"Order_Add?obj.uid=",
								XApplication.getInstance().getUserId_2(), "&obj.addr=",
								address, "&obj.cid=", Configs.CID);
					}

					@Override
					protected void onPostExecute(int what, String result) {
						super.onPostExecute(what, result);
						onfinishDialog();
						if (StringUtils.isEmpty(result)) {
							Toast.makeText(getActivity(), "下订单失败!",
									Toast.LENGTH_SHORT).show();
						} else {
							// Clearing the list and then notifying runs flushTotal on an empty
							// list, so the footer drops to zero.
							shopAdapter.mList.clear();
							shopAdapter.notifyDataSetChanged();
							Skip.toActivity(getActivity(), OrderFragment.class);
						}
					}
				}.execute();
			}
		}
	}

	@Override
	protected void flush() {
		super.flush();
		// A null list only dismisses the dialog and leaves any earlier adapter and button
		// listeners in place.
		Callback<ArrayList<Shop>> shopsCallback = new Callback<ArrayList<Shop>>() {
			@Override
			public void onFinish(final ArrayList<Shop> t) {
				onfinishDialog();
				if (null != t) {
					flushTotal(t);
					ListView lv = (ListView) mainView
							.findViewById(android.R.id.list);
					lv.setEmptyView(mainView.findViewById(android.R.id.empty));
					// A fresh adapter is built on every flush and registered as closable, so its
					// image loader is closed with the fragment.
					shopAdapter = new ShopAdapter(getActivity(), t);
					addClosable(shopAdapter);
					lv.setAdapter(shopAdapter);
					mainView.findViewById(R.id.footerBtn).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(shopAdapter.getCount()==0){
										Toast.makeText(getActivity(), "购物车没有商品!", Toast.LENGTH_SHORT).show();
									}else{
										// Request code 1 brings the chosen address back through
										// onActivityResult.
										Skip.toActivity(getActivity(),
												AddressListFragment.class, null, 1);
									}
								}
							});
					mainView.findViewById(R.id.header_btn_extra)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Skip.toActivity(getActivity(),
											OrderFragment.class);
								}
							});
				}
			}
		};
		// The dialog opened here is dismissed in the callback's onFinish.
		onCreateDialog("正在获取数据,请稍等...");
		addClosable(new GetShop(shopsCallback).execute());
	}

	class ShopAdapter extends XSimpleAdapter implements XClosable {

		ImageLoader imageLoader = null;

		public ArrayList<Shop> mList;

		public ShopAdapter(Context context, ArrayList<Shop> mList) {
			super(context);
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return null != mList ? mList.size() : 0;
		}

		@Override
		public void notifyDataSetChanged() {
			// Recomputing the total here means every row change that notifies, such as a removal
			// or quantity update, also refreshes the footer.
			flushTotal(mList);
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = bindView(convertView, parent);
			// Created on the first row bind only, which is why close() checks for null.
			if (null == imageLoader) {
				imageLoader = ImageLoader.getInstance(mContext);
			}
			final ViewHolder vh = (ViewHolder)view.getTag();
			final Shop shop = mList.get(position);
			imageLoader.download("http://appserver.example/manage/upload/" + shop.logo, vh.logo);
			vh.num.setText(shop.num);
			// A price that does not parse is shown as 0.
			double d = StringUtils.toDouble(shop.price, 0);
			vh.price.setText(XBean.df.format(d));
			vh.title.setText(shop.title);
			vh.del.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCreateDialog("正在删除，请稍等...");
					new Task<Integer>() {
						@Override
						protected Integer doInBackground(String... params) {
							String text = NetUtils.getData(
									"http://appserver.example/api/", "Cart_Del?id=",
									shop.id, "&uid=", XApplication.getInstance()
											.getUserId_2());
							return StringUtils.toInteger(text, 0);
						}

						@Override
						protected void onPostExecute(int what, Integer t) {
							super.onPostExecute(what, t);
							String text = "删除失败";
							// Only a reply that parses to 1 counts as success; empty or
							// non-numeric replies become 0 and report failure.
							if (t != null && t == 1) {
								mList.remove(shop);
								notifyDataSetChanged();
								text = "删除成功";
							}
							onfinishDialog();
							Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
						}
					}.execute();
				}
			});
			// Captured when the row is bound. For num 2, add sends num=3 and on success stores
			// "3"; the notify rebinds the row so the next click starts from 3.
			final int num = StringUtils.toInteger(shop.num, 0);
			vh.add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onCreateDialog("正在添加，请稍等...");
					new Task<Integer>() {
						@Override
						protected Integer doInBackground(String... params) {
							String text = NetUtils.getData(
									"http://appserver.example/api/", "Cart_Num?id=",
									shop.id, "&num=" + (num + 1), "&uid=", XApplication
											.getInstance().getUserId_2());
							return StringUtils.toInteger(text, 0);
						}

						@Override
						protected void onPostExecute(int what, Integer t) {
							super.onPostExecute(what, t);
							String text;
							// On failure the message depends on isGroup: "0" gives a plain
							// failure, any other value says the item can be bought only once.
							if (t != null && t == 1) {
								shop.num = (num + 1) + "";
								notifyDataSetChanged();
								text = "添加成功";
							}else if("0".equals(shop.isGroup)){
								text = "添加失败";
							}else{
								text = "该产品只能购买一个";
							}
							onfinishDialog();
							Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
						}
					}.execute();
				}
			});
			vh.sub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only a quantity of exactly 1 is blocked here, and the user is told to delete
					// the item instead.
					if (num == 1) {
						Toast.makeText(mContext, "请直接删除改产品！", Toast.LENGTH_SHORT).show();
					} else {
						onCreateDialog("正在减少，请稍等...");
						new Task<Integer>() {
							@Override
							protected Integer doInBackground(String... params) {
								String text = NetUtils.getData(
										"http://appserver.example/api/", "Cart_Num?id=",
										shop.id, "&num=" + (num - 1), "&uid=",
										XApplication.getInstance().getUserId_2());
								return StringUtils.toInteger(text, 0);
							}

							@Override
							protected void onPostExecute(int what, Integer t) {
								super.onPostExecute(what, t);
								String text = "减少失败";
								if (t != null && t == 1) {
									shop.num = (num - 1) + "";
									notifyDataSetChanged();
									text = "减少成功";
								}
								onfinishDialog();
								Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
							}
						}.execute();
					}
				}
			});
			return view;
		}

		@Override
		protected int getResource() {
			return R.layout.shop_cart_item;
		}

		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder vh = new ViewHolder();
			vh.logo = (ImageView) convertView.findViewById(R.id.logo);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.num = (TextView) convertView.findViewById(R.id.num);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.del = (ImageView) convertView.findViewById(R.id.delete);
			vh.add = (ImageView) convertView.findViewById(R.id.add);
			vh.sub = (ImageView) convertView.findViewById(R.id.sub);
			return vh;
		}

		@Override
		public void close() {
			if (null != imageLoader) {
				imageLoader.close();
			}
		}

		class ViewHolder {
			ImageView logo;
			TextView title;
			TextView num;
			TextView price;
			ImageView del;
			ImageView add;
			ImageView sub;
		}
	}

	/**
	 * Sums price times quantity over the list, with unparseable fields taken as 0. For example,
	 * 12.5 × 2 plus 3 × 1 gives 28. A null list shows 0.
	 */
	void flushTotal(ArrayList<Shop> t) {
		double all = 0D;
		if (t != null) {
			double price = 0;
			int total = 0;
			// Iteration order does not affect the sum.
			for (int j = t.size() - 1; j >= 0; j--) {
				price = StringUtils.toDouble(t.get(j).price, 0);
				total = StringUtils.toInteger(t.get(j).num, 0);
				all += price * total;
			}
		}
		TextView tv = (TextView) mainView.findViewById(R.id.footerTitle);
		// DecimalFormat.getInstance() formats the number with the default locale's rules.
		tv.setText("总计：￥" + DecimalFormat.getInstance().format(all));
	}

	@Override
	protected int getSubResource() {
		return R.layout.fragment_shop;
	}
}

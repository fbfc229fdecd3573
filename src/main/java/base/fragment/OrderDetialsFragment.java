/*
 * Shows an order's details. The Order under "body" fills the order fields at once, while the
 * delivery address is fetched by the order's addr and filled in by onFinish. The header button
 * shows a pay label when the order allows payment and opens the payment page for the order number.
 */
package base.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.Skip;
import base.bean.Address;
import base.bean.Order;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XFragment;
import base.task.Task;
import base.util.NetUtils;
import base.util.Utils;

import com.google.gson.reflect.TypeToken;

/**
 * 订单详情 header title 标题 body order对象 订单详情布局为 R.layout.fragment_order_deails
 */
public class OrderDetialsFragment extends XFragment implements
		Callback<Address> {

	private TextView mTvOrderNum;
	private TextView mTvOrderTime;
	private TextView mTvTotalCost;
	private TextView mTvNum;
	private TextView mTvPayStatus;
	private TextView mTvOrderStatus;

	private TextView mTvName;
	private TextView mTvPhone;
	private TextView mTvPostcode;
	private TextView mTvAddress;
	private TextView mTvPayAccount;
	private TextView mTvPayTime;

	@Override
	protected int getResource() {
		return R.layout.fragment_order_deails;
	}

	@Override
	protected void init() {
		super.init();
		// Declared final so the click listener below can read the order number.
		final Order data = (Order) getArguments().getSerializable("body");
		// The views are looked up before the task starts because onFinish writes into the address
		// fields.
		mTvOrderNum = (TextView) mainView.findViewById(R.id.orderNum);
		mTvOrderTime = (TextView) mainView.findViewById(R.id.orderTime);
		mTvTotalCost = (TextView) mainView.findViewById(R.id.totalCost);
		mTvNum = (TextView) mainView.findViewById(R.id.num);
		mTvPayStatus = (TextView) mainView.findViewById(R.id.payStatus);
		mTvPayAccount = (TextView) mainView.findViewById(R.id.payAccount);
		mTvOrderStatus = (TextView) mainView.findViewById(R.id.orderStatus);
		mTvPayTime = (TextView) mainView.findViewById(R.id.payTime);

		mTvName = (TextView) mainView.findViewById(R.id.name);
		mTvPhone = (TextView) mainView.findViewById(R.id.phone);
		mTvPostcode = (TextView) mainView.findViewById(R.id.postcode);
		mTvAddress = (TextView) mainView.findViewById(R.id.address);
		mTvOrderNum.setText(data.ordernum);
		mTvOrderTime.setText(data.regtime);
		mTvTotalCost.setText(data.price);
		mTvNum.setText(data.num);
		mTvPayStatus.setText(data.getPayStatusString());
		mTvOrderStatus.setText(data.getSendStatusString());
		Button button = (Button) mainView.findViewById(R.id.header_btn_extra);
		if(data.isPayBtnVisible())
		{
			button.setVisibility(View.VISIBLE);
			button.setText(data.getPayBtnString());
		}else {
			// INVISIBLE rather than GONE keeps the header layout the same. An invisible button
			// takes no clicks, so the listener set below has no effect then.
			button.setVisibility(View.INVISIBLE);
		}
		mTvPayAccount.setText(data.payInfo);
		mTvPayTime.setText(data.payTime);
		addClosable(new Task<Address>(this) {

			@Override
			protected Address doInBackground(String... params) {
				// Appends params[0], the order's addr, to the Address_Json query and parses the
				// JSON reply into an Address with Gson.
				String text = NetUtils.getData("http://appserver.example/service/",
						"Address_Json?id=", params[0]);
				return Utils.stringToGson(text,
						new TypeToken<Address>() {
						}.getType());
			}
		}.execute(data.addr));
		// The order number is appended to the payment link as its str parameter.
		mainView.findViewById(R.id.header_btn_extra).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Skip.toLink(
								getActivity(),
								"支付宝",
								"http://appserver.example/service/Alipay_Send?str="
										+ data.ordernum);
					}
				});
	}

	@Override
	public void onFinish(Address data) {
		if (data != null) {
			mTvName.setText(data.realname);
			mTvPhone.setText(data.tel);
			mTvPostcode.setText(data.postcode);
			mTvAddress.setText(data.address);
		}
	}
}

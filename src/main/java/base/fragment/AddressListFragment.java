/*
 * Lists the user's delivery addresses and returns the id of the tapped one to the calling
 * activity. init sets a cancelled result first, wires the list and the add button, then calls
 * flush. flush loads the list in a Task whose Callback is this fragment, and onFinish swaps the
 * new list into AddressAdapter. The add dialog posts a new address and, on a positive reply,
 * closes itself and calls flush again. Every Task is registered through addClosable.
 */
package base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.adapters.XSimpleAdapter;
import base.bean.Address;
import base.com.cn.R;
import base.interfaces.Callback;
import base.os.XApplication;
import base.os.XFragment;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;
import base.util.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 收货地址: picks (or first adds) a delivery address; the pick goes back in the "address" extra.
 */
public class AddressListFragment extends XFragment implements Callback<ArrayList<Address>>,
		AdapterView.OnItemClickListener {

	AddressAdapter adapter;

	@Override
	protected int getResource() {
		return R.layout.fragment_address_list;
	}

	@Override
	protected void init() {
		super.init();
		// Leaving without a pick answers an empty "address", which the cart reports.
		getActivity().setResult(Activity.RESULT_CANCELED, new Intent());
		ListView lv = (ListView) mainView.findViewById(android.R.id.list);
		// The empty view shows until a load brings at least one address.
		lv.setEmptyView(mainView.findViewById(android.R.id.empty));
		adapter = new AddressAdapter(getActivity());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		mainView.findViewById(R.id.header_btn_extra).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		flush();
	}

	/**
	 * Runs from init and after each successful add; the progress dialog it opens is closed in
	 * onFinish.
	 */
	void flush() {
		onCreateDialog("正在获取数据,请稍等...");
		addClosable(new Task<ArrayList<Address>>(this) {
			@Override
			protected ArrayList<Address> doInBackground(String... params) {
				String text = NetUtils.getData("http://appserver.example/MobiSoft/",
						"Address_List?uid=", XApplication.getInstance().getUserId_2());
				return Utils.stringToGson(text, new TypeToken<ArrayList<Address>>() {
				}.getType());
			}
		}.execute());
	}

	@Override
	public void onFinish(ArrayList<Address> t) {
		onfinishDialog();
		// A failed load (null) keeps the list already shown.
		if (t != null) {
			adapter.mList = t;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// Only the address id goes back, not the whole bean.
		intent.putExtra("address", adapter.mList.get(position).id);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	void showAddDialog() {
		final View form = inflater.inflate(R.layout.fragment_address_info, null);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("新增收货地址")
				.setView(form).create();
		form.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// values follows the order of ids (name, phone, postcode, address), which the post
				// reads as values[0] to values[3].
				final String[] values = new String[4];
				int[] ids = { R.id.name, R.id.phone, R.id.postcode, R.id.address };
				for (int i = 0; i < ids.length; i++) {
					values[i] = ((EditText) form.findViewById(ids[i])).getText().toString().trim();
					// The check stops at the first empty field and leaves the dialog open with its
					// input.
					if (StringUtils.isEmpty(values[i])) {
						Toast.makeText(getActivity(), "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				onCreateDialog("正在保存，请稍等...");
				addClosable(new Task<String>() {
					@Override
					protected String doInBackground(String... params) {
						return NetUtils.getPostData("http://appserver.example/MobiSoft/Address_Add",
								new String[] { "obj.uid", XApplication.getInstance().getUserId_2(),
										"obj.realname", values[0], "obj.tel", values[1],
										"obj.postcode", values[2], "obj.address", values[3] });
					}

					@Override
					protected void onPostExecute(int what, String result) {
						onfinishDialog();
						// Any positive number counts as saved; a reply that is not a number reads
						// as 0 and is reported as a failure, with the dialog left open.
						if (StringUtils.toInteger(result, 0) > 0) {
							dialog.dismiss();
							flush();
						} else {
							Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
						}
					}
				}.execute());
			}
		});
		dialog.show();
	}

	class AddressAdapter extends XSimpleAdapter {
		/**
		 * Starts empty so getCount answers 0 before the first load ends.
		 */
		ArrayList<Address> mList = new ArrayList<Address>();

		public AddressAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = bindView(convertView, parent);
			// The tag is the array from createViewHolder, in the order name, phone, postcode,
			// address.
			TextView[] tvs = (TextView[]) view.getTag();
			Address a = mList.get(position);
			tvs[0].setText(a.realname);
			tvs[1].setText(a.tel);
			tvs[2].setText(a.postcode);
			tvs[3].setText(a.address);
			return view;
		}

		@Override
		protected int getResource() {
			return R.layout.address_view;
		}

		@Override
		protected Object createViewHolder(View v) {
			return new TextView[] { (TextView) v.findViewById(R.id.name),
					(TextView) v.findViewById(R.id.phone), (TextView) v.findViewById(R.id.postcode),
					(TextView) v.findViewById(R.id.address) };
		}
	}
}

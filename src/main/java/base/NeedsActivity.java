/*
 * Collects a supply-or-demand post from four text fields plus a footer picture string and
 * publishes it in the background. onCreate reads the header title, channel id and type id from
 * intent extras. on_click_send validates the input, shows a progress dialog and starts
 * PublishNeedsTask with this activity as its callback. The task maps its positional arguments to
 * form fields, posts them, and returns the reply as an integer.
 */
package base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import base.com.cn.R;
import base.interfaces.Callback;
import base.os.Configs;
import base.os.XApplication;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;

public class NeedsActivity extends SendIconActivity implements
		Callback<Integer> {
	private String chid, typeId;
	private EditText titleEditText, contentEditText, phone, address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needs);
		
		String title = getIntent().getStringExtra("title");
		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setText(title);
		// "id" and "typeid" become the first two task arguments, sent as obj.chid and obj.type.
		chid = getIntent().getStringExtra("id");
		typeId = getIntent().getStringExtra("typeid");
		mBtnFooterPicture = (ImageButton) findViewById(R.id.btnPicture);
		this.titleEditText = (EditText) findViewById(R.id.bbs_report_titleET);
		this.contentEditText = (EditText) findViewById(R.id.bbs_report_cotentET);
		this.phone = (EditText) findViewById(R.id.phone);
		this.address = (EditText) findViewById(R.id.address);
	}

	// 发布
	public void on_click_send(View v) {
		String toast = null;
		// Only the first failing check is reported, in this order: network, phone, title, content,
		// address. Any failure stops the publish.
		if (!NetUtils.isNetworkConnected()) {
			toast = getString(R.string.waiting_no_net);
		} else if (StringUtils.isEmpty(this.phone.getText().toString())) {
			toast = "电话不能为空";
		} else if (StringUtils.isEmpty(this.titleEditText.getText().toString())) {
			toast = "标题不能为空";
		} else if (StringUtils.isEmpty(this.contentEditText.getText()
				.toString())) {
			toast = "内容不能为空";
		} else if (StringUtils.isEmpty(this.address
				.getText().toString())) {
			toast = "地址不能为空";
		} else {
			onCreateDialog("正在发布");
			// This array order is the contract with doInBackground: index 0 is chid, 1 is typeId,
			// and 6 is the picture string.
			new PublishNeedsTask(this)
					.execute(new String[] {
							chid,
							typeId,
							titleEditText.getText().toString(),
							contentEditText.getText().toString(),
							phone.getText().toString(),
							address.getText().toString(),
							mFooterPictureStr });
		}
		if (toast != null)
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}

	// 发布供求信息
	class PublishNeedsTask extends Task<Integer> {
		public PublishNeedsTask(base.interfaces.Callback<Integer> callback) {
			super(callback);
		}

		@Override
		protected Integer doInBackground(String... params) {
			String url;
			url = "http://appserver.example/service/Needs_Add";
			// The pairs alternate name and value. The user id and Configs.CID are added here
			// instead of being passed in.
			String[] nameValuePairs = {
					"obj.chid",
					params[0],
					"obj.type",
					params[1],
					"obj.title",
					params[2],
					"obj.content",
					params[3],
					"obj.tel",
					params[4],
					"obj.uid",
					XApplication.getInstance().getUserId_2(),
					"obj.cid",
					Configs.CID,
					"obj.address",
					params[5],
					"obj.logo",
					params[6] };
			String temp = NetUtils.getPostData(url, nameValuePairs);
			// The reply is converted with 0 as the fallback value.
			return StringUtils.toInteger(temp, 0);
		}
	}

}

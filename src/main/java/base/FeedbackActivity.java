/*
 * Collects feedback text and an optional contact, then posts both with the user id and Configs.CID
 * in a background Task. The post only starts if the text is not empty and the network is up.
 * onClick opens a progress dialog before queuing the task, and the task's onPostExecute closes it.
 * A reply that parses to 1 finishes the screen; any other reply leaves the form open so the user
 * can try again.
 */
package base;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import base.com.cn.R;
import base.os.Configs;
import base.os.XActivity;
import base.os.XApplication;
import base.task.Task;
import base.util.NetUtils;
import base.util.StringUtils;

/**
 * 意见反馈: sends the content and an optional contact to the backend.
 */
public class FeedbackActivity extends XActivity implements View.OnClickListener {
	/**
	 * Both fields are looked up in onCreate and read on each click of btnSend.
	 */
	private EditText content, contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		content = (EditText) findViewById(R.id.content);
		contact = (EditText) findViewById(R.id.contact);
		findViewById(R.id.btnSend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both texts are trimmed, so whitespace alone counts as no content, while an empty contact
		// is still sent.
		final String text = content.getText().toString().trim();
		final String who = contact.getText().toString().trim();
		if (StringUtils.isEmpty(text)) {
			Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetUtils.isNetworkConnected()) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog opened here is closed in onPostExecute, whatever the reply.
		onCreateDialog("正在提交,请稍等...");
		addTask(new Task<Integer>() {
			@Override
			protected Integer doInBackground(String... params) {
				String temp = NetUtils.getPostData("http://appserver.example/MobiSoft/Feedback_Add",
						new String[] { "obj.content", text, "obj.contact", who,
								"obj.uid", XApplication.getInstance().getUserId_2(), "obj.cid", Configs.CID });
				// A reply that is not a number becomes 0, which onPostExecute reports as a
				// failure.
				return StringUtils.toInteger(temp, 0);
			}

			@Override
			protected void onPostExecute(int what, Integer result) {
				onfinishDialog();
				if (result == 1) {
					Toast.makeText(FeedbackActivity.this, "提交成功,感谢您的反馈", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute());
	}
}

/*
 * Publishing form for a blog post, with the screen title and the channel id chid taken from the
 * launching intent. The checks run in order (network, title, content), and only the first failure
 * is shown as a toast. When all pass, it posts the channel, title, content, user id, Configs.CID
 * and the picture text kept by SendIconActivity. The Task gets this activity as its Callback, so
 * the reply reaches the inherited onFinish, which closes the progress dialog opened here.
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

/**
 * Form for publishing a blog post in the channel of the "id" extra.
 */
public class ReportBlogActivity extends SendIconActivity implements Callback<Integer> {
	private String chid;
	private EditText titleEditText, contentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportblog);
		((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("title"));
		chid = getIntent().getStringExtra("id");
		// Must be set in onCreate, because SendIconActivity.onPostCreate runs afterwards and
		// attaches the picture chooser to this button.
		mBtnFooterPicture = (ImageButton) findViewById(R.id.btnPicture);
		titleEditText = (EditText) findViewById(R.id.bbs_report_titleET);
		contentEditText = (EditText) findViewById(R.id.bbs_report_cotentET);
	}

	// 发布
	public void on_click_send(View v) {
		// Title and content are sent as typed, without trimming.
		final String title = titleEditText.getText().toString();
		final String content = contentEditText.getText().toString();
		// Holds the single message to show; it stays null only when the task was started.
		String toast = null;
		if (!NetUtils.isNetworkConnected()) {
			toast = getString(R.string.waiting_no_net);
		} else if (StringUtils.isEmpty(title)) {
			toast = "标题不能为空";
		} else if (StringUtils.isEmpty(content)) {
			toast = "内容不能为空";
		} else {
			onCreateDialog("正在发布");
			addTask(new Task<Integer>(this) {
				@Override
				protected Integer doInBackground(String... params) {
					// obj.logo carries mFooterPictureStr, which stays null until a picture has
					// been picked.
					String temp = NetUtils.getPostData("http://appserver.example/service/Blog_Add",
							new String[] { "obj.chid", chid, "obj.title", title, "obj.content", content,
									"obj.uid", XApplication.getInstance().getUserId_2(), "obj.cid",
									Configs.CID, "obj.logo", mFooterPictureStr });
					return StringUtils.toInteger(temp, 0);
				}
			}.execute());
		}
		if (toast != null)
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
	}
}

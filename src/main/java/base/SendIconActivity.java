/*
 * Base of the publishing forms that attach one picture. A subclass assigns mBtnFooterPicture in
 * onCreate, and onPostCreate then gives that button a chooser between camera and gallery.
 * onActivityResult decodes the returned picture and scales it so its longer side is at most 320
 * pixels. It then compresses the picture to JPEG at quality 80, keeps it as one-line Base64 text
 * in mFooterPictureStr, and shows it on the button. onFinish is where the subclasses' Tasks end.
 */
package base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import base.com.cn.R;
import base.os.XActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Base of the publishing forms: the picture button (mBtnFooterPicture, set by the subclass in
 * onCreate) takes a photo or a gallery picture, shows it and keeps it Base64 encoded (JPEG) in
 * mFooterPictureStr; onFinish ends the sending.
 */
public class SendIconActivity extends XActivity {
	/**
	 * The request codes tell onActivityResult which source answered.
	 */
	private static final int REQUEST_CAMERA = 11, REQUEST_GALLERY = 12;
	protected ImageButton mBtnFooterPicture;
	protected String mFooterPictureStr;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// A subclass that leaves the button null gets no chooser.
		if (mBtnFooterPicture != null) {
			mBtnFooterPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] items = { getString(R.string.camera), getString(R.string.gallery) };
					new AlertDialog.Builder(SendIconActivity.this).setTitle("添加图片")
							.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Index 0 is the camera item, following the order of the items
									// array.
									if (which == 0) {
										startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
												REQUEST_CAMERA);
									} else {
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, REQUEST_GALLERY);
									}
								}
							}).show();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// The camera answers with a bitmap in the "data" extra, while the gallery answers with
			// a content Uri read through the ContentResolver.
			if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
				InputStream in = getContentResolver().openInputStream(data.getData());
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sent as a small picture: the longer side at most 320 pixels.
		float scale = Math.min(1f, 320f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		// For example, 640x480 gives scale 0.5 and 320x240; 200x100 keeps scale 1 and its size;
		// 3200x5 gives 320x0, which Math.max lifts to 320x1.
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		// NO_WRAP keeps the Base64 text on a single line.
		mFooterPictureStr = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		// A second pick replaces both the stored text and the shown image.
		mBtnFooterPicture.setImageBitmap(bitmap);
	}

	/** The backend's answer to the post: 1 finishes the form with RESULT_OK. */
	public void onFinish(Integer result) {
		onfinishDialog();
		// Null is checked before unboxing, and only 1 counts as success; RESULT_OK tells the
		// caller that a post was made.
		if (result != null && result == 1) {
			Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
		}
	}
}

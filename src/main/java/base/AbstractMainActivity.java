/*
 * Builds a bottom tab bar from two subclass arrays matched by index: fragment classes and tab
 * background drawables. onCreate stores the screen size in XApplication, then init sizes every tab
 * from the main_home image's proportions and adds one tab per class, with optional arguments from
 * getBundle. The back key asks for confirmation before finishing.
 */
package base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import base.com.cn.R;
import base.os.XApplication;

/**
 * 首页底部有Tab的Activity
 */
public abstract class AbstractMainActivity extends FragmentActivity {
	FragmentTabHost mTabHost = null;
	/**
	 * Both arrays come from the subclass hooks at construction. init reads drawables at every
	 * index of cls, so drawables must be at least as long as cls.
	 */
	public Class<?> cls [] = getClassses();
	public int drawables[] = getDrawables();

	protected abstract Class<?> [] getClassses(); 
	protected abstract int [] getDrawables(); 
	/**
	 * Override this to give the fragment at a tab position its arguments. The default null passes
	 * none.
	 */
	protected Bundle getBundle(int position){
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		XApplication.Width = getWindowManager().getDefaultDisplay().getWidth();
		XApplication.Height = getWindowManager().getDefaultDisplay().getHeight();
		init();
	}

	public void init(){
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
		// inJustDecodeBounds = true，View计算大小
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.main_home, opts);
		// Each tab is 1/n of the screen width and keeps the image's aspect ratio, using integer
		// math from left to right. For example, with width 1080, a 360x100 image and 4 tabs:
		// 1080*100 is 108000, /360 is 300, /4 is 75.
		int height = XApplication.Width * opts.outHeight / opts.outWidth/cls.length;
		for (int i = 0; i < cls.length; i++) {
			View tabView = layoutInflater.inflate(R.layout.tab_item_view, mTabHost.getTabWidget(),false);
			LayoutParams params = tabView.getLayoutParams();
			params.height = height;
			tabView.setBackgroundResource(drawables[i]);
			//初始化tab
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(tabView),
					cls[i],
					getBundle(i));  
		}

		//设置默认的Tab
		for(int i=drawables.length;--i>=0;){
			// Scanning from the end selects the last tab whose drawable is menu_home. If none
			// matches, setCurrentTab is never called.
			if(drawables[i]==R.drawable.menu_home){
				mTabHost.setCurrentTab(i);
				break;
			}
		}

	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Returning true consumes the back key. Only the positive button calls finish, and the
		// neutral button with a null listener just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			new AlertDialog.Builder(this)
			.setTitle("退出")
			.setMessage("确定退出当前程序？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				} 
			})
			.setNeutralButton("否", null)
			.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

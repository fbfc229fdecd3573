/*
 * Home screen with a search box and eight spinning image buttons. On creation it wires the views,
 * starts one shared rotation animation and requests the menu list. The callback stores the child
 * list of the entry titled "城市分站" in the static menus field and sets isGetChannelData. Image taps
 * go to skipCity, which does nothing until that flag is set; then it either sets Configs.area from
 * the chosen child and opens MainActivity, or, for the eighth image, opens MoreActivity. The back
 * key asks for confirmation before finishing and clearing the logged-in flag.
 */
package tsou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import base.Skip;
import base.bean.Menu;
import base.fragment.SearchListFragment;
import base.interfaces.Callback;
import base.os.Configs;
import base.os.XActivity;
import base.os.XApplication;
import base.task.GetMenuByCid;

import java.util.ArrayList;

import tsou.jiangsuwang.activity.R;

public class SecondActivity extends XActivity implements View.OnClickListener{
	private EditText search_EditText;
	private Button search_button;
	private ImageView clickImage1;
	private ImageView clickImage2;
	private ImageView clickImage3;
	private ImageView clickImage4;
	private ImageView clickImage5;
	private ImageView clickImage6;
	private ImageView clickImage7;
	private ImageView clickImage8;
	/**
	 * Stays false until the menu callback finds the matching entry, and skipCity ignores taps
	 * while it is false.
	 */
	private boolean isGetChannelData;
	/**
	 * Static, so the child list is shared at class level and outlives this activity instance; only
	 * the callback in setListData writes it.
	 */
	public static ArrayList<Menu> menus;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_main_home);
		initView();
		setListData();
	}
	
	/**
	 * The result arrives later through the callback, so menus may still be unset when the first
	 * taps come.
	 */
	public void setListData(){
		Callback<ArrayList<Menu>> callback = new Callback<ArrayList<Menu>>() {
			@Override
			public void onFinish(ArrayList<Menu> t) {
				// A null or empty result leaves the flag false, so the city images stay inactive.
				if (t != null && !t.isEmpty()) {
					for (int i = 0; i < t.size(); i++) {
						// Only the first entry with this exact title is used, and the return stops
						// the loop once it is stored.
						if (t.get(i).title.equals("城市分站")) {
							SecondActivity.menus = t.get(i).son;
							isGetChannelData = true;
							return;
						}
					}
				}
			}
		};
		addTask(new GetMenuByCid(callback).execute());
	}
	
	private Animation rotateAnimation;
	/**
	 * The animation is loaded once and the same instance is started on all eight images, so they
	 * rotate in step. The linear interpolator overrides any interpolator from the resource and
	 * gives a constant speed.
	 */
	private void startAnim() {
		if (rotateAnimation == null) {
			rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.home_image_rotate);
		}
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		clickImage1.startAnimation(rotateAnimation);
		clickImage2.startAnimation(rotateAnimation);
		clickImage3.startAnimation(rotateAnimation);
		clickImage4.startAnimation(rotateAnimation);
		clickImage5.startAnimation(rotateAnimation);
		clickImage6.startAnimation(rotateAnimation);
		clickImage7.startAnimation(rotateAnimation);
		clickImage8.startAnimation(rotateAnimation);
	}

	/**
	 * Resets the flag before the request starts, binds the search button and the eight images to
	 * this listener, and starts the rotation.
	 */
	private void initView() {
		isGetChannelData=false;
		search_EditText = (EditText) findViewById(R.id.search_EditText);
		search_button=(Button) findViewById(R.id.search_button);
		search_button.setOnClickListener(this);
		
		clickImage1=(ImageView) findViewById(R.id.clickImage1);
		clickImage2=(ImageView) findViewById(R.id.clickImage2);
		clickImage3=(ImageView) findViewById(R.id.clickImage3);
		clickImage4=(ImageView) findViewById(R.id.clickImage4);
		clickImage5=(ImageView) findViewById(R.id.clickImage5);
		clickImage6=(ImageView) findViewById(R.id.clickImage6);
		clickImage7=(ImageView) findViewById(R.id.clickImage7);
		clickImage8=(ImageView) findViewById(R.id.clickImage8);
		clickImage1.setOnClickListener(this);
		clickImage2.setOnClickListener(this);
		clickImage3.setOnClickListener(this);
		clickImage4.setOnClickListener(this);
		clickImage5.setOnClickListener(this);
		clickImage6.setOnClickListener(this);
		clickImage7.setOnClickListener(this);
		clickImage8.setOnClickListener(this);
		
		
		
		
		
		startAnim();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_button) {
			// Whitespace-only input counts as empty and shows a toast instead of searching.
			if (TextUtils.isEmpty(search_EditText.getText().toString().trim())) {
				Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			} else {
				// The trimmed keyword is passed with type "news" to the search list screen.
				Bundle bundle = new Bundle();
				bundle.putString("type", "news");
				bundle.putString("key", search_EditText.getText().toString().trim());
				Skip.toActivity(this, SearchListFragment.class, bundle);
			}
		}else if(v.getId() == R.id.clickImage1){
			skipCity(0);
		}else if(v.getId() == R.id.clickImage2){
			skipCity(1);
		}else if(v.getId() == R.id.clickImage3){
			skipCity(2);
		}else if(v.getId() == R.id.clickImage4){
			skipCity(3);
		}else if(v.getId() == R.id.clickImage5){
			skipCity(4);
		}else if(v.getId() == R.id.clickImage6){
			skipCity(5);
		}else if(v.getId() == R.id.clickImage7){
			skipCity(6);
		}else if(v.getId() == R.id.clickImage8){
			skipCity(7);
		}
	}
	
	/**
	 * currentCity is the zero-based image index 0..7. Index 7 opens MoreActivity, and 0..6 read
	 * the matching child of menus; for example, the third image passes 2 and sets Configs.area
	 * from menus.get(2).
	 */
	private void skipCity(int currentCity) {
		if (isGetChannelData==true) {
			if (currentCity == 7) {
				startActivity(new Intent(SecondActivity.this, MoreActivity.class));
			}else {
				Configs.area = menus.get(currentCity).area;
				Intent intent = new Intent(SecondActivity.this,MainActivity.class);
				intent.putExtra("SECOND", true);
				startActivity(intent);
			}
		}
	}



	@Override
	protected void onResume() {
		// Restarts the rotation each time the screen returns to the foreground.
		startAnim();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// rotateAnimation is non-null once startAnim has run, which initView does during onCreate.
		if (rotateAnimation != null) {
			clickImage1.clearAnimation();
			clickImage2.clearAnimation();
			clickImage3.clearAnimation();
			clickImage4.clearAnimation();
			clickImage5.clearAnimation();
			clickImage6.clearAnimation();
			clickImage7.clearAnimation();
			clickImage8.clearAnimation();
		}
		
		super.onDestroy();
	}


	//点击返回对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		boolean result;
        // Back is consumed by returning true. Only the dialog's positive button finishes the
        // activity; the neutral button just dismisses the dialog.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	new AlertDialog.Builder(this).setTitle("退出").setMessage("确定退出当前程序？").setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					SecondActivity.this.finish();
					// Clears the application's logged-in flag after finishing.
					XApplication.getInstance().setLogined(false);
				}
			}).setNeutralButton("否", null).show();;
			result=true;
        }else{
        	// Other keys keep the default handling.
        	result=super.onKeyDown(keyCode, event);
        }
		return result;
    }
	
}

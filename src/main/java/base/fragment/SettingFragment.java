/*
 * Runs the settings menu: a list whose rows come from resource arrays chosen by the ismember flag.
 * Taps open the about and help pages, share the app, open feedback or the member center, or run a
 * version check. The about and help entries are fetched by GetSetting when the fragment attaches
 * and are stored by onFinish, and the running flag keeps a second fetch from starting while one is
 * pending. A version check that finds a newer code asks whether to upgrade, then binds
 * DownloadService through the application context. The binding is dropped when the service reports
 * back or when the view is destroyed, whichever comes first.
 */
package base.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.FeedbackActivity;
import base.Skip;
import base.adapters.XSimpleAdapter;
import base.bean.Setting;
import base.bean.Version;
import base.com.cn.R;
import base.interfaces.Callback;
import base.interfaces.XClosable;
import base.os.Configs;
import base.os.XApplication;
import base.os.XFragment;
import base.task.GetSetting;
import base.util.DownloadService;
import base.util.NetUtils;
import base.util.StringUtils;
import base.util.Utils;

import java.io.File;
import java.util.ArrayList;

import tsou.share.UMShareUtil;

public class SettingFragment extends XFragment implements AdapterView.OnItemClickListener,Callback<ArrayList<Setting>>
{        
	SettingAdapter 			settingAdapter;
    /**
     * True while a GetSetting fetch is pending; it is set on each start and cleared in onFinish.
     */
    boolean 	 			running		= false;
    /**
     * Apk file name taken from the last newer version found; it stays empty until then.
     */
    public String 			apkName		= "";
    private DownloadService.DownloadBinder 	binder;
    /**
     * First and second entries of the fetched settings list; both stay null until onFinish stores
     * them.
     */
    private Setting			about,helper;
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Created on attach, so it exists before init hands it to the list; onDestroy closes it,
    	// which recycles its typed arrays.
    	settingAdapter 	= new SettingAdapter(activity);
    	
    	new GetSetting(this).execute();
    	running = true;
    }
    
    @Override
    public void onDestroy() {
    	settingAdapter.close();
    	super.onDestroy();
    }
    
    
    private void gotoHelperWeb(Setting data) {
    	// A null entry means the fetch has not delivered it yet. The tap opens nothing and only
    	// starts a new fetch if none is running, so the user must tap again once the data arrives.
    	if(data != null)
    	{
    		Skip.toLink(getActivity(), data.title, "http://appserver.example/Help_Page?id=" + data.id);
    	}
    	else 
    	{
			if(!running)
			{
				new GetSetting(this).execute();
				running = true;
			}
		}
	}

	@Override
    protected void init()
    {
        ListView listView 	= (ListView)mainView.findViewById(android.R.id.list);
        listView.setAdapter(settingAdapter);
        
        listView.setOnItemClickListener(this);
        
        TextView title = (TextView)mainView.findViewById(R.id.header_title);
        title.setText(R.string.setting_title);
        
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// With the member entry shown at row 2, the rows after it shift down by one
		if(getResources().getBoolean(R.bool.ismember))
		{
			if(position == 2)
			{
				Skip.toActivity(getActivity(), MemberCenterFragment.class);
				return;
			}
			
			if(position > 2)
			{
				position--;
			}
		}
		
		UMShareUtil mUMShareUtil;
		// Cases follow the non-member row order: 0 about, 1 help, 2 share, 3 feedback, 4 version
		// check. With ismember set, tapped row 5 becomes case 4.
		switch (position) 
		{
			case 0:
				gotoHelperWeb(about);
				break;
			case 1:
				gotoHelperWeb(helper);
				break;
			case 2://分享软件
				 mUMShareUtil = new UMShareUtil(getActivity());
				 
				String appName = XApplication.getInstance().getString(R.string.app_name);
				mUMShareUtil.share("我正在使用“"+appName+"”,这是一款非常好的软件，推荐给你哦！下载地址:\n"+Configs.URL_SHARE_SOFTWARE);
				
				break;
			case 3://意见反馈
				Intent intent=new Intent(getActivity(),  FeedbackActivity.class);
				startActivity(intent);
				break;
			case 4:
				// When offline, the version check stops with a toast before any progress dialog
				// opens.
				if(!NetUtils.isNetworkConnected())
				{
					Toast.makeText(getActivity(), R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
					return;
				}
				
				onCreateDialog("请稍等...");
				// The progress dialog is closed on every result; a null Version only closes it.
				Utils.runTask(R.id.string_version, new Callback<Version>() {
					@Override
					public void onFinish(Version update) {
						onfinishDialog();
						if(update != null)
							updateSoftware(update);
					}
				}, "Ver_Android?cid=",Configs.CID);
					
				break;
			default:
				break;
		}
	}

	@Override
	public void onFinish(ArrayList<Setting> list) {
		running = false;
		if(list != null)
		{
			// Walks the list from the end but stores only indexes 0 and 1, so extra entries are
			// ignored. An empty or null list leaves about and helper unchanged.
			for (int i = list.size(); --i>=0;) 
			{
				if(i == 0)
					about = list.get(0);
				else if(i == 1)
					helper = list.get(1);
			}
		}
	}
	
	protected void updateSoftware(final Version update) 
	{
		// Compares the server code numerically with the installed code. For example, server "12"
		// against installed 11 shows the upgrade dialog, while an equal or lower code shows the
		// no-update toast.
		if(StringUtils.toInteger(update.verCode, 0) > XApplication.getInstance().getVersionCode())
		{
			apkName = update.apkName;
			showUpdateDialog();
		}
		else 
			Toast.makeText(getActivity(), "没有更新", Toast.LENGTH_SHORT).show();
	}
	
	private void showUpdateDialog() {
        new AlertDialog.Builder(getActivity())
        .setTitle("软件升级")
        .setMessage("是否升级?")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startDownService();
			}
		})
		.setNegativeButton("取消", null)
		.create().show();
	}
	
	protected void installApk() {
	    Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(new File(Environment
	          .getExternalStorageDirectory(), apkName)),
	          "application/vnd.android.package-archive");
	    startActivity(intent);
	 }

	@Override
	protected int getResource() {
		return R.layout.fragment_member_setting;
	}
	
	class SettingAdapter extends XSimpleAdapter implements XClosable
	{
		class ViewHolder
		{
			ImageView imageView;
			TextView textView;
		}
		
		TypedArray backgrounds;
		TypedArray icons;
		String[] titles;
		public SettingAdapter(Context context) {
			super(context);
			Resources res = SettingFragment.this.getResources();
			// Member builds use the arrays that include the member-center row. Each set must keep
			// backgrounds, titles and icons at least the same length, because getView indexes all
			// three by position.
			if(res.getBoolean(R.bool.ismember))
			{
				backgrounds	= res.obtainTypedArray(R.array.bg_four_setting);
				titles = res.getStringArray(R.array.setting_and_member_strings);
				icons = res.obtainTypedArray(R.array.setting_and_member_icons);
			}
			else
			{
				backgrounds	= res.obtainTypedArray(R.array.bg_three_setting);
				titles = res.getStringArray(R.array.setting_strings);
				icons = res.obtainTypedArray(R.array.setting_icons);
			}
			// Appends the installed version name to the version-check title, e.g. version name 2.1
			// gives "(V2.1)". The scan runs from the end and stops at the first match it finds.
			for (int i = titles.length;--i>=0;) 
			{
				if(titles[i].equals("新版本检测"))
				{
					titles[i]+=("(V"+XApplication.getInstance().getVersionName()+")");
					break;
				}
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = bindView(convertView, parent);
			// The background, icon and title are all looked up by the same position.
			convertView.setBackgroundResource(backgrounds.getResourceId(position, -1));
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			
			viewHolder.imageView.setImageResource(icons.getResourceId(position, -1));
			viewHolder.textView.setText(titles[position]);
			
			return convertView;
		}

		@Override
		protected int getResource() {
			return R.layout.setting_item;
		}
		
		@Override
		protected Object createViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
			return viewHolder;
		}

		/**
		 * Empty or null titles are ignored, so the resource title stays in place.
		 */
		public void set(int i, String title) {
			if(!TextUtils.isEmpty(title))
				titles[i] = title;
		}

		@Override
		public void close() {
			// A recycled TypedArray must not be read again, so getView must not run after close.
			icons.recycle();
			backgrounds.recycle();
		}

	}
	
	public void startDownService() {
		Intent it = new Intent(getActivity(),DownloadService.class);
		// Binding through the application context ties the connection to the app rather than to
		// the activity, and BIND_AUTO_CREATE starts the service if it is not running.
		getActivity().getApplicationContext().bindService(it, conn, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection conn=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registers the callback before starting, so the result of this download reaches it.
			binder=(DownloadService.DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);
			binder.start(); 
		}
	};
	private boolean isBinded=false;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// isBinded guards unbindService, which throws if the connection is not bound. The download
		// callback clears the same flag, so only one of the two paths unbinds.
		if(isBinded)
		{
			getActivity().getApplicationContext().unbindService(conn);
			isBinded = false;
		}
	}
	private DownloadService.ICallbackResult callback = new DownloadService.ICallbackResult() {
		@Override
		public void OnBackResult(Object s) {
			if(isBinded)
			{
				getActivity().getApplicationContext().unbindService(conn);
				isBinded = false;
			}
		}
	};


	}

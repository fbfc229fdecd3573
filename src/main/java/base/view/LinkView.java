/*
 * FrameLayout holding a WebView created in code, with a loading overlay inflated above it.
 * WebViewClient callbacks move the overlay between three states: loading shows a spinner, failed
 * shows a message the user can tap to retry, and success hides it. mFailed keeps a failed page
 * from being hidden when it finishes. tel: links open the dialer; http and https links load in
 * this same WebView.
 */
package base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.com.cn.R;
import base.util.NetUtils;

public class LinkView extends FrameLayout implements android.view.View.OnClickListener{

	WebView webView;
	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private LinearLayout mHelpContainer;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	private boolean mFailed;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The WebView is added before the overlay is inflated, so the overlay is the later child
		// and draws on top.
		webView = new WebView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(webView, lp);
		inflate(getContext(), R.layout.xloading_view, this);
		mHelpContainer = (LinearLayout) findViewById(R.id.loading_container);
		mProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		mTextView = (TextView) findViewById(R.id.loading_text);
		
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); 
		settings.setSavePassword(false);
		settings.setAllowFileAccess(true); 
		settings.setBuiltInZoomControls(true); 
		settings.setDomStorageEnabled(true); 
		settings.setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				failed("加载失败，重试...");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// A failed page is reported finished too; its retry overlay stays.
				if (!mFailed) success();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				// Returning true stops the WebView from handling the url itself. For http and
				// https, the page is loaded explicitly here so it stays in this view. Other
				// schemes use the default decision.
				boolean flag = true;
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					getContext().startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}

		});
	}
	String url;
	/**
	 * The url is kept for the retry tap. When there is no network, the failed overlay is shown
	 * without trying to load.
	 */
	public void load(String url) {
		System.out.println(url);
		this.url = url;
		if(NetUtils.isNetworkConnected()){
			webView.loadUrl(url);
		}else{
			failed("请检查网络之后，重试...");
		}
	}

	/**
	 * Clearing mFailed lets the coming onPageFinished hide the overlay. Removing the click
	 * listener stops taps from restarting a load already in progress.
	 */
	protected void loading() {
		mFailed = false;
		mTextView.setText("正在加载...");
		mProgressBar.setVisibility(View.VISIBLE);
		mHelpContainer.setVisibility(View.VISIBLE);
		mHelpContainer.setOnClickListener(null);
	}

	/**
	 * The spinner is hidden but the message stays visible, and the overlay becomes the retry
	 * button.
	 */
	protected void failed(String text) {
		mFailed = true;
		mTextView.setText(text);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHelpContainer.setVisibility(View.VISIBLE);
		mHelpContainer.setOnClickListener(this);
	}

	protected void success() {
		mHelpContainer.setVisibility(View.GONE);
		mHelpContainer.setOnClickListener(null);
	}

	@Override
	public void onClick(View arg0) {
		load(url);
	}
}

package base.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import base.com.cn.R;

/**
 * A ListView that loads its items page by page: the footer loads the next page when tapped or
 * scrolled to, and says so once the last page is in; with pull refresh on, pulling the header
 * down past its height reloads from page 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	IXListViewListener mListener;
	View mHeaderContent, mHeaderProgress, mFooterView, mFooterContent, mFooterProgress;
	TextView mHeaderHint, mFooterHint;
	/**
	 * mMore: the last page came in with more to follow, so reaching the end loads again;
	 * mFinished: only startLoad loads again.
	 */
	boolean mPullRefresh, mPullLoad, mRefreshing, mLoading, mMore, mFinished, mFooterAdded;
	/** Pages loaded so far. */
	int mPageIndex;
	/**
	 * -1 means no drag; ACTION_DOWN sets it.
	 */
	float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed and can't be selected.
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer's content stays hidden until the screen turns paging on.
		setPullLoadEnable(false);
		// Another setOnScrollListener call would replace this and end loading on scroll.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any header the screen added.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Loads page 1 (again).
	 */
	public void startLoad() {
		// Page 0, so getNextPageIndex gives 1; force loads even with paging off or a load running.
		mPageIndex = 0;
		mMore = mFinished = false;
		loadMore(true);
	}

	public int getNextPageIndex() {
		return mPageIndex + 1;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * A page came in and more may follow (true), or the load failed (false: the footer offers it
	 * again on a tap).
	 */
	public void stopLoadMore(boolean hasMore) {
		if (hasMore) {
			// Only a success advances the page, so a retry asks for the same one.
			mPageIndex++;
		}
		mMore = hasMore;
		setFooter(false, R.string.xlistview_footer_hint_normal);
		mLoading = false;
	}

	/**
	 * The last page came in: no more loads.
	 */
	public void finishLoadMore() {
		// The last page counts as loaded too.
		mPageIndex++;
		mFinished = true;
		mMore = mLoading = false;
		setFooter(false, R.string.xlistview_footer_hint_finished);
	}

	void loadMore() {
		loadMore(false);
	}

	void loadMore(boolean force) {
		// Without force, needs a listener, paging on, no load running and not finished.
		if (mListener != null && (force || mPullLoad && !mLoading && !mFinished)) {
			mLoading = true;
			setFooter(true, R.string.xlistview_header_hint_loading);
			mListener.onLoadMore();
		}
	}

	void setFooter(boolean loading, int hint) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(hint);
	}

	void setHeaderHeight(int height) {
		mHeaderContent.getLayoutParams().height = height;
		mHeaderContent.requestLayout();
		mHeaderProgress.setVisibility(mRefreshing ? View.VISIBLE : View.GONE);
		// Loading while refreshing, ready once pulled past 60 dp, else normal.
		mHeaderHint.setText(mRefreshing ? R.string.xlistview_header_hint_loading
				: height > headerReady() ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	int headerReady() {
		// 60 dp in pixels, e.g. 120 px at density 2.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches go to the list and the header stays until stopRefresh.
		if (mPullRefresh && !mRefreshing) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				mLastY = ev.getRawY();
			} else if (action == MotionEvent.ACTION_MOVE && mLastY >= 0) {
				// The header follows half the finger's movement, e.g. a 100 px drag adds 50.
				int pulled = mHeaderContent.getLayoutParams().height + (int) ((ev.getRawY() - mLastY) / 2);
				mLastY = ev.getRawY();
				// Only at the top, or while the header shows, does the drag move the header;
				// consuming it keeps the list from scrolling.
				if (getFirstVisiblePosition() == 0 && (pulled > 0 || mHeaderContent.getLayoutParams().height > 0)) {
					setHeaderHeight(Math.max(pulled, 0));
					setSelection(0);
					return true;
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mLastY = -1;
				// Past 60 dp the header snaps to 60 dp and refreshes; otherwise it collapses.
				boolean ready = mHeaderContent.getLayoutParams().height > headerReady();
				mRefreshing = ready;
				setHeaderHeight(ready ? headerReady() : 0);
				if (ready && mListener != null) {
					mListener.onRefresh();
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reaching the footer loads the next page when the last one came in with more to follow
		// (after a failure only a tap retries).
		if (mMore && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}
}

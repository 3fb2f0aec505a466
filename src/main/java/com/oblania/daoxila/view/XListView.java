/*
 * Extends ListView with a pull-down header and a load-more footer, each driving one callback of an
 * IXListViewListener. Moves made while the list is at its top grow the header by finger travel
 * damped by OFFSET_RADIO; releasing beyond its natural height starts a refresh, otherwise the
 * header collapses. Load-more starts from a footer click, an upward drag with the last row
 * visible, or a fling reaching the end, and is refused while disabled, loading or refreshing. The
 * owner must call stopRefresh or stopLoadMore when its data arrives, because the busy flags stay
 * set until then.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblania.daoxila.R;

/**
 * 下拉刷新、加载更多的ListView：头部下拉超过高度松开即刷新，底部“查看更多”点击、上拉或滚到底时加载。
 * 头部占第0位，所以列表数据的position要减1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉阻尼，头部高度随手指移动的比例为1/1.8
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress; the first event after a reset seeds it, so a MOVE
	 * arriving without a DOWN gets a zero delta.
	 */
	private float mLastY = -1;
	private int mScrollState = SCROLL_STATE_IDLE;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	// 下拉超过这个高度松开才刷新
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// Collapsed before adding so the header takes no space until pulled; passing false for
		// isSelectable keeps it from acting as a clickable row.
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden at start because load-more starts disabled.
		mFooterContent.setVisibility(GONE);
		addFooterView(footer, null, false);

		// Installs itself as the scroll listener to spot flings reaching the end; AbsListView
		// keeps a single scroll listener.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// With pull disabled the touch code never grows the header, so it stays at height 0 as
		// well as hidden.
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	/** 关闭时隐藏“查看更多” */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 数据回来后收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			mHeaderProgress.setVisibility(GONE);
		}
	}

	/** 数据回来后底部恢复“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterProgress.setVisibility(GONE);
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0; requestLayout is needed because
		// editing LayoutParams alone does not lay the view out again.
		mHeaderContent.getLayoutParams().height = Math.max(0, height);
		mHeaderContent.requestLayout();
	}

	// 刷新和加载更多不同时进行，以免页码错乱
	private void startRefresh() {
		// Does not check mPullLoading itself; the release branch in onTouchEvent does that before
		// calling here.
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		mHeaderProgress.setVisibility(VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Every trigger path ends here, so repeated footer clicks or scroll callbacks while a load
		// is pending start nothing.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText(R.string.xlistview_footer_hint_loading);
		mFooterProgress.setVisibility(VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header handling applies only at the top, when no refresh is running, and either the
			// header is already out or the finger moves down; once the header is out, moving up
			// shrinks it instead of scrolling the list.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Damping example: 90 px of finger travel adds 90 / 1.8 = 50 px of header; the
				// hint switches to ready once the height exceeds the natural height.
				mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Pins the list to its first row so the header grows in place instead of the rows
				// scrolling.
				setSelection(0);
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// 在底部上拉：加载更多
				startLoadMore();
			}
			break;
		default:
			// Every other action, UP and CANCEL included, ends the gesture.
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// A refresh never starts while load-more is pending; the pulled header just
				// collapses.
				if (getHeaderHeight() > mHeaderHeight && !mPullLoading) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The base ListView still receives every event, so normal scrolling and row clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 惯性滚动到底部时加载更多
		if (mScrollState == SCROLL_STATE_FLING && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called once the header locks at its natural height; no new pull or load-more can start
		 * until stopRefresh is called.
		 */
		void onRefresh();

		/**
		 * Called at most once until stopLoadMore clears the busy flag.
		 */
		void onLoadMore();
	}
}

/*
 * ListView with a pull-to-refresh header and a tap-to-load-more footer. onTouchEvent grows the
 * header's content height as the user drags down at the top of the list, and releasing past its
 * layout height sets pullRefreshing and calls onRefresh; a footer tap sets pullLoading and calls
 * onLoadMore. Each busy flag blocks repeats until the owner calls stopRefresh or stopLoadMore. The
 * header is added at construction and the footer on the first setAdapter, so the footer exists
 * only after an adapter is set, and adapters get wrapped with both.
 */
package com.torvovo.cloudresumeenterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.activity.R;

/**
 * 下拉刷新、点击底部加载更多的ListView。头部占第0行，所以列表数据从position 1开始。
 */
public class XListView extends ListView {

	// 下拉距离与头部伸长的比例
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked.
	 */
	private float lastY = -1;
	private IXListViewListener listener;

	// 头部
	private View headerView;
	private View headerContent;
	/**
	 * Header content height from the layout, captured before it is shrunk to 0; pulling beyond it
	 * arms a refresh.
	 */
	private int headerContentHeight;
	private ImageView headerArrow;
	private ProgressBar headerProgressbar;
	private TextView headerHint;
	private TextView headerTime;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	// 底部
	private View footerView;
	private View footerContent;
	private ProgressBar footerProgressbar;
	private TextView footerHint;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	/**
	 * Keeps later setAdapter calls from adding the footer again.
	 */
	private boolean isFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		// 头部内容高度从0开始，随下拉变高，拉过布局中的高度即刷新
		headerContentHeight = headerContent.getLayoutParams().height;
		setHeaderHeight(0);
		headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgressbar = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		// Passing false keeps the header row from being selected or clicked.
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgressbar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且放在最后
		if (!isFooterReady) {
			isFooterReady = true;
			// Adding the footer before super.setAdapter places it in the wrapping adapter, after
			// all rows.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 启用或禁用下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// While disabled, onTouchEvent never grows the header, so it stays at height 0 as well as
		// invisible.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 启用或禁用加载更多，禁用时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			// Removing the listener stops a hidden footer from starting loads.
			footerView.setOnClickListener(null);
		} else {
			// Re-enabling clears any pending load and shows the hint instead of the spinner.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		// Only a running refresh is stopped, so repeated calls do nothing.
		if (pullRefreshing) {
			pullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(false, false);
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterLoading(false);
		}
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	private void startLoadMore() {
		// Repeated taps during a load are ignored until stopLoadMore clears the flag.
		if (pullLoading) {
			return;
		}
		pullLoading = true;
		setFooterLoading(true);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		footerProgressbar.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		// Negative heights from an upward drag clamp to 0.
		lp.height = height < 0 ? 0 : height;
		headerContent.setLayoutParams(lp);
	}

	private void setHeaderState(boolean ready, boolean refreshing) {
		headerProgressbar.setVisibility(refreshing ? View.VISIBLE : View.INVISIBLE);
		headerArrow.setVisibility(refreshing ? View.INVISIBLE : View.VISIBLE);
		// The arrow turns 180 degrees once a release would start a refresh.
		headerArrow.setRotation(ready ? 180 : 0);
		if (refreshing) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else if (ready) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Starts tracking when no DOWN was seen, so the first MOVE then has a delta of 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header grows only at the top of the list, and once partly out it also follows
			// upward drags so it can shrink back.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 头部在顶端时，下拉拉出头部
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setHeaderState(getHeaderHeight() > headerContentHeight, false);
				// Keeps the header row pinned at the top while it grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so the next gesture starts fresh.
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0) {
				if (getHeaderHeight() > headerContentHeight) {
					// 拉过头部高度后松开，开始刷新
					pullRefreshing = true;
					// Settles the header at its full layout height while the refresh runs.
					setHeaderHeight(headerContentHeight);
					setHeaderState(false, true);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
					setHeaderState(false, false);
				}
			}
			break;
		}
		// Always passed on, so ordinary scrolling and row clicks still work during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once a released pull arms a refresh; further pulls are ignored until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called once per footer tap while not already loading; the next load waits for
		 * stopLoadMore.
		 */
		public void onLoadMore();
	}
}

package com.zennerio.newbingdiankong.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bravanor.zennerio.R;

/**
 * ListView with a pull-down header that triggers onRefresh and a pull-up footer that triggers
 * onLoadMore. It is its own scroll listener and forwards the calls to the caller's listener.
 */
public class PullRefreshListView extends ListView implements OnScrollListener {
    public static final String TAG = "MyPullRefreshListView";

    /**
     * -1 means no drag is being tracked. Every action other than DOWN or MOVE resets it to -1.
     */
    private float lastY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener mScrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private PullRefreshListViewListener pullRefreshListViewListener;

    // -- header view
    private PullHeadView headView;
    private RelativeLayout rl_HeadContentView;
    // header view height
    private int headerViewHeight;

    // -- footer view
    PullFootView footView;
    RelativeLayout rl_FootContentView;
    // footer view height
    private int footerViewHeight;

    // total list items, used to detect is at the bottom of listview.
    private int mTotalItemCount;

    // for mScroller, scroll back from header or footer.
    private int mScrollBack;
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;

    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * Finger travel is divided by this, so a 90 px drag grows the header or footer by 50 px.
     */
    private final static float OFFSET_RATIO = 1.8f; // support iOS like pull feature.

    // at the top of the list, and the user is still swipe down
    // trigger RefreshListener.
    private boolean enablePullRefresh = false;
    private boolean pullRefreshing = false; // is refreashing.

    // at the bottom of the list, and the user is still swipe up
    // trigger OnLoadMoreListener.
    private boolean enablePullLoad = false;
    private boolean pullLoading = false;

    private boolean isOpenRefreshing = true;
    private boolean isOpenLoading = true;

    Handler handler = new Handler();

    public PullRefreshListView(Context context) {
        super(context);
        initContext(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());

        // This list view needs the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        headView = new PullHeadView(context);
        rl_HeadContentView = (RelativeLayout) headView.findViewById(R.id.header_content);
        addHeaderView(headView);

        footView = new PullFootView(context);
        rl_FootContentView = (RelativeLayout) footView.findViewById(R.id.footer_content);
        addFooterView(footView);

        ViewTreeObserver vto_Head = headView.getViewTreeObserver();
        // The content heights are read once, after layout; until then they stay 0. They are the
        // thresholds a pull must exceed to refresh or load.
        vto_Head.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                headerViewHeight = rl_HeadContentView.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        ViewTreeObserver vto_Foot = footView.getViewTreeObserver();
        vto_Foot.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                footerViewHeight = rl_FootContentView.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * enable or disable pull down refresh feature.
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if(!enablePullRefresh){
            // INVISIBLE, unlike GONE, keeps the content laid out, so its measured height still
            // applies.
            rl_HeadContentView.setVisibility(View.INVISIBLE);
        }else{
            rl_HeadContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if(!enablePullLoad){
            rl_FootContentView.setVisibility(View.INVISIBLE);
        }else{
            rl_FootContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * stop refresh, reset header view.
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is running; otherwise it animates the header back.
        if (pullRefreshing == true) {
            pullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoad() {
        if (pullLoading == true) {
            pullLoading = false;
            resetFooterHeight();
        }
    }

    /**
     * delta is added to the current visible height, and a negative value shrinks the header. The
     * state is 1 past the full height (release will refresh), else 0. It is left alone while
     * refreshing.
     */
    private void updateHeaderHeight(float delta) {
        headView.setVisiableHeight((int) delta + headView.getVisiableHeight());
        if (enablePullRefresh && !pullRefreshing) { // 未处于刷新状态，更新箭头
            if (headView.getVisiableHeight() > headerViewHeight) {
                headView.setState(1);
            } else {
                headView.setState(0);
            }
        }
        // Keeps the list pinned to the top while the header grows.
        if (getFirstVisiblePosition() == 0) {
            // scroll to top each time
            setSelection(0);
        }
    }

    private void updateFooterHeight(float delta) {
        footView.setVisiableHeight((int) delta + footView.getVisiableHeight());
        if (enablePullLoad && !pullLoading) { // 未处于刷新状态，更新箭头
            if (footView.getVisiableHeight() > footerViewHeight) {
                footView.setState(1);
            } else {
                footView.setState(0);
            }
        }
        // mTotalItemCount - 1 is the footer row, so this keeps the list pinned to the bottom.
        if (mTotalItemCount - 1 == getLastVisiblePosition()) {
            // scroll to bottom
            setSelection(mTotalItemCount - 1);
        }
    }

    /**
     * Header rules: stays hidden if already at 0. While refreshing it is left alone at or below
     * full height, or shrunk to full height if taller; otherwise it collapses to 0. Example: 150
     * px while refreshing with full height 100 animates 150 -> 100 over 400 ms.
     */
    private void resetHeaderHeight() {
        int height = headView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header not shown fully: leave it as it is
        if (pullRefreshing && height <= headerViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (pullRefreshing && height > headerViewHeight) {
            finalHeight = headerViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The scroller's y value carries the header height; computeScroll applies it each frame.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    /**
     * Same rules as resetHeaderHeight, applied to the footer.
     */
    private void resetFooterHeight() {
        int height = footView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // loading and footer not shown fully: leave it as it is
        if (pullLoading && height <= footerViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss
        // is loading, just scroll back to show all the footer.
        if (pullLoading && height > footerViewHeight) {
            finalHeight = footerViewHeight;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    public void setOpenRefreshing(boolean isOpenRefreshing) {
        this.isOpenRefreshing = isOpenRefreshing;
    }

    public void setOpenLoading(boolean isOpenLoading) {
        this.isOpenLoading = isOpenLoading;
    }

    @Override
    public void computeScroll() {
        // mScrollBack picks which view receives the animated height. postInvalidate keeps frames
        // coming until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                headView.setVisiableHeight(scroller.getCurrY());
            } else if (mScrollBack == SCROLLBACK_FOOTER) {
                footView.setVisiableHeight(scroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    private void invokeOnScrolling() {
        if (mScrollListener instanceof PullRefreshListView.OnMyScrollListener) {
            OnMyScrollListener l = (OnMyScrollListener) mScrollListener;
            l.onMyScrolling(this);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The real listener stays this view, registered through super in initContext. The caller's
        // listener only receives forwarded calls.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This count includes header and footer rows, so the last position is the footer.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a move arrives without a preceding DOWN, so the first delta is not
        // measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header is checked first. It grows only while row 0 is visible and the header
                // is already open or the finger moves down.
                if (getFirstVisiblePosition() == 0 && (headView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    if (isOpenRefreshing) {
                        updateHeaderHeight(deltaY / OFFSET_RATIO);
                    }
                } else if (getLastVisiblePosition() == mTotalItemCount - 1 && (footView.getVisiableHeight() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    if (isOpenLoading) {
                        // The sign is flipped so an upward drag, with negative deltaY, grows the
                        // footer.
                        updateFooterHeight(-deltaY / OFFSET_RATIO);
                    }
                }
                break;
            default:
                lastY = -1; // reset
                // On release at the top, a refresh starts only if the header is taller than its
                // full height. Either way headRun snaps the header back 20 ms later.
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (isOpenRefreshing) {
                        if (enablePullRefresh && headView.getVisiableHeight() > headerViewHeight) {
                            headView.setState(2);
                            if (pullRefreshListViewListener != null && !pullRefreshing) {
                                pullRefreshListViewListener.onRefresh();
                            }
                            pullRefreshing = true;
                        }
                        // 隐藏一些view
                        handler.postDelayed(headRun, 20);
                    }
                } else if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // invoke load more.
                    if (isOpenLoading) {
                        if (enablePullLoad && footView.getVisiableHeight() > footerViewHeight) {
                            footView.setState(2);
                            // onLoadMore fires only while no load is running; pullLoading stays
                            // true until stopLoad.
                            if (pullRefreshListViewListener != null && !pullLoading) {
                                pullRefreshListViewListener.onLoadMore();
                            }
                            pullLoading = true;
                        }
                        // hide bottom line.
                        handler.postDelayed(footRun, 20);
                    }
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * you can listen ListView.OnScrollListener or this one.
     */
    public interface OnMyScrollListener extends OnScrollListener {
        void onMyScrolling(View view);
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface PullRefreshListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setOnPullRefreshListViewListener(PullRefreshListViewListener l) {
        pullRefreshListViewListener = l;
    }

    /**
     * The Handler posts to the thread that built this view.
     */
    Runnable footRun = new Runnable() {

        @Override
        public void run() {
            resetFooterHeight();
        }
    };
    Runnable headRun = new Runnable() {

        @Override
        public void run() {
            resetHeaderHeight();
        }
    };

}

/*
 * ListView with a pull-up footer at the end of the list. onTouchEvent tracks an upward drag from
 * the down position, updateFooterText stretches the footer and swaps its text between pull-up and
 * release, and handleRelease decides when the finger lifts. A pull past twice the footer height
 * shows the loading text and notifies OnRefreshListener. The loading flag blocks further drags
 * until the owner calls finishRefresh.
 */
package com.gt.citic.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.citic.R;

public class PullTopRefreshListView extends ListView {

    /**
     * Footer height in pixels; it hides the footer through a negative top padding and, multiplied
     * by thresholdFactor, sets the pull needed to refresh.
     */
    private static int footerHeight = 109;
    private View footerView;
    private TextView footerText;

    /**
     * released records which text the footer shows, so the text is set only when the pull crosses
     * the threshold; loading stays true from the trigger until finishRefresh.
     */
    private boolean released;
    private boolean loading;

    /**
     * -1 means no drag start is recorded.
     */
    private int startY;
    private int thresholdFactor;
    private int pullOffset;

    private OnRefreshListener refreshListener;

    public PullTopRefreshListView(Context context) {
        super(context);
        initFooter(context);
    }

    public PullTopRefreshListView(Context context, int width) {
        super(context);
        setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
        initFooter(context);
    }

    public PullTopRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public PullTopRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    void initFooter(Context context) {
        footerView = View.inflate(context, R.layout.item_refresh_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.textView_refresh);
        this.addFooterView(footerView);
        footerView.setVisibility(GONE);
        footerView.setPadding(0, -footerHeight, 0, 0);

        released = loading = false;
        thresholdFactor = 2;
        startY = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int curY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The footer is made visible on every down press; isShown then also requires it to
                // be attached on screen, so a drag is tracked only when the end of the list is in
                // view.
                footerView.setPadding(0, 0, 0, 0);
                footerView.setVisibility(VISIBLE);
                pullOffset = 0;
                if (footerView.isShown()) {
                    startY = curY;
                } else {
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (footerView.isShown()) {
                    handleRelease(pullOffset);
                } else {
                    // A footer that is not on screen is hidden again with its negative padding.
                    footerView.setVisibility(GONE);
                    footerView.setPadding(0, -footerHeight, 0, 0);
                }
                startY = -1;
                released = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (footerView.isShown() && !loading) {
                    // A drag that started elsewhere begins measuring at the first move that finds
                    // the footer shown.
                    if (startY == -1) startY = curY;
                    pullOffset = calcPullDistance(curY);
                    updateFooterText(pullOffset);
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    // 计算上拉的滑动距离
    private int calcPullDistance(int curY) {
        // Upward travel since the start: a start of 800 and a current 500 give 300; any downward
        // travel collapses to -1.
        int pullOffset = startY - curY;

        if (pullOffset < 0)
            pullOffset = -1;

        return pullOffset;
    }

    // 更新底部提示
    private void updateFooterText(int offset) {
        // A bottom padding equal to the pull makes the footer grow with the finger.
        footerView.setPadding(0, 0, 0, offset);

        // With the defaults the threshold is 109*2 = 218, so the example's 300 switches to the
        // release text, and falling back to 218 or less restores the pull-up text.
        if (offset > (footerHeight * thresholdFactor) && !released) {
            footerText.setText(getContext().getString(R.string.stock_cell_release_refresh));
            released = true;
        } else if (offset <= (footerHeight * thresholdFactor) && released) {
            footerText.setText(getContext().getString(R.string.stock_cell_pull_up));
            released = false;
        }
    }

    // 松手后判断是否触发刷新
    void handleRelease(int offset) {
        // A pull past the threshold starts one refresh; the loading flag keeps another release
        // from notifying again.
        if (offset > (footerHeight * thresholdFactor) && !loading) {
            loading = true;
            footerText.setText(getContext().getString(R.string.stock_cell_loading));
            footerView.setPadding(0, 0, 0, 1);
            notifyRefresh();
        } else if (offset <= (footerHeight * thresholdFactor) && offset > 0) {
            // A short pull hides the footer without refreshing.
            footerView.setVisibility(GONE);
            footerView.setPadding(0, -footerHeight, 0, 0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    // 完成刷新
    public void finishRefresh() {
        // The owner calls this when refresh work ends: it clears loading so drags are tracked
        // again and tucks the footer away, leaving it invisible rather than gone.
        footerText.setText(getContext().getString(R.string.stock_cell_pull_up));
        loading = false;
        footerView.setVisibility(INVISIBLE);
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    private void notifyRefresh() {
        if (refreshListener != null)
            refreshListener.onRefresh();
    }

    public interface OnRefreshListener {
        public abstract void onRefresh();
    }

}

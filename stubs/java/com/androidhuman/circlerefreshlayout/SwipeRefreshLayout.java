// Stand-in for the circlerefreshlayout SwipeRefreshLayout: the support-library SwipeRefreshLayout
// with this library's own listener type and pull position. Every pull starts at the top.
package com.androidhuman.circlerefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    // Remembered only; a bottom pull is handled like a top pull.
    private int pullPosition = Gravity.TOP;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullPosition(int gravity) {
        pullPosition = gravity;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}

// Stand-in for the outside BookLoading view library (com.victor.loading), which no registry here serves.
// A plain view that only records whether its animation is running.
package com.victor.loading.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BookLoading extends View {
    private boolean started;

    public BookLoading(Context context) {
        super(context);
    }

    public BookLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStart() {
        return started;
    }
}

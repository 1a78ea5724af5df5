// Stand-in for SpinKit's SpinKitView (not served here): a plain indeterminate ProgressBar that the
// layout inflates.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A plain ProgressBar, without SpinKit's animated styles.
 */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the handmark pull-to-refresh library's loading indicator texts.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence label);

    /** Shown when letting go would refresh. */
    void setReleaseLabel(CharSequence label);

    /** Shown while refreshing. */
    void setRefreshingLabel(CharSequence label);
}

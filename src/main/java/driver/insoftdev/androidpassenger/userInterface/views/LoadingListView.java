package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;

/**
 * A ListView that shows a loading indicator under its last row while a page of data is loading.
 */
public class LoadingListView extends ListView {

    private FrameLayout loadingFooter;
    private boolean loading = false;

    //region CONSTRUCTORS
    public LoadingListView(Context context) {
        super(context);
        init();
    }

    public LoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    private void init() {
        loadingFooter = new FrameLayout(getContext());
        int padding = Utilities.getDPFromPixels(10);
        loadingFooter.setPadding(0, padding, 0, padding);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ColorManager.themeColor));
        int size = Utilities.getDPFromPixels(30);
        loadingFooter.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    /**
     * This method will show or hide the loading indicator at the bottom of the list.
     *
     * @param loading True while data is loading.
     */
    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        if (loading) {
            addFooterView(loadingFooter, null, false);
        } else {
            removeFooterView(loadingFooter);
        }
    }

    public boolean isLoading() {
        return loading;
    }
}

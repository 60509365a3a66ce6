/*
 * Backs a list view with items fetched page by page: reload clears the items and requests page 1
 * through the LastItemDisplayed callback, the caller passes each page to appendItems, and getView
 * requests the next page when the last row is drawn. The loading flag limits this to one request
 * at a time, and a nextPage of -1 means no pages remain.
 */
package driver.insoftdev.androidpassenger.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PagingAdapter<T> extends BaseAdapter
{
    ArrayList<T> items = new ArrayList<>();
    LastItemDisplayed<T> lastItemDisplayed;
    DisplayItem<T> displayItem;
    int nextPage = 0;
    boolean loading = false;

    public PagingAdapter(LastItemDisplayed<T> lastItemDisplayed, DisplayItem<T> displayCreator)
    {
        this.lastItemDisplayed = lastItemDisplayed;
        this.displayItem = displayCreator;
    }

    public interface LastItemDisplayed<T>
    {
        void onLoad(int nextPage);
    }
    public interface DisplayItem<T>
    {
        View onLoad(T item, View currentView);
    }

    public void reload()
    {
        items.clear();
        // Pages start at 1 here, even though the field starts at 0.
        nextPage = 1;
        loading = true;
        lastItemDisplayed.onLoad(nextPage);
    }

    public void appendItems(ArrayList<T> pageItems, boolean lastPage)
    {
        loading = false;
        // After this, getView requests no more pages until reload resets nextPage.
        if(lastPage == true)
            nextPage = -1;

        // A null page still clears loading and refreshes the view.
        if(pageItems != null)
            items.addAll(pageItems);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int index)
    {
        return items.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        return 0;
    }

    @Override
    public View getView(int index, View currentView, ViewGroup viewGroup)
    {
        // Reaching the last row requests the next page unless the last page was already loaded
        if(index == getCount() - 1 && nextPage != -1 && !loading)
        {
            // This is set before the callback, so rows redrawn before appendItems runs do not
            // request the same page again.
            loading = true;
            nextPage++;

            lastItemDisplayed.onLoad(nextPage);
        }

        return displayItem.onLoad(getItem(index), currentView);
    }
}

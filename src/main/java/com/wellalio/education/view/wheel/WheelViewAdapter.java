package com.wellalio.education.view.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Gets items count.
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * You can also peek the current contents of the recycled view to check the type of the view (in
     * the current implementation, the typed Tag instance can be retrieved by calling
     * {@link View#getTag()}. If you want to reuse this typed Tag instance, you can call {@link View#setTag(Object)}
     * to configure it. If the <code>convertView</code> is not null and is of an appropriate type,
     * this parameter should be used to avoid unnecessary inflation.
     *
     * @param index
     *        the item index
     * @param convertView
     *        the recycled typed Tag instance.
     * @param parent
     *        the parent that this view will eventually be attached to (The value of parent won't be null
     *        if a wheel view is wrapped inside other container. The parent that this view will 
     *        eventually be attached to (The value of parent will be null if a wheel view is shown on 
     *        top of your activity layout).
     * @return a View corresponding to the data at the specified position.
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel item placed before the first or after
     * the last wheel item.
     * @param convertView the recycled typed Tag instance. If it is not null, you should consider using
     *        it in order to show the item.
     * @param parent
     *        the parent that this view will eventually be attached to (The value of parent won't be null
     *        if a wheel view is wrapped inside other container. The parent that this view will 
     *        eventually be attached to (The value of parent will be null if a wheel view is shown on 
     *        top of your activity layout).
     * @return the empty view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

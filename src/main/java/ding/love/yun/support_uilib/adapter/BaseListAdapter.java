/*
 * A BaseAdapter for ListView and GridView that pairs each row view with a holder object. The first
 * time a row is inflated, getViewHolder builds the holder, which is stored as the view's tag;
 * recycled rows read it back from that tag. Every getView call then binds the row's data through
 * initializeViews. The list passed to the constructor is the one used directly, so the caller
 * changes it and calls notifyDataSetChanged.
 */
package ding.love.yun.support_uilib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView/GridView 的通用适配器：子类给出条目布局、ViewHolder 的创建和数据绑定。
 * 持有调用方的 list 本身，改动 list 后调用 notifyDataSetChanged 即可。
 */
public abstract class BaseListAdapter<T, VH> extends BaseAdapter {

    protected List<T> mList;
    protected Context mContext;

    public BaseListAdapter(List<T> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /** 条目布局 */
    public abstract int getItemLayout();

    /** 由条目布局的根 View 建立 ViewHolder */
    public abstract VH getViewHolder(View view);

    /** 把第 position 条数据绑定到 holder */
    public abstract void initializeViews(int position, T object, VH holder);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // The position is assumed to be valid; a null list is not handled here.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the row use the parent's layout
            // params while the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
            holder = getViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // This unchecked cast relies on every convertView having been created by this
            // adapter's own inflate branch.
            holder = (VH) convertView.getTag();
        }
        initializeViews(position, getItem(position), holder);
        return convertView;
    }
}

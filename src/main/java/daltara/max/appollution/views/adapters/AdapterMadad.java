/*
 * Supplies a dropdown with Madad entries, drawing each as a one-line text row of its name and
 * using its id as the row id. The list may be swapped through setMadadList. A null list, given
 * there or to the constructor, becomes an empty one, so getCount then returns 0 instead of
 * failing.
 */
package daltara.max.appollution.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import daltara.max.appollution.models.Madad;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a map mode's dropdown, one text row each.
 */
public class AdapterMadad extends BaseAdapter {
    private final Context context;
    private List<Madad> madadList;
    private final int anchorBtnId;

    public AdapterMadad(Context context, List<Madad> madadList, int anchorBtnId) {
        this.context = context;
        this.madadList = madadList == null ? new ArrayList<Madad>() : madadList;
        this.anchorBtnId = anchorBtnId;
    }

    public AdapterMadad(Context context, List<Madad> madadList) {
        this(context, madadList, View.NO_ID);
    }

    public void setMadadList(List<Madad> madadList) {
        this.madadList = madadList == null ? new ArrayList<Madad>() : madadList;
    }

    @Override
    public int getCount() {
        return madadList.size();
    }

    @Override
    public Madad getItem(int position) {
        return madadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return madadList.get(position).getMadadId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast straight to TextView, which holds because every row made here
        // comes from simple_list_item_1, whose root is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(getItem(position).getMadadName());
        return row;
    }
}

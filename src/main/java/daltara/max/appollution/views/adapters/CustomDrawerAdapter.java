/*
 * Builds the navigation drawer rows from a list of DrawerItem objects. getView inflates a row from
 * the given layout only when no recycled view is offered, and caches that row's name view, icon
 * view and first layout params in a holder stored as the view's tag. Each call then fills in the
 * icon and name, restores the cached size, and collapses rows of certain menu item types to one
 * pixel so they take no visible space.
 */
package daltara.max.appollution.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import daltara.max.appollution.R;
import daltara.max.appollution.models.DrawerItem;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {
    private Context context;
    private int layoutResID;
    /**
     * Kept as passed in; getView reads each row's data from this list by position.
     */
    private List<DrawerItem> drawerItemList;

    public CustomDrawerAdapter(Context context, int resource, List<DrawerItem> objects) {
        super(context, resource, objects);
        this.context = context;
        this.drawerItemList = objects;
        this.layoutResID = resource;
    }


    @Nullable
    @Override
    public DrawerItem getItem(int position) {
        return super.getItem(position);
    }


    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerItemHolder;
        View view = convertView;
        if (view == null){
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity context, not an application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResID, parent, false);
            drawerItemHolder = new DrawerItemHolder();

            drawerItemHolder.itemName = view.findViewById(R.id.drawer_itemName);
            drawerItemHolder.icon = view.findViewById(R.id.drawer_icon);
            // Saved once per inflated row, these are the params the row had before any shrinking,
            // and every later bind restores them.
            drawerItemHolder.layoutParams = view.getLayoutParams();

            view.setTag(drawerItemHolder);

        } else {
            // A recycled view always carries the holder that was set when it was inflated.
            drawerItemHolder = (DrawerItemHolder) view.getTag();

        }

        // Data comes from the list given to the constructor, not through getItem.
        DrawerItem dItem = drawerItemList.get(position);
        drawerItemHolder.icon.setImageDrawable(view.getResources().getDrawable(dItem.getImgResID()));

        drawerItemHolder.itemName.setText(dItem.getItemName());
        // A recycled row may have been shrunk for another item: it gets its own size back.
        view.setLayoutParams(drawerItemHolder.layoutParams);

        /*rows are hidden by shrinking them to a single pixel*/
        if(dItem.getMenuItemType().equals(2)){
            view.setLayoutParams(new AbsListView.LayoutParams(
                    1,
                    1
            ));
        }

        if(dItem.getMenuItemType().equals(6)) {
            if ("Northlincs".equalsIgnoreCase("Haifa")) {
                view.setLayoutParams(new AbsListView.LayoutParams(
                        1,
                        1
                ));
            }
        }

        if(dItem.getMenuItemType().equals(7)) {
            switch ("Northlincs"){
                case "HoChiMinh":
                case "BacNinh":
                case "Hawaii":
                case "Oregon":
                case "UKAir":
                case "Wisconsin":
                case "IsraelMeteo":
                case "IsraelFloods":
                    //nothing to do
                    break;
                default:
                    view.setLayoutParams(new AbsListView.LayoutParams(
                            1,
                            1
                    ));
                    break;
            }
        }

            return view;
    }


    /**
     * Caches a row's child views and original size so that rebinding a recycled row skips
     * findViewById.
     */
    private static class DrawerItemHolder {
        TextView itemName;
        ImageView icon;
        ViewGroup.LayoutParams layoutParams;
    }


}

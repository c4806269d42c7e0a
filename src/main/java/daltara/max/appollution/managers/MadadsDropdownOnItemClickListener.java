package daltara.max.appollution.managers;

import android.view.View;
import android.widget.AdapterView;

import daltara.max.appollution.utils.LogUtil;

/**
 * Click on an entry of a menu dropdown: logs the chosen entry.
 */
public class MadadsDropdownOnItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a log line: the entry is logged through its toString, and nothing else happens on a
        // click.
        LogUtil.i("chosen " + parent.getItemAtPosition(position));
    }
}

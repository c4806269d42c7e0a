/*
 * Settings screen that shows each user option as a single-choice ListView and stores the choice in
 * the private SharedPreferences file "Vaymaks". onCreateView inflates the layout, keeps the list
 * and section views, and hides sections that the current build (BuildConfig.WORKING_CITY) does not
 * use. onActivityCreated runs after it and relies on those views. For each option it builds a list
 * of Madad entries, reads the stored value, turns it into a list position to mark as selected, and
 * installs a click listener that writes the chosen entry's id or text back through the shared
 * editor. Picking a language also changes the default Locale and resource configuration at once.
 */
package daltara.max.appollution.modules.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.BuildConfig;
import daltara.max.appollution.R;
import daltara.max.appollution.models.Madad;
import daltara.max.appollution.modules.map.MapBaseActivity;
import daltara.max.appollution.utils.LogUtil;
import daltara.max.appollution.views.adapters.AdapterPrefsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentSettings extends Fragment {


    ListView listViewIndexAs;
    ListView listViewScreenStart;
    ListView listViewMapType;
    ListView listViewLocStart;
    ListView listViewLang;

    Spinner spnMapType;
    Spinner spnLang;
    Spinner spnLocStart;

    CheckBox chbIndSmile;
    CheckBox chbIndNum;


    /**
     * Opened once in onActivityCreated and shared by every click listener; some listeners save
     * with commit, which writes synchronously, and others with apply, which writes in the
     * background.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Set to true once the user picks a different, non-blank language in the language list.
     */
    boolean needReboot = false;

    ListView lvDataTimePresentation;

    LinearLayout llLang;

    public static String TAG = FragmentSettings.class.getName();

    public static FragmentSettings newInstance() {
        FragmentSettings fragment = new FragmentSettings();
        return fragment;
    }

    public FragmentSettings() {
        // Required empty public constructor
    }

    /**
     * The host activity must implement this, because the map-type listener casts getActivity() to
     * it and passes the chosen map type id (1, 3 or 4 in that list). If the host does not
     * implement it, the cast throws ClassCastException.
     */
    public interface OnSettingsMapTypeSelectInterface {
        public void OnSettingsMapTypeSelect(int MapTypeId);
    }

    LinearLayout llDateTimeFormat;
    ListView lvDateTimeFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Every list is looked up here, and onActivityCreated, which runs afterwards, fills them,
        // so these lookups must happen no later than this method.
        listViewIndexAs = (ListView) rootView.findViewById(R.id.listViewIndexAs);
        listViewScreenStart = (ListView) rootView.findViewById(R.id.listViewScreenStart);
        listViewMapType = (ListView) rootView.findViewById(R.id.listViewMapType);
        listViewLocStart = (ListView) rootView.findViewById(R.id.listViewLocStart);
        llLang = (LinearLayout) rootView.findViewById(R.id.linearLayoutLang);
        listViewLang = (ListView) rootView.findViewById(R.id.listViewLang);
        lvDataTimePresentation = (ListView) rootView.findViewById(R.id.lvDataTimePresentation);
        LinearLayout llDataTimePresentation = (LinearLayout) rootView.findViewById(R.id.llDataTimePresentation);



        // Only the Oregon and Wisconsin builds show the section for choosing whether data times
        // mark the start or the end of a period. All other builds remove it from the layout with
        // GONE.
        switch (BuildConfig.WORKING_CITY) {
            case "Oregon":
            case "WisconsinGoogle":
            case "Wisconsin":
                llDataTimePresentation.setVisibility(View.VISIBLE);
                break;
            default:
                llDataTimePresentation.setVisibility(View.GONE);
                break;
        }

        llDateTimeFormat = (LinearLayout) rootView.findViewById(R.id.llDateTimeFormat);
        // These two views are kept in fields because onActivityCreated hides the date-time format
        // section when there is only one format to offer.
        lvDateTimeFormat = (ListView) rootView.findViewById(R.id.lvDateTimeFormat);




        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // setRetainInstance(true) keeps this fragment object when the activity is re-created, for
        // example on rotation, and setHasOptionsMenu makes onPrepareOptionsMenu run.
        setRetainInstance(true);

        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        editor = prefs.edit();

        //------------------- "Index As" list
        Madad madad;
        int indexAs;

        // Each Madad pairs a stored id with a display string from resources, and the order of the
        // list is the order of the rows on screen.
        List<Madad> listIndexAs = new ArrayList<Madad>();
        madad = new Madad(1, getActivity().getResources().getString(R.string.index_like_smile));
        listIndexAs.add(madad);
        madad = new Madad(2, getActivity().getResources().getString(R.string.index_like_num));
        listIndexAs.add(madad);

        // The stored value is a Madad id, not a position, and the loop converts it. For example,
        // the default 2 (number) matches the entry at position 1, so the second row is checked.
        indexAs = prefs.getInt("IndexAs", 2);
        for (int i = 0; i < listIndexAs.size(); i++) {
            if (indexAs == listIndexAs.get(i).getMadadId()) {
                indexAs = i;
                break;
            }
        }

        final AdapterPrefsItem listViewIndexAsAdapter = new AdapterPrefsItem(getActivity(), listIndexAs);


        listViewIndexAs.setAdapter(listViewIndexAsAdapter);
        listViewIndexAs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        listViewIndexAsAdapter.setSelectedPosition(indexAs);
        // Both the adapter's own selected position and the ListView's checked item are set, so the
        // row highlight and the choice state agree.
        listViewIndexAs.setItemChecked(indexAs, true);
        listViewIndexAs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                // The click keeps the adapter's selected position in step with the tapped row,
                // while the saved value is the entry's id: tapping position 1 saves 2.
                listViewIndexAsAdapter.setSelectedPosition(position);
                editor.putInt("IndexAs", chosen.getMadadId());
                editor.commit();

            }
        });


        //------------------- "Screen at start" list
        List<Madad> listScreenStart = new ArrayList<Madad>();
        madad = new Madad(1, getActivity().getResources().getString(R.string.menu_map));
        listScreenStart.add(madad);
        madad = new Madad(2, getActivity().getResources().getString(R.string.menu_my_stations));
        listScreenStart.add(madad);

        // The default 1 (map) maps to position 0, and a stored 2 (my stations) maps to position 1.
        int screenStart = prefs.getInt("ScreenStart", 1);
        for (int i = 0; i < listScreenStart.size(); i++) {
            if (screenStart == listScreenStart.get(i).getMadadId()) {
                screenStart = i;
                break;
            }
        }

        final AdapterPrefsItem listViewScreenStartAdapter = new AdapterPrefsItem(getActivity(), listScreenStart);


        listViewScreenStart.setAdapter(listViewScreenStartAdapter);
        listViewScreenStart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        listViewScreenStartAdapter.setSelectedPosition(screenStart);
        listViewScreenStart.setItemChecked(screenStart, true);
        listViewScreenStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                listViewScreenStartAdapter.setSelectedPosition(position);
                editor.putInt("ScreenStart", chosen.getMadadId());
                editor.apply();

            }
        });


        //------------------- "Map type" list
        List<Madad> listMapType = new ArrayList<Madad>();
        // Entries are ordered terrain, normal, hybrid, so ids differ from positions. The default
        // id 1 (normal) maps to position 1, 3 maps to 0, and 4 maps to 2.
        madad = new Madad(3, getActivity().getResources().getString(R.string.map_type_terrain));
        listMapType.add(madad);
        madad = new Madad(1, getActivity().getResources().getString(R.string.map_type_normal));
        listMapType.add(madad);
        madad = new Madad(4, getActivity().getResources().getString(R.string.map_type_hybrid));
        listMapType.add(madad);

        int mapType = prefs.getInt("TILE_PROVIDER", 1);
        for (int i = 0; i < listMapType.size(); i++) {
            if (mapType == listMapType.get(i).getMadadId()) {
                mapType = i;
                break;
            }
        }


        final AdapterPrefsItem listViewMapTypeAdapter = new AdapterPrefsItem(getActivity(), listMapType);


        listViewMapType.setAdapter(listViewMapTypeAdapter);
        listViewMapType.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        listViewMapTypeAdapter.setSelectedPosition(mapType);
        listViewMapType.setItemChecked(mapType, true);
        listViewMapType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                listViewMapTypeAdapter.setSelectedPosition(position);

                ((OnSettingsMapTypeSelectInterface) getActivity()).OnSettingsMapTypeSelect(chosen.getMadadId());

                // The id, not the position, is stored under TILE_PROVIDER, which is the same key
                // read above.
                editor.putInt("TILE_PROVIDER", chosen.getMadadId());
                editor.commit();
            }
        });

        //------------------- "Location at start" list
        int locStart = prefs.getInt("LocStart", 54);

        List<Madad> listLocStart = new ArrayList<Madad>();
        madad = new Madad(50, getActivity().getResources().getString(R.string.loc_start_my_position));
        listLocStart.add(madad);
        madad = new Madad(52, getActivity().getResources().getString(R.string.loc_start_last_position));
        listLocStart.add(madad);
        madad = new Madad(54, getActivity().getResources().getString(R.string.loc_start_all_stations));
        listLocStart.add(madad);

        // The ids here are 50, 52 and 54, so the default 54 (all stations) becomes position 2.
        for (int i = 0; i < listLocStart.size(); i++) {
            if (locStart == listLocStart.get(i).getMadadId()) {
                locStart = i;
                break;
            }
        }


        final AdapterPrefsItem listViewLocStartAdapter = new AdapterPrefsItem(getActivity(), listLocStart);


        listViewLocStart.setAdapter(listViewLocStartAdapter);
        // setSelection scrolls the list so that the saved row is in view.
        listViewLocStart.setSelection(locStart);
        listViewLocStart.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        listViewLocStartAdapter.setSelectedPosition(locStart);
        listViewLocStart.setItemChecked(locStart, true);
        listViewLocStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                listViewLocStartAdapter.setSelectedPosition(position);
                editor.putInt("LocStart", chosen.getMadadId());
                editor.apply();

                Toast.makeText(getActivity(), chosen.getMadadName(),
                        Toast.LENGTH_LONG).show();
            }
        });


        //------------------- "Language" list
        // The returned list already ends with an empty placeholder entry, so a size of 2 means one
        // real language and the section is hidden.
        List<Madad> listLang = buildLanguagesOptionsList();

        if (listLang.size() == 2)
            llLang.setVisibility(View.GONE);


        // This second blank entry (id 0, empty name and description) follows the one that
        // buildLanguagesOptionsList already added. It is appended after the size check, so that
        // check still sees a build with one real language as size 2.
        madad = new Madad(0, "", "");
        listLang.add(madad);


        LogUtil.e("Locale.getDefault().getLanguage()" + Locale.getDefault().getLanguage());
        String defaultLang = Locale.getDefault().getLanguage();
        // The saved language code is compared with each entry's description (en, iw); when nothing
        // is saved, the device locale's language is used instead. For example, a saved "iw" stops
        // the loop at position 1 on a two-language build.
        String lang = prefs.getString("Lang", defaultLang);
        int i = 0;
        for (i = 0; i < listLang.size(); i++) {
            if (lang.equalsIgnoreCase(listLang.get(i).getMadadDescription())) {
                break;
            }
        }

        // When nothing matches, i ends equal to the list size, for example with a device language
        // of "fr". In that case position 0 (English) is selected.
        if (i == listLang.size())
            i = 0;

        final AdapterPrefsItem listViewLangAdapter = new AdapterPrefsItem(getActivity(), listLang);


        listViewLang.setAdapter(listViewLangAdapter);
        listViewLang.setSelection(i);
        listViewLang.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        listViewLangAdapter.setSelectedPosition(i);
        listViewLang.setItemChecked(i, true);
        listViewLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences;
                // the row selected now and the blank rows at the end change nothing.
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                if (listViewLangAdapter.getSelectedPosition() != position && !chosen.getMadadDescription().isEmpty()) {
                    listViewLangAdapter.setSelectedPosition(position);

                    editor.putString("Lang", chosen.getMadadDescription());
                    editor.apply();
                    // changeLang switches the default Locale and this fragment's resource
                    // configuration now, and needReboot records that a language change happened.
                    changeLang(chosen.getMadadDescription());
                    needReboot = true;
                }
            }
        });



        //------------------- List DateTime Format
        String defaultDateTimeFormat;
        List<Madad> listDateTimeFormat = new ArrayList<>();
        // Every build named here offers both the day-first and month-first formats, other builds
        // get only the day-first one, and the default is day-first in both cases.
        switch (BuildConfig.WORKING_CITY){
            case "BacNinh":
            case "Kent":
            case "Northlincs":
            case "UKAir":
            case "Hawaii":
            case "Oregon":
            case "WisconsinGoogle":
            case "Wisconsin":
                defaultDateTimeFormat = "dd/MM/yyyy HH:mm";
                madad = new Madad(0, "dd/MM/yyyy HH:mm");
                listDateTimeFormat.add(madad);
                madad = new Madad(1, "MM/dd/yyyy HH:mm");
                listDateTimeFormat.add(madad);
                break;
            default:
                defaultDateTimeFormat = "dd/MM/yyyy HH:mm";
                madad = new Madad(0, "dd/MM/yyyy HH:mm");
                listDateTimeFormat.add(madad);
                break;
        }

        // With a single format there is nothing to choose, so the section is hidden, though its
        // list is still filled and bound below.
        if (listDateTimeFormat.size() == 1)
            llDateTimeFormat.setVisibility(View.GONE);

        // Unlike the lists above, the stored value is the pattern text itself, matched by name
        // with equals. A saved "MM/dd/yyyy HH:mm" stops at position 1, and an unknown pattern
        // falls back to position 0.
        String savedDateTimeFormat = prefs.getString("DateTimeFormat", defaultDateTimeFormat);

        for (i = 0; i < listDateTimeFormat.size(); i++) {
            if (savedDateTimeFormat.equals(listDateTimeFormat.get(i).getMadadName())) {
                break;
            }
        }

        if (i == listDateTimeFormat.size())
            i = 0;

        final AdapterPrefsItem listDateTimeFormatAdapter = new AdapterPrefsItem(getActivity(), listDateTimeFormat);


        lvDateTimeFormat.setAdapter(listDateTimeFormatAdapter);
        lvDateTimeFormat.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        listDateTimeFormatAdapter.setSelectedPosition(i);
        lvDateTimeFormat.setItemChecked(i, true);
        lvDateTimeFormat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                listDateTimeFormatAdapter.setSelectedPosition(position);
                // The pattern string itself is saved, which is the value the lookup above compares
                // against.
                editor.putString("DateTimeFormat", chosen.getMadadName());
                editor.apply();
            }
        });


        //------------------- "Data represents either from time beginning or time ending" list
        Boolean defaultIsTimeEnding = true;
        // The setting is stored as a boolean and turned into id 1 (ending) or 0 (beginning). Since
        // those ids equal their positions, the loop leaves the value as it is, so the default true
        // gives position 1.
        Boolean savedIsTimeEnding = prefs.getBoolean("DataTimeRepresentation_isTimeEnding", defaultIsTimeEnding);
        int dataRepresentsTimeEnding = savedIsTimeEnding?1:0;

        List<Madad> listDataTimePresentation = new ArrayList<>();
        madad = new Madad(0, "Time Beginning");
        listDataTimePresentation.add(madad);
        madad = new Madad(1, "Time Ending");
        listDataTimePresentation.add(madad);


        for (i = 0; i < listDataTimePresentation.size(); i++) {
            if (dataRepresentsTimeEnding == listDataTimePresentation.get(i).getMadadId()) {
                dataRepresentsTimeEnding = i;
                break;
            }
        }

        final AdapterPrefsItem dataTimePresentationAdapter = new AdapterPrefsItem(getActivity(), listDataTimePresentation);


        lvDataTimePresentation.setAdapter(dataTimePresentationAdapter);
        lvDataTimePresentation.setSelection(dataRepresentsTimeEnding);
        lvDataTimePresentation.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// Set the list in single selection mode
        dataTimePresentationAdapter.setSelectedPosition(dataRepresentsTimeEnding);
        lvDataTimePresentation.setItemChecked(dataRepresentsTimeEnding, true);
        lvDataTimePresentation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Catch the click listener and save the selected position into shared preferences
                Madad chosen = (Madad) parent.getItemAtPosition(position);
                dataTimePresentationAdapter.setSelectedPosition(position);
                Boolean isTimeEnding = chosen.getMadadId() == 1;

                // Only the "Time Ending" entry (id 1) saves true. The value is saved with commit,
                // which returns after the write, before the application's setDefaultAppTimeZone is
                // called.
                editor.putBoolean("DataTimeRepresentation_isTimeEnding", isTimeEnding);
                editor.commit();
                ((ApplicationMy) getActivity().getApplication()).setDefaultAppTimeZone();
            }
        });





    }

    /**
     * Static, so it can run without a fragment, and it reads strings through the application
     * context. Builds named in the switch get English (en) and Hebrew (iw), others get English
     * only, and one blank entry is always appended. When that leaves exactly one real language
     * (size 2), its code is also saved as "Lang" in the "Vaymaks" preferences, so calling this
     * also sets the default language.
     */
    public static List<Madad> buildLanguagesOptionsList (){
        Madad madad;
        final List<Madad> langList;


        langList = new ArrayList<>();
        switch (BuildConfig.WORKING_CITY) {
            case "Haifa":
            case "IsraelFloods":
            case "IsraelMeteo":
            case "NeotHovav":
            case "appollution":
                madad = new Madad(1, ApplicationMy.getAppContext().getResources().getString(R.string.lang_en), "en");
                langList.add(madad);
                madad = new Madad(2, ApplicationMy.getAppContext().getResources().getString(R.string.lang_he), "iw");
                langList.add(madad);
                break;
            default:
                madad = new Madad(1, ApplicationMy.getAppContext().getResources().getString(R.string.lang_en), "en");
                langList.add(madad);
                break;
        }

        madad = new Madad(0, "", "");
        langList.add(madad);

        if (langList.size() == 2) {
            SharedPreferences pref = ApplicationMy.getAppContext().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("Lang", langList.get(0).getMadadDescription());
            editor.apply();
            LogUtil.e("setDefaultLanguage-" + langList.get(0).getMadadDescription());
        }

        return  langList;
    }


    /**
     * An empty code returns without any change. Otherwise the code becomes the process-wide
     * default Locale and is applied to this fragment's Resources through a new Configuration that
     * carries only that locale. getResources() needs the fragment to be attached to an activity.
     */
    public void changeLang(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }



    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The activity must be a MapBaseActivity. While its navigation drawer is open, nothing is
        // changed here and super is not called; otherwise the wind and favourite-station items are
        // hidden and the navigation items are enabled.
        if (!((MapBaseActivity) getActivity()).mNavigationDrawerFragment.isDrawerOpen()) {
            menu.findItem(R.id.menu_Wind).setVisible(false);
            menu.findItem(R.id.menu_StationFav).setVisible(false);


            menu.findItem(R.id.menu_MyStations).setEnabled(true);

            menu.findItem(R.id.menu_List).setEnabled(true);
            menu.findItem(R.id.menu_Map).setEnabled(true);

            menu.findItem(R.id.menu_Reports).setEnabled(true);

            super.onPrepareOptionsMenu(menu);
        }
    }


    private void savePreferences() {

        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = getActivity().getSharedPreferences("Vaymaks", Context.MODE_PRIVATE);
        editor = prefs.edit();

        if (chbIndNum.isChecked())
            editor.putInt("IndNum", 0);
        else
            editor.putInt("IndNum", 4);
        if (chbIndSmile.isChecked())
            editor.putInt("IndSmile", 0);
        else
            editor.putInt("IndSmile", 4);
        editor.putInt("TILE_PROVIDER", ((Madad) spnMapType.getSelectedItem()).getMadadId());
        Madad spnLocStartItem = (Madad) spnLocStart.getSelectedItem();
        editor.putInt("LocStart", 52);
        editor.putString("Lang", ((Madad) spnLang.getSelectedItem()).getMadadDescription());

        editor.putInt("TILE_PROVIDER", ((Madad) listViewMapType.getSelectedItem()).getMadadId());
        Madad listViewLocStartItem = (Madad) listViewLocStart.getSelectedItem();
        editor.putInt("LocStart", 52);
        editor.putString("Lang", ((Madad) listViewLang.getSelectedItem()).getMadadDescription());

        editor.commit();


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }





    private void loadPref() {
        SharedPreferences prefs;


        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        boolean chkBox = prefs.getBoolean("checkbox_preference", false);

        String edit = prefs.getString("edittext_preference", "");

    }

}

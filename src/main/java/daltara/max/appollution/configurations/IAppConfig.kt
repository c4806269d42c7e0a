/*
 * Builds the default menu lists of Madad entries for the map's meteorology, index and pollutant
 * modes. Each entry pairs a numeric id with a localized label read through the application
 * context. Every call creates a fresh ArrayList, so a caller may reorder or trim the result
 * without affecting later calls. The interface gives every method a default body, and the
 * remaining hooks return an empty list or true unless an implementation overrides them.
 */
package daltara.max.appollution.configurations

import daltara.max.apiadapter.models.Region
import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.R
import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

interface IAppConfig {
    /**
     * Entries keep insertion order, which is the order they are listed in. The ids are not
     * ascending: for example, 38 comes before 37 and 36.
     */
    fun getMeteoModeMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): ArrayList<Madad> {
        val meteoMadadList = ArrayList<Madad>()
        meteoMadadList.add(
            Madad(
                15,
                ApplicationMy.getAppContext().getString(R.string.Temp), ""
            )
        )
        meteoMadadList.add(
            Madad(
                18,
                ApplicationMy.getAppContext().getString(R.string.RH), ""
            )
        )
        meteoMadadList.add(
            Madad(
                19,
                ApplicationMy.getAppContext().getString(R.string.Wind), ""
            )
        )
        meteoMadadList.add(
            Madad(
                20,
                ApplicationMy.getAppContext().getString(R.string.WD), ""
            )
        )
        meteoMadadList.add(
            Madad(
                38,
                ApplicationMy.getAppContext().getString(R.string.GSR_solar), ""
            )
        )
        meteoMadadList.add(
            Madad(
                37,
                ApplicationMy.getAppContext().getString(R.string.Rain), ""
            )
        )
        meteoMadadList.add(
            Madad(
                36,
                ApplicationMy.getAppContext().getString(R.string.BP_lahatc), ""
            )
        )

        return meteoMadadList
    }

    /**
     * Apart from the leading 321 entry, each id here is the id of the same-named entry in
     * getPollutantsModeMenu followed by 321. For example, NOX 9 appears as 9321 and PM10 22 as
     * 22321.
     */
    fun getIndexModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
        val indexList = ArrayList<Madad>()
        indexList.add(Madad(321, ApplicationMy.getAppContext().getString(R.string.IndexKlali), ""))
        indexList.add(Madad(9321, ApplicationMy.getAppContext().getString(R.string.NOX), ""))
        indexList.add(Madad(3321, ApplicationMy.getAppContext().getString(R.string.CO), ""))
        indexList.add(Madad(2321, ApplicationMy.getAppContext().getString(R.string.O3), ""))
        indexList.add(Madad(4321, ApplicationMy.getAppContext().getString(R.string.SO2), ""))
        indexList.add(Madad(22321, ApplicationMy.getAppContext().getString(R.string.PM10), ""))
        indexList.add(Madad(21321, ApplicationMy.getAppContext().getString(R.string.PM25), ""))
        indexList.add(Madad(1321, ApplicationMy.getAppContext().getString(R.string.NO2), ""))
        return indexList
    }

    /**
     * NO (8) and Benzene (24) appear in this list but have no counterpart in the index menu.
     */
    fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap = PollutantModeDrawMap()): ArrayList<Madad> {
        val pollutantsList = ArrayList<Madad>()
        pollutantsList.add(
            Madad(
                9,
                ApplicationMy.getAppContext().getString(R.string.NOX), ""
            )
        )
        pollutantsList.add(
            Madad(
                8,
                ApplicationMy.getAppContext().getString(R.string.NO), ""
            )
        )
        pollutantsList.add(
            Madad(
                1,
                ApplicationMy.getAppContext().getString(R.string.NO2), ""
            )
        )
        pollutantsList.add(
            Madad(
                3,
                ApplicationMy.getAppContext().getString(R.string.CO), ""
            )
        )
        pollutantsList.add(
            Madad(
                2,
                ApplicationMy.getAppContext().getString(R.string.O3), ""
            )
        )
        pollutantsList.add(
            Madad(
                4,
                ApplicationMy.getAppContext().getString(R.string.SO2), ""
            )
        )
        pollutantsList.add(
            Madad(
                22,
                ApplicationMy.getAppContext().getString(R.string.PM10), ""
            )
        )
        pollutantsList.add(
            Madad(
                21,
                ApplicationMy.getAppContext().getString(R.string.PM25), ""
            )
        )

        pollutantsList.add(
            Madad(
                24,
                ApplicationMy.getAppContext().getString(R.string.Benzene), ""
            )
        )
        return pollutantsList
    }

    /**
     * The default supplies no entries.
     */
    fun getTMenu(): ArrayList<Madad> {
        return ArrayList<Madad>()
    }

    /**
     * Implementations that do not override this get true.
     */
    fun isShowNotValidMonitors(): Boolean {
        return true
    }

    /**
     * The default yields an empty list for any region list and either flag value.
     */
    fun getListMadads(regionList: List<Region>, isIndex: Boolean): ArrayList<Madad> {
        return ArrayList<Madad>()
    }
}

package daltara.max.appollution.configurations

import daltara.max.appollution.ApplicationMy
import daltara.max.appollution.BuildConfig
import daltara.max.appollution.R
import daltara.max.appollution.models.Madad
import daltara.max.appollution.models.PollutantModeDrawMap

/**
 * The app's menus and rules: the defaults of IAppConfig; the Northlincs build's forecast button
 * offers the river forecasts of its models.
 */
class AppConfig {
    companion object : IAppConfig {
        override fun getPollutantsModeMenu(pollutantModeDrawMap: PollutantModeDrawMap): ArrayList<Madad> {
            // Every build but Northlincs keeps the interface's default menu.
            if (BuildConfig.FLAVOR != "Northlincs") return super.getPollutantsModeMenu(pollutantModeDrawMap)
            // Both entries have an empty description, because their only extra text is "".
            return arrayListOf(
                Madad(62, ApplicationMy.getAppContext().getString(R.string.flow_forecast), ""),
                Madad(69, ApplicationMy.getAppContext().getString(R.string.level_forecast), "")
            )
        }
    }
}

/*
 * Reuses the default dashboard's table but keeps only monitors whose pollutant id is a meteorology
 * id. The id-only factory passes no region and no map mode. The station factory passes the
 * station's region id.
 */
package daltara.max.appollution.modules.stationDashboard;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.Station;
import daltara.max.apiadapter.utils.Const;
import daltara.max.appollution.models.PollutantModeDrawMap;

/**
 * The meteorology dashboard: the station's meteorology monitors.
 */
public class FragmentAboutTahanaMeteo extends FragmentAboutTahana {

    public static FragmentAboutTahanaMeteo newInstance(int stationId) {
        return newInstance(new FragmentAboutTahanaMeteo(), stationId, null, null);
    }

    public static FragmentAboutTahanaMeteo newInstance(Station station, PollutantModeDrawMap pollutantModeDrawMap) {
        return newInstance(new FragmentAboutTahanaMeteo(), station, station.getRegionId(), pollutantModeDrawMap);
    }

    @Override
    protected boolean isMonitorShown(Monitor monitor) {
        return Const.Pollutants.isMeteorologyPollId(monitor.getPollutantId());
    }
}

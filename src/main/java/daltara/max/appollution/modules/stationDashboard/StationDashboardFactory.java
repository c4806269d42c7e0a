/*
 * Chooses which station dashboard fragment to create from a build flavor name. The public
 * getStationDashboard maps each listed flavor string to a concrete fragment's newInstance and uses
 * FragmentAboutTahana for any other flavor. The private id-based overload instead returns null for
 * flavors it does not list.
 */
package daltara.max.appollution.modules.stationDashboard;

import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.models.PollutantModeDrawMap;

import org.jetbrains.annotations.Nullable;

public  class   StationDashboardFactory
{
    /**
     * toString returns the stored name, which here equals the constant's own name.
     */
    public enum DashboardType{
        Index("Index"),
        Meteo("Meteo"),
        Floods("Floods")
    ;
        private String dashboardName;
        DashboardType(String name){
            this.dashboardName =name;
        }
        @Override
        public String toString(){
            return dashboardName;
        }
    }

    protected DashboardType dashboardType;

    private StationDashboardFactory(DashboardType dashboardType){
        this.dashboardType = dashboardType;
    }

    /**
     * Id-based variant: an unlisted flavor such as "appollution" yields null, unlike the
     * Station-based variant.
     */
    private static StationDashboardBaseFragment getStationDashboard(String flavor, int stationId) {

        StationDashboardBaseFragment stationDashboardBaseFragment=null;
        switch (flavor){
            case "IsraelMeteo":
                stationDashboardBaseFragment = FragmentAboutTahanaMeteo.newInstance(stationId);
                break;
            case "Bangkok":
            case "IsraelFloods":
                stationDashboardBaseFragment = StationDashboardFloodsFragment.newInstance(stationId);
                break;
            default:
                break;
        }

        return stationDashboardBaseFragment ;
    }

    public static StationDashboardBaseFragment getStationDashboard(
            String flavor, Station station, @Nullable PollutantModeDrawMap pollutantModeDrawMap) {

        StationDashboardBaseFragment stationDashboardBaseFragment=null;
        switch (flavor){
            case "IsraelMeteo":
            case "HoChiMinh":
                stationDashboardBaseFragment =  FragmentAboutTahanaMeteo.newInstance(station , pollutantModeDrawMap);
                break;
          // The "appollution" flavor gets the vertically scrolling dashboard.
          case "appollution":
            stationDashboardBaseFragment = StationDashboardScrollVerticalFragment.newInstance(station , pollutantModeDrawMap);
            break;
          case "Bangkok":
            case "IsraelFloods":
                stationDashboardBaseFragment = StationDashboardFloodsFragment.newInstance(station , pollutantModeDrawMap);
                break;
          // Any flavor not listed above, including unknown strings, gets FragmentAboutTahana.
          default:
                stationDashboardBaseFragment = FragmentAboutTahana.newInstance(station, pollutantModeDrawMap);
                break;
        }

        return stationDashboardBaseFragment ;
    }


}

package daltara.max.appollution.views;

import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.PollutantUtils;

/**
 * Colours of values by the server's range bands of their pollutant (index ids use the index
 * bands, 321). The bands are requested when the class is first used.
 */
public class Pickers {
    public static final String COLOR_NONE = "#FFFFFF";
    public static final String COLOR_NOT_VALID = "#9E9E9E";
    public static final String COLOR_METEOROLOGY = "#1E88E5";

    public static MonitorsRangesInfo monitorsRangesInfo;

    static {
        FactorsRanges.INSTANCE.getFactors(new FactorsRanges.FactorsRangesReceiveGoodListener() {
            @Override
            public void onFactorsRangesReceiveListener(MonitorsRangesInfo info) {
                if (info != null) monitorsRangesInfo = info;
            }
        });
    }

    /** The band colour of the value, white when there is no value or no band for it. */
    public static String getColorHexByValAndPollId(Double value, Integer pollutantId) {
        if (value == null || value == -9999.0) return COLOR_NONE;
        if (Const.Pollutants.isMeteorologyPollId(pollutantId)) return COLOR_METEOROLOGY;
        int rangesId = PollutantUtils.isIndexPollutant(pollutantId) ? PollutantUtils.INDEX_WORST : pollutantId;
        MonitorRangeInfo info = monitorsRangesInfo == null ? null : monitorsRangesInfo.getMonitorRangeInfoByPolId(rangesId);
        if (info == null) return COLOR_NONE;
        MonitorRange range = info.getMonitorRangeByBalue(value);
        return range == null || range.getColor() == null ? COLOR_NONE : range.getColor();
    }

    /** As above; a value that is not valid is grey. */
    public static String getColorHexByValAndPollId(Double value, boolean isValid, Integer pollutantId) {
        return isValid ? getColorHexByValAndPollId(value, pollutantId) : COLOR_NOT_VALID;
    }
}

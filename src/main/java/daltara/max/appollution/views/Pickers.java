package daltara.max.appollution.views;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import daltara.max.apiadapter.models.FactorsRanges;
import daltara.max.apiadapter.models.IndexValue;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.bao.MonitorRange;
import daltara.max.apiadapter.models.bao.MonitorRangeInfo;
import daltara.max.apiadapter.models.bao.MonitorsRangesInfo;
import daltara.max.apiadapter.utils.Const;
import daltara.max.apiadapter.utils.PollutantUtils;
import daltara.max.appollution.ApplicationMy;
import daltara.max.appollution.R;

/**
 * Colours of values by the server's range bands of their pollutant (index ids use the index
 * bands, 321). The bands are requested when the class is first used.
 */
public class Pickers {
    public static final String COLOR_NONE = "#FFFFFF";
    public static final String COLOR_NOT_VALID = "#9E9E9E";
    public static final String COLOR_METEOROLOGY = "#1E88E5";

    /**
     * Only the callback below sets this. Until the bands arrive it is null and every colour is
     * white. A null answer keeps the bands already held.
     */
    public static MonitorsRangesInfo monitorsRangesInfo;

    static {
        // The request starts the first time this class is loaded, so early lookups run before any
        // answer has arrived.
        FactorsRanges.INSTANCE.getFactors(new FactorsRanges.FactorsRangesReceiveGoodListener() {
            @Override
            public void onFactorsRangesReceiveListener(MonitorsRangesInfo info) {
                if (info != null) monitorsRangesInfo = info;
            }
        });
    }

    /** The band colour of the value, white when there is no value or no band for it. */
    public static String getColorHexByValAndPollId(Double value, Integer pollutantId) {
        // This check comes before the meteorology test, so a meteorology reading without a value
        // is white, not blue.
        if (value == null || value == MonitorValue.INVALID_VALUE) return COLOR_NONE;
        if (Const.Pollutants.isMeteorologyPollId(pollutantId)) return COLOR_METEOROLOGY;
        // All index ids share the single set of bands stored under INDEX_WORST.
        int rangesId = PollutantUtils.isIndexPollutant(pollutantId) ? PollutantUtils.INDEX_WORST : pollutantId;
        MonitorRangeInfo info = monitorsRangesInfo == null ? null : monitorsRangesInfo.getMonitorRangeInfoByPolId(rangesId);
        if (info == null) return COLOR_NONE;
        MonitorRange range = info.getMonitorRangeByValue(value);
        return range == null || range.getColor() == null ? COLOR_NONE : range.getColor();
    }

    /**
     * The words of an index under the gauge, by the index bands of R.array.ranges_IND (best to
     * worst).
     */
    @StringRes
    public static int getIndexDescriptionResource(IndexValue indexValue) {
        if (indexValue == null || indexValue.getIndexValue() == MonitorValue.INVALID_VALUE) return R.string.index_no_data;
        int[] ranges = ApplicationMy.getAppContext().getResources().getIntArray(R.array.ranges_IND);
        int[] descriptions = {R.string.index_good, R.string.index_moderate, R.string.index_unhealthy, R.string.index_very_unhealthy};
        // The bounds may run either way: the first and last bound decide whether larger means
        // worse.
        boolean descending = ranges[0] > ranges[ranges.length - 1];
        // Band i - 1 ends at bound i, and a value on a bound falls in the earlier band. With
        // ascending bounds {0, 50, 100}, the value 75 fails at i = 1 and matches at i = 2, giving
        // index_moderate.
        for (int i = 1; i < ranges.length; i++) {
            if (descending ? indexValue.getIndexValue() >= ranges[i] : indexValue.getIndexValue() <= ranges[i])
                return descriptions[Math.min(i - 1, descriptions.length - 1)];
        }
        // A value beyond the last bound gets the worst description.
        return descriptions[descriptions.length - 1];
    }

    /** The face of an index value (a bitmap), by the index bands of R.array.ranges_IND. */
    @DrawableRes
    public static int smileByValue(Double indexValue) {
        int[] faces = {R.drawable.smile_good, R.drawable.smile_moderate, R.drawable.smile_unhealthy, R.drawable.smile_very_unhealthy};
        IndexValue value = new IndexValue();
        // A null index becomes the invalid marker, so it takes the no-data path in
        // getIndexDescriptionResource.
        value.setIndexValue(indexValue == null ? MonitorValue.INVALID_VALUE : indexValue);
        // The face is derived from the description, so the gauge words and the face always agree.
        int description = getIndexDescriptionResource(value);
        if (description == R.string.index_good) return faces[0];
        if (description == R.string.index_moderate) return faces[1];
        if (description == R.string.index_unhealthy) return faces[2];
        return faces[3];
    }

    /** As above; a value that is not valid is grey. */
    public static String getColorHexByValAndPollId(Double value, boolean isValid, Integer pollutantId) {
        // Validity is checked first, so an invalid value is grey whatever its number or pollutant.
        return isValid ? getColorHexByValAndPollId(value, pollutantId) : COLOR_NOT_VALID;
    }
}

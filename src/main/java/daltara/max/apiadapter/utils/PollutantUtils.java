package daltara.max.apiadapter.utils;

/**
 * Index ids: the overall index is 321, a pollutant's index is its id times 1000 plus 321 (NOX 9
 * gives 9321, PM10 22 gives 22321).
 */
public class PollutantUtils {
    public static final int INDEX_WORST = 321;

    public static boolean isIndexPollutant(Integer pollId) {
        // Null, zero and negative ids are never an index, and 321 itself is the overall index.
        return pollId != null && pollId > 0 && pollId % 1000 == INDEX_WORST;
    }

    /** The pollutant of an index id, or null for the overall index and for ids of no index. */
    public static Integer getPollutantIdFromIndexPollId(Integer indexPollId) {
        if (!isIndexPollutant(indexPollId) || indexPollId == INDEX_WORST) return null;
        // Integer division drops the 321 part: 22321 / 1000 gives 22.
        return indexPollId / 1000;
    }
}

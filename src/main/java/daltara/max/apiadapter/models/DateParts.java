package daltara.max.apiadapter.models;

import daltara.max.apiadapter.utils.DateUtils;

import java.util.Date;

/**
 * A date in the forms of the server's paths: yyyy/MM/dd for a day, yyyy/MM for a month.
 */
public class DateParts {
    private final Date date;

    public DateParts(Date date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Month and day are zero-padded, in the form the server's paths use.
        return DateUtils.dateToString(date, "yyyy/MM/dd");
    }

    public String toStringYearMonth() {
        return DateUtils.dateToString(date, "yyyy/MM");
    }
}

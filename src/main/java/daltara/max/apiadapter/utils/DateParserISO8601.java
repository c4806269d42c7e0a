package daltara.max.apiadapter.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import com.google.gson.internal.bind.util.ISO8601Utils;

/**
 * Parses the server's ISO-8601 date-times, with or without an offset (none means UTC).
 */
public class DateParserISO8601 {

    public static Date parse(String text) throws ParseException {
        try {
            // Parsing starts at the first character.
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException e) {
            throw e;
        } catch (RuntimeException e) {
            // Any unchecked exception from the parser also leaves as a ParseException, with error
            // offset 0.
            throw new ParseException(text, 0);
        }
    }
}

/*
 * Checks the Gson type adapter factories for java.sql Date, Time and Timestamp, registered
 * together on one Gson. The checks cover declining foreign types, round trips, null handling,
 * rejection of unparseable text and the exact text format.
 */
package app.adapters.sql;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.junit.Test;

public class SqlAdaptersTest {
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(SqlDateAdapter.factory)
            .registerTypeAdapterFactory(SqlTimeAdapter.factory).registerTypeAdapterFactory(SqlTimestampAdapter.factory).create();

    @Test
    public void roundTripsNullsGarbledTextAndOtherTypes() {
        // Each factory returns null for any type but its own, so Gson moves on to other adapters;
        // a java.sql.Date must not be claimed by the Time factory.
        assertNull(SqlDateAdapter.factory.create(gson, TypeToken.get(java.util.Date.class)));
        assertNull(SqlTimeAdapter.factory.create(gson, TypeToken.get(Date.class)));
        assertNull(SqlTimestampAdapter.factory.create(gson, TypeToken.get(String.class)));
        Date date = Date.valueOf("2024-03-05");
        Time time = Time.valueOf("13:45:30");
        // 49530 s is 13 h 45 min 30 s, so the timestamp falls at the same wall-clock time on that
        // day as the Time value.
        Timestamp stamp = new Timestamp(date.getTime() + 49530_000L);
        for (Object value : new Object[]{date, time, stamp}) {
            String json = gson.toJson(value);
            assertEquals(value, gson.fromJson(json, value.getClass()));
            assertEquals("null", gson.toJson(null, value.getClass()));
            assertNull(gson.fromJson("null", value.getClass()));
            // Text that no format can parse must surface as JsonSyntaxException, not as a null or
            // a default value.
            try {
                gson.fromJson("\"no such day\"", value.getClass());
                fail(value.getClass().getName());
            } catch (JsonSyntaxException expected) {
            }
        }
        // Dates are written as an abbreviated month, day and year in the default locale; times use
        // a 12-hour clock with a marker, e.g. 13:45:30 becomes 01:45:30 PM.
        assertEquals(gson.toJson(new java.text.SimpleDateFormat("MMM d, yyyy").format(date)), gson.toJson(date));
        assertEquals(gson.toJson(new java.text.SimpleDateFormat("hh:mm:ss a").format(time)), gson.toJson(time));
    }
}

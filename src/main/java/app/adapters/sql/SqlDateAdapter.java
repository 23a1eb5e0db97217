/*
 * Converts java.sql.Date to and from JSON strings in the "MMM d, yyyy" pattern, and JSON null maps
 * to a null field in both directions. The factory builds a new adapter on each create call, and
 * only when the requested raw type is exactly java.sql.Date, so each adapter owns its own
 * formatter.
 */
package app.adapters.sql;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter<Date> {
  static final TypeAdapterFactory factory =
      new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
          // Returning null makes Gson try its other factories. Subclasses of java.sql.Date don't
          // match because the raw type is compared with ==.
          return type.getRawType() == Date.class ? (TypeAdapter<T>) new SqlDateAdapter() : null;
        }
      };

  private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

  @Override
  public synchronized Date read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.skipValue();
      return null;
    }
    try {
      java.util.Date date = format.parse(in.nextString());
      return new Date(date.getTime());
    } catch (ParseException e) {
      // Unparseable text is rethrown as Gson's JsonSyntaxException, so callers see it as malformed
      // JSON.
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public synchronized void write(JsonWriter out, Date value) throws IOException {
    out.value(value == null ? null : format.format(value));
  }

  private SqlDateAdapter() {}
}

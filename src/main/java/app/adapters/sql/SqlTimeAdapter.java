/*
 * Converts java.sql.Time to and from 12-hour "hh:mm:ss a" strings that carry an AM/PM marker, and
 * maps JSON null to null in both directions. The factory hands Gson a fresh adapter only when the
 * raw type is exactly java.sql.Time. The adapter's read and write share one formatter under the
 * adapter's lock.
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
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlTimeAdapter extends TypeAdapter<Time> {
  static final TypeAdapterFactory factory =
      new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
          // Any other raw type, subclasses included, gets null so Gson falls back to its remaining
          // factories.
          return type.getRawType() == Time.class ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
      };

  private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

  @Override
  public synchronized Time read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.skipValue();
      return null;
    }
    try {
      java.util.Date date = format.parse(in.nextString());
      return new Time(date.getTime());
    } catch (ParseException e) {
      // Parse errors surface as JsonSyntaxException, like other malformed input.
      throw new JsonSyntaxException(e);
    }
  }

  @Override
  public synchronized void write(JsonWriter out, Time value) throws IOException {
    // A null value writes a JSON null. The AM/PM text follows the default locale.
    out.value(value == null ? null : format.format(value));
  }

  private SqlTimeAdapter() {}
}

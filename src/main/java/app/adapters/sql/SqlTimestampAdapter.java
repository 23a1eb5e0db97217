/*
 * Serializes java.sql.Timestamp by delegating to whatever adapter the Gson instance uses for
 * java.util.Date, so timestamps share the format of plain dates. Write passes the Timestamp
 * through unchanged because it is a Date subclass, and read rebuilds a Timestamp from the returned
 * Date.
 */
package app.adapters.sql;

import com.google.gson.TypeAdapter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;

import com.google.gson.reflect.TypeToken;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {
  static final TypeAdapterFactory factory =
      new TypeAdapterFactory() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
          if (type.getRawType() != Timestamp.class) {
            return null;
          }

          // Looked up when the factory runs, so any Date adapter registered on this Gson instance
          // is the one used.
          TypeAdapter<java.util.Date> dateAdapter = gson.getAdapter(java.util.Date.class);
          return (TypeAdapter<T>) new SqlTimestampAdapter(dateAdapter);
        }
      };

  private final TypeAdapter<java.util.Date> dateAdapter;

  @Override
  public Timestamp read(JsonReader in) throws IOException {
    java.util.Date date = dateAdapter.read(in);
    // Only the Date's millisecond value is carried over, so the nanosecond field holds just what
    // those milliseconds give. Null stays null.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void write(JsonWriter out, Timestamp value) throws IOException {
    dateAdapter.write(out, value);
  }

  private SqlTimestampAdapter(TypeAdapter<java.util.Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }
}

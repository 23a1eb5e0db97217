package app.adapters.sql;

import net.JsonAdapter;
import app.net.JsonMapper;
import app.net.TypedRequester;

import reflect.TypeToken;

import stream.JsonReader;
import stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;

class SqlTimestampAdapter extends JsonAdapter<Timestamp> {
  static final TypedRequester factory =
      new TypedRequester() {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <T> JsonAdapter<T> request(JsonMapper gson, TypeToken<T> type) {
          if (type.getRawType() != Timestamp.class) {
            return null;
          }

          // The java.util.Date adapter is looked up once per request and reused. This class keeps
          // no format of its own, so it needs no locking.
          JsonAdapter<java.util.Date> dateAdapter = gson.getAdapter(java.util.Date.class);
          return (JsonAdapter<T>) new SqlTimestampAdapter(dateAdapter);
        }
      };

  private final JsonAdapter<java.util.Date> dateAdapter;

  @Override
  public Timestamp read(JsonReader in) throws IOException {
    java.util.Date date = dateAdapter.read(in);
    // Null from the date adapter stays null; otherwise only millisecond precision carries over.
    return date != null ? new Timestamp(date.getTime()) : null;
  }

  @Override
  public void write(JsonWriter out, Timestamp value) throws IOException {
    dateAdapter.write(out, value);
  }

  private SqlTimestampAdapter(JsonAdapter<java.util.Date> dateAdapter) {
    this.dateAdapter = dateAdapter;
  }
}

/*
 * Generic method signature: takes Gson and TypeToken, returns TypeAdapter.
 */
package b8;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public interface x_2 {
	<T> TypeAdapter<T> a(Gson mapper, TypeToken<T> typeOfT);
}

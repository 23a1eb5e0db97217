/*
 * Converts Video lists, Status and User models to and from JSON with a new Gson per call,
 * returning null instead of throwing when conversion fails.
 */
package app.helpers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;
import cx.sexy.dancer.wallpaper.models.Video;

import java.lang.reflect.Type;
import java.util.List;

public class ModelJson
{

	public static List<Video> parseVideos(String json){
		Gson mapper = new GsonBuilder().create();
		// The TypeToken keeps the List<Video> element type, which erasure would lose, so Gson
		// builds Video objects instead of maps.
		Type searchResultsType = new TypeToken<List<Video>>(){}.getType();
		List<Video> videos = null;
		try {
			// Malformed JSON or a shape mismatch leaves videos null.
			videos = mapper.fromJson(json, searchResultsType);
		}catch (Exception e) {}
		return videos;
	}

	public static String toJsonVideos(List<Video> videos){
		Gson mapper = new GsonBuilder().create();
		Type searchResultsType = new TypeToken<List<Video>>(){}.getType();
		String json = null;
		try {
			json = mapper.toJson(videos, searchResultsType);
		}catch (Exception e) {}

		return json;
	}

	public static String toJsonStatus(Status status) {
		Gson mapper = new GsonBuilder().create();
		// Status is not generic, so this token is equivalent to passing Status.class.
		Type searchResultsType = new TypeToken<Status>(){}.getType();
		String json = null;
		try {
			json = mapper.toJson(status, searchResultsType);
		}catch (Exception e) {}
		return json;
	}

	public static String toJsonUser(User user) {
		Gson mapper = new GsonBuilder().create();
		Type searchResultsType = new TypeToken<User>(){}.getType();
		String json = null;
		try {
			json = mapper.toJson(user, searchResultsType);
		}catch (Exception e) {}
		return json;
	}
}

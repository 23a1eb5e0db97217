package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils
{

	public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int downscale) {
		// Both sides are divided by downscale with integer division, so 1080x1920 with downscale 4
		// gives 270x480. A downscale of 0 throws, and a result below 1 pixel makes
		// createScaledBitmap fail.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / downscale,
		                                                bitmap.getHeight() / downscale, false);
		// The output is a copy so that input and output allocations do not share one bitmap.
		Bitmap outputBitmap = Bitmap.createBitmap(scaledBitmap);
		RenderScript renderScript = RenderScript.create(context);
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
		Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
		Allocation output = Allocation.createFromBitmap(renderScript, outputBitmap);
		// ScriptIntrinsicBlur only accepts radii in (0, 25]; outside values throw.
		blurScript.setRadius(radius);
		blurScript.setInput(input);
		blurScript.forEach(output);
		output.copyTo(outputBitmap);
		// The RenderScript context and its objects hold native resources: freed once per call.
		input.destroy();
		output.destroy();
		blurScript.destroy();
		renderScript.destroy();
		// The result stays at the reduced size; callers that need full size must scale it back up.
		return outputBitmap;
	}

	public static Bitmap decodeFile(String path) {
		// The stream is closed after decoding; any failure, including a missing file, returns
		// null.
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Subdirectory of the app's external Download directory, created if missing.
	 *
	 * @return the absolute path, or null if it could not be created
	 */
	public static String getDownloadsDir(Context context, String tag) {
		// If external storage is unavailable the base dir is null, and the path then begins with
		// the text "null".
		File file = new File(
				context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + tag);
		if (!file.exists() && !file.mkdirs()) {
			return null;
		}
		return file.getAbsolutePath();
	}


	/**
	 * Names of the files in the "video" downloads directory, or null if it is unavailable.
	 */
	public static List<String> listVideoFiles(Context context) {
		String tag = "video";
		String downloadsDir = getDownloadsDir(context, tag);
		if (downloadsDir == null) {
			return null;
		}
		// listFiles returns null on I/O error, which is passed on to the caller as null.
		File[] files = new File(downloadsDir).listFiles();
		if (files == null) {
			return null;
		}
		List<String> names = new ArrayList<>();
		for (File file : files) {
			names.add(file.getName());
		}
		return names;
	}

	/**
	 * Subdirectory of the external storage root, falling back to {@link #getDownloadsDir}
	 * if it cannot be created.
	 */
	public static String getStorageDir(Context context, String tag) {
		// getExternalCacheDir may return null when storage is not mounted, which would throw here.
		String absolutePath = context.getExternalCacheDir().getAbsolutePath();
		// Takes the part before "/Android/", i.e. the storage root, such as /storage/emulated/0/
		// for the usual app cache path.
		String rootDir = absolutePath.split("/Android/")[0] + File.separator;
		File file = new File(rootDir + tag);
		if (!file.exists() && !file.mkdirs()) {
			return getDownloadsDir(context, tag);
		}
		return file.getAbsolutePath();
	}

	/**
	 * @param path 文件输出路径
	 * @return the path on success, otherwise null
	 */
	public static String saveJpeg(Bitmap bitmap, String path) {
		FileOutputStream fileOutputStream = null;
		if (path != null && bitmap != null) {
			File file = new File(path);
			try {
				fileOutputStream = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting; false from compress falls through to
				// return null.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return path;
				}
				try {
					fileOutputStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}catch (IOException e3) {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e4) {
						e4.printStackTrace();
					}
				}
			} catch (Throwable th) {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e5) {
						e5.printStackTrace();
					}
				}
				// Non-IO failures are rethrown once the stream has been closed.
				throw th;
			}
		}
		return null;
	}
}

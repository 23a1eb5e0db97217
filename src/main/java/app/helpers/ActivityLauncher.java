/*
 * Wraps an AndroidX activity-result registration so the result handler can be chosen per launch
 * rather than fixed at registration. A factory registers the contract with the caller once and
 * routes every result through deliverResult to whichever callback is stored at that moment. launch
 * can replace that callback before starting the request, so the most recent non-null callback
 * receives results.
 */
package app.helpers;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Helper class that simplifies startActivityForResult from an activity or fragment in AndroidX.
 *
 * Usage activityLauncher = ActivityLauncher.create(this);
 *
 * Then in an onClickListener
 * activityLauncher.launch(new Intent(...), new ActivityLauncher.ResultCallback<ActivityResult>() {
 * @Override
 * public void onResult(ActivityResult result) {
 * }
 * });
 */
public class ActivityLauncher<Input, Result>
{
	/**
	 * Created in the constructor; AndroidX requires this registration before the caller is
	 * started, so instances belong in setup code such as onCreate.
	 */
	private final ActivityResultLauncher<Input> launcher;
	/**
	 * Not final because launch may swap it; null means results are dropped.
	 */
	private ResultCallback<Result> callback;

	private ActivityLauncher(
			ActivityResultCaller registry,
			ActivityResultContract<Input, Result> contract,
			ResultCallback<Result> callback
	) {
		this.callback = callback;

		this.launcher = registry.registerForActivityResult(contract, this::deliverResult);
	}

	private void deliverResult(Result result) {
		// With no callback ever supplied, the result is discarded silently.
		if (this.callback != null) {
			this.callback.onResult(result);
		}
	}

	public static ActivityLauncher<Intent, ActivityResult> create(ActivityResultCaller caller) {
		return createWithContract(caller, new ActivityResultContracts.StartActivityForResult());
	}

	public static <Input, Result> ActivityLauncher<Input, Result> createWithContract(
			ActivityResultCaller caller,
			ActivityResultContract<Input, Result> contract
	) {
		// A null callback is allowed here; results arrive only after launch supplies one.
		return createWithCallback(caller, contract, null);
	}

	public static <Input, Result> ActivityLauncher<Input, Result> createWithCallback(
			ActivityResultCaller caller,
			ActivityResultContract<Input, Result> contract,
			ResultCallback<Result> callback
	) {
		return new ActivityLauncher<Input, Result>(caller, contract, callback);
	}

	public void launch(Input input, ResultCallback<Result> callback) {
		// Passing null keeps the previous callback instead of clearing it.
		if (callback != null) {
			this.callback = callback;
		}
		this.launcher.launch(input);
	}

	public interface ResultCallback<O>
	{
		void onResult(O result);
	}
}

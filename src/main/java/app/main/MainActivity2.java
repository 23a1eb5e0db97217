/*
 * Hosts the app's main screen logic: it keeps server status and the user record in sync through
 * Firestore snapshot listeners, and loads and shows Google Mobile Ads (native, adaptive banner,
 * app-open, rewarded and rewarded interstitial). Ad objects live in static fields that double as
 * "ready" flags: each load method only requests when its slot is null, and the full-screen
 * callbacks clear the slot and start the next load. Rewards add coins to the shared user and leave
 * a toast message that the dismiss callback shows. Lifecycle callbacks broadcast player control
 * codes, offer an update dialog when the server reports a newer version, and write changed coins
 * back on stop.
 */
package app.main;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.helpers.ActivityLauncher;
import app.helpers.AnalyticsEvents;
import app.helpers.AppUtils;
import app.helpers.WallpaperBroadcaster;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;

import app.video.list.PictureGridFragment;
import app.video.list.PicturesFragment;
import app.video.list.VideoListFragment;
import app.video.list.VideoListFragment2;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.google.android.gms.ads.AdSize;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity2 extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, VideoListFragment2.OnDownloadListener, VideoListFragment.DownloadCallback {
	/**
	 * Set by the reward callbacks while a full-screen ad is up and shown once the ad is dismissed;
	 * showToast clears it so a message is shown once.
	 */
	public static String toastMessage;
	/**
	 * Each static ad field is null when no ad is loaded, so null means "not ready" to the show
	 * paths and "request one" to the load methods.
	 */
	public static RewardedInterstitialAd interstitialAd;
	public static RewardedAd rewardedAd;
	public static AppOpenAd appOpenAd;
	public static NativeAd nativeAd;
	public static AdView bannerAd;

	protected final ActivityLauncher<Intent, ActivityResult> activityLauncher
			= ActivityLauncher.create(this);

	/**
	 * True from onStart/onResume until onPause/onStop; static, so it reflects whichever instance
	 * of this activity ran those callbacks last.
	 */
	public static boolean isResumed;

	private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * The update dialog currently on screen, kept so a later resume or a button press can cancel
	 * it before another is shown.
	 */
	private XToast updateToast;

	// The cost grows with the number of downloads and is capped at 50.
	public static int getUnlockCost(int gameLevel) {
		// Example: base 5 and 35 downloads give 5 + 25/10 = 7 at level 0, and 5 + 25/20 - 1 = 5 at
		// other levels; for other levels with 11 to 29 downloads the division gives 0, so the cost
		// is one below the base.
		int cost = MyApplication.status.cost_coins;

		if (MyApplication.user.download > 10) {
			if (gameLevel == 0) {
				cost += (MyApplication.user.download - 10) / 10;
			} else {
				cost += (MyApplication.user.download - 10) / 20 - 1;
			}
		}

		return Math.min(cost, 50);
	}

	protected void loadStatus() {
		// A snapshot listener, not a one-time read: onStatusLoaded runs again on every later
		// change to the document.
		MyApplication.firestoreRef.get().collection("status").document("sexyDancer").addSnapshotListener(MainActivity2::onStatusLoaded);
	}

	/**
	 * Errors, a missing document or a failed mapping all leave the previous status in place.
	 */
	private static void onStatusLoaded(DocumentSnapshot value, FirebaseFirestoreException e) {
		if (e != null) {
			return;
		}

		if (value != null && value.exists()) {
			Status status = value.toObject(Status.class);

			if (status != null) {
				MyApplication.status = status;
			}
		}
	}

	protected void loadUser() {
		MyApplication.firestoreRef.get().collection("users").document(MyApplication.deviceId).addSnapshotListener(MainActivity2::onUserLoaded);
	}

	private static void onUserLoaded(DocumentSnapshot value, FirebaseFirestoreException e) {
		if (e != null) {
			return;
		}

		if (value != null && value.exists()) {
			User user = value.toObject(User.class);

			if (user != null) {
				MyApplication.user = user;
				// Mirrors the server coin count locally; saveCoins compares against this value to
				// skip writes when coins have not changed.
				MyApplication.storage.putInt("coins", MyApplication.user.coins);

				// log event
				AnalyticsEvents.logUserEvent(MyApplication.deviceId);
			}
		}
	}

	private static void onSaveSuccess(Void aVoid) {
	}

	/**
	 * Callback for each loaded native ad; the newest ad replaces the one in the static slot.
	 */
	private static void setNativeAd(NativeAd nativeAd) {
		MainActivity2.nativeAd = nativeAd;
	}

	private void onUpdateClick(XToast toast, View view) {
		dismissUpdateToast();

		try {
			// Opens this package's store listing through the market: scheme; any exception, such
			// as no app handling the URI, is swallowed and the dialog stays dismissed.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(getPackageName())));
			startActivity(intent);
		} catch (Exception ignored) {
		}
	}

	private void onUpdateCancel(XToast toast, View view) {
		dismissUpdateToast();
	}

	private void grantRewardedCoins(RewardItem rewardItem) {
		// The amount is 2 plus AppUtils.randomInt(6); the message is left in toastMessage and
		// shown by the rewarded ad's dismiss callback.
		int coins = AppUtils.randomInt(6) + 2;

		MyApplication.user.coins += coins;
		MyApplication.user.watchAd++;

		toastMessage = getString(R.string.coins).concat(" +").concat(String.valueOf(coins));
		// adsSeen counts ads in this session; onStart shows the app-open ad only while it is below
		// 3.
		MyApplication.adsSeen++;
	}

	private void grantInterstitialCoins(RewardItem rewardItem) {
		// Same as the rewarded grant but with 3 plus AppUtils.randomInt(5) coins.
		int coins = AppUtils.randomInt(5) + 3;

		MyApplication.user.coins += coins;
		MyApplication.user.watchAd++;

		toastMessage = getString(R.string.coins).concat(" +").concat(String.valueOf(coins));
		MyApplication.adsSeen++;
	}

	private void loadBannerAd() {
		if(bannerAd == null) {
			bannerAd = new AdView(this);
			bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

			AdRequest adRequest = new AdRequest.Builder().build();
			// Width in dp minus 60; the cast truncates before the subtraction, e.g. 1080 px at
			// density 2.75 gives 392 - 60 = 332.
			int adWidth = (int) (MyApplication.displayMetrics.widthPixels / MyApplication.displayMetrics.density) - 60;
			AdSize adMobSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

			bannerAd.setAdSize(adMobSize);
			bannerAd.loadAd(adRequest);
			bannerAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Clearing the slot first lets the recursive loadBannerAd pass its null check
					// and build a fresh view.
					bannerAd = null;
					MyApplication.adsSeen++;
					loadBannerAd();
				}
				@Override
				public void onAdFailedToLoad(LoadAdError error) {
					// After a failed load the slot is empty again, so the next loadBannerAd call
					// retries with a new view.
					bannerAd = null;
				}

				@Override
				public void onAdClicked() {

				}

				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdOpened() {

				}
			});
		}
	}

	/**
	 * Has no null guard, so every call sends a new native ad request.
	 */
	private void loadNativeAd() {
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();

		String adUnitId = "YOUR_NATIVE_AD_UNIT_ID";
		AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
		builder.forNativeAd(MainActivity2::setNativeAd).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				super.onAdFailedToLoad(error);
				nativeAd = null;
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		}).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
	}

	private void loadAppOpenAd() {
		if(appOpenAd == null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			AppOpenAd.load(this, "YOUR_APP_OPEN_AD_UNIT_ID", adRequest, new AppOpenAd.AppOpenAdLoadCallback() {
				@Override
				public void onAdLoaded(@NonNull AppOpenAd ad) {
					appOpenAd = ad;
					appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdShowedFullScreenContent() {
							// The slot is cleared as soon as the ad appears, so the next app-open
							// ad starts loading while this one is on screen.
							appOpenAd = null;
							loadAppOpenAd();
						}

						@Override
						public void onAdDismissedFullScreenContent() {

						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError error) {

						}
					});
				}
				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError error) {
					appOpenAd = null;
				}
			});
		}
	}

	private void loadRewardedAd() {
		if (rewardedAd == null) {
			String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
			AdRequest adRequest = new AdRequest.Builder().build();
			RewardedAd.load(this, adUnitId, adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError error) {
					rewardedAd = null;
				}
				@Override
				public void onAdLoaded(@NonNull RewardedAd ad) {
					rewardedAd = ad;
					rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Clearing before reloading is required, since loadRewardedAd only
							// requests when the slot is null; the pending coin toast is shown
							// after the ad closes.
							rewardedAd = null;
							loadRewardedAd();
							if(toastMessage != null) {
								showToast(toastMessage, 1);
							}
						}
						@Override
						public void onAdFailedToShowFullScreenContent(AdError error) {
							// A failed show also empties the slot and requests a replacement, so
							// no toast is shown and no coins were granted.
							rewardedAd = null;
							loadRewardedAd();
						}

						@Override
						public void onAdShowedFullScreenContent() {

						}
					});
				}
			});
		}
	}

	private void loadInterstitialAd() {
		if (interstitialAd == null) {
			String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
			AdRequest adRequest = new AdRequest.Builder().build();
			RewardedInterstitialAd.load(this, adUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(@NonNull LoadAdError error) {
					interstitialAd = null;
				}
				@Override
				public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
					interstitialAd = ad;
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							// Same reload order as the rewarded ad: clear, request the next, then
							// show any pending coin toast.
							interstitialAd = null;
							loadInterstitialAd();
							if(toastMessage != null) {
								showToast(toastMessage, 1);
							}
						}
						@Override
						public void onAdFailedToShowFullScreenContent(AdError error) {
							interstitialAd = null;
							loadInterstitialAd();
						}

						@Override
						public void onAdShowedFullScreenContent() {

						}
					});
				}
			});
		}
	}

	private void dismissUpdateToast() {
		if (updateToast != null) {
			updateToast.cancel();
			updateToast = null;
		}
	}

	private void showRewardedAd() {
		// Assumes rewardedAd is non-null; onWatchAdRequested checks this before calling.
		rewardedAd.show(this, this::grantRewardedCoins);
	}

	private void showInterstitialAd() {
		interstitialAd.show(this, this::grantInterstitialCoins);
	}

	public static void showToast(CharSequence message, int level) {
		int duration;
		// Clearing first means a reward message already shown this way is not shown again by a
		// later dismiss callback.
		toastMessage = null;
		int drawable = R.drawable.ic_download_golden;

		// Level 1 gives 1500 ms with the coin icon, 2 gives 2000 ms, 100 gives 3000 ms, and any
		// other value 1000 ms; all but level 1 use the download icon.
		if (level == 1) {
			duration = 1500;
			drawable = R.drawable.ic_coins_golden;
		} else if (level == 2) {
			duration = 2000;
		} else if (level == 100) {
			duration = 3000;
		} else {
			duration = 1000;
		}

		// Built on the application context so it can be called from static callbacks without an
		// activity.
		new XToast(MyApplication.getInstance())
				.setDuration(duration)
				.setView(R.layout.toast_hint)
				.setAnimStyle(android.R.style.Animation_Dialog)
				.setImageDrawable(android.R.id.icon, drawable)
				.setText(android.R.id.message, message)
				.show();
	}

	private void saveCoins(int coins) {

		// Skips the write when coins equal the locally mirrored count from the last load or save;
		// a missing key reads as 0.
		if (MyApplication.user.coins == MyApplication.storage.getInt("coins", 0)) {
			return;
		}

		if (MyApplication.user.createdAt == null) {
			// Must run before updatedAt is overwritten below, so a record without createdAt takes
			// its previous update time.
			MyApplication.user.createdAt = MyApplication.user.updatedAt;
		}

		MyApplication.user.updatedAt = new Date();
		MyApplication.user.coins = coins;
		MyApplication.user.version = MyApplication.versionCode;
		MyApplication.user.id = MyApplication.deviceId;
		// Throws if no Firebase user is signed in.
		MyApplication.user.uid = "" + Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();

		// Merge keeps any server fields not set on the User object; the local mirror is updated
		// right away, without waiting for the write to succeed.
		MyApplication.firestoreRef.get().collection("users").document(MyApplication.deviceId).set(MyApplication.user, SetOptions.merge())
				.addOnSuccessListener(MainActivity2::onSaveSuccess);
		MyApplication.storage.putInt("coins", MyApplication.user.coins);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only a permanent denial opens the app settings dialog; an ordinary denial does nothing
		// here.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	@Override
	public void onPermissionDenied() {
		// A download denied for lack of permission triggers a fresh storage permission request.
		requiresStoragePermission();
	}

	@Override
	public void onWatchAdRequested() {
		// Prefers the rewarded interstitial; if neither ad is loaded the request is ignored.
		if(interstitialAd != null) {
			showInterstitialAd();
		} else if (rewardedAd != null) {
			showRewardedAd();
		}
	}

	/**
	 * EasyPermissions calls this method again once request code 100 is granted; at that point
	 * hasPermissions is true and nothing more happens.
	 */
	@AfterPermissionGranted(100)
	private void requiresStoragePermission() {
		if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
					100, storagePermissions);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ads are requested only after the SDK reports initialization complete.
		MobileAds.initialize(this, status -> loadAds());

		MobileAds.setAppVolume(0.5f);

		// Registers this activity in static hooks on the fragments, so their download, watch-ad
		// and permission requests land here.
		VideoListFragment2.setListener(this);
		VideoListFragment.setDownloadCallback(this);
		PicturesFragment.setPermissionCallback(this::requiresStoragePermission);
		PictureGridFragment.setPermissionListener(this::requiresStoragePermission);
	}

	private void loadAds() {
		loadNativeAd();
		loadBannerAd();
		loadRewardedAd();
		loadInterstitialAd();
		loadAppOpenAd();
	}

	@Override
	public void onStart() {
		isResumed = true;

		WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 100);

		// The app-open ad is considered only when the wallpaper picker was not opened and fewer
		// than 3 ads were seen this session, and then only when randomInt(4) returns 0 and an ad
		// is loaded.
		if(!MyApplication.wallpaperPickerOpened && MyApplication.adsSeen < 3) {
		 	int r = AppUtils.randomInt(4);
		 	if (r == 0 && appOpenAd != null) {
		 		appOpenAd.show(this);
			}
		}

		super.onStart();
	}

	@Override
	public void onResume() {
		isResumed = true;

		WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 100);

		// Shows the update dialog when the server status reports a higher version than the
		// installed versionCode; any earlier dialog is cancelled first so repeated resumes do not
		// stack them.
		if (MyApplication.versionCode < MyApplication.status.version) {
			dismissUpdateToast();

			updateToast = new XToast(this)
					.setWidth(MyApplication.contentWidth)
					.setView(R.layout.dialog_normal)
					.setText(R.id.ld_top_title, R.string.update)
					.setOutsideTouchable(false)
					.setImageDrawable(R.id.ld_icon, R.drawable.ic_download_golden)
					.setText(R.id.ld_message, R.string.update_ver)
					.setBackgroundDimAmount(0.2f)
					.setOutsideTouchable(false)
					.setOnClickListener(R.id.ld_btn_yes, this::onUpdateClick)
					.setOnClickListener(R.id.ld_btn_no, this::onUpdateCancel)
			;
			updateToast.show();
		}

		super.onResume();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPause() {
		isResumed = false;

		// Sends code 55 only on API levels above Android 11 (R).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
			WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 55);
		}

		super.onPause();
	}

	@Override
	public void onStop() {
		if (MyApplication.user != null) {
			// Writes the coin balance back to Firestore when the user is loaded; saveCoins itself
			// skips unchanged balances.
			saveCoins(MyApplication.user.coins);
		}

		// Code 2 is sent only while the live wallpaper is active.
		if (MyApplication.liveWallpaperActive) {
			WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
		}

		isResumed = false;

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
			WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 55);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if(nativeAd != null) {
			// The native ad is destroyed but its static slot keeps the reference.
			nativeAd.destroy();
		}
		// The banner view holds this activity: it goes with it, and the next activity loads its own.
		if(bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
		// Resets the session ad count, so the app-open limit in onStart starts from zero next
		// time.
		MyApplication.adsSeen = 0;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Passes the result on to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied and runs the @AfterPermissionGranted method for code 100.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

	}
}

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
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.SetOptions;
import com.hjq.xtoast.XToast;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Status;
import cx.sexy.dancer.wallpaper.models.User;

import app.video.list.VideoListFragment;
import app.video.list.VideoListFragment2;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import k3.e_2;
import k3.g_2;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity2 extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, VideoListFragment2.OnDownloadListener, VideoListFragment.DownloadCallback {
	public static String toastMessage;
	public static d4.a_2 interstitialAd;
	public static c4.b_2 rewardedAd;
	public static v3.a_2 appOpenAd;
	public static NativeAd nativeAd;
	public static g_2 bannerAd;

	protected final ActivityLauncher<Intent, ActivityResult> activityLauncher
			= ActivityLauncher.create(this);

	public static boolean isResumed;

	private final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private XToast updateToast;

	// The cost grows with the number of downloads and is capped at 50.
	public static int getUnlockCost(int gameLevel) {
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
		MyApplication.firestoreRef.get().a("status").B("sexyDancer").b(MainActivity2::onStatusLoaded);
	}

	private static void onStatusLoaded(DocumentSnapshot value, FirebaseFirestoreException e) {
		if (e != null) {
			return;
		}

		if (value != null && value.a()) {
			Status status = value.f(Status.class);

			if (status != null) {
				MyApplication.status = status;
			}
		}
	}

	protected void loadUser() {
		MyApplication.firestoreRef.get().a("users").B(MyApplication.deviceId).b(MainActivity2::onUserLoaded);
	}

	private static void onUserLoaded(DocumentSnapshot value, FirebaseFirestoreException e) {
		if (e != null) {
			return;
		}

		if (value != null && value.a()) {
			User user = value.f(User.class);

			if (user != null) {
				MyApplication.user = user;
				MyApplication.storage.h("coins", MyApplication.user.coins);

				// log event
				AnalyticsEvents.logUserEvent(MyApplication.deviceId);
			}
		}
	}

	private static void onSaveSuccess(Void aVoid) {
	}

	private static void setNativeAd(NativeAd nativeAd) {
		MainActivity2.nativeAd = nativeAd;
	}

	private void onUpdateClick(XToast toast, View view) {
		dismissUpdateToast();

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=".concat(getPackageName())));
			startActivity(intent);
		} catch (Exception ignored) {
		}
	}

	private void onUpdateCancel(XToast toast, View view) {
		dismissUpdateToast();
	}

	private void grantRewardedCoins(c4.a_2 rewardItem) {
		int coins = AppUtils.randomInt(6) + 2;

		MyApplication.user.coins += coins;
		MyApplication.user.watchAd++;

		toastMessage = getString(R.string.coins).concat(" +").concat(String.valueOf(coins));
		MyApplication.cacheLimit++;
	}

	private void grantInterstitialCoins(c4.a_2 rewardItem) {
		int coins = AppUtils.randomInt(5) + 3;

		MyApplication.user.coins += coins;
		MyApplication.user.watchAd++;

		toastMessage = getString(R.string.coins).concat(" +").concat(String.valueOf(coins));
		MyApplication.cacheLimit++;
	}

	private void loadBannerAd() {
		if(bannerAd == null) {
			bannerAd = new g_2(this);
			bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

			k3.d_2 adRequest = new k3.d_2.a_2().c();
			int adWidth = (int) (MyApplication.displayMetrics.widthPixels / MyApplication.displayMetrics.density) - 60;
			e_2 adMobSize = e_2.a(this, adWidth);

			bannerAd.setAdSize(adMobSize);
			bannerAd.b(adRequest);
			bannerAd.setAdListener(new k3.a_2() {
				@Override
				public void f() {
					bannerAd = null;
					MyApplication.cacheLimit++;
					loadBannerAd();
				}
				@Override
				public void g(LoadAdError i) {
					bannerAd = null;
				}

				@Override
				public void B0() {

				}

				@Override
				public void n() {

				}

				@Override
				public void p() {

				}
			});
		}
	}

	private void loadNativeAd() {
		int numberOfAds = 1;

		z3.b_2 adOptions = new z3.b_2.a_2().b(numberOfAds).a();

		String adUnitId = "YOUR_NATIVE_AD_UNIT_ID";
		k3.c_2.a_2 builder = new k3.c_2.a_2(this, adUnitId);
		builder.c(MainActivity2::setNativeAd).e(new k3.a_2() {
			@Override
			public void g(LoadAdError error) {
				super.g(error);
				nativeAd = null;
			}

			@Override
			public void n() {
				super.n();
			}
		}).g(adOptions).a().a(new k3.d_2.a_2().c());
	}

	private void loadAppOpenAd() {
		if(appOpenAd == null) {
			k3.d_2 adRequest = new k3.d_2.a_2().c();
			v3.a_2.b(this, "YOUR_APP_OPEN_AD_UNIT_ID", adRequest, new v3.b_2() {
				@Override
				public void b(@NonNull v3.a_2 i) {
					appOpenAd = i;
					appOpenAd.c(new k3.h_2() {
						@Override
						public void e() {
							appOpenAd = null;
							loadAppOpenAd();
						}

						@Override
						public void b() {

						}

						@Override
						public void c(AdError i) {

						}
					});
				}
				@Override
				public void a(@NonNull LoadAdError i) {
					appOpenAd = null;
				}
			});
		}
	}

	private void loadRewardedAd() {
		if (rewardedAd == null) {
			String adUnitId = "YOUR_REWARDED_AD_UNIT_ID";
			k3.d_2 adRequest = new k3.d_2.a_2().c();
			c4.b_2.b(this, adUnitId, adRequest, new c4.c_2() {
				@Override
				public void a(@NonNull LoadAdError i) {
					rewardedAd = null;
				}
				@Override
				public void b(@NonNull c4.b_2 i) {
					rewardedAd = i;
					rewardedAd.c(new k3.h_2() {
						@Override
						public void b() {
							rewardedAd = null;
							loadRewardedAd();
							if(toastMessage != null) {
								showToast(toastMessage, 1);
							}
						}
						@Override
						public void c(AdError i) {
							rewardedAd = null;
							loadRewardedAd();
						}

						@Override
						public void e() {

						}
					});
				}
			});
		}
	}

	private void loadInterstitialAd() {
		if (interstitialAd == null) {
			String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
			k3.d_2 adRequest = new k3.d_2.a_2().c();
			d4.a_2.b(this, adUnitId, adRequest, new d4.b_2() {
				@Override
				public void a(@NonNull LoadAdError i) {
					interstitialAd = null;
				}
				@Override
				public void b(@NonNull d4.a_2 i) {
					interstitialAd = i;
					interstitialAd.c(new k3.h_2() {
						@Override
						public void b() {
							interstitialAd = null;
							loadInterstitialAd();
							if(toastMessage != null) {
								showToast(toastMessage, 1);
							}
						}
						@Override
						public void c(AdError i) {
							interstitialAd = null;
							loadInterstitialAd();
						}

						@Override
						public void e() {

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
		rewardedAd.d(this, this::grantRewardedCoins);
	}

	private void showInterstitialAd() {
		interstitialAd.d(this, this::grantInterstitialCoins);
	}

	public static void showToast(CharSequence message, int level) {
		int duration;
		toastMessage = null;
		int drawable = R.drawable.ic_download_golden;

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

		new XToast(MyApplication.getInstance())
				.setDuration(duration)
				.setView(R.layout.toast_hint)
				.setAnimStyle(android.R.style.Animation_Dialog)
				.setImageDrawable(android.R.id.icon, drawable)
				.setText(android.R.id.message, message)
				.show();
	}

	private void saveCoins(int coins) {

		if (MyApplication.user.coins == MyApplication.storage.l("coins", 0)) {
			return;
		}

		if (MyApplication.user.createdAt == null) {
			MyApplication.user.createdAt = MyApplication.user.updatedAt;
		}

		MyApplication.user.updatedAt = new Date();
		MyApplication.user.coins = coins;
		MyApplication.user.version = MyApplication.statusBarHeight;
		MyApplication.user.id = MyApplication.deviceId;
		MyApplication.user.uid = "" + Objects.requireNonNull(FirebaseAuth.getInstance().e()).U();

		MyApplication.firestoreRef.get().a("users").B(MyApplication.deviceId).n(MyApplication.user, SetOptions.c())
				.g(MainActivity2::onSaveSuccess);
		MyApplication.storage.h("coins", MyApplication.user.coins);
	}

	@Override
	public void h(int requestCode, List<String> perms) {
		if (EasyPermissions.h(this, perms)) {
			new AppSettingsDialog.Builder(this).a().d();
		}
	}

	@Override
	public void onRequestStoragePermission() {
		requiresStoragePermission();
	}

	@Override
	public void onWatchAdForCoins() {
		if(interstitialAd != null) {
			showInterstitialAd();
		} else if (rewardedAd != null) {
			showRewardedAd();
		}
	}

	@oc.a_2(100)
	private void requiresStoragePermission() {
		if (!EasyPermissions.a(this, storagePermissions)) {
			EasyPermissions.e(this, getString(R.string.rationale_storage),
					100, storagePermissions);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		k3.j_2.a(this, i -> loadAds());

		k3.j_2.b(0.5f);

		VideoListFragment2.setOnDownloadListener(this);
		VideoListFragment.setDownloadCallback(this);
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

		if(!MyApplication.videoListReady && MyApplication.cacheLimit < 3) {
		 	int r = AppUtils.randomInt(4);
		 	if (r == 0 && appOpenAd != null) {
		 		appOpenAd.e(this);
			}
		}

		super.onStart();
	}

	@Override
	public void onResume() {
		isResumed = true;

		WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 100);

		if (MyApplication.statusBarHeight < MyApplication.status.version) {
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
	public void y(int requestCode, List<String> perms) {

	}

	@Override
	public void onPause() {
		isResumed = false;

		if (Build.VERSION.SDK_INT > 30) {
			WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 55);
		}

		super.onPause();
	}

	@Override
	public void onStop() {
		if (MyApplication.user != null) {
			saveCoins(MyApplication.user.coins);
		}

		if (MyApplication.pictureListReady) {
			WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
		}

		isResumed = false;

		if (Build.VERSION.SDK_INT > 30) {
			WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 55);
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if(nativeAd != null) {
			nativeAd.a();
		}
		MyApplication.cacheLimit = 0;
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		EasyPermissions.d(requestCode, permissions, grantResults, this);
	}
}

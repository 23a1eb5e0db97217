/*
 * Runs the home screen: it signs in anonymously when there is no Firebase user, then sets up
 * navigation and starts the app's data flow. setupNavigation loads the user and status once per
 * process and observes the pictures from the view model, storing them in MyApplication, where
 * WallpaperWork reads them. After each pictures update it observes the videos, which are saved as
 * the auto-change list. It ends by starting the desktop service when overlay drawing is allowed,
 * or by opening the overlay settings screen and checking again on return.
 */
package cx.sexy.dancer.wallpaper.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.PictureViewModel;

import app.databinding.ActivityHomeBinding;
import app.helpers.AppUtils;
import app.helpers.ModelJson;
import app.main.MainActivity2;

import com.google.firebase.auth.FirebaseAuth;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;
import cx.sexy.dancer.wallpaper.models.Pictures;
import cx.sexy.dancer.wallpaper.models.Video;

import java.util.List;
import java.util.Objects;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.Task;

import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

public class MainActivity extends MainActivity2 {
    private AppBarConfiguration appBarConfiguration;
    private NavController navController;

    private void requestOverlayPermission() {
        // With overlay permission the desktop service starts at once. Otherwise the system
        // settings page for this package opens, and onOverlayPermissionResult checks again when it
        // returns, starting the service only if the permission is now held.
        if (Settings.canDrawOverlays(MainActivity.this)) {
            AppUtils.startDesktopService(MainActivity.this);
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            activityLauncher.launch(intent,this::onOverlayPermissionResult);
        }
    }

    private void observeViewModel(){
        PictureViewModel videoViewModel = new ViewModelProvider(MainActivity.this).get(PictureViewModel.class);
        videoViewModel.getPictures().observe(MainActivity.this, list -> onPicturesLoaded(videoViewModel,list));
    }

    private void onOverlayPermissionResult(ActivityResult result){
        if (Settings.canDrawOverlays(MainActivity.this)) AppUtils.startDesktopService(MainActivity.this);
    }

    private static void saveAutoChangeList(List<Video> vList) {
        // A null or empty list is ignored, so the saved auto-change list and MyApplication.videos
        // keep their previous content.
        if (vList == null || vList.isEmpty()) return;
        MyApplication.storage.putString("auto_change_list", ModelJson.toJsonVideos(vList));
        MyApplication.videos = vList;
    }

    private void onPicturesLoaded(PictureViewModel viewModel,List<Pictures> pictures) {
        // An empty or null result keeps the previous shared pictures, and the videos are observed
        // only after a pictures update arrives.
        if (pictures != null && !pictures.isEmpty()) MyApplication.pictures = pictures;
        viewModel.getVideos().observe(MainActivity.this, MainActivity::saveAutoChangeList);
    }

    private void onAuthComplete(FirebaseAuth auth,Task task) {
        // Navigation is set up only after a successful anonymous sign-in.
        if (task.isSuccessful()) setupNavigation();
    }

    private void setupNavigation() {
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home).build();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // The static flag makes the loads run once per process, even when the activity is
        // recreated. The observers end with each activity, so every new one observes again.
        if (!MyApplication.initialized) {
            MyApplication.initialized = true;
            loadUser();
            loadStatus();
        }
        observeViewModel();
        requestOverlayPermission();
    }

    private void  checkAuth() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == null) {
            auth.signInAnonymously().addOnCompleteListener(this, task ->onAuthComplete(auth,task));
        } else {
            setupNavigation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHomeBinding binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        checkAuth();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_wallpaper) {
            try {
                // Navigates to the wallpaper screen only when it is not already showing.
                // requireNonNull throws when there is no current destination, and that exception,
                // like any from navigate, is swallowed.
                if (Objects.requireNonNull(navController.getCurrentDestination()).getId() !=R.id.nav_wallpaper) navController.navigate(R.id.nav_wallpaper);
            } catch (Exception ignored){}
            return true;
        }
        return NavigationUI.onNavDestinationSelected(item, navController) || super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }
}

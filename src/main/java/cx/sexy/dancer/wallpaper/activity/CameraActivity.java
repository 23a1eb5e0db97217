/*
 * Runs a camera screen where a video player draws on a surface and the user takes photos, records
 * clips, steps back through downloaded videos and opens the last saved file. A photo has two
 * halves: capturePhoto locks touch and asks the surface for a frame, then the surface callback
 * hands the pixels to savePhotoFromBuffer, which saves them and unlocks touch. Permissions go
 * through EasyPermissions with codes 1001 for camera, 1002 for storage and 1003 for storage plus
 * audio, and onPermissionsGranted resumes the action that asked.
 */
package cx.sexy.dancer.wallpaper.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.databinding.ActivityCameraBinding;
import app.helpers.ImageUtils;
import app.helpers.WallpaperBroadcaster;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;

import cx.sexy.dancer.wallpaper.MyApplication;
import cx.sexy.dancer.wallpaper.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;

import com.bumptech.glide.request.RequestListener;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.bumptech.glide.request.target.Target;

import video.wallpaper.VideoWallpaperEngine;

import com.bumptech.glide.load.engine.GlideException;

public class CameraActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private ActivityCameraBinding binding;

    private VideoWallpaperEngine player;
    private int idx = 0;
    private boolean paused,locked,recording;
    /**
     * Path of the last photo or video whose preview loaded; shareLastMedia opens it, and it stays
     * null until a preview succeeds.
     */
    private String lastPic;

    private boolean hasCameraPermission(){
        return EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
    }

    private boolean hasStoragePermission(){
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean hasAudioPermission(){
        return EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
    }

    private void initViews(){
        binding = ActivityCameraBinding.inflate(getLayoutInflater());
        player = new VideoWallpaperEngine(this);
        binding.surface.setSurfaceRenderer(player);
        setContentView(binding.getRoot());

        // The surface delivers each frame taken by takePicture here as a raw pixel buffer with its
        // width and height.
        binding.surface.setCallback((buf,width, height) -> savePhotoFromBuffer(buf,width,height));
        binding.exit.setOnClickListener(this::onCloseClick);
        binding.video.setOnClickListener(this::onRecordClick);
        binding.photo.setOnClickListener(this::onPhotoClick);
        binding.next.setOnClickListener(this::onPreviousClick);

        binding.play.setImageResource(R.drawable.ic_pause);
        binding.play.setOnClickListener(this::onPlayPauseClick);

        binding.lock.setImageResource(R.drawable.ic_unlock_white);
        binding.lock.setOnClickListener(this::onLockClick);

        binding.pictureIv.setOnClickListener(this::onShareClick);
    }

    private void showPreview(String path){
        // Loads the file as a bitmap through Glide with no view target; on success it records the
        // path as lastPic and posts the image to the thumbnail on the UI thread. Returning false
        // in both callbacks leaves Glide's own handling in place, and a failed load changes
        // nothing.
        Glide.with(this).asBitmap().load(path).centerCrop().addListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                             DataSource dataSource, boolean isFirstResource) {
                if (resource != null) {
                    lastPic = path;
                    runOnUiThread(() -> binding.pictureIv.setImageBitmap(resource));
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).submit();
    }

    private void savePhotoFromBuffer(ByteBuffer bb,int width, int height) {
        // The buffer must hold width × height × 4 bytes of ARGB_8888 pixels; for example, 1080 ×
        // 1920 needs 8,294,400 bytes.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(bb);
        // clear only resets the buffer's position and limit so it can be refilled; the pixels are
        // already copied.
        bb.clear();
        Bitmap bitmap;
        Matrix matrix = new Matrix();
        int orientation = player.getCameraRotation();
        // Mirrors the frame left to right, then turns it by the camera rotation minus 180 degrees:
        // a rotation of 270 gives a 90-degree turn, and 90 gives -90.
        matrix.postScale(-1f, 1f);
        matrix.postRotate(orientation - 180);
        bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, false);
        // The file is named by the current second, so two shots in the same second map to the same
        // path.
        String path = ImageUtils.getStorageDir(this,"Camera") + File.separator + DateFormat.format("yyyyMMdd-HHmmss", new Date())+".jpg";
        if (ImageUtils.saveJpeg(bitmap,path)!=null) showPreview(path);
        // Releases the touch lock taken in capturePhoto whether or not the JPEG was saved.
        player.setTouchLocked(false);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onRecordClick(View view) {
        if (hasStoragePermission() && hasAudioPermission()){
            toggleRecording();
        } else {
            requiresTwoPermission();
        }
    }

    private void onPhotoClick(View view) {
        if (hasStoragePermission()){
            capturePhoto();
        } else {
            requestStorage();
        }
    }

    private void onPreviousClick(View view) {
        playPreviousVideo();
    }

    private void onPlayPauseClick(View view) {
        paused =!paused;
        player.setPlaybackPaused(paused,false);
        binding.play.setImageResource(paused ? R.drawable.ic_play:R.drawable.ic_pause);
    }

    private void onLockClick(View view) {
        locked = !locked;
        player.setPanLocked(locked);
        binding.lock.setImageResource(locked?R.drawable.ic_lock:R.drawable.ic_unlock_white);
    }

    private void onShareClick(View view) {
        shareLastMedia();
    }

    private void playPreviousVideo() {
        if (MyApplication.videoFiles == null || MyApplication.videoFiles.isEmpty()) return;
        int size = MyApplication.videoFiles.size();
        // Steps backwards and wraps: with three files and idx 0, presses pick 2, 1, 0, then 2
        // again. Errors while switching the source are swallowed.
        if (idx > 0) idx--;
        else idx = size - 1;
        try {
            String path = ImageUtils.getDownloadsDir(this, "video") +"/"+ MyApplication.videoFiles.get(idx);
            player.setVideoSource(path);
        } catch (Exception ignored) {}
    }

    private void toggleRecording(){
        if (recording) {
            player.setScaleLocked(false);
            String videoPath = binding.surface.stopRecording();
            if (videoPath !=null && new File(videoPath).exists()) showPreview(videoPath);
            binding.video.setImageResource(R.drawable.ic_movie);
            recording = false;
        } else {
            String path = ImageUtils.getStorageDir(this,"Camera") + File.separator + DateFormat.format("yyyyMMdd-HHmmss", new Date())+".mp4";
            // startRecording reports whether recording began, and only then do the button icon and
            // playback change.
            recording = binding.surface.startRecording(true,path);
            if (recording) {
                binding.video.setImageResource(R.drawable.ic_video_record);
                player.setPlaybackPaused(false,true);
            }
        }
        // Scaling stays locked for exactly as long as a recording runs.
        player.setScaleLocked(recording);
    }

    private void capturePhoto(){
        if (recording) return ;
        // Touch stays locked until savePhotoFromBuffer runs; photo requests are ignored while
        // recording.
        player.setTouchLocked(true);
        binding.surface.takePicture();
    }

    private void shareLastMedia(){
        if (recording || lastPic == null) return;
        // The authority must match a FileProvider declared as the package name plus ".Provider".
        // The MIME type comes from the jpg suffix, otherwise mp4, and a failure to start a viewer
        // is ignored.
        Uri uri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".Provider", new File(lastPic));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (lastPic.endsWith("jpg")) intent.setDataAndType(uri,"image/jpeg");
        else intent.setDataAndType(uri, "video/mp4");
        try{
            startActivity(intent);
        }catch (Exception ignored){}
    }

    /**
     * EasyPermissions calls an annotated method again once all its permissions for that code are
     * granted; here the repeat finds them held and does nothing, while onPermissionsGranted takes
     * the photo.
     */
    @AfterPermissionGranted(1002)
    private void requestStorage(){
        String [] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)){
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    1002, perms);
        }
    }

    @AfterPermissionGranted(1001)
    private void requiresPermissionCamera() {
        String[] perms = new String[]{Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.required_camera),
                    1001, perms);
        }
    }

    @AfterPermissionGranted(1003)
    private void requiresTwoPermission() {
        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // The message names only the permissions still missing, passing an empty string for
            // each one already held.
            EasyPermissions.requestPermissions(this, getString(R.string.required_all,hasStoragePermission()?"":"@Storage",hasAudioPermission()?"":"@Record audio"),
                    1003, perms);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial opens the app settings dialog and closes the screen. A plain camera
        // denial also closes it, since the views were never built, while other denials leave the
        // screen as it is.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
            finish();
        } else if (requestCode==1001){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!recording){
            finish();
        } else {
            // Back during a recording moves the task to the background instead of finishing
            // (onDestroy ends the process); onPause then stops the recording and keeps its file.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without camera permission the views and player are not created; initViews runs later
        // from onPermissionsGranted.
        if (!hasCameraPermission()){
            requiresPermissionCamera();
            return;
        }
        initViews();
        // The video list is read from disk only while the shared list is still empty.
        if (MyApplication.videoFiles.isEmpty()) MyApplication.videoFiles = ImageUtils.listVideoFiles(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ending the process on destroy also resets every static field in MyApplication.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPause() {
        // Leaving the screen ends a recording as the record button does: the surface stops it and
        // keeps its file, and the flags and the button are reset.
        if (recording) {
            toggleRecording();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        WallpaperBroadcaster.sendRefreshBroadcast("playerControl", 2);
        // Any requested orientation other than portrait is reset to unspecified.
        if (getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The player is null until initViews runs, so touches before the camera grant are not
        // forwarded.
        if (player != null) player.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 1001) {
            initViews();
        } else if (requestCode==1002){
            capturePhoto();
        } else if (requestCode==1003){
            // This callback can arrive with only part of the requested permissions, so both are
            // checked again before recording starts.
            if (hasStoragePermission() && hasAudioPermission()){
                toggleRecording();
            }
        }
    }
}

/*
 * Plays one channel passed in the intent by swapping in a player fragment for the chosen link,
 * under a control bar with up to six link buttons and a record button that captures the screen to
 * a file on API 21 and up. onCreate binds the views, loads ads, reveals link buttons by link count
 * and reads the recording settings; ShowAdRunnable then runs after 50 ms to show an ad and select
 * link 0. A record tap goes through the permission check to toggleRecording, which prepares
 * MediaRecorder and either asks for capture consent, completed in onActivityResult, or mirrors the
 * screen at once.
 */
package com.solroTec.HDIndonesiaTVLengkap.player;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;
import com.solroTec.HDIndonesiaTVLengkap.util.PlayerUtils;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * Activity that hosts the player fragment of the selected channel
 * and records the screen.
 **/

public class PlayerFragmentsActivity extends AppCompatActivity {
    /**
     * Also used as the name of the virtual display created for recording.
     */
    private static String TAG = "PlayerFragmentsActivity";
    /**
     * Matched in onActivityResult to pick out the screen-capture consent result.
     */
    private static int REQUEST_CODE_SCREEN_CAPTURE = 11;
    /**
     * Read in prepareRecorder with the display rotation plus one as the key; SparseIntArray.get
     * gives 0 for any key without an entry, and that value becomes the orientation hint.
     */
    private static final SparseIntArray ROTATION_ORIENTATION_MAP = new SparseIntArray();
    // ini digunakan untuk setting iklan
    private Controller controller;
    /**
     * Stays null when the settings hold no interstitial unit id; ShowAdRunnable checks for that.
     */
    private InterstitialAd interstitialAd;
    private LoadingStateManager loadingController;
    private RelativeLayout mainLayout;
    /**
     * Assigned in onCreate and posted by the "Show" broadcast after 4 s; unlike hideControlsTask,
     * it also hides the record button when no recording is running.
     */
    Runnable hideControlsRunnable;
    private LinearLayout controlsLayout;
    private LinearLayout channelListLayout;
    private Button channelButton1;
    private Button channelButton2;
    private Button channelButton3;
    private Button channelButton4;
    private Button channelButton5;
    private Button channelButton6;
    private ImageButton recordButton;
    private TextView titleView;
    /**
     * Posted by showControls after 2 s; it hides only the control bar.
     */
    private final Runnable hideControlsTask = new HideControlsRunnable();
    private final Handler hideHandler = new Handler();
    private final Handler controlsHandler = new Handler();
    /**
     * Read from the "Teve Data" intent extra; when it is null, none of the control views are
     * looked up.
     */
    private Program channelData = null;
    /**
     * Static, so it can be reached without an instance of this activity; selectChannel sets it
     * before swapping in the new player fragment.
     */
    public static String currentStreamUrl;
    /**
     * True from mediaRecorder.start() until a stop path runs; toggleRecording decides between
     * starting and stopping on it.
     */
    private boolean isRecording = false;
    /**
     * Non-null while the one-second icon blink runs; start paths create it only when it is null,
     * and each stop path cancels it and sets it to null.
     */
    TimerTask recordTimerTask = null;
    private Handler uiHandler = new Handler();
    private final Runnable showAdRunnable = new ShowAdRunnable();
    private final Handler adHandler = new Handler();
    /**
     * Counts blink ticks since the take began; its parity picks the record icon.
     */
    private int elapsedSeconds;
    /**
     * Kept from the start of a take so the stop toast can name the file.
     */
    private String outputPath;
    private String resolutionSetting;
    private String frameRateSetting;
    private String bitRateSetting;
    /**
     * Filled in loadSettings from the resolution preference or the screen size; used by both the
     * recorder and the virtual display.
     */
    private int videoWidth;
    private int videoHeight;
    private int bitRate;
    private int frameRate;
    /**
     * Display dpi, handed to the virtual display.
     */
    private int screenDensity;
    private VirtualDisplay virtualDisplay;
    private MediaProjectionManager projectionManager;
    /**
     * Null until screen-capture consent is granted; startCapture asks for consent when it is null,
     * and stopProjection sets it back to null after a take.
     */
    private MediaProjection mediaProjection;
    SharedPreferences preferences;
    /**
     * Created in loadSettings only on API 21 and up; reset after each take and released in
     * onDestroy.
     */
    private MediaRecorder mediaRecorder;
    private ProjectionCallback projectionCallback;
    private ExecutorService executor;


    /**
     * Reacts to local broadcasts that carry a PARAM_A extra. "Show" reveals the control bar and
     * the record button and schedules them to hide after 4 s, while "ShowOnly" reveals them
     * without scheduling a hide.
     */
    final private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO")) {
                String param = intent
                        .getStringExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A");
                //  handle param

                if(param.equals("Show")){
                    controlsLayout.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        recordButton.setVisibility(View.VISIBLE);
                    }

                    // Removing before posting keeps a single pending hide, so repeated "Show"
                    // broadcasts push the hide back to 4 s after the latest one.
                    controlsHandler.removeCallbacks(hideControlsRunnable);
                    controlsHandler.postDelayed(hideControlsRunnable,4000);
                }
                if(param.equals("ShowOnly")){
                    controlsLayout.setVisibility(View.VISIBLE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        recordButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    };



    //Memasang konfigurasi recorder; false when prepare fails
    private boolean prepareRecorder(String timeStamp) {
        // Below API 21 nothing is configured and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // MediaRecorder needs its sources set before the output format, and the format
                // before the file, size and encoders; a different order throws
                // IllegalStateException.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                //Nama file sesuai waktu sekarang
                //Folder Downloads
                mediaRecorder.setOutputFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/tv_streams-" + timeStamp + ".mp4");
                mediaRecorder.setVideoSize(videoWidth, videoHeight);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoEncodingBitRate(bitRate);
                mediaRecorder.setVideoFrameRate(frameRate);

                // getRotation returns 0 to 3, and adding one gives the map key. For example, a
                // display turned 90 degrees (1) looks up key 2.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int i = rotation + 1;
                int orientation = ROTATION_ORIENTATION_MAP.get(i);

                mediaRecorder.setOrientationHint(orientation);
                // After prepare, the recorder's surface exists, and createVirtualDisplay draws
                // into it.
                mediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // An unprepared recorder cannot start; it is reset for the next take.
                mediaRecorder.reset();
                return false;
            }
        }
        return true;
    }


    /**
     * Releases the virtual display, cancels the blink timer and stops the projection; it does
     * nothing when no virtual display was created. It runs when a take stops, from toggleRecording
     * or ProjectionCallback.
     */
    private void releaseDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (virtualDisplay == null) {
                return;
            }
            virtualDisplay.release();

            if (recordTimerTask != null) {
                recordTimerTask.cancel();
                recordTimerTask = null;
            }
            stopProjection();
        }
    }

    /**
     * Mirrors the screen into the prepared recorder's surface at the configured size and density;
     * it needs a non-null mediaProjection, and it returns null below API 21.
     */
    private VirtualDisplay createVirtualDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mediaProjection.createVirtualDisplay(TAG, videoWidth, videoHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder.getSurface(), null, null);
        }
        return null;
    }

    private void startCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With no projection yet, only consent is requested, and the take starts in
            // onActivityResult. Because stopProjection clears mediaProjection after a take, a new
            // take normally goes through consent again.
            if (mediaProjection == null) {
                startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE_SCREEN_CAPTURE);
            } else {
                virtualDisplay = createVirtualDisplay();
                // Restarted at zero so each take blinks from the same state.
                elapsedSeconds = 0;
                if (recordTimerTask == null) {
                    // A fresh Timer is made per take, since a cancelled Timer cannot accept new
                    // tasks.
                    Timer timer = new Timer();
                    recordTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the tick is posted to
                            // uiHandler, created on the main thread, before it touches any view.
                            uiHandler.post(new RecordTickTask());
                        }

                        // Cancelling the tick also ends the timer's thread.
                        @Override
                        public boolean cancel() {
                            timer.cancel();
                            return super.cancel();
                        }

                        class RecordTickTask implements Runnable {
                            @Override
                            public void run() {
                                elapsedSeconds++;
                                // memanggil fungsi di bawah
                                updateRecordIcon();
                            }
                        }
                    };
                    // First tick after 1 s, then one every second.
                    timer.schedule(recordTimerTask, 1000, 1000);
                }
                isRecording = true;
                // The recorder starts only after the virtual display is attached to its surface.
                mediaRecorder.start();
            }
        }
    }

    /**
     * Odd counts show the on icon and even counts the off icon, so the button blinks once a
     * second: tick 1 is on, tick 2 is off.
     */
    private void updateRecordIcon(){
        if(elapsedSeconds % 2 == 0){
            recordButton.setImageResource(R.drawable.ic_rec_off);
        }else{
            recordButton.setImageResource(R.drawable.ic_rec_on);
        }
    }

    private void stopProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaProjection != null) {
                // Unregistering before stop keeps ProjectionCallback.onStop from running for this
                // stop, which would call stop on a recorder that is already reset.
                mediaProjection.unregisterCallback(projectionCallback);
                mediaProjection.stop();
                mediaProjection = null;
            }
            Log.i(TAG, "MediaProjection Stopped");
        }
    }

    class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            controlsLayout.setVisibility(View.GONE);
            // Clears any other pending copy of this task, so a hide queued twice runs only once.
            hideHandler.removeCallbacks(hideControlsTask);
        }
    }

    /**
     * Menampilkan toolbar kontrol player
     */
    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        hideHandler.removeCallbacks(hideControlsTask);
        // Reposting resets the hide countdown to 2 s from the latest call.
        hideHandler.postDelayed(hideControlsTask, 2000);
    }

    /**
     * Does nothing below API 21. When idle, it names the file, prepares the recorder and starts
     * capture; when recording, it stops and resets the recorder, releases the display and
     * projection, and reports the saved path.
     */
    public void toggleRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isRecording) {
                //Mengatur nama file + menyimpan
                final SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");
                final Date currentTime = Calendar.getInstance().getTime();
                String timeStamp = dateFormat.format(currentTime);
                outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/tv_streams-" + timeStamp + ".mp4";
                // The recorder must be prepared before startCapture, because the virtual display
                // draws into its surface. No capture starts when it could not be prepared.
                if (prepareRecorder(timeStamp)) {
                    startCapture();
                    // Shown even when startCapture has only asked for consent.
                    Toast.makeText(this, "Start Recording..", Toast.LENGTH_SHORT).show();
                }
            } else {
                isRecording = false;
                // Stop must come before reset; reset returns the recorder to its idle state, ready
                // for the next prepare.
                mediaRecorder.stop();
                mediaRecorder.reset();
                releaseDisplay();

                // releaseDisplay also cancels the timer, but it returns early when no virtual
                // display exists, so the timer is cancelled here as well.
                if (recordTimerTask != null) {
                    recordTimerTask.cancel();
                    recordTimerTask = null;
                }
                Toast.makeText(this, outputPath + " " + "Tersimpan", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Proses Memilih Channel berdasarkan tag
     * @param index
     */
    public void selectChannel(int index){
        // Plays link index of channelData and marks its button. For example, index 1 of a
        // three-link channel titles the screen "Name 2" and highlights the second button.
        final FragmentManager manager = getSupportFragmentManager();
        // The fragment is replaced only when the player type is positive and the source URL is
        // non-null; otherwise the current player stays, but the buttons are still re-highlighted.
        int playerType = PlayerUtils.getPlayerType(channelData.getLinks(),index);
        if (playerType > 0) {
            currentStreamUrl = PlayerUtils.getSourceValue(channelData.getLinks(), index, playerType);
            if(currentStreamUrl != null){
                if(channelData.getLinks().size() > 1){
                    titleView.setText(channelData.getName() + " " + String.valueOf(index+1));
                }else{
                    titleView.setText(channelData.getName());
                }
                manager.beginTransaction().replace(R.id.frame_content, PlayerUtils.createPlayerFragment(playerType)).commit();
            }
        }
        // All six buttons are reset first, so exactly one shows as clicked, or none when the index
        // is above 5.
        channelButton1.setBackgroundResource(R.drawable.button_shape);
        channelButton2.setBackgroundResource(R.drawable.button_shape);
        channelButton3.setBackgroundResource(R.drawable.button_shape);
        channelButton4.setBackgroundResource(R.drawable.button_shape);
        channelButton5.setBackgroundResource(R.drawable.button_shape);
        channelButton6.setBackgroundResource(R.drawable.button_shape);

        switch (index){
            case 0:
                channelButton1.setBackgroundResource(R.drawable.button_shape_clicked);
                break;
            case 1:
                channelButton2.setBackgroundResource(R.drawable.button_shape_clicked);
                break;
            case 2:
                channelButton3.setBackgroundResource(R.drawable.button_shape_clicked);
                break;
            case 3:
                channelButton4.setBackgroundResource(R.drawable.button_shape_clicked);
                break;
            case 4:
                channelButton5.setBackgroundResource(R.drawable.button_shape_clicked);
                break;
            case 5:
                channelButton6.setBackgroundResource(R.drawable.button_shape_clicked);
                break;
            default:break;
        }
    }

    /**
     * On API 21 and up, reads the recording settings from the default preferences and creates the
     * recorder and the projection manager; below that, the record button is hidden.
     */
    @SuppressLint("WrongConstant")
    public void loadSettings(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Membaca setting
                preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Defaults are "Auto" resolution, 30 fps and 5120000 bits per second.
                resolutionSetting = preferences.getString("resolusi", "Auto");
                frameRateSetting = preferences.getString("frameRate", "30");
                bitRateSetting = preferences.getString("bitRate", "5120000");

                // "Auto" takes the display size in pixels; any other value is split on "x", so
                // "1280x720" gives 1280 by 720. A part that is not numeric makes Integer.parseInt
                // throw NumberFormatException.
                if (resolutionSetting.equals("Auto")) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    videoWidth = point.x;
                    videoHeight = point.y;
                } else {
                    String[] resol = resolutionSetting.split("x");
                    videoWidth = Integer.parseInt(resol[0]);
                    videoHeight = Integer.parseInt(resol[1]);
                }
                frameRate = Integer.parseInt(frameRateSetting);
                bitRate = Integer.parseInt(bitRateSetting);


                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                screenDensity = metrics.densityDpi;

                mediaRecorder = new MediaRecorder();
                projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
        } else {
            recordButton.setVisibility(View.GONE);
        }

    }

    /**
     * Asks for storage and audio permission, and toggleRecording runs only on grant; a tap during
     * a recording also passes through here before the take stops.
     */
    public void requestPermissions(){
        Permissions.check(this,
                new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.RECORD_AUDIO},
                "Record Audio and Write Externaal Storage permissions are required for Recording TV",
                new Permissions.Options()
                        .b("Warning!")
                        .a("Info"),
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        toggleRecording();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests are ignored.
        if (requestCode != REQUEST_CODE_SCREEN_CAPTURE) {
            return;
        }
        // A refused consent gives no projection; the prepared recorder is reset for the next take.
        if (resultCode != RESULT_OK) {
            mediaRecorder.reset();
            return;
        }
        // MediaProjectionAPI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Registering the callback lets a projection ended by the system run
            // ProjectionCallback.onStop, which stops the take.
            projectionCallback = new ProjectionCallback();
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            mediaProjection.registerCallback(projectionCallback, null);
            // Same start order as startCapture: the display first, then the recorder, then the
            // blink timer.
            virtualDisplay = createVirtualDisplay();

            mediaRecorder.start();
            isRecording = true;
            elapsedSeconds = 0;
            if (recordTimerTask == null) {
                Timer timer = new Timer();
                recordTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        uiHandler.post(new RecordTickTask());
                    }

                    @Override
                    public boolean cancel() {
                        timer.cancel();
                        return super.cancel();
                    }

                    class RecordTickTask implements Runnable {
                        @Override
                        public void run() {
                            elapsedSeconds++;
                            updateRecordIcon();
                        }
                    }
                };
                timer.schedule(recordTimerTask, 1000, 1000);
            }
        }
    }

    /**
     * Tombol rekam meminta izin rekaman; tombol channel memicu
     * proses selectChannel untuk memilih channel berdasarkan indeks
     * @param view
     */
    public void onClickButton(View view){
        // Called by the layout's click handlers. The record button goes through the permission
        // check, and tv1 to tv6 select links 0 to 5.
        switch(view.getId()){
            case R.id.btn_rec:
                requestPermissions();
                break;
            case R.id.tv1:
                selectChannel(0);
                break;
            case R.id.tv2:
                selectChannel(1);
                break;
            case R.id.tv3:
                selectChannel(2);
                break;
            case R.id.tv4:
                selectChannel(3);
                break;
            case R.id.tv5:
                selectChannel(4);
                break;
            case R.id.tv6:
                selectChannel(5);

                break;
            default:break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate and setContentView,
        // because features must be requested before content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        PackageValidator validator = new PackageValidator(this);
        if (validator.isPackageValid()) {
            // The layout is set only when the package check passes.
            setContentView(R.layout.activity_video_fragment_activity);
        }
        // Setup Controller(Admob) Iklan controller
        controller = (Controller) getApplication();
        controller.loadAds();

        // Hide Action Bar
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.hide();
        }
        // Baca setting aplikasi
        JsonStore store = new JsonStore(this);
        store.open();
        String settingsJson = store.getData("DataBaseSettingApp");
        store.close();
        //Ambil id admob interstitial dari setting
        String admobAdUnitId = new ApiParser(this).getAdmobInterstitialId(settingsJson);
        if(admobAdUnitId != null){
            //Menyiapkan admob interstitial
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(admobAdUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        RelativeLayout layout = findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingView = findViewById(R.id.loading_bar);
        TextView infoText = findViewById(R.id.textInfo);
        loadingController = new LoadingStateManager(this,layout,loadingView,infoText);
        // Mengikuti nilai intent dari channel yang dipilih
        channelData = (Program)getIntent().getSerializableExtra("Teve Data");
        if(channelData != null){
            mainLayout = findViewById(R.id.rel_main);
            // Controls
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(controlsLayout.getVisibility() == View.GONE){
                        showControls();
                    }
                }
            });
            controlsLayout = findViewById(R.id.rel_tv_ex);
            channelListLayout = findViewById(R.id.rel_tv_ex_data);
            channelButton1 = findViewById(R.id.tv1);
            channelButton2 = findViewById(R.id.tv2);
            channelButton3 = findViewById(R.id.tv3);
            channelButton4 = findViewById(R.id.tv4);
            channelButton5 = findViewById(R.id.tv5);
            channelButton6 = findViewById(R.id.tv6);
            recordButton = findViewById(R.id.btn_rec);
            titleView = findViewById(R.id.tv_title);
            // All link buttons start hidden and are revealed by link count, so 3 links show
            // buttons 1 to 3. One link or none hides the whole list, and links past the sixth get
            // no button.
            channelButton1.setVisibility(View.GONE);
            channelButton2.setVisibility(View.GONE);
            channelButton3.setVisibility(View.GONE);
            channelButton4.setVisibility(View.GONE);
            channelButton5.setVisibility(View.GONE);
            channelButton6.setVisibility(View.GONE);
            int channelSize = channelData.getLinks().size();
            if(channelSize <=  1){
                channelListLayout.setVisibility(View.GONE);
            }
            if(channelSize > 1 ){
                channelButton1.setVisibility(View.VISIBLE);
                channelButton2.setVisibility(View.VISIBLE);
            }
            if(channelSize > 2 ){
                channelButton3.setVisibility(View.VISIBLE);
            }
            if(channelSize > 3){
                channelButton4.setVisibility(View.VISIBLE);
            }
            if(channelSize > 4){
                channelButton5.setVisibility(View.VISIBLE);
            }
            if(channelSize > 5){
                channelButton6.setVisibility(View.VISIBLE);
            }
            // Shows the bar and starts its 2 s hide only when the layout starts out hidden.
            if(controlsLayout.getVisibility() == View.GONE){
                showControls();
            }
        }
        // Runs after the views are bound, because below API 21 it hides the record button.
        loadSettings();
        // Menerima permintaan menampilkan kontrol lewat LocalBroadcastManager
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(controlReceiver
                        , filter);
        hideControlsRunnable = new Runnable() {
            @Override
            public void run() {
                controlsLayout.setVisibility(View.GONE);
                //simple if else to hide record icon if not begin to record tv
                if(!isRecording){
                    recordButton.setVisibility(View.GONE);
                }
            }
        };

        adHandler.removeCallbacks(showAdRunnable);
        // Deferred 50 ms so onCreate finishes before the ad and the first link load.
        adHandler.postDelayed(showAdRunnable,50);
        // Stays visible until ShowAdRunnable hides it.
        loadingController.showLoading();
    }

    /**
     * Shows the controller's ad when it is ready; otherwise, if an interstitial was requested, it
     * shows that ad once it finishes loading. In both cases it then hides the loading view and
     * plays link 0.
     */
    class ShowAdRunnable implements Runnable{

        @Override
        public void run() {
            if(controller != null && controller.isAdReady()){
                controller.showAdThenStart(PlayerFragmentsActivity.this,null);
            }else{
                if(interstitialAd != null){
                    // The ad shows from onAdLoaded, which can arrive after link 0 has already
                    // started.
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            if(interstitialAd != null && interstitialAd.isLoaded()){
                                interstitialAd.show();
                            }

                        }
                    });
                }
            }
            adHandler.removeCallbacks(showAdRunnable);
            loadingController.hideLoading();
            selectChannel(0);
        }
    }
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(controlReceiver);
        if (controlsHandler != null){
            controlsHandler.removeCallbacks(hideControlsRunnable);
        }

        if (executor != null) {
            executor.shutdownNow();
        }

        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }

        // A running take is stopped before the recorder is released, because toggleRecording calls
        // stop on it.
        if (isRecording) {
            toggleRecording();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        super.onDestroy();
    }



    /**
     * Runs when the projection ends by some path other than this activity's own stop, since
     * stopProjection unregisters this callback first.
     */
    private class ProjectionCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            isRecording = false;
            mediaRecorder.stop();
            mediaRecorder.reset();
            Log.v(TAG, "Recording Stopped");
            // Cleared before releaseDisplay so that stopProjection skips unregistering and
            // stopping a projection that has already ended.
            mediaProjection = null;
            releaseDisplay();

            if (recordTimerTask != null) {
                recordTimerTask.cancel();
                recordTimerTask = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels only the icon blink; the recorder and the projection keep
        // running.
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
    }

}

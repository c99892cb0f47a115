/*
 * Shows the source path and one button; a tap copies the video into a new MP4 under the app's
 * "crop" folder and hands it back as this activity's result. The duration read from the file's
 * metadata decides which way the copy goes. With a positive limit and a longer video, trim()
 * remuxes only the samples before the limit, without re-encoding. Otherwise the file is copied
 * byte for byte. Any IOException or RuntimeException ends the screen with RESULT_CANCELED and no
 * data.
 */
package com.obvolio.obvolioTV.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvolio.radar.tv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The video crop screen: takes the first seconds (up to the asked limit; 0 = all) of a video into
 * a new file. The result holds "crop_path", "duration" (ms), "start_time" and the size under
 * EXTRA_VIDEO_SIZE.
 */
public class AliyunVideoCrop extends AppCompatActivity {

    public static final String EXTRA_VIDEO_SIZE = "video_size";
    private static final String ARG_PATH = "video_path";
    private static final String ARG_MAX_SECONDS = "max_seconds";

    private String sourcePath;
    private int maxSeconds;

    /**
     * Both starters build the same intent, and the caller's onActivityResult receives the result
     * under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode, String videoPath, int maxSeconds) {
        activity.startActivityForResult(createIntent(activity, videoPath, maxSeconds), requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode, String videoPath, int maxSeconds) {
        fragment.startActivityForResult(createIntent(fragment.getContext(), videoPath, maxSeconds), requestCode);
    }

    private static Intent createIntent(Context context, String videoPath, int maxSeconds) {
        return new Intent(context, AliyunVideoCrop.class)
                .putExtra(ARG_PATH, videoPath)
                .putExtra(ARG_MAX_SECONDS, maxSeconds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sourcePath = getIntent().getStringExtra(ARG_PATH);
        // A missing extra reads as 0, which crop() treats as no limit, so the whole file is
        // copied.
        maxSeconds = getIntent().getIntExtra(ARG_MAX_SECONDS, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(sourcePath);
        Button crop = new Button(this);
        crop.setId(R.id.btn_done);
        crop.setText(R.string.mis_common_button_crop);
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        root.addView(name);
        root.addView(crop);
        setContentView(root);
    }

    private void crop() {
        File source = new File(sourcePath);
        // Prefers the app-specific external folder and falls back to internal files when
        // getExternalFilesDir returns null, for example when storage is not mounted.
        File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "crop");
        dir.mkdirs();
        // The millisecond timestamp in the name gives each crop its own file.
        File target = new File(dir, "crop_" + System.currentTimeMillis() + ".mp4");
        // readDuration gives 0 when the metadata is missing or unreadable, so such a file never
        // takes the trim branch and is copied whole.
        long duration = readDuration(sourcePath);
        try {
            // Example: maxSeconds 15 and a 20 000 ms video; 20 000 > 15 000, so trim gets a limit
            // of 15 000 000 µs and the reported duration becomes 15 000 ms. The long literals keep
            // the products out of int range.
            if (maxSeconds > 0 && duration > maxSeconds * 1000L) {
                trim(sourcePath, target, maxSeconds * 1000000L);
                // The reported duration is the limit, not a value measured from the output file.
                duration = maxSeconds * 1000L;
            } else {
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("crop_path", target.getAbsolutePath());
        data.putExtra("duration", duration);
        // The clip always begins at the start of the source.
        data.putExtra("start_time", 0L);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Writes the samples of every track that start before limitUs into target, as MP4. */
    private static void trim(String path, File target, long limitUs) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(path);
            muxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Maps each extractor track index to the muxer track index that addTrack returns;
            // every track must be added before muxer.start().
            int[] tracks = new int[extractor.getTrackCount()];
            for (int i = 0; i < tracks.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Rotation is passed on as the muxer's orientation hint so the output keeps its
                // orientation; if several tracks carry one, the last wins.
                if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
                // Selecting every track makes the extractor hand out samples of all tracks,
                // interleaved.
                extractor.selectTrack(i);
                tracks[i] = muxer.addTrack(format);
            }
            muxer.start();
            // 4 << 20 is 4 194 304 bytes; each sample must fit in this buffer.
            ByteBuffer buf = ByteBuffer.allocate(4 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Stops at end of data, when readSampleData returns -1, or at the first sample on any
            // track whose time reaches limitUs.
            for (int n; (n = extractor.readSampleData(buf, 0)) >= 0 && extractor.getSampleTime() < limitUs; extractor.advance()) {
                // Offset 0 and size n describe the bytes just read; the sample's own time and
                // flags, such as key frame, pass through unchanged.
                info.set(0, n, extractor.getSampleTime(), extractor.getSampleFlags());
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buf, info);
            }
            // stop() finishes the MP4; the finally block frees both objects even when a step
            // throws.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * Reads the container duration in milliseconds; a null value, a bad path or a non-numeric
     * value (NumberFormatException is a RuntimeException) all give 0.
     */
    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // Errors from release are swallowed so they cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing held
            }
        }
    }
}

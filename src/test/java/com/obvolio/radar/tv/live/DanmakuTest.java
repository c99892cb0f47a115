package com.obvolio.radar.tv.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.norveza.danmuku.model.Danmaku;
import com.norveza.danmuku.view.DanmakuView;
import com.obvolio.radar.tv.danmu.DanmakuHelper;
import com.obvolio.radar.tv.danmu.model.DanmakuEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J47: a danmaku comment flies across the live video, and a tap on it opens its sender. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    @Test
    public void commentIsShownAndATapReachesItsSender() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        DanmakuView view = new DanmakuView(room);
        room.setContentView(view);
        view.layout(0, 0, 1080, 600);
        DanmakuHelper helper = new DanmakuHelper(room);
        helper.addView(view);

        DanmakuEntity comment = new DanmakuEntity();
        comment.setType(1);
        comment.setNickname("ben");
        comment.setContent("hello");
        comment.setBadge("42");
        final String[] opened = new String[1];
        helper.addDanmaku(comment, new Danmaku.OnClickListener() {
            @Override
            public void onDanmakuClick(Danmaku danmaku) {
                opened[0] = danmaku.uid;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getController().getCount());

        // it enters from the right edge and moves left on every frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 150; frame++) {
            view.draw(canvas);
        }
        for (int x = 0; x < 1080 && opened[0] == null; x += 10) {
            for (int y = 5; y < 600 && opened[0] == null; y += 10) {
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        assertEquals("42", opened[0]);
    }
}

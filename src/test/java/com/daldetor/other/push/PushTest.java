/*
 * Robolectric tests that drive the push feature through its receiver, activity, JS bridge and
 * sound players. The tests fake the broadcasts the push SDK would send, then check the
 * notifications shown, the JS "notification" events, the answers given to callbacks and which
 * clips play. The PushManager singleton, the static MPushReceiver.payloadData list and the
 * SoundModule and SoundManager singletons outlive a single test. The @Before method therefore
 * stops the service and empties the kept messages, so each test starts with push stopped and
 * nothing stored.
 */
package com.daldetor.other.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MainApplication;
import com.daldetor.caibao.R;
import com.daldetor.caibao.Recorder;
import com.facebook.react.bridge.ReadableMap;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private final MainApplication app = MainApplication.ins();
    private final PushTool pushTool = Recorder.module(PushTool.class);
    /**
     * JUnit 4 builds a new PushTest for every test method, so each test gets its own recorder for
     * "notification" events.
     */
    private final Recorder events = Recorder.listen("notification");

    /**
     * Runs before every test, because the push service state and payloadData are static and would
     * otherwise carry over from the previous test.
     */
    @Before
    public void pushStopped() {
        PushManager.getInstance().stopService(app);
        MPushReceiver.payloadData.clear();
    }

    /** A broadcast from the push SDK to the receiver's action. */
    private void push(int action, String key, Object value) {
        Intent intent = new Intent("com.daldetor.caibao.action.PUSH");
        intent.putExtra("action", action);
        // The value's runtime type picks the putExtra overload, so the receiver finds the extra
        // under the type it reads. Any value that is not a byte array or Boolean is cast to
        // String, so an Integer here throws ClassCastException.
        if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so idling it runs the receiver before
        // push returns.
        ShadowLooper.idleMainLooper();
    }

    private void message(String json) {
        // Action 10001 carries the message JSON as UTF-8 bytes under "payload".
        push(10001, "payload", json.getBytes(StandardCharsets.UTF_8));
        // Advances the main looper clock by 1 ms so work due that soon also runs. The sound test
        // relies on this: after it, only the first clip of a message has played.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * event[0] is the first argument given to a listener. Its int "type" is turned into a string
     * so it can be compared with codes such as "1003".
     */
    private static String type(Object[] event) {
        return String.valueOf(((ReadableMap) event[0]).getInt("type"));
    }

    @Test
    public void startAsksForPermissionsThenStartsPush() {
        // Robolectric grants every requested permission by default. Setting up the activity
        // therefore starts push without asking for anything.
        Activity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(PushManager.getInstance().isRunning());
        assertNull(shadowOf(granted).getLastRequestedPermission());
        pushTool.stopService();
        assertFalse(PushManager.getInstance().isRunning());
        pushTool.startService();
        assertTrue(PushManager.getInstance().isRunning());

        pushTool.stopService();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = new String[0]; // Robolectric's own package holds every permission it requests
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(PushManager.getInstance().isRunning());
        // One permission granted and one denied is still enough for the service to start.
        controller.get().onRequestPermissionsResult(0, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(PushManager.getInstance().isRunning());
    }

    @Test
    public void messageIsKeptShownSpokenAndSent() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // A type "2" message is kept, shown and reported to JS as event 1003. Its paySound list
        // names raw clips, which are played in order.
        message("{\"type\":\"2\",\"title\":\"Paid\",\"body\":\"5 yuan\",\"paySound\":\"tts_5,tts_yuan\"}");
        assertEquals(1, MPushReceiver.payloadData.size());
        Notification shown = notifications().get(0);
        assertEquals("Paid", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5 yuan", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("1003", type(events.last()));
        assertEquals("5 yuan", ((ReadableMap) events.last()[0]).getMap("data").getString("body"));

        // mSoundPool is private, so reflection is the only way to reach the pool and check which
        // resources it played.
        Field field = SoundManager.class.getDeclaredField("mSoundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(SoundManager.getInstance()));
        assertTrue(pool.wasResourcePlayed(R.raw.tts_5));
        // About 1 ms after the message only tts_5 has played. Once the clock moves 650 ms further,
        // tts_yuan has played as well.
        assertFalse(pool.wasResourcePlayed(R.raw.tts_yuan));
        ShadowLooper.idleMainLooper(650, MILLISECONDS);
        assertTrue(pool.wasResourcePlayed(R.raw.tts_yuan));

        // A type "1" message adds a notification but no JS event, so the event count stays at 1.
        message("{\"type\":\"1\",\"title\":\"Order\",\"body\":\"paid\"}");
        assertEquals(2, notifications().size());
        assertEquals(1, events.calls.size());

        // A JSON array, JSON null and an empty payload are all dropped. None of them shows a
        // notification or is kept, and none throws out of the receiver.
        message("[\"not\", \"an object\"]");
        message("null");
        message("");
        assertEquals(2, notifications().size());
        assertEquals(2, MPushReceiver.payloadData.size());
    }

    @Test
    public void clientIdAndOnlineState() {
        // Action 10002 reports the client id to JS as event 1001. Sending the same id again emits
        // nothing, which the count of 1 below confirms.
        push(10002, "clientid", "cid-1");
        assertEquals("1001", type(events.last()));
        assertEquals("cid-1", ((ReadableMap) events.last()[0]).getString("clientId"));
        push(10002, "clientid", "cid-1");
        assertEquals(1, events.calls.size());
        Recorder answers = new Recorder();
        pushTool.getClientId(answers);
        // Action 10007 carries the online state as a boolean. The answers show that getOnlineState
        // hands it back as the string "true" or "false".
        push(10007, "onlineState", true);
        pushTool.getOnlineState(answers);
        push(10007, "onlineState", false);
        pushTool.getOnlineState(answers);
        assertEquals(Arrays.asList("cid-1", "true", "false"),
                Arrays.asList(answers.calls.get(0)[0], answers.calls.get(1)[0], answers.calls.get(2)[0]));
    }

    @Test
    public void tapOnANotificationOpensTheAppWithItsMessage() {
        message("{\"type\":\"1\",\"title\":\"Order\",\"body\":\"paid\",\"localOrderNo\":\"A1\"}");
        message("{\"type\":\"2\",\"title\":\"News\",\"body\":\"hello\"}");
        Intent first = null;
        Intent second = null;
        // Notifications come back in no assured order, so each tap intent is matched to its
        // message by title.
        for (Notification shown : notifications()) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            if ("Order".equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                first = tap;
            } else {
                second = tap;
            }
        }
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());

        // Launching the app with the tap intent of the second message emits 1003 with that
        // message's data. A new intent from the first message emits 1002 instead and stores its
        // localOrderNo "A1" for getGotoState.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, second).setup();
        assertEquals("1003", type(events.last()));
        assertEquals("hello", ((ReadableMap) events.last()[0]).getMap("data").getString("body"));
        controller.newIntent(first);
        assertEquals("1002", type(events.last()));
        Recorder gotoState = new Recorder();
        pushTool.getGotoState(gotoState);
        assertEquals("A1", gotoState.last()[0]);
        // Opening the app from these taps leaves no kept messages behind.
        assertEquals(0, MPushReceiver.payloadData.size());
    }

    @Test
    public void countAndClear() {
        message("{\"type\":\"1\",\"title\":\"Order\",\"body\":\"paid\"}");
        Recorder count = new Recorder();
        pushTool.getCount(count);
        pushTool.clearCount();
        pushTool.getCount(count);
        // The count arrives as an Integer, so it equals the boxed 1 after one message and 0 after
        // clearCount.
        assertEquals(1, count.calls.get(0)[0]);
        assertEquals(0, count.calls.get(1)[0]);
    }

    @Test
    public void soundModulePlaysClipsOneAfterAnother() throws Exception {
        // Every MediaPlayer source reports a 400 ms duration, so each clip finishes after 400 ms
        // of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        File clip = File.createTempFile("clip", ".wav");
        // "tts_1" is a raw clip name, "no_such_clip" matches nothing and the last entry is a file
        // path. Players are keyed by these strings, and a clip's player does not exist until its
        // turn comes, hence the null.
        SoundModule.ins().addSoundToPlay("tts_1,no_such_clip," + clip.getPath());
        assertTrue(SoundModule.ins().playerPool.get("tts_1").isPlaying());
        assertNull(SoundModule.ins().playerPool.get(clip.getPath()));
        ShadowLooper.idleMainLooper(400, MILLISECONDS);
        // After 400 ms tts_1 has finished. The unknown name did not stop the chain, and the file
        // clip is now playing.
        assertFalse(SoundModule.ins().playerPool.get("tts_1").isPlaying());
        assertTrue(SoundModule.ins().playerPool.get(clip.getPath()).isPlaying());

        ShadowMediaPlayer broken = shadowOf(SoundModule.ins().playerPool.get(clip.getPath()));
        broken.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        // After an error on the file's player, adding the same path again still leads to a playing
        // player.
        broken.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        SoundModule.ins().addSoundToPlay(clip.getPath());
        assertTrue(SoundModule.ins().playerPool.get(clip.getPath()).isPlaying());
    }
}

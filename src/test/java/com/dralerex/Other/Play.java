/*
 * Drives a Robolectric copy of the game the way a player would and exposes its state to the tests.
 * The constructor launches the activity, frames advances the paused main looper one frame time per
 * frame, and the input methods dispatch touch and key events with frames between them so the game
 * loop sees each step. settle and ready run frames until game counters show the game waits for
 * input, and field reads private members by reflection. Game state is reached through the static
 * Instance.m_instance.
 */
package com.dralerex.Other;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.game.Engine.Midlet;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the game as a person would: starts the manifest's launcher activity, runs frames on the
 * main looper, and gives it taps, drags and keys between frames.
 */
public class Play {
    /**
     * The launched activity; tests finish it, dispatch input to its window and read the intents it
     * starts.
     */
    public final Midlet activity;

    public Play() throws ClassNotFoundException {
        // Looks up the launcher activity by package, so no class is named here; asSubclass throws
        // ClassCastException if it is not a Midlet, and setup() takes it through create, start and
        // resume.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> main = Class.forName(launch.getComponent().getClassName());
        activity = (Midlet) Robolectric.buildActivity(main.asSubclass(Midlet.class), launch).setup().get();
    }

    /** Starts a new game from the title with sound on, and waits out the loading screen. */
    public static Play newGame() throws Exception {
        return new Play().frames(48).key(KeyEvent.KEYCODE_SOFT_LEFT).key(KeyEvent.KEYCODE_DPAD_CENTER)
                .key(KeyEvent.KEYCODE_DPAD_CENTER).settle();
    }

    /** Runs frames until the game waits for the player: nothing loads, no script or pause runs. */
    public Play settle() throws ReflectiveOperationException {
        // The check comes before each frame, so a game that is already idle returns without
        // running one; after 600 frames the test fails.
        for (int i = 0; i < 600; i++) {
            CGameApp app = app();
            // Idle means no wait count, no stop count, an empty command queue and the private
            // m_isLoad flag cleared.
            if (app.m_waitcount == 0 && app.m_StopCount == 0 && app.m_CommandQueue.size() == 0
                    && !(boolean) field(app, "m_isLoad"))
                return this;
            frames(1);
        }
        throw new AssertionError("the game does not settle");
    }

    public static CMySprite player() {
        return Instance.m_instance.m_Scene.m_Player;
    }

    public static CGameApp app() {
        return Instance.m_instance.m_GameApp;
    }

    /** Runs n frames. */
    public Play frames(int n) {
        for (int i = 0; i < n; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Midlet.m_Manager.m_frameTime));
        return this;
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event goes to the decor view at (x,y) in
        // its pixels.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    public Play tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A frame between down and up lets the game see the press before the release.
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        return frames(1);
    }

    /** Presses at (x1,y1), moves to (x2,y2), holds for n frames, lets go. */
    public Play drag(int x1, int y1, int x2, int y2, int n) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // The move follows the down at once, so all n held frames see the finger at (x2,y2).
        touch(MotionEvent.ACTION_MOVE, x2, y2);
        frames(n);
        touch(MotionEvent.ACTION_UP, x2, y2);
        return frames(1);
    }

    /** Presses the key, holds it for n frames, lets go. */
    public Play key(int code, int n) {
        // KeyEvent(action, code) has repeat count 0, so a held key is one down and one up with n
        // frames between.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(n);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // One frame after the release lets the game act on the up.
        return frames(1);
    }

    public Play key(int code) {
        return key(code, 1);
    }

    /** What the screen shows. */
    public Bitmap screen() {
        View view = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException if the decor view has not been laid out to
        // a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves what the screen shows as a PNG file. */
    public Play shot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return this;
    }

    /** Runs the script commands as the game's own scripts do, and waits until they are done. */
    public Play run(String[]... commands) throws ReflectiveOperationException {
        // The commands join the queue the game's scripts use, and settle then waits for that queue
        // to empty.
        app().AddCommand(commands, false);
        return settle();
    }

    /** Runs frames until the open menu takes input: no message, script or paid-message dialog holds it. */
    public static Play ready(Play play) {
        for (int i = 0; i < 600; i++) {
            // Unlike settle, which needs m_waitcount 0, this needs exactly 1, with canControl true
            // (no message up, as said() relies on) and m_sendMsg not processing.
            if (app().m_MsgBox.canControl() && app().m_waitcount == 1 && !app().m_sendMsg.Process())
                return play;
            play.frames(1);
        }
        throw new AssertionError("the menu does not take input");
    }

    /** The text the message box shows. */
    public static String said() {
        // canControl is false while a message shows, so a call with no message up fails the test.
        assertFalse("no message shows", app().m_MsgBox.canControl());
        return app().m_MsgBox.m_saying;
    }

    /** The value of a field the game keeps to itself. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only the runtime class's own fields, so a field declared in a
        // superclass throws NoSuchFieldException; setAccessible opens private ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

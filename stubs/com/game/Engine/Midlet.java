package com.game.Engine;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the com.game.Engine framework's Activity. It creates the game's IInstance, named
 * by the manifest's meta-data "IInstance", runs the frames on the main looper, shows the screen
 * buffer over its whole view and hands touches and keys to the active UI.
 */
public class Midlet extends Activity implements Runnable {
    public static Midlet instance;
    public static Manager m_Manager;
    public IInstance m_game;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private View m_view;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        instance = this;
        m_Manager = new Manager(this);
        m_view = new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                m_Manager.show(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                int action = e.getActionMasked() == MotionEvent.ACTION_CANCEL ? 1 : e.getActionMasked();
                m_Manager.touch(action, (int) e.getX(), (int) e.getY(), e.getPointerId(0));
                return true;
            }
        };
        setContentView(m_view);
        try {
            String name = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("IInstance");
            m_game = (IInstance) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no IInstance in the manifest", e);
        }
        m_game.Init(m_Manager);
        m_handler.post(this);
    }

    /** One frame; the next is due m_frameTime ms later. */
    @Override
    public void run() {
        m_handler.postDelayed(this, m_Manager.m_frameTime);
        m_Manager.frame();
        m_view.invalidate();
    }

    /** MIDP's key codes: a key that types a character gives that character, others their code. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        m_Manager.key(e.getUnicodeChar() > 0 ? e.getUnicodeChar() : keyCode, true);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        m_Manager.key(e.getUnicodeChar() > 0 ? e.getUnicodeChar() : keyCode, false);
        return true;
    }

    @Override
    protected void onDestroy() {
        m_handler.removeCallbacks(this);
        m_game.Release(m_Manager);
        super.onDestroy();
    }

    public static void exit() {
        instance.finish();
    }

    /** There is no JAD file here. */
    public static String getJadInfo(String key) {
        return null;
    }
}

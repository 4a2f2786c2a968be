package com.game.Engine;

import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the com.game.Engine framework's manager: the UIs, the frame, the screen buffer,
 * the default font, the music player and the resources. A switch of the active UI asked for
 * inside a callback is applied when the callback has returned: the old UI is released before
 * the new one creates its resources.
 */
public class Manager {
    public static int deffonth, deffontw;
    public static Font def_font;
    public Sound m_sound = new Sound();
    /** Milliseconds between two frames. */
    public int m_frameTime = 1000 / 24;
    Image m_buffer;
    private Graphics m_g;
    private float m_scaleX = 1, m_scaleY = 1;
    private int m_viewX, m_viewY;
    private Framework m_active, m_next;
    private final Midlet m_midlet;

    Manager(Midlet midlet) {
        m_midlet = midlet;
    }

    public void InitEngine(EngineParams params) {
    }

    public void setSingleBufferOn(int w, int h) {
        m_buffer = Image.createImage(w, h);
        m_g = m_buffer.getGraphics();
    }

    public void setDefaultFontSize(int size) {
        deffonth = deffontw = size;
        def_font = new Font(size);
    }

    public void setFPS(int fps) {
        m_frameTime = 1000 / fps;
    }

    public int getPhysicalResolutionWidth() {
        return m_midlet.getResources().getDisplayMetrics().widthPixels;
    }

    public int getPhysicalResolutionHeight() {
        return m_midlet.getResources().getDisplayMetrics().heightPixels;
    }

    public void setViewPortSize(int w, int h, boolean b) {
    }

    public void setViewPortPos(int x, int y) {
        m_viewX = x;
        m_viewY = y;
    }

    public void setScaleSize(float sx, float sy) {
        m_scaleX = sx;
        m_scaleY = sy;
    }

    public void OptimizerBitmap(boolean b) {
    }

    /** fw gets no call until it is made active. */
    public void addUI(Framework fw) {
        fw.m_Manager = this;
    }

    /** Nothing to do: only the active UI gets calls, and the next switch releases it. */
    public void RemoveUI(Framework fw) {
    }

    public void changeActiveUI(Framework fw) {
        m_next = fw;
    }

    public void resetAll() {
    }

    /** The active UI draws its own loading page from loading(g). */
    public void showLoading(boolean b) {
    }

    /** Android's D-pad keys keep their codes (19-23); the soft keys become MIDP's -6 and -7. */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SOFT_LEFT:
            return -6;
        case KeyEvent.KEYCODE_SOFT_RIGHT:
        case KeyEvent.KEYCODE_BACK:
            return -7;
        default:
            return keyCode;
        }
    }

    /** The whole asset at path (which starts with '/'), or null when there is none. */
    public static InputStream getResourceAsStream(String path) {
        try (InputStream in = Midlet.instance.getAssets().open(path.substring(1))) {
            return new ByteArrayInputStream(in.readAllBytes());
        } catch (IOException e) {
            return null;
        }
    }

    /** One frame: Process, then loading or paint, on the active UI. */
    void frame() {
        try {
            switchUI();
            m_active.Process();
        } catch (RuntimeException e) {
            Log.w("Engine", "Process", e);
        }
        try {
            switchUI();
            m_g.reset();
            if (!m_active.loading(m_g))
                m_active.paint(m_g);
        } catch (RuntimeException e) {
            Log.w("Engine", "paint", e);
        }
    }

    void touch(int action, int x, int y, int id) {
        try {
            m_active.multiTouch(action, x, y, id);
            switchUI();
        } catch (RuntimeException e) {
            Log.w("Engine", "touch", e);
        }
    }

    void key(int code, boolean press) {
        try {
            if (press)
                m_active.keyPressed(code);
            else
                m_active.keyReleased(code);
            switchUI();
        } catch (RuntimeException e) {
            Log.w("Engine", "key", e);
        }
    }

    /** Shows the buffer on the physical surface, scaled as the game asked. */
    void show(Canvas canvas) {
        canvas.translate(m_viewX, m_viewY);
        canvas.scale(m_scaleX, m_scaleY);
        canvas.drawBitmap(m_buffer.m_bitmap, 0, 0, null);
    }

    private void switchUI() {
        if (m_next == null)
            return;
        Framework next = m_next;
        m_next = null;
        if (m_active != null) {
            m_active.ReleaseResource();
            m_active.onActive(false);
        }
        m_active = next;
        next.CreateResource();
        next.onActive(true);
    }
}

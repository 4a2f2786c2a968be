package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the com.game.Engine framework's image, over an Android Bitmap.
 */
public class Image {
    final Bitmap m_bitmap;

    private Image(Bitmap bitmap) {
        m_bitmap = bitmap;
    }

    /** Decodes a PNG of the assets; path starts with '/'. */
    public static Image createImage(String path) throws IOException {
        InputStream in = Manager.getResourceAsStream(path);
        if (in == null)
            throw new IOException("no resource " + path);
        byte[] data = in.readAllBytes();
        return createImage(data, 0, data.length);
    }

    /** Decodes the PNG in data[offset .. offset+length); null if it is not one. */
    public static Image createImage(byte[] data, int offset, int length) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        return bitmap == null ? null : new Image(bitmap);
    }

    /** A mutable image, black at first. */
    public static Image createImage(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000);
        return new Image(bitmap);
    }

    public Graphics getGraphics() {
        return new Graphics(m_bitmap);
    }

    public int getWidth() {
        return m_bitmap.getWidth();
    }

    public int getHeight() {
        return m_bitmap.getHeight();
    }
}

package com.game.Engine;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the com.game.Engine framework's default font: the system typeface, fitted into a
 * cell as high as the size asked for.
 */
public class Font {
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float m_baseline;

    Font(int size) {
        m_paint.setTextSize(size);
        Paint.FontMetrics fm = m_paint.getFontMetrics();
        m_paint.setTextSize(size * size / (fm.descent - fm.ascent));
        fm = m_paint.getFontMetrics();
        m_baseline = -fm.ascent;
    }

    /** The advance of c, the same that Graphics.drawChar draws. */
    public int charWidth(char c) {
        return (int) Math.ceil(m_paint.measureText(String.valueOf(c)));
    }

    /** Draws c with the top-left of its cell at (x, y). */
    void draw(Canvas canvas, char c, int x, int y, int rgb) {
        m_paint.setColor(0xFF000000 | rgb);
        canvas.drawText(String.valueOf(c), x, y + m_baseline, m_paint);
    }
}

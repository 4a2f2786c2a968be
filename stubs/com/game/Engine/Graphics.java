package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Stand-in for the com.game.Engine framework's drawing surface, over an Android Canvas. It keeps
 * MIDP's rules: a translated origin, one clip rectangle, opaque colours, drawRect covering
 * (w+1)x(h+1) and lines including both ends. Anchors are the game's bits: HCENTER 1, LEFT 2,
 * RIGHT 4, VCENTER 8, TOP 16, BOTTOM 32. Transforms are MIDP's Sprite.TRANS_* codes 0-7.
 */
public class Graphics {
    private final Canvas m_canvas;
    private final Paint m_paint = new Paint();
    private final int m_width, m_height;
    private int m_color, m_tx, m_ty, m_cx, m_cy, m_cw, m_ch;

    Graphics(Bitmap bitmap) {
        m_canvas = new Canvas(bitmap);
        m_width = bitmap.getWidth();
        m_height = bitmap.getHeight();
        reset();
    }

    /** Origin at (0,0), the whole surface as clip and black: the state each frame starts in. */
    void reset() {
        m_tx = m_ty = 0;
        setClip(0, 0, m_width, m_height);
        setColor(0);
    }

    public void setColor(int rgb) {
        m_color = rgb & 0xFFFFFF;
        m_paint.setColor(0xFF000000 | m_color);
    }

    public int getColor() {
        return m_color;
    }

    public void translate(int dx, int dy) {
        m_tx += dx;
        m_ty += dy;
    }

    public int getTranslateX() {
        return m_tx;
    }

    public int getTranslateY() {
        return m_ty;
    }

    public void setClip(int x, int y, int w, int h) {
        m_cx = x + m_tx;
        m_cy = y + m_ty;
        m_cw = Math.max(0, w);
        m_ch = Math.max(0, h);
        m_canvas.restoreToCount(1);
        m_canvas.save();
        m_canvas.clipRect(m_cx, m_cy, m_cx + m_cw, m_cy + m_ch);
    }

    /** Narrows the clip to its intersection with the rectangle. */
    public void clipRect(int x, int y, int w, int h) {
        int left = Math.max(m_cx, x + m_tx), top = Math.max(m_cy, y + m_ty);
        int right = Math.min(m_cx + m_cw, x + m_tx + w), bottom = Math.min(m_cy + m_ch, y + m_ty + h);
        setClip(left - m_tx, top - m_ty, right - left, bottom - top);
    }

    public int getClipX() {
        return m_cx - m_tx;
    }

    public int getClipY() {
        return m_cy - m_ty;
    }

    public int getClipWidth() {
        return m_cw;
    }

    public int getClipHeight() {
        return m_ch;
    }

    public void fillRect(int x, int y, int w, int h) {
        if (w > 0 && h > 0)
            m_canvas.drawRect(x + m_tx, y + m_ty, x + m_tx + w, y + m_ty + h, m_paint);
    }

    public void drawRect(int x, int y, int w, int h) {
        if (w < 0 || h < 0)
            return;
        fillRect(x, y, w + 1, 1);
        fillRect(x, y + h, w + 1, 1);
        fillRect(x, y, 1, h + 1);
        fillRect(x + w, y, 1, h + 1);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if (x1 == x2 || y1 == y2) {
            fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
        } else {
            m_canvas.drawLine(x1 + m_tx + .5f, y1 + m_ty + .5f, x2 + m_tx + .5f, y2 + m_ty + .5f, m_paint);
            fillRect(x2, y2, 1, 1);
        }
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        m_canvas.drawBitmap(img.m_bitmap, left(x, img.getWidth(), anchor) + m_tx,
                top(y, img.getHeight(), anchor) + m_ty, null);
    }

    /** Draws the region (xs,ys,w,h) of src turned by transform, the turned box placed by anchor. */
    public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
        int bw = transform < 4 ? w : h, bh = transform < 4 ? h : w;
        float[] m;
        switch (transform) {
        case 1: m = new float[] { 1, 0, 0, 0, -1, h }; break;
        case 2: m = new float[] { -1, 0, w, 0, 1, 0 }; break;
        case 3: m = new float[] { -1, 0, w, 0, -1, h }; break;
        case 4: m = new float[] { 0, 1, 0, 1, 0, 0 }; break;
        case 5: m = new float[] { 0, -1, h, 1, 0, 0 }; break;
        case 6: m = new float[] { 0, 1, 0, -1, 0, w }; break;
        case 7: m = new float[] { 0, -1, h, -1, 0, w }; break;
        // A transform outside 0-7 draws the region untransformed in this stub, unlike MIDP's
        // drawRegion, which throws IllegalArgumentException.
        default: m = new float[] { 1, 0, 0, 0, 1, 0 }; break;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] { m[0], m[1], m[2], m[3], m[4], m[5], 0, 0, 1 });
        m_canvas.save();
        m_canvas.translate(left(xd, bw, anchor) + m_tx, top(yd, bh, anchor) + m_ty);
        m_canvas.clipRect(0, 0, bw, bh);
        m_canvas.concat(matrix);
        m_canvas.drawBitmap(src.m_bitmap, -xs, -ys, null);
        m_canvas.restore();
    }

    /** Pixel (i,j) is argb[offset + j*scanlength + i], blended by its alpha. */
    public void drawRGB(int[] argb, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
        // processAlpha is ignored in this stub, so alpha is always blended, whereas MIDP's drawRGB
        // treats every pixel as fully opaque when processAlpha is false.
        if (w > 0 && h > 0)
            m_canvas.drawBitmap(Bitmap.createBitmap(argb, offset, scanlength, w, h, Bitmap.Config.ARGB_8888),
                    x + m_tx, y + m_ty, null);
    }

    /** Draws c in the default font with the top-left of its cell at (x, y). */
    public void drawChar(char c, int x, int y) {
        Manager.def_font.draw(m_canvas, c, x + m_tx, y + m_ty, m_color);
    }

    private static int left(int x, int w, int anchor) {
        return (anchor & 1) != 0 ? x - (w >> 1) : (anchor & 4) != 0 ? x - w : x;
    }

    private static int top(int y, int h, int anchor) {
        return (anchor & 8) != 0 ? y - (h >> 1) : (anchor & 32) != 0 ? y - h : y;
    }
}

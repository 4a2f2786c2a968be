/*
 * Shows a scrollable list of CItem entries as rows with an icon and a name, plus a scroll bar and
 * an optional info panel for the selected item. setObject or setsel must run before update or
 * paint, because callRoll reads the list. update reads the input each frame, moves the selection
 * and animates text too wide to fit. callRoll then slides the visible window, restarts the
 * scrolling text and places the scroll bar thumb, and paint draws from that shared state.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Vector;

public class CList {

    /**
     * Frames between repeated moves while Up or Down is held; six times this is the pause before a
     * long name starts scrolling.
     */
    private static final int DELAY = 5;
    /**
     * Codes returned by update: selection moved, confirmed, cancelled, or nothing happened.
     */
    public static final int IDCHANGE = 1, IDOK = 2, IDCANCEL = 3, IDNOTE = 0;
    public static final int ITEM_ADD_H = 2;
    private short m_slideY = Info.SCROLL_OFFSET;
    public boolean m_showArrow = true;
    private boolean m_condense;
    private short m_listRowSpace;
    /**
     * m_startRow is the first visible index and m_frow the item count; m_rolloffset and
     * m_rollStart are the pixel offsets of the scrolling info and name text.
     */
    private short m_startRow, m_rolloffset, m_frow,
            m_rollStart;
    private Vector m_list;
    protected Object m_object;
    public short m_select;
    public static final int LIST_COL_SPACE = 4;
    private short m_row, m_itemWidth, m_itemHeight;
    private byte m_IconOffsetY, m_ItemNameOffsetY, m_frame;
    /**
     * Each array holds x, y, width and height; the constructor overwrites the roll array's width,
     * and setY and setRollY write into these same arrays.
     */
    private short[] m_pos, m_rollpos, m_infopos;
    /**
     * m_uf counts key-repeat frames, m_df counts down before the info text scrolls, and m_rollStrW
     * is the selected name's width, or 0 when it fits and needs no scrolling.
     */
    private short m_uf, m_df, m_rollStrW, m_infoW;
    private byte m_delay;
    private boolean m_showInfo;

    private CBaseImage m_rollImg;
    private Image m_cursor;

    /**
     * Places the window so the selection is visible, e.g. with 5 rows and 12 items, select 3 gives
     * start 3 (3 + 5 < 12), and select 9 gives start 7, the last page.
     */
    public void setsel(int select) {
        this.m_select = (short) select;
        if (m_row + select < m_frow) {
            this.m_startRow = (short) select;
        } else if (select >= m_row) {
            this.m_startRow = (short) (m_frow - m_row);
        }
        callRoll(0);
    }

    public CList(short[] listPos, short[] rollPos, short[] infoPos, boolean condense) {
        m_condense = condense;
        m_pos = listPos;
        m_rollpos = rollPos;
        m_rollpos[2] = Info.ROLL_WIDTH;
        if (infoPos != null) {
            m_showInfo = true;
            m_infopos = infoPos;
        }
        m_rollImg = new CBaseImage("system/13", -4, -1);
        m_cursor = CResource.appendImage("system/9");
        m_listRowSpace = (short) (m_condense ? 0 : ITEM_ADD_H);
        m_itemWidth = (short) (m_pos[2] - (LIST_COL_SPACE + Info.ICON_WIDTH));
        m_itemHeight = (short) Math.max(Info.ICON_HEIGHT, Info.CHAR_HEIGHT);
        // Centers the icon and the text vertically within the taller of the two, before the row
        // spacing is added.
        m_IconOffsetY = (byte) (m_itemHeight - Info.ICON_HEIGHT >> 1);
        m_ItemNameOffsetY = (byte) (m_itemHeight - Info.CHAR_HEIGHT >> 1);

        m_itemHeight += m_listRowSpace;
        // Spacing is added once to the height because the last row needs no gap below it, e.g.
        // (100 + 2) / 32 gives 3 rows.
        m_row = (short) ((m_pos[3] + m_listRowSpace) / m_itemHeight);

    }

    public void release() {
        m_rollImg.Release();
        m_rollImg = null;
        CResource.removeImage("system/9");
        m_cursor = null;
    }

    public void _reset(boolean total) {
        if (total) {
            m_df = m_uf = m_select = m_startRow = m_rolloffset = m_frow = 0;
            m_slideY = Info.SCROLL_OFFSET;
            m_list = null;
            m_object = null;

        } else {
            if (m_list != null && m_list.size() > 0) {
                callRoll(0);
            }
        }
    }

    public void setObject(Vector list) {
        setObject(list, true);
    }

    public void setObject(Vector list, boolean total) {
        _reset(total);
        m_list = list;
        m_frow = (short) m_list.size();
        callRoll(0);

    }

    /**
     * Direction 1 means the selection moved up and 2 down; 0 only refreshes. The window shifts
     * only when the list has more items than visible rows.
     */
    public void callRoll(int direction) {
        m_object = m_list.elementAt(m_select);
        if (m_frow > m_row) {
            switch (direction) {
                case 1:
                    if (m_select < m_startRow) {
                        m_startRow--;
                    } else if (m_select == m_frow - 1) {
                        m_startRow = (short) (m_select + 1 - m_row);
                    }
                    break;

                case 2:
                    if (m_select - m_startRow > m_row - 1) {
                        m_startRow++;
                    } else if (m_select == 0) {
                        m_startRow = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        // About 30 frames pass before the info text starts to scroll.
        m_df = 30;
        m_rolloffset = 0;
        if (m_object != null) {
            if (m_showInfo) {
                m_infoW = (short) CTool.getStringWidth(((CItem) m_object).m_Info);
            }
            m_rollStrW = (short) CTool.getStringWidth(((CItem) m_object).m_Name);
            if (m_rollStrW > m_itemWidth) {
                m_delay = DELAY * 6;
            } else {
                // A zero width is the flag that tells update not to scroll this name.
                m_rollStrW = 0;
            }
            m_rollStart = 0;
        }

        // position of the scroll bar thumb for the current selection
        m_slideY = 0;
        if (m_select == m_frow - 1) {
            m_slideY += m_rollpos[3] - Info.SCROLL_OFFSET - m_rollImg.m_ClipHeight;
        } else {
            // The per-item step is truncated before being multiplied, e.g. height 120, clip 10 and
            // 6 items give (120 - 30) / 5 = 18, so index 2 sits at 36 plus the offset.
            m_slideY += (m_rollpos[3] - (m_rollImg.m_ClipHeight + 20)) / (m_frow < 0 ? 0 : m_frow - 1)
                    * m_select + Info.SCROLL_OFFSET;
        }

    }

    public int update() {
        return update(true);
    }

    public int update(boolean select) {
        // m_frame cycles 0 to 3; paint shifts the arrow by m_frame >> 1 to make it bob by one
        // pixel.
        m_frame++;
        m_frame %= 4;
        switch (CInput.getKeyState()) {
            case CInput.K_UP:
            case CInput.K_DOWN:
                m_uf++;
                m_uf %= DELAY;
                // A move happens on the first frame of a press and then every DELAY frames while
                // the key is held.
                if (m_uf == 1) {
                    move(CInput.getKeyState() == CInput.K_UP ? -1 : 1);
                    return IDCHANGE;
                }
                break;
            case CInput.K_FIRE:
            case CInput.K_SOFT_LEFT:
                if (select) {
                    m_uf = 0;
                    // Clearing the input keeps one press from confirming or cancelling again on
                    // the next frame.
                    CInput.Clear();
                    return IDOK;
                }
                break;
            case CInput.K_SOFT_RIGHT:
                if (select) {
                    m_uf = 0;
                    CInput.Clear();
                    return IDCANCEL;
                }
                break;
            default:
                // Resetting the counter on release makes the next Up or Down act at once.
                m_uf = 0;
                break;
        }

        if (m_object != null) {
            if (m_showInfo) {
                if (m_df > 0) {
                    m_df--;
                } else {
                    m_rolloffset -= 2;
                    // Text scrolls left 2 pixels a frame and, once fully off the left edge,
                    // restarts at the right edge of its box.
                    if (m_rolloffset < -m_infoW) {
                        m_rolloffset = m_infopos[2];
                    }
                }
            }


            if (m_rollStrW != 0) {
                if (m_delay > 0) {
                    m_delay--;
                } else {
                    m_rollStart -= 2;
                    if (m_rollStart < -m_rollStrW) {
                        m_rollStart = m_itemWidth;
                    }
                }
            }
        }
        return IDNOTE;
    }

    public void move(int offset) {
        if (offset == 0 || m_list == null || m_list.size() == 0) {
            return;
        }
        int r = m_list.size();
        // Adding the size keeps the result non-negative, e.g. index 0, offset -1, 4 items gives (0
        // - 1 + 4) % 4 = 3.
        m_select = (short) ((m_select + offset + r) % r);
        callRoll(offset < 0 ? 1 : 2);
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        int offX = m_pos[0], offY = m_pos[1];
        CItem item = null;
        // Index of the selected item among the visible rows; it is out of range when the selection
        // is off screen.
        int cursel = m_select - m_startRow;
        int arrowY = -1;
        for (int i = 0; i < m_row; i++) {

            if (m_list != null) {
                if (m_startRow + i < m_list.size()) {
                    item = (CItem) m_list.elementAt(m_startRow + i);
                } else {
                    item = null;
                }
            }
            if (item != null) {
                g.setColor(0x2f281f);
                // A dark square is filled first so the icon is drawn on a solid background.
                g.fillRect(offX, offY + m_IconOffsetY, 27, 27);
                CTool.drawIcon(g, offX, offY + m_IconOffsetY, item.m_Apply[CItem.ITEM_FRAME]);
                g.setColor(i == cursel ? 0x30ffff : 0x98877b);
                g.drawRect(offX, offY + m_IconOffsetY, Info.ICON_WIDTH, Info.ICON_HEIGHT);
            }
            if (i == cursel && !m_condense) {
                arrowY = offY + Info.ICON_HEIGHT - 5;
            }

            offX += (Info.ICON_WIDTH + LIST_COL_SPACE);

            if (i == cursel && !m_condense) {
                g.setColor(0x673a1e);
                g.fillRect(offX, offY, m_itemWidth, m_itemHeight - m_listRowSpace);
            }
            if (item != null) {
                // The clip keeps a scrolling name inside its cell; only the selected row uses the
                // scroll offset.
                g.setClip(offX, offY, m_itemWidth, m_itemHeight);
                CTool.drawString(g, item.m_Name, offX + (i == cursel ? m_rollStart : 0),
                        offY + m_ItemNameOffsetY);
                g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
            }
            offY += m_itemHeight;
            offX = m_pos[0];
        }

        if (arrowY != -1 && m_showArrow) {
            g.drawImage(m_cursor,
                    offX + Info.ICON_WIDTH - 5 + (m_frame >> 1),
                    (m_frame >> 1) + arrowY,
                    18);
        }
        // The scroll bar is drawn as a tiled track, a top cap, a bottom cap, and the thumb at
        // m_slideY, using frames 0 to 3 of the same image.
        m_rollImg.DrawTiled(g, m_rollpos[0], m_rollpos[1] + Info.SCROLL_OFFSET, m_rollpos[2], m_rollpos[3] - 20, 0);
        m_rollImg.DrawSprite(g, m_rollpos[0], m_rollpos[1], 1);
        m_rollImg.DrawSprite(g, m_rollpos[0], m_rollpos[1] + m_rollpos[3] - m_rollImg.m_ClipHeight, 2);
        m_rollImg.DrawSprite(g, m_rollpos[0], m_slideY + m_rollpos[1], 3);

        if (m_showInfo && m_showArrow) {
            g.setClip(m_infopos[0], m_infopos[1], m_infopos[2], m_infopos[3]);
            CItem selItem = (CItem) m_list.elementAt(m_select);
            CTool.drawString(g, selItem.m_Name, m_infopos[0], m_infopos[1]);
            // The info line is shifted by m_rolloffset under the name and is clipped to the info
            // box.
            CTool.drawString(g, selItem.m_Info, m_rolloffset + m_infopos[0], m_infopos[1] + Info.CHAR_HEIGHT);
        }
        g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    }

    /**
     * Taps on the top or bottom end of the scroll bar act like Up or Down.
     */
    public void pointerPressed(int x, int y) {
        if (m_list == null) {
            return;
        }
        if (CTool.isInRect(x, y,
                m_rollpos[0], m_rollpos[1], Info.ROLL_WIDTH, Info.ROLL_HEIGHT)) {
            CInput.SetKey(CInput.K_UP);
        } else if (CTool.isInRect(x, y,
                m_rollpos[0], m_rollpos[1] + m_rollpos[3] - Info.ROLL_HEIGHT, Info.ROLL_WIDTH, Info.ROLL_HEIGHT)) {
            CInput.SetKey(CInput.K_DOWN);
        } else if (CTool.isInRect(x, y, m_pos[0], m_pos[1],
                m_pos[2], m_pos[3])) {
            // m_itemHeight already includes the row spacing
            int temp = m_startRow + (y - m_pos[1]) / m_itemHeight;
            if (temp == m_select) {
                // Tapping the row that is already selected acts like Fire, so a second tap
                // confirms.
                CInput.SetKey(CInput.K_FIRE);
            } else if (temp < m_list.size()) {
                m_select = (short) temp;
                callRoll(0);
            }
        }
    }

    public short getX() {
        return m_pos[0];
    }

    public short getY() {
        return m_pos[1];
    }

    public short getWidth() {
        return m_pos[2];
    }

    public short getHeight() {
        return m_pos[3];
    }

    /**
     * Writes into the position array given to the constructor, so the caller's array changes too.
     */
    public void setY(int y) {
        m_pos[1] = (short) y;
    }

    public void setRollY(int y) {
        m_rollpos[1] = (short) y;
    }
}

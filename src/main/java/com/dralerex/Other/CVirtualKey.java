/*
 * Draws an on-screen control pad from one animation and turns touches on it into CInput key codes.
 * The pad can hold a direction pad, an OK key, a cancel key and four number keys. setShowState
 * chooses which groups appear and builds the number-key table. paint places each group at a
 * reference point read from frame FRAME_KEY_POS_INFO, showing the pressed frame for the key held
 * in m_keyVal. pointerPressed hit-tests OK, cancel and the number keys, pointerDragged hit-tests
 * only the direction pad, and pointerReleased clears the held key and the press latch.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;

public class CVirtualKey {
	/**
	 * Bit flags that setShowState combines; for example 1 | 2 = 3 shows the direction pad and the
	 * OK key.
	 */
	static final byte SHOW_KEY_DIR = 1 << 0;
	static final byte SHOW_KEY_OK = 1 << 1;
	static final byte SHOW_KEY_CANCEL = 1 << 2;
	static final byte SHOW_KEY_NUM = 1 << 3;

	/**
	 * Frame indices: each key has a normal frame followed directly by its pressed frame, so number
	 * key i uses FRAME_KEY_NUM1 + 2i and the frame after it (i = 2, the 7 key, gives 15 and 16).
	 */
	static final byte FRAME_KEY_POS_INFO = 0;
	static final byte FRAME_KEY_BACK = 1;
	static final byte FRAME_KEY_DIR = 2;
	static final byte FRAME_KEY_DIR_UP = 3;
	static final byte FRAME_KEY_DIR_RIGHT = 4;
	static final byte FRAME_KEY_DIR_DOWN = 5;
	static final byte FRAME_KEY_DIR_LEFT = 6;
	static final byte FRAME_KEY_OK = 7;
	static final byte FRAME_KEY_OK_DOWN = 8;
	static final byte FRAME_KEY_CANCEL = 9;
	static final byte FRAME_KEY_CANCEL_DOWN = 10;
	static final byte FRAME_KEY_NUM1 = 11;
	static final byte FRAME_KEY_NUM1_DOWN = 12;
	static final byte FRAME_KEY_NUM3 = 13;
	static final byte FRAME_KEY_NUM3_DOWN = 14;
	static final byte FRAME_KEY_NUM7 = 15;
	static final byte FRAME_KEY_NUM7_DOWN = 16;
	static final byte FRAME_KEY_NUM9 = 17;
	static final byte FRAME_KEY_NUM9_DOWN = 18;

	/**
	 * Reference point indices inside frame FRAME_KEY_POS_INFO; the number keys are consecutive
	 * from POINT_NUM1, so the loops add i to reach each one.
	 */
	static final byte POINT_DIR_POS = 0;
	static final byte POINT_OK_POS = 1;
	static final byte POINT_CANCEL_POS = 2;
	static final byte POINT_NUM1 = 3;
	static final byte POINT_NUM3 = 4;
	static final byte POINT_NUM7 = 5;
	static final byte POINT_NUM9 = 6;

	/**
	 * Collision box index inside each key's own frame.
	 */
	static final byte COLLIDE_OK = 0;
	static final byte COLLIDE_CANCEL = 0;
	static final byte COLLIDE_NUM1 = 0;
	static final byte COLLIDE_NUM3 = 0;
	static final byte COLLIDE_NUM7 = 0;
	static final byte COLLIDE_NUM9 = 0;

	/**
	 * Collision box indices inside the FRAME_KEY_DIR frame, in the order pointerDragged maps to
	 * up, right, down and left.
	 */
	static final byte COLLIDE_DIR_UP = 0;
	static final byte COLLIDE_DIR_RIGHT = 1;
	static final byte COLLIDE_DIR_DOWN = 2;
	static final byte COLLIDE_DIR_LEFT = 3;
	static final byte COLLIDE_DIR_NUM = 4;

	private boolean m_isVisible = true;
	private CAnimation m_VirtualKey;
	/**
	 * Mask of SHOW_KEY_* flags; 0 hides the whole pad and makes paint and the pointer methods
	 * return at once.
	 */
	private byte m_ShowfState;
	/**
	 * Key code shown as pressed; 0 after pointerReleased.
	 */
	private int m_keyVal;
	/**
	 * Set by a pointerPressed that sets a new key, and blocks later presses and drags until
	 * pointerReleased clears it.
	 */
	private boolean m_ispress = false;
	/**
	 * Key codes in the same order as POINT_NUM1..POINT_NUM9; null unless SHOW_KEY_NUM is set, and
	 * paint reads it only under that flag.
	 */
	private int[] m_numKeyVal;

	public CVirtualKey() {
		m_VirtualKey = new CAnimation();
		m_VirtualKey.CreateAnime("7");
	}

	public void setShowState(int visible) {

		m_ShowfState = (byte) visible;
		if ((m_ShowfState & SHOW_KEY_NUM) != 0) {
			m_numKeyVal = new int[] { CInput.K_NUM1, CInput.K_NUM3, CInput.K_NUM7, CInput.K_NUM9 };
		} else {
			m_numKeyVal = null;
		}
	}

	public byte getShowState() {
		return m_ShowfState;
	}

	public boolean isVisible() {
        return this.m_isVisible;
    }
	
	public void setVisible(boolean tag) {
        this.m_isVisible = tag;
    }

    public boolean getVisible() {
        return this.m_isVisible;
    }

	public void setKeyVal(int val) {
		m_keyVal = val;
	}

	public void paint(Graphics g) {
		if (m_ShowfState == 0)
			return;
		if (!m_isVisible)
			return;
		int k;
		// Shared buffer that each getRefrencePointInfo call overwrites, so each group reads
		// rect[0] and rect[1] straight after filling it.
		short[] rect = CTool.m_rect;

		if ((m_ShowfState & SHOW_KEY_DIR) != 0) {
			// The direction pad draws its background frame first, then the neutral or pressed pad
			// frame at the same point on top.
			CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO,
					POINT_DIR_POS, rect);
			m_VirtualKey.drawFrame(g, FRAME_KEY_BACK, rect[0], rect[1]);
			k = FRAME_KEY_DIR;
			// Any held key that is not a direction leaves the neutral pad frame.
			switch (m_keyVal) {
			case CInput.K_LEFT:
				k = FRAME_KEY_DIR_LEFT;
				break;
			case CInput.K_RIGHT:
				k = FRAME_KEY_DIR_RIGHT;
				break;
			case CInput.K_UP:
				k = FRAME_KEY_DIR_UP;
				break;
			case CInput.K_DOWN:
				k = FRAME_KEY_DIR_DOWN;
				break;
			}
			m_VirtualKey.drawFrame(g, k, rect[0], rect[1]);
		}

		if ((m_ShowfState & SHOW_KEY_OK) != 0) {
			CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO,
					POINT_OK_POS, rect);
			k = FRAME_KEY_OK;
			if (m_keyVal == CInput.K_FIRE)
				k = FRAME_KEY_OK_DOWN;
			m_VirtualKey.drawFrame(g, k, rect[0], rect[1]);
		}
		if ((m_ShowfState & SHOW_KEY_CANCEL) != 0) {
			CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO,
					POINT_CANCEL_POS, rect);
			k = FRAME_KEY_CANCEL;
			if (m_keyVal == CInput.K_SOFT_RIGHT) {
				k = FRAME_KEY_CANCEL_DOWN;
			}

			m_VirtualKey.drawFrame(g, k, rect[0], rect[1]);
		}
		if ((m_ShowfState & SHOW_KEY_NUM) != 0) {
			for (int i = 0; i < 4; i++) {
				CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO, i
						+ POINT_NUM1, rect);
				if (m_keyVal == m_numKeyVal[i]) {
					// For example i = 1 (the 3 key) held gives frame 12 + 2 = 14, its pressed
					// frame.
					k = FRAME_KEY_NUM1_DOWN + i * 2;
				} else {
					k = FRAME_KEY_NUM1 + i * 2;
				}

				m_VirtualKey.drawFrame(g, k, rect[0], rect[1]);
			}
		}
	}

	/**
	 * Clears the held key and the latch wherever the pointer is lifted.
	 */
	public void pointerReleased(int x, int y) {
		setKeyVal(0);
		m_ispress = false;
	}

	public void pointerDragged(int x, int y) {
		if (m_ShowfState == 0)
            return;

        if (!m_isVisible)
            return;
        // While a button press is latched, dragging cannot switch to a direction key until
        // release.
        if(m_ispress)
        	return;

        if ((m_ShowfState & SHOW_KEY_DIR) !=  0) 
        {
        	
			int pressKey = -1;
			
			// Uses CTool's check buffer rather than the m_rect buffer that paint uses.
			short[] rect = CTool.m_checkRect;

			CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO, POINT_DIR_POS, rect);
			int x1 = rect[0];
			int y1 = rect[1];
			
			byte ary[]= {COLLIDE_DIR_UP,COLLIDE_DIR_RIGHT,COLLIDE_DIR_DOWN,COLLIDE_DIR_LEFT};

			for (int i = 0; i < COLLIDE_DIR_NUM; i++) {

				// The collision box comes back relative to the reference point, so adding x1 and
				// y1 moves it into screen coordinates.
				CTool.getCollideInfo(m_VirtualKey, FRAME_KEY_DIR, ary[i], rect,false);
				rect[0] += x1;
				rect[1] += y1;

				// If the point lies in more than one box, the later index wins because pressKey is
				// overwritten.
				if (!CTool.isInRect(x, y, rect)) {
					continue;
				}
				
				if (i == 0) {
					pressKey = CInput.K_UP;
				}
				if (i == 1) {
					pressKey = CInput.K_RIGHT;
				}
				if (i == 2) {
					pressKey = CInput.K_DOWN;
				}
				if (i == 3) {
					pressKey = CInput.K_LEFT;
				}
			}

			// SetKey is sent only when the key changes, so dragging inside the same box does not
			// resend it.
			if (pressKey != -1 && m_keyVal != pressKey) {
				CInput.SetKey(pressKey);
				m_keyVal = pressKey;
			}			
		}
	}

	public boolean pointerPressed(int x, int y) {
		
		if (m_ShowfState == 0)
			return false;
		if (!m_isVisible)
			return false;
		if(m_ispress)
			return false;
		
		m_ispress=false;
		
		int pressKey = -1;
		short[] rect = CTool.m_checkRect;

		// OK, cancel and then the number keys are tested in that order; the pressKey == -1 guards
		// stop at the first hit.
		if (pressKey == -1 && (m_ShowfState & SHOW_KEY_OK) != 0) {
			CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO, POINT_OK_POS, rect);

			// The reference point is saved before getCollideInfo overwrites rect.
			int x1 = rect[0];
			int y1 = rect[1];

			CTool.getCollideInfo(m_VirtualKey, FRAME_KEY_OK, COLLIDE_OK, rect,false);
			rect[0] += x1;
			rect[1] += y1;

			if (CTool.isInRect(x, y, rect)) {
				pressKey = CInput.K_FIRE;
			}
		}

		if (pressKey == -1 && (m_ShowfState & SHOW_KEY_CANCEL) != 0) {
			CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO,POINT_CANCEL_POS, rect);

			int x1 = rect[0];
			int y1 = rect[1];

			CTool.getCollideInfo(m_VirtualKey, FRAME_KEY_CANCEL,COLLIDE_CANCEL, rect,false);
			rect[0] += x1;
			rect[1] += y1;

			if (CTool.isInRect(x, y, rect)) {
				pressKey = CInput.K_SOFT_RIGHT;
			}
		}
		if (pressKey == -1 && (m_ShowfState & SHOW_KEY_NUM) != 0) {

			for (int i = 0; i < 4; i++) {
				CTool.getRefrencePointInfo(m_VirtualKey, FRAME_KEY_POS_INFO, POINT_NUM1 + i, rect);

				int x1 = rect[0];
				int y1 = rect[1];

				// Each number key is hit-tested with the box from its normal frame, using box
				// index COLLIDE_NUM1.
				CTool.getCollideInfo(m_VirtualKey, FRAME_KEY_NUM1 + i * 2,COLLIDE_NUM1, rect,false);
				rect[0] += x1;
				rect[1] += y1;

				if (!CTool.isInRect(x, y, rect)) {
					continue;
				}
				if (i == 0) {
					pressKey = CInput.K_NUM1;
				}
				if (i == 1) {
					pressKey = CInput.K_NUM3;
				}
				if (i == 2) {
					pressKey = CInput.K_NUM7;
				}
				if (i == 3) {
					pressKey = CInput.K_NUM9;
				}
			}
		}

		// A miss clears CInput; a hit on the key already held returns false without resending or
		// latching; only a new key returns true.
		if (pressKey == -1) {
			CInput.Clear();
		} else if (m_keyVal != pressKey) {
			CInput.SetKey(pressKey);
			m_keyVal = pressKey;
			m_ispress=true;
			return true;
		}
		return false;
	}
}

/*
 * Draws one line of text inside a rectangle, aligned by flags, and scrolls it to the left as a
 * marquee when it does not fit or when auto mode is off. setTipStr sets the text, the starting
 * position and a pause of 30 calls. updata then moves the text one pixel per call after the pause.
 * paint clips drawing to the rectangle's horizontal span.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;

public class CTicker {
	private boolean m_roll;
	private short m_x, m_y;
	private short m_strWidth;
	private short[] m_rect;
	private boolean m_auto;
	private String m_tipstr;
	final static byte SPEED = 1;
	private byte m_hCenter, m_vCenter;
	final static byte LEFT = 4, RIGHT = 8, HCENTER = 16,
		TOP = 1, BOTTOM = 2, VCENTER = 32;
	private short m_Delay;

	public CTicker(short[] rect) {
		m_rect = rect;
		m_auto = true;
		m_hCenter = LEFT;
		m_vCenter = TOP;
	}

	public CTicker(short[] rect, boolean auto, int ftag) {
		m_rect = rect;
		m_auto = auto;
		// The first flag found in each group wins, with TOP before VCENTER and LEFT before
		// HCENTER. If no flag in a group matches, that alignment stays 0, and setTipStr then
		// leaves the coordinate unchanged.
		byte[] flags = new byte[]{TOP, VCENTER, BOTTOM};
		int i = 0;
		for (i = 0; i < 3; i++) {
			if ((flags[i] & ftag) != 0) {
				m_vCenter = flags[i];
				break;
			}
		}
		flags[0] = LEFT;
		flags[1] = HCENTER;
		flags[2] = RIGHT;
		for (i = 0; i < 3; i++) {
			if ((flags[i] & ftag) != 0) {
				m_hCenter = flags[i];
				break;
			}
		}
	}

	public void paint(Graphics g) {
		g.setClip(m_rect[0], 0, m_rect[2], Info.SCREEN_HEIGHT);
		CTool.drawString(g, m_tipstr, m_x, m_y);
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}

	public void updata() {
		if (m_roll) {
			if (m_Delay > 0) {
				m_Delay--;
			} else {
				m_x -= SPEED;
				// Once the text has fully left the left edge, it re-enters at the right edge. For
				// example, with an x of 10, a width of 100 and a text of 150, it wraps at an x of
				// -141 to 110. The pause is not repeated after a wrap.
				if (m_x < m_rect[0] - m_strWidth) {
					m_x = (short) (m_rect[0] + m_rect[2]);
				}
			}
		}
	}

	public void setTipStr(String tipstr) {
		m_tipstr = tipstr;
		m_strWidth = (short) CTool.getStringWidth(m_tipstr);
		// Auto mode rolls only text at least as wide as the rectangle; otherwise the text always
		// rolls.
		m_roll = m_auto ? m_strWidth >= m_rect[2] : true;
		switch (m_hCenter) {
			case LEFT:
				m_x = m_rect[0];
				break;
			case RIGHT:
				m_x = (short) (m_rect[0] + m_rect[2] - m_strWidth);
				break;
			case HCENTER:
				if (m_strWidth < m_rect[2]) {
					m_x = (short) (m_rect[0] + ((m_rect[2] - m_strWidth) >> 1));
				} else {
					m_x = m_rect[0];
				}
				break;
		}
		switch (m_vCenter) {
			case TOP:
				m_y = m_rect[1];
				break;
			case BOTTOM:
				m_y = (short) (m_rect[1] + m_rect[3] - Info.CHAR_HEIGHT);
				break;
			case VCENTER:
				if (Info.CHAR_HEIGHT < m_rect[3]) {
					m_y = (short) (m_rect[1] + ((m_rect[3] - Info.CHAR_HEIGHT) >> 1));
				} else {
					m_y = m_rect[1];
				}
				break;
		}
		this.m_Delay = 30;
	}
}

/*
 * Shows a block of wrapped text in a clipped rectangle that scrolls one row at a time, with a
 * scroll bar beside it drawn from frames of one image. setText counts the wrapped rows and works
 * out how many scroll positions there are. update reads held keys to move m_select within those
 * positions and returns IDOK or IDCANCEL on the confirm or back keys. callRoll turns m_select into
 * the slider offset that paint draws, and pointerPressed only turns taps on the bar's ends into up
 * or down key states that the next update handles.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;

public class CStaticText {
	/**
	 * m_frow is the wrapped row count plus one, m_rowEx the number of scroll positions (at least 1
	 * after setText), and m_select the top visible row, kept between 0 and m_rowEx - 1.
	 */
	private short m_frow, m_rowEx, m_select;
	private short[] m_pos, m_rollpos;
	private CBaseImage m_rollImg;
	private short m_slideY = Info.SCROLL_OFFSET;
	private String m_text;
	public static final int IDNOTE = 0, IDOK = 1, IDCANCEL = 2;
	private byte m_ud;
	private short m_MaxRow;
	public static final int DELAY = 3;

	public CStaticText(short[] pos, short[] rollpos) {
		m_pos = pos;
		m_rollpos = rollpos;
		// The bar width is forced to ROLL_WIDTH by writing into the caller's array.
		m_rollpos[2] = Info.ROLL_WIDTH;
		m_rollImg = new CBaseImage("system/13", -4, -1);
		// Counts only whole rows, e.g. a height of 100 with a CHAR_HEIGHT of 20 gives 5.
		m_MaxRow = (short) (m_pos[3] / Info.CHAR_HEIGHT);
	}

	public void reset() {
		m_text = null;
		m_frow = 0;
		m_select = 0;
		m_rowEx = 0;
	}

	public void release() {
		m_rollImg.Release();
		m_rollImg = null;
	}

	public void setText(String newstr) {
		reset();
		m_text = newstr;
		m_frow = (short) (CTool.calculateWidth(newstr, m_pos[2]).size() + 1);
		// For example, 12 wrapped lines give m_frow 13; with 5 visible rows m_rowEx is 8, so
		// m_select runs from 0 to 7.
		m_rowEx = (short) (m_frow - m_MaxRow);
		if (m_rowEx < 1) {
			m_rowEx = 1;
		}
		callRoll();
	}

	public void paint(Graphics g) {
		g.setClip(m_pos[0], m_pos[1], m_pos[2], m_pos[3]);
		// Drawing from a y shifted up by m_select rows, with the height grown by the same amount,
		// makes row m_select the first one visible inside the clip.
		CTool.drawString(g, m_text, m_pos[0] + 1, m_pos[1] - m_select * Info.CHAR_HEIGHT,
			m_pos[2], m_pos[3] + m_select * Info.CHAR_HEIGHT, null);
		
		//画上下滚动条的中间
		g.setClip(m_rollpos[0], m_rollpos[1], m_rollpos[2], m_rollpos[3]);
		m_rollImg.DrawTiled(g, m_rollpos[0], m_rollpos[1] +  
			Info.SCROLL_OFFSET, 
			m_rollpos[2], m_rollpos[3] - 2 * Info.SCROLL_OFFSET, 0);
			
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		m_rollImg.DrawSprite(g, m_rollpos[0], m_rollpos[1], 1);
		m_rollImg.DrawSprite(g, m_rollpos[0], 
			m_rollpos[1] + m_rollpos[3] - m_rollImg.m_ClipHeight, 2);
		m_rollImg.DrawSprite(g, m_rollpos[0], 
			m_slideY + m_rollpos[1], 3);
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}

	public void callRoll() {
		m_slideY = 0;
		// The last position pins the slider to the bottom of the track. This branch also covers an
		// m_rowEx of 1, so the else branch only runs when m_rowEx - 1 is at least 1.
		if(m_select == m_rowEx - 1) {
			m_slideY += m_rollpos[3] - Info.SCROLL_OFFSET - m_rollImg.m_ClipHeight;
		} else {
			// The free track is split into m_rowEx - 1 equal steps below the top offset. For
			// example, with a track of 100, an offset of 8, a slider of 10, m_rowEx 5 and m_select
			// 2, the result is 74 / 4 = 18, times 2, plus 8, which gives 44.
			m_slideY += (m_rollpos[3] - (2 * Info.SCROLL_OFFSET + m_rollImg.m_ClipHeight)) / 
				(m_frow < m_MaxRow ? 0 : m_rowEx - 1) * m_select + Info.SCROLL_OFFSET;
		}
	}

	public int update() {
		int ret = IDNOTE;
		switch (CInput.getKeyState()) {
		case CInput.K_UP:
			// While a key is held, m_ud cycles through 0, 1 and 2, and the row moves only when it
			// reaches 1. The first press therefore moves at once, and each later move comes every
			// DELAY frames. Returning early keeps the count, and any other key state resets it
			// below.
			m_ud++;
			m_ud %= DELAY;
			if (m_ud == 1) {
				if (m_rowEx > 0 && m_select > 0) {
					m_select--;
				}
				callRoll();
			}
			// 按住上下键时保留计数，实现按键连发的间隔
			return ret;
		case CInput.K_DOWN:
			m_ud++;
			m_ud %= DELAY;
			if (m_ud == 1) {
				if (m_rowEx > 0 && m_select < m_rowEx - 1) {
					m_select++;
				}
				callRoll();
			}
			return ret;
		case CInput.K_FIRE:
		case CInput.K_SOFT_LEFT:
			ret = IDOK;
			CInput.Clear();
			break;
		case CInput.K_SOFT_RIGHT:
			ret = IDCANCEL;
			CInput.Clear();
			break;
		}
		m_ud = 0;
		return ret;
	}

	public void pointerPressed(int x, int y) {
		// A tap in the top ROLL_HEIGHT band of the bar acts as up, and a tap in the bottom band
		// acts as down.
		if (CTool.isInRect(x, y, m_rollpos[0], m_rollpos[1], Info.ROLL_WIDTH, Info.ROLL_HEIGHT)) {
			CInput.SetKey(CInput.K_UP);
		} else if (CTool.isInRect(x, y, m_rollpos[0],
			m_rollpos[1] + m_rollpos[3] - Info.ROLL_HEIGHT, Info.ROLL_WIDTH, Info.ROLL_HEIGHT)) {
			CInput.SetKey(CInput.K_DOWN);
		}
	}
}

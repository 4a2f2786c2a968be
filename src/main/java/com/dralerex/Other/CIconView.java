/*
 * Shows a list of CItem objects as a scrolling icon grid, with a scroll bar and a two-line caption
 * for the selected item. The constructor sizes the grid from the first frame of animation "16".
 * setObject installs a list and counts its rows. Each frame, update turns the key state into a
 * selection move and a return code, and paint draws the cells, bar, caption and cursor. After any
 * selection change, updataRoll picks the selected item, keeps its row visible, places the scroll
 * thumb and refreshes the caption.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Vector;

public class CIconView
{
	//常量
	static final byte BACK_IDX = 2;
	/**
	 * Key-repeat period in frames: a held direction moves the selection once every DELAY frames.
	 */
	private static final int DELAY = 5;			//延时
	public static final int IDCANCEL = 3;
	public static final int IDCHANGE = 1;
	public static final int IDNOTE = 0;
	public static final int IDOK = 2;
	static final byte SPACE_WIDTH = 6;
	
	//变量
	private int m_df;
	 public boolean m_showNum = true;
	 public boolean m_showArrow = true;
	private byte m_frame;
	 private short m_infoW;
	private Vector m_list;
	public CMyFrameWork m_frameWork;
	protected Object m_object;
	/**
	 * Horizontal shift of the second caption line; update lowers it by 2 per frame.
	 */
	private short m_rolloffset;
	/**
	 * Index into m_list; its row is m_sel / m_col, and it may point past the end of the list,
	 * which leaves m_object null.
	 */
	private short m_sel;
	/**
	 * First grid row on screen; paint and pointerPressed add it to the visible row.
	 */
	private short m_startRow;
	/**
	 * Frames a direction key has been held, counted modulo DELAY.
	 */
	private int m_uf;
	private String[] m_TipInfo = new String[2];
	
	private short m_x;
	private short m_y;
	private short m_width;
	private short m_height;
	private short[] m_rollpos;
	private short[] m_intropos;
	private CBaseImage m_rollImg;
	private Image m_cursor;
	//弹起动画
	private CAnimation m_IconBackAni;
	//弹起图标大小
	private short m_IconBackW;
	private short m_IconBackH;
	//行列
	private short m_row;
	/**
	 * Total rows the list needs, never fewer than m_row.
	 */
	private short m_frow;
	private short m_col;
	//列表大小
	private short m_IconFactW;
	private short m_IconFactH;
	//偏移
	private short m_offsetx;
	private short m_offsety;
	/**
	 * Scroll thumb y, relative to m_rollpos[1].
	 */
	private short m_slideY;
	
	public CIconView(short[] view, short[] roll,short [] intro){
		m_x = view[0];
		m_y = view[1];
		m_width = view[2];
		m_height = view[3];
		m_rollpos = roll;
		m_rollpos[2] = Info.ROLL_WIDTH;
		m_intropos = intro;
		m_rollImg = new CBaseImage("system/13", -4, -1);
		m_cursor = CResource.appendImage("system/9");
		m_IconBackAni = new CAnimation();
		m_IconBackAni.CreateAnime("16");
		short rect[] = CTool.m_rect;
		CTool.getCollideInfo(m_IconBackAni, 0, 0, rect);
		m_IconBackW = rect[2];
		m_IconBackH = rect[3];
		// Each cell is one pixel larger than the icon background, leaving a gap between cells.
		int iw = m_IconBackW + 1;
		int ih = m_IconBackH + 1;
		m_row = (short) (m_height / ih);
		// One more row is added if the leftover height fits an icon without its trailing gap; e.g.
		// with height 119 and IconBackH 23, 119/24=4 and 119-95=24>=23 gives 5 rows.
		if(m_height - (m_row*ih-1) >= m_IconBackH){
			m_row ++;
		}
		m_frow = m_row;
		m_col = (short) (m_width / iw);
		if(m_width- (m_col*iw-1) >= m_IconBackW){
			m_col++;
		}
		m_IconFactW = (short) (m_col * iw);
		m_IconFactH = (short)(m_row * ih);
		// Centres the grid; this goes negative when an extra row or column overhangs the view.
		m_offsetx = (short) (m_width - m_IconFactW >> 1);
		m_offsety = (short) (m_height - m_IconFactH >> 1);
		m_slideY = Info.SCROLL_OFFSET;
	}
	
	public void release(){
		m_rollImg.Release();
		CResource.removeImage("system/9");
		m_cursor = null;
		m_IconBackAni.Release();
		m_IconBackAni = null;
	}
	
	public void paint(Graphics g){
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		int gridx = m_x + m_offsetx;
		int gridy = m_y + m_offsety;
		int cx = gridx;
		int cy = gridy;
		int iw = m_IconBackW + 1;
		int ih = m_IconBackH + 1;
		int pos;
		for ( int i = 0 ; i < m_row ; i++ ){
			for ( int j = 0 ; j < m_col ; j++ ){
				// List index of this cell, counted from the first visible row.
				pos = (m_startRow+i)*m_col + j;
				m_IconBackAni.drawFrame(g,0,cx,cy);
				if ( m_list != null && pos < m_list.size()){
					CItem item = (CItem)m_list.elementAt(pos);
					CTool.drawIcon(g,cx + 2,cy + 2,item.m_Apply[CItem.ITEM_FRAME]);
					if ( m_showNum ){
						// Shows count minus equipped, so equipped units are not counted as free.
						CTool.drawNumber(g,CTool.m_NumPic1,cx + 2,cy + 2 + Info.ICON_HEIGHT - Info.NUMPIC1_HEIGHT,item.m_Count - item.m_Equip,false,true);
					}
				}
				cx += iw;
			}
			cy += ih;
			cx = gridx; 
		}
		m_rollImg.DrawTiled(g,m_rollpos[0],m_rollpos[1] + Info.SCROLL_OFFSET,m_rollpos[2],m_rollpos[3] - 20,0);
		// Frame 1 is drawn at the bar top, frame 2 is aligned to its bottom, and frame 3 is the
		// thumb at m_slideY.
		m_rollImg.DrawSprite(g,m_rollpos[0],m_rollpos[1],1);
		m_rollImg.DrawSprite(g,m_rollpos[0],m_rollpos[1] + m_rollpos[3] - m_rollImg.m_ClipHeight,2);
		m_rollImg.DrawSprite(g,m_rollpos[0],m_slideY + m_rollpos[1],3);
		if (m_object  != null && m_showArrow){
			g.setClip(m_intropos[0],m_intropos[1],m_intropos[2],m_intropos[3]);
			CTool.drawString(g,m_TipInfo[0],m_intropos[0],m_intropos[1]);
			// The second caption line scrolls by m_rolloffset inside the intro clip.
			CTool.drawString(g,m_TipInfo[1],m_intropos[0] + m_rolloffset,m_intropos[1] + Info.CHAR_HEIGHT);
		}
		g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		if ( m_showArrow ){
			// The cursor is drawn at the selected cell, relative to m_startRow.
			m_IconBackAni.Render(g,(m_sel % m_col) * iw + gridx, ((m_sel/m_col - m_startRow) * ih) + gridy);
		}
	}
	
	public void setObject( Vector list ){
		setObject(list,true);
	}

	public void setObject( Vector list , boolean reset ){
		reset(reset);
		m_list = list;
		// Ceiling division: 13 items in 4 columns gives (13+3)/4 = 4 rows.
		int temp = (m_list.size()+(m_col - 1))/m_col;
		m_frow = (short)Math.max(temp, m_row);
		// A shorter list keeps the window within the rows it needs.
		m_startRow = (short)Math.min(m_startRow, m_frow - m_row);
		updataRoll(0);
	}
	
	
	public int update(){
		m_IconBackAni.Update(true);
		m_frame++;
		m_frame %= 4;
		switch ( CInput.getKeyState() ){
		case CInput.K_FIRE:
		case CInput.K_SOFT_LEFT:
			m_uf = 0;
			CInput.Clear();
			return IDOK;
		case CInput.K_SOFT_RIGHT:
			m_uf = 0;
			CInput.Clear();
			return IDCANCEL;
		case CInput.K_LEFT:
		case CInput.K_RIGHT:
			// The count starts at 0, so the first press fires at once, then on every 5th frame
			// after it.
			m_uf = ++m_uf % DELAY;
			if ( m_uf == 1 ){
				xmove(CInput.getKeyState() == CInput.K_LEFT ? -1 : 1);
				return IDCHANGE;
			}
			break;
		case CInput.K_UP:
		case CInput.K_DOWN:
			m_uf = ++m_uf % DELAY;
			if ( m_uf == 1 ){
				ymove(CInput.getKeyState() == CInput.K_UP ? -1 : 1);
				return IDCHANGE;
			}
			break;
		default:
			m_uf = 0;
			break;
		}
		if ( m_object != null ){
			if ( m_df > 0 ){
				m_df --;
			}else{
				// Once the text has fully left on the left, it restarts at the right edge of the
				// intro box.
				m_rolloffset -= 2;
				if ( m_rolloffset < -m_infoW ){
					m_rolloffset = m_intropos[2];
				}
			}
		}
		
		return IDNOTE;
	}
	
	public void ymove ( int offset ){
		int r = m_frow * m_col;
		if ( r == 0 ){
			return;
		}
		int i = offset * m_col; 
		// Wraps over all cells: with 5 rows of 4 (r=20), moving up from 2 gives (2-4+20)%20 = 18.
		m_sel = (short)((m_sel + (i) + r) % r);
		updataRoll(i < 0 ? 1 : 2);
	}
	
	public void xmove( int offset ){
		int r = (m_frow*m_col);
		if ( r == 0 ){
			return;
		}
		int oldrow = m_sel /m_col;
		m_sel = (short) ((m_sel + offset + r ) % r);
		int newrow = m_sel/m_col;
		// Direction 0 means same row, 1 means moved back a row, 2 means moved forward, so the
		// window scrolls only on a row change.
		updataRoll(oldrow == newrow ? 0 : offset < 0 ? 1 : 2);
	}
	
	public void reset( boolean data ){
		if ( data ){
			m_sel = 0;
			m_startRow = 0;
			m_rolloffset = 0;
			m_infoW = 0;
			m_uf = 0;
			m_df = 0;
			m_list = null;
			m_object = null;
		}else{
			// With data kept, this only refreshes the caption and thumb for the current selection.
			if ( m_list != null && m_list.size() > 0 ){
				updataRoll(0);
			}
		}
		m_frow = m_row;
		if ( m_list != null ){
			int temp = (m_list.size()+(m_col - 1))/m_col;
			if ( temp > m_row ){
				m_frow = (short)temp;
			}
		}
	}
	
	public void RemoveItem( int idx , boolean once ){
		boolean tag = false;
		// Walking backwards keeps the lower indices valid while elements are removed; with once
		// set, the last match is the one removed.
		int i = m_list.size() - 1;
		CItem item;
		for ( ; i > -1 ; i-- ){
			item = (CItem)m_list.elementAt(i);
			if ( item.m_Index == idx ){
				m_list.removeElementAt(i);
				tag = true;
				if ( once ){
					break;
				}
			}
		}
		if ( tag  ){
			// false keeps the selection and recounts the rows for the shorter list.
			setObject(m_list, false);
		}
	}
	
	private void updataRoll ( int dir ) {
		m_object = (m_list != null && m_sel < m_list.size()) ? m_list.elementAt(m_sel) : null;
		int tr = m_sel/m_col;
		// The window moves only when there are more rows than fit on screen.
		if ( m_frow > m_row ){
			switch ( dir ){
			case 1:
				// Moving up past the top scrolls by one; wrapping to the last row jumps the window
				// to the bottom.
				if ( tr < m_startRow  ){
					m_startRow --;
				}else{
					if ( tr == m_frow - 1){
						m_startRow = (short)(tr + 1 - m_row);
					}
				}
				break;
			case 2:
				// Moving down past the bottom scrolls by one; wrapping to row 0 jumps to the top.
				if (  tr - m_startRow >  m_row - 1){
					m_startRow ++;
				}else{
					if ( tr == 0 ){
						m_startRow = 0;
					}
				}
				break;
			}
		}
		m_slideY = 0;
		// The last row pins the thumb to the bottom; otherwise the position is proportional, e.g.
		// height 120, clip 10, 5 rows, row 2 gives (120-30)/4*2 = 44 plus SCROLL_OFFSET.
		if ( tr == m_frow -1 ){
			m_slideY += m_rollpos[3] - Info.SCROLL_OFFSET - m_rollImg.m_ClipHeight;
		}else{
			m_slideY += ((m_rollpos[3] - (m_rollImg.m_ClipHeight + 20)) / (m_frow<0?0:(m_frow - 1)) * tr) + Info.SCROLL_OFFSET;
		}
		CItem item;
		if ( m_object != null ){
			item = (CItem)m_object;
			m_TipInfo[0] = item.m_Name;
			m_TipInfo[1] = item.m_Info;
			if ( m_frameWork != null ){
				// The owning framework may rewrite the description text.
				m_TipInfo[1] = m_frameWork.IconViewOperIntro(item, m_TipInfo[1]);
			}
			// update uses this width to know when the text has scrolled out; 30 frames pass before
			// scrolling starts.
			m_infoW = (short)CTool.getStringWidth(m_TipInfo[1]);
			m_df = 30;
			m_rolloffset = 0;
		}
	}
	
	public void pointerPressed(int x,int y){
		// Taps on the bar's top or bottom end pretend an up or down key, so update handles them
		// like keys.
		if ( CTool.isInRect(x, y, m_rollpos[0], m_rollpos[1], Info.ROLL_WIDTH, Info.ROLL_HEIGHT)){
			CInput.SetKey(CInput.K_UP);
		}else if( CTool.isInRect(x, y, m_rollpos[0], m_rollpos[1] + m_rollpos[3] - Info.ROLL_HEIGHT, Info.ROLL_WIDTH, Info.ROLL_HEIGHT)){
			CInput.SetKey(CInput.K_DOWN);
		}
		else{
			int tx = m_x + m_offsetx;
			int ty = m_y + m_offsety;
			int iw = m_IconBackW + 1;
			int ih = m_IconBackH + 1;
			int tw = m_col * iw;
			int th = m_row *ih;
			if( CTool.isInRect(x, y,tx ,ty,tw,th) ){
				// Cell from tap position: 24-pixel cells, offsets (50,30), m_startRow 1 and 4
				// columns give 2 + (1+1)*4 = 10.
				int sel = (x - tx) / iw;
				sel += ((y - ty) / ih + m_startRow) * m_col; 
				if ( m_sel != sel){
					m_sel = (short)sel;
					updataRoll(0);
				}else{
					// Tapping the already selected cell acts as confirm.
					CInput.SetKey(CInput.K_FIRE);
				}
			}
		}
	}
}

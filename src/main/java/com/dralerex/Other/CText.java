/*
 * Runs the dialog box. start lays out a speech, a centered notice or an info text, with an
 * optional choice list. update plays a grow-in animation, reveals text one character per frame and
 * turns pages on confirm. paint draws the box, the face and the escaped, wrapped text, and ends a
 * page itself when lines run out by clearing m_movie and moving m_end, so paint and update work on
 * shared page state. While a dialog runs it holds the manager's m_StopCount, and m_waitcount
 * unless m_FullTextNotWait is set; both are released when it ends, and the chosen item's index is
 * then stored in m_Result.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Vector;

public class CText {
	public CGameApp m_manager;
	public String m_saying;
	private Image m_face;
	private boolean m_faceRight;
	/**
	 * While false, paint keeps drawing the box even after the dialog has stopped running.
	 */
	public boolean m_close = true;
	private boolean m_running;
	public byte[] m_showItem;
	public CList m_choiceList;
	/**
	 * m_start and m_end bound the current page in m_saying; m_textCount minus m_start is how many
	 * characters of the page are revealed; m_use_delay is how many frames a centered text stays
	 * up.
	 */
	private int m_end, m_start, m_textCount, m_use_delay;
	private int m_width, m_height;
	private boolean m_movie, m_virkeyshow;
	public boolean m_center;
	private boolean m_over;
	public boolean m_FullText;
	public boolean m_FullTextNotWait;
	/**
	 * These four fields are read only when positive; otherwise start and paint fall back to the
	 * matching CTool values.
	 */
	private short m_choiceStep[];//选择框展开：0 每步增加的像素值，1 当前高度
	public int m_fTextMaxLine = -1;
	public int m_fTextPosX = -1;
	public int m_fTextPosY = -1;
	public int m_fTextMaxWidth = -1;
	public int m_fInfoTextPosY = -1;
	private boolean m_offset;
	private byte m_PressKeyDelay;
	/**
	 * These are per-line x shifts that center each wrapped line of centered or info text.
	 */
	public short[] m_xoffset;
	/**
	 * These hold the growing rectangle for the birth animation and the per-step growth in each
	 * direction.
	 */
	private short m_YStep, m_XStep, m_TempX, m_TempY, m_TempH, m_TempW;
	private boolean m_birth, m_isBox;
	private byte m_birthcount;
	private boolean m_bInfoex;
	private byte m_curMaxLine;
	public int m_screenx, m_screeny;
	private int m_delay;
	private CAnimation m_ArrowAni;
	static final int CENTER_WIDTH = 300;
	static final int EX_HEIGHT = 10, EX_WIDTH = 10,
		EX_DOU_W = 20, EX_DOU_H = 20;

	public CText(CGameApp manager) {
		m_manager = manager;
		m_ArrowAni = new CAnimation();
		m_ArrowAni.CreateAnime("5");
	}

	public void release() {
		m_manager = null;
		m_ArrowAni.Release();
		m_ArrowAni = null;
	}

	public boolean canControl() {
		return !m_running;
	}

	public void start(int headid, String saying, String choice, boolean center, boolean isBox, boolean infoex, int delay) {
		if (!m_running) {
			// The matching decrement in update checks the same flag, so it must not change while
			// the dialog runs or the counters drift.
			if(!m_FullTextNotWait) {
				m_manager.m_waitcount++;
			}
			m_manager.m_StopCount++;
			m_isBox = isBox;
			m_saying = saying;
			m_center = center;
			m_over = false;
			// Only boxed dialogs that are not full-text grow in.
			m_birth = m_isBox && !m_FullText;
			
			m_use_delay = delay == 0 ? (int) CTool.m_InfoDelay : delay;
			m_delay = 0;
			
			m_movie = true;
			m_running = true;
			m_textCount = 0;
			m_bInfoex = infoex;
			m_end = 0;
			m_start = 0;
			if (m_bInfoex) {
				// Turns each '|' into the two-character escape backslash-n, which paint treats as
				// a line break.
				m_saying = CTool.ReplaceStr(m_saying, "|", "\\n");
				m_width = CENTER_WIDTH;
				CIntStack temp = CTool.calculateWidth(m_saying, m_width);
				m_xoffset = new short[temp.size()];
				for (int i = 0; i < temp.size(); i++) {
					m_xoffset[i] = (short) ((m_width - temp.at(i)) >> 1);
				}
				m_width += 18;
				// The last line adds only CHAR_HEIGHT rather than a full line gap. For example, 3
				// lines with a line height of 24 and a char height of 20 give 72 + 8 - 4 = 76.
				m_height = m_xoffset.length * Info.TEXT_LINE_HEIGHT + 8 - (Info.TEXT_LINE_HEIGHT - Info.CHAR_HEIGHT);
				m_screenx = (Info.SCREEN_WIDTH - m_width) >> 1;
				if(m_FullText && m_fInfoTextPosY > 0) {
					m_screeny = m_fInfoTextPosY;
				} else {
					m_screeny = (Info.SCREEN_HEIGHT - m_height) >> 1;
				}
				m_curMaxLine = (byte) temp.size();
			} else {
				if (choice != null) {
					m_choiceStep = new short[2];
					Vector itemVec = new Vector();
					Vector sVec = new Vector();
					CTool.splitString(choice, '|', sVec);
					int maxw = 0;
					for (int i = 0; i < sVec.size(); i++) {
						if (m_showItem != null) {
							boolean tag = true;
							// m_showItem holds pairs of (choice index, visible flag). The first
							// pair for an index decides, and a choice with no pair is shown. The
							// array is used for this one call only and is cleared afterwards.
							for (int j = 0; j < m_showItem.length; j += 2) {
								if (m_showItem[j] == i) {
									tag = m_showItem[j + 1] != 0;
									break;
								}
							}
							if (!tag) {
								continue;
							}
						}
						String itemStr = (String) sVec.elementAt(i);
						// The item keeps its index in the unfiltered list, so m_Result reports the
						// original position even when earlier choices were hidden.
						itemVec.addElement(new CItem(i, 0, itemStr, "", 0, null,
							new short[]{-1}));
						int temp = CTool.getStringWidth(itemStr);
						if (temp > maxw) {
							maxw = temp;
						}
					}
					m_showItem = null;
					maxw += 34;
					int exw = 35, exh = EX_DOU_H;
					// The list and its frame are capped at 384 pixels wide.
					if (maxw + exw > 384) {
						maxw = 384 - exw;
					}
					int itemCount;
					// At most 4 rows are visible; the list's own bar scrolls the rest.
					if (itemVec.size() > 4) {
						itemCount = 4;
					} else {
						itemCount = itemVec.size();
					}
					short h = (short) (Math.max(Info.CHAR_HEIGHT, Info.ICON_HEIGHT)
						* itemCount);
					h += 2 * (itemCount - 1);
					// This centers the list and its 35 by 20 frame on screen, then steps inside
					// the frame by one margin.
					int tx = ((Info.SCREEN_WIDTH - (maxw + exw)) >> 1) + EX_WIDTH;
					int ty = ((Info.SCREEN_HEIGHT - (h + exh)) >> 1) + EX_HEIGHT;
					short[] collide = new short[]{(short) tx, (short) ty, (short) maxw, h};
					short[] collide1 = new short[]{(short) (tx + maxw + 4), (short) ty, Info.ROLL_WIDTH, h};
					m_choiceList = new CList(collide, collide1, null, false);
					m_choiceList.setObject(itemVec);
					// Five additions of the step plus the remainder reach the full frame height
					// exactly. For example, 122 gives a step of 24 and a start of 2, and 2 + 5 *
					// 24 = 122.
					m_choiceStep[0] = (short) ((m_choiceList.getHeight() + EX_DOU_H) / 5);//计算 每步增加的像素值
					m_choiceStep[1] = (short) ((m_choiceList.getHeight() + EX_DOU_H) % 5);//余数，作为初始高度
				}
				// Speech without a face uses frame 1 of the UI layout instead of frame 0.
				m_offset = !m_FullText && !m_bInfoex && !m_center && headid == -1;
				int maxW = 0;
				if (center) {
					m_width = CENTER_WIDTH;
					CIntStack temp = CTool.calculateWidth(m_saying, m_width);
					m_xoffset = new short[temp.size()];
					for(int i = 0; i < temp.size(); i++) {
						if(temp.at(i) > maxW){
							maxW = temp.at(i);
						}
					}
					for (int i = 0; i < temp.size(); i++) {
						// Lines are centered within the widest line, not within CENTER_WIDTH, and
						// the box is then sized to that widest line.
						m_xoffset[i] = (short) ((maxW - temp.at(i)) >> 1);
					}
					m_width = maxW + 18;
					m_height = m_xoffset.length * Info.TEXT_LINE_HEIGHT + 8 - (Info.TEXT_LINE_HEIGHT - Info.CHAR_HEIGHT);
					m_screenx = (Info.SCREEN_WIDTH - m_width) >> 1;
					if(m_FullText && m_fInfoTextPosY > 0) {
						m_screeny = m_fInfoTextPosY;
					} else {
						m_screeny = (Info.SCREEN_HEIGHT - m_height) >> 1;
					}
					m_end = m_saying.length();
					m_curMaxLine = (byte) temp.size();
				} else {
					short[] rect = CTool.m_rect;
					CTool.getCollideInfo(m_manager.m_UI.m_UIAnime, m_offset ? 1 : 0, 0, rect);
					m_width = rect[2];
					// Ordinary speech pages hold 3 lines.
					m_curMaxLine = m_FullText ? (byte)(m_fTextMaxLine > 0 ? m_fTextMaxLine : CTool.m_fTextMaxLine) : 3;
					m_height = rect[3];
					if(m_FullText) {
						m_screenx = m_fTextPosX > 0 ? m_fTextPosX : CTool.m_fTextPosX;
						m_screeny = m_fTextPosY > 0 ? m_fTextPosY : CTool.m_fTextPosY;
					} else {
						m_screenx = rect[0];
						m_screeny = rect[1];
					}
				}
				m_face = headid == -1 ? null : (Image) CResource.getImage(Integer
					.toString(headid), false);
				m_faceRight = false;
			}
			m_end = m_saying.length();
			if (m_birth) {
				// Boxes under 11 pixels in either dimension skip the animation.
				if(m_width < 11 || m_height < 11) {
					m_birth = false;
				}else {
					m_birthcount = 0;
					m_XStep = (short) (m_width / EX_WIDTH);
					m_YStep = (short) (m_height / EX_HEIGHT);
					// The rectangle starts centered, and five steps of XStep and YStep grow it out
					// to the full box. For example, a width of 205 gives an XStep of 20 and a
					// start width of 5 at an x of screenx + 100, which ends at a width of 205 at
					// screenx.
					m_TempX = (short) (m_screenx + (m_XStep * EX_WIDTH / 2));
					m_TempY = (short) (m_screeny + (m_YStep * EX_HEIGHT / 2));
					m_TempW = (short) (m_width - (m_XStep * EX_WIDTH));
					m_TempH = (short) (m_height - (m_YStep * EX_HEIGHT));
				}
			}
			m_virkeyshow = m_manager.m_virKey.getVisible();
			// The virtual keys are shown only for choice lists; the previous visibility is
			// restored when the dialog ends.
			m_manager.m_virKey.setVisible(m_choiceList != null);
		}

	}

	public void update() {
		if (m_running) {
			if (m_birth) {
				m_TempX = (short) (m_TempX - (m_XStep));
				m_TempY = (short) (m_TempY - (m_YStep));
				m_TempW = (short) (m_TempW + (m_XStep << 1));
				m_TempH = (short) (m_TempH + (m_YStep << 1));
				m_birthcount++;
				if (m_choiceList != null) {
					m_choiceStep[1] += m_choiceStep[0];
				}
				// The sixth step ends the animation, after the box reached full size on the fifth.
				if (m_birthcount > EX_WIDTH / 2) {
					m_birth = false;
				}
			} else {
				if (!m_movie) {
					if (m_center) {
						m_delay++;
						// A centered text closes by itself after m_use_delay frames, without
						// input.
						if(m_delay > m_use_delay) {
							m_over = true;
						}
					} else {
						if(m_PressKeyDelay < 1) {
							switch (CInput.getKeyState()) {
								case CInput.K_FIRE:
								case CInput.K_SOFT_LEFT:
									m_movie = true;
									// If the page already reached the end of the text, confirm
									// closes the dialog; otherwise the next page starts where the
									// last one stopped.
									if (m_end >= m_saying.length()) {
										m_over = true;
										break;
									} else {
										m_start = m_end;
										m_textCount = m_end;
										m_end = m_saying.length();
									}
									break;
							}
							if(m_choiceList != null) {
								m_choiceList.update();
							} else {
								CInput.Clear();
							}
						} else {
							m_PressKeyDelay--;
						}
					}
					if (m_over){
						m_manager.m_virKey.setVisible(m_virkeyshow);
						m_face = null;
						if (m_choiceList != null) {
							// This reads the index stored in the selected item, before the list is
							// released.
							m_manager.m_Result = ((CItem) m_choiceList.m_object).m_Index;
							m_choiceList.release();
							m_choiceList = null;
							m_choiceStep = null;
						}
						m_running = false;
						if(!m_FullTextNotWait) {	
							m_manager.m_waitcount--;
						}
						m_manager.m_StopCount--;
					}
				} else {
					// Confirm while text is still appearing reveals the whole page. The key delay
					// then makes the next 6 idle updates ignore keys, so one press does not also
					// turn the page.
					if(!m_center && CInput.getKeyState() == CInput.K_FIRE) {
						if(m_PressKeyDelay < 1) {
							m_PressKeyDelay = 6;
						}
						m_textCount = m_saying.length();
						CInput.Clear();
					}
				}
				if (m_movie) {
					// m_textCount grows by one each frame, so paint reveals one more character per
					// frame.
					m_textCount++;
				} else {
					m_ArrowAni.Update(true);
				}
			}
		}
	}

	public void paint(Graphics g) {
		if (m_running || !m_close) {
			CAnimation UIAnnime = m_manager.m_UI.m_UIAnime;
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			if (m_isBox && !m_FullText) {
				if (m_birth) {
					// During the grow-in, only the growing rectangles are drawn, and the method
					// returns before drawing the face or text.
					if (m_saying.length() != 0) {
						CTool.FillRect(g, !m_center && !m_bInfoex ? 3 : 1,
							m_TempX, m_TempY, m_TempW, m_TempH);
					}
					if (m_choiceList != null) {
						CTool.FillRect(g, 1, m_choiceList.getX() -
							EX_WIDTH, m_choiceList.getY() - EX_HEIGHT, EX_WIDTH + m_choiceList.getWidth() +
							EX_WIDTH + Info.ROLL_WIDTH + 4, m_choiceStep[1]);
					}
					return;
				} else {
					if (m_saying.length() != 0) {
						if (!m_center && !m_bInfoex) {
							CTool.drawRectEx(g, UIAnnime, m_offset ? 1:0, 1);
						} else {
							CTool.FillRect(g, !m_center && !m_bInfoex ? 0 : 1,
								m_screenx, m_screeny, m_width, m_height);
						}
					}
				}
			}

			//头像
			int line = 0, lw = 0;
			if (m_face != null) {
				short[] rect = CTool.m_rect;
				CTool.getRefrencePointInfo(UIAnnime, m_offset ? 1 : 0,
					m_faceRight ? 2 : 1, rect);
				g.drawImage(m_face, rect[0], rect[1], (m_faceRight ? 4 : 2) | 0x20);
			}

			//文字
			int lx, y;
			// Speech wraps at the UI frame's width; full text wraps at the configured width;
			// centered and info text use m_width - 9.
			if (!m_center && !m_bInfoex) {
				if (m_FullText) {
					lx = m_screenx;
					y = m_screeny;
					lw = 0;
				} else {
					short[] rect = CTool.m_rect;
					CTool.getCollideInfo(UIAnnime, m_offset ? 1 : 0, 0, rect);
					lx = rect[0];
					y = rect[1];
					lw = rect[2];
				}
			} else {
				lx = m_screenx + Info.TEXT_LEFT;
				y = m_screeny + Info.TEXT_TOP;
			}

			//选择
			if (m_choiceList != null) {
				CTool.FillRect(g, 1,
					m_choiceList.getX() - EX_WIDTH,
					m_choiceList.getY() - EX_HEIGHT,
					EX_WIDTH + m_choiceList.getWidth() + EX_WIDTH + Info.ROLL_WIDTH + 4,
					m_choiceList.getHeight() + EX_HEIGHT * 2);
				m_choiceList.paint(g);
			}
			g.setColor(CTool.m_COLOR_C);
			boolean showframe = false;
			int i = 0, x = lx;
			if (m_center || m_bInfoex) {
				x += m_xoffset[i];
			}
			int row = 0;
			int drawcount = m_start;
			// Characters before m_start are still parsed so that color, frame and row state carry
			// over from earlier pages, but they are neither drawn nor counted.
			for (; i < m_end; i++) {
				char ch = m_saying.charAt(i);
				if (ch == '\\') {
					char next = m_saying.charAt(i + 1);
					if (next >= '0' && next <= '9') {
						g.setColor(CTool.m_Color[next - '0']);
					} else {
						switch (next) {
							case 'c':
							case 'b':
								g.setColor(next == 'b' ? CTool.m_COLOR_B : CTool.m_COLOR_C);
								break;
							// A line break that fills the page ends it with m_end pointing at the
							// 'n'. The next page starts there, and its backslash, which lies
							// before m_start, is parsed again without adding a line.
							case 'n':
								row++;
								if (i >= m_start) {
									line++;
									if (line >= m_curMaxLine) {
										m_movie = false;
										m_end = i + 1;
										continue;
									}
									x = lx;
									if (m_center || m_bInfoex) {
										x += m_xoffset[row];
									}
									y += Info.TEXT_LINE_HEIGHT;
								}
								break;
							case 'g':
							case 'f':
								if (next == 'f') {
									showframe = true;
								} else {
									showframe = false;
								}
								break;
							// Inline gold and fetch icons count as one revealed character each and
							// advance x by their own widths.
							case 'd':
								if (i >= m_start) {
									g.drawImage(CTool.m_Gold, x, Info.GOLD_TOP_OFFSET + y, 18);
									drawcount++;
									x += 26;
									i = i + 1;
									continue;
								}
								break;
							case 'e':
								if (i >= m_start) {
									g.drawImage(CTool.m_Fetch, x, Info.FETCH_TOP_OFFSET + y, 18);
									drawcount++;
									x += 21;
									i = i + 1;
									continue;
								}
								break;
						}
					}
					// This extends m_end when an escape's backslash is the last character in
					// range, so the letter after it is also consumed.
					if (i >= m_end - 1) {
						m_end++;
					}
					i = i + 1;
					// Only a backslash before a quote mark draws a character: the quote itself.
					if (next != '"') {
						continue;
					} else {
						ch = next;
					}
				}
				if (i >= m_start) {
					int tmp;
					if (!m_center && !m_bInfoex) {
						if(m_FullText) {
							tmp = m_fTextMaxWidth > 0 ? m_fTextMaxWidth : CTool.m_fTextMaxWidth;
							if(tmp == -1) {	
								tmp = m_width - 9;
							}
						} else {
							tmp = lw;
						}
					} else {
						tmp = m_width - 9;
					}
					// When a character would cross the wrap limit, it moves to the next line. On a
					// full page it becomes the first character of the next page, because m_end is
					// set to its position.
					if (CTool.charWidthEX(ch) + x > tmp + lx) {
						row++;
						line++;
						if (line >= m_curMaxLine) {
							m_movie = false;
							m_end = i;
							break;
						}
						x = lx;
						if (m_center || m_bInfoex) {
							x += m_xoffset[line];
						}
						y += Info.TEXT_LINE_HEIGHT;
					}
					x += CTool.drawChar(g, ch, x, y + 1, showframe);
					drawcount++;
				}
				// drawcount starts at m_start, so this stops after m_textCount - m_start revealed
				// characters.
				if (drawcount >= m_textCount) {
					break;
				}
			}
			// When the whole text has been drawn, the page is complete and update starts waiting
			// for confirm.
			if (m_movie && i >= m_saying.length()) {
				m_movie = false;
			}
			if (!m_movie) {
				if (!m_center && m_choiceList == null) {
					if(m_bInfoex) {
						m_ArrowAni.Render(g, m_screenx + m_width - 9, m_screeny + m_height - 4);
					} else {
						short[] rect = CTool.m_rect;
						CTool.getRefrencePointInfo(UIAnnime, m_offset ? 1 : 0, 0, rect);
						m_ArrowAni.Render(g, rect[0], rect[1]);
					}
				}
			}
		}

	}

	public void pointerPressed(int x, int y) {
		// Taps do nothing for centered text or during the grow-in; otherwise they go to the choice
		// list or act as confirm.
		if (!m_center && !m_birth) {
			if (m_choiceList != null) {
				m_choiceList.pointerPressed(x, y);
			} else {
				CInput.SetKey(CInput.K_FIRE);
			}
		}
	}
}

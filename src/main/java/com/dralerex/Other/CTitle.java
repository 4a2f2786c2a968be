/*
 * Runs the game's title screen as a small state machine kept in m_state: a first-run sound prompt,
 * a press-any-key splash, the main menu, and the load, help and about panels. CreateResource loads
 * the UI animations, the images and the help and about texts, then picks the first state, and
 * ReleaseResource frees the same resources. Each update, Process reads the key state from CInput
 * and moves between states, and paint draws the panel for the current state from m_UIAnime frames
 * and boxes. Touch handlers only turn a press into a key through CInput.SetKey, so taps reach
 * Process through the same key path as hardware keys.
 */
package com.dralerex.Other;

import android.content.Intent;
import android.net.Uri;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

/**
 * UI_ constants are frame numbers passed to m_UIAnime, and COLLIDE_ and POINT_ constants are box
 * or reference-point indexes within one of those frames, so their values must match the layout of
 * the animation loaded in CreateResource.
 */
public class CTitle extends CMyFrameWork
{

	/**
	 * State values stored in m_state; SEL_SOUND (0), MAIN_MENU (1) and SET_SOUND (2) are also used
	 * as states, so every state value must stay distinct.
	 */
	static final int STATE_ABOUT = 4;

	static final int STATE_HELP = 3;

	static final int STATE_LOAD = 5;

	static final int STATE_PRESS_CONTINUE = 8;

	static final int MAIN_MENU = 1;

	/** 声音界面 */
	public static boolean m_choiceSound = true;

	/** 全局变量:当前选择位置 */
	public int m_CurSel = 0;

	public Image m_BackImg;

	public CAnimation m_UIAnime;

	static final int UI_SOUND_FRAME = 0;

	static final int UI_LOAD_FRAME = 1;

	static final int UI_LOADSEL_FRAME = 2;

	static final int UI_CONFIRM_LOAD = 3;

	static final int UI_HELP_FRAME = 5;

	static final int SEL_SOUND = 0;

	static final int COLLIDE_SETSOUND_ANIME = 0;

	static final int UI_SET_SOUND_FRAME = 4;

	static final int COLLIDE_SETSOUND_LEFT = 1;

	static final int COLLIDE_SETSOUND_RIGHT = 2;

	static final int UI_PRESS_KEY_FRAME = 13;

	static final int COLLIDE_SETSOUND_OK = 3;

	static final int COLLIDE_SETSOUND_CANCEL = 4;

	static final int COLLIDE_SETSOUND_NUM = 5;

	static final int COLLIDE_LOADSEL_NUM = 0;

	static final int COLLIDE_CONFIRMLOAD_TEXT = 0;

	static final int COLLIDE_CONFIRMLOAD_OK = 1;

	static final int COLLIDE_CONFIRMLOAD_CANCEL = 2;

	static final int COLLIDE_CONFIRMLOAD_NUM = 3;

	static final int COLLIDE_CONFIRM_LOAD_TEXT = 0;

	static final int COLLIDE_CONFIRM_LOAD_OK = 1;

	static final int COLLIDE_CONFIRM_LOAD_CANCEL = 2;

	static final int COLLIDE_CONFIRM_LOAD_NUM = 3;

	static final int COLLIDE_MENU_BACK_RECOMMEND = 0;

	static final int UI_RECOMMEND_ITEM1 = 10;

	static final int COLLIDE_RECOMMEND_IMG = 0;

	static final int COLLIDE_RECOMMEND_TEXT = 1;

	static final int COLLIDE_RECOMMEND_ROLL = 2;

	static final int COLLIDE_RECOMMEND_TICKER = 3;

	static final int COLLIDE_RECOMMEND_PROCESS = 4;

	static final int COLLIDE_RECOMMEND_OK = 5;

	static final int COLLIDE_RECOMMEND_CANCEL = 6;

	static final int COLLIDE_RECOMMEND_LEFT = 7;

	static final int COLLIDE_RECOMMEND_RIGHT = 8;

	static final int COLLIDE_RECOMMEND_NUM = 9;

	static final byte COLLIDE_MAINMENU_LEFT = 0;

	static final byte COLLIDE_MAINMENU_RIGHT = 1;

	static final byte COLLIDE_MAINMENU_FIRE = 2;

	static final byte COLLIDE_MAINMENU_SORT_RIGHT = 3;

	static final byte COLLIDE_MAINMENU_NUM = 4;

	static final int COLLIDE_MENU_BACK_QQ1 = 1;

	static final int COLLIDE_MENU_BACK_QQ2 = 2;

	static final int COLLIDE_MENU_BACK_QQ3 = 3;

	static final int COLLIDE_MENU_BACK_COUNT = 4;

	static final int UI_MENU_BACK = 14;

	static final int SOUND_COLLIDE_TIPTEXT = 0;

	static final int SOUND_COLLIDE_OK = 1;

	static final int SOUND_COLLIDE_CANCEL = 2;

	static final int SOUND_COLLIDE_LEN = 3;

	static final byte RECOMMEND_STEP = 2;

	static final byte RECOMMEND_COUND = 3;

	static final int UI_RECOMMEND_ITEM2 = 11;

	/**
	 * Highlight animation drawn behind the selected menu item; it is switched to animation 1 and
	 * set to loop when the splash state is entered.
	 */
	private CAnimation m_LightAni;

	static final int COLLIDE_ABOUT_REG = 0;

	static final int COLLIDE_HELP_REG = 0;

	static final int COLLIDE_ABOUT_ROLL = 1;

	static final int COLLIDE_ABOUT_CANCEL = 2;

	static final int COLLIDE_ABOUT_NUM = 3;

	static final int COLLIDE_HELP_ROLL = 1;

	static final int COLLIDE_HELP_CANCEL = 2;

	static final int COLLIDE_HELP_NUM = 3;

	static final int UI_RECOMMEND_FRAME = 7;

	static final int UI_RECOMMEND_RETURN = 9;

	static final int UI_RECOMMEND_ITEM3 = 12;

	static final int UI_MENU_START = 15;

	static final int POINT_RECOMMEND_LEFT = 0;

	static final int POINT_RECOMMEND_RIGHT = 1;

	static final int COLLIDE_LOAD_ITEM1 = 0;

	static final int COLLIDE_LOAD_ITEMNUM = 3;

	static final int COLLIDE_LOAD_OK = 3;

	static final int COLLIDE_LOAD_CANCEL = 4;

	static final int COLLIDE_LOAD_NUM = 5;

	private CStaticText m_help;

	private CStaticText m_about;

	static final int UI_RECOMMEND_QUIT = 8;

	static final int POINT_LOADSEL_ARROW = 0;

	static final int UI_ABOUT_FRAME = 6;

	/**
	 * One display string per save slot, read by index 0 to COLLIDE_LOAD_ITEMNUM - 1 in paint, so
	 * it needs at least three entries.
	 */
	private String[] m_RecordInfo;

	/**
	 * Selected save slot, kept in 0..2 by wrap-around in Process and set directly by taps in
	 * TouchLoad.
	 */
	private byte m_curSelRecord;// 当前选取的记录

	private short m_curFrame;

	/**
	 * Counter cycling 0..5 while the load panel is open; paint adds m_frame >> 1, which is 0, 1 or
	 * 2 pixels, to make the arrow bob.
	 */
	private byte m_frame;

	private Image m_arrow;

	/**
	 * One-shot guard so the start or load command is issued at most once; CreateResource re-arms
	 * it, and a failed load leaves it armed for another try.
	 */
	private boolean m_isTrigger;

	/**
	 * True while the load confirmation dialog is shown over the load panel; it redirects both keys
	 * and taps to the dialog.
	 */
	private boolean m_confirm_load;

	/**
	 * Set when the quit dialog is queued; on a later Process call an m_Result of 0 exits the game
	 * and any other value clears the flag.
	 */
	private boolean m_affirmQuit;

	private boolean m_isQuit;

	private byte m_state;

	public Manager m_Manager;

	/**
	 * Action codes compared with the reference-point type of each menu item, not with its
	 * position, so the animation data decides which action each of the ITEM_COUNT items runs.
	 */
	static final int START = 0;

	static final int CONTINUE = 1;

	static final int SET = 2;

	static final int HELP = 3;

	static final int QUIT = 5;

	static final int ABOUT = 4;

	static final int GOTOURL = 6;

	static final int COMMEND = 7;

	static final int ITEM_COUNT = 7;

	static final int SET_SOUND = 2;

	@Override
	public void paint(Graphics g)
	{
		// Clears the whole screen to black before any state draws.
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0x0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		// Shared scratch array refilled by each getCollideInfo or getRefrencePointInfo call, so
		// its values must be used before the next such call.
		short[] rect = CTool.m_rect;
		switch (m_state)
		{
		case SEL_SOUND:
		{
			CTool.drawRectEx(g, m_UIAnime, UI_SOUND_FRAME, 0x3);
			g.setColor(CTool.m_COLOR_C);
			CTool.getCollideInfo(m_UIAnime, UI_SOUND_FRAME,
					SOUND_COLLIDE_TIPTEXT, rect);
			String str = CTool.m_TextInfo[TEXT_OPEN_SOUND];
			// Centers the text in the box: for a box at x 20, width 200, and text 120 wide, x = 20
			// + (80 >> 1) = 60.
			CTool.drawString(g, str, rect[0]
					+ ((rect[2] - CTool.getStringWidth(str)) >> 1),
					rect[1]);
			break;
		}
		case STATE_ABOUT:
			drawBack(g);
			CTool.drawRectEx(g, m_UIAnime, UI_ABOUT_FRAME, 0x3);
			m_about.paint(g);
			break;
		case STATE_HELP:
			drawBack(g);
			CTool.drawRectEx(g, m_UIAnime, UI_HELP_FRAME, 0x03);
			m_help.paint(g);
			break;
		case STATE_LOAD:
			drawBack(g);
			CTool.drawRectEx(g, m_UIAnime, UI_LOAD_FRAME, 0x05);
			// The selected slot's box gives the base position; the arrow's reference point in the
			// selection frame is then added to it, plus the bobbing offset.
			CTool.getCollideInfo(m_UIAnime, UI_LOAD_FRAME, COLLIDE_LOAD_ITEM1
					+ m_curSelRecord, rect);
			int stringx = rect[0];
			int stringy = rect[1];
			CTool
					.drawRectEx(g, m_UIAnime, UI_LOADSEL_FRAME,
							POINT_LOADSEL_ARROW, false, rect[0], rect[1]);
			// 画箭头
			CTool.getRefrencePointInfo(m_UIAnime, UI_LOADSEL_FRAME,
					POINT_LOADSEL_ARROW, rect, false);
			g.drawImage(m_arrow, rect[0] + stringx + (m_frame >> 1), rect[1]
					+ stringy + (m_frame >> 1),
					18);
			// Draws each slot's text centered both ways inside its box, using Info.CHAR_HEIGHT for
			// the vertical centering.
			int pos = 0;
			for (int i = 0; i < COLLIDE_LOAD_ITEMNUM; i++)
			{
				CTool.getCollideInfo(m_UIAnime, UI_LOAD_FRAME, i, rect);
				CTool
						.drawString(g, m_RecordInfo[pos], rect[0]
								+ ((rect[2] - CTool
										.getStringWidth(m_RecordInfo[pos])) >> 1),
								rect[1]
										+ ((rect[3] - Info.CHAR_HEIGHT) >> 1));
				pos++;
			}
			// The confirmation dialog is drawn last so it covers the slot list.
			if (m_confirm_load)
			{
				CTool.drawRectEx(g, m_UIAnime, UI_CONFIRM_LOAD, 0x03);
				CTool.getCollideInfo(m_UIAnime, UI_CONFIRM_LOAD,
						COLLIDE_CONFIRMLOAD_TEXT, rect);
				String str = CTool.m_TextInfo[TEXT_CONFIRM_LOAD_RECORD];
				CTool.drawString(g, str, rect[0]
						+ ((rect[2] - CTool.getStringWidth(str)) >> 1),
						rect[1]);
			}
			break;
		case STATE_PRESS_CONTINUE:// 按任意键继续
			drawBack(g);
			m_UIAnime.drawFrame(g, UI_PRESS_KEY_FRAME, UI_X, UI_Y);
			break;
		case MAIN_MENU: // 主菜单
			// Each menu item owns three reference points starting at i * 3: the first positions
			// the highlight, and the next one or the one after gives the label position for an
			// unselected or selected item; the label itself is frame UI_MENU_START + i.
			drawBack(g);
			// 画背景
			m_UIAnime.drawFrame(g, UI_MENU_BACK, UI_X, UI_Y);
			// 画选项
			for (int i = 0; i < ITEM_COUNT; i++)
			{
				CTool.getRefrencePointInfo(m_UIAnime, UI_MENU_BACK, i
						* 3, rect);
				if (m_CurSel == i)
					m_LightAni.Render(g, rect[0], rect[1]);

				CTool.getRefrencePointInfo(m_UIAnime, UI_MENU_BACK, i
						* 3
						+ (m_CurSel == i ? COLLIDE_MENU_BACK_QQ2
								: COLLIDE_MENU_BACK_QQ1), rect);
				m_UIAnime.drawFrame(g, i + UI_MENU_START, rect[0], rect[1]);
			}
			break;
		case SET_SOUND: // 声音设置
			// Only the background is drawn here; the sound question is shown by the message box
			// queued from the menu.
			drawBack(g);
			break;
		}
	}

	private void drawBack(Graphics g)
	{
		g.drawImage(m_BackImg, UI_X, UI_Y, 9);
	}

	@Override
	public void CreateResource()
	{
		m_curFrame = -1;
		// Re-arms the one-shot guard each time the screen is created.
		m_isTrigger = true;
		m_UIAnime = new CAnimation();
		m_UIAnime.CreateAnime("902");
		m_LightAni = new CAnimation();
		m_LightAni.CreateAnime("19");
		m_BackImg = CResource.appendImage("0");
		// The help file is read with encryption turned off, help text first and then about text;
		// encryption is switched back on afterwards for later CTool reads.
		CTool.setEncrypt(false);
		CTool.OpenFile("/bin/help.bin");
		String help = CTool.readUTF();
		String about = CTool.readUTF();
		CTool.CloseFile();
		CTool.setEncrypt(true);
		// Boxes 0 and 1 of the help frame supply the two rectangles handed to CStaticText.
		short rect[][] = new short[2][4];
		byte[] indexs =
		{ 0, 1 };
		for (int i = 0; i < rect.length; i++)
			CTool.getCollideInfo(m_UIAnime, UI_HELP_FRAME, indexs[i],
					rect[i]);
		m_help = new CStaticText(rect[0], rect[1]);
		// A new array is allocated rather than overwriting the arrays already handed to m_help.
		rect = new short[2][4];
		indexs[0] = 0;
		indexs[1] = 1;
		for (int i = 0; i < rect.length; i++)
			CTool.getCollideInfo(m_UIAnime, UI_ABOUT_FRAME, indexs[i],
					rect[i]);
		m_about = new CStaticText(rect[0], rect[1]);
		m_help.setText(help);
		m_about.setText(about);
		m_RecordInfo = CGameApp.getRecoidInfo();
		// A record ending with m_TextInfo[TEXT_EMPTY_RECORD] counts as an empty slot. If any slot is filled, the
		// cursor starts on index 1.
		for (int i = 0; i < m_RecordInfo.length; i++)
		{
			if (!m_RecordInfo[i].endsWith(CTool.m_TextInfo[TEXT_EMPTY_RECORD]))
			{
				m_CurSel = CONTINUE;
				break;
			}
		}
		m_arrow = CResource.appendImage("system/9");
		// The static flag is cleared after the first use, so the sound prompt appears only on the
		// first creation; later creations start at the splash.
		if (m_choiceSound)
		{
			setstae(SEL_SOUND);
			m_choiceSound = false;
		} else
		{
			setstae(STATE_PRESS_CONTINUE);
		}
	}

	@Override
	public void ReleaseResource()
	{
		// Mirrors CreateResource; the image keys "0" and "system/9" must match the ones passed to
		// appendImage.
		m_LightAni.Release();
		m_LightAni = null;
		m_UIAnime.Release();
		m_UIAnime = null;
		CResource.removeImage("0");
		m_BackImg = null;
		m_help.release();
		m_help = null;
		m_about.release();
		m_about = null;
		m_RecordInfo = null;
		CResource.removeImage("system/9");
		m_arrow = null;
	}

	/**
	 * A request for the current state is ignored, so entry actions run only on a real change; only
	 * the splash state has one.
	 */
	private void setstae(int state)
	{
		if (m_state != state)
		{
			m_state = (byte) state;
			switch (state)
			{
			case SEL_SOUND:
				break;
			case  SET_SOUND:
				break;
			case STATE_PRESS_CONTINUE:// 按任意键继续
				m_LightAni.SetAnimation(1);
				m_LightAni.setLoop(-1);
				break;
			}
		}
	}

	@Override
	public void Process()
	{
		// All input handling, including the quit check, waits while the message box does not allow
		// control.
		if (Instance.m_instance.m_GameApp.m_MsgBox.canControl())
		{
			// On-screen virtual keys are shown only in the load, sound-setting, help and about
			// states.
			Instance.m_instance.m_GameApp.m_virKey
					.setVisible(m_state == STATE_LOAD || m_state == SET_SOUND
							|| m_state == STATE_HELP
							|| m_state == STATE_ABOUT);
			if (m_affirmQuit)
			{
				if (Instance.m_instance.m_GameApp.m_Result == 0)
				{
					Instance.m_instance.m_GameApp.exit();
				} else
				{
					m_affirmQuit = false;
				}
			}
			switch (m_state)
			{
			case SEL_SOUND:
				// 2 means no choice yet; left soft key gives 0 (sound on) and right soft key gives
				// 1 (muted).
				byte sound = 0x2;
				switch (CInput.getKeyState())
				{
				case CInput.K_SOFT_LEFT:
					sound = 0;
					break;
				case CInput.K_SOFT_RIGHT:
					sound = 1;
					break;
				}
				if (sound != 0x2)
				{
					Instance.m_instance.m_manager.m_sound.setMute(sound != 0);
					// 开启声音
					if (!Instance.m_instance.m_manager.m_sound.getMute())
						Instance.m_instance.m_GameApp.playMusic(0, 0xffffffff);
					setstae(STATE_PRESS_CONTINUE);
					CInput.Clear();
				}
				break;
			case SET_SOUND:
				// Reads the answer to the dialog queued by the SET menu action: an m_Result of 1
				// mutes, any other value unmutes and starts music, then returns to the menu.
				Instance.m_instance.m_manager.m_sound
						.setMute(Instance.m_instance.m_GameApp.m_Result == 1);
				// 开启声音
				if (!Instance.m_instance.m_manager.m_sound.getMute())
					Instance.m_instance.m_GameApp
							.playMusic(0, 0xffffffff);
				setstae(MAIN_MENU);
				break;
			case STATE_PRESS_CONTINUE:// 按任意键继续
				// The highlight animation keeps updating here and in the menu; any key leaves the
				// splash.
				m_LightAni.Update(true);
				if (CInput.getKeyState() != 0)
				{
					setstae(MAIN_MENU);
					CInput.Clear();
				}
				break;
			case MAIN_MENU:
				m_LightAni.Update(true);
				if (CInput.getKeyState() != 0)
				{
					switch (CInput.getKeyState())
					{
					case CInput.K_UP:
					case CInput.K_LEFT:
						// Wraps around: moving back from item 0 selects item 6, and moving forward
						// from item 6 selects 0.
						m_CurSel--;
						if (m_CurSel < 0)
							m_CurSel = ITEM_COUNT - 1;
						break;
					case CInput.K_DOWN:
					case CInput.K_RIGHT:
						m_CurSel++;
						m_CurSel %= ITEM_COUNT;
						break;
					case CInput.K_FIRE:

						// The action comes from the type of reference point m_CurSel * 3, so
						// reordering items in the animation changes the menu without code changes.
						switch (m_UIAnime.getFrameRefrencePointType(
								UI_MENU_BACK, m_CurSel
										* 3))
						{
						case START:// 开始游戏
							// Prevents the start command from being queued again by repeated fire
							// presses before the screen changes.
							if (m_isTrigger)
							{
								m_isTrigger = false;
								Instance.m_instance.m_GameApp.AddCommand(
										new String[]
										{ "`7", "0" }, false);
							}
							break;
						case CONTINUE:// 继续游戏
							// The load panel always opens on the first slot.
							m_curSelRecord = 0;
							setstae(STATE_LOAD);
							break;
						case SET:// 声音设置
							Instance.m_instance.m_GameApp.cmdText(
									-1,
									CTool.m_TextInfo[TEXT_OPEN_SOUND],
									"\u5f00\u542f|\u5173\u95ed",
									false, 0);
							setstae(SET_SOUND);
							break;
						case HELP:// 游戏帮助
							setstae(STATE_HELP);
							break;
						case ABOUT:// 关于游戏
							setstae(STATE_ABOUT);
							break;
						case QUIT:// 退出游戏
						{
							// The flag is set before the dialog is queued so the following Process
							// calls read its result.
							m_affirmQuit = true;
							Instance.m_instance.m_GameApp
									.AddCommand(
											new String[]
											{
													"`91",
													"-1",
													"\u60a8\u6b63\u5728\u73a9\u793a\u4f8b\u6e38\u620f\u7ad9gamesite.example\u63d0\u4f9b\u7684\u7834\u89e3\u7248\u6e38\u620f\uff0c\u786e\u8ba4\u9000\u51fa\uff1f",
													"\u9000\u51fa|\u53d6\u6d88" },
											true);
							break;
						}
						case GOTOURL:
						case COMMEND:// 打开推荐页面
							GotoUrl();
							break;
						}
						break;
					}
					// Consumes the key so the same press is not handled again on the next update.
					CInput.Clear();
				}
				break;
			case STATE_LOAD:
				if (m_confirm_load)
				{
					if (CInput.getKeyState() != 0)
					{
						switch (CInput.getKeyState())
						{
						// Right soft key closes the dialog; fire or left soft key tries to load
						// the slot, showing an invalid-record message on failure, and either way
						// the dialog closes.
						case CInput.K_SOFT_RIGHT:
							m_confirm_load = false;
							break;
						case CInput.K_FIRE:
						case CInput.K_SOFT_LEFT:
							if (m_isTrigger)
							{

								if (!Instance.m_instance.m_GameApp
										.cmdSerialize(m_curSelRecord, false))
								{
									Instance.m_instance.m_GameApp.cmdText(-1,
											CTool.m_TextInfo[TEXT_INVALID_RECORD], null, true, 0);
								} else
									m_isTrigger = false;
							}
							m_confirm_load = false;
							break;
						}
						CInput.Clear();
					}
					break;
				}
				// Arrow bobbing runs only while no dialog is open, since the dialog branch breaks
				// out above.
				m_frame++;
				m_frame %= 6;
				if (CInput.getKeyState() != 0)
				{
					switch (CInput.getKeyState())
					{
					case CInput.K_UP:
						m_curSelRecord--;
						if (m_curSelRecord < 0)
							m_curSelRecord = COLLIDE_LOAD_ITEMNUM - 1;
						break;
					case CInput.K_DOWN:
						m_curSelRecord++;
						m_curSelRecord %= COLLIDE_LOAD_ITEMNUM;
						break;
					case CInput.K_FIRE:
					case CInput.K_SOFT_LEFT:
						// Uses the same empty-slot rule as CreateResource: an empty slot shows a
						// message instead of opening the confirmation.
						if (m_RecordInfo[m_curSelRecord]
								.endsWith(CTool.m_TextInfo[TEXT_EMPTY_RECORD]))
							Instance.m_instance.m_GameApp.cmdText(-1,
									CTool.m_TextInfo[TEXT_CUR_RECORD_EMPTY], null, true, 0);
						else
							m_confirm_load = true;
						break;
					case CInput.K_SOFT_RIGHT:
						setstae(MAIN_MENU);
						break;
					}
					CInput.Clear();
				}
				break;
			case STATE_HELP:
				// A result of 1 or 2 from the text view returns to the menu; any other value keeps
				// the panel open.
				switch (m_help.update())
				{
				case 1:
				case 2:
					setstae(MAIN_MENU);
					break;
				}
				break;
			case STATE_ABOUT:
				switch (m_about.update())
				{
				case 1:
				case 2:
					setstae(MAIN_MENU);
					break;
				}
				break;
			}
		}
	}

	/**
	 * Prefers the WAPURL property, falls back to GameCenterUrl, then to a built-in address. Any
	 * exception while opening the browser is swallowed, and the game then exits if a WAPEXIT
	 * property is present at all, whatever its value.
	 */
	private void GotoUrl()
	{
		// 跳转到推荐页面
		String url = Midlet.getJadInfo("WAPURL");
		if (null == url || url.length() <= 0)
		{
			url = Midlet.getJadInfo("GameCenterUrl");
		}
		try
		{
			String url0 = "http://m.gamesite.example/";
			/* 调用浏览器打开页面 */
			Uri uri = Uri.parse(url != null && url.length() > 0 ? url : url0);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			Midlet.instance.startActivity(it);
		} catch (Exception e)
		{}
		/* 判断是否需要推出游戏 */
		url = Midlet.getJadInfo("WAPEXIT");
		if (url != null)
		{
			Instance.m_instance.m_GameApp.exit();
		}
	}

	@Override
	public void pointerPressed(int x, int y)
	{
		// Taps are ignored while the message box does not allow control; on the splash screen any
		// tap acts as fire.
		if (Instance.m_instance.m_GameApp.m_MsgBox.canControl())
			switch (m_state)
			{
			case SEL_SOUND:
				TouchSelSound(x, y);
				break;
			case  MAIN_MENU:// 主菜单
				TouchMainMenu(x, y);
				break;
			case  STATE_HELP:// 帮助
				TouchHelp(x, y);
				break;
			case  STATE_ABOUT:
				TouchAbout(x, y);
				break;
			case  STATE_LOAD:// 读取游戏
				TouchLoad(x, y);
				break;
			case  STATE_PRESS_CONTINUE:// press any key continue
				CInput.SetKey(CInput.K_FIRE);
				break;
			}
	}

	private void TouchMainMenu(int x, int y)
	{
		// A label's hit box is box 0 of its own frame, offset by the label's reference point.
		// Tapping the selected item fires it, and tapping another item only selects it.
		short[] rect = CTool.m_checkRect;
		for (int i = 0; i < ITEM_COUNT; i++)
		{
			// 选项的左上角坐标
			CTool.getRefrencePointInfo(m_UIAnime, UI_MENU_BACK, i
					* 3
					+ (m_CurSel == i ? COLLIDE_MENU_BACK_QQ2
							: COLLIDE_MENU_BACK_QQ1), rect);
			int ex = rect[0], ey = rect[1];
			CTool.getCollideInfo(m_UIAnime, i + UI_MENU_START, 0, rect, false);
			rect[0] += ex;
			rect[1] += ey;
			if (CTool.isInRect(x, y, rect))
			{
				if (m_CurSel == i)
				{
					CInput.SetKey(CInput.K_FIRE);

				} else
				{
					m_CurSel = i;
				}
				return;
			}
		}
		// The one-element array holds index 0, so a tap in box 0 of the menu background sends the
		// right soft key.
		if (CTool.checkInRect(m_UIAnime, x, y, UI_MENU_BACK, new byte[1]) != -1)
			CInput.SetKey(CInput.K_SOFT_RIGHT);
	}

	private void TouchRecommend(int x, int y)
	{
		byte[] indexs =
		{ COLLIDE_RECOMMEND_OK, COLLIDE_RECOMMEND_CANCEL,
				COLLIDE_RECOMMEND_LEFT, COLLIDE_RECOMMEND_RIGHT };
		switch (CTool.checkInRect(m_UIAnime, x, y,
				UI_RECOMMEND_FRAME, indexs))
		{
		case COLLIDE_RECOMMEND_OK:
			CInput.SetKey(CInput.K_SOFT_LEFT);
			break;
		case COLLIDE_RECOMMEND_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		case COLLIDE_RECOMMEND_LEFT:
			CInput.SetKey(CInput.K_LEFT);
			break;
		case COLLIDE_RECOMMEND_RIGHT:
			CInput.SetKey(CInput.K_RIGHT);
			break;
		}
	}

	private void TouchLoad(int x, int y)
	{
		// While the confirmation is open, only its OK and cancel boxes react, mapped to the left
		// and right soft keys.
		if (m_confirm_load)
		{
			byte[] indexs =
			{ COLLIDE_CONFIRMLOAD_OK, COLLIDE_CONFIRMLOAD_CANCEL };
			int temp = CTool.checkInRect(m_UIAnime, x, y,
					UI_CONFIRM_LOAD, indexs);
			if (temp != -1)
				switch (temp)
				{
				case COLLIDE_CONFIRMLOAD_OK:
					CInput.SetKey(CInput.K_SOFT_LEFT);
					break;
				case COLLIDE_CONFIRMLOAD_CANCEL:
					CInput.SetKey(CInput.K_SOFT_RIGHT);
					break;
				}
		} else
		{
			byte[] indexs =
			{ COLLIDE_LOAD_OK, COLLIDE_LOAD_CANCEL };
			int temp = CTool
					.checkInRect(m_UIAnime, x, y, UI_LOAD_FRAME, indexs);
			// Outside the OK and cancel boxes, a tap on a slot selects it, or fires if it is
			// already selected; a tap elsewhere does nothing.
			if (temp == -1)// 查看是碰撞到文本信息
			{
				short[] rect = CTool.m_checkRect;
				for (int i = 0; i < COLLIDE_LOAD_ITEMNUM; i++)
				{
					CTool.getCollideInfo(m_UIAnime, UI_LOAD_FRAME,
							COLLIDE_LOAD_ITEM1 + i, rect);
					if (CTool.isInRect(x, y, rect))
					{
						if (m_curSelRecord == i)
						{
							CInput.SetKey(CInput.K_FIRE);
						} else
							m_curSelRecord = (byte) i;
						return;
					}
				}
				return;
			}
			switch (temp)
			{
			case COLLIDE_LOAD_OK:
				CInput.SetKey(CInput.K_SOFT_LEFT);
				break;
			case COLLIDE_LOAD_CANCEL:
				CInput.SetKey(CInput.K_SOFT_RIGHT);
				break;
			}
		}
	}

	private void TouchAbout(int x, int y)
	{
		byte[] indexs =
		{ COLLIDE_ABOUT_CANCEL };
		// Taps outside the cancel box are passed to the about text view.
		switch (CTool.checkInRect(m_UIAnime, x, y,
				UI_ABOUT_FRAME, indexs))
		{
		case -1:
			m_about.pointerPressed(x, y);
			break;
		case COLLIDE_ABOUT_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		}
	}

	private void TouchHelp(int x, int y)
	{
		byte[] indexs =
		{ COLLIDE_HELP_CANCEL };
		// Taps outside the cancel box are passed to the help text view.
		switch (CTool.checkInRect(m_UIAnime, x, y,
				UI_HELP_FRAME, indexs))
		{
		case -1:
			m_help.pointerPressed(x, y);
			break;
		case COLLIDE_HELP_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		}
	}

	private void TouchSelSound(int x, int y)
	{
		byte[] indexs =
		{ SOUND_COLLIDE_OK, SOUND_COLLIDE_CANCEL };
		// OK maps to the left soft key, so sound on, and cancel to the right soft key, so muted,
		// matching the key handling in Process.
		switch (CTool.checkInRect(m_UIAnime, x, y,
				UI_SOUND_FRAME, indexs))
		{
		case SOUND_COLLIDE_OK:
			CInput.SetKey(CInput.K_SOFT_LEFT);
			break;
		case SOUND_COLLIDE_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		}
	}
}

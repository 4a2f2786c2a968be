/*
 * Runs the game's top-level loop and its script interpreter. Startup reads config values, and
 * CreateResource builds the shared UI, message box, effect list and stage screens. Script commands
 * wait in m_CommandQueue, and each Process call runs them through CallOperater until one returns
 * false or a wait, delay or lock holds the queue. Commands read and write the integer memory, the
 * bit flags and the string variables, whose expressions getExpressValue evaluates through
 * ReplaceExpression. cmdSetStage switches between the title, fight and scene screens in m_UIList,
 * while paint layers the stage, effects, menu, message box and virtual keys. cmdSerialize saves
 * and loads the whole state in a RecordStore.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.game.Engine.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every frame, key and pointer call goes to m_CurUI, one of the screens in m_UIList, after the
 * message sender, menu UI and message box have had their turn.
 */
public class CGameApp extends CMyFrameWork implements CScript {

	/**
	 * Collide rectangles 0, 1 and 2 of this animation give the tip text box, the percentage box
	 * and the progress bar area of the loading screen.
	 */
	private CAnimation m_loadAnime;
	private Image m_loadingImg;
	/**
	 * Set only at the end of loadingstart; sloading draws nothing while it is false.
	 */
	private boolean m_LoadOver;
	/**
	 * Guards loadingstart and loadingend, so each runs once per show and hide.
	 */
	private boolean m_LoadIng;
	/**
	 * sloading adds 3 per painted frame and caps it at 105, which stays under the byte limit of
	 * 127 and still passes the check of more than 100 that Process uses to hide the loading
	 * screen. From 0, that check passes after 34 frames.
	 */
	private byte m_CurProcess;
	/**
	 * Process clears this at the start of each non-loading frame; at the end of a scene frame it
	 * decides whether the virtual keys are visible.
	 */
	public boolean m_ManualIng;
	/**
	 * Left offsets, one per wrapped line, that centre the tip text inside its box; loadingstart
	 * fills it and loadingend drops it.
	 */
	private short[] m_TipPos;
	private CEffect m_loadingEffect;
	private CAnimation m_LightPoint;
	/**
	 * Index into CTool.m_TipString, picked at random by loadingstart.
	 */
	private byte m_randstr;
	/**
	 * RunCommand sets this when a command reaches CallOperater; checkPlaceEvent clears it first,
	 * so it can tell whether a region ran anything.
	 */
	private boolean m_dothing;
	/**
	 * all the object that must render every paint() by manual
	 */
	public Vector m_effectVec;
	public S_CUI m_UI;
	public int m_Money;// 钱币数量
	public int m_fetch;// 提取数量
	/**
	 * Set by the script variable result or by cmdSendMsg; read back by the result keyword in
	 * expressions.
	 */
	public int m_Result;// the return value
	public boolean m_vibra;// screen shake
	/**
	 * Keys and values are the same animation name, so the table works as a set of what
	 * cmdAnimation has loaded.
	 */
	private Hashtable m_AnimeNameVec;// animations currently loaded by script
	private Hashtable m_ImageNameVec;// images currently loaded by script
	/**
	 * Zero-based save slot; the matching RecordStore record id is one higher.
	 */
	public byte m_CurrentSaveID;
	/**
	 * Active party of Character objects; aplayer keeps it sorted by m_pIndex ascending.
	 */
	public Vector m_playerarray = new Vector();
	/**
	 * Reserve members; aplayer moves a member from here into the party when one matches.
	 */
	public Vector m_backplayerarray = new Vector();
	public CSendMessage m_sendMsg;
	/**
	 * OTHER, FIGHT or SCENE, or -1 from CreateResource until the first stage is set.
	 */
	public byte m_stage;
	public int m_nextstage;
	public CMyFrameWork m_CurUI;
	private boolean m_isLoad;
	public boolean m_InitOK;
	/**
	 * True while cmdSetStage runs; key presses, pointer presses and the stage Process are ignored
	 * until it clears.
	 */
	public boolean m_lock;
	public int m_Exp;
	/**
	 * Indexed by OTHER, FIGHT and SCENE.
	 */
	public CMyFrameWork[] m_UIList;
	CVirtualKey m_virKey;

	/**
	 * Sized by a script mem declaration in VarCallBackProgram and replaced by a load.
	 */
	public int[] m_Mem; // script integer variables
	/**
	 * One bit per flag, so 20 declared flags take (20 + 7) / 8 = 3 bytes.
	 */
	public byte[] m_Tag; // script bit flags
	public String[] m_String; // script string variables
	/**
	 * Six key event ids; the key command overwrites each one unless its token is -2.
	 */
	public byte[] m_KeyEventID = { -1, -1, -1, -1, -1, -1 };
	/**
	 * Each entry is a String[] whose first token CTool.getIndex maps to an operator.
	 */
	public CQueue m_CommandQueue = new CQueue();
	/**
	 * While positive, Process sets m_waitaction and runs no commands.
	 */
	public short m_waitcount;

	/**
	 * One-slot wrapper that AddCommand reuses, so a single command can be handled like a list; it
	 * is overwritten on the next call.
	 */
	private Object[] m_transform = new Object[1];
	public boolean m_Stoped;
	/**
	 * A positive m_StopCount turns sprite control off through CMySprite.m_cancontrol; m_delaycount
	 * counts frames down before commands run again.
	 */
	public short m_StopCount, m_delaycount;
	/**
	 * m_waittrigger lets triggerSprite fire once; Process clears it just before running commands.
	 */
	public boolean m_waitaction, m_waittrigger;
	public boolean m_enableMenu = true;
	public CText m_MsgBox;
	public byte m_UseProLevel;
	public boolean m_enableMonster = true;
	/**
	 * Ids set by definefightshop; null when the command has no arguments.
	 */
	public short[] m_FightShopInfo; // 战斗中商店信息;
	/**
	 * Depth of nested switch blocks; level - 1 indexes m_switchValue and m_switchSucceed, and zero
	 * means no open switch.
	 */
	public byte m_switchLevel; // 分支层级

	/**
	 * Random offsets used to translate the stage while m_vibra is set.
	 */
	public byte m_transx; // 界面震动时的偏移坐标
	public byte m_transy;

	/**
	 * -1 makes playMusic stop the sound.
	 */
	public short m_curMusicIdx = -1; // 当前音乐ID
	// 保存所有Trigger过的上层分支事件信息(IF结构的表达式)
	public Vector m_switchSucceed = new Vector(); // 分支结果，由于命令有多行，所以需要用向量保存可重复判断
	/**
	 * Both hold one entry per open switch: the evaluated value here, and in m_switchSucceed 0
	 * until a label at that level has matched, then 1.
	 */
	public CIntStack m_switchValue = new CIntStack(5); // 分支表达式值
	public static final byte OTHER = 0;// other status
	public static final byte FIGHT = 1;// fight status
	public static final byte SCENE = 2;// scene status
	public static final byte UICOUNT = 3;

	public void playMusic(int idx, int loop) {
		// -1 stops the current sound instead of playing.
		if (idx != -1)
			Instance.m_instance.m_manager.m_sound.play(idx, loop);
		else
			Instance.m_instance.m_manager.m_sound.stopSound();
	}

	public void ReleaseResource() {
		// Scene, message box, UI and fight are dropped and the fields nulled.
		Instance.m_instance.m_Scene.release();
		Instance.m_instance.m_Scene = null;
		m_MsgBox.release();
		m_MsgBox = null;
		m_UI.release();
		m_UI = null;
		Instance.m_instance.m_Fight = null;
		// Both unload calls walk their name tables, so they must run before those tables are
		// nulled.
		cmdAnimation(null, false);
		m_AnimeNameVec = null;
		cmdImage(null, false);
		m_ImageNameVec = null;
		// Every effect is released before the list is dropped.
		for (int i = 0; i < m_effectVec.size(); i++) {
			CEffect ef = (CEffect) m_effectVec.elementAt(i);
			ef.Release();
		}
		m_effectVec = null;
	}

	public void exit() {
		// Sound is stopped and reset, and the message sender released, before the midlet exits.
		Instance.m_instance.m_manager.m_sound.stopSoundAndReset();
		m_sendMsg.release();
		Midlet.exit();
	}

	// read values of cfg.par and head.bin
	public void ReadIni() {
		// cfg.par is read strictly in file order with no field tags, so the discarded reads below
		// keep later fields aligned; dropping or reordering any read shifts every value after it.
		CResource.loadImageIndex();
		CTool.OpenFile("/bin/cfg.par");
		CTool.m_InfoDelay = CTool.ReadByte();// read EffectDelayTime
		// Read and discarded, as at the other bare reads below, only to move past bytes this code
		// does not use.
		CTool.ReadByte();
		CTool.ReadByte();
		CTool.m_fight_lose_idx = CTool.ReadByte();
		CTool.m_fight_kill_idx = CTool.ReadByte();
		CTool.m_money_msg_idx = CTool.ReadByte();
		CTool.m_MineAttackExpress = CTool.ReadByte();
		CTool.m_EnemyAttackExpress = CTool.ReadByte();
		CTool.ReadByte();
		CTool.ReadByte();
		CTool.m_titleEffectIdx = CTool.ReadByte();
		CTool.m_LevelCtrl = CTool.ReadByte();
		CTool.m_COMRADE_MISSIDX = CTool.ReadByte();
		CTool.m_ENEMY_MISSIDX = CTool.ReadByte();
		CTool.m_COMRADE_CRUELIDX = CTool.ReadByte();
		CTool.m_ENEMY_CRUELIDX = CTool.ReadByte();
		CTool.m_SpriteSpeed = CTool.ReadByte();
		CTool.m_SpriteRange = CTool.ReadByte();
		CTool.m_SpriteHeight = CTool.ReadByte();
		CTool.m_FIGHT_X = CTool.readShort();
		CTool.m_FIGHT_Y = CTool.readShort();
		CTool.m_FIGHT_X_OFFSET = CTool.readShort();
		CTool.m_FIGHT_Y_OFFSET = CTool.readShort();
		CTool.m_FIGHT_X2 = CTool.readShort();
		CTool.m_FIGHT_Y2 = CTool.readShort();
		CTool.m_FIGHT_X_OFFSET2 = CTool.readShort();
		CTool.m_FIGHT_Y_OFFSET2 = CTool.readShort();
		// Lists in the file are count-prefixed: a one-byte count, then the entries.
		int size = CTool.ReadByte();
		CTool.m_ExpressList = new String[size];
		int i = 0;
		for (i = 0; i < size; i++)
			CTool.m_ExpressList[i] = CTool.readUTF();
		CTool.m_COLOR_B = CTool.readInt();
		CTool.m_COLOR_C = CTool.readInt();
		CTool.m_shadowColor = CTool.readInt();
		CTool.readInt();
		CTool.readInt();
		// Exactly ten colours follow, with no count in the file.
		for (i = 0; i < 10; i++)
			CTool.m_Color[i] = CTool.readInt();
		CTool.m_MAXEQUIP = CTool.ReadByte();
		CTool.m_Equip_Name = new String[CTool.m_MAXEQUIP];
		for (i = 0; i < CTool.m_MAXEQUIP; i++)
			CTool.m_Equip_Name[i] = CTool.readUTF();
		CTool.ReadByte();
		CTool.ReadByte();
		CTool.ReadByte();
		CTool.ReadByte();
		size = CTool.ReadByte();
		// With a count of zero, m_Sp2ImageName is not assigned at all.
		if (size != 0) {
			CTool.m_Sp2ImageName = new short[size][];
			for (i = 0; i < size; i++) {
				int size2 = CTool.ReadByte();
				CTool.m_Sp2ImageName[i] = new short[size2];
				for (int j = 0; j < size2; j++)
					CTool.m_Sp2ImageName[i][j] = CTool.readShort();
			}
		}
		// read TipString[]
		size = CTool.ReadByte();
		// A one-byte count followed by that many UTF strings.
		CTool.m_TipString = new String[size];
		for (i = 0; i < size; i++)
			CTool.m_TipString[i] = CTool.readUTF();
		// read level up values per profession
		CTool.m_plui = new byte[CTool.ReadByte()][8];
		// Eight bytes per profession row; LevelUp matches column 0 against a character's
		// profession.
		for (i = 0; i < CTool.m_plui.length; i++)
			for (int j = 0; j < 8; j++)
				CTool.m_plui[i][j] = CTool.ReadByte();
		// read levelupinfo
		CTool.m_levelupGetItem = new short[CTool.ReadByte()][3];
		// Rows of three shorts that LevelUp reads as level, item id and character index.
		for (i = 0; i < CTool.m_levelupGetItem.length; i++)
			for (int j = 0; j < 3; j++)
				CTool.m_levelupGetItem[i][j] = CTool.readShort();
		// read m_TextInfo
		CTool.m_TextInfo = new String[CTool.ReadByte()];
		for (i = 0; i < CTool.m_TextInfo.length; i++)
			CTool.m_TextInfo[i] = CTool.readUTF();
		// read m_effectEx
		CTool.m_effectEx = new short[CTool.ReadByte() * CEffect.EFFECT_PARA_LEN];
		// A flat array of count * EFFECT_PARA_LEN shorts.
		for (i = 0; i < CTool.m_effectEx.length; i++)
			CTool.m_effectEx[i] = CTool.readShort();
		CTool.CloseFile();
		// head.bin is read whole as text, and the comma-separated numbers of its first ';' group
		// become m_RightHeadIdx.
		InputStream bin = Manager.getResourceAsStream("/bin/head.bin");
		try {
			byte[] word_utf = new byte[bin.available()];
			bin.read(word_utf);
			String[][] headParts = CTool
					.splitCommandString(new String(word_utf), ';', ',');
			int size3 = headParts[0].length;
			CTool.m_RightHeadIdx = new short[size3];

			// Any exception is swallowed, so a bad number leaves the remaining entries at zero and
			// startup goes on.
			for (i = 0; i < size3; i++) {
				CTool.m_RightHeadIdx[i] = (short) Integer
						.parseInt(headParts[0][i]);
			}
		} catch (Exception ex) {
		}
		try {
			bin.close();
		} catch (Exception ex) {
		}

		// Runs only after every configuration value above has been read.
		CTool.Init();
	}

	public void cmdInitialize() {
		// Returns to the title stage.
		cmdSetStage(OTHER);
	}

	public void cmdEnterUI(String[] cmd) {
		byte type = (byte) Integer.parseInt(cmd[1]);
		// cmd[1] of 0, 1 or 2 picks the system, menu-bar birth or help state; any other value
		// throws, and RunCommand swallows the exception and drops the command.
		m_UI.setUIState(new byte[] { S_CUI.STATE_SYSTEM, S_CUI.STATE_MENU_BAR_BIRTH, S_CUI.STATE_HELP }[type]);
		m_UI.start();
	}

	/**
	 * Token layout: item ids up to the first token ending in '|', which is itself skipped, then
	 * triples of position, tag bit and once flag.
	 */
	public void cmdEnterShop(String[] cmd) {
		m_UI.setUIState(S_CUI.STATE_SHOP);
		m_UI.start();
		Vector vec = new Vector();
		int i = 1;
		// item list, ended by an entry that ends with '|'
		m_UI.m_shopInfo = new Vector();
		// Each id becomes a CItem in vec, in token order; its index in vec is the position that
		// the triples refer to.
		for (; i < cmd.length; i++) {
			if (cmd[i].endsWith("|")) {
				i++;
				break;
			}
			vec.addElement(CResource.getItem(Integer.parseInt(cmd[i])));
		}
		// then triples of position, tag and once
		for (; i < cmd.length; i += 3) {
			short pos = (short) Integer.parseInt(cmd[i + 0]);
			short tag = (short) Integer.parseInt(cmd[i + 1]);
			short once = (short) Integer.parseInt(cmd[i + 2]);
			m_UI.m_shopInfo.addElement(new short[] { pos, tag, once });
		}
		int size = m_UI.m_shopInfo.size(); // 按位置降序排序
		if (size > 1) {
			// This exchange sort puts positions in descending order so that the removals below,
			// which go by position, never shift an entry still waiting. With items A, B, C and
			// untagged positions 0 and 2, C is removed first and then A, leaving B; ascending
			// order would move C to 1 before it was removed.
			for (int k = 0; k < size - 1; k++) {
				for (int j = k; j < size; j++) {
					short[] entry = (short[]) m_UI.m_shopInfo.elementAt(k);
					short[] other = (short[]) m_UI.m_shopInfo.elementAt(j);
					if (entry[S_CUI.SHOP_SALY_POS] < other[S_CUI.SHOP_SALY_POS]) {
						m_UI.m_shopInfo.setElementAt(other, k);
						m_UI.m_shopInfo.setElementAt(entry, j);
					}
				}
			}
		}
		if (size > 0) {
			for (i = 0; i < size; i++) {
				short[] entry = (short[]) m_UI.m_shopInfo.elementAt(i);
				// For entries whose tag bit is set, the position is swapped for the item's m_Index
				// before any removals happen.
				if (CTool.ByPosGetBit(m_Tag, entry[S_CUI.SHOP_SALY_TAG])) {
					entry[S_CUI.SHOP_SALY_POS] = (short) ((CItem) vec.elementAt(entry[S_CUI.SHOP_SALY_POS])).m_Index;
				}
			}
			// Entries whose tag bit is clear lose both their item and their triple; i only
			// advances when an entry is kept.
			for (i = 0; i < m_UI.m_shopInfo.size();) {
				short[] entry = (short[]) m_UI.m_shopInfo.elementAt(i);
				if (!CTool.ByPosGetBit(m_Tag, entry[S_CUI.SHOP_SALY_TAG])) {
					vec.removeElementAt(entry[S_CUI.SHOP_SALY_POS]);
					m_UI.m_shopInfo.removeElementAt(i);
				} else {
					i++;
				}
			}
		}
		// With no triples left, m_shopInfo is null rather than empty.
		if (m_UI.m_shopInfo.size() < 1) {
			m_UI.m_shopInfo = null;
		}
		m_UI.m_ShopView.setObject(vec);
	}

	public void cmdEnterUsePro(String[] cmd) {
		// cmd[1] is stored as the tag checked once the use-pro view ends.
		m_UI.m_IsUseProSucceedTag = (short) Integer.parseInt(cmd[1]);
		m_UI.setUIState(S_CUI.STATE_USEPRO_VIEW);
		m_UI.start();
		// The list is only built when start leaves the UI uncontrollable, meaning the view is up.
		if (!m_UI.canControl()) {
			Vector vec = new Vector();
			// Goods are fetched with the filter {1}, then only items whose m_Apply[1] is 4 are
			// kept, the same test IconViewOperIntro uses, before sorting.
			CResource.getGoodsVector(new short[] { 1 }, vec);
			int i = 0;
			while (i < vec.size()) {
				CItem item = (CItem) vec.elementAt(i);
				if (item.m_Apply[1] != 4) {
					vec.removeElementAt(i);
				} else {
					i++;
				}
			}
			CTool.sortItem(vec);

			m_UI.m_UseProView.setObject(vec);
		}
	}

	private boolean sloading(Graphics g) {
		// Returns false, drawing nothing, until loadingstart has finished.
		if (!m_LoadOver) {
			return false;
		} else {
			m_CurProcess += 3;
			int percent = m_CurProcess;
			// The drawn percentage is capped at 100 while the counter may run up to 105.
			if (m_CurProcess > 100)
				percent = 100;
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			CTool.drawRectEx(g, m_loadAnime, 0, 3);
			short[] rect = CTool.m_rect;
			CTool.getCollideInfo(m_loadAnime, 0, 0, rect);
			CTool.drawString(g, CTool.m_TipString[m_randstr], rect[0], rect[1],
					rect[2], rect[3], m_TipPos);
			CTool.getCollideInfo(m_loadAnime, 0, 1, rect);
			g.setClip(rect[0], rect[1], rect[2], rect[3]);
			String progressText = new StringBuilder(String.valueOf(percent))
					.append("%").toString();
			// Because minus binds tighter than the shift, this is rect[0] plus half the free
			// width: a 60-pixel box with 20 pixels of text starts 20 pixels in.
			CTool.drawString(g, progressText, rect[0]
					+ (rect[2] - CTool.getStringWidth(progressText) >> 1),
					rect[1]);
			CTool.getCollideInfo(m_loadAnime, 0, 2, rect);
			// The image is drawn in two clipped halves so the bar grows by percent pixels. With a
			// 140-pixel image, w = 20, and at 50% the left clip is 70 pixels wide.
			int w = (m_loadingImg.getWidth() - 100) >> 1;
			// Left part: the image's left end plus percent pixels.
			g.setClip(rect[0], rect[1], w + percent, rect[3]);
			g.drawImage(m_loadingImg, rect[0], rect[1], 18);
			// Right part: the image's right w pixels, drawn shifted so its end sits just past the
			// left clip.
			g.setClip(rect[0] + w + percent, rect[1], w, rect[3]);
			g.drawImage(m_loadingImg, rect[0] + (w << 1) + percent, rect[1], 20);
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			// The light point sits at the leading edge of the bar, half-way down its rectangle.
			m_LightPoint.Render(g, rect[0] + w + percent, rect[1] + (rect[3] >> 1));
			m_LightPoint.Update(true);
			m_loadingEffect.Render(g);
			m_loadingEffect.updata();
			// Held at 105 so the byte cannot overflow while the screen stays up.
			if (m_CurProcess > 105)
				m_CurProcess = 105;
			return true;
		}
	}

	public boolean loading(Graphics g) {
		// Returns whether the loading screen was drawn; false whenever it is not shown.
		return (m_isLoad ? sloading(g) : false);
	}

	private void showLoad(boolean show) {
		// Acts only when the state changes, so repeated calls with the same value cost nothing.
		if (m_isLoad != show) {
			m_isLoad = show;
			if (show)
				loadingstart();
			else
				loadingend();
			Instance.m_instance.m_manager.showLoading(show);
		}
	}

	/**
	 * Stage switch: sets music and virtual key state, releases the old stage's resources, then
	 * creates and activates the new one.
	 */
	public void cmdSetStage(int stage) {
		// Blocks input and the stage Process while screens are swapped; the finally block always
		// releases it.
		m_lock = true;
		try {
			m_nextstage = stage;
			// 从战斗返回场景时不显示加载画面
			if (m_stage != FIGHT || m_nextstage != SCENE) {
				if (m_nextstage != OTHER)// 进入标题时不需要加载图
					showLoad(true);
			}
			byte tag = 0;
			switch (m_nextstage) {
			case OTHER:
				if (!CTitle.m_choiceSound)
					playMusic(0, -1);
				tag = 7;
				break;
			case FIGHT:
				playMusic(1, -1);
				tag = 7;
				break;
			case SCENE:
				playMusic(m_curMusicIdx, -1);
				tag = 3;
				break;
			}
			// tag stays 0 for any stage outside the three, and the virtual keys are then not made
			// visible here.
			m_virKey.setShowState(tag);
			if (tag != 0)
				m_virKey.setVisible(true);
			// 切换当前UI并创建其资源
			if (m_stage != -1) {
				if (m_CurUI != null) {
					m_CurUI.ReleaseResource();
					m_CurUI.onActive(false);
				}
			}
			m_stage = (byte) stage;
			// A stage outside the array throws here after m_stage has changed; the catch ends the
			// switch and finally still clears input and the lock.
			m_CurUI = m_UIList[stage];
			if (m_CurUI != null) {
				m_CurUI.CreateResource();
				m_CurUI.onActive(true);
			}
		} catch (Exception e) {
			return;
		} finally {
			CInput.Clear();
			m_lock = false;
		}
	}

	public void ShowLoadingCreateResource() {
	}

	public void CreateResource() {
		// Runs its body once; m_InitOK blocks later calls.
		if (!m_InitOK) {
			m_InitOK = true;
			// -1 tells cmdSetStage that no previous screen exists to release.
			m_stage = -1;
			CResource.m_goodstable.clear();
			CResource.loadEventTable();
			CResource.loadItem();
			CResource.loadProperty();
			CResource.LoadTask();
			m_UI = new S_CUI(this);
			m_MsgBox = new CText(this);
			m_effectVec = new Vector();
			m_playerarray = new Vector();
			m_AnimeNameVec = new Hashtable();
			m_ImageNameVec = new Hashtable();
			m_sendMsg = CSendMessage.getInstance();
			// Controls are registered by name so the control command can find them through
			// CResource.getControl.
			CResource.appendControl("still", new Control(Instance.m_instance));
			CResource.appendControl("manual", new C_Manual(Instance.m_instance));
			CResource.appendControl("auto", new C_Auto(Instance.m_instance));
			CResource.appendControl("serial", new C_Serial(Instance.m_instance));
			Instance.m_instance.m_Fight = new S_Fight();
			Instance.m_instance.m_Scene = new CSceneManager();
			Instance.m_instance.m_Title = new CTitle();
			CResource.appendControl("chase", new C_Chase(Instance.m_instance));
			((S_Fight) Instance.m_instance.m_Fight).m_Manager = Instance
					.m_instance.m_manager;
			Instance.m_instance.m_Scene.m_Manager = Instance.m_instance.m_manager;
			Instance.m_instance.m_Title.m_Manager = Instance.m_instance.m_manager;
			// Filled in stage order so m_UIList[m_stage] is the active screen.
			m_UIList = new CMyFrameWork[UICOUNT];
			m_UIList[OTHER] = Instance.m_instance.m_Title;
			m_UIList[FIGHT] = Instance.m_instance.m_Fight;
			m_UIList[SCENE] = Instance.m_instance.m_Scene;
			// The first two commands queued at startup, run by the first Process frames.
			m_CommandQueue.push(new String[] { "`40" });
			m_CommandQueue.push(new String[] { "`9", "50",
					Integer.toString(CTool.m_titleEffectIdx), "1" });
			CResource.appendSp2Anime("6");// 预加载动画6
			CResource.appendImage("sprite/6", true);// 预加载其图片
			// Created last; cmdSetStage and input handlers use it, so they depend on this method
			// having run.
			m_virKey = new CVirtualKey();
		}
	}

	public void AddMoney(int moneynum, boolean absolute) {
		// Sets or adds, then clamps to 0..MAX_GOLD: 50 plus -80 gives 0.
		if (absolute) {
			m_Money=moneynum;
		} else {
			m_Money += moneynum;
		}
		if (m_Money < 0)
			m_Money = 0;
		if (m_Money > MAX_GOLD)
			m_Money = MAX_GOLD;
	}

	public void AddFetch(int fetch, boolean absolute) {
		// Same clamp as AddMoney, to 0..MAX_FETCH.
		if (absolute) {
			m_fetch=fetch;
		} else {
			m_fetch += fetch;
		}
		if (m_fetch < 0)
			m_fetch = 0;
		if (m_fetch > MAX_FETCH)
			m_fetch = MAX_FETCH;
	}

	public boolean cmdSendMsg(int id, boolean payonce) {
		// An already-paid one-time message sets m_Result to 1 and returns true, so the queue goes
		// on; otherwise it is sent and false holds the queue for this frame.
		if (payonce && m_sendMsg.GetMessageBoolean(id)) {
			m_Result = 1;
			return true;
		}
		m_sendMsg.SendMessage(id, payonce);
		return false;
	}

	public boolean cmdSerialize(int recordId, boolean IsStoring) {
		// Saving is allowed only when the scene's m_CanSave is 1; either way a centred message
		// reports the outcome.
		if (IsStoring) {
			String msg;
			if (Instance.m_instance.m_Scene.m_CanSave == 1) {
				// -1 means the current slot.
				if (recordId==-1)
					recordId=m_CurrentSaveID;
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				RecordStore Record = null;
				try {
					// Leading byte 1 marks a used record; placeholder records are a single zero
					// byte, which loading and getRecoidInfo skip.
					dos.writeByte(1);
					dos
							.writeUTF(CTool.getDateString(System
									.currentTimeMillis()));
					// Every array is written with a short length first, and loading reads the same
					// fields in the same order.
					dos.writeShort(m_Mem.length);
					int i = 0;
					for (i = 0; i < m_Mem.length; i++)
						dos.writeInt(m_Mem[i]); // the value of the memory
					dos.writeShort(m_Tag.length);
					for (i = 0; i < m_Tag.length; i++)
						dos.writeByte(m_Tag[i]);
					dos.writeShort(m_String.length);
					for (i = 0; i < m_String.length; i++)
						dos.writeUTF(m_String[i]);
					dos.writeShort(Instance.m_instance.m_Scene.m_SceneIndex);
					CMySprite player = ((CSceneManager) Instance.m_instance.m_Scene).m_Player;
					dos.writeUTF(player.m_animation.m_AnimeName);
					dos.writeShort(player.m_cx);
					dos.writeShort(player.m_cy);
					dos.writeByte(player.m_turn);
					dos.writeByte(player.m_spriteheight);
					dos.writeByte(player.m_cspeed);
					dos.writeByte(player.m_bFly ? 1 : 0);
					dos.writeByte(player.m_state);
					CResource.saveEvent(dos);
					CResource.saveGoods(dos);
					CResource.saveTask(dos);
					dos.writeInt(m_Money);
					dos.writeInt(m_fetch);
					dos.writeByte(m_playerarray.size());
					for (i = 0; i < m_playerarray.size(); i++) {
						Character c = (Character) m_playerarray.elementAt(i);
						dos.writeShort(c.m_pIndex);
						c.save(dos);
					}
					dos.writeByte(m_backplayerarray.size());
					for (i = 0; i < m_backplayerarray.size(); i++) {
						Character c = (Character) m_backplayerarray
								.elementAt(i);
						dos.writeShort(c.m_pIndex);
						c.save(dos);
					}
					byte[] GameInfo = baos.toByteArray();
					dos.close();
					baos.close();
					Record = RecordStore.openRecordStore(
							RECORD_NAME, true);
					// RecordStore ids start at 1, so slot n is record n + 1.
					recordId++;
					// A full store is overwritten in place; otherwise MAX_RECORD_NUM records are
					// added in id order, this save at recordId and one-byte placeholders
					// elsewhere, so that on an empty store ids 1 to MAX_RECORD_NUM match the
					// slots.
					if (Record.getNumRecords() >= MAX_RECORD_NUM) {
						Record.setRecord(recordId, GameInfo, 0, GameInfo.length);
					} else {
						for (i = 1; i <= MAX_RECORD_NUM; i++) {
							if (i == recordId) {
								Record.addRecord(GameInfo, 0, GameInfo.length);
							} else {
								Record
										.addRecord(new byte[1], 0, 1);
							}
						}
					}
					Record.closeRecordStore();
					msg = CTool.m_TextInfo[TEXT_SAVE_OVER];
				} catch (Exception e) {
					// A save that could not be written says so, and its store is closed.
					msg = CTool.m_TextInfo[TEXT_UNABLE_SAVE];
					try {
						if (Record != null)
							Record.closeRecordStore();
					} catch (Exception closing) {
					}
				}
			} else {
				msg = CTool.m_TextInfo[TEXT_UNABLE_SAVE];
			}
			cmdText(-1, msg, null, true,0);
		} else {
			// Loading shows the loading screen first and takes the slot from recordId.
			showLoad(true);
			m_CurrentSaveID = (byte) recordId;
			boolean result = false;
			short sceneId;
			int roleX;
			int roleY;
			byte dir;
			try {
				RecordStore Record = RecordStore.openRecordStore(
						RECORD_NAME, false);
				byte[] GameInfo = Record.getRecord(m_CurrentSaveID + 1);
				Record.closeRecordStore();
				ByteArrayInputStream bais = new ByteArrayInputStream(GameInfo);
				DataInputStream dis = new DataInputStream(bais);
				// A placeholder record loads nothing and returns false.
				if (dis.readByte() == 0)
					return false;
				// The save date is skipped.
				dis.readUTF();
				m_Mem = new int[dis.readShort()];
				int i = 0;
				for (i = 0; i < m_Mem.length; i++)
					m_Mem[i] = dis.readInt();
				m_Tag = new byte[dis.readShort()];
				for (i = 0; i < m_Tag.length; i++)
					m_Tag[i] = dis.readByte();
				m_String = new String[dis.readShort()];
				for (i = 0; i < m_String.length; i++)
					m_String[i] = dis.readUTF();
				sceneId = dis.readShort();
				String animeName = dis.readUTF();
				roleX = dis.readShort();
				roleY = dis.readShort();
				dir = dis.readByte();
				// Height is read before the player is created; position and facing are kept for
				// cmdLoadScene.
				byte height = dis.readByte();
				((CSceneManager) Instance.m_instance.m_Scene).createPlayer(
						animeName, height);
				((CSceneManager) Instance.m_instance.m_Scene).m_Player.m_cspeed = dis
						.readByte();
				((CSceneManager) Instance.m_instance.m_Scene).m_Player
						.fly(dis.readByte() == 1);
				((CSceneManager) Instance.m_instance.m_Scene).m_Player
						.setState(dis.readByte());
				CResource.loadEvent(dis);
				CResource.loadGoods(dis);
				CResource.readTask(dis);
				m_Money = dis.readInt();
				m_fetch = dis.readInt();
				int size = dis.readByte();
				m_playerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					int pidx = dis.readShort();
					Character c = new Character(pidx, false);
					c.load(dis);
					m_playerarray.addElement(c);
				}
				size = dis.readByte();
				m_backplayerarray.removeAllElements();
				for (i = 0; i < size; i++) {
					int pidx = dis.readShort();
					Character c = new Character(pidx, false);
					c.load(dis);
					m_backplayerarray.addElement(c);
				}
				dis.close();
				bais.close();
			} catch (Exception e) {
				return result;
			}
			// The scene is loaded at the saved position, global event 1 is triggered, and then the
			// scene stage starts.
			cmdLoadScene(sceneId, roleX, roleY, dir);
			TriggerEvent(1);
			cmdSetStage(SCENE);
		}
		return true;
	}

	public void keyPressed(int keyCode) {
		// Ignored during a stage switch; if the message sender handles the key, nothing else sees
		// it.
		if (!m_lock) {
			if (!m_sendMsg.keyPressed(keyCode)) {
				CInput.pressKey(keyCode, true);
				m_virKey.setKeyVal(CInput.getKeyState());
				if (m_CurUI != null) {
					m_CurUI.keyPressed(keyCode);
				}
			}
		}
	}

	public void keyReleased(int code) {
		// Not gated by m_lock, so a release is always recorded even in the middle of a switch.
		CInput.pressKey(code, false);
		m_virKey.setKeyVal(CInput.getKeyState());
	}

	public void RunCommand() {
		if (m_CommandQueue != null)
			while (m_CommandQueue.size() >= 1) {
				String Command[] = (String[]) m_CommandQueue.pop();
				int operaIndex = CTool.getIndex(Command[0]);
				if (operaIndex != -1) {
					// IF and SWITCH are handled here and never reach CallOperater.
					if (operaIndex == IF) { // if
						IsSkipIf(Command);
						continue;
					}
					if (operaIndex == SWITCH) { // switch
						IsSwitch(Command);
						continue;
					}
					m_dothing = true;
					boolean runNext = true;
					try {
						runNext = CallOperater(operaIndex, Command);
					} catch (Exception e) {
					}
					// A false result stops the queue for this frame, and the rest runs on a later
					// Process call. An exception leaves runNext true, so a failing command is dropped
					// and the next one runs at once.
					if (!runNext) // true := having Cpu time to excute the next
						// command
						break;
				}
			}
	}

	public boolean AddCommand(Object[] command, boolean insert) {
		// A null or empty command list adds nothing and returns false; any other list returns
		// true.
		if ((command == null) || (command.length < 1))
			return false;
		// A lone command is wrapped so the loop below can treat both forms alike.
		if (command instanceof String[]) {
			m_transform[0] = command;
			command = m_transform;
		}
		Object[] backup = null;
		int i = 0;
		// With insert, the queued commands are popped out and pushed back after the new ones, so
		// the new commands come first in the queue.
		if (insert && m_CommandQueue.size() > 0) {
			backup = new Object[m_CommandQueue.size()];
			for (i = 0; i < backup.length; i++)
				backup[i] = m_CommandQueue.pop();
		}
		for (i = 0; i < command.length; i++) {
			String[] cmd = (String[]) command[i];
			int index = CTool.getIndex(cmd[0]);
			// 非标题阶段时, 载入场景和进入战斗前先加入过渡特效
			if (m_stage != OTHER && (index == scene || index == fight)) {
				if (index == scene) {
					m_CommandQueue.push(new String[] { "`9", "50", "0", "1",
							"1" });
				} else if (index == fight) {
					m_CommandQueue.push(new String[] { "`9", "50", "8", "1",
							"1", "0", "16777215" });
				}
			}
			m_CommandQueue.push(cmd);
		}
		if (backup != null) {
			for (i = 0; i < backup.length; i++)
				m_CommandQueue.push((String[]) backup[i]);
			return true;
		} else {
			return true;
		}
	}

	private void IsSwitch(String[] command) {
		// The value is pushed and the level opened with a not-yet-matched marker; later case
		// labels compare against it.
		int val = getExpressValue(command[1]);
		m_switchValue.push(val);
		m_switchSucceed.addElement(new Integer(0)); // 该语句串没有被触发;
		m_switchLevel++;
	}

	private void IsSkipIf(String[] command) {
		// count tracks open IF blocks, so nested ones are skipped whole: IF, IF, end, end pops to
		// counts 2, 1, 0 and stops at the outer end.
		int count = 1;
		if (getExpressValue(command[1]) == 0) {
			while (true) { // 不满足条件 则跳过该段语句
				String[] command1 = (String[]) m_CommandQueue.pop();
				// An empty queue ends the skip early.
				if (command1 == null) {
					break;
				}
				if (CTool.getIndex(command1[0]) == IF) {
					count++;
				} else if (CTool.getIndex(command1[0]) == end) {
					count--;
				}
				if (count == 0) {
					break;
				}
			}
		}
	}

	public void TriggerEvent(int eventId) {
		// Negative ids are scene-local events with id -eventId; others are global events from
		// CResource.
		Object[] commandvec = (eventId < 0) ? Instance.m_instance.m_Scene
				.getEvent(-eventId).TriggerEvent() : CResource
				.getEvent(eventId).TriggerEvent();
		// The event's commands are inserted ahead of those already queued.
		AddCommand(commandvec, true);
	}

	public CEffect cmdEffect(int id, int type, boolean cover, boolean stop,
			int color1, int color2) {
		int i = 0;
		// An existing effect with the same id is released and replaced.
		for (i = 0; i < m_effectVec.size(); i++) {
			CEffect effect = (CEffect) m_effectVec.elementAt(i);
			if (effect.m_index == id) {
				effect.Release();
				m_effectVec.removeElementAt(i);
				break;
			}
		}

		CEffect ef = new CEffect(m_stage, id, type, cover, stop, color1,
				color2);
		m_effectVec.addElement(ef);
		if (m_effectVec.size() > 0) {
			CEffect effect1;
			CEffect effect2;
			// Sorted by m_index ascending, so ids 50 and 9 end as [9, 50] and draw in that order.
			for (i = 0; i < m_effectVec.size() - 1; i++) {
				for (int j = i; j < m_effectVec.size(); j++) {
					effect1 = (CEffect) m_effectVec.elementAt(i);
					effect2 = (CEffect) m_effectVec.elementAt(j);
					if (effect1.m_index>effect2.m_index){
						m_effectVec.setElementAt(effect2, i);
						m_effectVec.setElementAt(effect1, j);
					}
				}
			}
			// Returned so callers can set fields such as m_alphalevel.
			return ef;
		} else {
			return ef;
		}
	}

	private void lessenSwitchLevel() {
		// Closing the outermost switch clears all switch state; an inner one pops only its own
		// entries.
		m_switchLevel--;
		if (m_switchLevel == 0) { // 清除分支信息
			m_switchSucceed.removeAllElements();
			m_switchValue.clear();
		} else { // 本层分支清除
			m_switchValue.remove(m_switchValue.size() - 1);
			m_switchSucceed.removeElementAt(m_switchSucceed.size() - 1);
		}
	}

	/**
	 * Runs one script command.
	 * 
	 * @return true if the next command may run in the same frame
	 */
	public boolean CallOperater(int Index, String[] cmd) {
		// Cases that end with break fall through to the final return false, so they also hold the
		// queue until the next frame.
		switch (Index) {
		case say: { // show a dialogue text
			// False keeps the rest of the queue waiting while the text shows.
			cmdText(Integer.parseInt(cmd[1]), cmd[2], null, false,0);
			return false;
		}
		case var: { // variable assignment
			VarCallBackProgram(cmd[1]);
			return true;
		}

		case csprite: { // add a sprite
			byte spriteId = (byte) Integer.parseInt(cmd[1]);
			int x = getExpressValue(cmd[2]);
			int y = getExpressValue(cmd[3]);
			byte type = (byte) Integer.parseInt(cmd[4]);
			String name = cmd[5];
			byte turn = (byte) getExpressValue(cmd[6]);
			byte state = (byte) Integer.parseInt(cmd[7]);
			String AniName = cmd[8];
			String Control = cmd[9];
			// Speed and range in cmd[10] and cmd[11] are optional, with defaults from cfg.par.
			byte speed = CTool.m_SpriteSpeed;
			if (cmd.length > 10) {
				speed = (byte) Integer.parseInt(cmd[10]);
			}
			byte range = CTool.m_SpriteRange;
			if (cmd.length > 11) {
				range = (byte) Integer.parseInt(cmd[11]);
			}
			Instance.m_instance.m_Scene.cmdAddSprite(spriteId, type, name,
					state, speed, AniName, Control, range, turn, 0, x, y);
			return true;
		}
		case halt: { // clear the command queue
			// The queue and switch state are cleared; with cmd[1] of 1, "`103" becomes the only
			// queued command.
			m_CommandQueue.clear();
			if (cmd.length > 1) {
				if (Integer.parseInt(cmd[1]) == 1) { // 扩展成暂停 同时底层分支清除
					AddCommand(new String[] { "`103" }, false);
				}
			}
			m_switchLevel = 0;
			m_switchValue.clear();
			m_switchSucceed.removeAllElements();
			return true;
		}
		case showscene: { // 打开/关闭地图信息
			boolean showscene;
			// With no argument the scene is shown.
			if (cmd.length < 2) {
				showscene = true;
			} else {
				showscene = Integer.parseInt(cmd[1]) == 1;
			}
			if (!showscene) {
				// Hiding with fewer than three tokens inserts two commands and leaves m_ShowScene
				// untouched here. Because each insert goes first, the "`9" command runs before the
				// "`5" one.
				if (cmd.length < 3) { // 插入一条消除指令否则默认已经消除
					Instance.m_instance.m_GameApp.AddCommand(new String[] { "`5",
							"0", "0" }, true);
					Instance.m_instance.m_GameApp.AddCommand(new String[] { "`9",
							"9", "0", "1", "1" }, true);
				}
				return true;
			} else {
				Instance.m_instance.m_GameApp.AddCommand(new String[] { "`9",
						"9", "1", "1", "1" }, true);
			}
			Instance.m_instance.m_Scene.m_ShowScene = showscene;
			return true;
		}
		case scene: { // load Scene
			cmdLoadScene(getExpressValue(cmd[1]), getExpressValue(cmd[2]),
					getExpressValue(cmd[3]), getExpressValue(cmd[4]));
			return true;
		}
		case trigger: // trigger an event
			TriggerEvent(Integer.parseInt(cmd[1]));
			return true;
		case baplayer: { // copy party members to the reserve list
			boolean canall;
			// With no argument every party member is copied; with an index only the first match
			// is. Members are added, not moved, so running it twice lists the same Character twice
			// in the reserve.
			if (cmd.length == 1) {
				canall = true;
			} else {
				canall = false;
			}
			int index;
			if (cmd.length > 1) {
				index = Integer.parseInt(cmd[1]);
			} else {
				index = -1;
			}
			for (int i = 0; i < m_playerarray.size(); i++) {
				Character c = (Character) m_playerarray.elementAt(i);
				if (c.m_pIndex == index || canall) {
					m_backplayerarray.addElement(c);
					if (canall)
						continue;
					return true;
				}
			}
			return true;
		}
		case ceffect: {// add effect
			int id = Integer.parseInt(cmd[1]);
			int type = Integer.parseInt(cmd[2]);
			boolean pause = false;
			// Type -1 removes the effect with this id; other types create one through cmdEffect.
			if (type == -1) {
				for (int i = 0; i < m_effectVec.size(); i++) { // delete a effect
					CEffect ef = (CEffect) m_effectVec.elementAt(i);
					if (ef.m_index == id) {
						ef.resume();
						ef.Release();
						m_effectVec.removeElementAt(i);
						break;
					}
				}
			} else {
				// cover, pause and both colours are optional tokens 3 to 6.
				int color = 0, color2 = 16777215;
				boolean cover = false;
				if (cmd.length > 3) {
					if (Integer.parseInt(cmd[3]) == 1)
						cover = true;
					else
						cover = false;
				}
				if (cmd.length > 4) {
					if (Integer.parseInt(cmd[4]) == 1)
						pause = true;
					else
						pause = false;
				}
				if (cmd.length > 5) {
					color = Integer.parseInt(cmd[5]);
				}
				if (cmd.length > 6) {
					color2 = Integer.parseInt(cmd[6]);
				}
				cmdEffect(id, type, cover, pause, color, color2);
			}
			// A pausing effect holds the queue for this frame.
			if (!pause) {
				return true;
			}
			break;
		}
		case fly: { // 设置飞行状态
			// Every token between the first and the last is a sprite; the last ends in "1" to fly.
			// {fly, "3", "4", "1"} makes sprites 3 and 4 fly.
			int num = cmd.length - 2;
			boolean state = cmd[cmd.length - 1].endsWith("1");
			for (int i = 0; i < num; i++)
				ByIndexGetRole(getExpressValue(cmd[i + 1])).fly(state);
			return true;
		}
		case key: { // set key event ids, -2 keeps the old one
			// Exactly six ids must follow the operator.
			for (int i = 0; i < 6; i++) {
				byte keyID = (byte) Integer.parseInt(cmd[i + 1]);
				if (keyID == -2)
					continue;
				m_KeyEventID[i] = keyID;
			}
			return true;
		}
		case speed:
			ByIndexGetRole(Integer.parseInt(cmd[1]))
					.setSpeed(Integer.parseInt(cmd[2]));
			// Returns false through break.
			break;
		case delay:
			// Process counts this down before running commands again; returning false stops the
			// rest of the queue now.
			m_delaycount = (short) getExpressValue((cmd[1]));
			break;
		case CASE:
		// 19 matches when its literal equals the switch value. 22 always matches, because label
		// keeps the switch value. Once any label at this level has matched, later labels no longer
		// skip, so the body runs on.
		case DEFAULT: { // case label of a switch
			// Reads the innermost switch's matched flag.
			int succeed = ((Integer) m_switchSucceed.elementAt(m_switchLevel - 1))
					.intValue();
			if (succeed == 0) {
				int value = m_switchValue.at(m_switchLevel - 1);
				int label = value;
				if (Index == CASE)
					label = Integer.parseInt(cmd[1]);
				if (value == label) { // 条件分支激活
					m_switchSucceed.setElementAt(new Integer(1),
							m_switchLevel - 1); // 本条语句被触发;
					return true;
				}
			} else { // result is succeed
				return true;
			}
			// skip to the next case label or the end of the switch
			while (m_CommandQueue.size() > 0) {
				// Pops commands until a BREAK, endswitch or CASE is popped, skipping nested switch
				// blocks whole; an endswitch popped here also closes this level.
				String[] curCmd = (String[]) m_CommandQueue.pop();
				int index = CTool.getIndex(curCmd[0]);
				int n = 1;
				if (index == SWITCH) {
					while (m_CommandQueue.size() > 0) {
						curCmd = (String[]) m_CommandQueue.pop();
						index = CTool.getIndex(curCmd[0]);
						if (index == SWITCH) {
							n++;
						} else if (index == endswitch) {
							n--;
						}
						if (n == 0)
							break;
					}
				} else if (index == BREAK
						|| index == endswitch || index == CASE) {
					if (index == endswitch)
						lessenSwitchLevel();
					return true;
				}
			}
			return true;
		}
		case dsprite: // delete units
			// Each argument is an expression; the NPC list is refreshed once after all deletions.
			for (int i = 1; i < cmd.length; i++) {
				int pIndex = getExpressValue(cmd[i]);
				Instance.m_instance.m_Scene.DeleteUnit(pIndex);
			}
			Instance.m_instance.m_Scene.updataNPCVec();
			return true;
		case visible: { // set sprites visible
			boolean visible;
			// The last token is the flag, and every token between it and the operator is a sprite.
			if (getExpressValue(cmd[cmd.length - 1]) == 1) {
				visible = true;
			} else {
				visible = false;
			}
			int i = 1, size = cmd.length - 1;
			CMySprite unit;
			for (; i < size; i++) {
				unit = ByIndexGetRole(getExpressValue(cmd[i]));
				unit.m_visible = visible;
			}
			return true;
		}
		case endswitch: { // end of a switch
			lessenSwitchLevel();
			return true;
		}
		case BREAK: {
			// skip to the end of the current switch
			while (m_CommandQueue.size() > 0) {
				// Skips to the end of the current switch. An inner SWITCH is consumed up to its
				// own endswitch, so only this level's endswitch calls lessenSwitchLevel.
				String[] curCmd = (String[]) m_CommandQueue.pop();
				int index = CTool.getIndex(curCmd[0]);
				int n = 1;
				if (index == SWITCH) {
					while (m_CommandQueue.size() > 0) {
						curCmd = (String[]) m_CommandQueue.pop();
						index = CTool.getIndex(curCmd[0]);
						if (index == SWITCH)
							n++;
						else if (index == endswitch)
							n--;
						if (n == 0)
							break;
					}
				} else if (index == endswitch) {
					// 到达switch末尾
					lessenSwitchLevel();
					break;
				}
			}
			return true;
		}
		case aplayer: { // add a member to the party
			boolean isAdd = false;
			int index = getExpressValue(cmd[1]);
			// A reserve member with this index moves into the party; otherwise a new Character is
			// made.
			for (int i = 0; i < m_backplayerarray.size(); i++) {
				if (((Character) m_backplayerarray.elementAt(i)).m_pIndex == index) {
					m_playerarray.addElement(m_backplayerarray.elementAt(i));
					m_backplayerarray.removeElementAt(i);
					isAdd = true;
					break;
				}
			}
			if (!isAdd) {
				m_playerarray.addElement(new Character(index, false));
			}
			if (m_playerarray.size() > 1) {
				int size = m_playerarray.size();
				// Exchange sort by m_pIndex ascending; adding an index already in the party adds a
				// second copy.
				for (int i = 0; i < size - 1; i++) {
					for (int j = i; j < size; j++) {
						Character c = (Character) m_playerarray.elementAt(i);
						Character c1 = (Character) m_playerarray.elementAt(j);
						if (c.m_pIndex > c1.m_pIndex) {
							m_playerarray.setElementAt(c, j);
							m_playerarray.setElementAt(c1, i);
						}
					}
				}
				return true;
			} else {
				return true;
			}
		}
		case dplayer: { // remove a party member, or all of them
			// With no argument the whole party is removed; otherwise the first match.
			if (cmd.length == 1) {
				m_playerarray.removeAllElements(); // delete All of Team;
			} else {
				int index = getExpressValue(cmd[1]);
				for (int i = 0; i < m_playerarray.size(); i++) {
					if (((Character) m_playerarray.elementAt(i)).m_pIndex == index) {
						m_playerarray.removeElementAt(i);
						break;
					}
				}
			}
			return true;
		}
		case item: { // change item counts
			// Tokens come in pairs of item and count. A count of 0 removes all unequipped copies:
			// 5 owned with 2 equipped gives setGoods(idx, -3); none unequipped skips the pair.
			int len = (cmd.length - 1) >> 1;
			for (int i = 0; i < len; i++) {
				int count = getExpressValue(cmd[(i << 1) + 2]);
				int idx = getExpressValue(cmd[(i << 1) + 1]);
				if (count == 0) {
					CItem item = CResource.getItem(idx);
					count = item.m_Count - item.m_Equip;
					if (count < 1) {
						continue;
					} else { // 减少;
						count = -count;
					}
				}
				CResource.setGoods(idx, count);
			}
			break;
		}
		case cimage: { // load or unload images
			// With no argument every script-loaded image is unloaded; otherwise the last token
			// decides load or unload for the names before it.
			if (cmd.length == 1) {
				cmdImage(null, false);
				return true;
			} else {
				boolean create = Integer.parseInt(cmd[cmd.length - 1]) != 0; // non-zero
				// means
				// load
				int i = 1, size = cmd.length - 1; // last is the load flag
				for (; i < size; i++) {
					cmdImage(cmd[i], create);
				}
				return true;
			}
		}
		case control: {
			// cmd[2] must be a name registered in CreateResource.
			ByIndexGetRole(Integer.parseInt(cmd[1]))
					.setControl(CResource.getControl(cmd[2]));
			return true;
		}
		case scenter: {
			Instance.m_instance.m_Scene.m_CenterRole = ByIndexGetRole(getExpressValue(cmd[1]));
			return true;
		}
		case pcenter: { // move the camera
			int posX, posY;
			int stime;
			// Four tokens give x, y and time; otherwise cmd[1] is a sprite whose position is used
			// and cmd[2] is the time. The time is doubled before use.
			if (cmd.length == 4) {
				posX = getExpressValue(cmd[1]);
				posY = getExpressValue(cmd[2]);
				stime = Integer.parseInt(cmd[3]);
			} else {
				CMySprite unit = ((CSceneManager) Instance.m_instance.m_Scene)
						.ByIndexGetRole(getExpressValue(cmd[1]));
				posX = unit.m_cx;
				posY = unit.m_cy;
				stime = Integer.parseInt(cmd[2]);
			}
			stime *= 2;
			CMap map = Instance.m_instance.m_Scene.m_Map;
			int x2 = map.m_ViewProtX;
			int y2 = map.m_ViewProtY;
			// RectifyView computes the view for the target so lockPosition can take it; the map's
			// old view is then restored.
			map.RectifyView(posX, posY);
			((CSceneManager) Instance.m_instance.m_Scene).lockPosition(
					map.m_ViewProtX, map.m_ViewProtY, stime);
			map.m_ViewProtX = x2;
			map.m_ViewProtY = y2;
			break;
		}
		case face: { // set face animation
			int spriteIndex;
			int nSerialIndex;
			// The last token is the face animation index, -1 to hide; the others are sprites.
			nSerialIndex = Integer.parseInt(cmd[cmd.length - 1]);
			int i = 1, size = cmd.length - 1;
			CMySprite unit;
			for (; i < size; i++) {
				spriteIndex = Integer.parseInt(cmd[i]);
				unit = ByIndexGetRole(spriteIndex);
				unit.setFaceVisible(nSerialIndex != -1);
				if (nSerialIndex != -1) {
					unit.m_face.SetAnimation(nSerialIndex);
					unit.m_face.setLoop(1);
				}
			}
			return true;
		}
		case deventregion:
			Instance.m_instance.m_Scene
					.ByIDDeleteCollide((byte) Integer.parseInt(cmd[1]));
			return true;
		case stage:
			cmdSetStage(Integer.parseInt(cmd[1]));
			return true;
		case vibra:
			// 1 turns screen shake on; any other value turns it off.
			m_vibra = Integer.parseInt(cmd[1]) == 1;
			return true;
		case playmusic:
			// Kept so scene stage switches play this music again.
			m_curMusicIdx = (short) Integer.parseInt(cmd[1]);
			playMusic(m_curMusicIdx, -1);
			return true;
		case init:
			cmdInitialize();
			return true;
		case canimation: { // load or unload animations
			// Same layout as cimage: no argument unloads all, otherwise the last token is the load
			// flag.
			if (cmd.length == 1)
				cmdAnimation(null, false);
			else {
				boolean iscreate = Integer.parseInt(cmd[cmd.length - 1]) != 0;
				int size = cmd.length - 1, i = 1;
				for (; i < size; i++) {
					cmdAnimation(cmd[i], iscreate);
				}
			}
			return true;
		}
		case map: {
			int val = 0;
			// The fifth value is optional and defaults to 0.
			if (cmd.length > 5) {
				val = Integer.parseInt(cmd[5]);
			}
			((CSceneManager) Instance.m_instance.m_Scene).m_Map
					.ChangeMapInfo(Integer.parseInt(cmd[1]), Integer.parseInt(cmd[2]), Integer
							.parseInt(cmd[3]), Integer.parseInt(cmd[4]), val);
			return true;
		}
		case shop: {
			cmdEnterShop(cmd);
			return false;
		}
		// cmd[1] picks the character, and every later token is an item; an unknown character
		// changes nothing.
		case equip:
		case unfix: { // equip (77) or unequip items
			Character c = findCharacter(getExpressValue(cmd[1]));
			if (c != null) {
				for (int j = 0; j < cmd.length - 2; j++) {
					c.equipItem(CResource.getItem(getExpressValue(cmd[j + 2])),
							Index == equip);
				}
			}
			return true;
		}
		case taskstate: { // set task state
			// Three tokens set the task state; five tokens set the NPC state for a scene and NPC
			// index, and also update the sprite if that scene is the current one.
			if (cmd.length == 3) {
				CTask ctask = CResource.getTask(Integer.parseInt(cmd[1]));
				ctask.m_state = (byte) Integer.parseInt(cmd[2]);
			} else if (cmd.length == 5) {
				CTask ctask = CResource.getTask(Integer.parseInt(cmd[1]));
				int index = Integer.parseInt(cmd[3]);
				int scene_index = Integer.parseInt(cmd[2]);
				CMySprite role;
				for (int i = 0; i < ctask.m_NpcInfo.length; i++) {
					if (ctask.m_NpcInfo[i][1] == scene_index
							&& ctask.m_NpcInfo[i][0] == index) {
						ctask.m_NpcInfo[i][2] = (short) Integer.parseInt(cmd[4]);
						if (ctask.m_NpcInfo[i][1] == Instance.m_instance.m_Scene.m_SceneIndex) {
							role = ByIndexGetRole(ctask.m_NpcInfo[i][0]);
							if (role != null) {
								role.setTaskState((byte) ctask.m_NpcInfo[i][2]);
								return true;
							}
						}
						return true;
					}
				}
			}
			return true;
		}
		case backmove: {
			CMySprite role = ByIndexGetRole(Integer.parseInt(cmd[1]));
			// Returns false through break.
			role.m_backward = 1;
			break;
		}
		case movesprite: { // set sprite position
			int spriteIndex = getExpressValue(cmd[1]);
			int x = getExpressValue(cmd[2]);
			int y = getExpressValue(cmd[3]);
			byte turn = (byte) getExpressValue(cmd[4]);
			CMySprite unit = ByIndexGetRole(spriteIndex);
			unit.setPos(x, y, turn);
			// Moving the sprite the camera follows recentres the map at once.
			if (Instance.m_instance.m_Scene.m_CenterRole != null
					&& unit.m_index == Instance.m_instance.m_Scene.m_CenterRole.m_index) {
				Instance.m_instance.m_Scene.m_Map.RectifyView(unit.m_cx, unit.m_cy);
				Instance.m_instance.m_Scene.m_Map.Reflush();
			}
			return true;
		}
		case triggerrectenum: { // enable only the listed collides, or all
			boolean tag = false;
			int i = 0, size;
			short[] index = null;
			// With no argument every collide can trigger; otherwise only those listed, and all
			// others are switched off.
			if (cmd.length == 1) {
				tag = true;
			} else {
				index = new short[cmd.length - 1];
				for (i = 0; i < index.length; i++) {
					index[i] = (short) Integer.parseInt(cmd[i + 1]);
				}
			}
			Vector vec = Instance.m_instance.m_Scene.m_CollideVec;
			size = vec.size();
			for (i = 0; i < size; i++) {
				Collide col = (Collide) vec.elementAt(i);
				if (!tag) {
					boolean find = false;
					for (int j = 0; j < index.length; j++) {
						if (col.m_Index == index[j]) {
							find = true;
							col.m_Cantrigger = true;
							break;
						}
					}
					if (!find)
						col.m_Cantrigger = false;
				} else {
					col.m_Cantrigger = true;
				}
			}
			return true;
		}
		case ceventregion: { // add a collide
			Collide rect = new Collide();
			rect.m_Cantrigger = true;
			rect.m_Index = (byte) Integer.parseInt(cmd[1]);
			rect.m_Type = (byte) Integer.parseInt(cmd[2]);
			rect.m_Left = (short) Integer.parseInt(cmd[3]);
			rect.m_Top = (short) Integer.parseInt(cmd[4]);
			rect.m_Width = (short) Integer.parseInt(cmd[5]);
			rect.m_Height = (short) Integer.parseInt(cmd[6]);
			// The command string splits into commands at '/' and tokens at ','.
			rect.m_Command = CTool.splitCommandString(cmd[7], '/', ',');
			Instance.m_instance.m_Scene.m_CollideVec.addElement(rect);
			return true;
		}
		case setanime: {
			CMySprite unit = ByIndexGetRole(getExpressValue(cmd[1]));
			unit.m_animation.SetAnimation(getExpressValue(cmd[2]));
			unit.m_animation.setLoop(Integer.parseInt(cmd[3]));
			return true;
		}
		case choose: { // text with choices
			// Two passes. With text, it is shown and a copy is re-inserted with index -1 and empty
			// text. The empty pass then fills m_showItem from token 4 on: even positions are kept
			// as numbers, odd positions are expressions reduced to 0 or 1. Both passes hold the
			// queue through break.
			if (cmd[2].length() != 0) {
				cmdText(Integer.parseInt(cmd[1]), cmd[2], null, false,0);
				String[] newCmd = new String[cmd.length];
				for (int i = 0; i < cmd.length; i++) {
					newCmd[i] = cmd[i];
				}
				newCmd[1] = "-1";
				newCmd[2] = "";
				AddCommand(newCmd, true);
			} else {
				if (cmd.length > 3) {
					int size = cmd.length - 4;
					m_MsgBox.m_showItem = new byte[size];
					for (int i = 0; i < size; i++) {
						if (i % 2 == 0) {
							m_MsgBox.m_showItem[i] = (byte) Integer
									.parseInt(cmd[i + 4]);
						} else {
							m_MsgBox.m_showItem[i] = (byte) ((getExpressValue(cmd[i + 4]) == 0) ? 0
									: 1);
						}
					}
				}
				cmdText(-1, "", cmd[3], false,0);
			}
			break;
		}
		case ftext: {// 返回信息对话框
			// 控制是否是立即显示结束
			m_MsgBox.m_FullText = Integer.parseInt(cmd[1]) == 1;
			m_MsgBox.m_close = 0 == Integer.parseInt(cmd[2]);
			m_MsgBox.m_xoffset = null;
			m_MsgBox.m_saying = null;
			return true;
		}
		case ftextposx: {
			m_MsgBox.m_fTextPosX = getExpressValue(cmd[1]);
			return true;
		}

		case ftextposy: {
			m_MsgBox.m_fTextPosY = getExpressValue(cmd[1]);
			return true;
		}
		case ftextmaxline: {
			m_MsgBox.m_fTextMaxLine = getExpressValue(cmd[1]);
			return true;
		}
		case ftextmaxwidth: {
			m_MsgBox.m_fTextMaxWidth = getExpressValue(cmd[1]);
			return true;
		}
		case closewide: { // lock an effect, optionally waiting for it
			int id = Integer.parseInt(cmd[1]);
			// Pausing raises both m_waitcount and m_StopCount, stopping the queue and sprite
			// control until they are lowered elsewhere.
			boolean pause = Integer.parseInt(cmd[2]) == 1;
			for (int i = 0; i < m_effectVec.size(); i++) {
				CEffect effect = (CEffect) m_effectVec.elementAt(i);
				if (effect.m_index != id) {
					continue;
				}
				effect.m_type = CEffect.EFFECT_CLOSE_WIDE;
				if (pause) {
					effect.m_IsPause = true;
					m_waitcount++;
					m_StopCount++;
				}
				break;
			}
			if (!pause) {
				return true;
			} else {
				break;
			}
		}
		case bdplayer: {
			// Like dplayer, but the index is a literal rather than an expression.
			int index = Integer.parseInt(cmd[1]);
			for (int i = 0; i < m_playerarray.size(); i++) {
				if (((Character) m_playerarray.elementAt(i)).m_pIndex == index) {
					m_playerarray.removeElementAt(i);
					break;
				}
			}
			return true;
		}

		case salpha: { // colour transition effects
			// The default id is 49; the reset form takes its id from cmd[3]. Any effect with that
			// id is removed before a new one is made.
			int id = 49;
			if (cmd.length > 6) {
				id = Integer.parseInt(cmd[6]);
			}
			if (CTool.getIndex(cmd[1]) == reset) {
				if (cmd.length > 3)
					id = Integer.parseInt(cmd[3]);
			}
			for (int i = 0; i < m_effectVec.size(); i++) {
				CEffect effect = (CEffect) m_effectVec.elementAt(i);
				if (effect.m_index == id) {
					effect.Release();
					m_effectVec.removeElementAt(i);
					break;
				}
			}
			if (CTool.getIndex(cmd[1]) != reset) {
				int idx = Integer.parseInt(cmd[1]);
				// Red, green and blue tokens pack into one value: 255, 128, 0 gives 16744448.
				int color = (Integer.parseInt(cmd[2]) << 16)
						| (Integer.parseInt(cmd[3]) << 8) | Integer.parseInt(cmd[4]);
				byte step = 15;
				// Step defaults to 15 and is clamped to 1..15.
				if (cmd.length > 5) {
					step = (byte) Integer.parseInt(cmd[5]);
					if (step < 1) {
						step = 1;
					} else if (step > 15) {
						step = 15;
					}
				}
				// 0 gives a plain colour effect, 1 and 2 the two alpha effects; other values
				// create nothing after the removal.
				switch (idx) {
				case 0:
					cmdEffect(id, CEffect.EFFECT_COLOR, false, false, color,
							0);
					break;
				case 1:
					cmdEffect(id, CEffect.EFFECT_ALPHA_COLSE, true, true, color, 0).m_alphalevel = step;
					break;
				case 2:
					cmdEffect(id, CEffect.EFFECT_ALPHA_OPEE, true, true, color, 0).m_alphalevel = step;
					break;
				default:
				}
			}
			break;
		}
		case relive: {// 重置战斗中状态;
			S_Fight fight = Instance.m_instance.m_Fight;
			// Dead fighters that are neither AI nor controlled are revived with full HP and MP,
			// and the fight is no longer over.
			for (int i = 0; i < fight.m_fighterQueue.size(); i++) {
				Character c = (Character) fight.m_fighterQueue.elementAt(i);
				if (!c.m_control && c.m_dead && !c.m_ai) {
					c.set(Pro_HP, c.get(Pro_MAX_HP), true);// fill fighter lifeValue;
					c.set(Pro_MP, c.get(Pro_MAX_MP), true);// fill fighter magicValue;
					c.m_control = false;
					c.m_dead = false;
				}
			}
			fight.m_over = false;
			break;
		}
		case death: { // kill all enemies
			S_Fight fight = Instance.m_instance.m_Fight;
			for (int i = 0; i < fight.m_fighterQueue.size(); i++) {
				// Every AI fighter is zeroed, given action 9 and marked dead; m_doing is set on
				// the fight.
				Character c = (Character) fight.m_fighterQueue.elementAt(i);
				if (c.m_ai) {
					c.m_anger = 0;
					c.m_mp = 0;
					c.m_hp = 0;
					c.m_hp -= c.get(Pro_HP);
					c.addText();// fighter lifeValue
					c.pushAction(9, 0, 0, 0);
					c.set(Pro_HP, 0, true);
					c.m_dead = true;
				}
			}
			fight.m_doing = true;
			break;
		}
		case fstop: {
			m_waitcount++;
			// Returns true only if the count was -1 before; otherwise the queue stops, and Process
			// runs nothing while the count is positive.
			return m_waitcount == 0;
		}
		case changeanime: { // change sprite animation
			int spriteIndex = Integer.parseInt(cmd[1]);
			CMySprite unit = ByIndexGetRole(spriteIndex);
			// The old animation is released before the new one is created from an evaluated id.
			unit.m_animation.Release();
			unit.m_animation.CreateAnime(Integer.toString(Instance.m_instance.m_GameApp
					.getExpressValue(cmd[2])));
			unit.renewState();
			break;
		}
		case createplayer: {
			((CSceneManager) Instance.m_instance.m_Scene).createPlayer(cmd[1],
					Integer.parseInt(cmd[2]));
			return true;
		}
		case menu: {
			cmdEnterUI(cmd);
			return false;
		}
		case sflevent: { // 设置该战斗后连接战斗ID;
			// Stored as the next fight id; cmdLoadScene resets it to 0.
			Instance.m_instance.m_Fight.m_FightLastID = (short) Integer.parseInt(cmd[1]);
			return true;
		}
		case enablemenu: { // 1为显示菜单
			m_enableMenu = Integer.parseInt(cmd[1]) == 1;
			return true;
		}
		case hidemap: {
			CSceneManager scene = (CSceneManager) Instance.m_instance.m_Scene;
			// mask colour of the map, -1 means none
			if (cmd.length > 3) {
				// Three colour tokens set a mask colour; fewer give -1, which shows sprites again.
				scene.m_HideMapColor = (Integer.parseInt(cmd[1]) << 16)
						| (Integer.parseInt(cmd[2]) << 8) | Integer.parseInt(cmd[3]);
			} else {
				scene.m_HideMapColor = -1;
			}
			boolean tag = true;
			// No argument applies to all sprites, a fifth token of 1 applies to all, and any other
			// length affects only sprites whose m_index is -1. {hidemap, "0", "0", "0"} masks with
			// colour 0 and hides only those.
			if (cmd.length == 1) {
				tag = true;
			} else if (cmd.length > 4) {
				tag = Integer.parseInt(cmd[4]) == 1;
			} else {
				tag = false;
			}
			boolean show = (scene.m_HideMapColor == -1);
			CMySprite unit;
			for (int i = 0; i < scene.m_SpriteManager.size(); i++) {
				unit = (CMySprite) scene.m_SpriteManager.elementAt(i);
				if (unit.m_index == -1 || tag) {
					// When showing, monsters with a nonzero m_death stay hidden.
					if (show && (unit.m_SpriteType == CMySprite.MONSTER)
							&& unit.m_death != 0) {
						continue;
					} else {
						unit.m_visible = show;
					}
				}
			}
			break;
		}

		case addpro: { // apply item effects to a character
			int pindex = Integer.parseInt(cmd[1]);
			int size = cmd.length - 2;
			// A temporary item is built: slot 1 is 3 and the evaluated values start at slot 4; the
			// character then uses it on itself. An unknown character is skipped.
			short[] ta = new short[size + 4];
			ta[1] = 3;
			Character c = findCharacter(pindex);
			if (c != null) {
				for (int j = 0; j < size; j++) {
					ta[j + 4] = (short) getExpressValue(cmd[j + 2]);
				}
				CItem item = new CItem(0, 1, "", "", 0, null, ta);
				c.useItem(c, item, true);
				return true;
			}
			return true;
		}
		case updataview: {
			m_UI.updateBag(2, true);// update;
			break;
		}
		// clear or set the shown images
		case showimg: {
			// Token count picks the form: 0 clears, 1 removes one image by idx, 5 adds a fixed
			// image, 8 to 11 add one with end position and animation, plus optional pause, delay
			// and step.
			int size = cmd.length - 1;
			CSceneManager scene = (CSceneManager) Instance.m_instance.m_Scene;
			switch (size) {
			case 0: // clear all.
			{
				scene.clearShowImgVec();
				break;
			}
			case 1: {
				int idx = Integer.parseInt(cmd[1]);
				for (int i = 0; i < scene.m_showImgVec.size(); i++) {
					CShowImage si = (CShowImage) scene.m_showImgVec
							.elementAt(i);
					if (si.m_idx == idx) {
						si.Release();
						scene.m_showImgVec.removeElementAt(i);
						break;
					}
				}
				break;
			}
			case 5: {
				if (scene.m_showImgVec == null) {
					scene.m_showImgVec = new Vector();
				}
				int x = getExpressValue(cmd[3]);
				int y = getExpressValue(cmd[4]);
				scene.m_showImgVec.addElement(new CShowImage(getExpressValue(cmd[1]), // idx
						Integer.toString(getExpressValue(cmd[2])), // imgName
						x, // cx
						y, // cy
						cmd[5], // animename
						x, y, cmd[5],
						false, 0, 0));
				break;
			}
			case 8:
			case 9:
			case 10:
			case 11: {
				if (scene.m_showImgVec == null) {
					scene.m_showImgVec = new Vector();
				}
				boolean pause = true;
				if (cmd.length > 9) {
					pause = Integer.parseInt(cmd[9]) != 0;
				}
				int delay = 1; // def delay!
				if (cmd.length > 10)
					delay = Integer.parseInt(cmd[10]);
				int step = 1;// def step!
				if (cmd.length > 11)
					step = Integer.parseInt(cmd[11]);
				scene.m_showImgVec.addElement(new CShowImage(getExpressValue(cmd[1]),
						cmd[2], getExpressValue(cmd[3]), getExpressValue(cmd[4]),
						cmd[5], getExpressValue(cmd[6]), getExpressValue(cmd[7]),
						cmd[8], pause, step, delay));
				break;
			}
			default:
				break;
			}
			return true;
		}
		case sprolevel: {
			// Read by IconViewOperIntro and by the sprolevel keyword; returns false through break.
			m_UseProLevel = (byte) getExpressValue(cmd[1]);
			break;
		}
		case useproui: { // 进入玄门术UI;
			cmdEnterUsePro(cmd);
			return false;
		}
		case resume: { // revive and heal the party
			// Every party member is revived with full HP and MP.
			for (int i = 0; i < m_playerarray.size(); i++) {
				Character c = (Character) m_playerarray.elementAt(i);
				c.m_dead = false;
				c.set(Pro_HP, c.get(Pro_MAX_HP), true);
				c.set(Pro_MP, c.get(Pro_MAX_MP), true);
			}
			return true;
		}
		case sendmsg:
			return cmdSendMsg(Integer.parseInt(cmd[1]), Integer.parseInt(cmd[2]) == 1);
		case monster: { // show or hide the monsters
			// cmd[1] of 0 enables and shows the monsters; any other value disables and hides them.
			boolean enableMonster = Integer.parseInt(cmd[1]) == 0;
			Vector vec = ((CSceneManager) Instance.m_instance.m_Scene).m_SpriteManager;
			for (int i = 0; i < vec.size(); i++) {
				CMySprite unit = (CMySprite) vec.elementAt(i);
				if (unit.m_SpriteType == CMySprite.MONSTER) {
					unit.m_bControl = enableMonster;
					unit.m_visible = enableMonster;
				}
			}
			return true;
		}
		case reset:
			Instance.m_instance.reset();
			break;
		case fight:
			cmdEnterFight(cmd);
			break;
		case sserial: { // give a sprite a command serial
			// cmd[2] splits into a command queue for the sprite; a cmd[3] of 0 lets the script go
			// on, otherwise the queue waits.
			CMySprite role = ByIndexGetRole(Integer.parseInt(cmd[1]));
			if (role != null) {
				CQueue queue = new CQueue();
				String[][] parts = CTool.splitCommandString(cmd[2], '/', ',');
				for (int i = 0; i < parts.length; i++) {
					queue.push(parts[i]);
				}
				role.setSerial(queue);
			}
			if (cmd.length > 3 && Integer.parseInt(cmd[3]) == 0) {
				return true;
			}
			break;
		}
		case setaction: { // 设置游戏精灵的行为;
			CMySprite role = ByIndexGetRole(Integer.parseInt(cmd[1]));
			if (role != null) {
				role.m_action = CTool.splitCommandString(cmd[2], '/', ',');
			}
			return true;
		}
		case level: { // level up party members
			int id = -1;
			// The optional cmd[2] limits the level-ups to one character; each pass calls LevelUp
			// with 0 experience.
			if (cmd.length > 2) {
				id = Integer.parseInt(cmd[2]);// 人物ID;
			}
			int level = Integer.parseInt(cmd[1]);
			Character c;
			for (int i = 0; i < level; i++) {
				for (int j = 0; j < m_playerarray.size(); j++) {
					c = (Character) m_playerarray.elementAt(j);
					if (id == -1 || c.m_pIndex == id) {
						LevelUp(c, 0);
					}
				}
			}
			return true;
		}
		case skill: { // 学习技能
			// Every token after the character is a skill item id.
			int id = getExpressValue(cmd[1]);// 人物ID
			int size = cmd.length - 2;
			for (int i = 0; i < size; i++) {
				cmdLearnMagic(id, getExpressValue(cmd[i
						+ 2]));
			}
			return true;
		}
		case info: {
			int delay=0;
			// The optional cmd[2] is a delay passed to the message box.
			if (cmd.length > 2) {
				delay = Integer.parseInt(cmd[2]);
			}
			cmdText(-1, cmd[1], null, true,delay);
			return false;
		}
		case save:
		case load: { // save (74) or load a record
			// The slot defaults to 0, and the queue goes on whatever the result.
			cmdSerialize(cmd.length > 1 ? Integer.parseInt(cmd[1]) : 0, Index == save);
			return true;
		}
		case definefightshop: { // 置入战斗可消耗物品信息;
			m_FightShopInfo = null;
			// No arguments leave m_FightShopInfo null.
			if ((cmd.length - 1) != 0) {
				m_FightShopInfo = new short[cmd.length - 1];
				for (int i = 0; i < m_FightShopInfo.length; i++) {
					m_FightShopInfo[i] = (short) Integer.parseInt(cmd[i + 1]);
				}
			} else {
				return true;
			}
			return true;
		}
		case infoex: {
			cmdInfoEx(cmd[1]);
			return false;
		}
		case finfotextposy: {
			m_MsgBox.m_fInfoTextPosY = getExpressValue(cmd[1]);
			return true;
		}
		}
		// Reached by unknown operators and by every case that breaks, so the queue waits for the
		// next frame.
		return false;
	}

	private void cmdImage(String imageName, boolean create) {
		// Null unloads every tracked image and empties the table.
		if (imageName == null) {
			String infoOld;
			Enumeration e = m_ImageNameVec.elements();
			while (e.hasMoreElements()) {
				infoOld = (String) e.nextElement();
				CResource.removeImage(infoOld);
			}
			m_ImageNameVec.clear();
			return;
		}

		String name = imageName;
		String imgInfo = (String) m_ImageNameVec.get(name);
		if (create) {
			// Loading an already tracked name does nothing; unloading removes the name even when
			// it was never tracked.
			if (imgInfo == null) { // Load
				m_ImageNameVec.put(name, name);
				CResource.appendImage(name);
			}
		} else { // unload
			CResource.removeImage(name);
			m_ImageNameVec.remove(name);
		}
	}

	/**
	 * Shows an info text after replacing its keys.
	 * 
	 * @param saying
	 */
	public void cmdInfoEx(String saying) {
		m_MsgBox.start(-1, ReplaceKeyStr(saying), null, false, true,true,0);
	}

	// replaces %%n, ##n, @@n and AAn by a memory value, item name, property name or string
	private String ReplaceKeyStr(String saying) {
		// Each key is replaced again and again until none remain; CoverTo returns the text after
		// the key, which gives the index, and both are cut and replaced by the value. If CoverTo
		// yields "3" for "Gold %%3" and m_Mem[3] is 120, the result is "Gold 120".
		String[] keys = new String[] { "%%", "##", "@@", "AA" };
		int pos;
		for (int i = 0; i < keys.length; i++) {
			while (true) {
				pos = saying.indexOf(keys[i]);
				if (pos == -1)
					break;
				StringBuffer sb = new StringBuffer(saying);
				String centerstr = CTool.CoverTo(sb, pos + 2);
				sb.delete(pos, centerstr.length() + pos + 2);
				int idx = Integer.parseInt(centerstr);
				switch (i) {
				case 0:
					sb.insert(pos, m_Mem[idx]);
					break;
				case 1:
					sb.insert(pos, CResource.getItem(idx).m_Name);
					break;
				case 2:
					sb.insert(pos, CResource.getProperty(idx).m_Name);
					break;
				case 3:
					sb.insert(pos, m_String[idx]);
					break;
				}
				saying = sb.toString();
			}
		}
		return saying;
	}

	/**
	 * Shows a dialogue text after replacing its keys.
	 * 
	 * @param index
	 * @param saying
	 * @param choice
	 * @param center
	 * @param delay
	 */
	public void cmdText(int index, String saying, String choice,
			boolean center,int delay) {
		// Keys are replaced in the text and, when present, in the choice string before the message
		// box starts.
		String s = ReplaceKeyStr(saying);
		String s1 = ((choice != null) ? ReplaceKeyStr(choice) : choice);
		m_MsgBox.start(index, s, s1, center, true,false,delay);
	}

	private void cmdAnimation(String animeName, boolean create) {
		// Null unloads every tracked animation together with its image.
		if (animeName == null) {
			String ActOld;
			Enumeration e = m_AnimeNameVec.elements();
			while (e.hasMoreElements()) {
				ActOld = (String) e.nextElement();
				CResource.removeAnime(ActOld);
				CResource.removeImage(CTool.getsp2ImgName(ActOld));

			}
			m_AnimeNameVec.clear();
			return;
		}

		String ActInfo = (String) m_AnimeNameVec.get(animeName);
		if (create) {
			if (ActInfo == null) { // Load
				m_AnimeNameVec.put(animeName, animeName);
				// Names must be numeric; ids strictly between MIN_SP3_ANIMEIDX and
				// MAX_SP3_ANIMEIDX load as sp3, others as sp2, and the image named by
				// getsp2ImgName is loaded too.
				int val = Integer.parseInt(animeName);
				if (val > MIN_SP3_ANIMEIDX && val < MAX_SP3_ANIMEIDX) {
					CResource.appendSp3Anime(animeName);
				} else {
					CResource.appendSp2Anime(animeName);
				}
				CResource.appendImage(CTool.getsp2ImgName(animeName), true);
			}
		} else { // unload
			CResource.removeAnime(animeName);
			CResource.removeImage(CTool.getsp2ImgName(animeName));
			m_AnimeNameVec.remove(animeName);
		}
	}

	/**
	 * Runs a variable declaration or assignment command.
	 * 
	 * @param command
	 */
	public void VarCallBackProgram(String command) {
		// The first space-separated token picks the target variable.
		Vector parameter = new Vector();
		char tempChar;
		int eqIndex;
		CTool.getStringtoVec(command, " ", parameter, true);
		int operaIndex = CTool.getIndex((String) parameter.elementAt(0));
		String RightExp = null;
		String LeftExp;
		if (operaIndex != -1) {
			int pos = -1;
			switch (operaIndex) {
			case tag:
			case mem:
			case string: {
				// Four tokens declare the variable, with the third giving the size; new arrays
				// replace any old contents.
				if (parameter.size() == 4) { // declaration: allocate the variables
					String s = ((String) parameter.elementAt(2));
					switch (operaIndex) {
					case mem:
						m_Mem = new int[Integer.parseInt(s)];
						break;
					case tag:
						int size = Integer.parseInt(s);
						size = (size + 7) / 8;
						m_Tag = new byte[size];
						break;
					case string:
						m_String = new String[Integer.parseInt(s)];
						for (int i = 0; i < m_String.length; i++) {
							m_String[i] = "";
						}
						break;
					}
					break;
				} else {
					// Otherwise the index is the text inside the first bracket pair before '=',
					// with nested brackets matched: "mem[3]=5" gives index 3.
					for (eqIndex = 0; eqIndex < command.length(); eqIndex++) {
						tempChar = command.charAt(eqIndex);
						if (tempChar == '=') {
							break;
						}
					}
					LeftExp = command.substring(0, eqIndex);
					RightExp = command.substring(eqIndex + 1, command.length());
					int count = 0;
					byte tag = 0;
					int start = 0;
					int end = 0; // [i]=10; i=[i+1]+1;
					for (int kf = 0; kf < LeftExp.length(); kf++) {
						tempChar = LeftExp.charAt(kf);
						switch (tempChar) {
						case '[': {
							if (tag == 0) {
								start = kf + 1;
								tag = 1;
							}
							count++;
							break;
						}
						case ']': {
							count--;
							break;
						}
						}
						if (count == 0 && tag == 1) {
							end = kf;
							break;
						}
					}
					LeftExp = LeftExp.substring(start, end);
					pos = getExpressValue(LeftExp);
					break;
				}
			}
			case fetch:
			case result:
			case money:
			case maxlevel: {
				int kk;
				// Scalar targets take the value after the first '='; money and fetch are clamped
				// by AddMoney and AddFetch.
				for (kk = 0; kk < command.length(); kk++) {
					tempChar = command.charAt(kk);
					if (tempChar == '=') {
						break;
					}
				}
				RightExp = command.substring(kk + 1, command.length());
				int val = getExpressValue(RightExp);
				switch (operaIndex) {
				case money:
					AddMoney(val, true);
					break;
				case fetch:
					AddFetch(val, true);
					break;
				case result:
					m_Result = val;
					break;
				case maxlevel:
					CTool.m_LevelCtrl = val;
					break;
				}
				return;
			}
			}
			// pos stays -1 after a declaration, and an index that evaluates to -1 is treated the
			// same way, so nothing is assigned.
			if (pos != -1) {
				if (operaIndex != string) {
					int value = getExpressValue(RightExp);
					switch (operaIndex) {
					case mem:
						m_Mem[pos] = value;
						break;
					case tag:
						// Any nonzero value sets the bit.
						if (value != 0)
							value = 1;
						CTool.ByPosSetBit(m_Tag, pos, value);
						break;
					}
				} else {
					// For strings, keys are replaced and keywords evaluated, then only the first
					// resulting token is stored.
					RightExp = ReplaceKeyStr(RightExp);
					Vector vec = new Vector();
					CTool.getStringtoVec(RightExp, " ", vec, true);
					ReplaceExpression(vec);
					m_String[pos] = (String) vec.elementAt(0);
				}
			}
		}
	}

	// 逻辑每帧都要运行的东西
	public void Process() {
		// While loading, only checks whether paint has pushed the counter past 100.
		if (m_isLoad) {
			if (m_CurProcess > 100)
				showLoad(false);
		} else {
			m_ManualIng = false;
			// When the message sender handles the frame, nothing else updates.
			if (!m_sendMsg.Process()) {
				m_MsgBox.update();
				m_UI.updata();
				if (m_UI.canControl()) {
					if (m_vibra) {
						m_transx = (byte) CTool.getRandom(4);
						m_transy = (byte) CTool.getRandom(4);
					}
					int i = 0;
					// Only effects of the current stage update; finished ones are released and
					// removed without advancing i.
					while (i < m_effectVec.size()) {
						CEffect effect = (CEffect) m_effectVec.elementAt(i);
						if (effect.m_stage == m_stage) {
							effect.updata();
							if (effect.m_IsOver) {
								effect.resume();
								effect.Release();
								m_effectVec.removeElementAt(i);
								continue;
							}
						}
						i++;
					}
				}
				// The delay counts down before the check: after delay 3, commands run again on the
				// third frame.
				m_waitaction = (m_waitcount > 0);
				if (m_delaycount > 0) {
					m_delaycount--; // delay count loop-
				}
				if (!m_waitaction && m_delaycount == 0
						&& m_CommandQueue.size() > 0) {
					m_waittrigger = false;
					RunCommand(); // 执行命令队列;
				}
				// The stop count switches sprite control off once and back on once it returns to
				// 0.
				if (m_StopCount > 0 && !m_Stoped) {
					m_Stoped = true;
					CMySprite.m_cancontrol = false;
				}
				if (m_StopCount == 0 && m_Stoped) {
					m_Stoped = false;
					CMySprite.m_cancontrol = true;
				}
				// The stage screen only updates outside a switch and while the menu UI allows
				// control.
				if ((m_stage != -1) && (m_CurUI != null) && !m_lock) {
					if (m_UI != null && m_UI.canControl()) {
						m_CurUI.Process();
					}
				}
				if ((m_stage == SCENE) && m_UI.canControl()
						&& m_MsgBox.canControl()) {
					m_virKey.setVisible(m_ManualIng);
				}
			}
		}
	}

	public void paint(Graphics g) {
		// When the message sender draws, it replaces the whole frame.
		if (!m_sendMsg.Render(g)) {
			// Shake moves only the stage and non-cover effects; the translation is undone before
			// the menu, the message box and the cover effects.
			if (m_vibra) {
				g.translate(m_transx, m_transy);
			}
			if (m_CurUI != null) {
				m_CurUI.paint(g);
			}
			draweffect(g, false);
			if (m_vibra) {// clear translate
				g.translate(-g.getTranslateX(), -g.getTranslateY());
			}
			if (m_enableMenu) {
				m_UI.paint(g);
			}
			m_MsgBox.paint(g);
			draweffect(g, true);
			m_virKey.paint(g);
		}
	}

	private void draweffect(Graphics g, boolean cover) {
		// Non-cover effects draw under the menu and message box, cover effects above them; only
		// the current stage's effects draw.
		int size = m_effectVec.size();
		for (int i = 0; i < size; i++) {
			CEffect effect = (CEffect) m_effectVec.elementAt(i);
			if (effect.m_cover == cover && effect.m_stage == m_stage) {
				effect.Render(g);
			}
		}
	}

	public void triggerSprite(int index, int turn) {
		// Fires once until Process clears m_waittrigger; a sprite without actions leaves it false.
		if (!m_waittrigger) { // 保证只执行一次
			CMySprite unit = ((CSceneManager) Instance.m_instance.m_Scene)
					.ByIndexGetRole(index);
			if (unit != null && unit.m_action != null
					&& unit.m_action.length > 0) {
				unit.trigger((byte) turn);
				m_waittrigger = true;
			} else {
				m_waittrigger = false;
			}
		}
	}

	public CMySprite ByIndexGetRole(int idx) {
		return ((CSceneManager) Instance.m_instance.m_Scene).ByIndexGetRole(idx);
	}

	/**
	 * Replaces the keywords of an expression token list by their values.
	 * 
	 * @param parameter
	 */
	public void ReplaceExpression(Vector parameter) {
		// Walks tokens from last to first, so inner brackets are handled first. "mem [ mem [ 2 ]
		// ]" first becomes "mem [ v ]" and then one value. After each replacement j restarts at
		// the end, because the list has shrunk.
		int j = parameter.size() - 1;
		while (j >= 0) {
			String token = (String) parameter.elementAt(j);
			if (token.equals("[")) {
				String KeyStr = (String) parameter.elementAt(j - 1);
				int index = CTool.getIndex(KeyStr);
				switch (index) {
				case fly:
				case mem:
				case event:
				case tag:
				case item:
				case sendmsg:
				case level:
				case taskstate:
				case maxlevel:
				case itemname:
				case proname:
				case itemintro:
				case isstop: { // keyword with one bracketed argument
					int count = 0, i = j + 1;
					for (; i < parameter.size(); i++) {
						token = (String) parameter.elementAt(i);
						if (token.equals("]"))
							break;
						count++;
					}
					if (count != 0) {
						int Para;
						// A single token inside the brackets must be a literal integer; longer
						// contents are evaluated as an expression.
						if (count == 1) {
							Para = Integer.parseInt((String) parameter
									.elementAt(j + 1));
							for (int k = 0; k < 3; k++) {
								parameter.removeElementAt(j);
							}
						} else {
							Vector vec = new Vector();
							for (i = 0; i < count; i++) {
								vec.addElement(parameter.elementAt(j + 1 + i));
							}
							for (i = count + 2; i > 0; i--) {
								parameter.removeElementAt(j);
							}
							Para = CTool.getMainExpression(vec);
						}
						int val = 0;
						boolean btag = true;
						switch (index) {
						case fly: // sprite is flying
							if (Instance.m_instance.m_Scene.ByIndexGetRole(Para).m_bFly) {
								val = 1;
							} else {
								val = 0;
							}
							break;
						case mem:
							val = m_Mem[Para];
							break;
						case event:
							if (CResource.getEvent(Para).getEventTriggerState()) {
								val = 1;
							} else {
								val = 0;
							}
							break;
						case tag:
							if (CTool.ByPosGetBit(m_Tag, (short) Para)) {
								val = 1;
							} else {
								val = 0;
							}
							break;
						case item:
							val = CResource.getItem(Para).m_Count;
							break;
						case sendmsg:
							if (CTool.ByPosGetBit(m_sendMsg.m_MessageBoolean, Para)) {
								val = 1;
							} else {
								val = 0;
							}
							break;
						case level: { // level of a party member
							Character c = findCharacter(Para);
							if (c != null) {
								val = c.get(Pro_LEVEL);
							}
							break;
						}
						case taskstate:
							val = CResource.getTask(Para).m_state;
							break;
						case maxlevel: // 等级条件控制
						{
							val = CTool.m_LevelCtrl;
							break;
						}
						case itemname:
						case itemintro: {
							CItem item = CResource.getItem(Para);
							parameter.setElementAt(
									index == itemname ? item.m_Name
											: item.m_Info, j - 1);
							btag = false;
							break;
						}
						case proname:
							parameter.setElementAt(CResource.getProperty(Para)
									.m_Name, j - 1);
							btag = false;
							break;
						case isstop: // animation of a sprite has stopped
							if (ByIndexGetRole(Para).m_animation.m_IsStop) {
								val = 1;
							} else {
								val = 0;
							}
							break;
						default:
							btag = false;
							break;
						}
						if (btag) {
							parameter.setElementAt(Integer.toString(val), j - 1);
						}
						j = parameter.size() - 1;
					}
					continue;
				}
				case status:
				case skill: { // keyword with two bracketed arguments
					// Layout is key [ a ] [ b ]; both arguments must be literal integers, and the
					// six tokens from the first bracket are removed. The scan reaches the second
					// bracket first, where the token before it is ']', so it steps on to the
					// first.
					KeyStr = (String) parameter.elementAt(j + 1);
					int Para = Integer.parseInt(KeyStr);
					KeyStr = (String) parameter.elementAt(j + 4);
					int Para2 = Integer.parseInt(KeyStr);
					for (int k = 5; k > -1; k--)
						parameter.removeElementAt(j);
					int tempValue = 0;
					boolean tag = true;
					Character c = null;
					switch (index) {
					case skill: { // character knows the skill
						//循环查找player
						for (int i = 0; i < m_playerarray.size(); i++) {
							c = (Character) m_playerarray.elementAt(i);
							if (c.m_pIndex == Para) {
								break;
							}
							c = null;
						}
						// A character not in the party knows no skill.
						int size = c != null ? c.m_skill.size() : 0;	//角色技能数量
						//在角色技能列表中寻找
						for (int i = 0; i < size; i++) {
							if (c.m_skill.at(i) == Para2) {
								tempValue = 1;
								break;
							}
						}
						break;
					}
					case status: // sprite value
						CMySprite unit = ((CSceneManager) Instance.m_instance.m_Scene)
								.ByIndexGetRole(Para);
						// 0 gives x, 1 gives y, 2 gives facing, 3 gives the sum of frame delays in
						// the current action; other values leave the token unchanged.
						switch (Para2) {
						case 0:
							tempValue = unit.m_cx;
							break;
						case 1:
							tempValue = unit.m_cy;
							break;
						case 2:
							tempValue = ByIndexGetRole(Para).m_turn;
							break;
						case 3: // 本动作序列的之和;
						{
							int size = unit.m_animation
									.getSequenceLength(unit.m_animation.m_CurrentAction);
							for (int i = 0; i < size; i++) {
								tempValue += unit.m_animation
										.getFrameDelay(
												unit.m_animation.m_CurrentAction,
												unit.m_animation
														.getSequenceFrame(
																unit.m_animation.m_CurrentAction,
																i));
							}
							break;
						}
						default:
							tag = false;
							break;
						}
						break;
					}
					if (tag)
						parameter.setElementAt(Integer.toString(tempValue),
								j - 1);
					j = parameter.size() - 1;
					continue;
				}
				default:
					j--;
					continue;
				}
			}
			int tempVal = 0;
			boolean tag = true;
			// Bare keywords are replaced in place; level here is the highest party level, 0 with
			// an empty party.
			int index = CTool.getIndex(token);
			switch (index) {
			case absrand:
			case rand: {
				tempVal = CTool.m_Random.nextInt();
				if (index == absrand)
					tempVal = Math.abs(tempVal);
				break;
			}

			case fetch:
				tempVal = m_fetch;
				break;

			case result:
				tempVal = m_Result;
				break;

			case screenwidth:
				tempVal = SCREEN_WIDTH;
				break;

			case screenheight:
				tempVal = SCREEN_HEIGHT;
				break;

			case level: { // highest level in the party
				tempVal = 0;
				for (int i = 0; i < m_playerarray.size(); i++) {
					int memberLevel = ((Character) m_playerarray.elementAt(i)).get(Pro_LEVEL);
					if (memberLevel > tempVal) {
						tempVal = memberLevel;
					}
				}
				break;
			}

			case sceneindex: // 当前场景ID数
				tempVal = Instance.m_instance.m_Scene.m_SceneIndex;
				break;

			case money:
				tempVal = m_Money;
				break;

			case fontheight:
				tempVal = Info.CHAR_HEIGHT;
				break;

			case sprolevel: {
				tempVal = m_UseProLevel;
				break;
			}

			default:
				tag = false;
				break;
			}
			if (tag)
				parameter.setElementAt(Integer.toString(tempVal), j);
			j--;
		}
	}

	private void loadingstart() {
		// A second start before loadingend does nothing.
		if (m_LoadIng) {
			return;
		} else {
			m_LoadIng = true;
		}
		m_CurProcess = 0;
		m_LoadOver = false;
		m_loadingImg = CResource.appendImage("system/" + 25);
		m_loadAnime = new CAnimation();
		m_loadAnime.CreateAnime("905");
		m_LightPoint = new CAnimation();
		m_LightPoint.CreateAnime("18");
		m_loadingEffect = new CEffect((byte) -1, 0, m_loadAnime
				.getCollidesType(0, 0), true, false, 0, 0);
		m_randstr = (byte) CTool.getRandom(CTool.m_TipString.length);
		String str = CTool.m_TipString[m_randstr];
		short[] rect = CTool.m_rect;
		CTool.getCollideInfo(m_loadAnime, 0, 0, rect);
		CIntStack stack = CTool.calculateWidth(str, rect[2]);
		m_TipPos = new short[stack.size()];
		for (int i = 0; i < m_TipPos.length; i++) {
			m_TipPos[i] = (short) ((rect[2] - stack.at(i)) >> 1);
		}
		// Set last so sloading draws only once everything above exists.
		m_LoadOver = true;
	}

	private void loadingend() {
		// Releases whatever loadingstart created and allows the next start.
		if (!m_LoadIng)
			return;
		m_LoadIng = false;
		if (m_loadingImg != null) {
			CResource.removeImage("system/" + 25);
			m_loadingImg = null;
		}
		if (m_loadAnime != null) {
			m_loadAnime.Release();
			m_loadAnime = null;
		}
		if (m_loadingEffect != null) {
			m_loadingEffect.Release();
			m_loadingEffect = null;
		}
		if (m_LightPoint != null) {
			m_LightPoint.Release();
			m_LightPoint = null;
		}
		m_TipPos = null;
	}

	public void cmdLoadScene(int idx, int px, int py, int pt) {
		// Effects, script-loaded animations and images, shake and the next-fight link are all
		// cleared before the new scene loads.
		showLoad(true);
		for (int i = 0; i < m_effectVec.size(); i++) {
			CEffect ef = (CEffect) m_effectVec.elementAt(i);
			ef.Release();
		}
		m_enableMenu = true;
		m_effectVec.removeAllElements();
		cmdAnimation(null, false);
		cmdImage(null, false);
		m_vibra = false;
		Instance.m_instance.m_Fight.m_FightLastID = 0;
		Instance.m_instance.m_Scene.loadScene(idx, px, py, pt);
		m_UI.resetMenuBar();
	}

	public int getExpressValue(String Express) {
		// The expression is split at spaces, keywords replaced by values, then computed.
		Vector parameter = new Vector();
		CTool.getStringtoVec(Express, " ", parameter, true);
		ReplaceExpression(parameter);
		return CTool.getMainExpression(parameter);
	}

	/**
	 * when keyboard or touch screen to active some event
	 * 
	 * @param sprite
	 * @param x
	 * @param y
	 */
	public boolean checkPlaceEvent(CMySprite sprite, int x, int y) {
		// Region commands are appended, not inserted, and run at once; true, with input cleared,
		// only if a command reached CallOperater.
		if (AddCommand(Instance.m_instance.m_Scene.CheckEventRegion(sprite, x, y), false)) {
			m_dothing = false;
			RunCommand();
			if (m_dothing) {
				CInput.Clear();
				return true;
			}
		}
		return false;
	}

	public CMySprite checkNpc(CMySprite sprite) {
		Vector vec = Instance.m_instance.m_Scene.m_NpcVec;
		CMySprite unit;
		// Checks 16 by 16 boxes from the last NPC back, so later NPCs win when boxes overlap.
		for (int i = vec.size() - 1; i > -1; i--) {
			unit = (CMySprite) vec.elementAt(i);
			if (CTool.IntersectRect(sprite.m_cx, sprite.m_cy, 16, 16,
					unit.m_cx, unit.m_cy, 16, 16)) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * refills HP and MP to their maximum
	 * 
	 * @param c
	 */
	public void fillHPMP(Character c) {
		// The true flag is the one used to refill, as in LevelUp.
		c.set(Pro_HP, c.get(Pro_MAX_HP), true);
		c.set(Pro_MP, c.get(Pro_MAX_MP), true);
	}

	public boolean LevelUp(Character c, int exp) {
		// Nothing changes at MAX_LEVEL. Level and stats take the profession's growth row with
		// false; HP and MP are then refilled, experience is set to -exp, and death is cleared.
		if (c.get(Pro_LEVEL) + 1 <= MAX_LEVEL) {
			c.set(Pro_LEVEL, 1, false);
			c.set(Pro_EXP, -exp, true);
			int profession = -1;
			for (int i = 0; i < CTool.m_plui.length; i++) { // Seek for
				// profession
				if (CTool.m_plui[i][0] == c.getPro(Pro_PROFESSION)) {
					profession = i;
					break;
				}
			}
			c.set(Pro_MAX_HP, CTool.m_plui[profession][LU_MAXHP], false);
			c.set(Pro_MAX_MP, CTool.m_plui[profession][LU_MAXMP], false);
			c.set(Pro_HP, c.get(Pro_MAX_HP), true);
			c.set(Pro_MP, c.get(Pro_MAX_MP), true);
			c.set(Pro_ACT, CTool.m_plui[profession][LU_ACT], false);
			c.set(Pro_AD, CTool.m_plui[profession][LU_AD], false);
			c.set(Pro_SPEED, CTool.m_plui[profession][LU_SPEED], false);
			c.set(Pro_VIOLENCE, CTool.m_plui[profession][LU_VIOLENCE], false);
			c.set(Pro_EVI, CTool.m_plui[profession][LU_EVI], false);
			c.m_dead = false;
			// Each row matching the new level and this character grants its item: skills are
			// learned, other items are added as one copy, each with a message.
			for (int study = 0; study < CTool.m_levelupGetItem.length; study++) {
				short[] prodata = CTool.m_levelupGetItem[study];
				if (c.get(Pro_LEVEL) == prodata[0]
						&& c.m_pIndex == prodata[2]) {
					CItem item = CResource.getItem(prodata[1]);
					switch (item.m_Kind) {
					case CItem.ITEM_SKILL: { // skill
						cmdLearnMagic(c.m_pIndex, prodata[1]);
						cmdText(-1, c
								.m_name + CTool.m_TextInfo[TEXT_LEARN_SKILL]
								+ item.m_Name, null, true,0);
						break;
					}
					default: {
						CResource.setGoods(prodata[1], 1);
						cmdText(-1, CTool.m_TextInfo[TEXT_GETITEM]
								+ item.m_Name, null, true,0);
						break;
					}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加某角色的某项技能
	 * 
	 * @param fi
	 * @param magic
	 */
	public void cmdLearnMagic(int fi, int magic) {
		// The party is searched first, then the reserve; an unknown character learns nothing.
		Character c = findCharacter(fi);
		CItem item = CResource.getItem(magic);
		if (c == null) {
			for (int i = 0; i < m_backplayerarray.size(); i++) {
				Character c1 = (Character) m_backplayerarray.elementAt(i);
				if (c1.m_pIndex == fi) {
					c1.learnSkill(item, true, true);
					return;
				}
			}
		} else {
			c.learnSkill(item, true, true);
		}
	}

	public void cmdEnterFight(String[] cmd) {
		// cmd[1] to cmd[3] set fight flags, the party is appended, then each later token becomes a
		// Character made with true before the fight stage starts.
		Instance.m_instance.m_Fight.m_canKill = Integer.parseInt(cmd[1]) == 1;
		Instance.m_instance.m_Fight.m_backIdx = (short) Integer.parseInt(cmd[2]);
		Instance.m_instance.m_Fight.m_stopScript = (Integer.parseInt(cmd[3]) == 1);
		int i = 0;
		for (; i < m_playerarray.size(); i++) {
			Character c = (Character) m_playerarray.elementAt(i);
			Instance.m_instance.m_Fight.appendCharacter(c);
		}
		int size = cmd.length - 4;
		for (i = 0; i < size; i++) {
			Instance.m_instance.m_Fight.appendCharacter(new Character(Integer.parseInt(cmd[i + 4]), true));
		}
		cmdSetStage(FIGHT);
	}

	public static String[] getRecoidInfo() {
		// Slots default to the empty-record text; any failure, including a missing store, returns
		// what was filled so far.
		String[] recordInfo = new String[MAX_RECORD_NUM];
		for (int i = 0; i < MAX_RECORD_NUM; i++)
			recordInfo[i] = CTool.m_TextInfo[TEXT_EMPTY_RECORD];
		try {
			RecordStore Record = RecordStore.openRecordStore(RECORD_NAME,
					false);
			int rs = Record.getNumRecords();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < rs; i++) {
				byte[] GameInfo = Record.getRecord(i + 1);
				ByteArrayInputStream bais = new ByteArrayInputStream(GameInfo);
				DataInputStream dis = new DataInputStream(bais);
				// Placeholder records stay empty; used ones show their save date wrapped in the
				// two markers.
				if (dis.readByte() == 0)
					continue;
				recordInfo[i] = sb.append("\\f").append(dis.readUTF()).append(
						"\\g").toString();
				sb.delete(0, sb.length());
			}
			Record.closeRecordStore();
		} catch (Exception e) {
			return recordInfo;
		}
		return recordInfo;
	}

	public void multiTouch(int action, int x, int y, int id) {
		// Only pointer 0 counts; coordinates scale to a 480 by 320 layout, so a touch at 300,200
		// on a 960 by 640 screen becomes 150,100.
		if (id == 0) {
			float sw = Instance.m_instance.m_manager.getPhysicalResolutionWidth()
					/ 480.0F;
			float sh = Instance.m_instance.m_manager.getPhysicalResolutionHeight()
					/ 320.0F;
			int ix = (int) (x / sw);
			int iy = (int) (y / sh);
			switch (action) {
			case 0: // down
				pointerPressed1(ix, iy);
				break;
			case 1: // up
				pointerReleased1(ix, iy);
				break;
			case 2: // move
				m_virKey.pointerDragged(ix, iy);
				break;
			}
		}
	}

	public void pointerPressed1(int x, int y) {
		if (!m_lock) {
			// The message sender always sees the press; the virtual keys may take it; otherwise an
			// open message box gets it, and only then the menu UI and, if it allows, the stage
			// screen.
			m_sendMsg.pointerPressed(x, y);
			if (!m_virKey.pointerPressed(x, y)) {
				if (!m_MsgBox.canControl()) {
					m_MsgBox.pointerPressed(x, y);
				} else {
					m_UI.pointerPressed(x, y);
					if (m_UI.canControl()) {
						m_CurUI.pointerPressed(x, y);
					}
				}
			}
		}
	}

	public void pointerReleased1(int x, int y) {
		// A release clears all input before the virtual keys see it.
		CInput.Clear();
		m_virKey.pointerReleased(x, y);
	}

	public String IconViewOperIntro(CItem item, String intro) {
		// For items whose m_Apply[1] is 4, "##0" becomes the value at index level * 2 + 5, which
		// is 7 at level 1.
		if (item.m_Apply[1] == 4) {
			intro = CTool.ReplaceStr(intro, "##0", Integer.toString(item.m_Apply[m_UseProLevel*2+4+1]));
		}
		return intro; 
	}
	public Character findCharacter(int idx){
		// Searches from the end, so the last matching member wins; null if none.
		for (int i = m_playerarray.size() - 1; i > -1; i--) {
			Character c = (Character) m_playerarray.elementAt(i);
			if (c.m_pIndex == idx) {
				return c;
			}
		}
		return null;
	}
}

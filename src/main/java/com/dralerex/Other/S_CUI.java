/*
 * Runs the game's in-game menu screens as one state machine: the party's character and equipment
 * page, magic upgrades, the bag with its arms, prop and special tabs and their use and sale
 * dialogs, the task list, the system page with save, load and sound, the shop, a prop-use view and
 * help. Call start first; the value of m_curState at that moment decides which views and images it
 * builds. end frees them, undoes the counter increments start made on m_GameApp and returns to
 * STATE_NATURAL. setUIState prepares each screen on entry, updata sends each frame's key input to
 * one ctrl method per state, and paint draws by the same state, taking its layout from collide
 * boxes in the frames of m_UIAnime. pointerPressed turns taps into key codes through
 * CInput.SetKey, so the key handlers serve touch input as well.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Vector;

public class S_CUI {
	/** 菜单状态 */
	// ///////////////////////////////////////////////////////////////////////////////////////////
	/** 属性值区 */
	final static byte STATE_PRO_BASE = 0;
	/**
	 * Screen ids kept in m_curState. setUIState, updata, paint and pointerPressed each switch on
	 * them, so a screen only reacts in the methods that have a case for it. STATE_NATURAL is the
	 * closed state that end returns to.
	 */
	final static byte STATE_PRO_ARM = 1;
	final static byte STATE_PRO_CHAR_UPGRADE = 2;
	final static byte STATE_PRO_EQUIP_MENU = 3;
	final static byte STATE_BAG_BACK = 4;
	final static byte STATE_MAGIC_BACK = 5;
	final static byte STATE_SYSTEM = 6;
	final static byte STATE_NATURAL = 7;
	final static byte STATE_SAVE = 8;
	final static byte STATE_LOAD = 9;
	final static byte STATE_SOUND = 10;
	final static byte STATE_SHOP = 11;
	final static byte STATE_SHOP_BUY = 12;
	final static byte STATE_MENU_BAR_BIRTH = 13;
	final static byte STATE_MENU_BAR_DEATH = 14;
	final static byte STATE_MENU_ITEM_SEL = 15;
	final static byte STATE_MENU_CHARACTER = 16;
	final static byte STATE_MENU_CHAR_ARM_VIEW = 17;
	final static byte STATE_MENU_CHAR_UPGRADE = 18;
	final static byte STATE_MENU_MAGIC_SEL = 19;
	final static byte STATE_MENU_MAGIC_VIEW = 20;
	final static byte STATE_MENU_MAGIC_UPGRADE = 21;
	final static byte STATE_MENU_BAG_SEL = 22;
	final static byte STATE_MENU_BAG_SALE = 23;
	final static byte STATE_MENU_BAG_ARM = 24;
	final static byte STATE_MENU_BAG_ARM_CHOICE = 25;
	final static byte STATE_MENU_BAG_ARM_SEL_CHARACTER = 26;
	final static byte STATE_MENU_BAG_PRO = 27;
	final static byte STATE_MENU_BAG_PRO_CHOICE = 28;
	final static byte STATE_MENU_BAG_PRO_SEL_CHARACTER = 29;
	final static byte STATE_MENU_BAG_SPECIAL_CHOICE = 30;
	final static byte STATE_MENU_BAG_SPECIAL = 31;
	final static byte STATE_MENU_TASK_SEL = 32;
	final static byte STATE_MENU_TASK_INTRO = 33;
	final static byte STATE_USEPRO_VIEW = 34;
	final static byte STATE_USEPRO_SEL_CHARACTER = 35;
	/** 帮助 */
	final static byte STATE_HELP = 36;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	/** 关于商店 */
	final static byte SHOP_SALY_POS = 0;// 回收原始位置
	/**
	 * Indexes into each short[] entry of m_shopInfo. SHOP_SALY_POS is compared with an item's
	 * m_Index, SHOP_SALY_TAG is the bit later cleared in m_GameApp.m_Tag, and a SHOP_SALY_ONLY
	 * value of 0 makes the item buy-once.
	 */
	final static byte SHOP_SALY_TAG = 1;// 回收物品当前状态标记
	final static byte SHOP_SALY_ONLY = 2;// 是不是唯一的物品

	/** 图层 */
	// ==========================================
	final static byte FRAME_MSG_BACK = 0;
	/**
	 * Frame indexes inside m_UIAnime. Each frame is drawn with CTool.drawRectEx and also queried
	 * with CTool.getCollideInfo for the rectangles of its boxes, so the values must match the
	 * frames of animation "903". The list is not in numeric order.
	 */
	final static byte FRAME_MSG_BACK1 = 1;
	final static byte FRAME_BACK = 2;
	final static byte FRAME_PRO_BASE = 3;
	final static byte FRAME_PRO_ARM_VIEW = 6;
	final static byte FRAME_PRO_CHARACTER_DATA = 5;
	final static byte FRAME_PRO_HEAD_FRONT = 4;
	final static byte FRAME_MAGIC_CHARACTER_NAME_BACK = 9;
	final static byte FRAME_TASK_BACK = 11;
	final static byte FRAME_TASK_LIST = 12;
	final static byte FRAME_TASK_INTRO = 13;
	final static byte FRAME_TIP_UPGRADE = 19;
	final static byte FRAME_NATURAL = 20;
	final static byte FRAME_SAVELOAD = 21;
	final static byte FRAME_SYSTEM = 10;
	final static byte FRAME_SEL_CHARACTER = 14;
	final static byte FRAME_SEL_CHARACTER_INFO = 15;
	final static byte FRAME_MAGIC_UPGRADE = 16;
	final static byte FRAME_PRO_SEL_CHAR = 17;
	final static byte FRAME_PRO_SEL_CHAR_INFO = 18;
	final static byte FRAME_MAGIC_BACK = 8;
	final static byte FRAME_BAG_BACK = 7;
	final static byte FRAME_SL_SELITEM = 22;
	final static byte FRAME_SOUND = 23;
	final static byte FRAME_SHOP = 24;
	final static byte FRAME_SALE_BUY = 25;
	final static byte FRAME_CHOICE = 26;
	final static byte FRAME_USEPRO = 27;
	final static byte FRAME_HELP = 28;
	final static byte FRAME_EQUIP = 29;
	final static byte FRAME_EQUIP_FOCUS = 30;
	final static byte FRAME_SALE = 31;
	final static byte FRAME_SALE_FOCUS = 32;
	final static byte FRAME_CHANGE = 33;
	final static byte FRAME_CHANGE_FOCUS = 34;
	final static byte FRAME_PUTDOWN = 35;
	final static byte FRAME_PUTDOWN_FOCUS = 36;
	final static byte FRAME_USE = 37;
	final static byte FRAME_USE_FOCUS = 38;
	final static byte FRAME_MENU_BACK = 39;
	// ===============================================

	final static byte CMD_CHARACTER = 0;
	/**
	 * Command values that m_UIAnime.getCollidesType returns for the top-bar item boxes. ctrlMenu
	 * opens a screen for these four; any other value closes the menu and is passed on in
	 * m_GameApp.m_Result.
	 */
	final static byte CMD_MAGIC = 1;
	final static byte CMD_BAG = 2;
	final static byte CMD_TASK = 3;
	final static byte CMD_MENU_NUM = 4;

	// ===============================================

	final static byte CMD_SAVE = 0;
	/**
	 * Command values read from the system page's row boxes in ctrlSystem. A row whose type is
	 * neither of these ends the menu and passes the type on through m_GameApp.m_Result.
	 */
	final static byte CMD_SOUND = 1;
	final static byte CMD_SYS_NUM = 2;

	// ===============================================

	final static byte ANIME_MSG_BIRTH_ANIME = 0;// 对话生成特效
	/**
	 * Animation indexes in m_UIAnime. The five top-bar item animations follow each other from
	 * ANIME_MENU_ITEM_START, so item 3 plays animation 9 + 3 = 12. The pointer animations are
	 * rendered at a box corner to mark the current choice.
	 */
	final static byte ANIME_SYSTEM_POINT = 1;
	final static byte ANIME_BAGICON_POINT = 2;
	final static byte ANIME_SMALLICON_POINT = 3;
	final static byte ANIME_BAG_POINT = 4;
	final static byte ANIME_MAGIC_POINT = 5;
	final static byte ANIME_TASK_POINT = 6;
	final static byte ANIME_MENU_BIRTH = 7;
	final static byte ANIME_MENU_DEATH = 8;
	final static byte ANIME_MENU_ITEM_START = 9;
	final static byte ANIME_MENU_ITEM_NUM = 5;
	// ===============================================
	/** 碰撞框 */
	final static byte COLLIDE_BAG_ARM = 0;
	/**
	 * Collide box ids, each meaningful only inside its own frame, which is why values repeat
	 * across groups (COLLIDE_PRO_BASE_AD and COLLIDE_PRO_BASE_DOWN_ARROW are both 8). The touch
	 * handlers pass lists of these ids to CTool.checkInRect and compare the hit with the same ids.
	 */
	final static byte COLLIDE_BAG_INTRO = 5;
	final static byte COLLIDE_BAG_NUM = 6;
	final static byte COLLIDE_BAG_PRO = 1;
	final static byte COLLIDE_BAG_ROLL = 4;
	final static byte COLLIDE_BAG_SPECIAL = 2;
	final static byte COLLIDE_BAG_VIEW = 3;
	final static byte COLLIDE_CHAR_ARM_NUM = 2;
	final static byte COLLIDE_CHAR_ARM_ROLL = 1;
	final static byte COLLIDE_CHAR_ARM_VIEW = 0;
	final static byte COLLIDE_CHOICE_ITEM1 = 0;
	final static byte COLLIDE_CHOICE_ITEM2 = 1;
	final static byte COLLIDE_CHOICE_NUM = 2;
	final static byte COLLIDE_HEAD_FRONT_NUM = 0;
	final static byte COLLIDE_HELP_CANCEL = 2;
	final static byte COLLIDE_HELP_NUM = 3;
	final static byte COLLIDE_HELP_ROLL = 1;
	final static byte COLLIDE_HELP_VIEW = 0;
	final static byte COLLIDE_INFO_CHAR_NAME = 0;
	final static byte COLLIDE_INFO_CHAR_NUM = 1;
	final static byte COLLIDE_MAGIC_CHARACTER1_NAME = 0;
	final static byte COLLIDE_MAGIC_CHARACTER2_NAME = 1;
	final static byte COLLIDE_MAGIC_CHARACTER3_NAME = 2;
	final static byte COLLIDE_MAGIC_INTRO = 5;
	final static byte COLLIDE_MAGIC_NUM = 6;
	final static byte COLLIDE_MAGIC_ROLL = 4;
	final static byte COLLIDE_MAGIC_UPGRADE_CANCEL = 4;
	final static byte COLLIDE_MAGIC_UPGRADE_CAPTION = 0;
	final static byte COLLIDE_MAGIC_UPGRADE_INFO = 1;
	final static byte COLLIDE_MAGIC_UPGRADE_MONEY = 2;
	final static byte COLLIDE_MAGIC_UPGRADE_NUM = 5;
	final static byte COLLIDE_MAGIC_UPGRADE_OK = 3;
	final static byte COLLIDE_MAGIC_VIEW = 3;
	final static byte COLLIDE_MENU_BACK_CANCEL = 3;
	final static byte COLLIDE_MENU_BACK_ITEMSTART = 4;
	final static byte COLLIDE_MENU_BACK_ITEM_COUNT = 6;
	final static byte COLLIDE_MENU_BACK_LEFT = 0;
	final static byte COLLIDE_MENU_BACK_NUM = 9;
	final static byte COLLIDE_MENU_BACK_OK = 2;
	final static byte COLLIDE_MENU_BACK_RIGHT = 1;
	final static byte COLLIDE_MSGBOX_NUM = 1;
	final static byte COLLIDE_MSGBOX_RECT = 0;
	final static byte COLLIDE_NATURAL_CANCEL = 1;
	final static byte COLLIDE_NATURAL_NUM = 5;
	final static byte COLLIDE_NATURAL_NUM1 = 2;
	final static byte COLLIDE_NATURAL_NUM7 = 3;
	final static byte COLLIDE_NATURAL_NUM9 = 4;
	final static byte COLLIDE_NATURAL_OK = 0;
	final static byte COLLIDE_PRO_BASE_ACT = 6;
	final static byte COLLIDE_PRO_BASE_AD = 8;
	final static byte COLLIDE_PRO_BASE_DATA_NUM = 12;
	final static byte COLLIDE_PRO_BASE_DOWN_ARROW = 8;
	final static byte COLLIDE_PRO_BASE_EVI = 7;
	final static byte COLLIDE_PRO_BASE_EXP_BAR = 11;
	final static byte COLLIDE_PRO_BASE_EXP_NUM = 10;
	final static byte COLLIDE_PRO_BASE_HEAD = 5;
	final static byte COLLIDE_PRO_BASE_HIT = 4;
	final static byte COLLIDE_PRO_BASE_HP_BAR = 1;
	final static byte COLLIDE_PRO_BASE_HP_NUM = 0;
	final static byte COLLIDE_PRO_BASE_ICON1 = 0;
	final static byte COLLIDE_PRO_BASE_ICON2 = 1;
	final static byte COLLIDE_PRO_BASE_ICON3 = 2;
	final static byte COLLIDE_PRO_BASE_ICON4 = 3;
	final static byte COLLIDE_PRO_BASE_ICON5 = 4;
	final static byte COLLIDE_PRO_BASE_INFO_TEXT = 10;
	final static byte COLLIDE_PRO_BASE_LEVEL = 6;
	final static byte COLLIDE_PRO_BASE_MP_BAR = 3;
	final static byte COLLIDE_PRO_BASE_MP_NUM = 2;
	final static byte COLLIDE_PRO_BASE_NAME = 9;
	final static byte COLLIDE_PRO_BASE_NUM = 11;
	final static byte COLLIDE_PRO_BASE_SPEED = 9;
	final static byte COLLIDE_PRO_BASE_UP_ARROW = 7;
	final static byte COLLIDE_PRO_BASE_VIOLENCE = 5;
	final static byte COLLIDE_PRO_SEL_CANCEL = 4;
	final static byte COLLIDE_PRO_SEL_CHARACTER1 = 0;
	final static byte COLLIDE_PRO_SEL_CHARACTER2 = 1;
	final static byte COLLIDE_PRO_SEL_CHARACTER3 = 2;
	final static byte COLLIDE_PRO_SEL_CHARACTER_HP = 1;
	final static byte COLLIDE_PRO_SEL_CHARACTER_HP_BAR = 2;
	final static byte COLLIDE_PRO_SEL_CHARACTER_MP = 3;
	final static byte COLLIDE_PRO_SEL_CHARACTER_MP_BAR = 4;
	final static byte COLLIDE_PRO_SEL_CHARACTER_NAME = 0;
	final static byte COLLIDE_PRO_SEL_CHARACTER_NUM = 5;
	final static byte COLLIDE_PRO_SEL_NUM = 4;
	final static byte COLLIDE_PRO_SEL_OK = 3;
	final static byte COLLIDE_SALE_BUY_CANCEL = 6;
	final static byte COLLIDE_SALE_BUY_CAPTION = 0;
	final static byte COLLIDE_SALE_BUY_COUNT = 3;
	final static byte COLLIDE_SALE_BUY_DOWN = 2;
	final static byte COLLIDE_SALE_BUY_MONEY = 4;
	final static byte COLLIDE_SALE_BUY_NUM = 7;
	final static byte COLLIDE_SALE_BUY_OK = 5;
	final static byte COLLIDE_SALE_BUY_UP = 1;
	final static byte COLLIDE_SAVELOAD_CANCEL = 4;
	final static byte COLLIDE_SAVELOAD_ITEM0 = 0;
	final static byte COLLIDE_SAVELOAD_ITEM1 = 1;
	final static byte COLLIDE_SAVELOAD_ITEM2 = 2;
	final static byte COLLIDE_SAVELOAD_NUM = 5;
	final static byte COLLIDE_SAVELOAD_OK = 3;
	final static byte COLLIDE_SEL_CHARACTER1 = 0;
	final static byte COLLIDE_SEL_CHARACTER2 = 1;
	final static byte COLLIDE_SEL_CHARACTER3 = 2;
	final static byte COLLIDE_SEL_CHARACTER_CANCEL = 4;
	final static byte COLLIDE_SEL_CHARACTER_NUM = 5;
	final static byte COLLIDE_SEL_CHARACTER_OK = 3;
	final static byte COLLIDE_SHOP_CANCEL = 5;
	final static byte COLLIDE_SHOP_INFO = 2;
	final static byte COLLIDE_SHOP_MONEY = 3;
	final static byte COLLIDE_SHOP_NUM = 6;
	final static byte COLLIDE_SHOP_OK = 4;
	final static byte COLLIDE_SHOP_ROLL = 1;
	final static byte COLLIDE_SHOP_VIEW = 0;
	final static byte COLLIDE_SOUND_ANIME = 0;
	final static byte COLLIDE_SOUND_CANCEL = 4;
	final static byte COLLIDE_SOUND_LEFT = 1;
	final static byte COLLIDE_SOUND_NUM = 5;
	final static byte COLLIDE_SOUND_OK = 3;
	final static byte COLLIDE_SOUND_RIGHT = 2;
	final static byte COLLIDE_SYSTEM_CANCEL = 9;
	final static byte COLLIDE_SYSTEM_ITEM = 0;
	final static byte COLLIDE_SYSTEM_ITEM_NUM = 8;
	final static byte COLLIDE_SYSTEM_NUM = 13;
	final static byte COLLIDE_SYSTEM_OK = 8;
	final static byte COLLIDE_SYSTEM_QQ1 = 10;
	final static byte COLLIDE_SYSTEM_QQ2 = 11;
	final static byte COLLIDE_SYSTEM_QQ3 = 12;
	final static byte COLLIDE_TASK_INTRO_AWARD = 2;
	final static byte COLLIDE_TASK_INTRO_NUM = 3;
	final static byte COLLIDE_TASK_INTRO_ROLL = 1;
	final static byte COLLIDE_TASK_INTRO_VIEW = 0;
	final static byte COLLIDE_TASK_LATERAL = 1;
	final static byte COLLIDE_TASK_LIST_NUM = 2;
	final static byte COLLIDE_TASK_LIST_ROLL = 1;
	final static byte COLLIDE_TASK_LIST_VIEW = 0;
	final static byte COLLIDE_TASK_MAIN = 0;
	final static byte COLLIDE_TASK_NUM = 2;
	final static byte COLLIDE_TIP_UPGRADE_ACT = 3;
	final static byte COLLIDE_TIP_UPGRADE_AD = 4;
	final static byte COLLIDE_TIP_UPGRADE_CANCEL = 10;
	final static byte COLLIDE_TIP_UPGRADE_COUNT = 8;
	final static byte COLLIDE_TIP_UPGRADE_EVI = 6;
	final static byte COLLIDE_TIP_UPGRADE_HIT = 5;
	final static byte COLLIDE_TIP_UPGRADE_HP = 1;
	final static byte COLLIDE_TIP_UPGRADE_MP = 2;
	final static byte COLLIDE_TIP_UPGRADE_NAME = 0;
	final static byte COLLIDE_TIP_UPGRADE_NUM = 11;
	final static byte COLLIDE_TIP_UPGRADE_OK = 9;
	final static byte COLLIDE_TIP_UPGRADE_SPEED = 8;
	final static byte COLLIDE_TIP_UPGRADE_VIOLENCE = 7;
	final static byte COLLIDE_UI_BACK_CANCEL = 3;
	final static byte COLLIDE_UI_BACK_MONEY = 0;
	final static byte COLLIDE_UI_BACK_MONEY2 = 1;
	final static byte COLLIDE_UI_BACK_NUM = 4;
	final static byte COLLIDE_UI_BACK_OK = 2;
	final static byte COLLIDE_USEPRO_CANCEL = 5;
	final static byte COLLIDE_USEPRO_FETCH = 3;
	final static byte COLLIDE_USEPRO_INFO = 2;
	final static byte COLLIDE_USEPRO_NUM = 6;
	final static byte COLLIDE_USEPRO_OK = 4;
	final static byte COLLIDE_USEPRO_ROLL = 1;
	final static byte COLLIDE_USEPRO_VIEW = 0;
	final static byte DELAY = 3;
	/**
	 * Base box id of the eight rows on FRAME_SYSTEM. drawSystem adds m_curSel to it to place the
	 * pointer.
	 */
	final static byte POINT_SYSTEM_ITEM = 0;
	final static byte POINT_SYSTEM_NUM = 8;
	// ///////////////////////////////////////////////////////////////////////////////////////////////

	/** 菜单状态 */
	private short m_curState = STATE_NATURAL;
	/**
	 * Selected equipment slot, from 0 to CTool.m_MAXEQUIP - 1. It indexes Character.m_equip and is
	 * also compared with an item's ARMING_TYPE, so a slot number equals the arming type it holds.
	 * Slot 0 gets the bag-icon pointer and the other slots get the small one.
	 */
	private short m_selEquip;
	/**
	 * Highlighted row of the system page, wrapping within 0..7.
	 */
	private short m_curSel;
	/**
	 * Highlighted top-bar item, wrapping within 0..4. It is the offset added to both
	 * COLLIDE_MENU_BACK_ITEMSTART and ANIME_MENU_ITEM_START.
	 */
	private short m_menuSel;
	/**
	 * Index into m_c of the character whose skills fill m_magicList. MagicLevelUp is also called
	 * on this character.
	 */
	private short m_magicSel;
	/**
	 * Bag tab: 0 arms, 1 props, 2 special items. It indexes the kind table in updateBag, m_BagTab,
	 * and the tab-to-state arrays used after a confirm or a sale.
	 */
	private short m_bagSel;
	/**
	 * Task tab: 0 lists the tasks whose m_IsMaster is true, 1 lists the rest.
	 */
	private short m_taskSel;
	/**
	 * True from start until end. While it is false, updata and paint skip all menu work and
	 * canControl reports true.
	 */
	private boolean m_running;
	/**
	 * Bit position in m_GameApp.m_Tag that ctrlUsePro sets to 1 after each prop used from the
	 * prop-use view. It is public, and nothing in this class assigns it.
	 */
	public short m_IsUseProSucceedTag;/* 使用道具是否成功的保存标记 */
	/**
	 * Frames left before the bag-prop target screen goes back to the prop list after a use; 0
	 * means input is accepted. A use sets it to 15, so the list returns on the 15th following
	 * updata call.
	 */
	private byte m_useProLastDelay;

	/**
	 * Animation "903", which holds every menu frame and layout box. Its current animation is the
	 * pointer or bar effect, and its boxes are read on nearly every paint.
	 */
	public CAnimation m_UIAnime = new CAnimation();

	// /////////////////////////////////////////////////////////////////////////////////////
	/** 存盘读盘 */
	private short m_recordSel;
	/**
	 * Save-slot texts from CGameApp.getRecoidInfo, read again on every entry to the save, load or
	 * sound screen. m_recordSel, from 0 to 2, picks the highlighted slot.
	 */
	private String[] m_RecordInfo;
	/**
	 * Pixel width of each m_RecordInfo string, measured once per entry so drawSaveLoad can centre
	 * the text without measuring it every frame.
	 */
	private short[] m_RecordInfoLen;
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 关于商店 */
	public Vector m_shopInfo;// 商店物品信息
	/**
	 * Shop item grid, built in start only when the menu opens in STATE_SHOP. The public m_shopInfo
	 * above is read when an item is picked; in this class it is only cleared, by end.
	 */
	public CIconView m_ShopView;
	/**
	 * Key-repeat counter for the quantity dialog. While a direction key stays down it cycles 1, 2,
	 * 0, and the count only changes on 1, that is on the first frame and then every third frame.
	 * It goes back to 0 after any frame that does not return from the direction branch.
	 */
	private byte m_ud;// 控制键的时间间隔
	/**
	 * 1 when the item being bought may only be bought once. In that case the quantity keys are
	 * ignored, and a purchase clears bit m_tagpos and removes the item from m_ShopView. It is
	 * always 0 for a sale.
	 */
	private byte m_isOnly;
	/**
	 * Total shown in the dialog. Buying gives count times price; selling gives count times (price
	 * / Info.SALE_PRICE), with the division done first.
	 */
	private int m_SaleMoney;// 出售的价格
	/**
	 * Bit position in m_GameApp.m_Tag, copied from the matching m_shopInfo entry.
	 */
	private short m_tagpos;
	// ///////////////////////////////////////////////////////////////////////////////////////
	/** 菜单中背包的出售物品方案增强的变量 */
	private short m_businessNum;
	/**
	 * Highlighted option of the pop-up choice list. It counts options, not entries of m_MenuItem.
	 */
	private byte m_MenuItemSel;
	/**
	 * Pop-up options stored as pairs of frame ids, normal then focused. The option count is length
	 * >> 1, and option i is drawn with entry 2i or 2i + 1. The normal frame id also tells
	 * ctrlProEquipMenu which action was chosen.
	 */
	private byte[] m_MenuItem;
	/**
	 * Pointer animation "0", used by the choice lists, the character pickers and the save slots.
	 * start creates it and end releases it.
	 */
	private CAnimation m_Arrow;
	/**
	 * Scrolling description of the next magic level in the upgrade dialog. ctrlMagic builds it
	 * before entering the upgrade state.
	 */
	private CTicker m_ticker2;

	/**
	 * Sprite strip of character names. A character's ProEx_NAME_IDX picks the cell.
	 */
	private CBaseImage m_NameImg;

	/**
	 * Scrolling text shared by the equipment page, the sale and buy dialogs, the task details and
	 * the magic upgrade caption. Each of these replaces it on entry, and end drops it.
	 */
	private CTicker m_ticker;
	/**
	 * Game object whose counters, money, fetch, party, message box and script command queue this
	 * menu reads and changes.
	 */
	private CGameApp m_GameApp;

	/**
	 * Prop grid of the prop-use view. It is public and is built in start for STATE_USEPRO_VIEW.
	 */
	public CIconView m_UseProView;
	/**
	 * Item grid for the current bag tab. Its m_object is the item that every bag dialog acts on.
	 */
	private CIconView m_BagView;

	/**
	 * Stat changes from the last calculate preview, in m_info order: max HP, max MP, ACT, AD, HIT,
	 * EVI, VIOLENCE, SPEED.
	 */
	private int[] m_UpgradeInfo;
	/**
	 * The experience group keeps Pro_LEVEL in its limit slot. drawMenu looks that level up in
	 * CTool.m_Exp to get the maximum of the experience bar.
	 */
	private int[] m_BarInfo;// 每组:当前值属性,上限属性,数字碰撞框,条碰撞框
	/**
	 * Six pairs, drawn as plain numbers on the character page.
	 */
	private int[] m_NumInfo;// 每组:属性,碰撞框
	/**
	 * Tab box id for each bag tab, indexed by m_bagSel. The tab pointer is rendered at this box.
	 */
	private byte[] m_BagTab;
	/**
	 * Task list for the current tab, rebuilt by updateTask. Each entry's m_Index is the task's
	 * index in CResource.m_TaskTable.
	 */
	private CList m_taskList;
	/**
	 * Scrolling description of the opened task.
	 */
	private CStaticText m_taskIntro;
	/**
	 * Task opened from the list. ctrlTaskSel sets it before entering STATE_MENU_TASK_INTRO, which
	 * reads its text.
	 */
	private CTask m_curTask;
	/**
	 * Stat ids that calculate compares. Their order is the order in which drawUpgrade shows them,
	 * starting at COLLIDE_TIP_UPGRADE_HP.
	 */
	private byte[] m_info;
	/**
	 * Party in m_GameApp.m_playerarray order. In the prop-use view it holds only the members whose
	 * ProEx_CAN_USEPRO is nonzero.
	 */
	private Character[] m_c;
	/**
	 * Members a bag prop may target: the dead for a revive item, the living for any other prop. It
	 * is built on entry to the target screen and dropped on leaving it.
	 */
	private Character[] m_c1;
	/**
	 * Skill list of the character at m_magicSel.
	 */
	private CList m_magicList;
	/**
	 * Selected character. It indexes m_c on most screens but m_c1 on the bag-prop target screen.
	 */
	private byte m_characterIdx;
	/**
	 * Items that fit the selected slot on the equipment swap page. Its info box is the same
	 * rectangle as the equipment description.
	 */
	private CIconView m_charArmView;
	/**
	 * One head image per party member, in m_c order, loaded and removed under the ProEx_HEAD_IDX
	 * key.
	 */
	private Image[] m_HeadImg;
	/**
	 * Bar images for HP, MP and experience, in the same order as the m_BarInfo groups.
	 */
	private Image[] m_BarImage;

	/**
	 * Help text view, built from "/bin/help.bin" when the menu opens in STATE_HELP.
	 */
	private CStaticText m_help;

	/**
	 * Loads the layout animation first, because every screen reads its boxes from it. Views and
	 * party data are only built in start.
	 */
	public S_CUI(CGameApp gameApp) {
		m_UIAnime.CreateAnime("903");
		m_GameApp = gameApp;
		resetMenuBar();
	}

	public void resetMenuBar() {
	}

	/**
	 * Frees the layout animation. After this, any paint, touch or state change that reaches
	 * m_UIAnime would throw a NullPointerException.
	 */
	public void release() {
		m_UIAnime.Release();
		m_UIAnime = null;
	}

	/**
	 * Switches screens in two steps. First it tidies up after the screen being left, then it
	 * prepares data for the screen being entered, and only then stores the new state, so the setup
	 * code still sees the old m_curState. When the setup finds nothing usable, such as an
	 * unsaleable item or no valid prop target, it shows a message and returns early, leaving the
	 * state unchanged. States with no case here only change m_curState.
	 */
	public void setUIState(int state) {
		// Leaving the bag tab row resets the pointer animation. Leaving the prop target screen
		// drops the target list, which the next entry rebuilds.
		switch (m_curState) { // 分解状态
		case STATE_MENU_BAG_SEL:
			m_UIAnime.ReSet();
			break;
		case STATE_MENU_BAG_PRO_SEL_CHARACTER:
			m_c1 = null;
			break;
		default:
			break;
		}
		switch (state) { // 组合状态
		case STATE_PRO_EQUIP_MENU:// 装备菜单
			// An empty slot (-1) offers only Equip. A filled slot offers Change and Put down, so
			// the option count is 1 or 2.
			if (m_c[m_characterIdx].m_equip[m_selEquip] == -1) {
				m_MenuItem = new byte[] { FRAME_EQUIP, FRAME_EQUIP_FOCUS };
			} else {
				m_MenuItem = new byte[] { FRAME_CHANGE, FRAME_CHANGE_FOCUS,
						FRAME_PUTDOWN, FRAME_PUTDOWN_FOCUS };
			}
			m_MenuItemSel = 0;
			break;
		case STATE_SYSTEM:
			m_UIAnime.SetAnimation(ANIME_SYSTEM_POINT);
			break;
		case STATE_SOUND:
			// Lowers the wait counter before queuing script commands. updata only drives this menu
			// while that counter is exactly 1; when it next handles STATE_SOUND, it reads the
			// chosen option from m_Result.
			m_GameApp.m_waitcount--;
			m_GameApp.AddCommand(new String[] { "`103" }, true);
			m_GameApp.AddCommand(new String[] { "`91", "-1",
					CTool.m_TextInfo[Info.TEXT_OPEN_SOUND], "开启|关闭" }, true);
			// 无 break,继续读取存档信息
		case STATE_SAVE: // 读盘写盘
		case STATE_LOAD: {
			// The slot texts are read again on every entry, so a save shows on the next visit.
			// drawSaveLoad reads entries 0 to 2, so at least three are expected.
			m_RecordInfo = CGameApp.getRecoidInfo();
			int len = m_RecordInfo.length;
			m_RecordInfoLen = new short[len];
			for (int i = 0; i < len; i++) {
				m_RecordInfoLen[i] = (short) CTool
						.getStringWidth(m_RecordInfo[i]);
			}
			break;
		}
		case STATE_MENU_BAR_BIRTH:// 菜单生成特效
			setanime(ANIME_MENU_BIRTH, state);
			break;
		case STATE_MENU_BAR_DEATH:// 菜单消失特效
			setanime(ANIME_MENU_DEATH, state);
			break;
		case STATE_MENU_ITEM_SEL:// 菜单选择
			// Each top-bar item has its own looping animation: with m_menuSel 2 this plays
			// animation 9 + 2 = 11.
			setanime(ANIME_MENU_ITEM_START + m_menuSel, state);
			break;
		case STATE_MENU_CHARACTER: {// 菜单角色
			m_UIAnime.SetAnimation(m_selEquip == 0 ? ANIME_BAGICON_POINT : ANIME_SMALLICON_POINT);
			short[] rect = new short[4];
			CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE,
					COLLIDE_PRO_BASE_INFO_TEXT, rect);
			// The description box loses one text line at the top: y moves down by CHAR_HEIGHT and
			// the height shrinks by the same amount. drawMenu prints the item name on that freed
			// line.
			rect[1] += Info.CHAR_HEIGHT;
			rect[3] -= Info.CHAR_HEIGHT;
			m_ticker = new CTicker(rect);
			// The ticker is only filled when the slot holds an item.
			int idx = m_c[m_characterIdx].m_equip[m_selEquip];
			if (idx > -1) {
				CItem item = CResource.getItem(idx);
				m_ticker.setTipStr(item.m_Info);
			}
			break;
		}
		case STATE_MENU_CHAR_ARM_VIEW: {// 角色装备互换界面
			// Collects the owned items through CResource.getGoodsVector with a kind array holding
			// 0, then keeps only the items that fit. An item fits when it has the slot's arming
			// type, has at least one copy not already equipped, matches the profession unless
			// ARMING_PUTON is negative, and the character's level is at or above ARMING_LIMIT
			// unless that limit is below 1.
			Vector goods = new Vector();
			short[] k1 = new short[1];
			CResource.getGoodsVector(k1, goods);
			if (goods.size() > 0) {
				int j = 0;
				while (j < goods.size()) {
					CItem item = (CItem) goods.elementAt(j);
					if ((item.m_Apply[CItem.ARMING_TYPE] == m_selEquip)
							&& (item.m_Count - item.m_Equip >= 1)
							&& ((item.m_Apply[CItem.ARMING_PUTON] < 0) || (item.m_Apply[CItem.ARMING_PUTON] == m_c[m_characterIdx]
									.getPro(Info.Pro_PROFESSION)))
							&& ((item.m_Apply[CItem.ARMING_LIMIT] < 1) || (item.m_Apply[CItem.ARMING_LIMIT] <= m_c[m_characterIdx]
									.get(Info.Pro_LEVEL)))) {
						// j only advances when an item is kept, because removeElementAt shifts the
						// next item into position j. For [A kept, B dropped, C kept], j goes from
						// 0 to 1, B is removed so C moves to index 1, and j then reaches 2.
						j++;
					} else {
						goods.removeElementAt(j);
					}
				}

			}
			if (goods.size() > 0) {
				CTool.sortItem(goods);
				m_charArmView.setObject(goods);
			} else {
				// When nothing fits, the view is reset instead of being given an empty list.
				m_charArmView.reset(true); // 重置
			}
			break;
		}
		case STATE_MENU_MAGIC_SEL:
			m_UIAnime.SetAnimation(ANIME_MAGIC_POINT);
			updataMagic(m_magicSel, false);
			break;
		case STATE_MENU_BAG_SEL:
			m_UIAnime.SetAnimation(ANIME_BAG_POINT);
			updateBag(m_bagSel, true);
			break;
		case STATE_MENU_BAG_SALE: {
			boolean tag = true;

			CItem item = (CItem) m_BagView.m_object;
			// Only arms carry a sale flag here, so props and special items pass this check. On the
			// path from the choice pop-up, special items have already been checked against
			// SPECIAL_SALE.
			if (item.m_Kind == CItem.ITEM_ARMING) {
				if (item.m_Apply[CItem.ARMING_CAN_SALE] == 1) {// 物品可买卖
					tag = true;
				} else {
					tag = false;
				}
			}
			if (tag) {
				short[] rect = new short[4];
				CTool.getCollideInfo(m_UIAnime, FRAME_SALE_BUY,
						COLLIDE_SALE_BUY_CAPTION, rect);
				m_ticker = new CTicker(rect, true, 48);
				m_ticker.setTipStr(new StringBuffer().append(
						CTool.m_TextInfo[Info.TEXT_SALE]).append(item.m_Name)
						.toString());
				// The dialog starts at one unit and can go up to the number of copies not
				// equipped.
				m_businessNum = 1;
				// Only the shop's buy-once items fix the count; a sale never does.
				m_isOnly = 0;
				// The unit sale price uses integer division, so remainders are lost: a price of
				// 105 with a divisor of 10 gives 10.
				m_SaleMoney = item.m_Price / Info.SALE_PRICE;
			} else {
				m_GameApp.cmdInfoEx(CTool.m_TextInfo[Info.TEXT_CANTSALE]);
				// Returning here keeps m_curState on the choice list the sale came from.
				return;
			}
			break;
		}
		case STATE_MENU_BAG_ARM_CHOICE:
			m_MenuItem = new byte[] { FRAME_EQUIP, FRAME_EQUIP_FOCUS,
					FRAME_SALE, FRAME_SALE_FOCUS };
			m_MenuItemSel = 0;
			break;
		case STATE_MENU_BAG_ARM_SEL_CHARACTER:
			m_characterIdx = 0;
			break;
		case STATE_MENU_BAG_PRO_CHOICE:
		case STATE_MENU_BAG_SPECIAL_CHOICE:
			m_MenuItem = new byte[] { FRAME_USE, FRAME_USE_FOCUS,
					FRAME_SALE, FRAME_SALE_FOCUS };
			m_MenuItemSel = 0;
			if (m_curState == STATE_MENU_BAG_PRO_CHOICE) {
				selFighter((CItem) m_BagView.m_object, 0, m_c1);
			}
			break;
		case STATE_MENU_BAG_PRO_SEL_CHARACTER: {
			m_characterIdx = 0;
			// Dead members are counted first. For anything but a revive item the count is turned
			// into the number of living members: with three members and one dead, a revive item
			// gives 1 target and any other prop gives 2.
			int count = 0;
			int i;
			for (i = 0; i < m_c.length; i++) {
				if (m_c[i].m_dead) {
					count++;
				}
			}
			CItem item = (CItem) m_BagView.m_object;
			boolean isdeath = true; // false以活着的为准//true以死了的为准
			if (item.m_Apply[CItem.PROPERTY_TYPE] != CItem.PROPERTY_TYPE_RELIVE) { // 不是复活术
				count = m_c.length - count;
				isdeath = false;
			}
			// With no eligible member the prop cannot be used, so the state stays unchanged after
			// the message.
			if (count == 0) {
				m_GameApp.cmdInfoEx(CTool.m_TextInfo[Info.TEXT_CANNOT_USE_PROP]);
				return;
			} else {
				m_c1 = new Character[count];
			}
			// Copies the eligible members in party order by matching m_dead against isdeath.
			int k = 0;
			for (i = 0; i < m_c.length; i++) {
				if (m_c[i].m_dead == isdeath) {
					m_c1[k++] = m_c[i];
				}
			}
			// Marks targets starting from the first listed member, as many as the item allows.
			selFighter((CItem) m_BagView.m_object, 0, m_c1);
			break;
		}
		case STATE_MENU_TASK_SEL:
			m_UIAnime.SetAnimation(ANIME_TASK_POINT);
			updateTask(m_taskSel);
			break;
		case STATE_MENU_TASK_INTRO: {
			// Loads the task's description and puts its award text on the ticker.
			m_taskIntro.setText(m_curTask.m_Depic);
			short[] rect = new short[4];
			CTool.getCollideInfo(m_UIAnime, FRAME_TASK_INTRO,
					COLLIDE_TASK_INTRO_AWARD, rect);
			m_ticker = new CTicker(rect);
			m_ticker.setTipStr(m_curTask.m_Award);
			break;
		}
		default:
			break;
		}

		m_curState = (short) state;
	}

	// 更新背包
	public void updateBag(int k, boolean reset) {
		// Reloads the bag grid for tab k (0 arms, 1 props, 2 special; any other value throws
		// ArrayIndexOutOfBoundsException) with the owned items of that kind, sorted by
		// CTool.sortItem. reset is passed to the view unchanged.
		Vector goods = new Vector();
		short[] kind = { CItem.ITEM_ARMING, CItem.ITEM_PROPERTY, CItem.ITEM_SPECIAL };
		short[] k1 = { kind[k] };
		CResource.getGoodsVector(k1, goods);
		CTool.sortItem(goods);
		m_BagView.setObject(goods, reset);
	}

	// 更新任务信息
	private void updateTask(int k) {
		// Rebuilds the task list for tab k as wrapper CItems, one per matching task, and picks the
		// row to highlight. Tasks in state 2 or 3 show their intro between the \f and \g markup
		// codes; all other tasks show TEXT_TASK_INCERTITUDE.
		Vector tasks = new Vector();
		CTask[] task = CResource.m_TaskTable;
		StringBuffer sb = new StringBuffer();
		int sel = -1;
		boolean find = false;
		for (int i = 0; i < task.length; i++) {
			String str = null;
			if ((task[i].m_state != 2) && (task[i].m_state != 3)) {
				str = CTool.m_TextInfo[Info.TEXT_TASK_INCERTITUDE];
			} else {
				str = sb.append("\\f").append(task[i].m_Intro).append("\\g")
						.toString();
				// The buffer is reused and str is its whole content, so this empties it for the
				// next task.
				sb.delete(0, str.length());
			}
			// The wrapper's only apply value is a mask: 1 for state 2, 0 for state 3, -1
			// otherwise.
			short mask = -1;
			if (task[i].m_state == 2) {
				mask = 1;
			} else if (task[i].m_state == 3) {
				mask = 0;
			}
			// The first constructor argument is the task's table index, which ctrlTaskSel later
			// passes to CResource.getTask.
			CItem item = new CItem(i, 0, str, "", 0, null, new short[] { mask });
			// Tab 0 takes the tasks with m_IsMaster true; tab 1 takes the rest.
			if ((k == 0) == task[i].m_IsMaster) {
				tasks.addElement(item);
				// The highlight goes to the first state-2 task in the list; until one is found,
				// each state-3 task takes the highlight. For states 3, 1, 3, 2, 3 in list order
				// the result is index 3.
				if (!find) {
					boolean tag = false;
					switch (task[i].m_state) {
					case 2:
						find = true;
						tag = true;
						break;
					case 3:
						tag = true;
						break;
					default:
						break;
					}
					if (tag) {
						sel = tasks.size() - 1;
					}
				}
			}
		}
		// With no task in state 2 or 3, the first row is highlighted.
		if (sel == -1) {
			sel = 0;
		}
		m_taskList.setObject(tasks);
		m_taskList.setsel(sel);
	}

	/**
	 * Lists the skills of party member idx by looking up each skill id in m_skill as an item.
	 * reset is passed to the list unchanged.
	 */
	private void updataMagic(int idx, boolean reset) {// 角色法术的更新
		Vector vec = new Vector();
		int size = m_c[idx].m_skill.size();

		for (int i = 0; i < size; i++) {
			vec.addElement(CResource.getItem(m_c[idx].m_skill.at(i)));
		}
		m_magicList.setObject(vec, reset);
	}

	/**
	 * The birth and death animations play once, so that m_IsStop can end them in updata. The
	 * top-bar item animation gets loop -1.
	 */
	private void setanime(int aniIdx, int state) { // 设置菜单动画
		m_UIAnime.SetAnimation(aniIdx);
		m_UIAnime.setLoop(state == STATE_MENU_ITEM_SEL ? -1 : 1);
	}

	/**
	 * Opens the menu. It clears every selection, marks the menu running and raises m_waitcount and
	 * m_StopCount, which end lowers again, so each start pairs with one end. STATE_SYSTEM needs
	 * nothing extra; STATE_SHOP, STATE_USEPRO_VIEW and STATE_HELP build their own views; every
	 * other state, STATE_NATURAL included, builds the full party menu.
	 */
	public void start() {// 初始化
		m_GameApp.m_virKey.setShowState(7);
		m_GameApp.m_virKey.setVisible(false);
		m_characterIdx = 0;
		m_menuSel = 0;
		m_selEquip = 0;
		m_bagSel = 0;
		m_magicSel = 0;
		m_taskSel = 0;
		m_curSel = 0;
		m_recordSel = 0;
		m_running = true;
		m_GameApp.m_waitcount++;
		m_GameApp.m_StopCount++;
		m_Arrow = new CAnimation();
		m_Arrow.CreateAnime("0");
		switch (m_curState) {
		case STATE_SYSTEM:
			break;
		// The shop grid uses three boxes of FRAME_SHOP: the item area, the scroll bar and the info
		// area. Counts on the icons are turned off.
		case STATE_SHOP: {
			short[][] rect = new short[3][4];
			byte[] k = new byte[] { COLLIDE_SHOP_VIEW, COLLIDE_SHOP_ROLL,
					COLLIDE_SHOP_INFO };
			for (int i = 0; i < 3; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_SHOP, k[i], rect[i]);
			}
			m_ShopView = new CIconView(rect[0], rect[1], rect[2]);
			m_ShopView.m_frameWork = m_GameApp;
			m_ShopView.m_showNum = false;

			break;
		}
		case STATE_USEPRO_VIEW: {
			short[][] rect = new short[3][4];
			byte[] k = new byte[] { COLLIDE_USEPRO_VIEW, COLLIDE_USEPRO_ROLL,
					COLLIDE_USEPRO_INFO };
			for (int i = 0; i < 3; i++) {
				CTool
						.getCollideInfo(m_UIAnime, FRAME_SHOP, k[i],
								rect[i]);
			}
			m_UseProView = new CIconView(rect[0], rect[1], rect[2]);
			m_UseProView.m_frameWork = m_GameApp;
			Vector vec = new Vector();
			// Only members whose ProEx_CAN_USEPRO is nonzero can receive a prop here.
			for (int i = 0; i < m_GameApp.m_playerarray.size(); i++) {
				Character c = (Character) m_GameApp.m_playerarray.elementAt(i);
				if (c.getExPro(Info.ProEx_CAN_USEPRO) != 0) {
					vec.addElement(c);
				}
			}
			// With no eligible member, the menu closes at once after a text message. end has
			// already cleared m_running, so updata ignores the menu from then on.
			if (vec.size() == 0) {
				m_GameApp.cmdText(-1, "没有使用道具对象", null, true, 0);
				end();
				break;
			}
			m_c = new Character[vec.size()];
			for (int i = 0; i < vec.size(); i++) {
				m_c[i] = (Character) vec.elementAt(i);
			}
			m_NameImg = new CBaseImage(Info.PATH_NAME, Info.NAME_IMG_WIDTH, Info.NAME_IMG_HEIGHT);

			break;
		}
		case STATE_HELP: {
			// 读取帮助信息资源中的帮助信息
			CTool.setEncrypt(false);// 不加密
			CTool.OpenFile("/bin/help.bin");
			String help = CTool.readUTF();
			CTool.CloseFile();
			// The encryption flag is CTool-wide state, so it is switched back right after the help
			// file is closed.
			CTool.setEncrypt(true);// 恢复加密
			short[][] rectHelp = new short[2][4];
			CTool.getCollideInfo(m_UIAnime, FRAME_HELP, COLLIDE_HELP_VIEW,
					rectHelp[0]);
			CTool.getCollideInfo(m_UIAnime, FRAME_HELP, COLLIDE_HELP_ROLL,
					rectHelp[1]);
			m_help = new CStaticText(rectHelp[0], rectHelp[1]);
			m_help.setText(help);
			break;
		}
		default: {
			// Holds the eight differences that calculate writes.
			m_UpgradeInfo = new int[8];
			m_BarInfo = new int[] {
					Info.Pro_HP, Info.Pro_MAX_HP, COLLIDE_PRO_BASE_HP_NUM, COLLIDE_PRO_BASE_HP_BAR,
					Info.Pro_MP, Info.Pro_MAX_MP, COLLIDE_PRO_BASE_MP_NUM, COLLIDE_PRO_BASE_MP_BAR,
					Info.Pro_EXP, Info.Pro_LEVEL, COLLIDE_PRO_BASE_EXP_NUM, COLLIDE_PRO_BASE_EXP_BAR };
			m_NumInfo = new int[] { Info.Pro_HIT, COLLIDE_PRO_BASE_HIT,
					Info.Pro_VIOLENCE, COLLIDE_PRO_BASE_VIOLENCE, Info.Pro_ACT, COLLIDE_PRO_BASE_ACT,
					Info.Pro_EVI, COLLIDE_PRO_BASE_EVI, Info.Pro_AD, COLLIDE_PRO_BASE_AD,
					Info.Pro_SPEED, COLLIDE_PRO_BASE_SPEED };
			m_BagTab = new byte[] { COLLIDE_BAG_ARM, COLLIDE_BAG_PRO, COLLIDE_BAG_SPECIAL };
			m_info = new byte[] { Info.Pro_MAX_HP, Info.Pro_MAX_MP, Info.Pro_ACT, Info.Pro_AD,
					Info.Pro_HIT, Info.Pro_EVI, Info.Pro_VIOLENCE, Info.Pro_SPEED };
			// Takes the whole party in order and loads one head image each, keyed by the decimal
			// ProEx_HEAD_IDX. end removes the same keys.
			m_c = new Character[m_GameApp.m_playerarray.size()];
			m_HeadImg = new Image[m_c.length];
			for (int i = 0; i < m_c.length; i++) {
				m_c[i] = (Character) m_GameApp.m_playerarray.elementAt(i);
				m_HeadImg[i] = CResource.appendImage(Integer.toString(m_c[i]
						.getExPro(Info.ProEx_HEAD_IDX)));
			}
			m_NameImg = new CBaseImage(Info.PATH_NAME, Info.NAME_IMG_WIDTH, Info.NAME_IMG_HEIGHT);
			// These three paths must stay identical to the ones end removes.
			String[] path = { "system/20", "system/21", "system/23" };
			m_BarImage = new Image[3];
			for (int i = 0; i < 3; i++) {
				m_BarImage[i] = CResource.appendImage(path[i]);
			}
			short[][] rect = new short[3][4];
			// One key array is reused for every view below. The task list, the task intro and the
			// swap view only set its first two entries.
			byte[] k = { COLLIDE_MAGIC_VIEW, COLLIDE_MAGIC_ROLL,
					COLLIDE_MAGIC_INTRO };
			for (int i = 0; i < 3; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_BACK, k[i], rect[i]);
			}

			m_magicList = new CList(rect[0], rect[1], rect[2], false);
			rect = new short[3][4];
			k[0] = COLLIDE_BAG_VIEW;
			k[1] = COLLIDE_BAG_ROLL;
			k[2] = COLLIDE_BAG_INTRO;
			for (int i = 0; i < 3; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_BAG_BACK, k[i], rect[i]);
			}
			m_BagView = new CIconView(rect[0], rect[1], rect[2]);
			m_BagView.m_frameWork = m_GameApp;
			rect = new short[2][4];
			k[0] = COLLIDE_TASK_LIST_VIEW;
			k[1] = COLLIDE_TASK_LIST_ROLL;
			for (int i = 0; i < 2; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_TASK_LIST, k[i], rect[i]);
			}
			// The task list has no info box, hence null.
			m_taskList = new CList(rect[0], rect[1], null, false);

			// 任务简介
			rect = new short[2][4];
			k[0] = COLLIDE_TASK_INTRO_VIEW;
			k[1] = COLLIDE_TASK_INTRO_ROLL;
			for (int i = 0; i < 2; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_TASK_INTRO, k[i],
						rect[i]);
			}
			m_taskIntro = new CStaticText(rect[0], rect[1]);
			// 角色装备互换
			rect = new short[3][4];
			// The swap view takes its list and scroll boxes from FRAME_PRO_ARM_VIEW, but its info
			// box is the equipment page's description box, so item text appears where it does on
			// the character page.
			k[0] = COLLIDE_CHAR_ARM_VIEW;
			k[1] = COLLIDE_CHAR_ARM_ROLL;
			for (int i = 0; i < 2; i++) {
				CTool
						.getCollideInfo(m_UIAnime, FRAME_PRO_ARM_VIEW, k[i],
								rect[i]);
			}
			CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE, COLLIDE_PRO_BASE_INFO_TEXT,
					rect[2]);
			m_charArmView = new CIconView(rect[0], rect[1], rect[2]);
			break;
		}
		}
	}

	/**
	 * Closes the menu and frees what start and the screens built, nulling each reference so the
	 * next start rebuilds it. It lowers the two counters start raised, returns to STATE_NATURAL
	 * and sets m_GameApp.m_Result to -1. A caller that reports a choice must therefore write
	 * m_Result after calling end, as ctrlMenu and ctrlSystem do.
	 */
	private void end() {
		m_GameApp.m_virKey.setShowState(3);
		m_BarInfo = null;
		m_NumInfo = null;
		m_BagTab = null;
		m_info = null;
		m_running = false;
		m_GameApp.m_waitcount--;
		m_GameApp.m_StopCount--;
		m_curState = STATE_NATURAL;
		if (m_BagView != null) {
			m_BagView.release();
			m_BagView = null;
		}
		// Removes the bar images by the same paths start loaded them with.
		if (m_BarImage != null) {
			String[] path = { "system/20", "system/21", "system/23" };
			for (int i = 0; i < 3; i++) {
				CResource.removeImage(path[i]);
			}
			m_BarImage = null;
		}
		if (m_charArmView != null) {
			m_charArmView.release();
			m_charArmView = null;

		}
		m_curTask = null;
		// The head image keys are rebuilt from m_c, so this must run before m_c is cleared below.
		if (m_HeadImg != null) {
			for (int i = 0; i < m_c.length; i++) {
				CResource.removeImage(Integer.toString(m_c[i]
						.getExPro(Info.ProEx_HEAD_IDX)));
			}
			m_HeadImg = null;
		}
		if (m_Arrow != null) {
			m_Arrow.Release();
			m_Arrow = null;
		}
		m_c = null;
		if (m_magicList != null) {
			m_magicList.release();
			m_magicList = null;

		}
		m_MenuItem = null;
		if (m_NameImg != null) {
			m_NameImg.Release();
			m_NameImg = null;
		}
		if (m_ShopView != null) {
			m_ShopView.release();
			m_ShopView = null;
		}
		if (m_UseProView != null) {
			m_UseProView.release();
			m_UseProView = null;
		}
		if (m_taskIntro != null) {
			m_taskIntro.release();
			m_taskIntro = null;
		}
		if (m_taskList != null) {
			m_taskList.release();
			m_taskList = null;
		}
		if (m_help != null) {
			m_help.release();
			m_help = null;
		}
		m_ticker = null;
		m_ticker2 = null;
		// Because m_Result is cleared here, a result written before end would be lost.
		m_GameApp.m_Result = -1;
		m_shopInfo = null;

	}

	/**
	 * True while the menu is closed, so the caller can take input.
	 */
	public boolean canControl() {
		return !m_running;
	}

	/**
	 * Runs once per frame and does nothing while the menu is closed. Otherwise input is handled
	 * only when the message box can take control and m_waitcount is exactly 1. The state picks one
	 * ctrl handler; states that share a handler are told apart inside it through m_curState.
	 */
	public void updata() {
		if (!m_running) {
			if (m_GameApp.m_stage == CGameApp.SCENE) {
				CSceneManager scene = Instance.m_instance.m_Scene;
				if (!scene.m_ShowScene) {
				}
			}
			return;
		}
		if ((m_GameApp.m_MsgBox.canControl()) && (m_GameApp.m_waitcount == 1)) {
			// The virtual keys are hidden while the top bar animates in or out or cycles its
			// items.
			m_GameApp.m_virKey
					.setVisible((m_curState != STATE_MENU_BAR_BIRTH)
							&& (m_curState != STATE_MENU_BAR_DEATH)
							&& (m_curState != STATE_MENU_ITEM_SEL));
			switch (m_curState) {
			case STATE_SAVE: // 读盘写盘
			case STATE_LOAD:
				ctrlSaveLoad();
				break;
			case STATE_SYSTEM: // 系统层
				ctrlSystem();
				break;
			case STATE_SOUND:
				// m_Result holds the sound choice: 1 mutes, and any other value unmutes and
				// restarts playback. The system page follows either way.
				m_GameApp.m_Manager.m_sound
						.setMute((m_GameApp.m_Result == 1));
				if (m_GameApp.m_Result != 1) {
					m_GameApp.m_Manager.m_sound.rePlay();
				}
				setUIState(STATE_SYSTEM);
				break;
			case STATE_MENU_BAR_BIRTH:
				// The bar animation plays once, and item selection starts when it stops.
				m_UIAnime.Update(true);
				if (m_UIAnime.m_IsStop) {
					setUIState(STATE_MENU_ITEM_SEL);
				}
				break;
			case STATE_MENU_BAR_DEATH:// 消失动画播放完后结束
				m_UIAnime.Update(true);
				if (m_UIAnime.m_IsStop) {
					end();
					m_running = false;
				}
				break;
			case STATE_MENU_ITEM_SEL: // 菜单(第一层)
				ctrlMenu();
				break;

			case STATE_MENU_CHARACTER:
				ctrlCharacter();
				break;
			case STATE_MENU_CHAR_ARM_VIEW:
				ctrlCharArmView();
				break;
			case STATE_MENU_MAGIC_SEL:
				ctrlMagic();
				break;
			case STATE_MENU_BAG_SEL: // 物品类的范围
				ctrlBagSel();
				break;
			case STATE_MENU_BAG_ARM:
			case STATE_MENU_BAG_PRO:
			case STATE_MENU_BAG_SPECIAL:
				ctrlBagView();
				break;
			case STATE_MENU_BAG_ARM_CHOICE:
			case STATE_MENU_BAG_PRO_CHOICE:
			case STATE_MENU_BAG_SPECIAL_CHOICE:
				ctrlBagViewChoice();
				break;
			case STATE_MENU_BAG_ARM_SEL_CHARACTER:
				ctrlBagArmSelCharacter();
				break;
			case STATE_MENU_CHAR_UPGRADE:
				ctrlCharUpgrade();
				break;
			case STATE_PRO_CHAR_UPGRADE:
				ctrlProCharUpgrade();
				break;
			case STATE_MENU_MAGIC_UPGRADE:
				ctrlMenuMagicUpgrade();
				break;
			case STATE_PRO_EQUIP_MENU:
				ctrlProEquipMenu();
				break;
			case STATE_SHOP:
			case STATE_SHOP_BUY:
			case STATE_MENU_BAG_SALE:
				ctrlShop();
				break;
			case STATE_MENU_TASK_SEL:
				ctrlTaskSel();
				break;
			case STATE_MENU_TASK_INTRO:
				ctrlTaskIntro();
				break;
			case STATE_USEPRO_VIEW:
			case STATE_USEPRO_SEL_CHARACTER:
				ctrlUsePro();
				break;
			case STATE_MENU_BAG_PRO_SEL_CHARACTER:
				ctrlBagProSelCharacter();
				break;
			case STATE_HELP:
				ctrlHelp();
				break;
			default:
			}

		}
	}

	/**
	 * Top-bar input. Left and right wrap the selection over the five items and restart that item's
	 * animation. Confirm reads the collide type of the chosen item's box to decide what to open,
	 * and soft-right plays the closing animation.
	 */
	private void ctrlMenu() {
		m_UIAnime.Update(true);
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_LEFT:
				if (m_menuSel > 0) {
					m_menuSel--;
				} else {
					m_menuSel = 4;
				}
				setUIState(STATE_MENU_ITEM_SEL);
				break;
			case CInput.K_RIGHT: // 功能菜单的
				if (m_menuSel + 1 < ANIME_MENU_ITEM_NUM) {
					m_menuSel++;
				} else {
					m_menuSel = 0;
				}
				setUIState(STATE_MENU_ITEM_SEL);
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				// The item box id is COLLIDE_MENU_BACK_ITEMSTART + m_menuSel, so item 2 reads box
				// 6.
				int val = m_UIAnime.getCollidesType(FRAME_MENU_BACK, m_menuSel
						+ COLLIDE_MENU_BACK_ITEMSTART);
				switch (val) {
				case CMD_CHARACTER:
					setUIState(STATE_MENU_CHARACTER);
					break;
				case CMD_MAGIC:
					setUIState(STATE_MENU_MAGIC_SEL);
					break;
				case CMD_BAG:
					setUIState(STATE_MENU_BAG_SEL);
					break;
				case CMD_TASK:
					setUIState(STATE_MENU_TASK_SEL);
					break;
				default:
					// end runs first because it resets m_Result to -1; the command value is
					// written after it.
					end();
					m_GameApp.m_Result = val;
					break;
				}
				break;
			case CInput.K_SOFT_RIGHT:
				setUIState(STATE_MENU_BAR_DEATH);
				break;
			}
			// The key is consumed so that one press acts only once.
			CInput.Clear();
		}
	}

	/**
	 * Handles the Equip, Change and Put down pop-up. Up and down wrap over length >> 1 options:
	 * with four entries, Up from option 0 goes to option 1. Confirm uses the normal frame id of
	 * the chosen pair to pick the action.
	 */
	private void ctrlProEquipMenu() {
		m_Arrow.Update(true);
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_UP:
				m_MenuItemSel--;
				if (m_MenuItemSel < 0) {
					m_MenuItemSel = (byte) ((m_MenuItem.length >> 1) - 1);
				}
				break;
			case CInput.K_DOWN:
				m_MenuItemSel++;
				m_MenuItemSel %= (m_MenuItem.length >> 1);

				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				switch (m_MenuItem[m_MenuItemSel << 1]) {
				case FRAME_EQUIP:
				case FRAME_CHANGE:
					setUIState(STATE_MENU_CHAR_ARM_VIEW);
					break;
				case FRAME_PUTDOWN:
					// Put down unequips the slot's item and goes straight back to the character
					// page by setting m_curState. This skips setUIState's setup, so the current
					// ticker stays.
					m_c[m_characterIdx].equipItem(CResource
							.getItem(m_c[m_characterIdx].m_equip[m_selEquip]),
							false);
					m_curState = STATE_MENU_CHARACTER;
					break;
				}
				break;
			case CInput.K_SOFT_RIGHT:
				m_curState = STATE_MENU_CHARACTER;
				break;
			}
			CInput.Clear();
		}
	}

	/**
	 * Picking an item runs a preview through calculate. Only a successful preview opens the
	 * comparison dialog; calculate reports any refusal itself.
	 */
	private void ctrlCharArmView() {
		switch (m_charArmView.update()) {
		case CIconView.IDOK:
			if (m_charArmView.m_object != null) {
				CItem item = (CItem) (m_charArmView.m_object);
				if (calculate(item)) {
					setUIState(STATE_PRO_CHAR_UPGRADE);
				}
			}
			break;
		case CIconView.IDCANCEL:
			setUIState(STATE_MENU_CHARACTER);
			break;
		}
	}

	/**
	 * Confirm equips the previewed item on the selected character for real, reports it and
	 * re-enters the character page, which rebuilds its ticker. Soft-right goes back to the swap
	 * list, which setUIState filters again.
	 */
	private void ctrlProCharUpgrade() {
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				CItem item = (CItem) m_charArmView.m_object;
				m_c[m_characterIdx].equipItem(item, true);
				m_GameApp.cmdInfoEx(new StringBuffer().append(item.m_Name)
						.append(CTool.m_TextInfo[Info.TEXT_EQUIP_SUCCEED])
						.toString());
				setUIState(STATE_MENU_CHARACTER);
				break;
			case CInput.K_SOFT_RIGHT:
				setUIState(STATE_MENU_CHAR_ARM_VIEW);
				break;
			}
			CInput.Clear();
		}
	}

	/**
	 * The same confirmation for equipping from the bag. The bag's selected item goes to
	 * m_characterIdx, then the arms tab is shown and reloaded with reset false. Soft-right returns
	 * to the character picker.
	 */
	private void ctrlCharUpgrade() {
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				CItem item = (CItem) m_BagView.m_object;
				m_c[m_characterIdx].equipItem(item, true);
				m_GameApp.cmdInfoEx(new StringBuffer().append(item.m_Name)
						.append(CTool.m_TextInfo[Info.TEXT_EQUIP_SUCCEED])
						.toString());
				setUIState(STATE_MENU_BAG_ARM);
				updateBag(0, false);
				break;
			case CInput.K_SOFT_RIGHT:
				m_curState = STATE_MENU_BAG_ARM_SEL_CHARACTER;
				break;
			}
			CInput.Clear();
		}
	}

	/**
	 * Chooses who wears the selected bag arm, with up and down wrapping over the party. A failed
	 * preview drops back to the arms list.
	 */
	private void ctrlBagArmSelCharacter() {
		m_Arrow.Update(true);
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_UP:
				m_characterIdx--;
				if (m_characterIdx < 0) {
					m_characterIdx = (byte) (m_c.length - 1);
				}
				break;
			case CInput.K_DOWN:
				m_characterIdx++;
				m_characterIdx %= m_c.length;
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				CItem item = (CItem) m_BagView.m_object;
				if (calculate(item)) {
					setUIState(STATE_MENU_CHAR_UPGRADE);
				} else {
					m_curState = STATE_MENU_BAG_ARM;
				}
				break;
			case CInput.K_SOFT_RIGHT:
				m_curState = STATE_MENU_BAG_ARM;
				break;
			}
			CInput.Clear();
		}

	}

	/**
	 * Picks the targets for a bag prop and uses it. While m_useProLastDelay is above zero, input
	 * is ignored and the counter runs down; when it ends, the prop list is shown again.
	 */
	private void ctrlBagProSelCharacter() { // 使用道具后延时返回

		if (m_useProLastDelay == 0) {
			m_Arrow.Update(true);
			if (CInput.getKeyState() != 0) {
				switch (CInput.getKeyState()) {
				case CInput.K_UP:
					// Moving the cursor marks the targets again, starting from the new position.
					if (--m_characterIdx < 0) {
						m_characterIdx = (byte) (m_c1.length - 1);
					}
					selFighter((CItem) m_BagView.m_object, m_characterIdx, m_c1);
					break;
				case CInput.K_DOWN:
					m_characterIdx++;
					m_characterIdx %= m_c1.length;
					selFighter((CItem) m_BagView.m_object, m_characterIdx, m_c1);
					break;

				case CInput.K_FIRE:
				case CInput.K_SOFT_LEFT: // 使用后选中执行
					// The prop is usable if at least one marked target accepts it through
					// canUseItem.
					boolean tag = false;
					CItem item = (CItem) m_BagView.m_object;
					for (int i = 0; i < m_c1.length; i++) {
						if ((m_c1[i].m_ssign) && (m_c1[i].canUseItem(item))) {
							tag = true;
							break;
						}
					}
					// Except for permanent stat items (PROPERTY_TYPE_ADDPRO), a prop is refused if
					// any of its effect pairs is ADD_CRUEL. The pairs start at PROPERTY_EX and
					// alternate an effect id and an amount.
					if (tag && (item.m_Apply[CItem.PROPERTY_TYPE] != CItem.PROPERTY_TYPE_ADDPRO)) {
						short[] apply = item.m_Apply;
						for (int i = CItem.PROPERTY_EX; i < apply.length; i += 2) {
							if (apply[i] == CItem.ADD_CRUEL) {// 如果是暴击
								tag = false;
								break;
							}
						}
					}

					if (tag) {
						// Applies the item to every marked target, then removes one copy from
						// stock. The grid entry is dropped once no copies remain.
						for (int i = 0; i < m_c1.length; i++) {
							if ((m_c1[i] != null) && (m_c1[i].m_ssign)) {
								m_c1[i].useItem(m_c1[i], item, true);
							}
						}
						CResource.setGoods(item.m_Index, -1);
						if (item.m_Count < 1) {
							m_BagView.RemoveItem(item.m_Index, true);
						}
						// Starts the 15-frame pause before the prop list returns.
						m_useProLastDelay = 15;
						if (item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_ADDPRO) {
							// Effect ids index this table of stat names. Pairs at PROPERTY_EX of
							// 0, 50, 2, 5 give 血上限+50|攻击+5, with | between pairs but not after the
							// last one.
							String[] str = { "血上限", "蓝上限", "攻击", "防御", "闪避",
									"暴击", "速度", "命中" };
							StringBuffer sb = new StringBuffer();
							short[] apply = item.m_Apply;
							for (int i = CItem.PROPERTY_EX; i < apply.length; i += 2) {
								sb.append(str[apply[i]]).append('+').append(
										apply[i + 1]);
								if (i + 2 < apply.length) {
									sb.append('|');
								}
							}
							m_GameApp.cmdInfoEx(sb.toString());
						}
					} else {
						m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_CANNOT_USE_PROP], null, true,
								0);
					}
					break;
				case CInput.K_SOFT_RIGHT:
					m_curState = STATE_MENU_BAG_PRO;
					break;
				}
				CInput.Clear();
			}
		} else {
			m_useProLastDelay--;
			if (m_useProLastDelay < 1) {
				setUIState(STATE_MENU_BAG_PRO);
			}
		}
	}

	/**
	 * Previews an equip without keeping it. It saves the eight m_info stats and equips the item.
	 * On success (0) it turns the saved values into differences, puts the previous slot item back
	 * (or unequips the new item if the slot was empty) and restores current HP and MP. Codes 1 to
	 * 3 show a level, position or same-item message; every result other than 0 returns false.
	 */
	private boolean calculate(CItem item) {
		Character c = m_c[m_characterIdx];
		// The old slot item is read before equipItem replaces it.
		int idx = c.m_equip[item.m_Apply[CItem.ARMING_TYPE]];
		for (int i = 0; i < 8; i++) {
			m_UpgradeInfo[i] = c.get(m_info[i]);
		}
		int oldhp = c.get(Info.Pro_HP), oldmp = c.get(Info.Pro_MP);
		int val = c.equipItem(item, true);
		if (val == 0) {
			for (int i = 0; i < m_UpgradeInfo.length; i++) {
				// For example, ACT 20 before and 26 with the item stores 6 at index 2.
				m_UpgradeInfo[i] = c.get(m_info[i]) - m_UpgradeInfo[i];
			}
			if (idx != -1) {
				c.equipItem(CResource.getItem(idx), true);
			} else {
				c.equipItem(item, false);
			}
			// Setting HP and MP back explicitly leaves the character exactly as it was before the
			// preview.
			c.set(Info.Pro_HP, oldhp, true);
			c.set(Info.Pro_MP, oldmp, true);
			return true;
		} else if ((val > 0) && (val < 4)) {
			// val - 1 maps codes 1, 2 and 3 onto the three message ids in this array.
			m_GameApp.cmdText(-1, CTool.m_TextInfo[new int[] { Info.TEXT_EQUIP_LEVEL_LIMIT,
					Info.TEXT_EQUIP_POSTION_ERROR, Info.TEXT_EQUIP_EQUAL_OLD }[val - 1]],
					null, true, 0);
		}
		return false;
	}

	/**
	 * Character page input. Up and down change the character with wrap, left and right move across
	 * the CTool.m_MAXEQUIP slots, confirm opens the slot's pop-up and soft-right returns to the
	 * top bar.
	 */
	private void ctrlCharacter() {
		m_ticker.updata();
		m_UIAnime.Update(true);
		if (CInput.getKeyState() != 0) {
			// Saved so the description can be refreshed after the character changes.
			int oldidx = m_characterIdx;
			switch (CInput.getKeyState()) {
			case CInput.K_UP:
				if (m_characterIdx > 0) {
					m_characterIdx--;
				} else {
					m_characterIdx = (byte) (m_c.length - 1);
				}
				break;
			case CInput.K_DOWN:
				m_characterIdx++;
				m_characterIdx %= m_c.length;
				break;
			case CInput.K_LEFT:
			case CInput.K_RIGHT:
				if (CInput.getKeyState() == CInput.K_LEFT) {
					if (m_selEquip > 0) {
						m_selEquip--;

					} else {
						m_selEquip = (short) (CTool.m_MAXEQUIP - 1);
					}
				} else {
					m_selEquip++;
					m_selEquip %= CTool.m_MAXEQUIP;

				}
				m_UIAnime.SetAnimation(m_selEquip == 0 ? ANIME_BAGICON_POINT : ANIME_SMALLICON_POINT);
				int idx = m_c[m_characterIdx].m_equip[m_selEquip];// 确定武器
				// The ticker is only replaced when the new slot holds an item.
				if (idx > -1) {
					CItem item = CResource.getItem(idx);
					m_ticker.setTipStr(item.m_Info);
				}
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				setUIState(STATE_PRO_EQUIP_MENU);
				break;
			case CInput.K_SOFT_RIGHT:
				setUIState(STATE_MENU_ITEM_SEL);
				break;
			}
			// Another character may hold a different item in the same slot, so the description is
			// refreshed.
			if (m_characterIdx != oldidx) {
				int idx = m_c[m_characterIdx].m_equip[m_selEquip];
				if (idx > -1) {
					CItem item = CResource.getItem(idx);
					m_ticker.setTipStr(item.m_Info);
				}
			}
			CInput.Clear();
		}
	}

	/**
	 * Both confirm and cancel on the description go back to the list.
	 */
	private void ctrlTaskIntro() {
		m_ticker.updata();
		switch (m_taskIntro.update()) {
		case CStaticText.IDOK:
		case CStaticText.IDCANCEL:
			setUIState(STATE_MENU_TASK_SEL);
			break;
		}
	}

	/**
	 * When the list reports IDNOTE, left and right switch between the two task tabs, wrapping over
	 * 0 and 1, and rebuild the list.
	 */
	private void ctrlTaskSel() {
		m_UIAnime.Update(true);
		switch (m_taskList.update()) {
		case CList.IDNOTE:
			switch (CInput.getKeyState()) {
			case CInput.K_LEFT:
				if (m_taskSel > 0) {
					m_taskSel--;
				} else {
					m_taskSel = 1;
				}
				updateTask(m_taskSel);
				CInput.Clear();
				break;
			case CInput.K_RIGHT:
				m_taskSel++;
				m_taskSel %= 2;
				updateTask(m_taskSel);
				CInput.Clear();
				break;
			}
			break;
		case CList.IDOK:
			CItem item = (CItem) (m_taskList.m_object);
			// Tasks in state 1 cannot be opened. The list item's m_Index is the task's table
			// index.
			if (CResource.getTask(item.m_Index).m_state != 1) {
				m_curTask = CResource.getTask(item.m_Index);
				setUIState(STATE_MENU_TASK_INTRO);
			}
			break;
		case CList.IDCANCEL:
			setUIState(STATE_MENU_ITEM_SEL);
			break;
		default:break;
		}
	}

	/**
	 * Tab row input. Left and right wrap over the three tabs, and the grid is reloaded only when
	 * the tab really changed. Confirm enters that tab's list state; soft-right goes back to the
	 * top bar.
	 */
	private void ctrlBagSel() {
		m_UIAnime.Update(true);
		if (CInput.getKeyState() != 0) {
			int oldsel = m_bagSel;
			switch (CInput.getKeyState()) {
			case CInput.K_LEFT:
				if (--m_bagSel < 0) {
					m_bagSel = 2;
				}
				break;
			case CInput.K_RIGHT:
				m_bagSel++;
				m_bagSel %= 3;
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				setUIState(new byte[] { STATE_MENU_BAG_ARM, STATE_MENU_BAG_PRO,
						STATE_MENU_BAG_SPECIAL }[m_bagSel]);
				break;
			case CInput.K_SOFT_RIGHT:
				setUIState(STATE_MENU_ITEM_SEL);
				break;
			}
			CInput.Clear();
			if (m_bagSel != oldsel) {
				updateBag(m_bagSel, true);
			}
		}
	}

	/**
	 * Confirms a magic upgrade, whose cost is the price of the next-level skill item. If money is
	 * short, the wait counter is lowered, a command is queued, m_Result is set to 0 and the money
	 * event is triggered, and the dialog stays open. Otherwise the skill of the character at
	 * m_magicSel is raised, the list is refreshed and the money is taken.
	 */
	private void ctrlMenuMagicUpgrade() {
		m_ticker.updata();
		m_ticker2.updata();
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				CItem item = (CItem) m_magicList.m_object;

				CItem nextItem = CResource.getItem(item.m_Apply[CItem.SKILL_NEXT_LEVEL_IDX]);
				if (m_GameApp.m_Money < nextItem.m_Price) {// 钱不够,不能升级
					m_GameApp.m_waitcount--;
					m_GameApp.AddCommand(new String[] { "`103" },
							true);
					m_GameApp.m_Result = 0;
					m_GameApp.TriggerEvent(CTool.m_money_msg_idx);
					break;
				}
				m_c[m_magicSel].MagicLevelUp(item);
				m_GameApp.cmdText(-1, new StringBuffer().append(item.m_Name)
						.append(CTool.m_TextInfo[Info.TEXT_MAGIC_LEVELUP_SUCCEED]).toString(),
						null, true, 0);
				setUIState(STATE_MENU_MAGIC_SEL);
				m_GameApp.AddMoney(-nextItem.m_Price, false);
				break;
			case CInput.K_SOFT_RIGHT:
				m_curState = STATE_MENU_MAGIC_SEL;
				break;
			}
			CInput.Clear();
		}
	}

	/**
	 * Magic page input. While the list reports IDNOTE, left and right switch character with wrap.
	 * Picking a skill opens the upgrade dialog unless SKILL_NEXT_LEVEL_IDX is -1, in which case
	 * there is no higher level.
	 */
	private void ctrlMagic() {
		m_UIAnime.Update(true);
		switch (m_magicList.update()) {
		case CList.IDNOTE:
			if (CInput.getKeyState() != 0) {
				switch (CInput.getKeyState()) {
				case CInput.K_LEFT:
					if (m_magicSel > 0) {
						m_magicSel--;
					} else {
						m_magicSel = (short) (m_c.length - 1);
					}
					updataMagic(m_magicSel, true);
					break;
				case CInput.K_RIGHT:
					m_magicSel++;
					m_magicSel %= m_c.length;
					updataMagic(m_magicSel, true);
					break;
				}
				CInput.Clear();
			}
			break;
		case CList.IDOK:
			CItem item = (CItem) (m_magicList.m_object);// 找到法术道具
			if (item.m_Apply[CItem.SKILL_NEXT_LEVEL_IDX] != -1) {// 检查是否是最高级
				CItem nextItem = CResource.getItem(item.m_Apply[CItem.SKILL_NEXT_LEVEL_IDX]);
				short[] rect = new short[4];
				CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_UPGRADE,
						COLLIDE_MAGIC_UPGRADE_CAPTION, rect);
				// The caption box loses one line at the top, as the equipment description does.
				rect[1] += Info.CHAR_HEIGHT;
				rect[3] -= Info.CHAR_HEIGHT;
				m_ticker = new CTicker(rect);
				StringBuffer sb = new StringBuffer();
				// The caption is the current name, then a word set off by the \b and \c markup
				// codes, then the next-level name.
				sb.append(item.m_Name).append(" \\b升至\\c ").append(nextItem.m_Name);
				m_ticker.setTipStr(sb.toString());
				rect = new short[4];
				CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_UPGRADE,
						COLLIDE_MAGIC_UPGRADE_INFO, rect);
				m_ticker2 = new CTicker(rect);
				m_ticker2.setTipStr(nextItem.m_Info);
				setUIState(STATE_MENU_MAGIC_UPGRADE);
			} else {
				m_GameApp.cmdInfoEx("法术已达最高级");
			}
			break;
		case CList.IDCANCEL:
			setUIState(STATE_MENU_ITEM_SEL);
			break;
		}
	}

	// 背包
	private void ctrlBagView() {
		// Bag grid input. Confirming an item opens the choice pop-up for the current tab, an empty
		// cell does nothing, and cancel returns to the tab row.
		switch (m_BagView.update()) {
		case CIconView.IDOK:
			CItem item = (CItem) m_BagView.m_object;
			if (item != null) {
				switch (m_bagSel) {
				case 0:
					setUIState(STATE_MENU_BAG_ARM_CHOICE);
					break;
				case 1:
					setUIState(STATE_MENU_BAG_PRO_CHOICE);
					break;
				case 2:
					setUIState(STATE_MENU_BAG_SPECIAL_CHOICE);
					break;
				}
			}
			break;
		case CIconView.IDCANCEL:
			setUIState(STATE_MENU_BAG_SEL);
			break;
		}
	}

	/**
	 * Sets m_ssign on c so that num members, counted from pos and wrapping around, are targets and
	 * the rest are not. A PROPERTY_TARGET_NUM below 1 means all members, and a num above c.length
	 * also marks everyone. With three members, num 2 and pos 2, members 2 and 0 are marked and
	 * member 1 is not.
	 */
	private void selFighter(CItem item, int pos, Character[] c) {
		int num = item.m_Apply[CItem.PROPERTY_TARGET_NUM];
		if (num < 1) {
			num = c.length;
		}
		for (int i = 0, count = 0; i < c.length; i++) {
			c[pos].m_ssign = (count++ < num);
			pos++;
			pos %= c.length;
		}
	}

	/**
	 * System page input. Up and down wrap over eight rows. Confirm reads the row box's collide
	 * type and opens save or sound; any other type ends the menu and passes the type on in
	 * m_Result after end. Soft-right closes the menu.
	 */
	private void ctrlSystem() {
		m_UIAnime.Update(true);
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_UP:
				if (m_curSel > 0) {
					m_curSel--;
				} else {
					m_curSel = 7;
				}
				break;
			case CInput.K_DOWN:
				if (m_curSel + 1 < 8) {
					m_curSel++;
				} else {
					m_curSel = 0;
				}
				break;
			case CInput.K_SOFT_RIGHT:
				end();
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				int val = m_UIAnime.getCollidesType(FRAME_SYSTEM, m_curSel + COLLIDE_SYSTEM_ITEM);
				switch (val) {
				case CMD_SAVE:
					setUIState(STATE_SAVE);
					break;
				case CMD_SOUND:
					setUIState(STATE_SOUND);
					break;
				default:
					end();
					m_GameApp.m_Result = val;
					break;
				}
				break;
			}
			CInput.Clear();
		}
	}

	/**
	 * Prop-use view input. In the grid, confirm on an item moves to picking a character and cancel
	 * closes the menu. Each use from the picker costs Info.USE_PRO_NEED_FETCH fetch.
	 */
	private void ctrlUsePro() {
		if (m_curState == STATE_USEPRO_SEL_CHARACTER) {
			m_Arrow.Update(true);
			if (CInput.getKeyState() != 0) {
				switch (CInput.getKeyState()) {
				case CInput.K_UP:
					if (--m_characterIdx < 0) {
						m_characterIdx = (byte) (m_c.length - 1);
					}
					break;
				case CInput.K_DOWN:
					m_characterIdx++;
					m_characterIdx %= m_c.length;
					break;
				case CInput.K_SOFT_RIGHT:
					setUIState(STATE_USEPRO_VIEW);
					break;
				case CInput.K_FIRE:
				case CInput.K_SOFT_LEFT:
					// With too little fetch, the wait counter is lowered, m_Result is set to 1,
					// and the money event and a shortage text are queued; the picker stays open.
					if (m_GameApp.m_fetch < Info.USE_PRO_NEED_FETCH) {// 体力不够
						m_GameApp.m_waitcount--;
						m_GameApp.AddCommand(new String[] { "`103" },
								true);
						m_GameApp.m_Result = 1;
						m_GameApp.TriggerEvent(CTool.m_money_msg_idx);
						m_GameApp.AddCommand(new String[] { "`73",
								CTool.m_TextInfo[Info.TEXT_FETCH_LACK] }, true);
						break;
					}
					// Takes one copy from stock, sets the success bit, removes the cell once no
					// copies remain, pays the fetch and applies the item.
					CItem item = (CItem) (m_UseProView.m_object);
					CResource.setGoods(item.m_Index, -1);
					CTool.ByPosSetBit(m_GameApp.m_Tag, m_IsUseProSucceedTag, 1);// 设置成功使用标记
					if (item.m_Count < 1) {
						m_UseProView.RemoveItem(item.m_Index, true);
					}
					m_GameApp.AddFetch(-Info.USE_PRO_NEED_FETCH, false);
					m_c[m_characterIdx].useItem(m_c[m_characterIdx], item, true);
					// 显示道具的信息

					String[] str = { "血上限", "蓝上限", "攻击", "防御", "闪避", "暴击",
							"速度", "命中" };
					StringBuffer sb = new StringBuffer();
					// Only one effect pair is shown, chosen by m_UseProLevel: level 1 reads the
					// pair at PROPERTY_EX + 2.
					int pos = ((Instance.m_instance.m_GameApp.m_UseProLevel << 1) + CItem.PROPERTY_EX);
					sb.append(str[item.m_Apply[pos]]).append('+').append(
							item.m_Apply[pos + 1]);
					m_GameApp.cmdInfoEx(sb.toString());
					setUIState(STATE_USEPRO_VIEW);
					break;
				}
				CInput.Clear();
			}
		} else {
			switch (m_UseProView.update()) {
			case CIconView.IDOK:
				if (m_UseProView.m_object != null) {
					setUIState(STATE_USEPRO_SEL_CHARACTER);
				}
				break;
			case CIconView.IDCANCEL:
				end();
				break;
			}
		}
	}

	/**
	 * Shared by the shop grid, the buy dialog and the bag sale dialog. In the grid, picking an
	 * item that is below Info.MAX_ITEM opens the buy dialog at one unit and full price.
	 */
	private void ctrlShop() {
		if (m_curState == STATE_SHOP) {
			switch (m_ShopView.update()) {
			case CIconView.IDOK:
				CItem item = (CItem) m_ShopView.m_object;
				if (item != null) {
					if (item.m_Count < Info.MAX_ITEM) {
						short[] rect = new short[4];
						CTool.getCollideInfo(m_UIAnime, FRAME_SALE_BUY,
								COLLIDE_SALE_BUY_CAPTION, rect);
						m_ticker = new CTicker(rect, true, 48);
						m_ticker.setTipStr(new StringBuffer().append(
								CTool.m_TextInfo[Info.TEXT_BUY]).append(
								item.m_Name).toString());
						setUIState(STATE_SHOP_BUY);
						m_businessNum = 1;
						m_SaleMoney = item.m_Price;
						m_isOnly = 0;
						if (m_shopInfo != null) {
							// Scans m_shopInfo from the end for the entry with this item's index.
							// The first match decides whether the item is buy-once and which tag
							// bit a purchase clears.
							for (int i = m_shopInfo.size() - 1; i > -1; i--) {
								short[] info = (short[]) m_shopInfo.elementAt(i);
								if (info[SHOP_SALY_POS] == item.m_Index) {
									m_isOnly = (byte) (info[SHOP_SALY_ONLY] == 0 ? 1
											: 0);
									m_tagpos = info[SHOP_SALY_TAG];
									if (m_isOnly == 1) {
										m_GameApp.cmdInfoEx(new StringBuffer()
												.append(item.m_Name)
												.append("只能购入一个").toString());
									}
									break;
								}
							}
						}
					} else {
						m_GameApp.cmdInfoEx(CTool.m_TextInfo[Info.TEXT_ITEM_FULL]);
					}
				}
				break;
			case CIconView.IDCANCEL:
				end();
				break;
			}
		} else {
			m_ticker.updata();
			if (CInput.getKeyState() != 0) {
				CItem item = null;
				int max = -1;
				if (m_curState == STATE_SHOP_BUY) {
					item = (CItem) m_ShopView.m_object;
					// Buying is capped by the room left up to MAX_ITEM; selling is capped by the
					// copies not equipped.
					max = Info.MAX_ITEM - item.m_Count;
				} else {
					item = (CItem) m_BagView.m_object;
					max = item.m_Count - item.m_Equip;
				}
				switch (CInput.getKeyState()) {
				case CInput.K_UP:
				case CInput.K_DOWN:
				case CInput.K_LEFT:
				case CInput.K_RIGHT:
					// Up and down change the count by one, and left and right by ten, always
					// within 1..max. Ten is only subtracted when the count is above 10 and only
					// added while it is below max - 9: with max 25, 15 goes to 25 but 16 stays.
					if (m_isOnly == 0) {
						m_ud = (byte) ((++m_ud) % 3);
						if (m_ud != 1) {
							return;
						}
						switch (CInput.getKeyState()) {
						case CInput.K_UP:
							if (m_businessNum < max) {
								m_businessNum++;
							}
							break;
						case CInput.K_DOWN:
							if (m_businessNum > 1) {
								m_businessNum--;
							}
							break;
						case CInput.K_LEFT:
							if (m_businessNum > 10) {
								m_businessNum -= 10;
							}
							break;
						case CInput.K_RIGHT:
							if (m_businessNum < max - 9) {
								m_businessNum += 10;
							}
							break;
						}
						// The total is recomputed from the unit price; for a sale the division
						// comes before the multiplication.
						m_SaleMoney = m_businessNum
								* (item.m_Price / ((m_curState == STATE_SHOP_BUY) ? 1
										: Info.SALE_PRICE));
					}
					// Returning here skips CInput.Clear and the m_ud reset, so a held key keeps
					// counting.
					return;
				case CInput.K_FIRE:
				case CInput.K_SOFT_LEFT:
				case CInput.K_SOFT_RIGHT:
					if (m_curState == STATE_SHOP_BUY) {
						boolean b_return = true; // 是否返回商店
						if (CInput.getKeyState() != CInput.K_SOFT_RIGHT) { // 如果不是取消,则购买
							// With too little money, the same wait-counter, event and message
							// sequence as the magic upgrade runs, and the dialog stays open.
							if (m_SaleMoney > m_GameApp.m_Money) {// 钱不够
								m_GameApp.m_waitcount--;
								m_GameApp
										.AddCommand(
												new String[] { "`103" },
												true);
								m_GameApp.m_Result = 0;
								m_GameApp.TriggerEvent(CTool.m_money_msg_idx);
								// 显示提示信息
								m_GameApp.AddCommand(new String[] {
										"`73",
										CTool.m_TextInfo[Info.TEXT_MONEY_LACK] },
										true);
								b_return = false;
							} else {
								// Adds the goods and takes the money. For a buy-once item it also
								// clears the item's tag bit and removes it from the grid.
								CResource.setGoods(item.m_Index, m_businessNum);
								m_GameApp.AddMoney(-m_SaleMoney, false);
								if (m_isOnly == 1) {
									CTool.ByPosSetBit(m_GameApp.m_Tag, m_tagpos,
											0);
									m_ShopView.RemoveItem(item.m_Index, true);
								}
								StringBuffer sb = new StringBuffer();
								sb.append(CTool.m_TextInfo[Info.TEXT_GET_PROP])
										.append(item.m_Name).append(
												m_businessNum).append(
												CTool.m_TextInfo[Info.TEXT_ITEMUNIT]);
								m_GameApp.cmdText(-1, sb.toString(), null,
										true, 0);
							}
						}
						if (b_return) {
							m_curState = STATE_SHOP;
						}
					} else {
						if (CInput.getKeyState() != CInput.K_SOFT_RIGHT) { // 不取消
							// Removes the sold units, pays out, and drops the grid cell when no
							// unequipped copy is left. Confirm and cancel both return to the
							// current tab's list.
							CResource.setGoods(item.m_Index, -m_businessNum);
							int gold = (item.m_Price / Info.SALE_PRICE) * m_businessNum;
							m_GameApp.AddMoney(gold, false);
							StringBuffer sb = new StringBuffer();
							sb.append(CTool.m_TextInfo[Info.TEXT_SALE]).append(
									item.m_Name).append(m_businessNum).append(
									"个\\n").append(
									CTool.m_TextInfo[Info.TEXT_GETMONEY]).append(gold)
									.append("\\d");
							m_GameApp.cmdText(-1, sb.toString(), null, true, 0);
							if (item.m_Count - item.m_Equip < 1) {
								m_BagView.RemoveItem(item.m_Index, true);
							}
						}
						setUIState(new byte[] { STATE_MENU_BAG_ARM,
								STATE_MENU_BAG_PRO, STATE_MENU_BAG_SPECIAL }[m_bagSel]);
					}

					break;
				}
				CInput.Clear();
			}
			// Only reached on frames that did not return above.
			m_ud = 0;
		}

	}

	/**
	 * Leaving help closes the whole menu.
	 */
	private void ctrlHelp() {
		int temp = m_help.update();
		if (temp == CStaticText.IDOK || temp == CStaticText.IDCANCEL) {
			end();
		}
	}

	/**
	 * Use or Equip / Sell pop-up for a bag item; up and down wrap over the options.
	 */
	private void ctrlBagViewChoice() {
		m_Arrow.Update(true);
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_UP:
			case CInput.K_DOWN:
				if (CInput.getKeyState() == CInput.K_UP) {
					if (--m_MenuItemSel < 0) {
						m_MenuItemSel = (byte) ((m_MenuItem.length >> 1) - 1);
					}
				} else {
					if (++m_MenuItemSel >= (m_MenuItem.length >> 1)) {
						m_MenuItemSel = 0;
					}
				}
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				switch (m_curState) {
				case STATE_MENU_BAG_ARM_CHOICE:
					// For arms, option 0 picks a wearer and option 1 sells.
					setUIState(m_MenuItemSel == 0 ? STATE_MENU_BAG_ARM_SEL_CHARACTER
							: STATE_MENU_BAG_SALE);
					break;
				case STATE_MENU_BAG_PRO_CHOICE:
					setUIState(m_MenuItemSel == 0 ? STATE_MENU_BAG_PRO_SEL_CHARACTER
							: STATE_MENU_BAG_SALE);
					break;
				case STATE_MENU_BAG_SPECIAL_CHOICE:
					CItem item = (CItem) m_BagView.m_object;
					if (m_MenuItemSel == 0) {
						// A special item runs the script event stored in SPECIAL_TRIGGER, after
						// the wait counter is lowered and a command is queued. A trigger of 0
						// means the item cannot be used. Either way the special list is shown
						// again.
						if (item.m_Apply[CItem.SPECIAL_TRIGGER] != 0) {
							m_GameApp.m_waitcount--;
							m_GameApp.AddCommand(
									new String[] { "`103" }, true);
							m_GameApp.TriggerEvent(item.m_Apply[CItem.SPECIAL_TRIGGER]);
						} else {
							m_GameApp
									.cmdInfoEx(CTool.m_TextInfo[Info.TEXT_CANNOT_USE_PROP]);
						}
						setUIState(STATE_MENU_BAG_SPECIAL);
					} else {
						// A SPECIAL_SALE of 0 forbids selling.
						if (item.m_Apply[CItem.SPECIAL_SALE] == 0) {
							m_GameApp
									.cmdInfoEx(CTool.m_TextInfo[Info.TEXT_CANTSALE]);
							setUIState(STATE_MENU_BAG_SPECIAL);
						} else {
							setUIState(STATE_MENU_BAG_SALE);
						}
					}
					break;
				}
				break;
			case CInput.K_SOFT_RIGHT:
				m_curState = STATE_MENU_BAG_ARM;
				break;

			}
			CInput.Clear();
		}
	}

	/**
	 * Three save or load slots, wrapping. Saving writes the chosen slot and returns to the system
	 * page. Loading closes the menu first and then calls Instance.m_instance.reset.
	 */
	private void ctrlSaveLoad() {
		m_Arrow.Update(true);
		if (CInput.getKeyState() != 0) {
			switch (CInput.getKeyState()) {
			case CInput.K_UP:
				if (--m_recordSel < 0) {
					m_recordSel = 2;
				}
				break;
			case CInput.K_DOWN:
				if (++m_recordSel >= 3) {
					m_recordSel = 0;
				}
				break;
			case CInput.K_FIRE:
			case CInput.K_SOFT_LEFT:
				if (m_curState == STATE_SAVE) {
					m_GameApp.cmdSerialize(m_recordSel, true);// 存盘信息
					setUIState(STATE_SYSTEM);
				} else {// 读进度
					end();
					Instance.m_instance.reset();
				}
				break;
			case CInput.K_SOFT_RIGHT:
				setUIState(STATE_SYSTEM);
				break;
			}
			CInput.Clear();
		}
	}

	/**
	 * Draws according to the state. While the menu is closed it only draws FRAME_NATURAL, and only
	 * when m_GameApp.m_ManualIng is set.
	 */
	public void paint(Graphics g) {
		if (!m_running) {
			if (m_GameApp.m_ManualIng) {
				m_UIAnime.drawFrame(g, FRAME_NATURAL, Info.UI_X, Info.UI_Y);
			}
			return;
		}

		switch (m_curState) {
		case STATE_PRO_CHAR_UPGRADE:
		case STATE_PRO_EQUIP_MENU:
		case STATE_MENU_CHARACTER:
		case STATE_MENU_CHAR_ARM_VIEW:
		case STATE_MENU_CHAR_UPGRADE:
		case STATE_MENU_MAGIC_SEL:
		case STATE_MENU_MAGIC_UPGRADE:
		case STATE_MENU_BAG_SEL:
		case STATE_MENU_BAG_SALE:
		case STATE_MENU_BAG_ARM:
		case STATE_MENU_BAG_ARM_CHOICE:
		case STATE_MENU_BAG_ARM_SEL_CHARACTER:
		case STATE_MENU_BAG_PRO:
		case STATE_MENU_BAG_PRO_CHOICE:
		case STATE_MENU_BAG_PRO_SEL_CHARACTER:
		case STATE_MENU_BAG_SPECIAL_CHOICE:
		case STATE_MENU_BAG_SPECIAL:
		case STATE_MENU_TASK_SEL:
		case STATE_MENU_TASK_INTRO:
			drawMenu(g);
			break;
		case STATE_MAGIC_BACK:
			drawMagicBack(g);
			break;
		case STATE_SYSTEM: // 系统层
			drawSystem(g);
			break;
		case STATE_SAVE: // 读盘写盘
		case STATE_LOAD:
			drawSaveLoad(g);
			break;
		case STATE_SHOP:
		case STATE_SHOP_BUY:
			drawShop(g);
			break;
		case STATE_MENU_BAR_BIRTH:
		case STATE_MENU_BAR_DEATH:
		case STATE_MENU_ITEM_SEL:
			// Top bar: the frame's boxes first, then the current bar animation at the UI origin.
			CTool.drawRectEx(g, m_UIAnime, FRAME_MENU_BACK, COLLIDE_MENU_BACK_NUM);
			m_UIAnime.Render(g, Info.UI_X, Info.UI_Y);
			break;
		case STATE_USEPRO_VIEW:
		case STATE_USEPRO_SEL_CHARACTER:
			drawUsePro(g);
			break;
		case STATE_HELP:
			drawHelp(g);
			break;
		}
	}

	/**
	 * Draws each pop-up option in its own choice box, using the focused frame for the selected
	 * one, and puts the pointer 5 pixels inside the selected box's right edge at half its height.
	 * With Equip and Sell and option 1 selected, option 0 uses FRAME_EQUIP and option 1 uses
	 * FRAME_SALE_FOCUS.
	 */
	private void drawChoice(Graphics g) {
		CTool.drawRectEx(g, m_UIAnime, FRAME_CHOICE, COLLIDE_CHOICE_NUM);
		int size = m_MenuItem.length >> 1, x = 0, y = 0;
		// CTool.m_rect is a shared buffer that each getCollideInfo call overwrites, so the pointer
		// position is copied out before the next box is read.
		short[] rect = CTool.m_rect;
		for (int i = 0; i < size; i++) {// 选择框
			CTool.getCollideInfo(m_UIAnime, FRAME_CHOICE, i + COLLIDE_CHOICE_ITEM1,
					rect);
			CTool.drawRectEx(g, m_UIAnime, m_MenuItem[(i << 1)
					+ ((m_MenuItemSel == i) ? 1 : 0)], 0, false, rect[0],
					rect[1]);
			if (m_MenuItemSel == i) {
				x = rect[0] + rect[2] - 5;
				y = rect[1] + (rect[3] >> 1);
			}
		}
		m_Arrow.Render(g, x, y);
	}

	/**
	 * Comparison dialog: the character's name, then the eight m_UpgradeInfo values in boxes
	 * COLLIDE_TIP_UPGRADE_HP to COLLIDE_TIP_UPGRADE_SPEED, which follow m_info's order.
	 */
	private void drawUpgrade(Graphics g) {
		short[] rect = CTool.m_rect;
		CTool.drawRectEx(g, m_UIAnime, FRAME_TIP_UPGRADE,
				COLLIDE_TIP_UPGRADE_NUM);
		CTool.getCollideInfo(m_UIAnime, FRAME_TIP_UPGRADE,
				COLLIDE_TIP_UPGRADE_NAME, rect);
		m_NameImg
				.DrawSprite(g, rect[0], rect[1], m_c[m_characterIdx]
						.getExPro(Info.ProEx_NAME_IDX));
		for (int i = 0; i < 8; i++) {
			CTool.getCollideInfo(m_UIAnime, FRAME_TIP_UPGRADE,
					COLLIDE_TIP_UPGRADE_HP + i, rect);
			CTool.drawNumber(g, CTool.m_NumPic2, rect[0] + rect[2], rect[1],
					m_UpgradeInfo[i], true, false);
		}

	}

	/**
	 * Draws the common menu background with money and fetch, then the page for the current state.
	 * Dialogs belonging to that page are drawn last so they sit on top.
	 */
	private void drawMenu(Graphics g) {
		CTool.drawRectEx(g, m_UIAnime, FRAME_BACK, COLLIDE_UI_BACK_NUM);
		short[] rect = CTool.m_rect;
		CTool.getCollideInfo(m_UIAnime, FRAME_BACK, COLLIDE_UI_BACK_MONEY, rect);
		// 画金钱
		CTool.drawNumber(g, CTool.m_NumPic4, rect[0], rect[1],
				m_GameApp.m_Money, false, true);
		// 画体力
		CTool.getCollideInfo(m_UIAnime, FRAME_BACK, COLLIDE_UI_BACK_MONEY2, rect);
		CTool
				.drawNumber(g, CTool.m_NumPic4, rect[0], rect[1],
						m_GameApp.m_fetch, false, true);
		switch (m_curState) {

		// 角色信息含角色装备
		case STATE_PRO_CHAR_UPGRADE:
		case STATE_PRO_EQUIP_MENU: // 角色装备菜单
		case STATE_MENU_CHARACTER:
		case STATE_MENU_CHAR_ARM_VIEW:
			CTool.drawRectEx(g, m_UIAnime, FRAME_PRO_BASE,
					COLLIDE_PRO_BASE_NUM);
			CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE, COLLIDE_PRO_BASE_HEAD,
					rect);
			// The head is drawn centred and clipped to its box. The clip is narrowed for each
			// image and set back to the full screen afterwards.
			g.setClip(rect[0], rect[1], rect[2], rect[3]);
			g.drawImage(m_HeadImg[m_characterIdx], rect[0] + (rect[2] >> 1),
					rect[1] + (rect[3] >> 1), 9);
			CTool.drawRectEx(g, m_UIAnime, FRAME_PRO_HEAD_FRONT,
					COLLIDE_HEAD_FRONT_NUM, false, rect[0], rect[1]);

			CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE,
					COLLIDE_PRO_BASE_NAME, rect); // 角色名称
			g.setClip(rect[0], rect[1], rect[2], rect[3]);
			m_NameImg.DrawSprite(g, rect[0] +
							((rect[2] - m_NameImg.m_ClipWidth) >> 1),
					rect[1]
							+ ((rect[3] - m_NameImg.m_ClipHeight) >> 1),
					m_c[m_characterIdx]
							.getExPro(Info.ProEx_NAME_IDX));

			// 画装备格子
			for (int i = 0; i < CTool.m_MAXEQUIP; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE,
						COLLIDE_PRO_BASE_ICON1 + i, rect);
				// A slot whose box has collide type 1 shows the item's big icon from
				// CTool.m_Icon2; other slots show the normal icon from CTool.m_Icon.
				int type = m_UIAnime.getCollidesType(
						FRAME_PRO_BASE, COLLIDE_PRO_BASE_ICON1 + i);
				if (m_c[m_characterIdx].m_equip[i] != -1) { // 画图标
					CItem item = CResource
							.getItem(m_c[m_characterIdx].m_equip[i]);
					g.setClip(rect[0], rect[1], rect[2], rect[3]);
					CTool
							.drawIcon(g, rect[0], rect[1],
									item.m_Apply[type == 1 ? CItem.ARMING_BIG_ICON
											: CItem.ITEM_FRAME],
											type == 1 ? CTool.m_Icon2
													: CTool.m_Icon);
				}
			}
			// The full-screen clip has to be back before the pointer and the numbers are drawn.
			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT); // 恢复剪裁区
			// 画箭头
			CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE,
					COLLIDE_PRO_BASE_ICON1 + m_selEquip, rect);
			m_UIAnime.Render(g, rect[0], rect[1]);

			g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
			// 画等级
			CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE, COLLIDE_PRO_BASE_LEVEL,
					rect);
			CTool.drawNumber(g, CTool.m_NumPic4, rect[0], rect[1],
					m_c[m_characterIdx].get(Info.Pro_LEVEL), false, true);

			switch (m_curState) {
			case STATE_PRO_CHAR_UPGRADE:// 升级界面
			case STATE_MENU_CHAR_ARM_VIEW:
				m_charArmView.paint(g);
				if (m_curState == STATE_PRO_CHAR_UPGRADE) {
					drawUpgrade(g);

				}
				break;
			case STATE_PRO_EQUIP_MENU: // 角色装备菜单
			case STATE_MENU_CHARACTER:
				CTool.drawRectEx(g, m_UIAnime, FRAME_PRO_CHARACTER_DATA,
						COLLIDE_PRO_BASE_DATA_NUM);
				Character c = m_c[m_characterIdx];
				// 血、蓝、经验条
				for (int i = 0; i < 3; i++) {
					// Each bar uses a group of four m_BarInfo entries. i 1 gives pos 4: MP, max
					// MP, the number box and the bar box.
					int pos = i << 2;
					CTool
							.getCollideInfo(m_UIAnime, FRAME_PRO_CHARACTER_DATA,
									m_BarInfo[pos + 3], rect);
					// For experience, the maximum is CTool.m_Exp at the character's level rather
					// than a stat.
					CTool
							.drawBar(g, m_BarImage[i], rect[0], rect[1], c
									.get(m_BarInfo[pos]),
									(i == 2 ? CTool.m_Exp[c
											.get(m_BarInfo[pos + 1])] : c
											.get(m_BarInfo[pos + 1])), rect[2]);
					CTool
							.getCollideInfo(m_UIAnime, FRAME_PRO_CHARACTER_DATA,
									m_BarInfo[pos + 2], rect);

					CTool
							.drawNumber(g, CTool.m_NumPic2, c.get(m_BarInfo[pos]),
									i == 2 ? CTool.m_Exp[c.get(m_BarInfo[pos + 1])]
											: c.get(m_BarInfo[pos + 1]), rect);
				}
				// 数字
				int size = m_NumInfo.length >> 1;
				for (int i = 0, pos = 0; i < size; i++) {
					pos = i << 1;
					CTool
							.getCollideInfo(m_UIAnime, FRAME_PRO_CHARACTER_DATA,
									m_NumInfo[pos + 1], rect);

					CTool
							.drawNumber(g, CTool.m_NumPic1, rect[0] + rect[2],
									rect[1], c.get(m_NumInfo[pos]), false, false);
				}
				// 描述
				CTool.getCollideInfo(m_UIAnime, FRAME_PRO_BASE,
						COLLIDE_PRO_BASE_INFO_TEXT, rect);
				// The item name goes on the reserved top line, with the ticker below it.
				int idx = m_c[m_characterIdx].m_equip[m_selEquip];
				if (idx > -1) {
					CItem item = CResource.getItem(idx);
					CTool.drawString(g, item.m_Name, rect[0], rect[1]);
					m_ticker.paint(g);
				}
				if (STATE_PRO_EQUIP_MENU == m_curState) {
					drawChoice(g);
				}
				break;
			}
			break;
		// 背包
		case STATE_MENU_BAG_SALE:
		case STATE_MENU_BAG_SEL:
		case STATE_MENU_BAG_ARM:
		case STATE_MENU_BAG_ARM_CHOICE:
		case STATE_MENU_BAG_ARM_SEL_CHARACTER:
		case STATE_MENU_CHAR_UPGRADE: // 使用装备后进入物品升级界面
		case STATE_MENU_BAG_PRO:
		case STATE_MENU_BAG_PRO_CHOICE: // 使用,卖出
		case STATE_MENU_BAG_PRO_SEL_CHARACTER:
		case STATE_MENU_BAG_SPECIAL:
		case STATE_MENU_BAG_SPECIAL_CHOICE:
			CTool.drawRectEx(g, m_UIAnime, FRAME_BAG_BACK, COLLIDE_BAG_NUM);
			m_BagView.paint(g);
			// The tab pointer sits on the current tab's box.
			CTool.getCollideInfo(m_UIAnime, FRAME_BAG_BACK,
					m_BagTab[m_bagSel], rect);
			m_UIAnime.Render(g, rect[0], rect[1]);
			switch (m_curState) {
			case STATE_MENU_BAG_ARM_SEL_CHARACTER: {
				CTool.drawRectEx(g, m_UIAnime, FRAME_SEL_CHARACTER,
						COLLIDE_SEL_CHARACTER_NUM);
				// Character picker. Each member's info frame is drawn relative to its slot box,
				// and the name box inside it is read in relative coordinates (last argument false)
				// and offset by the slot position.
				int ax = 0, ay = 0;
				for (int i = 0; i < m_c.length; i++) {
					CTool.getCollideInfo(m_UIAnime, FRAME_SEL_CHARACTER,
							COLLIDE_SEL_CHARACTER1 + i, rect);

					int x = rect[0], y = rect[1];
					CTool.drawRectEx(g, m_UIAnime, FRAME_SEL_CHARACTER_INFO,
							COLLIDE_INFO_CHAR_NUM, false, x, y);
					CTool.getCollideInfo(m_UIAnime, FRAME_SEL_CHARACTER_INFO,
							COLLIDE_INFO_CHAR_NAME, rect, false);
					x += rect[0];
					y += rect[1];
					m_NameImg.DrawSprite(g, x, y,
							m_c[i].getExPro(Info.ProEx_NAME_IDX));
					// The pointer goes at the right edge of the selected name, half its height
					// down.
					if (i == m_characterIdx) {

						ax = x + rect[2];
						ay = y + (rect[3] >> 1);
					}
				}

				// 画箭头
				m_Arrow.Render(g, ax, ay);
				break;
			}

			case STATE_MENU_BAG_ARM_CHOICE:
			case STATE_MENU_BAG_SPECIAL_CHOICE:
			case STATE_MENU_BAG_PRO_CHOICE:
				drawChoice(g);
				break;
			case STATE_MENU_CHAR_UPGRADE:
				drawUpgrade(g);
				break;
			case STATE_MENU_BAG_SALE:
				drawSale(g);
				break;
			case STATE_MENU_BAG_PRO_SEL_CHARACTER:
				// 选择道具使用人
				CTool.drawRectEx(g, m_UIAnime, FRAME_PRO_SEL_CHAR,
						COLLIDE_PRO_SEL_NUM);
				// Prop target list: one row per eligible member with name, HP and MP bars and
				// numbers. Every marked member gets a pointer, so an item with several targets
				// shows several.
				for (int i = 0; i < m_c1.length; i++) {
					CTool.getCollideInfo(m_UIAnime, FRAME_PRO_SEL_CHAR,
							COLLIDE_PRO_SEL_CHARACTER1 + i, rect);

					int x = rect[0], y = rect[1];
					CTool.drawRectEx(g, m_UIAnime, FRAME_PRO_SEL_CHAR_INFO,
							COLLIDE_PRO_SEL_CHARACTER_NUM, false, x, y);
					CTool.getCollideInfo(m_UIAnime, FRAME_PRO_SEL_CHAR_INFO,
							COLLIDE_PRO_SEL_CHARACTER_NAME, rect, false);

					m_NameImg.DrawSprite(g, rect[0] + x, rect[1] + y,
							m_c1[i].getExPro(Info.ProEx_NAME_IDX));
					if (m_c1[i].m_ssign) { // 画箭头
						m_Arrow.Render(g, rect[0] + x + rect[2], rect[1] + y
								+ (rect[3] >> 1));
					}
					// HP bar
					CTool.getCollideInfo(m_UIAnime, FRAME_PRO_SEL_CHAR_INFO,
							COLLIDE_PRO_SEL_CHARACTER_HP_BAR, rect, false);
					CTool.drawBar(g, m_BarImage[0], rect[0] + x, rect[1] + y,
							m_c1[i].get(Info.Pro_HP),
							m_c1[i].get(Info.Pro_MAX_HP), rect[2]);
					// hp cur
					CTool.getCollideInfo(m_UIAnime, FRAME_PRO_SEL_CHAR_INFO,
							COLLIDE_PRO_SEL_CHARACTER_HP, rect, false);
					rect[0] += x;
					rect[1] += y;
					CTool.drawNumber(g, CTool.m_NumPic2, m_c1[i]
							.get(Info.Pro_HP), m_c1[i]
							.get(Info.Pro_MAX_HP), rect);
					// mp bar cur
					CTool.getCollideInfo(m_UIAnime, FRAME_PRO_SEL_CHAR_INFO,
							COLLIDE_PRO_SEL_CHARACTER_MP_BAR, rect, false);
					CTool.drawBar(g, m_BarImage[1], rect[0] + x, rect[1] + y,
							m_c1[i].get(Info.Pro_MP), m_c1[i]
									.get(Info.Pro_MAX_MP), rect[2]);
					// mp cur
					CTool.getCollideInfo(m_UIAnime, FRAME_PRO_SEL_CHAR_INFO,
							COLLIDE_PRO_SEL_CHARACTER_MP, rect, false);
					rect[0] += x;
					rect[1] += y;
					CTool.drawNumber(g, CTool.m_NumPic2, m_c1[i]
							.get(Info.Pro_MP), m_c1[i]
							.get(Info.Pro_MAX_MP), rect);
				}
				break;
			}
			break;
		case STATE_MENU_MAGIC_SEL:
		case STATE_MENU_MAGIC_UPGRADE:
			CTool.drawRectEx(g, m_UIAnime, FRAME_MAGIC_BACK,
					COLLIDE_MAGIC_NUM);// 法术页面
			m_magicList.paint(g);
			// A name plate for every party member; the pointer marks the character whose skills
			// are listed.
			for (int i = 0; i < m_c.length; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_BACK,
						COLLIDE_MAGIC_CHARACTER1_NAME + i, rect);
				m_UIAnime.drawFrame(g, FRAME_MAGIC_CHARACTER_NAME_BACK, rect[0], rect[1]);
				m_NameImg.DrawSprite(g, rect[0] +
								((rect[2] - m_NameImg.m_ClipWidth) >> 1),
						rect[1]
								+ ((rect[3] - m_NameImg.m_ClipHeight) >> 1),
						m_c[i]
								.getExPro(Info.ProEx_NAME_IDX));
			}
			// 画箭头
			CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_BACK, m_magicSel
					+ COLLIDE_MAGIC_CHARACTER1_NAME, rect);
			m_UIAnime.Render(g, rect[0], rect[1]);
			// 法术升级
			if (m_curState == STATE_MENU_MAGIC_UPGRADE) {
				// Upgrade dialog: a centred caption, both tickers, and the next level's price.
				CTool.drawRectEx(g, m_UIAnime, FRAME_MAGIC_UPGRADE,
						COLLIDE_MAGIC_UPGRADE_NUM);
				CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_UPGRADE,
						COLLIDE_MAGIC_UPGRADE_CAPTION, rect);
				String str = "法术升级";
				CTool.drawString(g, str, rect[0]
						+ ((rect[2] - CTool.getStringWidth(str)) >> 1), rect[1]);
				m_ticker.paint(g);
				m_ticker2.paint(g);
				CItem item = (CItem) (m_magicList.m_object);
				CItem nextitem = CResource.getItem(item.m_Apply[CItem.SKILL_NEXT_LEVEL_IDX]);
				CTool.getCollideInfo(m_UIAnime, FRAME_MAGIC_UPGRADE,
						COLLIDE_MAGIC_UPGRADE_MONEY, rect);
				CTool.drawNumber(g, CTool.m_NumPic4, rect[0] + rect[2],
						rect[1], nextitem.m_Price, false, false);

			}

			break;
		case STATE_MENU_TASK_INTRO: // 任务简介
		case STATE_MENU_TASK_SEL:
			CTool.drawRectEx(g, m_UIAnime, FRAME_TASK_BACK,
					COLLIDE_TASK_NUM);
			// Shows the list or the description, then the tab pointer on the main or the other tab
			// box.
			if (m_curState == STATE_MENU_TASK_SEL) {
				CTool.drawRectEx(g, m_UIAnime, FRAME_TASK_LIST,
						COLLIDE_TASK_LIST_NUM);
				m_taskList.paint(g);
			} else {
				CTool.drawRectEx(g, m_UIAnime, FRAME_TASK_INTRO,
						COLLIDE_TASK_INTRO_NUM);
				m_taskIntro.paint(g);
				m_ticker.paint(g);
			}
			CTool.getCollideInfo(m_UIAnime, FRAME_TASK_BACK,
					m_taskSel == 0 ? COLLIDE_TASK_MAIN : COLLIDE_TASK_LATERAL, rect);
			m_UIAnime.Render(g, rect[0], rect[1]);
			break;

		}

	}

	private void drawHelp(Graphics g) {
		CTool.drawRectEx(g, m_UIAnime, FRAME_HELP, COLLIDE_HELP_NUM);
		m_help.paint(g);
	}

	private void drawMagicBack(Graphics g) {
		m_magicList.paint(g);
	}

	private void drawSystem(Graphics g) {
		CTool.drawRectEx(g, m_UIAnime, FRAME_SYSTEM, COLLIDE_SYSTEM_NUM);
		short[] rect = CTool.m_rect;
		CTool.getCollideInfo(m_UIAnime, FRAME_SYSTEM, POINT_SYSTEM_ITEM + m_curSel,
				rect);
		m_UIAnime.Render(g, rect[0], rect[1]);
	}

	/**
	 * Three slots. Text is centred horizontally with the cached widths and vertically on one text
	 * line: a slot 100 wide with text 60 wide puts the text 20 pixels in. The selected slot gets
	 * the highlight frame and the pointer at that frame's reference point.
	 */
	private void drawSaveLoad(Graphics g) {
		CTool
				.drawRectEx(g, m_UIAnime, FRAME_SAVELOAD,
						COLLIDE_SAVELOAD_NUM);
		short x, y, w, h;
		short[] rect = CTool.m_rect;
		for (int i = 0; i < 3; i++) {
			CTool.getCollideInfo(m_UIAnime, FRAME_SAVELOAD,
					COLLIDE_SAVELOAD_ITEM0 + i, rect);
			x = rect[0];
			y = rect[1];
			w = rect[2];
			h = rect[3];
			
			if (m_recordSel == i) {
				CTool.drawRectEx(g, m_UIAnime, FRAME_SL_SELITEM, 0, false, x,
						y);
				CTool.getRefrencePointInfo(m_UIAnime, FRAME_SL_SELITEM, 0, rect,
						false);
				m_Arrow.Render(g, rect[0] + x, rect[1] + y);
			}

			CTool.drawString(g, m_RecordInfo[i], x
					+ ((w - m_RecordInfoLen[i]) >> 1), y
					+ ((h - Info.CHAR_HEIGHT) >> 1));

		}
	}

	/**
	 * Prop grid with the fetch cost and the current fetch, plus the character picker while a
	 * target is being chosen.
	 */
	private void drawUsePro(Graphics g) {
		CTool.drawRectEx(g, m_UIAnime, FRAME_USEPRO, COLLIDE_USEPRO_NUM);
		m_UseProView.paint(g);
		short[] rect = CTool.m_rect;
		CTool.getCollideInfo(m_UIAnime, FRAME_USEPRO, COLLIDE_USEPRO_FETCH, rect);
		CTool.drawNumber(g, CTool.m_NumPic2, Info.USE_PRO_NEED_FETCH, m_GameApp.m_fetch, rect);
		if (m_curState == STATE_USEPRO_SEL_CHARACTER) {
			CTool.drawRectEx(g, m_UIAnime, FRAME_SEL_CHARACTER,
					COLLIDE_SEL_CHARACTER_NUM);
			int ax = 0, ay = 0;
			for (int i = 0; i < m_c.length; i++) {
				CTool.getCollideInfo(m_UIAnime, FRAME_SEL_CHARACTER,
						COLLIDE_SEL_CHARACTER1 + i, rect);

				int x = rect[0], y = rect[1];
				CTool.drawRectEx(g, m_UIAnime, FRAME_SEL_CHARACTER_INFO,
						COLLIDE_INFO_CHAR_NUM, false, x, y);
				CTool.getCollideInfo(m_UIAnime, FRAME_SEL_CHARACTER_INFO,
						COLLIDE_INFO_CHAR_NAME, rect, false);
				x += rect[0];
				y += rect[1];
				m_NameImg.DrawSprite(g, x, y,
						m_c[i].getExPro(Info.ProEx_NAME_IDX));
				if (i == m_characterIdx) {
					ax = x + rect[2];
					ay = y + (rect[3] >> 1);
				}
			}
			m_Arrow.Render(g, ax, ay);
		}
	}

	private void drawShop(Graphics g) {
		CTool.drawRectEx(g, m_UIAnime, FRAME_SHOP, COLLIDE_SHOP_NUM);
		short[] rect = CTool.m_rect;
		CTool.getCollideInfo(m_UIAnime, FRAME_SHOP, COLLIDE_SHOP_MONEY, rect);
		CTool.drawNumber(g, CTool.m_NumPic4, rect[0], rect[1],
				m_GameApp.m_Money, false, true);

		m_ShopView.paint(g);
		if (m_curState == STATE_SHOP_BUY) {
			drawSale(g);
		}
	}

	/**
	 * Quantity dialog used for both buying and selling: the ticker caption, the count centred in
	 * its box, and the total.
	 */
	private void drawSale(Graphics g) {
		short[] rect = CTool.m_rect;
		CTool.drawRectEx(g, m_UIAnime, FRAME_SALE_BUY,
				COLLIDE_SALE_BUY_NUM);

		m_ticker.paint(g);
		CTool.getCollideInfo(m_UIAnime, FRAME_SALE_BUY,
				COLLIDE_SALE_BUY_COUNT, rect);
		CTool.drawNumber(g, CTool.m_NumPic2, rect[0]
				+ ((rect[2] - CTool.getNumberLen(CTool.m_NumPic2,
						m_businessNum, false)) >> 1), rect[1], m_businessNum,
				false, true);
		// 画钱
		CTool.getCollideInfo(m_UIAnime, FRAME_SALE_BUY,
				COLLIDE_SALE_BUY_MONEY, rect);
		CTool.drawNumber(g, CTool.m_NumPic4, rect[0], rect[1], m_SaleMoney,
				false, true);
	}

	/**
	 * Routes a tap according to the state. Most handlers do not act directly but post a key
	 * through CInput.SetKey, so the next updata runs the same code as a key press. Taps in states
	 * without a case are ignored.
	 */
	public void pointerPressed(int x, int y) {
		switch (m_curState) {
		case STATE_PRO_CHAR_UPGRADE:
			TouchCharUpgrade(x, y);
			break;
		case STATE_PRO_EQUIP_MENU:
			TouchEquipMenu(x, y);
			break;
		case STATE_SYSTEM:
			TouchSystem(x, y);
			break;
		case STATE_SAVE:
			TouchSave(x, y);
			break;
		case STATE_SOUND:
			TouchSound(x, y);
			break;
		case STATE_SHOP:
			TouchShop(x, y);
			break;
		case STATE_SHOP_BUY:
			TouchShopBuy(x, y);
			break;
		case STATE_MENU_ITEM_SEL:
			TouchMenuItemSel(x, y);
			break;
		case STATE_MENU_CHARACTER:
			TouchMenuCharacter(x, y);
			break;
		case STATE_MENU_CHAR_ARM_VIEW:
			TouchMenuCharArmView(x, y);
			break;
		case STATE_MENU_CHAR_UPGRADE:
			TouchCharUpgrade(x, y);
			break;
		case STATE_MENU_MAGIC_SEL:
		case STATE_MENU_MAGIC_UPGRADE:
			TouchMagicSel(x, y);
			break;
		case STATE_MENU_BAG_SEL:
			TouchBagSel(x, y);
			break;
		case STATE_MENU_BAG_SALE:
			TouchMenuBagSale(x, y);
			break;
		case STATE_MENU_BAG_SPECIAL:
		case STATE_MENU_BAG_ARM:
		case STATE_MENU_BAG_PRO:
			// The back frame's OK and Cancel take priority over the grid.
			if (!TouchBack(x, y)) {
				m_BagView.pointerPressed(x, y);
			}
			break;
		case STATE_MENU_BAG_ARM_CHOICE:
		case STATE_MENU_BAG_PRO_CHOICE:
		case STATE_MENU_BAG_SPECIAL_CHOICE:
			TouchBagProChoice(x, y);
			break;
		case STATE_MENU_BAG_ARM_SEL_CHARACTER:
			TouchBagArmSelCharacter(x, y);
			break;
		case STATE_MENU_BAG_PRO_SEL_CHARACTER:
			TouchBagProSelCharacter(x, y);
			break;
		case STATE_MENU_TASK_SEL:
			TouchTaskSel(x, y);
			break;
		case STATE_MENU_TASK_INTRO:
			if (!TouchBack(x, y)) {
				m_taskIntro.pointerPressed(x, y);
			}
			break;
		case STATE_USEPRO_VIEW:
		case STATE_USEPRO_SEL_CHARACTER:
			TouchUsePro(x, y);
			break;
		case STATE_HELP:
			TouchHelp(x, y);
			break;
		}
	}

	// 触屏处理

	private void TouchMenuBagSale(int x, int y) {
		// Sale dialog taps: the up and down boxes change the count through the key path, and OK
		// and Cancel map to the soft keys.
		byte[] ary = new byte[] { COLLIDE_SALE_BUY_UP, COLLIDE_SALE_BUY_DOWN,
				COLLIDE_SALE_BUY_OK, COLLIDE_SALE_BUY_CANCEL };
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SALE_BUY, ary);
		switch (temp) {
		case COLLIDE_SALE_BUY_UP:
			CInput.SetKey(CInput.K_UP);
			break;
		case COLLIDE_SALE_BUY_DOWN:
			CInput.SetKey(CInput.K_DOWN);
			break;
		case COLLIDE_SALE_BUY_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		case COLLIDE_SALE_BUY_OK:
			CInput.SetKey(CInput.K_SOFT_LEFT);
			break;
		}
	}

	/**
	 * new byte[2] leaves entry 0 at 0, which is COLLIDE_TASK_MAIN, so the hit equals the tab
	 * index. A tap on the other tab switches at once; a tap anywhere else goes to the list.
	 */
	private void TouchTaskSel(int x, int y) {
		if (!TouchBack(x, y)) {
			byte[] ary = new byte[2];
			ary[1] = COLLIDE_TASK_LATERAL;
			int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_TASK_BACK, ary);
			if (temp != -1) {
				if (m_taskSel != temp) {
					m_taskSel = (short) temp;
					updateTask(m_taskSel);
				}
			} else {
				m_taskList.pointerPressed(x, y);
			}
		}
	}

	private void TouchHelp(int x, int y) {
		byte[] ary = new byte[] { COLLIDE_HELP_CANCEL };
		int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_HELP, ary);
		switch (temp) {
		case COLLIDE_HELP_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		}
	}

	/**
	 * OK posts fire and Cancel posts soft-right; both comparison dialogs use this.
	 */
	private void TouchCharUpgrade(int x, int y) {
		byte[] ary = new byte[] { COLLIDE_TIP_UPGRADE_OK,
				COLLIDE_TIP_UPGRADE_CANCEL };
		int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_TIP_UPGRADE, ary);
		if (temp != -1) {
			CInput.SetKey(temp == COLLIDE_TIP_UPGRADE_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT);
		}
	}

	/**
	 * Tapping the selected character confirms, and tapping another one selects it; boxes beyond
	 * the party size are ignored. The OK and Cancel boxes post fire and soft-right.
	 */
	private void TouchBagArmSelCharacter(int x, int y) {
		byte[] ary = new byte[] { COLLIDE_SEL_CHARACTER1,
				COLLIDE_SEL_CHARACTER2, COLLIDE_SEL_CHARACTER3,
				COLLIDE_SEL_CHARACTER_OK, COLLIDE_SEL_CHARACTER_CANCEL };
		int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SEL_CHARACTER, ary);
		if (temp != -1) {
			if (temp < 3) { // 选择类
				if (temp < m_c.length) {
					if (temp == m_characterIdx) {
						CInput.SetKey(CInput.K_FIRE);
					} else {
						m_characterIdx = (byte) temp;
					}
				}
			} else {
				CInput.SetKey((temp == COLLIDE_SEL_CHARACTER_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT));
			}
		}
	}

	/**
	 * Same pattern as the arms picker, except that selecting also marks the targets again starting
	 * from the tapped member.
	 */
	private void TouchBagProSelCharacter(int x, int y) {
		byte[] ary = new byte[] { COLLIDE_PRO_SEL_CHARACTER1,
				COLLIDE_PRO_SEL_CHARACTER2, COLLIDE_PRO_SEL_CHARACTER3,
				COLLIDE_PRO_SEL_OK, COLLIDE_PRO_SEL_CANCEL };
		int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_PRO_SEL_CHAR, ary);
		if (temp != -1) {
			if (temp < 3) { // 选择类
				if (temp < m_c1.length) {
					if (temp == m_characterIdx) {
						CInput.SetKey(CInput.K_FIRE);
					} else {
						m_characterIdx = (byte) temp;
						selFighter((CItem) m_BagView.m_object, temp, m_c1);
					}
				}
			} else {
				CInput.SetKey((temp == COLLIDE_PRO_SEL_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT));
			}
		}

	}

	/**
	 * Entry 0 stays COLLIDE_CHOICE_ITEM1 (0), so the hit is the option index. One tap selects an
	 * option and a second tap confirms it.
	 */
	private void TouchBagProChoice(int x, int y) {
		byte[] ary = new byte[2];
		ary[1] = COLLIDE_CHOICE_ITEM2;
		int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_CHOICE, ary);
		if (temp != -1) {
			if (temp == m_MenuItemSel) {// 可执行
				CInput.SetKey(CInput.K_FIRE);
			} else {
				m_MenuItemSel = (byte) (temp);
			}
		}
	}

	/**
	 * Entry 0 stays COLLIDE_BAG_ARM (0), so the hit is the tab index. Tapping the current tab
	 * confirms it.
	 */
	private void TouchBagSel(int x, int y) {
		if (!TouchBack(x, y)) {
			byte[] ary = new byte[3];
			ary[1] = COLLIDE_BAG_PRO;
			ary[2] = COLLIDE_BAG_SPECIAL;
			int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_BAG_BACK, ary);
			if (temp != -1) {
				if (m_bagSel == temp) {
					CInput.SetKey(CInput.K_FIRE);
				} else {
					m_bagSel = (short) temp;
					updateBag(m_bagSel, true);
				}
			}
		}
	}

	/**
	 * In the upgrade dialog only OK and Cancel respond. Otherwise the back frame is checked first,
	 * then the name plates (entry 0 is COLLIDE_MAGIC_CHARACTER1_NAME), ignoring plates beyond the
	 * party, and any other tap goes to the skill list.
	 */
	private void TouchMagicSel(int x, int y) {
		if (m_curState == STATE_MENU_MAGIC_UPGRADE) {
			byte[] ary = new byte[] { COLLIDE_MAGIC_UPGRADE_OK,
					COLLIDE_MAGIC_UPGRADE_CANCEL };
			int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_MAGIC_UPGRADE,
					ary);
			if (temp != -1) {
				CInput.SetKey(temp == COLLIDE_MAGIC_UPGRADE_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT);
			}
		} else if (!TouchBack(x, y)) {
			byte[] ary = new byte[3];
			ary[1] = COLLIDE_MAGIC_CHARACTER2_NAME;
			ary[2] = COLLIDE_MAGIC_CHARACTER3_NAME;
			int temp = CTool
					.checkInRect(m_UIAnime, x, y, FRAME_MAGIC_BACK, ary);
			if (temp != -1) {
				if ((temp < m_c.length) && (temp != m_magicSel)) {
					m_magicSel = (byte) temp;
					updataMagic(m_magicSel, true);
				}
			} else {
				m_magicList.pointerPressed(x, y);
			}
		}
	}

	/**
	 * The character picker works as in the bag pickers. In the grid, OK and Cancel post soft keys
	 * and other taps go to the grid.
	 */
	private void TouchUsePro(int x, int y) {
		if (m_curState == STATE_USEPRO_SEL_CHARACTER) {
			byte[] ary = new byte[] { COLLIDE_SEL_CHARACTER1,
					COLLIDE_SEL_CHARACTER2, COLLIDE_SEL_CHARACTER3,
					COLLIDE_SEL_CHARACTER_OK, COLLIDE_SEL_CHARACTER_CANCEL };
			int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SEL_CHARACTER, ary);
			if (temp != -1) {
				if (temp < 3) { // 选择类
					if (temp < m_c.length) {
						if (m_characterIdx == temp) {
							CInput.SetKey(CInput.K_FIRE);
						} else {
							m_characterIdx = (byte) temp;
						}
					}
				} else {
					CInput.SetKey((temp == COLLIDE_SEL_CHARACTER_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT));
				}
			}
		} else {
			int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_USEPRO, new byte[] {
					COLLIDE_USEPRO_OK, COLLIDE_USEPRO_CANCEL });
			if (temp == -1) {
				m_UseProView.pointerPressed(x, y);
			} else {
				CInput.SetKey((temp == COLLIDE_USEPRO_OK ? CInput.K_SOFT_LEFT : CInput.K_SOFT_RIGHT));

			}
		}
	}

	/**
	 * OK and Cancel post soft keys; any other tap goes to the shop grid.
	 */
	private void TouchShop(int x, int y) {
		int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SHOP, new byte[] {
				COLLIDE_SHOP_OK, COLLIDE_SHOP_CANCEL });
		if (temp == -1) {
			m_ShopView.pointerPressed(x, y);
		} else {
			CInput.SetKey((temp == COLLIDE_SHOP_OK ? CInput.K_SOFT_LEFT : CInput.K_SOFT_RIGHT));
		}
	}

	/**
	 * Only OK and Cancel respond in the buy dialog; it has no touch boxes for the count.
	 */
	private void TouchShopBuy(int x, int y) {
		byte[] ary = new byte[] { COLLIDE_SALE_BUY_OK, COLLIDE_SALE_BUY_CANCEL };
		byte temp = CTool.checkInRect(m_UIAnime, x, y,
				FRAME_SALE_BUY, ary);
		switch (temp) {
		case COLLIDE_SALE_BUY_OK:
			CInput.SetKey(CInput.K_SOFT_LEFT);
			break;
		case COLLIDE_SALE_BUY_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		}
	}

	/**
	 * One tap selects an option and a second tap confirms it, after the back frame has been
	 * checked.
	 */
	private void TouchEquipMenu(int x, int y) {
		if (!TouchBack(x, y)) {
			byte[] ary = new byte[2];
			ary[1] = COLLIDE_CHOICE_ITEM2;
			byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_CHOICE, ary);
			// An empty slot offers one option, so its second box is not one.
			if (temp != -1 && temp - COLLIDE_CHOICE_ITEM1 < m_MenuItem.length >> 1) {
				temp -= COLLIDE_CHOICE_ITEM1;
				if (temp == m_MenuItemSel) {// 可执行
					CInput.SetKey(CInput.K_FIRE);
				} else {
					m_MenuItemSel = temp;
				}
			}
		}
	}

	/**
	 * Checks OK, Cancel, three further boxes and the eight row boxes in one call. A row tap
	 * selects that row, and a tap on the selected row confirms it.
	 */
	private void TouchSystem(int x, int y) {
		byte[] ary = new byte[5 + COLLIDE_SYSTEM_ITEM_NUM];
		ary[0] = COLLIDE_SYSTEM_OK;
		ary[1] = COLLIDE_SYSTEM_CANCEL;
		ary[2] = COLLIDE_SYSTEM_QQ1;
		ary[3] = COLLIDE_SYSTEM_QQ2;
		ary[4] = COLLIDE_SYSTEM_QQ3;
		for (int i = 0; i < COLLIDE_SYSTEM_ITEM_NUM; i++) {
			ary[5 + i] = (byte) (COLLIDE_SYSTEM_ITEM + i);
		}
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SYSTEM, ary);
		if (temp != -1) {
			switch (temp) {
			case COLLIDE_SYSTEM_OK:
				CInput.SetKey(CInput.K_SOFT_LEFT);
				break;
			case COLLIDE_SYSTEM_CANCEL:
				CInput.SetKey(CInput.K_SOFT_RIGHT);
				break;
			default:
				int val = temp - COLLIDE_SYSTEM_ITEM;
				if (val == m_curSel) {// 可执行
					CInput.SetKey(CInput.K_FIRE);
				} else {
					m_curSel = (short) val;
				}
				break;
			}
		}

	}

	/**
	 * Used while the menu is closed. Taps on the FRAME_NATURAL boxes post soft keys or the number
	 * keys 1, 7 and 9; entry 0 stays COLLIDE_NATURAL_OK (0). Returns whether a box was hit.
	 */
	public boolean TouchNatural(int x, int y) {
		byte[] ary = new byte[5];
		ary[1] = COLLIDE_NATURAL_CANCEL;
		ary[2] = COLLIDE_NATURAL_NUM1;
		ary[3] = COLLIDE_NATURAL_NUM7;
		ary[4] = COLLIDE_NATURAL_NUM9;
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_NATURAL, ary);
		if (temp != -1) {
			switch (temp) {
			case COLLIDE_NATURAL_OK:
				CInput.SetKey(CInput.K_SOFT_LEFT);
				break;
			case COLLIDE_NATURAL_CANCEL:
				CInput.SetKey(CInput.K_SOFT_RIGHT);
				break;
			case COLLIDE_NATURAL_NUM1:
				CInput.SetKey(CInput.K_NUM1);
				break;
			case COLLIDE_NATURAL_NUM7:
				CInput.SetKey(CInput.K_NUM7);
				break;
			case COLLIDE_NATURAL_NUM9:
				CInput.SetKey(CInput.K_NUM9);
				break;
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Slot boxes 0 to 2 select on the first tap and confirm on a second tap; OK and Cancel post
	 * soft keys.
	 */
	private void TouchSave(int x, int y) {
		byte[] ary = new byte[5];
		ary[1] = COLLIDE_SAVELOAD_ITEM1;
		ary[2] = COLLIDE_SAVELOAD_ITEM2;
		ary[3] = COLLIDE_SAVELOAD_OK;
		ary[4] = COLLIDE_SAVELOAD_CANCEL;
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SAVELOAD, ary);
		if (temp != -1) {
			switch (temp) {
			case COLLIDE_SAVELOAD_OK:
				CInput.SetKey(CInput.K_SOFT_LEFT);
				break;
			case COLLIDE_SAVELOAD_CANCEL:
				CInput.SetKey(CInput.K_SOFT_RIGHT);
				break;
			default:
				int val = temp - COLLIDE_SAVELOAD_ITEM0;
				if (val == m_recordSel) {// 可执行
					CInput.SetKey(CInput.K_FIRE);
				} else {
					m_recordSel = (short) val;
				}
				break;
			}
		}

	}

	/**
	 * Maps the sound page's four boxes onto left, right and the two soft keys.
	 */
	private void TouchSound(int x, int y) {
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SOUND, new byte[] { COLLIDE_SOUND_OK,
				COLLIDE_SOUND_CANCEL, COLLIDE_SOUND_LEFT, COLLIDE_SOUND_RIGHT });
		switch (temp) {
		case COLLIDE_SOUND_LEFT:
			CInput.SetKey(CInput.K_LEFT);
			break;
		case COLLIDE_SOUND_RIGHT:
			CInput.SetKey(CInput.K_RIGHT);
			break;
		case COLLIDE_SOUND_OK:
			CInput.SetKey(CInput.K_SOFT_LEFT);
			break;
		case COLLIDE_SOUND_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		}

	}

	/**
	 * Checks the shared background's OK and Cancel boxes and posts soft-left or soft-right.
	 * Returns true only when one of them was hit, so callers pass other taps on to their own
	 * regions.
	 */
	private boolean TouchBack(int x, int y) {
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_BACK, new byte[] {
				COLLIDE_UI_BACK_OK, COLLIDE_UI_BACK_CANCEL });
		switch (temp) {
		case COLLIDE_UI_BACK_OK:
			CInput.SetKey(CInput.K_SOFT_LEFT);
			break;
		case COLLIDE_UI_BACK_CANCEL:
			CInput.SetKey(CInput.K_SOFT_RIGHT);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Checks Cancel, the two arrows and six item boxes starting at COLLIDE_MENU_BACK_ITEMSTART. An
	 * item tap selects the item and restarts its animation, and tapping the selected item confirms
	 * it; box 6, for example, is item 2.
	 */
	private void TouchMenuItemSel(int x, int y) {
		byte[] ary = new byte[3 + COLLIDE_MENU_BACK_ITEM_COUNT];
		ary[0] = COLLIDE_MENU_BACK_CANCEL;
		ary[1] = COLLIDE_MENU_BACK_LEFT;
		ary[2] = COLLIDE_MENU_BACK_RIGHT;
		for (int i = 0; i < COLLIDE_MENU_BACK_ITEM_COUNT; i++) {
			ary[3 + i] = (byte) (COLLIDE_MENU_BACK_ITEMSTART + i);
		}
		byte temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_MENU_BACK, ary);
		if (temp != -1) {
			switch (temp) {
			case COLLIDE_MENU_BACK_CANCEL:
				CInput.SetKey(CInput.K_SOFT_RIGHT);
				break;
			case COLLIDE_MENU_BACK_LEFT:
				CInput.SetKey(CInput.K_LEFT);
				break;
			case COLLIDE_MENU_BACK_RIGHT:
				CInput.SetKey(CInput.K_RIGHT);
				break;
			default:
				int val = temp - COLLIDE_MENU_BACK_ITEMSTART;
				if (val == m_menuSel) {// 可执行
					CInput.SetKey(CInput.K_FIRE);
				} else {
					m_menuSel = (short) val;
					setUIState(STATE_MENU_ITEM_SEL);
				}
				break;
			}
		}
	}

	/**
	 * Checks slot icons 0 to 4 (entry 0 stays COLLIDE_PRO_BASE_ICON1) and the up and down arrows,
	 * which post up and down to change character. A slot tap selects the slot and updates the
	 * pointer and description; a second tap opens its pop-up.
	 */
	private void TouchMenuCharacter(int x, int y) {
		if (!TouchBack(x, y)) {
			byte[] ary = new byte[7];
			ary[1] = COLLIDE_PRO_BASE_ICON2;
			ary[2] = COLLIDE_PRO_BASE_ICON3;
			ary[3] = COLLIDE_PRO_BASE_ICON4;
			ary[4] = COLLIDE_PRO_BASE_ICON5;
			ary[5] = COLLIDE_PRO_BASE_UP_ARROW;
			ary[6] = COLLIDE_PRO_BASE_DOWN_ARROW;
			byte temp = CTool.checkInRect(m_UIAnime, x, y,
					FRAME_PRO_BASE, ary);
			if (temp != -1) {
				switch (temp) {
				case COLLIDE_PRO_BASE_UP_ARROW:
					CInput.SetKey(CInput.K_UP);
					break;
				case COLLIDE_PRO_BASE_DOWN_ARROW:
					CInput.SetKey(CInput.K_DOWN);
					break;
				default:
					int val = temp - COLLIDE_PRO_BASE_ICON1;
					if (m_selEquip == val) {// 可执行
						CInput.SetKey(CInput.K_FIRE);
					} else {
						m_selEquip = (short) val;
						m_UIAnime
								.SetAnimation(m_selEquip == 0 ? ANIME_BAGICON_POINT
										: ANIME_SMALLICON_POINT);
						int idx = m_c[m_characterIdx].m_equip[m_selEquip];// 确定武器
						if (idx > -1) {
							CItem item = CResource.getItem(idx);
							m_ticker.setTipStr(item.m_Info);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * The back frame is checked first, then the tap goes to the swap grid.
	 */
	private void TouchMenuCharArmView(int x, int y) {
		if (!TouchBack(x, y)) {
			m_charArmView.pointerPressed(x, y);
		}
	}

}

/*
 * Runs a turn-based battle screen: fighters are queued with appendCharacter, CreateResource loads
 * the UI and orders them by speed and position, Process advances one tick of logic, paint draws
 * the scene, and ReleaseResource resets everything for the next fight. Turn order comes from a
 * speed list that Process feeds into a scrolling queue. An enemy at the queue head acts at once
 * through enemyControl, while a comrade at the head becomes m_control and is driven through the
 * m_ctrl input states: menu, skill list, bag, shop and target choice. Touch input is turned into
 * simulated keys, so taps and key presses reach the same handler for each state. While animations,
 * effects or floating numbers run, the fight holds the game's m_waitcount so scripts pause, and
 * finish pays out rewards or reports the loss once one side has no living fighters.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Vector;

/**
 * Overrides the Process, paint, pointerPressed, CreateResource and ReleaseResource hooks of
 * CMyFrameWork.
 */
public class S_Fight
  extends CMyFrameWork
{
  /**
   * Collision box indices in the m_MainMenu frames: OK and cancel in FRAME_MAINMENU_OKCANCEL, with
   * NUM as the box count passed to drawRectEx.
   */
  static final byte COLLIDE_MAINMENU_CANCEL = 1;
  static final byte COLLIDE_MAINMENU_NUM = 2;
  static final byte COLLIDE_MAINMENU_OK = 0;
  /**
   * Input states held in m_ctrl; changeCtrl switches between them, and Process, paint and
   * pointerPressed each dispatch on the current one.
   */
  static final byte CTRL_BAG = 2;
  static final byte CTRL_GETITEM = 5;
  static final byte CTRL_MENU = 4;
  static final byte CTRL_NOTE = 0;
  static final byte CTRL_SHOP = 3;
  static final byte CTRL_SKILL = 1;
  static final byte DELAY = 3;
  /**
   * Reference points in the FRAME_ENEMY frame of m_UIAnime that place the HP bar and the big head
   * image.
   */
  static final byte ENEMY_HEAD_POINT_IDX = 1;
  static final byte ENEMY_HP_POINT_IDX = 0;
  static final int FIGHT_ATTACK = 0;
  static final int FIGHT_BAG = 2;
  static final int FIGHT_MAGIC = 3;
  static final int FIGHT_NUM = 4;
  static final int FIGHT_SHOP = 1;
  /**
   * Frame indices into m_UIAnime, except the two FRAME_MAINMENU values, which index frames of
   * m_MainMenu.
   */
  static final byte FRAME_BACK = 0;
  static final byte FRAME_BAG_LIST = 5;
  static final byte FRAME_ENEMY = 2;
  static final byte FRAME_GETITEM = 8;
  static final byte FRAME_MAINMENU_MENU_BACK = 1;
  static final byte FRAME_MAINMENU_OKCANCEL = 0;
  static final byte FRAME_MINE = 1;
  static final byte FRAME_OTHER = 3;
  static final byte FRAME_SHOP_BUY_NUM = 7;
  static final byte FRAME_SHOP_LIST = 6;
  static final byte FRAME_SKILL_LIST = 4;
  /**
   * Values of m_MainMenu.m_CurrentAction; action 0 is handled in ctrlMenu as the kill command,
   * gated by m_canKill.
   */
  static final byte MENU_ATTACK = 1;
  static final byte MENU_BAG = 3;
  static final byte MENU_NOTE = 0;
  static final byte MENU_SHOP = 2;
  static final byte MENU_SKILL = 4;
  /**
   * Indices in the FRAME_MINE frame: POINT values are reference points for bars and the head
   * image, COL values are collision boxes for the numbers and the name sprite.
   */
  static final byte MINE_ANGER_COL_IDX = 2;
  static final byte MINE_ANGER_POINT_IDX = 2;
  static final byte MINE_HEAD_POINT_IDX = 3;
  static final byte MINE_HP_COL_IDX = 0;
  static final byte MINE_HP_POINT_IDX = 0;
  static final byte MINE_MP_COL_IDX = 1;
  static final byte MINE_MP_POINT_IDX = 1;
  static final byte MINE_NAME_COL_IDX = 3;
  static final byte MINE_NUM = 4;
  /**
   * Kinds of floating number, used in m_ShowText entries and by drawNumber; TEXT_VIOLE is chosen
   * in drawText when an HP entry has its flag at index 2 set to 1.
   */
  static final byte TEXT_ANGER = 2;
  static final byte TEXT_HP = 0;
  static final byte TEXT_MP = 1;
  static final byte TEXT_VIOLE = 3;
  /**
   * Collision boxes of FRAME_BAG_LIST: list, roll and intro (0 to 2) build m_ItemView, OK and
   * cancel are tap targets, and COLLIDE_SIZE is the count drawn by drawRectEx.
   */
  static final byte UI_BAG_CANCEL = 4;
  static final byte UI_BAG_COLLIDE_SIZE = 5;
  static final byte UI_BAG_INTRO = 2;
  static final byte UI_BAG_LIST = 0;
  static final byte UI_BAG_OK = 3;
  static final byte UI_BAG_ROLL = 1;
  /**
   * Collision boxes of FRAME_GETITEM: the text box is both the header position and a
   * tap-to-confirm area, and list and roll build m_getItemList.
   */
  static final byte UI_GETITEM_COLLIDE_SIZE = 3;
  static final byte UI_GETITEM_LIST = 1;
  static final byte UI_GETITEM_ROLL = 2;
  static final byte UI_GETITEM_TEXT = 0;
  /**
   * Collision boxes of FRAME_OTHER holding the speed bar and the tip text.
   */
  static final byte UI_PROCESS_COL_IDX = 1;
  /**
   * Collision boxes of FRAME_SHOP_BUY_NUM for the amount dialog; boxes from index COLLIDE_SIZE
   * upward are filled as background in drawShopUI.
   */
  static final byte UI_SHOP_BUY_CANCEL = 6;
  static final byte UI_SHOP_BUY_COLLIDE_SIZE = 7;
  static final byte UI_SHOP_BUY_DOWN = 4;
  static final byte UI_SHOP_BUY_ITEMNAME = 0;
  static final byte UI_SHOP_BUY_MONEY = 2;
  static final byte UI_SHOP_BUY_NUM = 1;
  static final byte UI_SHOP_BUY_OK = 5;
  static final byte UI_SHOP_BUY_UP = 3;
  /**
   * Collision boxes of FRAME_SHOP_LIST: boxes 0 to 2 build m_ShopView, and MONEY_TIP shows the
   * player's money.
   */
  static final byte UI_SHOP_CANCEL = 5;
  static final byte UI_SHOP_COLLIDE_SIZE = 6;
  static final byte UI_SHOP_INTRO = 2;
  static final byte UI_SHOP_LIST = 0;
  static final byte UI_SHOP_MONEY_TIP = 3;
  static final byte UI_SHOP_OK = 4;
  static final byte UI_SHOP_ROLL = 1;
  /**
   * Collision boxes of FRAME_SKILL_LIST: boxes 0 to 2 build m_skillList, and EXPEND_TIP and MP_TIP
   * show the chosen skill's cost type and amount.
   */
  static final byte UI_SKILL_CANCEL = 6;
  static final byte UI_SKILL_COLLIDE_SIZE = 7;
  static final byte UI_SKILL_EXPEND_TIP = 3;
  static final byte UI_SKILL_LIST = 0;
  static final byte UI_SKILL_LIST_INTRO = 2;
  static final byte UI_SKILL_MP_TIP = 4;
  static final byte UI_SKILL_OK = 5;
  static final byte UI_SKILL_ROLL = 1;
  static final byte UI_TIP_COL_IDX = 0;
  static final byte UI_TIP_NUM = 2;
  public short m_ExpAdd;
  public CBaseImage m_ExpendPic;
  public short m_FetchAdd;
  /**
   * Event triggered after the reward list is confirmed; 0 means none.
   */
  public short m_FightLastID;
  public short m_GodAdd;
  /**
   * Bar images for HP, MP and anger, loaded from system images 20 to 22 and indexed 0 to 2 in
   * drawSelCharacter.
   */
  public Image[] m_HpMpPic;
  public CBaseImage m_HpPic;
  public CIconView m_ItemView;
  public CAnimation m_KillAnime;
  public CAnimation m_MainMenu;
  public CBaseImage m_MpPic;
  private CBaseImage m_NameImg;
  public CIconView m_ShopView;
  /**
   * Floating numbers, each an int[] of value, kind, flag (1 selects m_violePic), x, y, vertical
   * speed and x step; Process moves them and drops any that fall below the screen.
   */
  public Vector m_ShowText;
  /**
   * Text centred in the tip box; m_TipTextW caches its pixel width and must stay in step with it,
   * so set both through setTipText.
   */
  public String m_TipText;
  public short m_TipTextW;
  public CAnimation m_UIAnime;
  /**
   * Bonus exp, gold and fetch computed in finish from percentage bonuses; drawGetItemUI skips a
   * bonus equal to -1.
   */
  public int m_appendExp;
  public int m_appendFetch;
  public int m_appendGold;
  /**
   * Screen flash switch: paint fills with m_curColor while m_c1, counting 0 to 3, is 0 or 1.
   */
  public boolean m_bGlint;
  public Image m_backImg;
  public CItem m_buyItem;
  public short m_buyNum;
  public short m_c1;
  /**
   * Living comrade count; a fight goes on only while this and m_enemy are both above 0.
   */
  private byte m_comrade;
  /**
   * Comrade whose turn it is, or null between turns; Process runs the turn dispatch only while
   * this is null and nothing is in progress.
   */
  private Character m_control;
  /**
   * Reset when a turn is dispatched and incremented by each paint.
   */
  private int m_count;
  private byte m_ctrl;
  public int m_curColor;
  public short m_curFrame;
  /**
   * Living, counted fighters in speed order; Process cycles through it with m_speedCurIdx to
   * refill m_speedQueue.
   */
  public Character[] m_curSpeedList;
  /**
   * True while any fighter, floating number or enemy action is in progress; it blocks turn
   * dispatch.
   */
  public boolean m_doing;
  /**
   * Effect created by animation reference points in checkEffect; at most one exists, and a new one
   * releases the old.
   */
  public CEffect m_effect;
  public boolean m_effect_center;
  /**
   * Living enemy count; see m_comrade.
   */
  private byte m_enemy;
  public byte m_enemycount;
  /**
   * Count and summed level of defeated enemies that gave rewards.
   */
  public int m_enemylevel;
  /**
   * When set, Process advances m_skillAnime and reads its reference points through checkEffect.
   */
  public boolean m_esign;
  public int m_exp;
  public int m_fetch;
  public CList m_getItemList;
  public int m_gold;
  public Vector m_goods;
  /**
   * Sum of comrade levels while fighters are appended, turned into the average at the end of
   * CreateResource; used to withhold rewards for much weaker enemies.
   */
  public short m_levaverage;
  public String m_mapimage;
  public short m_maxBuyNum;
  /**
   * Set when positions change so that Process re-sorts m_fighterQueue by y for drawing order.
   */
  public boolean m_needsort;
  private int m_nframe;
  /**
   * All fighters sorted by speed in CreateResource; dead enemies are nulled out of it, while dead
   * comrades stay so they can return if revived.
   */
  public Character[] m_oldSpeedList;
  /**
   * Set by the first finish call; later calls handle the reward screen.
   */
  public boolean m_over;
  public Image m_selImg;
  /**
   * First highlighted target; null while choosing who acts or while the menu is open.
   */
  private Character m_selfighter;
  /**
   * Number of targets the pending command hits, used when confirming and when moving the
   * selection.
   */
  private byte m_selnum;
  /**
   * True while the amount dialog is open inside the shop state.
   */
  private boolean m_shopByNum;
  public CAnimation m_skillAnime;
  public CList m_skillList;
  /**
   * Next index of m_curSpeedList to push into the queue.
   */
  public byte m_speedCurIdx;
  /**
   * Tick counter 0 to 3; a fighter is pushed into the queue only when it is 0.
   */
  public byte m_speedFrame;
  /**
   * Pixel offset of the speed bar icons: set to one icon width when the head is popped and counted
   * down by one per tick, so the row slides.
   */
  public byte m_speedMove;
  /**
   * Upcoming turns; the head acts next.
   */
  public CQueue m_speedQueue;
  public CAnimation m_speedTipAni;
  /**
   * Whether this fight currently holds one m_waitcount, keeping the increment and decrement in
   * Process paired.
   */
  public boolean m_stop;
  /**
   * When set, CreateResource takes an extra m_waitcount that finish gives back.
   */
  public boolean m_stopScript;
  /**
   * Cursor column (0 to 2) and, with m_tmy, row (0 to 3) in the menu grid of ctrlMenu.
   */
  private byte m_tmx;
  private byte m_tmy;
  /**
   * Held-key counter 0 to 2 for the amount dialog.
   */
  public byte m_ud;
  /**
   * Candidate targets for the pending command, filled by the ai/dead form of getFighter.
   */
  private Vector m_vfighter;
  public CBaseImage m_violePic;
  /**
   * Every fighter in the fight, in appended order until Process sorts it by y; dead enemies are
   * removed, dead comrades stay.
   */
  public Vector m_fighterQueue = new Vector();
  /**
   * Enables the kill command and also changes the script commands issued when the fight ends.
   */
  public boolean m_canKill = true;
  /**
   * Background image index under mappic; must be set before CreateResource loads it.
   */
  public short m_backIdx = -1;
  
  /**
   * Starts a one-loop skill animation; m_curFrame is reset to -1 so checkEffect handles its first
   * frame whatever its number.
   */
  public void createEffect(String name)
  {
    m_skillAnime = new CAnimation();
    m_skillAnime.CreateAnime(name);
    m_skillAnime.setLoop(1);
    m_curFrame = -1;
  }
  
  /**
   * Acts on the reference points of the animation's current frame, once per frame change. Types 20
   * to 28 create a CEffect of that type, replacing any existing one; 29 releases it; 10 to 12
   * start the screen flash, each with its own fill colour; 19 stops the flash; 1 and 9 turn
   * vibration on and off. Other types are ignored.
   */
  public void checkEffect(CAnimation anime)
  {
    if (m_curFrame != anime.m_CurrentFrame)
    {
      m_curFrame = anime.m_CurrentFrame;
      int count = anime.getCurrentFrameRefrencePointCount();
      if (count > 0)
      {
        int curframe = anime.getSequenceFrame();
        for (int i = 0; i < count; i++)
        {
          int t = anime.getFrameRefrencePointType(curframe, i);
          if ((t > 19) && (t < 29))
          {
            if (m_effect != null)
            {
              m_effect.Release();
              m_effect = null;
            }
            m_effect = new CEffect((byte)0, 0, t, false, false, 0, 0);
          }
          else
          {
            switch (t)
            {
            default: 
              break;
            case 19: 
              m_bGlint = false;
              m_c1 = 0;
              break;
            case 29: 
              if (m_effect != null)
              {
                m_effect.Release();
                m_effect = null;
              }
              break;
            case 10: 
              m_curColor = 16711680;
              m_bGlint = true;
              break;
            case 11: 
              m_curColor = 16777215;
              m_bGlint = true;
              break;
            case 12: 
              m_curColor = 0;
              m_bGlint = true;
              break;
            case 1: 
              Instance.m_instance.m_GameApp.m_vibra = true;
              break;
            case 9: 
              Instance.m_instance.m_GameApp.m_vibra = false;
            }
          }
        }
        return;
      }
    }
  }
  
  /**
   * Switches the input state and sets the tip text for it. Nothing happens when the state is
   * already current, so re-entering a state keeps its tip. The virtual keypad gets one show state
   * for the menu and another for every other state.
   */
  private void changeCtrl(byte ctrl)
  {
    if (m_ctrl != ctrl)
    {
      m_ctrl = ctrl;
      switch (m_ctrl)
      {
      case CTRL_NOTE: 
        break;
      case CTRL_SKILL: 
        setTipText(CTool.m_TextInfo[Info.TEXT_SEL_SKILL]);
        break;
      case CTRL_BAG: 
        setTipText(CTool.m_TextInfo[Info.TEXT_SEL_ITEM]);
        break;
      case CTRL_SHOP: 
        setTipText(CTool.m_TextInfo[Info.TEXT_SEL_WARE]);
        break;
      case CTRL_MENU: 
        setTipText(m_control.m_name);
        break;
      }
      Instance.m_instance.m_GameApp.m_virKey.setShowState(m_ctrl == CTRL_MENU ? 0 : 7);
    }
  }
  
  /**
   * Routes the turn's input to the handler of the current state, but only when the message box
   * allows control; otherwise the input waits.
   */
  private void comradeControl()
  {
    if (Instance.m_instance.m_GameApp.m_MsgBox.canControl())
    {
      switch (m_ctrl)
      {
      default: 
        break;
      case CTRL_NOTE: 
        // Any key is consumed here: with no target highlighted it is the open-menu step, otherwise
        // target selection. Clearing the input stops the same press from being read again on the
        // next tick.
        if (CInput.getKeyState() != 0)
        {
          if (m_selfighter == null)
          {
            ctrlSelMine();
          }
          else
          {
            ctrlSelTarget();
          }
          CInput.Clear();
        }
        break;
      case CTRL_MENU: 
        ctrlMenu();
        break;
      case CTRL_SKILL: 
        ctrlSkillUI();
        break;
      case CTRL_BAG: 
        ctrlBagUI();
        break;
      case CTRL_SHOP: 
        ctrlShop();
      }
    }
  }
  
  /**
   * Handles the item list. On OK, the item's type picks the candidates: attack items take living
   * enemies, resume items living comrades, and relive items dead comrades. A target count below 1
   * means all candidates. With candidates, the first num are highlighted and control moves to
   * target selection; with none, a message is shown and the list stays open. OK with no item
   * counts as cancel, which returns to the menu.
   */
  private void ctrlBagUI()
  {
    int result = m_ItemView.update();
    if (result == CIconView.IDOK)
    {
      if (m_ItemView.m_object == null)
      {
        result = CIconView.IDCANCEL;
      }
      else
      {
        CItem item = (CItem)m_ItemView.m_object;
        switch (item.m_Apply[CItem.PROPERTY_TYPE])
        {
        case CItem.PROPERTY_TYPE_ATTACK: 
          getFighter(m_vfighter, true, false);
          break;
        case CItem.PROPERTY_TYPE_RESUME: 
          getFighter(m_vfighter, false, false);
          break;
        case CItem.PROPERTY_TYPE_RELIVE: 
          getFighter(m_vfighter, false, true);
          break;
        default: 
          break;
        }
        if (m_vfighter.size() > 0)
        {
          int num = item.m_Apply[CItem.PROPERTY_TARGET_NUM];
          if (num < 1)
          {
            num = m_vfighter.size();
          }
          selFighter(num, 0);
          changeCtrl(CTRL_NOTE);
        }
        else
        {
          Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_CANNOT_USE_PROP], null, true, 0);
          changeCtrl(CTRL_BAG);
        }
      }
    }
    if (result == CIconView.IDCANCEL) {
      changeCtrl(CTRL_MENU);
    }
  }
  
  /**
   * Drives the main battle menu. Direction keys move a cursor over the grid below with wraparound;
   * confirm keys run the highlighted action; the right soft key returns to CTRL_NOTE with
   * m_control kept, so the next fire press reopens the menu through ctrlSelMine.
   */
  private void ctrlMenu()
  {
    m_MainMenu.Update(true);
    m_KillAnime.Update(true);
    int tx = 0;
    int ty = 0;
    // def, defx and defy give the action and cell the cursor snaps to when a key lands on an empty
    // grid cell. For example, from the attack cell (1,1), LEFT gives (0,1), which is empty, so the
    // cursor jumps to (0,2), action 4, the skill entry.
    int def = -1;
    byte defx = 1;
    byte defy = 1;
    switch (CInput.getKeyState())
    {
    default: 
      break;
    case CInput.K_LEFT: 
      tx = -1;
      def = 4;
      defx = 0;
      defy = 2;
      break;
    case CInput.K_RIGHT: 
      tx = 1;
      def = 2;
      defx = 2;
      defy = 2;
      break;
    case CInput.K_UP: 
      ty = -1;
      def = 1;
      defx = 1;
      defy = 1;
      break;
    case CInput.K_DOWN: 
      ty = 1;
      def = 3;
      defx = 1;
      defy = 3;
      break;
    case CInput.K_FIRE: 
    case CInput.K_SOFT_LEFT: 
      switch (m_MainMenu.m_CurrentAction)
      {
      default: 
        break;
      // Kill command: ends the comrade's turn without touching the speed queue, lowers m_waitcount
      // and hands control to the script event at CTool.m_fight_kill_idx.
      case 0: 
        if (m_canKill)
        {
          m_control = null;
          changeCtrl(CTRL_NOTE);
          Instance.m_instance.m_GameApp.m_waitcount -= 1;
          Instance.m_instance.m_GameApp.AddCommand(new String[] { "`103" }, true);
          Instance.m_instance.m_GameApp.TriggerEvent(CTool.m_fight_kill_idx);
          m_KillAnime.SetAnimation(0);
        }
        else
        {
          Instance.m_instance.m_GameApp.cmdText(-1, "无法使用必杀", null, true, 0);
        }
        break;
      case MENU_BAG: 
      {
        // Gathers property items, drops ADDPRO ones before the emptiness check and ADDPRO_LEVEL
        // ones after it, then sorts the rest into the item view.
        Vector goods = new Vector();
        short[] kind = { CItem.ITEM_PROPERTY };
        CResource.getGoodsVector(kind, goods);
        int i = 0;
        while (i < goods.size())
        {
          CItem item = (CItem)goods.elementAt(i);
          if (item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_ADDPRO)
          {
            goods.removeElementAt(i);
          }
          else
          {
            i++;
          }
        }
        if (goods.size() < 1)
        {
          Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_NOUGHT_ITEM], null, true, 0);
        }
        else
        {
          i = 0;
          while (i < goods.size())
          {
            CItem item = (CItem)goods.elementAt(i);
            if (item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_ADDPRO_LEVEL) {
              goods.removeElementAt(i);
            } else {
              i++;
            }
          }
          CTool.sortItem(goods);
          m_ItemView.setObject(goods);
          changeCtrl(CTRL_BAG);
        }
        break;
      }
      case MENU_SHOP: 
        changeCtrl(CTRL_SHOP);
        break;
      case MENU_ATTACK: 
        getFighter(m_vfighter, true, false);
        selFighter(1, 0);
        changeCtrl(CTRL_NOTE);
        break;
      case MENU_SKILL: 
        if (m_control.m_skill.size() < 1)
        {
          Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_NO_SKILL], null, true, 0);
        }
        else
        {
          Vector vmagic = new Vector();
          CResource.getMagicVector(m_control.m_skill, vmagic);
          // Passive skills cannot be chosen; the index steps back after a removal so that the
          // element shifted into slot i is still checked.
          for (int i = 0; i < vmagic.size(); i++)
          {
            CItem item = (CItem)vmagic.elementAt(i);
            if (item.m_Apply[CItem.SKILL_TYPE] == CItem.SKILL_TYPE_PASSIVITY) {
              vmagic.removeElementAt(i);
              i--;
            }
          }
          if (vmagic.size() < 1)
          {
            Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_CANNOT_USE_PROP], null, true, 0);
            changeCtrl(CTRL_MENU);
          }
          else
          {
            m_skillList._reset(true);
            m_skillList.setObject(vmagic);
            changeCtrl(CTRL_SKILL);
          }
        }
        break;
      }
      // Clearing here means a confirm press is handled once.
      CInput.Clear();
      break;
    case CInput.K_SOFT_RIGHT: 
      // Restores the turn highlight that opening the menu cleared.
      m_control.m_ssign = true;
      changeCtrl(CTRL_NOTE);
      m_KillAnime.SetAnimation(0);
      break;
    }
    // Wraps the cursor within column 0 to 2 and row 0 to 3, so LEFT from column 0 goes to column 2
    // and DOWN from row 3 goes to row 0.
    if ((tx != 0) || (ty != 0))
    {
      m_tmx += tx;
      if (m_tmx < 0) {
        m_tmx = 2;
      }
      if (m_tmx > 2) {
        m_tmx = 0;
      }
      m_tmy += ty;
      if (m_tmy < 0) {
        m_tmy = 3;
      }
      if (m_tmy > 3) {
        m_tmy = 0;
      }
      if ((m_tmx == 0) && (m_tmy == 0)) {
        m_MainMenu.SetAnimation(1);
      }
      // menu items laid out on a 3x4 grid, -1 marks an empty cell
      short[][] grid = new short[4][];
      grid[0] = new short[] { -1, 0, -1 };
      grid[1] = new short[] { -1, 1, -1 };
      grid[2] = new short[] { 4, -1, 2 };
      grid[3] = new short[] { -1, 3, -1 };
      // An occupied cell selects its action; an empty one moves the cursor to the key's default
      // cell, whose action def already holds. For example, UP from (1,1) reaches (1,0), which
      // holds action 0, the kill command.
      if (grid[m_tmy][m_tmx] != -1)
      {
        def = grid[m_tmy][m_tmx];
      }
      else
      {
        m_tmx = defx;
        m_tmy = defy;
      }
      m_MainMenu.SetAnimation(def);
      // The kill button animation shows state 1 only while action 0 is highlighted.
      int kill = m_MainMenu.m_CurrentAction == 0 ? 1 : 0;
      if (m_KillAnime.m_CurrentAction != kill) {
        m_KillAnime.SetAnimation(kill);
      }
      CInput.Clear();
    }
  }
  
  /**
   * First step of a comrade's turn: fire opens the main menu with the cursor on the middle cell
   * (1,1), which is action 1, attack, and removes the highlight from the acting comrade.
   */
  private void ctrlSelMine()
  {
    if (CInput.getKeyState() == CInput.K_FIRE)
    {
      changeCtrl(CTRL_MENU);
      m_tmx = 1;
      m_tmy = 1;
      m_control.m_ssign = false;
      m_MainMenu.SetAnimation(1);
    }
  }
  
  /**
   * Target selection for an attack, skill or item. pos is found by locating m_selfighter in
   * m_vfighter and defaults to 0. Cancel clears all highlights and returns to the menu; fire
   * copies m_selnum targets from pos into m_control.m_vector and issues the command; up and down
   * move the selection window through the candidates with wraparound.
   */
  private void ctrlSelTarget()
  {
    int pos = 0;
    for (int i = 0; i < m_vfighter.size(); i++)
    {
      Character c = (Character)m_vfighter.elementAt(i);
      if (c.equals(m_selfighter))
      {
        pos = i;
        break;
      }
    }
    switch (CInput.getKeyState())
    {
    case CInput.K_SOFT_RIGHT: 
      // -3 matches no side and no fighter index, so selectFighter clears every highlight.
      selectFighter(-3, false);
      m_selfighter = null;
      changeCtrl(CTRL_MENU);
      setTipText(m_control.m_name);
      break;
    case CInput.K_FIRE: 
      getFighter(m_control.m_vector, m_selnum, pos);
      switch (m_MainMenu.m_CurrentAction)
      {
      case MENU_BAG: 
      {
        CItem item = (CItem)m_ItemView.m_object;
        boolean tag = false;
        // Non-attack items are used only if at least one chosen target can take them; attack items
        // always apply.
        if (item.m_Apply[CItem.PROPERTY_TYPE] != CItem.PROPERTY_TYPE_ATTACK)
        {
          for (int i = 0; i < m_control.m_vector.size(); i++)
          {
            Character target = (Character)m_control.m_vector.elementAt(i);
            if (target.canUseItem(item))
            {
              tag = true;
              break;
            }
          }
        }
        else
        {
          tag = true;
        }
        selectFighter(-3, false);
        if (tag)
        {
          m_selfighter = null;
          m_control.doAction(Character.CMD_USEITEM, item.m_Index);
          // Only items with a non-zero bout value end the turn by popping the queue head; with 0
          // the same comrade stays at the head and is dispatched again by Process.
          if (item.m_Apply[CItem.PROPERTY_BOUT] != 0)
          {
            m_speedQueue.del(0);
            m_speedMove = Info.SPEED_LIST_IMG_W;
          }
          m_control = null;
        }
        else
        {
          // The failed selection is discarded and the bag list reopens for another choice.
          m_control.m_vector.removeAllElements();
          Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_CANNOT_USE_PROP], null, true, 0);
          changeCtrl(CTRL_BAG);
        }
        break;
      }
      case MENU_ATTACK: 
      case MENU_SKILL: 
        selectFighter(-3, false);
        m_selfighter = null;
        if (m_MainMenu.m_CurrentAction == MENU_ATTACK) {
          m_control.doAction(Character.CMD_ATTKACK, 0);
        } else {
          m_control.doAction(Character.CMD_MAGIC, ((CItem)m_skillList.m_object).m_Index);
        }
        // Attack and skill always use up the turn: the head is popped and the bar starts sliding
        // by one icon width.
        m_speedQueue.del(0);
        m_speedMove = Info.SPEED_LIST_IMG_W;
        m_control = null;
        break;
      default: 
        break;
      }
      break;
    case CInput.K_UP: 
    case CInput.K_DOWN: 
      selectFighter(-3, false);
      if (m_vfighter.size() > 0)
      {
        if (CInput.getKeyState() == CInput.K_UP)
        {
          pos--;
          if (pos < 0) {
            pos = m_vfighter.size() - 1;
          }
        }
        else
        {
          pos++;
          pos %= m_vfighter.size();
        }
      }
      selFighter(m_selnum, pos);
      break;
    default: 
      break;
    }
  }
  
  /**
   * Shop state with two layers: the shop list and, after an item is picked, a dialog for the
   * amount. Confirming the amount buys when the money covers the total; otherwise the money-lack
   * event and message run through the script. Cancel in the dialog returns to the list, and cancel
   * in the list returns to the menu.
   */
  private void ctrlShop()
  {
    if (m_shopByNum)
    {
      switch (CInput.getKeyState())
      {
      default: 
        break;
      case CInput.K_FIRE: 
      case CInput.K_SOFT_LEFT: 
        // The purchase needs money of at least the total price.
        if (Instance.m_instance.m_GameApp.m_Money >= m_buyNum * m_buyItem.m_Price)
        {
          CResource.setGoods(m_buyItem.m_Index, m_buyNum);
          StringBuffer sb = new StringBuffer();
          sb.append(CTool.m_TextInfo[Info.TEXT_GETITEM]);
          sb.append(m_buyItem.m_Name);
          sb.append(m_buyNum);
          sb.append(CTool.m_TextInfo[Info.TEXT_ITEMUNIT]);
          Instance.m_instance.m_GameApp.cmdText(-1, sb.toString(), null, true, 0);
          Instance.m_instance.m_GameApp.AddMoney(-m_buyNum * m_buyItem.m_Price, false);
          m_shopByNum = false;
        }
        else
        {
          // Not enough money: the script takes over through the event at CTool.m_money_msg_idx,
          // with m_Result set to 0 beforehand.
          Instance.m_instance.m_GameApp.m_waitcount -= 1;
          Instance.m_instance.m_GameApp.AddCommand(new String[] { "`103" }, true);
          Instance.m_instance.m_GameApp.m_Result = 0;
          Instance.m_instance.m_GameApp.TriggerEvent(CTool.m_money_msg_idx);
          Instance.m_instance.m_GameApp.AddCommand(new String[] { "`73", CTool.m_TextInfo[Info.TEXT_MONEY_LACK] }, true);
        }
        break;
      case CInput.K_SOFT_RIGHT: 
        m_shopByNum = false;
        break;
      case CInput.K_UP: 
      case CInput.K_DOWN: 
      case CInput.K_LEFT: 
      case CInput.K_RIGHT: 
        // repeat delay: the amount only changes on every third press
        m_ud = (byte)(++m_ud % 3);
        if (m_ud == 1)
        {
          switch (CInput.getKeyState())
          {
          case CInput.K_UP: 
            if (m_buyNum < m_maxBuyNum) {
              m_buyNum += 1;
            }
            break;
          case CInput.K_DOWN: 
            if (m_buyNum > 1) {
              m_buyNum -= 1;
            }
            break;
          // The 10-step moves keep the amount between 1 and m_maxBuyNum; for example, with a
          // maximum of 15, RIGHT takes 5 to 15 but leaves 6 unchanged because 6 < 6 fails.
          case CInput.K_RIGHT: 
            if (m_buyNum < m_maxBuyNum - 9) {
              m_buyNum += 10;
            }
            break;
          case CInput.K_LEFT: 
            if (m_buyNum > 10) {
              m_buyNum -= 10;
            }
            break;
          }
        }
        return;
      }
      // Reached after confirm, cancel or an unhandled key: the repeat counter restarts and the
      // input is consumed.
      m_ud = 0;
      CInput.Clear();
    }
    else
    {
      int result = m_ShopView.update();
      if (CIconView.IDOK == result)
      {
        if (m_ShopView.m_object == null)
        {
          result = CIconView.IDCANCEL;
        }
        else
        {
          m_buyItem = ((CItem)m_ShopView.m_object);
          // An item can be bought only up to Info.MAX_ITEM held; the dialog starts at 1, with the
          // remaining room as its maximum.
          if (m_buyItem.m_Count < Info.MAX_ITEM)
          {
            m_shopByNum = true;
            m_maxBuyNum = (short)(Info.MAX_ITEM - m_buyItem.m_Count);
            m_buyNum = 1;
          }
          else
          {
            Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[Info.TEXT_ITEM_FULL], null, true, 0);
          }
        }
      }
      if (CIconView.IDCANCEL == result)
      {
        m_buyItem = null;
        changeCtrl(CTRL_MENU);
      }
    }
  }
  
  /**
   * Skill list handler. On OK, the skill's cost, in MP or anger depending on its expend type, must
   * not exceed the comrade's current pool. Then attack skills take living enemies and resume
   * skills living comrades as candidates; a target count below 1 means all of them, and control
   * moves to target selection. Cancel returns to the menu.
   */
  private void ctrlSkillUI()
  {
    switch (m_skillList.update())
    {
    case CList.IDCANCEL: 
      changeCtrl(CTRL_MENU);
      break;
    case CList.IDOK: 
      CItem item = (CItem)m_skillList.m_object;
      boolean mp = item.m_Apply[CItem.SKILL_EXPEND_TYPE] == CItem.EXPEND_MP;
      if (item.m_Apply[CItem.SKILL_EXPEND] > (mp ? m_control.get(Info.Pro_MP) : m_control.get(Info.Pro_ANGER)))
      {
        Instance.m_instance.m_GameApp.cmdText(-1, CTool.m_TextInfo[mp ? Info.TEXT_MP_LACK : Info.TEXT_ANGER_LACK], null, true, 0);
      }
      else
      {
        switch (item.m_Apply[CItem.SKILL_TYPE])
        {
        case CItem.SKILL_TYPE_ATTACK: 
          getFighter(m_vfighter, true, false);
          break;
        case CItem.SKILL_TYPE_RESUME: 
          getFighter(m_vfighter, false, false);
          break;
        default: 
          break;
        }
        int num = item.m_Apply[CItem.SKILL_TARGET_NUM];
        if (num < 1) {
          num = m_vfighter.size();
        }
        selFighter(num, 0);
        changeCtrl(CTRL_NOTE);
      }
      break;
    default: 
      break;
    }
  }
  
  private void drawBagUI(Graphics g)
  {
    CTool.drawRectEx(g, m_UIAnime, FRAME_BAG_LIST, UI_BAG_COLLIDE_SIZE);
    m_ItemView.paint(g);
  }
  
  /**
   * Draws the reward screen top to bottom, using collide[1] as a moving cursor: the exp header,
   * one row per living fighter with name sprite, exp and any bonus, the award header, gold and
   * fetch rows when non-zero, then the dropped goods list at the height reached. collide is
   * CTool.m_rect itself, so any other call that fills that array overwrites it.
   */
  private void drawGetItemUI(Graphics g)
  {
    CTool.drawRectEx(g, m_UIAnime, FRAME_GETITEM, UI_GETITEM_COLLIDE_SIZE);
    g.setColor(CTool.m_COLOR_C);
    short[] collide = CTool.m_rect;
    CTool.getCollideInfo(m_UIAnime, FRAME_GETITEM, UI_GETITEM_TEXT, collide);
    CTool.drawString(g, CTool.m_TextInfo[Info.TEXT_GETEXP], collide[0], collide[1]);
    collide[1] += Info.CHAR_HEIGHT;
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      if (!c.m_dead)
      {
        m_NameImg.DrawSprite(g, collide[0], collide[1], c.getExPro(Info.ProEx_NAME_IDX));
        int x = collide[0] + m_NameImg.m_ClipWidth;
        int y = collide[1] + (m_NameImg.m_ClipHeight - 10 >> 1);
        CTool.drawNumber(g, CTool.m_NumPic2, x, y, m_exp, false, true);
        // The bonus is drawn right after the base value, offset by the base value's drawn width.
        if (m_appendExp != -1) {
          CTool.drawNumber(g, CTool.m_NumPic2, x + CTool.getNumberLen(CTool.m_NumPic2, m_exp, false), y, m_appendExp, true, true);
        }
        collide[1] += m_NameImg.m_ClipHeight;
      }
    }
    CTool.drawString(g, CTool.m_TextInfo[Info.TEXT_FIGHT_AWARD], collide[0], collide[1]);
    collide[1] += Info.CHAR_HEIGHT;
    if (m_gold > 0)
    {
      int x = collide[0];
      g.drawImage(CTool.m_Gold, x, collide[1], 18);
      x += 27;
      int y = collide[1] + 20 - 10;
      CTool.drawNumber(g, CTool.m_NumPic2, x, y, m_gold, false, true);
      if (m_appendGold != -1) {
        CTool.drawNumber(g, CTool.m_NumPic2, x + CTool.getNumberLen(CTool.m_NumPic2, m_gold, false), y, m_appendGold, true, true);
      }
      collide[1] += 22;
    }
    if (m_fetch > 0)
    {
      int x = collide[0];
      g.drawImage(CTool.m_Fetch, x, collide[1], 18);
      x += 22;
      int y = collide[1] + 21 - 10;
      CTool.drawNumber(g, CTool.m_NumPic2, x, y, m_fetch, false, true);
      if (m_appendFetch != -1) {
        CTool.drawNumber(g, CTool.m_NumPic2, x + CTool.getNumberLen(CTool.m_NumPic2, m_fetch, false), y, m_appendFetch, true, true);
      }
      collide[1] += 23;
    }
    if (m_goods.size() > 0)
    {
      m_getItemList.setY(collide[1]);
      m_getItemList.setRollY(collide[1]);
      m_getItemList.paint(g);
    }
  }
  
  /**
   * Status panel for the highlighted target, or for the acting comrade when nothing is targeted.
   * Enemies use FRAME_ENEMY with only an HP bar; comrades use FRAME_MINE with HP, MP and anger
   * bars plus the name sprite. The head image is drawn before the frame so the frame lies over it,
   * and the tip bar is drawn between the frame and the bars.
   */
  private void drawSelCharacter(Graphics g)
  {
    Character curfighter = m_control;
    if (m_selfighter != null) {
      curfighter = m_selfighter;
    }
    int uiframe = FRAME_OTHER;
    int uihp = MINE_HP_POINT_IDX;
    // Resets the clip to the full screen so drawing is not limited by a clip left from earlier
    // calls.
    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    short[] collide = CTool.m_rect;
    if (curfighter != null)
    {
      CTool.drawRectEx(g, m_UIAnime, FRAME_BACK, 0);
      int pointIdx;
      if (curfighter.m_ai)
      {
        uiframe = FRAME_ENEMY;
        pointIdx = ENEMY_HEAD_POINT_IDX;
        uihp = ENEMY_HP_POINT_IDX;
      }
      else
      {
        uiframe = FRAME_MINE;
        pointIdx = MINE_HEAD_POINT_IDX;
      }
      CTool.getRefrencePointInfo(m_UIAnime, uiframe, pointIdx, collide);
      g.drawImage(curfighter.m_bigHeadImg, collide[0], collide[1], 33);
      m_UIAnime.drawFrame(g, uiframe, Info.UI_X, Info.UI_Y);
    }
    drawTipBar(g);
    if (curfighter != null)
    {
      CTool.getRefrencePointInfo(m_UIAnime, uiframe, uihp, collide);
      CTool.drawBar(g, m_HpMpPic[0], collide[0], collide[1], curfighter.get(Info.Pro_HP), curfighter.get(Info.Pro_MAX_HP), m_HpMpPic[0].getWidth());
      CTool.getCollideInfo(m_UIAnime, uiframe, 0, collide);
      CTool.drawNumber(g, CTool.m_NumPic1, curfighter.get(Info.Pro_HP), curfighter.get(Info.Pro_MAX_HP), collide);
      if (uiframe == FRAME_MINE)
      {
        CTool.getRefrencePointInfo(m_UIAnime, uiframe, MINE_MP_POINT_IDX, collide);
        CTool.drawBar(g, m_HpMpPic[1], collide[0], collide[1], curfighter.get(Info.Pro_MP), curfighter.get(Info.Pro_MAX_MP), m_HpMpPic[1].getWidth());
        CTool.getCollideInfo(m_UIAnime, FRAME_MINE, MINE_MP_COL_IDX, collide);
        CTool.drawNumber(g, CTool.m_NumPic1, curfighter.get(Info.Pro_MP), curfighter.get(Info.Pro_MAX_MP), collide);
        CTool.getRefrencePointInfo(m_UIAnime, uiframe, MINE_ANGER_POINT_IDX, collide);
        CTool.drawBar(g, m_HpMpPic[2], collide[0], collide[1], curfighter.get(Info.Pro_ANGER), curfighter.get(Info.Pro_MAX_ANGER), m_HpMpPic[2].getWidth());
        CTool.getCollideInfo(m_UIAnime, FRAME_MINE, MINE_ANGER_COL_IDX, collide);
        CTool.drawNumber(g, CTool.m_NumPic1, curfighter.get(Info.Pro_ANGER), curfighter.get(Info.Pro_MAX_ANGER), collide);
        CTool.getCollideInfo(m_UIAnime, FRAME_MINE, MINE_NAME_COL_IDX, collide);
        m_NameImg.DrawSprite(g, collide[0], collide[1], curfighter.getExPro(Info.ProEx_NAME_IDX));
      }
    }
  }
  
  /**
   * Draws the skill list with the selected skill's cost: the icon frame is 1 for anger cost and 0
   * otherwise, and the number shows the cost against the comrade's current pool of that kind.
   */
  private void drawSkillUI(Graphics g) {
    CTool.drawRectEx(g, m_UIAnime, FRAME_OTHER, UI_TIP_NUM);
    drawTipBar(g);
    CTool.drawRectEx(g, m_UIAnime, FRAME_SKILL_LIST, UI_SKILL_COLLIDE_SIZE);
    m_skillList.paint(g);
    CItem item = (CItem)m_skillList.m_object;
    short[] collide = CTool.m_rect;
    CTool.getCollideInfo(m_UIAnime, FRAME_SKILL_LIST, UI_SKILL_EXPEND_TIP, collide);
    m_ExpendPic.DrawSprite(g, collide[0], collide[1], item.m_Apply[CItem.SKILL_EXPEND_TYPE] == CItem.EXPEND_ANGER ? 1 : 0);
    CTool.getCollideInfo(m_UIAnime, FRAME_SKILL_LIST, UI_SKILL_MP_TIP, collide);
    CTool.drawNumber(g, CTool.m_NumPic1, item.m_Apply[CItem.SKILL_EXPEND], m_control.get(item.m_Apply[CItem.SKILL_EXPEND_TYPE] == CItem.EXPEND_ANGER ? Info.Pro_ANGER : Info.Pro_MP), collide);
  }
  
  /**
   * Draws the shop list and the player's money. While the amount dialog is open, it also fills the
   * dialog's background boxes, centres the item title, and shows the amount against the maximum
   * and the total price.
   */
  private void drawShopUI(Graphics g) {
    CTool.drawRectEx(g, m_UIAnime, FRAME_SHOP_LIST, UI_SHOP_COLLIDE_SIZE);
    m_ShopView.paint(g);
    short[] collide = CTool.m_rect;
    CTool.getCollideInfo(m_UIAnime, FRAME_SHOP_LIST, UI_SHOP_MONEY_TIP, collide);
    CTool.drawNumber(g, CTool.m_NumPic1, collide[0], collide[1], Instance.m_instance.m_GameApp.m_Money, false, true);
    if (m_shopByNum) {
      int csize = m_UIAnime.getFrameCollisionCount(FRAME_SHOP_BUY_NUM);
      for (int i = UI_SHOP_BUY_COLLIDE_SIZE; i < csize; i++)
      {
        CTool.getCollideInfo(m_UIAnime, FRAME_SHOP_BUY_NUM, i, collide);
        CTool.FillRect(g, m_UIAnime.getCollidesType(FRAME_SHOP_BUY_NUM, i), collide[0], collide[1], collide[2], collide[3]);
      }
      m_UIAnime.drawFrame(g, FRAME_SHOP_BUY_NUM, Info.UI_X, Info.UI_Y);
      StringBuffer sb = new StringBuffer();
      CTool.getCollideInfo(m_UIAnime, FRAME_SHOP_BUY_NUM, UI_SHOP_BUY_ITEMNAME, collide);
      sb.append(CTool.m_TextInfo[Info.TEXT_BUY]).append(m_buyItem.m_Name);
      String str = sb.toString();
      // Centres the title: box x plus half the spare width; the shift applies after the
      // subtraction, since >> binds more loosely than minus.
      CTool.drawString(g, str, collide[0] + (collide[2] - CTool.getStringWidth(str) >> 1), collide[1]);
      CTool.getCollideInfo(m_UIAnime, FRAME_SHOP_BUY_NUM, UI_SHOP_BUY_NUM, collide);
      CTool.drawNumber(g, CTool.m_NumPic1, m_buyNum, m_maxBuyNum, collide);
      CTool.getCollideInfo(m_UIAnime, FRAME_SHOP_BUY_NUM, UI_SHOP_BUY_MONEY, collide);
      CTool.drawNumber(g, CTool.m_NumPic4, collide[0], collide[1], m_buyNum * m_buyItem.m_Price, false, true);
    }
  }
  
  /**
   * Draws the turn queue right to left, head first, starting at the box's right edge minus
   * m_speedMove. Right after a pop, m_speedMove equals one icon width, so the new head starts
   * where it was drawn as second in line and moves one pixel right per tick until it reaches the
   * edge. Nothing is drawn once either side has no living fighters.
   */
  private void drawSpeedBar(Graphics g, short[] collide) {
    if ((m_comrade <= 0) || (m_enemy <= 0)) return;
    int x = collide[0] + collide[2] - m_speedMove;
    for (int i = 0; i < m_speedQueue.size(); i++)
    {
      Character c = (Character)m_speedQueue.at(i);
      c.m_speedTipAnime.Render(g, x, collide[1]);
      x -= Info.SPEED_LIST_IMG_W;
    }
    m_speedTipAni.Render(g, collide[0] + collide[2], collide[1]);
  }
  
  /**
   * Draws the tip centred in its box, then the speed bar in the process box; both steps use the
   * shared CTool.m_rect.
   */
  private void drawTipBar(Graphics g)
  {
    short[] collide = CTool.m_rect;
    if (m_TipText != null)
    {
      CTool.getCollideInfo(m_UIAnime, FRAME_OTHER, UI_TIP_COL_IDX, collide);
      g.setColor(CTool.m_COLOR_C);

      CTool.drawString(g, m_TipText, collide[0] + (collide[2] - m_TipTextW >> 1), collide[1]
          - (collide[3] >> 1) + (Info.CHAR_HEIGHT >> 1));
    }
    CTool.getCollideInfo(m_UIAnime, FRAME_OTHER, UI_PROCESS_COL_IDX, collide);
    drawSpeedBar(g, collide);
  }
  
  /**
   * Draws each floating number at its current position. An HP entry whose flag is 1 uses the
   * m_violePic sprites with TEXT_VIOLE glyphs, and entries with an x step of -1 or less are drawn
   * right-aligned, ending at x.
   */
  private void drawText(Graphics g)
  {
    if (m_ShowText.size() == 0) {
      return;
    }
    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    for (int i = 0; i < m_ShowText.size(); i++)
    {
      int[] ta = (int[])m_ShowText.elementAt(i);
      switch (ta[1])
      {
      case TEXT_HP: 
        if (ta[2] == 1) {
          drawNumber(g, m_violePic, ta[0], ta[3], ta[4], TEXT_VIOLE, ta[6] > -1);
        } else {
          drawNumber(g, m_HpPic, ta[0], ta[3], ta[4], TEXT_HP, ta[6] > -1);
        }
        break;
      case TEXT_MP: 
        drawNumber(g, m_MpPic, ta[0], ta[3], ta[4], TEXT_MP, ta[6] > -1);
        break;
      case TEXT_ANGER: 
        drawNumber(g, m_violePic, ta[0], ta[3], ta[4], TEXT_ANGER, ta[6] > -1);
      }
    }
  }
  
  /**
   * Returns the bonus value of the first party member whose bonus type matches, or -1 when none
   * does; finish treats any value below 1 as no bonus.
   */
  private short getAddPro(int type)
  {
    Vector vec = Instance.m_instance.m_GameApp.m_playerarray;
    int size = vec.size();
    for (int i = 0; i < size; i++)
    {
      Character c = (Character)vec.elementAt(i);
      if (c.m_AddType == type) {
        return c.m_AddVal;
      }
    }
    return -1;
  }
  
  /**
   * Picks and starts an enemy's action. Skills are used in turn, and an entry of 0 or an empty
   * skill list means a plain attack on a random living comrade. An attack skill also targets a
   * random comrade, while a resume skill targets a random living enemy, the caster's own side. The
   * chosen target's position in the candidate list anchors a run of the skill's target count, and
   * m_doing is set so no new turn starts until the action ends.
   */
  private void enemyControl(Character c)
  {
    int action = Character.CMD_ATTKACK;
    int index = 0;
    int target = -1;
    CItem magic = null;
    boolean ai = false;
    if (c.m_skill.size() != 0)
    {
      // m_serial walks m_skill cyclically; with two entries it takes 0, 1, 0, 1 and so on.
      index = c.m_skill.at(c.m_serial);
      c.m_serial += 1;
      c.m_serial %= c.m_skill.size();
      if (index > 0)
      {
        magic = CResource.getItem(index);
        switch (magic.m_Apply[CItem.SKILL_TYPE])
        {
        case CItem.SKILL_TYPE_ATTACK: 
          target = getRandomTarget(false);
          break;
        case CItem.SKILL_TYPE_RESUME: 
          ai = true;
          target = getRandomTarget(true);
          break;
        default: 
          break;
        }
        action = Character.CMD_MAGIC;
      }
    }
    if (index == 0)
    {
      target = getRandomTarget(false);
    }
    c.m_vector.removeAllElements();
    int num = action == Character.CMD_MAGIC ? magic.m_Apply[CItem.SKILL_TARGET_NUM] : 1;
    getFighter(m_vfighter, ai, false);
    int pos = -1;
    for (int i = 0; i < m_vfighter.size(); i++)
    {
      Character fighter = (Character)m_vfighter.elementAt(i);
      if (fighter.m_index == target)
      {
        pos = i;
        break;
      }
    }
    // A target count below 1 means every living fighter of the target side.
    if (num < 1) {
      num = ai ? m_enemy : m_comrade;
    }
    getFighter(c.m_vector, num, pos);
    c.doAction(action, index);
    m_doing = true;
  }
  
  /**
   * Sets m_ssign on matched fighters whose dead state equals dead and clears it on every unmatched
   * one; a matched fighter in the other life state keeps its old flag.
   */
  private void selectFighter(int index, boolean dead)
  {
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      // -1 selects all comrades, -2 all enemies, otherwise the fighter with that index
      if ((index == -1 && !c.m_ai) || (index == -2 && c.m_ai) || index == c.m_index)
      {
        if (c.m_dead == dead) {
          c.m_ssign = true;
        }
      }
      else {
        c.m_ssign = false;
      }
    }
  }
  
  /**
   * Chooses a living fighter of the given side: count is drawn from CTool.getRandom over that
   * side's living number, and the loop returns the index of the living fighter reached after
   * skipping count of them, or -1 if it runs out first.
   */
  private int getRandomTarget(boolean ai)
  {
    int count = CTool.getRandom(ai ? m_enemy : m_comrade);
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      if (c.m_ai == ai && !c.m_dead)
      {
        if (count <= 0) {
          return c.m_index;
        }
        count--;
      }
    }
    return -1;
  }
  
  /**
   * Fills vec with num consecutive candidates from m_vfighter, starting at pos and wrapping, and
   * stops after one full lap so no fighter appears twice. Example: with 3 candidates, num 5 and
   * pos 2, it gives 2, 0, 1. pos must be a valid index and m_vfighter non-empty.
   */
  public void getFighter(Vector vec, int num, int pos)
  {
    vec.removeAllElements();
    int oldpos = pos;
    for (int i = 0; i < num; i++)
    {
      vec.addElement(m_vfighter.elementAt(pos));
      pos = (pos + 1) % m_vfighter.size();
      if (pos == oldpos) {
        break;
      }
    }
  }
  
  /**
   * Collects the fighters of one side (ai) in one life state (dead) and reports whether any were
   * found.
   */
  private boolean getFighter(Vector vector, boolean ai, boolean dead)
  {
    vector.removeAllElements();
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      if ((c.m_ai == ai) && (c.m_dead == dead)) {
        vector.addElement(c);
      }
    }
    return vector.size() > 0;
  }
  
  /**
   * One logic tick. It always advances the speed queue and fighter animations, and stops there
   * while the game is stopped. Between turns, when no comrade has control and nothing is in
   * progress, it settles deaths and revivals, rebuilds the speed list if needed, and, once the
   * script delay is over, dispatches the queue head or calls finish. During a turn it feeds input
   * to the comrade, updates fighters, effects and floating numbers, and keeps the script wait
   * count in step with activity.
   */
  @Override
  public void Process()
  {
    m_speedTipAni.Update(true);
    // Every fourth tick, one fighter from the cyclic speed list joins the queue until the queue is
    // full.
    if (m_speedFrame == 0 && m_speedQueue.size() < Info.MAX_FIGHT_SPEED_LIST_LEN)
    {
      m_speedQueue.push(m_curSpeedList[m_speedCurIdx++]);
      m_speedCurIdx %= m_curSpeedList.length;
    }
    if (m_speedMove > 0) {
      m_speedMove--;
    }
    m_speedFrame++;
    m_speedFrame %= 4;
    for (int i = 0; i < m_fighterQueue.size(); i++) {
      ((Character)m_fighterQueue.elementAt(i)).AnimeUpdata();
    }
    if (Instance.m_instance.m_GameApp.m_Stoped) {
      return;
    }
    if (m_control == null && !m_doing)
    {
      boolean updatalist = false;
      int i = 0;
      while (i < m_fighterQueue.size())
      {
        Character c = (Character)m_fighterQueue.elementAt(i);
        // Character.m_control marks a fighter as counted in m_comrade or m_enemy; comparing it
        // with m_dead finds fighters whose life state changed since the last turn.
        if (c.m_control && c.m_dead)
        {
          c.m_control = false;
          if (c.m_ai)
          {
            // rewards only for enemies no more than 10 levels below the party average
            if (m_levaverage - c.get(Info.Pro_LEVEL) < 11)
            {
              m_exp += c.get(Info.Pro_EXP);
              m_gold += c.get(Info.Pro_GOLD);
              m_fetch += c.get(Info.Pro_EETCH);
              m_enemycount++;
              m_enemylevel += c.get(Info.Pro_LEVEL);
            }
            // m_item holds pairs of item id and drop chance
            for (int j = 0; c.m_item != null && j < c.m_item.length; j += 2)
            {
              if (CTool.getRandom(100) < c.m_item[j + 1]) {
                m_goods.addElement(CResource.getItem(c.m_item[j]));
              }
            }
            c.releaseResource();
            m_enemy--;
            // The enemy is removed, so the loop continues without advancing i; the next fighter
            // now sits at i.
            m_fighterQueue.removeElementAt(i);
            updatalist = true;
            continue;
          }
          // Dead comrades stay in the queue with a death animation so they can be revived later.
          c.setAnime(Character.SFIGHT_DEATH);
          m_comrade--;
          c.m_control = false;
          updatalist = true;
        }
        // A comrade alive but not counted, as after a revive, returns to the stand animation and
        // to the count; enemies are only flagged.
        if (!c.m_control && !c.m_dead)
        {
          c.m_control = true;
          if (!c.m_ai)
          {
            c.setAnime(Character.SFIGHT_STAND);
            m_comrade++;
            updatalist = true;
          }
        }
        i++;
      }
      if (updatalist) {
        updateSpeedList();
      }
      // Turns are dispatched only once the game's delay count is 0.
      if (Instance.m_instance.m_GameApp.m_delaycount == 0)
      {
        if (m_comrade > 0 && m_enemy > 0)
        {
          if (m_speedQueue.size() > 0)
          {
            Character c = (Character)m_speedQueue.at(0);
            if (c.m_ai)
            {
              enemyControl(c);
              m_speedQueue.del(0);
              m_speedMove = Info.SPEED_LIST_IMG_W;
            }
            else
            {
              // A comrade's turn starts with a simulated fire press so that ctrlSelMine opens the
              // menu at once.
              m_control = c;
              m_control.m_ssign = true;
              setTipText(c.m_name);
              CInput.SetKey(CInput.K_FIRE);
            }
          }
          m_count = 0;
          return;
        }
        // With one side out of living fighters, finish runs on every tick from now on: the first
        // call settles the result, and later calls drive the reward screen.
        finish();
      }
      return;
    }
    // The virtual keypad is shown only while a comrade has control.
    Instance.m_instance.m_GameApp.m_virKey.setVisible(m_control != null);
    if (m_control != null) {
      comradeControl();
    }
    // m_doing is recomputed below from everything still running.
    m_doing = false;
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      c.update();
      if (c.m_doing) {
        m_doing = true;
      }
    }
    if (m_esign)
    {
      m_skillAnime.Update(true);
      checkEffect(m_skillAnime);
    }
    if (m_effect != null) {
      m_effect.updata();
    }
    // m_c1 cycles 0 to 3 while flashing; paint uses it to alternate flash and background every two
    // ticks.
    if (m_bGlint)
    {
      m_c1++;
      m_c1 %= 4;
    }
    if (m_ShowText.size() != 0)
    {
      int i = 0;
      while (i < m_ShowText.size())
      {
        int[] ta = (int[])m_ShowText.elementAt(i);
        // Each floating number moves by its x step and rises by its speed, which drops by 2 per
        // tick, so it slows and then falls; a speed of 6 moves it up 4, 2, 0 and then down 2, 4
        // and so on.
        ta[3] += ta[6];
        ta[5] -= 2;
        ta[4] -= ta[5];
        if (ta[4] > Info.SCREEN_HEIGHT)
        {
          m_ShowText.removeElementAt(i);
          continue;
        }
        i++;
      }
      // Visible numbers count as activity, so turns wait for them.
      m_doing = true;
    }
    // The script wait count is raised once when activity starts and lowered once when it ends.
    if (m_doing && !m_stop)
    {
      m_stop = true;
      Instance.m_instance.m_GameApp.m_waitcount++;
    }
    if (!m_doing && m_stop)
    {
      m_stop = false;
      Instance.m_instance.m_GameApp.m_waitcount--;
    }
    if (m_needsort)
    {
      m_needsort = false;
      // Orders fighters by ascending y so that those lower on the screen are painted later and
      // overlap those above.
      for (int i = 0; i < m_fighterQueue.size() - 1; i++)
      {
        for (int j = i; j < m_fighterQueue.size(); j++)
        {
          Character c = (Character)m_fighterQueue.elementAt(i);
          Character c1 = (Character)m_fighterQueue.elementAt(j);
          if (c.m_y > c1.m_y)
          {
            m_fighterQueue.setElementAt(c, j);
            m_fighterQueue.setElementAt(c1, i);
          }
        }
      }
    }
  }
  
  /**
   * Ends the fight. The first call clears the tip, releases the script hold, and then either pays
   * the rewards and levels comrades, when any comrade lives, or starts the defeat handling;
   * m_Result becomes 1 for a win and 0 for a loss. Later calls, only after a win, open the reward
   * screen and, once its list returns OK, lower a wait count, trigger m_FightLastID if set and
   * queue the closing script commands.
   */
  private void finish()
  {
    if (!m_over)
    {
      m_over = true;
      setTipText(null);
      // Releases the hold CreateResource put on the script, which only a stopping fight has.
      if (m_stopScript) {
        Instance.m_instance.m_GameApp.m_waitcount--;
      }
      if (m_canKill) {
        Instance.m_instance.m_GameApp.AddCommand(new String[] { "`103" }, true);
      }
      if (m_comrade != 0)
      {
        String ti = "`76";
        for (int j = 0; j < m_goods.size(); j++)
        {
          CItem item = (CItem)m_goods.elementAt(j);
          // Every dropped item adds one to the bag.
          CResource.setGoods(item.m_Index, 1);
        }
        int bonus = getAddPro(CItem.ADD_GOD);
        // Bonuses are percentages: with 200 gold and a bonus of 10, m_appendGold is 20 and 220 is
        // added.
        m_appendGold = (bonus < 1 ? 0 : m_gold * bonus / 100);
        Instance.m_instance.m_GameApp.AddMoney(m_gold + m_appendGold, false);
        bonus = getAddPro(CItem.ADD_FETCH);
        m_appendFetch = (bonus < 1 ? 0 : m_fetch * bonus / 100);
        Instance.m_instance.m_GameApp.AddFetch(m_fetch + m_appendFetch, false);
        bonus = getAddPro(CItem.ADD_EXP);
        m_appendExp = (bonus < 1 ? 0 : m_exp * bonus / 100);
        if (m_goods.size() > 0) {
          m_getItemList.setObject(m_goods);
        }
        int tempexp = m_exp + m_appendExp;
        if (tempexp > 0)
        {
          for (int i = 0; i < m_fighterQueue.size(); i++)
          {
            Character c = (Character)m_fighterQueue.elementAt(i);
            if (!c.m_ai && !c.m_dead)
            {
              // Only living comrades get experience, and each is given the full total rather than
              // a share.
              c.set(Info.Pro_EXP, tempexp, false);
              int oldlev = c.get(Info.Pro_LEVEL);
              // Levels up repeatedly while CTool.getNextExp reports less than 1 remaining, so a
              // large gain can raise several levels; each successful LevelUp marks the fighter for
              // the message and for the HP/MP refill in ReleaseResource.
              while (true)
              {
                int e = CTool.getNextExp(c);
                if (e >= 1) {
                  break;
                }
                if (Instance.m_instance.m_GameApp.LevelUp(c, e)) {
                  c.m_levelup = true;
                }
              }
              if (c.m_levelup)
              {
                StringBuffer sb = new StringBuffer();
                sb.append(c.m_name).append(CTool.m_TextInfo[Info.TEXT_LEVELUP_TIP]).append("\\n").append(oldlev)
                    .append("->").append(c.get(Info.Pro_LEVEL));
                Instance.m_instance.m_GameApp.AddCommand(new String[] { ti, sb.toString() }, true);
              }
            }
          }
        }
      }
      else
      {
        // Defeat: with the kill command allowed, the lose event takes over; otherwise the fixed
        // script commands are queued directly.
        if (m_canKill)
        {
          Instance.m_instance.m_GameApp.TriggerEvent(CTool.m_fight_lose_idx);
        }
        else
        {
          Instance.m_instance.m_GameApp.AddCommand(new String[] { "`9", "9", "1", "1", "1" }, true);
          Instance.m_instance.m_GameApp.AddCommand(new String[] { "`37", String.valueOf(2) }, true);
        }
        Instance.m_instance.m_GameApp.AddCommand(new String[] { "`73", CTool.m_TextInfo[Info.TEXT_FIGHT_LOSE] }, true);
      }
      Instance.m_instance.m_GameApp.m_Result = m_comrade > 0 ? 1 : 0;
    }
    else if (m_comrade != 0)
    {
      // The reward screen takes over from the neutral state once, and its list stays until
      // confirmed.
      if (m_ctrl == CTRL_NOTE) {
        m_ctrl = CTRL_GETITEM;
      }
      if (m_ctrl == CTRL_GETITEM && m_getItemList.update() == CList.IDOK)
      {
        Instance.m_instance.m_GameApp.m_waitcount--;
        if (m_FightLastID != 0) {
          Instance.m_instance.m_GameApp.TriggerEvent(m_FightLastID);
        }
        Instance.m_instance.m_GameApp.AddCommand(new String[] { "`9", "9", "1", "1", "1" }, true);
        Instance.m_instance.m_GameApp.AddCommand(new String[] { "`37", String.valueOf(2) }, true);
      }
    }
  }
  
  /**
   * Draws a frame: background or flash colour, fighters in queue order, the centred skill
   * animation and the effect, then the status panel and floating numbers unless a list UI (skill,
   * bag or shop) covers the screen, and finally the overlay of the current input state.
   */
  @Override
  public void paint(Graphics g)
  {
    m_nframe++;
    m_nframe %= 4;
    g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    // The flash shows while m_c1 is 0 or 1, and the background while it is 2 or 3.
    if (m_bGlint && m_c1 >> 1 == 0)
    {
      g.setColor(m_curColor);
      g.fillRect(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
    }
    else
    {
      g.drawImage(m_backImg, 0, 0, 18);
    }
    for (int i = 0; i < m_fighterQueue.size(); i++) {
      ((Character)m_fighterQueue.elementAt(i)).paint(g);
    }
    if (m_esign && m_effect_center) {
      m_skillAnime.Render(g, Info.UI_X, Info.UI_Y);
    }
    if (m_effect != null) {
      m_effect.Render(g);
    }
    if (m_ctrl != CTRL_BAG && m_ctrl != CTRL_SHOP && m_ctrl != CTRL_SKILL)
    {
      CTool.drawRectEx(g, m_UIAnime, FRAME_OTHER, UI_TIP_NUM);
      drawSelCharacter(g);
      drawText(g);
    }
    switch (m_ctrl)
    {
    case CTRL_SKILL: 
      drawSkillUI(g);
      break;
    case CTRL_BAG: 
      drawBagUI(g);
      break;
    case CTRL_SHOP: 
      drawShopUI(g);
      break;
    case CTRL_MENU: 
      CTool.drawRectEx(g, m_MainMenu, FRAME_MAINMENU_OKCANCEL, COLLIDE_MAINMENU_NUM);
      m_MainMenu.Render(g, Info.UI_X, Info.UI_Y);
      m_KillAnime.Render(g, m_KillAnime.m_X + Info.UI_X, m_KillAnime.m_Y + Info.UI_Y);
      break;
    case CTRL_GETITEM: 
      drawGetItemUI(g);
      break;
    default: 
      break;
    }
    m_count++;
  }
  
  /**
   * Draws a floating value as sprite frames: a sign glyph and the digits of its absolute value,
   * plus extra glyphs for TEXT_VIOLE, or for a zero HP value in place of digits. Examples: -25 as
   * HP gives frames 11, 2, 5; 0 as HP gives 12, 13, 14; 30 as TEXT_VIOLE gives 10, 3, 0, 12, 13. A
   * zero of any other kind draws nothing. With left false, the glyphs are drawn in reverse while
   * moving left, so the value ends at x.
   */
  private void drawNumber(Graphics g, CBaseImage img, int val, int x, int y, int kind, boolean left) {
    String str = Integer.toString(Math.abs(val));
    int length = 0;
    if (val != 0)
    {
      length++;
      length += str.length();
    }
    else if (kind == TEXT_HP) {
      length += 3;
    }
    if (kind == TEXT_VIOLE) {
      length += 2;
    }
    if (length == 0) {
      return;
    }
    // frames: 0-9 digits, 10 plus, 11 minus, 12-14 extra glyphs
    byte[] ta = new byte[length];
    int pos = 0;
    if (val != 0)
    {
      ta[(pos++)] = ((byte)(val < 0 ? 11 : 10));
      for (int i = 0; i < str.length(); i++) {
        ta[(pos++)] = ((byte)(str.charAt(i) - '0'));
      }
    }
    if (kind == TEXT_VIOLE) {
      ta[(pos++)] = 12;
      ta[(pos++)] = 13;
    } else if ((val == 0) && (kind == TEXT_HP)) {
      ta[(pos++)] = 12;
      ta[(pos++)] = 13;
      ta[(pos++)] = 14;
    }
    if (ta == null) {
      return;
    }
    int oper = left ? 1 : -1;
    int i = 0;
    while (i < ta.length)
    {
      img.DrawSprite(g, x, y, left ? ta[i] : ta[(ta.length - (i + 1))]);
      x += img.m_ClipWidth * oper;i++;
    }
  }
  
  /**
   * Frees everything CreateResource loaded and resets the per-fight counters so the object can run
   * another fight. Fighters that levelled up get HP and MP refilled before their resources are
   * released, and the fighter queue is emptied, so appendCharacter must be called again for the
   * next fight. m_canKill, m_stopScript and m_FightLastID keep their values.
   */
  @Override
  public void ReleaseResource()
  {
    m_levaverage = 0;
    if (m_skillAnime != null)
    {
      m_skillAnime.Release();
      m_skillAnime = null;
    }
    m_NameImg.Release();
    m_NameImg = null;
    CResource.removeAnime("11");
    CResource.removeImage("sprite/11");
    CResource.removeAnime("12");
    CResource.removeImage("sprite/12");
    m_speedTipAni.Release();
    m_speedTipAni = null;
    m_MainMenu.Release();
    m_MainMenu = null;
    m_KillAnime.Release();
    m_KillAnime = null;
    m_UIAnime.Release();
    m_UIAnime = null;
    m_ExpendPic.Release();
    m_ExpendPic = null;
    for (int j = 0; j < 3; j++) {
      CResource.removeImage("system/" + (j + 20));
    }
    m_HpMpPic = null;
    m_TipText = null;
    m_violePic.Release();
    m_violePic = null;
    m_HpPic.Release();
    m_HpPic = null;
    m_MpPic.Release();
    m_MpPic = null;
    m_ItemView.release();
    m_ItemView = null;
    m_skillList.release();
    m_skillList = null;
    m_getItemList.release();
    m_getItemList = null;
    m_ShopView.release();
    m_ShopView = null;
    m_ShowText = null;
    m_vfighter = null;
    m_oldSpeedList = null;
    m_curSpeedList = null;
    m_goods = null;
    m_gold = 0;
    m_fetch = 0;
    m_exp = 0;
    m_enemycount = 0;
    m_enemylevel = 0;
    m_stop = false;
    CResource.removeImage("system/4");
    m_selImg = null;
    CResource.removeImage("mappic/" + (int)m_backIdx);
    m_backImg = null;
    m_backIdx = -1;
    m_nframe = 0;
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      if (c.m_levelup) {
        Instance.m_instance.m_GameApp.fillHPMP(c);
        c.m_levelup = false;
      }
      c.releaseResource();
    }
    m_fighterQueue.removeAllElements();
    m_selfighter = null;
    m_comrade = 0;
    m_enemy = 0;
    m_over = false;
    m_ctrl = CTRL_NOTE;
    m_buyItem = null;
    if (m_effect != null)
    {
      m_effect.Release();
      m_effect = null;
    }
    m_speedQueue = null;
  }
  
  /**
   * Prepares a fight once all fighters are appended and m_backIdx is set. It loads the menu, kill,
   * speed-tip and UI animations and images, builds the skill, bag, reward and shop lists from the
   * UI frames' collision boxes, fills the shop from the game's fight shop ids, creates each
   * fighter's resources, sorts the speed list, places both sides and turns the level sum into an
   * average.
   */
  @Override
  public void CreateResource()
  {
    if (m_stopScript) {
      Instance.m_instance.m_GameApp.m_waitcount++;
    }
    // Starting with m_doing set makes the first Process tick run the activity branch, so no turn
    // is dispatched before the fighters have been updated once.
    m_doing = true;
    m_NameImg = new CBaseImage(Info.PATH_NAME, Info.NAME_IMG_WIDTH, Info.NAME_IMG_HEIGHT);
    m_MainMenu = new CAnimation();
    m_MainMenu.CreateAnime("1");
    m_KillAnime = new CAnimation();
    m_KillAnime.CreateAnime("2");
    m_speedTipAni = new CAnimation();
    m_speedTipAni.CreateAnime("3");
    m_UIAnime = new CAnimation();
    m_UIAnime.CreateAnime("901");
    CResource.appendSp2Anime("11");
    CResource.appendImage("sprite/11", true);
    CResource.appendSp2Anime("12");
    CResource.appendImage("sprite/12", true);
    CResource.appendSp2Anime("11");
    CResource.appendSp2Anime("12");
    m_speedQueue = new CQueue();
    short[][] rect = new short[3][4];
    byte[] ids = { 0, 1, 2 };
    for (int i = 0; i < 3; i++) {
      // Boxes 0, 1 and 2 of each list frame are its list area, scroll bar and intro area, matching
      // the UI_*_LIST, ROLL and INTRO constants.
      CTool.getCollideInfo(m_UIAnime, FRAME_SKILL_LIST, ids[i], rect[i]);
    }
    m_skillList = new CList(rect[0], rect[1], rect[2], false);
    rect = new short[3][4];
    for (int i = 0; i < 3; i++) {
      CTool.getCollideInfo(m_UIAnime, FRAME_BAG_LIST, ids[i], rect[i]);
    }
    m_ItemView = new CIconView(rect[0], rect[1], rect[2]);
    rect = new short[2][4];
    byte[] listIds = { UI_GETITEM_LIST, UI_GETITEM_ROLL };
    for (int i = 0; i < 2; i++) {
      CTool.getCollideInfo(m_UIAnime, FRAME_GETITEM, listIds[i], rect[i]);
    }
    m_getItemList = new CList(rect[0], rect[1], null, true);
    rect = new short[3][4];
    for (int i = 0; i < 3; i++) {
      CTool.getCollideInfo(m_UIAnime, FRAME_SHOP_LIST, ids[i], rect[i]);
    }
    m_ShopView = new CIconView(rect[0], rect[1], rect[2]);
    m_ShopView.m_showNum = false;
    short[] shopInfo = Instance.m_instance.m_GameApp.m_FightShopInfo;
    Vector vec = new Vector();
    for (int i = 0; i < shopInfo.length; i++) {
      vec.addElement(CResource.getItem(shopInfo[i]));
    }
    m_ShopView.setObject(vec);
    m_ShowText = new Vector();
    m_goods = new Vector();
    // The kill button sits at reference point 0 of the main menu.
    m_KillAnime.m_X = m_MainMenu.getFrameRefrencePointX(0);
    m_KillAnime.m_Y = m_MainMenu.getFrameRefrencePointY(0);
    m_vfighter = new Vector();
    m_selImg = CResource.appendImage("system/4");
    m_backImg = CResource.appendImage("mappic/" + (int)m_backIdx);
    m_HpPic = new CBaseImage("system/6", -15, -1);
    m_MpPic = new CBaseImage("system/7", -12, -1);
    m_violePic = new CBaseImage("system/10", -14, -1);
    m_HpMpPic = new Image[3];
    for (int i = 0; i < 3; i++) {
      m_HpMpPic[i] = CResource.appendImage("system/" + (i + 20));
    }
    m_ExpendPic = new CBaseImage("system/19", -1, -2);
    m_oldSpeedList = new Character[m_fighterQueue.size()];
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      c.createResource(this);
      m_oldSpeedList[i] = c;
    }
    // order by speed, fastest first
    for (int i = 0; i < m_oldSpeedList.length - 1; i++)
    {
      for (int j = i + 1; j < m_oldSpeedList.length; j++)
      {
        if (m_oldSpeedList[i].get(Info.Pro_SPEED) < m_oldSpeedList[j].get(Info.Pro_SPEED))
        {
          Character c = m_oldSpeedList[i];
          m_oldSpeedList[i] = m_oldSpeedList[j];
          m_oldSpeedList[j] = c;
        }
      }
    }
    updateSpeedList();
    setCharPro(true);
    setCharPro(false);
    // Needs at least one comrade: setCharPro counts all comrades, and a count of 0 makes this
    // integer division throw.
    m_levaverage /= m_comrade;
  }
  
  /**
   * Rebuilds m_curSpeedList from m_oldSpeedList while both sides have fighters. Living, counted
   * fighters are kept in speed order, dead enemies are nulled out for good and dead comrades are
   * skipped. The queue is emptied and refilled from the new list, resuming at the first living,
   * counted fighter that was queued; setting m_speedFrame to 0 makes the next tick push at once.
   */
  private void updateSpeedList()
  {
    if (m_comrade >= 1 && m_enemy >= 1)
    {
      m_speedFrame = 0;
      Character current = null;
      if (m_speedQueue.size() > 0)
      {
        // If no queued fighter qualifies, current ends as the last one inspected.
        for (int i = 0; i < m_speedQueue.size(); i++)
        {
          current = (Character)m_speedQueue.at(i);
          if (!current.m_dead && current.m_control) {
            break;
          }
        }
      }
      m_speedQueue.clear();
      m_curSpeedList = new Character[m_comrade + m_enemy];
      int pos = 0;
      for (int i = 0; i < m_oldSpeedList.length; i++)
      {
        if (m_oldSpeedList[i] != null)
        {
          Character c = m_oldSpeedList[i];
          if (c.m_dead)
          {
            if (c.m_ai) {
              m_oldSpeedList[i] = null;
            }
          }
          else if (c.m_control)
          {
            m_curSpeedList[pos++] = c;
          }
        }
      }
      // If that fighter is not in the new list, m_speedCurIdx keeps its old value.
      if (current != null)
      {
        for (int i = 0; i < m_curSpeedList.length; i++)
        {
          if (m_curSpeedList[i] == current)
          {
            m_speedCurIdx = (byte)i;
            return;
          }
        }
        return;
      }
      m_speedCurIdx = 0;
    }
  }
  
  /**
   * Highlights num candidates from pos with wraparound, records the first as m_selfighter and
   * shows its name. Unlike getFighter it does not stop after one lap, so a num above the candidate
   * count highlights some fighters twice. m_vfighter must be non-empty.
   */
  public void selFighter(int num, int pos)
  {
    m_selnum = (byte)num;
    for (int i = 0; i < num; i++)
    {
      Character c = (Character)m_vfighter.elementAt(pos);
      if (i == 0) {
        m_selfighter = c;
      }
      c.m_ssign = true;
      pos = (pos + 1) % m_vfighter.size();
    }
    setTipText(m_selfighter.m_name);
  }
  
  /**
   * Places every fighter of one side and sets m_enemy or m_comrade to that side's fighter count,
   * dead or alive. Enemies fill from CTool.m_FIGHT_X moving right, and comrades mirror that from
   * the right edge; at least three slots are generated, sorted by y, then assigned.
   */
  private void setCharPro(boolean ai)
  {
    int ex;
    if (ai) {
      ex = CTool.m_FIGHT_X;
    } else {
      ex = Info.SCREEN_WIDTH - CTool.m_FIGHT_X;
    }
    int ey = CTool.m_FIGHT_Y;
    int tx = 0;
    int ty = 0;
    int oper = ai ? 1 : -1;
    Vector tem = new Vector();
    int ffcount = 0;
    for (int i = 0; i < m_fighterQueue.size(); i++) {
      if (((Character)m_fighterQueue.elementAt(i)).m_ai == ai) {
        ffcount += 1;
      }
    }
    int t = ffcount;
    if (t < 3) {
      t = 3;
    }
    // Slots come in groups of five: slot 0 of a group starts a column, shifted by m_FIGHT_X_OFFSET
    // after the first group; slots 1 and 2 step diagonally from the previous slot; slot 3 starts a
    // second column m_FIGHT_X2 further on with m_FIGHT_Y2 added to y; slot 4 steps by the second
    // offsets.
    for (int i = 0; i < t; i++)
    {
      switch (i % 5)
      {
      case 0: 
        if (i != 0) {
          ex += CTool.m_FIGHT_X_OFFSET * oper;
        }
        tx = ex;
        ty = ey;
        break;
      case 3: 
        ex += CTool.m_FIGHT_X2 * oper;
        tx = ex;
        ty = ey + CTool.m_FIGHT_Y2;
        break;
      case 1: 
      case 2: 
        tx += CTool.m_FIGHT_X_OFFSET * oper;
        ty += CTool.m_FIGHT_Y_OFFSET;
        break;
      case 4: 
        tx += CTool.m_FIGHT_X_OFFSET2 * oper;
        ty += CTool.m_FIGHT_Y_OFFSET2;
      }
      tem.addElement(new int[] { tx, ty });
    }
    for (int i = 0; i < tem.size() - 1; i++)
    {
      for (int j = i + 1; j < tem.size(); j++)
      {
        int[] ta1 = (int[])tem.elementAt(i);
        int[] ta2 = (int[])tem.elementAt(j);
        if (ta1[1] > ta2[1])
        {
          tem.setElementAt(ta2, i);
          tem.setElementAt(ta1, j);
        }
      }
    }
    // preferred slots for small groups
    byte[] define;
    // After the sort by y, a single fighter gets slot 1, the middle of three, and two get slots 0
    // and 2. A larger comrade group uses slots 1, 0, 2 for its first three, and every other
    // fighter takes the slot equal to its order.
    switch (ffcount)
    {
    default: 
      if (ai) {
        define = new byte[1];
      } else {
        define = new byte[3];
        define[0] = 1;
        define[2] = 2;
      }
      break;
    case 1: 
      define = new byte[1];
      define[0] = 1;
      break;
    case 2: 
      define = new byte[2];
      define[1] = 2;
    }
    int cur = 0;
    for (int i = 0; i < m_fighterQueue.size(); i++)
    {
      Character c = (Character)m_fighterQueue.elementAt(i);
      if (c.m_ai == ai)
      {
        int[] ta;
        if (cur < define.length) {
          ta = (int[])tem.elementAt(define[cur]);
        } else {
          ta = (int[])tem.elementAt(cur);
        }
        c.m_x = ((short)ta[0]);
        c.m_y = ((short)ta[1]);
        cur++;
      }
    }
    if (ai) {
      m_enemy = ((byte)cur);
    } else {
      m_comrade = ((byte)cur);
    }
    // New positions change the drawing order, so Process re-sorts the queue.
    m_needsort = true;
  }
  
  /**
   * Stores the tip and its pixel width; null clears the tip, and drawTipBar then skips it.
   */
  public void setTipText(String tipStr)
  {
    m_TipText = tipStr;
    m_TipTextW = ((short)(tipStr == null ? 0 : CTool.getStringWidth(tipStr)));
  }
  
  /**
   * Turns a tap into simulated keys for the current input state; in CTRL_NOTE a tap acts as fire
   * only before a target is highlighted, which opens the menu.
   */
  @Override
  public void pointerPressed(int x, int y)
  {
    switch (m_ctrl)
    {
    case CTRL_GETITEM: 
      TouchGetItem(x, y);
      break;
    case CTRL_BAG: 
      TouchBag(x, y);
      break;
    case CTRL_SHOP: 
      TouchShop(x, y);
      break;
    case CTRL_SKILL: 
      TouchSkill(x, y);
      break;
    case CTRL_MENU: 
      TouchMenu(x, y);
      break;
    case CTRL_NOTE: 
      if (m_selfighter == null) {
        CInput.SetKey(CInput.K_FIRE);
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * A tap on the text box acts as fire; other taps go to the reward list.
   */
  private void TouchGetItem(int x, int y)
  {
    short[] rect = CTool.m_checkRect;
    CTool.getCollideInfo(m_UIAnime, FRAME_GETITEM, UI_GETITEM_TEXT, rect);
    if (CTool.isInRect(x, y, rect)) {
      CInput.SetKey(CInput.K_FIRE);
    } else {
      m_getItemList.pointerPressed(x, y);
    }
  }
  
  /**
   * The OK and cancel boxes map to fire and the right soft key; other taps go to the item view.
   */
  private void TouchBag(int x, int y)
  {
    int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_BAG_LIST, new byte[] { UI_BAG_OK, UI_BAG_CANCEL });
    if (temp == -1)
    {
      m_ItemView.pointerPressed(x, y);
    }
    else
    {
      CInput.SetKey(temp == UI_BAG_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT);
    }
  }
  
  /**
   * In the amount dialog, the up, down, OK and cancel boxes become the matching keys. In the list,
   * the OK and cancel boxes set keys, and the tap is also passed to the shop view.
   */
  private void TouchShop(int x, int y)
  {
    int temp;
    if (m_shopByNum)
    {
      temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SHOP_BUY_NUM, new byte[] { UI_SHOP_BUY_UP, UI_SHOP_BUY_DOWN, UI_SHOP_BUY_OK, UI_SHOP_BUY_CANCEL });
      switch (temp)
      {
      case UI_SHOP_BUY_DOWN: 
        CInput.SetKey(CInput.K_DOWN);
        break;
      case UI_SHOP_BUY_UP: 
        CInput.SetKey(CInput.K_UP);
        break;
      case UI_SHOP_BUY_OK: 
        CInput.SetKey(CInput.K_FIRE);
        break;
      case UI_SHOP_BUY_CANCEL: 
        CInput.SetKey(CInput.K_SOFT_RIGHT);
      }
    }
    else
    {
      temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SHOP_LIST, new byte[] { UI_SHOP_OK, UI_SHOP_CANCEL });
      switch (temp)
      {
      case UI_SHOP_OK: 
        CInput.SetKey(CInput.K_FIRE);
        break;
      case UI_SHOP_CANCEL: 
        CInput.SetKey(CInput.K_SOFT_RIGHT);
      }
      m_ShopView.pointerPressed(x, y);
    }
  }
  
  /**
   * The OK and cancel boxes map to fire and the right soft key; other taps go to the skill list.
   */
  private void TouchSkill(int x, int y)
  {
    byte[] ids = { UI_SKILL_OK, UI_SKILL_CANCEL };
    int temp = CTool.checkInRect(m_UIAnime, x, y, FRAME_SKILL_LIST, ids);
    if (temp != -1) {
      CInput.SetKey(temp == UI_SKILL_OK ? CInput.K_FIRE : CInput.K_SOFT_RIGHT);
    } else {
      m_skillList.pointerPressed(x, y);
    }
  }
  
  /**
   * Boxes 0 to 3 of the menu frame select actions 1 to 4 and confirm them. A tap on the kill
   * button, whose box is shifted by a menu reference point, selects action 0 and confirms.
   * Otherwise the OK and cancel boxes map to the soft keys.
   */
  private void TouchMenu(int x, int y)
  {
    int temp = CTool.checkInRect(m_MainMenu, x, y, FRAME_MAINMENU_MENU_BACK, new byte[] { 0, 1, 2, 3 });
    if (temp != -1)
    {
      m_MainMenu.SetAnimation(temp + 1);
      m_KillAnime.SetAnimation(0);
      CInput.SetKey(CInput.K_FIRE);
    }
    else
    {
      short[] rect = CTool.m_checkRect;
      CTool.getCollideInfo(m_KillAnime, 0, 0, rect, false);
      rect[0] = ((short)(rect[0] + (m_MainMenu.getFrameRefrencePointX(1, 0) + Info.UI_X)));
      rect[1] = ((short)(rect[1] + (m_MainMenu.getFrameRefrencePointY(1, 0) + Info.UI_Y)));
      if (CTool.isInRect(x, y, rect))
      {
        CInput.SetKey(CInput.K_FIRE);
        m_KillAnime.SetAnimation(1);
        m_MainMenu.SetAnimation(0);
      }
      else
      {
        switch (CTool.checkInRect(m_MainMenu, x, y, FRAME_MAINMENU_OKCANCEL, new byte[] { COLLIDE_MAINMENU_OK, COLLIDE_MAINMENU_CANCEL }))
        {
        case COLLIDE_MAINMENU_OK: 
          CInput.SetKey(CInput.K_SOFT_LEFT);
          break;
        case COLLIDE_MAINMENU_CANCEL: 
          CInput.SetKey(CInput.K_SOFT_RIGHT);
        }
      }
    }
  }
  
  /**
   * Adds a fighter before CreateResource. Its index is its position at append time, and that stays
   * its identity for selectFighter and enemyControl even after enemies are removed. Living
   * fighters raise their side's count, and every comrade's level, dead or not, goes into
   * m_levaverage.
   */
  public void appendCharacter(Character c)
  {
    c.m_index = m_fighterQueue.size();
    if (!c.m_dead)
    {
      if (c.m_ai) {
        m_enemy++;
      } else {
        m_comrade++;
      }
    }
    m_fighterQueue.addElement(c);
    if (!c.m_ai) {
      m_levaverage += c.get(Info.Pro_LEVEL);
    }
  }
}

/*
 * Shared constants that classes use by implementing this interface and naming them unqualified.
 * They cover animation stages and facings, the 480 by 320 logical screen, menu and text layout,
 * the save record name and slot count, stat caps, text message indexes, property slot indexes, and
 * image sizes. CHAR_HEIGHT and UNICHAR_WIDTH, and the values built from them, are computed when
 * the interface is first initialised, not fixed at compile time.
 */
package com.dralerex.Other;

import com.game.Engine.Manager;

public interface Info {

    int FRAME_WIDTH = 4;
    int FRAME_HEIGHT = 4;
    int STATE = 70;
    int FIGHT_SERIAL = 80;
    /**
     * Control.update sets STAGE_WALK while a step is in progress and STAGE_STAND otherwise.
     * MAX_STAGE 3 counts these three codes.
     */
    byte STAGE_STAND = 0;
    byte STAGE_WALK = 1;
    byte STAGE_NOANI = 2;
    /**
     * The four cardinal facings are 0 to 3, and MAX_TURN 4 counts them.
     */
    byte TURN_UP = 0;
    byte TURN_RIGHT = 1;
    byte TURN_DOWN = 2;
    byte TURN_LEFT = 3;
    byte TURN_LU = 4;
    byte TURN_RU = 5;
    byte TURN_LD = 6;
    byte TURN_RD = 7;
    /**
     * Shares the value 4 with TURN_LU. Control treats 4 as a free diagonal move whose offsets are
     * preset in m_ctx and m_cty.
     */
    byte TURN_SIDELING = 4;
    /**
     * Lies outside every facing value. C_Serial's wait uses it so that update counts frames
     * without moving.
     */
    byte TURN_UNKNOW = 10;
    byte MAX_STAGE = STAGE_NOANI + 1;
    byte MAX_TURN = TURN_LEFT + 1;
    int DEFAULT_DELAY = 30;
    String BAR_HP_PATH = "system/20";
    String BAR_MP_PATH = "system/21";
    String BAR_ANGER_PATH = "system/22";
    String BAR_EXP_PATH = "system/23";
    short MENU_BAR_HEIGHT = 60;
    short MENU_BAR_STEP = 4;
    short SCREEN_WIDTH = 480;
    short SCREEN_HEIGHT = 320;
    /**
     * Half the screen, 240 and 160, giving the UI centre.
     */
    short UI_X = SCREEN_WIDTH >> 1;
    short UI_Y = SCREEN_HEIGHT >> 1;
    int WIDH_MAX_HEIGHT = 50;
    byte START_NEWGAME = 0;
    byte CONTINUE_ITEM = 1;
    int ST_MENU_COUNT = 5;
    int ST_MENU_WIDTH = 180;
    /**
     * Read from Manager's static font fields when Info is initialised. A later font change does
     * not update these, or MENU_LINE_HEIGHT, TEXT_LINE_HEIGHT or the *_TOP_OFFSET values.
     */
    short CHAR_HEIGHT = (short) Manager.deffonth;
    short UNICHAR_WIDTH = (short) Manager.deffontw;
    byte SPACE_BETWEEN = 4;
    int MENU_LEFT = 9;
    int MENU_TOP = 9;
    int MENU_LINE_HEIGHT = CHAR_HEIGHT + 2;
    short MAX_RECORD_NUM = 3;
    /**
     * Name of the save record store, with MAX_RECORD_NUM slots.
     */
    String RECORD_NAME = "rpg2_v2_record";
    short MAX_CHOICE_ROW = 4;
    short MAX_CHOICE_WIDTH = 384;
    int TEXT_LEFT = 9;
    int TEXT_TOP = 4;
    int TEXT_LINAGE = 3;
    int TEXT_LINE_HEIGHT = CHAR_HEIGHT + TEXT_LINAGE;
    int ST_INFOMAXLINE = CHAR_HEIGHT + 8;
    /**
     * The info line sits at the bottom of the screen. If CHAR_HEIGHT were 20, ST_INFOMAXLINE would
     * be 28 and this would be 320 - 28 - 1 = 291.
     */
    int ST_INFOSTARTY = SCREEN_HEIGHT - ST_INFOMAXLINE - 1;
    int MESBOX_BACKIDX = 1;
    int MESBOX_SPACE_BETWEEN = 9;
    int MIN_SP3_ANIMEIDX = 500;
    int MAX_SP3_ANIMEIDX = 1000;
    int FETCH_HEIGHT = 21;
    byte ACTIVE_MSG_INDEX = 1;
    short SALE_PRICE = 5;
    int SPEED_LIST_IMG_W = 30;
    byte SKILL_IGNORE_MISS = 23;
    byte SENDMSG_MONEY_IDX = 21;
    int MAX_FIGHT_SPEED_LIST_LEN = 10;
    short SOUND_ANIME_FRAME_NUM = 10;
    short USE_PRO_NEED_FETCH = 5;
    /**
     * Upper caps for shown and stored values, such as 99 for level and 9999999 for gold and
     * experience.
     */
    int MAX_PROPERTY_VELUE = 999;
    int MAX_QUEUE_LENGTH = 5;
    byte MAX_SKILL = 10;
    int MAX_DEATH_FRAME = 500;
    int SPRITE_HEIGHT = 24;
    int FRAMES_PER_SECOND = 24;
    int MAX_LEVEL = 99;
    int MAX_HPMP = 99999;
    int MAX_EXP = 9999999;
    int MAX_GOLD = 9999999;
    int MAX_FETCH = 99999;
    int MAX_ANGER = 999;
    int MAX_ITEM = 99;
    int MAX_SUCCESSNUM = 999;
    int MAX_PK_SCORE = 99999;
    int MAX_PROPERTY = 9999;
    /**
     * Consecutive message indexes from 0 to 47.
     */
    byte TEXT_MAGIC_LEVELUP_SUCCEED = 0;
    byte TEXT_EQUIP_SUCCEED = 1;
    byte TEXT_GETITEM = 2;
    byte TEXT_GETMONEY = 3;
    byte TEXT_LEARN_SKILL = 4;
    byte TEXT_GET_PROP = 5;
    byte TEXT_LEVELUP_TIP = 6;
    byte TEXT_GETEXP = 7;
    byte TEXT_FIGHT_LOSE = 8;
    byte TEXT_MP_LACK = 9;
    byte TEXT_NO_SKILL = 10;
    byte TEXT_CANNOT_USE_PROP = 11;
    byte TEXT_FIGHTING_CANUSE = 12;
    byte TEXT_MAGIC_MAXLEVEL = 13;
    byte TEXT_EQUIP_LEVEL_LIMIT = 14;
    byte TEXT_EQUIP_POSTION_ERROR = 15;
    byte TEXT_ITEM_FULL = 16;
    byte TEXT_MONEY_LACK = 17;
    byte TEXT_NOUGHT_ITEM = 18;
    byte TEXT_EQUIP_EQUAL_OLD = 19;
    byte TEXT_UNFIX = 20;
    byte TEXT_CANTSALE = 21;
    byte TEXT_SALE = 22;
    byte TEXT_ITEMUNIT = 23;
    byte TEXT_ANGER_LACK = 24;
    byte TEXT_INVALID_RECORD = 25;
    byte TEXT_SAVE_OVER = 26;
    byte TEXT_UNABLE_SAVE = 27;
    byte TEXT_FETCH_LACK = 28;
    byte TEXT_EMPTY_RECORD = 29;
    byte TEXT_START_ATTACK = 30;
    byte TEXT_START_SKILL = 31;
    byte TEXT_START_USE_PROPERTY = 32;
    byte TEXT_OPEN_SOUND = 33;
    byte TEXT_CONFIRM_LOAD_RECORD = 34;
    byte TEXT_BUY = 35;
    byte TEXT_CUR_RECORD_EMPTY = 36;
    byte TEXT_REPLACE_RECORD = 37;
    byte TEXT_CONFIRM_SAVE_RECORD = 38;
    byte TEXT_SEL_ITEM = 39;
    byte TEXT_SEL_WARE = 40;
    byte TEXT_SEL_SKILL = 41;
    byte TEXT_TASK_INCERTITUDE = 42;
    byte TEXT_YESCANCEL = 43;
    byte TEXT_REPLACECANCEL = 44;
    byte TEXT_FIGHT_AWARD = 45;
    byte TEXT_SKILL_LEVEL_UP = 46;
    byte TEXT_SKILL_LEVEL_TAG = 47;
    /**
     * Pro_LEVEL through Pro_MAX_MP reuse the values 0 to 4 already taken by Pro_ANIME through
     * Pro_ExNum, and Pro_EXP fills 14, between Pro_GOLD and Pro_EETCH.
     */
    byte ProEx_NAME_IDX = 0;
    byte ProEx_HEAD_IDX = 1;
    byte ProEx_CAN_USEPRO = 2;
    byte Pro_ANIME = 0;
    byte Pro_BigHead = 1;
    byte Pro_PROFESSION = 2;
    byte Pro_SPEED_IDX = 3;
    byte Pro_ExNum = 4;
    byte Pro_ANGER = 5;
    byte Pro_MAX_ANGER = 6;
    byte Pro_ACT = 7;
    byte Pro_AD = 8;
    byte Pro_SPEED = 9;
    byte Pro_VIOLENCE = 10;
    byte Pro_HIT = 11;
    byte Pro_EVI = 12;
    byte Pro_GOLD = 13;
    byte Pro_EETCH = 15;
    byte Pro_LEVEL = 0;
    byte Pro_HP = 1;
    byte Pro_MAX_HP = 2;
    byte Pro_MP = 3;
    byte Pro_MAX_MP = 4;
    byte Pro_EXP = 14;
    int LU_POS_IDX = 0;
    int LU_MAXHP = 1;
    int LU_MAXMP = 2;
    int LU_ACT = 3;
    int LU_AD = 4;
    int LU_SPEED = 5;
    int LU_VIOLENCE = 6;
    int LU_EVI = 7;
    String PATH_NAME = "system/1";
    int SCROLL_OFFSET = 10;
    int GOLD_WIDTH = 25;
    int GOLD_HEIGHT = 20;
    /**
     * Centres a 20-pixel gold image on a text line. The shift rounds down, and the result is
     * negative when CHAR_HEIGHT is smaller than GOLD_HEIGHT.
     */
    int GOLD_TOP_OFFSET = (CHAR_HEIGHT - GOLD_HEIGHT) >> 1;
    int FETCH_TOP_OFFSET = (CHAR_HEIGHT - FETCH_HEIGHT) >> 1;
    int FETCH_WIDTH = 20;
    int NUMPIC_WIDTH = 7;
    int NUMPIC_HEIGHT = 11;
    int NUM_TOP_OFFSET = (CHAR_HEIGHT - NUMPIC_HEIGHT) >> 1;
    int NUMPIC1_WIDTH = 7;
    int NUMPIC1_HEIGHT = 10;
    int NUM1_TOP_OFFSET = (CHAR_HEIGHT - NUMPIC1_HEIGHT) >> 1;
    int NUMPIC2_WIDTH = 7;
    int NUMPIC2_HEIGHT = 10;
    int NUM2_TOP_OFFSET = (CHAR_HEIGHT - NUMPIC2_HEIGHT) >> 1;
    int NUMPIC3_WIDTH = 10;
    int NUMPIC3_HEIGHT = 10;
    int NUM3_TOP_OFFSET = (CHAR_HEIGHT - NUMPIC3_HEIGHT) >> 1;
    short NAME_IMG_WIDTH = 37;
    short NAME_IMG_HEIGHT = 13;
    /**
     * Refers to ICON_HEIGHT before its declaration. This compiles because ICON_HEIGHT is a
     * constant, 26, folded in at compile time.
     */
    int ICON_TOP_OFFSET = (CHAR_HEIGHT - Info.ICON_HEIGHT) >> 1;
    int OKCANCEL_WIDTH = 23;
    int OKCANCEL_HEIGHT = 23;
    short ROLL_WIDTH = 11;
    short ROLL_HEIGHT = 6;
    int ICON_WIDTH = 26;
    int ICON_HEIGHT = 26;
    int STD_LEVEL = 0;
    int STD_ITEM_INDEX = 1;
    int STD_PINDEX = 2;
    int STD_MAXCOUNT = 3;
    int ICON2_WIDTH = 32;
    int ICON2_HEIGHT = 32;
    /**
     * Slot indexes for the rounded-rectangle settings. RECT_SIZE 7 is one past the highest index,
     * RECT_TEXTURE 6.
     */
    int RECT_RADII = 5;
    int RECT_IDX = 0;
    int RECT_INSIDE_COLOR = 3;
    int RECT_OUTSIDE_COLOR = 1;
    int RECT_SIDE_COLOR = 2;
    int RECT_REGION_COLOR = 4;
    int RECT_TEXTURE = 6;
    int RECT_SIZE = 7;
}

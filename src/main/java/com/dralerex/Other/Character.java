/*
 * A battle fighter that keeps its stats, skills and equipment, and carries out queued commands one
 * tick at a time. Stats are copied from a resource record in the constructor. Skills and equipment
 * add or remove stat bonuses through addExPro and set. createResource must run before doAction,
 * update or paint, and releaseResource frees what it built. The fight adds targets to m_vector and
 * calls doAction, which fills a queue of four-int entries; update pops and runs them, drives
 * animations, changes target stats through doAttack, useMagic or useItem, and paces damage popups.
 * save and load write and read the same field order.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A character is either AI-controlled (m_ai true) or player-controlled, and that flag changes many
 * paths. Only AI characters get a death animation and an HP bar, and their skills give no stat
 * bonus. Only player characters gain anger and pay skill costs.
 */
public class Character {
    /**
     * Queue command codes. update() switches on them, and doAction and the act methods push them.
     */
    public static final byte CMD_MOVE = 6;
    public static final byte CMD_ATTKACK = 1;
    public static final byte CMD_MAGIC = 2;
    public static final byte CMD_USEITEM = 3;
    public static final byte CMD_STAND = 0;
    public static final byte CMD_HARM = 8;
    public static final byte CMD_DEATH = 9;
    public static final byte CMD_RESUME_POS = 7;
    /**
     * Animation action numbers, as setAnime takes them.
     */
    public static final byte SFIGHT_STAND = 0;
    public static final byte SFIGHT_ATTACK = 2;
    public static final byte SFIGHT_MOVE = 1;
    public static final byte SFIGHT_MAGIC = 3;
    public static final byte SFIGHT_HARM = 4;
    public static final byte SFIGHT_DEATH = 5;
    public static final byte SFIGHT_ANGER = 6;
    /**
     * Battle scene this character acts in; set by createResource and cleared by releaseResource.
     * The act methods use it for tip text, popups and the skill animation that all characters
     * share.
     */
    private S_Fight m_fight;
    public CProperty m_proData;
    /**
     * One slot per equipment type, indexed by an item's ARMING_TYPE value; each slot holds an item
     * index, or -1 when empty.
     */
    public short[] m_equip = new short[CTool.m_MAXEQUIP];
    /**
     * Holds the same array as the property record's item list, because the constructor assigns the
     * reference.
     */
    public short[] m_item;
    /**
     * Item indices of the skills this character knows; MagicLevelUp replaces an entry in place, so
     * the order is kept.
     */
    public CIntStack m_skill;
    /**
     * After the constructor this is wrapped in "\\f" and "\\g" markers, and AI characters also get
     * their level in front.
     */
    public String m_name;
    public String m_imagename;
    public CAnimation m_Animation;
    public CAnimation m_deathAnime;
    public boolean m_ai;
    public int m_index;
    /**
     * Targets of the current action. doAction reads element 0 as the main target, and the act
     * methods empty the list when they finish.
     */
    public Vector m_vector;
    /**
     * Effect animations owned by this character; AnimeUpdata advances and releases them, and paint
     * draws them.
     */
    public Vector m_veffect;
    public boolean m_visible = true;
    /**
     * Pending number popups, each {value, kind, violence flag}; update moves at most one to the
     * fight every eight ticks.
     */
    public Vector m_textVec;
    public short m_x = 0;
    public short m_y = 0;
    /**
     * Position saved on the first tick of a move, so CMD_RESUME_POS can jump back to it.
     */
    public short m_cx;
    public short m_cy;
    // action queue, four ints per entry; starts in the middle so entries can be inserted in front
    public int[] m_queue;
    /**
     * Index of the next entry's command int; m_last is one past the last int pushed, so the queue
     * is empty when m_first >= m_last.
     */
    public int m_first;
    public int m_last;
    /**
     * When true, paint draws the fight's selection image above the character.
     */
    public boolean m_ssign;
    /**
     * Reference point 0 of frame 0; it places the selection marker and the damage popups relative
     * to m_x and m_y.
     */
    public short m_signx;
    public short m_signy;
    /**
     * Reference point 1 of frame 0; the hit effect in CMD_HARM is placed from it.
     */
    public short m_HeadAnimeX;
    public short m_HeadAnimeY;
    public CAnimation m_speedTipAnime;
    /**
     * m_hp, m_mp and m_anger hold the change from the last hit or item use, not current values,
     * which live in m_property. m_c1 counts the ticks since the current command began (1 on its
     * first tick), and m_c2 paces the popups.
     */
    public int m_hp = 0, m_mp = 0, m_anger = 0, m_serial, m_c1, m_c2;
    /**
     * m_doing is true while a popped command is still running. m_esign makes paint draw the shared
     * skill animation at this character.
     */
    public boolean m_doing, m_esign, m_dead;
    public Image m_bigHeadImg;
    /**
     * Last animation frame the act methods handled, so each collision frame applies its effect
     * once; -1 forces the next frame to count as new.
     */
    public short m_curframe;
    public boolean m_levelup = false;
    public boolean m_control = true;
    public int m_eframe;
    public String m_oldeffectname;
    /**
     * Counter kept in 0..7 by paint to make the selection marker bob.
     */
    public byte m_frame;
    /**
     * HP bar box relative to the character's position, taken from the collision box of frame 0 in
     * createResource.
     */
    public short m_HP_x, m_HP_y;
    public byte m_HP_w, m_HP_h;
    /**
     * Command and arguments of the entry that popAction last took.
     */
    private int m_cmd, m_arg1, m_arg2, m_arg3;
    /**
     * 1 when the last hit was doubled by the cruel expression, else 0; it becomes the third value
     * of the HP popup.
     */
    private byte m_violence;
    /**
     * Set from an ADD_EXP, ADD_GOD or ADD_FETCH entry in addExPro; the value is negated when the
     * item or skill is removed. Both fields are saved and loaded.
     */
    public byte m_AddType;
    public short m_AddVal;
    /**
     * Live stats, a copy of the record's m_Plist from position 4 on. get and set index this array,
     * and getPro indexes m_Plist itself, so get(i) starts equal to getPro(i + 4).
     */
    public int[] m_property;
    public short m_pIndex;

    /**
     * Builds the character from property record index; for example, an m_Plist of 20 entries gives
     * an m_property of 16, with m_property[0] = m_Plist[4].
     */
    public Character(int index, boolean ai) {
        m_proData = CResource.getProperty(index);
        m_imagename = Integer.toString(m_proData.m_Plist[Info.Pro_ANIME]);
        m_ai = ai;
        m_pIndex = (short) index;
        m_name = m_proData.m_Name;
        m_property = new int[m_proData.m_Plist.length - 4];
        for (int j = 4; j < m_proData.m_Plist.length; j++)
            m_property[j - 4] = m_proData.m_Plist[j];

        // The level prefix calls get, so the copy loop above must run first.
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("\\f");
        if (m_ai)
            stringbuffer.append(get(Info.Pro_LEVEL) + "\u7EA7");
        stringbuffer.append(m_name).append("\\g");
        m_name = stringbuffer.toString();
        // Capacity is at least 1 so that a record without a skill list still gets a usable stack.
        m_skill = new CIntStack(m_proData.m_Slist != null ? m_proData.m_Slist.length : 1);
        if (m_proData.m_Slist != null) {
            for (int k = 0; k < m_proData.m_Slist.length; k++) {
                // A player character learns each skill with add and isAll set, so it is pushed and
                // its bonuses are applied; learnSkill skips duplicates. An AI character only
                // pushes the index and gains no bonus.
                if (!m_ai)
                    learnSkill(CResource.getItem(m_proData.m_Slist[k]), true, true);
                else
                    m_skill.push(m_proData.m_Slist[k]);
            }

        }
        // Every slot starts empty, so the first equipItem into a slot replaces nothing.
        for (int l = 0; l < CTool.m_MAXEQUIP; l++)
            m_equip[l] = -1;


        m_item = m_proData.m_Ilist;
        m_oldeffectname = "";
    }

    /**
     * Leaves a running action alone unless it is the harm action, so repeated hits restart the
     * harm animation. Every action other than standing is set to play once, which lets callers
     * wait on m_IsStop.
     */
    public void setAnime(byte ani) {
        if (m_Animation.m_CurrentAction == ani && ani != SFIGHT_HARM)
            return;
        m_Animation.SetAnimation(ani);
        if (ani != SFIGHT_STAND)
            m_Animation.setLoop(1);
    }

    /**
     * The queue holds 80 ints, which is 20 entries. Starting at index 40 leaves room for 10
     * entries inserted in front and 10 pushed at the back before an index runs outside the array.
     * start() moves both indices back to 40 whenever the queue empties.
     */
    public void createResource(S_Fight fight) {
        m_queue = new int[80];
        m_first = 40;
        m_last = m_first;
        m_ssign = false;
        m_textVec = new Vector();
        m_vector = new Vector();
        m_veffect = new Vector();
        m_control = true;
        m_fight = fight;
        m_Animation = new CAnimation();
        m_Animation.CreateAnime(m_imagename);
        m_signx = m_Animation.getFrameRefrencePointX(0, 0);
        m_signy = m_Animation.getFrameRefrencePointY(0, 0);
        // -1 in the record means no big head image.
        if (getPro(Info.Pro_BigHead) != -1)
            m_bigHeadImg = CResource.appendImage(Integer.toString(getPro(Info.Pro_BigHead)));
        // AI characters get a death animation and an HP bar box; the bar width and height are one
        // less than the collision box.
        if (m_ai) {
            m_deathAnime = new CAnimation();
            m_deathAnime.CreateAnime("10");
            m_HP_x = m_Animation.getCollidesX(0, 0);
            m_HP_y = m_Animation.getCollidesY(0, 0);
            m_HP_w = (byte) (m_Animation.getCollidesWidth(0, 0) - 1);
            m_HP_h = (byte) (m_Animation.getCollidesHeight(0, 0) - 1);
        } else if (m_dead)
            setAnime(SFIGHT_DEATH);
        m_HeadAnimeX = m_Animation.getFrameRefrencePointX(0, 1);
        m_HeadAnimeY = m_Animation.getFrameRefrencePointY(0, 1);
        m_speedTipAnime = new CAnimation();
        m_speedTipAnime.CreateAnime("3");
        // The speed tip animation plays the action whose number is stored in the record's
        // Pro_SPEED_IDX entry.
        m_speedTipAnime.SetAnimation(getPro(Info.Pro_SPEED_IDX));
    }

    /**
     * Frees what createResource built; update, paint and doAction need createResource to run again
     * after this.
     */
    public void releaseResource() {
        m_queue = null;
        m_textVec = null;
        m_vector = null;
        m_veffect = null;
        if (m_bigHeadImg != null) {
            // Uses the same key string that createResource used to load the image.
            CResource.removeImage(Integer.toString(getPro(Info.Pro_BigHead)));
            m_bigHeadImg = null;
        }
        m_fight = null;
        m_Animation.Release();
        m_Animation = null;
        if (m_ai) {
            m_deathAnime.Release();
            m_deathAnime = null;
        }
        m_speedTipAnime.Release();
        m_speedTipAnime = null;
    }

    /**
     * Appends an entry at the back, so it runs after everything already queued.
     */
    public void pushAction(int cmd, int a1, int a2, int a3) {
        m_queue[m_last++] = cmd;
        m_queue[m_last++] = a1;
        m_queue[m_last++] = a2;
        m_queue[m_last++] = a3;
    }

    /**
     * Writes the entry backwards below m_first so that it reads cmd, a1, a2, a3 forward and runs
     * next. For example, m_first goes from 40 to 36, with cmd at index 36.
     */
    public void insertAction(int cmd, int a1, int a2, int a3) {
        m_queue[--m_first] = a3;
        m_queue[--m_first] = a2;
        m_queue[--m_first] = a1;
        m_queue[--m_first] = cmd;
    }

    /**
     * Takes the front entry into m_cmd and its arguments; callers check actionEmpty first, as
     * start does.
     */
    public void popAction() {
        m_cmd = m_queue[m_first++];
        m_arg1 = m_queue[m_first++];
        m_arg2 = m_queue[m_first++];
        m_arg3 = m_queue[m_first++];
    }

    public boolean actionEmpty() {
        return m_first >= m_last;
    }

    public int get(int index) {
        return m_property[index];
    }

    /**
     * Reads the static property record, not the live stats, and is used for fields such as
     * profession, image and speed tip.
     */
    public int getPro(int index) {
        return m_proData.m_Plist[index];
    }

    public short getExPro(int index) {
        return m_proData.m_Elist[index];
    }

    /**
     * With absolute the value replaces the stat, and otherwise it is added. A negative result is
     * clamped to 0 and skips the upper limits. For example, HP 50 with max 80 plus 40 gives 90,
     * which is capped to 80, while HP 50 minus 70 gives 0.
     */
    public void set(int index, int value, boolean absolute) {
        // In the relative case the += inside the expression already stores the sum, and the outer
        // assignment stores it again.
        m_property[index] = absolute ? value : (m_property[index] += value);
        if (m_property[index] < 0)
            m_property[index] = 0;
        else {
            switch (index) {
                // Any set of the level, even with a delta of 0, resets experience to 0.
                case Info.Pro_LEVEL:
                    if (m_property[index] >= Info.MAX_LEVEL)
                        m_property[index] = Info.MAX_LEVEL;
                    m_property[Info.Pro_EXP] = 0;
                    break;

                case Info.Pro_HP:
                    if (m_property[Info.Pro_HP] >= m_property[Info.Pro_MAX_HP])
                        m_property[Info.Pro_HP] = m_property[Info.Pro_MAX_HP];
                    break;

                // Lowering the maximum pulls the current value down with it; raising it leaves the
                // current value unchanged.
                case Info.Pro_MAX_HP:
                    if (m_property[Info.Pro_MAX_HP] >= Info.MAX_HPMP)
                        m_property[Info.Pro_MAX_HP] = Info.MAX_HPMP;
                    if (m_property[Info.Pro_HP] > m_property[Info.Pro_MAX_HP])
                        m_property[Info.Pro_HP] = m_property[Info.Pro_MAX_HP];
                    break;

                case Info.Pro_MP:
                    if (m_property[Info.Pro_MP] >= m_property[Info.Pro_MAX_MP])
                        m_property[Info.Pro_MP] = m_property[Info.Pro_MAX_MP];
                    break;

                case Info.Pro_MAX_MP:
                    if (m_property[Info.Pro_MAX_MP] >= Info.MAX_HPMP)
                        m_property[Info.Pro_MAX_MP] = Info.MAX_HPMP;
                    if (m_property[Info.Pro_MP] > m_property[Info.Pro_MAX_MP])
                        m_property[Info.Pro_MP] = m_property[Info.Pro_MAX_MP];
                    break;

                case Info.Pro_ANGER:
                    if (m_property[Info.Pro_ANGER] > m_property[Info.Pro_MAX_ANGER])
                        m_property[Info.Pro_ANGER] = m_property[Info.Pro_MAX_ANGER];
                    break;

                case Info.Pro_MAX_ANGER:
                    if (m_property[Info.Pro_MAX_ANGER] > Info.MAX_ANGER)
                        m_property[Info.Pro_MAX_ANGER] = Info.MAX_ANGER;
                    break;

                case Info.Pro_EXP:
                    if (m_property[index] >= Info.MAX_EXP)
                        m_property[index] = Info.MAX_EXP;
                    break;

                default:
                    if (m_property[index] >= Info.MAX_PROPERTY)
                        m_property[index] = Info.MAX_PROPERTY;
                    break;
            }
        }
    }

    /**
     * Swaps a known skill for its next level. The old skill's bonuses are removed and the new
     * one's added without touching the list (isAll false). HP and MP are restored afterwards
     * because removing a max bonus may have clamped them, but set still caps them at the new
     * maximum. The index is then replaced in the same slot. Nothing happens if oldSkill is not
     * known.
     */
    public void MagicLevelUp(CItem oldSkill) {
        for (int i = 0; i < m_skill.size(); i++) {
            CItem skill = CResource.getItem(m_skill.at(i));
            if (skill.m_Index != oldSkill.m_Index)
                continue;
            CItem newSkill = CResource.getItem(oldSkill.m_Apply[CItem.SKILL_NEXT_LEVEL_IDX]);
            int oldHp = get(Info.Pro_HP);
            int oldMp = get(Info.Pro_MP);
            learnSkill(oldSkill, false, false);
            learnSkill(newSkill, true, false);
            set(Info.Pro_HP, oldHp, true);
            set(Info.Pro_MP, oldMp, true);
            m_skill.set(i, newSkill.m_Index);
            break;
        }

    }

    /**
     * Returns -1 if item is null or not a skill, 1 when adding a skill already known, 2 when
     * removing one not known, and 0 after applying the bonuses with +1 or -1. With isAll false
     * only the stats change, which MagicLevelUp relies on.
     */
    public int learnSkill(CItem item, boolean add, boolean isAll) {
        if (item == null || item.m_Kind != CItem.ITEM_SKILL)
            return -1;
        int offset = add ? 1 : -1;
        int idx = -1;
        for (int k = 0; k < m_skill.size(); k++)
            if (m_skill.at(k) == item.m_Index) {
                idx = k;
                break;
            }

        if (add) {
            if (idx != -1)
                return 1;
            if (isAll)
                m_skill.push(item.m_Index);
        } else {
            if (idx == -1)
                return 2;
            if (isAll)
                m_skill.remove(idx);
        }
        addExPro(item.m_Apply, offset, CItem.SKILL_EXPAND);
        return 0;
    }

    /**
     * Returns -1 if item is null or not equipment, 2 when its profession requirement (-1 means
     * any) does not match, 1 when the level is too low, 3 when the same item is already in its
     * slot, and 0 on success. Removal skips every check.
     */
    public int equipItem(CItem item, boolean add) {
        if (item == null || item.m_Kind != CItem.ITEM_ARMING)
            return -1;
        int offset = add ? 1 : -1;
        int oldHp = -1;
        int oldMp = -1;
        if (add) {
            if (item.m_Apply[CItem.ARMING_PUTON] != -1 && item.m_Apply[CItem.ARMING_PUTON] != getPro(Info.Pro_PROFESSION))
                return 2;
            if (get(Info.Pro_LEVEL) < item.m_Apply[CItem.ARMING_LIMIT])
                return 1;
            int slot = item.m_Apply[CItem.ARMING_TYPE];
            if (item.m_Index == m_equip[slot])
                return 3;
            // Replacing an item first removes the old one through a recursive call. HP and MP are
            // remembered because losing its max bonus may clamp them before the new item adds its
            // bonus.
            if (m_equip[slot] != -1) {
                oldHp = get(Info.Pro_HP);
                oldMp = get(Info.Pro_MP);
                equipItem(CResource.getItem(m_equip[slot]), false);
            }
        }
        // The item's own m_Equip counter goes up on equip and down on removal.
        item.m_Equip += offset;
        m_equip[item.m_Apply[CItem.ARMING_TYPE]] = (short) (add ? item.m_Index : -1);
        addExPro(item.m_Apply, offset, CItem.ARMING_PROPERTYEX);
        // Restores HP and MP only in the replacement case, capped by the new maximums.
        if (oldHp != -1 && oldMp != -1) {
            set(Info.Pro_HP, oldHp, true);
            set(Info.Pro_MP, oldMp, true);
        }
        return 0;
    }

    /**
     * Reads apply from start as code/value pairs. For example, {ADD_HP, 50} with offset -1 calls
     * set(MAX_HP, -50, false). Codes with no stat mapping are skipped.
     */
    private void addExPro(short[] apply, int offset, int start) {
        for (int k = start; k < apply.length; k += 2) {
            byte idx = 0;
            switch (apply[k]) {
                case CItem.ADD_HP:
                    idx = Info.Pro_MAX_HP;
                    break;

                case CItem.ADD_MP:
                    idx = Info.Pro_MAX_MP;
                    break;

                case CItem.ADD_ATTACK:
                    idx = Info.Pro_ACT;
                    break;

                case CItem.ADD_RECOVERY:
                    idx = Info.Pro_AD;
                    break;

                case CItem.ADD_EVI:
                    idx = Info.Pro_EVI;
                    break;

                case CItem.ADD_CRUEL:
                    idx = Info.Pro_VIOLENCE;
                    break;

                case CItem.ADD_SPEED:
                    idx = Info.Pro_SPEED;
                    break;

                case CItem.ADD_HIT:
                    idx = Info.Pro_HIT;
                    break;

                case CItem.ADD_EXP:
                case CItem.ADD_GOD:
                case CItem.ADD_FETCH:
                    m_AddType = (byte) apply[k];
                    m_AddVal = (short) (apply[k + 1] * offset);
                    continue;
                default:
                    continue;
            }
            set(idx, apply[k + 1] * offset, false);
        }

    }

    /**
     * Writes exactly shorts.length values; any exception ends the loop and is ignored.
     */
    private void writeArray(DataOutputStream outputStream, short[] shorts) {
        try {
            for (int i = 0; i < shorts.length; i++)
                outputStream.writeShort(shorts[i]);

        } catch (Exception exception) {
        }
    }

    /**
     * Fills the given array in place, so m_equip keeps its length; on an exception the remaining
     * entries keep their old values.
     */
    private void readArray(DataInputStream inputStream, short[] shorts) {
        try {
            for (int i = 0; i < shorts.length; i++)
                shorts[i] = inputStream.readShort();

        } catch (Exception exception) {
        }
    }

    /**
     * Format: each m_property int, the skill count as a short followed by each skill index, the
     * m_MAXEQUIP equipment shorts, the dead flag, m_AddType, and m_AddVal. Equipment bonuses are
     * already part of the stored stats.
     */
    public void save(DataOutputStream dataOutputStream) {
        try {
            int i;
            for (i = 0; i < m_property.length; i++)
                dataOutputStream.writeInt(m_property[i]);

            dataOutputStream.writeShort(m_skill.size());
            for (i = 0; i < m_skill.size(); i++)
                dataOutputStream.writeShort(m_skill.at(i));

            writeArray(dataOutputStream, m_equip);
            dataOutputStream.writeBoolean(m_dead);
            dataOutputStream.writeByte(m_AddType);
            dataOutputStream.writeShort(m_AddVal);
        } catch (Exception exception) {
        }
    }

    /**
     * Reads in save's order. m_property must have the length the constructor gave it, so the
     * character should be built from the same record index as when saved. Equipment is restored
     * without applying bonuses again, because the stats already include them.
     */
    public void load(DataInputStream dataInputStream) {
        try {
            int i;
            for (i = 0; i < m_property.length; i++)
                m_property[i] = dataInputStream.readInt();


            short ni = 0;
            ni = dataInputStream.readShort();
            m_skill.clear();
            for (i = 0; i < ni; i++)
                m_skill.push(dataInputStream.readShort());

            readArray(dataInputStream, m_equip);
            m_dead = dataInputStream.readBoolean();
            m_AddType = dataInputStream.readByte();
            m_AddVal = dataInputStream.readShort();
        } catch (Exception exception) {
        }
    }

    /**
     * On an empty queue, both indices reset to 40 to win back headroom, and it returns false with
     * m_doing false. Otherwise it pops the next entry and sets m_c1 to 0, so update's increment
     * makes the first tick 1.
     */
    public boolean start() {
        boolean started;
        if (actionEmpty()) {
            m_first = 40;
            m_last = 40;
            m_doing = false;
            started = false;
        } else {
            popAction();
            m_c1 = 0;
            m_doing = true;
            started = true;
        }
        return started;
    }

    /**
     * m_vector must already hold the targets. A melee attack queues a move to 30 pixels beside the
     * first target (on the right of an AI target, on the left of a player one), the attack itself,
     * and a return. Magic with no sprite effect is queued the same way, while other magic and
     * items run in place. start() then pops the first entry.
     */
    public void doAction(int action, int para) {
        switch (action) {
            default:
                break;

            case CMD_ATTKACK:
                m_fight.setTipText(m_name + CTool.m_TextInfo[Info.TEXT_START_ATTACK]);
                Character target = (Character) m_vector.elementAt(0);
                pushAction(CMD_MOVE, target.m_x + (target.m_ai ? 30 : -30), target.m_y, 0);
                pushAction(action, para, 0, 0);
                pushAction(CMD_RESUME_POS, 0, 0, 0);
                break;

            case CMD_MAGIC:
                CItem magic = CResource.getItem(para);
                m_fight.setTipText(CTool.m_TextInfo[Info.TEXT_START_SKILL] + magic.m_Name);
                if (magic.m_Effect[CItem.EFFECT_SPRITENAME] == -1) {
                    Character magicTarget = (Character) m_vector.elementAt(0);
                    pushAction(CMD_MOVE, magicTarget.m_x + (magicTarget.m_ai ? 30 : -30), magicTarget.m_y, 0);
                    pushAction(action, para, 0, 0);
                    pushAction(CMD_RESUME_POS, 0, 0, 0);
                } else {
                    pushAction(action, para, 0, 0);
                }
                break;

            case CMD_USEITEM:
                CItem goods = CResource.getItem(para);
                m_fight.setTipText(CTool.m_TextInfo[Info.TEXT_START_USE_PROPERTY] + goods.m_Name);
                pushAction(action, para, 0, 0);
                break;
        }
        start();
    }

    /**
     * Runs once per tick and returns true when the attack animation ends. On the first tick (m_c1
     * == 1) it starts the animation and resets the frame trackers, and a player character gains
     * getRandom(5) + 3 anger for each target.
     */
    private boolean actAttack(Vector targets) {
        if (m_c1 == 1) {
            m_curframe = -1;
            setAnime(SFIGHT_ATTACK);
            m_fight.m_curFrame = -1;
            if (!m_ai) {
                int anger = 0;
                for (int v = 0; v < targets.size(); v++)
                    anger += CTool.getRandom(5) + 3;

                set(Info.Pro_ANGER, anger, false);
            }
        }
        // Each new frame that has collision boxes resolves one strike against every target.
        if (m_curframe != m_Animation.m_CurrentFrame) {
            m_curframe = m_Animation.m_CurrentFrame;
            if (m_Animation.getFrameCollisionCount(m_Animation.getSequenceFrame()) != 0) {
                for (int i = 0; i < targets.size(); i++) {
                    Character target = (Character) targets.elementAt(i);
                    // On a hit the target queues its popups and gets CMD_HARM inserted at the
                    // front of its queue, so it reacts before anything it already had queued.
                    if (target.doAttack(this)) {
                        target.addText();
                        target.insertAction(CMD_HARM, 0, 0, 0);
                    } else {
                        // Miss popup with value 0, using the same seven-int layout that update
                        // sends: value, kind, violence, x, y, 12, and 4 or -4 depending on the
                        // side.
                        m_fight.m_ShowText.addElement(new int[]{0, 0, 0, target.m_x + target.m_signx,
                                target.m_y + target.m_signy, 12, target.m_ai ? 4 : -4});
                    }
                }

            }
        }
        // When the animation ends, each target queues death or stand and player targets gain
        // anger. The target list is then cleared, so the next action needs new targets.
        if (m_Animation.m_IsStop) {
            for (int j = 0; j < targets.size(); j++) {
                Character target = (Character) targets.elementAt(j);
                target.pushAction(target.m_dead ? CMD_DEATH : CMD_STAND, 0, 0, 0);
                if (!target.m_ai)
                    target.set(Info.Pro_ANGER, CTool.getRandom(3) + 2, false);
            }

            targets.removeAllElements();
            m_fight.setTipText(null);
        }
        return m_Animation.m_IsStop;
    }

    /**
     * Replaces the first placeholder, a backslash followed by a code number, on each pass until
     * none is left, then splits on spaces and evaluates through CTool.getMainExpression. Codes 0
     * to 8 read this character's stats and 10 to 18 read other's; unknown codes insert 0. For
     * example, "\0 * 2 - \11" with own attack 30 and other's defence 10 becomes "30 * 2 - 10".
     */
    public int calculate(Character other, String expr, CItem item, int ex) {
        do {
            int val = 0;

            int idx = expr.indexOf('\\');

            if (idx == -1) {
                Vector vector = new Vector();
                CTool.getStringtoVec(expr, " ", vector, true);
                return CTool.getMainExpression(vector);
            }


            StringBuffer stringBuffer = new StringBuffer(expr);
            // CTool.CoverTo gives the number text after the backslash; the backslash and that text
            // are deleted and the value is inserted at the same position.
            String num = CTool.CoverTo(stringBuffer, idx + 1);
            stringBuffer.delete(idx, idx + 1 + num.length());
            switch (Integer.parseInt(num)) {
                case 0:
                    val = get(Info.Pro_ACT);
                    break;

                case 1:
                    val = get(Info.Pro_AD);
                    break;

                case 3:
                    val = get(Info.Pro_EVI);
                    break;

                case 2:
                    val = get(Info.Pro_VIOLENCE);
                    break;

                case 4:
                    val = get(Info.Pro_LEVEL);
                    break;

                case 5:
                    val = get(Info.Pro_HIT);
                    break;

                case 6:
                    val = get(Info.Pro_MAX_HP);
                    break;

                case 7:
                    val = get(Info.Pro_MAX_MP);
                    break;

                case 8:
                    val = get(Info.Pro_MAX_ANGER);
                    break;

                case 10:
                    val = other.get(Info.Pro_ACT);
                    break;

                case 11:
                    val = other.get(Info.Pro_AD);
                    break;

                case 13:
                    val = other.get(Info.Pro_EVI);
                    break;

                case 12:
                    val = other.get(Info.Pro_VIOLENCE);
                    break;

                case 14:
                    val = other.get(Info.Pro_LEVEL);
                    break;

                case 16:
                    val = other.get(Info.Pro_MAX_HP);
                    break;

                case 15:
                    val = other.get(Info.Pro_HIT);
                    break;

                case 17:
                    val = other.get(Info.Pro_MAX_MP);
                    break;

                case 18:
                    val = other.get(Info.Pro_MAX_ANGER);
                    break;

                // Codes 20 and 21 insert a random int, which may be negative for 20 and is passed
                // through abs for 21.
                case 20:
                    val = CTool.m_Random.nextInt();
                    break;

                case 21:
                    val = Math.abs(CTool.m_Random.nextInt());
                    break;

                // Codes 22 and 23 read item, so they may only appear in expressions given a
                // non-null item; doAttack passes null. For non-skill items, ex chooses which
                // PRO_EX_NUM-long block of m_Apply is read.
                case 22:
                    if (item.m_Kind == CItem.ITEM_SKILL)
                        val = item.m_Apply[CItem.SKILL_DOUBLE];
                    else
                        val = item.m_Apply[ex * CItem.PRO_EX_NUM + CItem.PROPERTY_EX + CItem.PRO_EX_DOUBLE];
                    break;

                case 23:
                    if (item.m_Kind == CItem.ITEM_SKILL)
                        val = item.m_Apply[CItem.SKILL_ATTACK];
                    else if (item.m_Kind == CItem.ITEM_PROPERTY)
                        val = item.m_Apply[ex * CItem.PRO_EX_NUM + CItem.PROPERTY_EX + CItem.PRO_Ex_EFFECT];
                    break;


                default:
                    break;
            }
            stringBuffer.insert(idx, val);
            expr = stringBuffer.toString();
        } while (true);
    }

    /**
     * Called on the target with the attacker. A miss expression result of -1 or less means a miss.
     * Otherwise the damage is at least 1 and doubles when the cruel expression is 0 or more. For
     * example, an attack value of 12 gives -12, cruel gives -24, and HP 20 then drops to 0 and
     * marks the target dead. Expression indices depend on the attacker's side.
     */
    private boolean doAttack(Character attacker) {
        m_violence = 0;
        m_mp = 0;
        m_hp = 0;
        m_anger = 0;
        boolean hit;
        int miss = calculate(attacker, CTool.m_ExpressList[attacker.m_ai ? CTool.m_ENEMY_MISSIDX : CTool.m_COMRADE_MISSIDX], null, 0);
        if (miss <= -1) {
            hit = false;
        } else {
            m_hp = -calculate(attacker, CTool.m_ExpressList[attacker.m_ai ? CTool.m_EnemyAttackExpress : CTool.m_MineAttackExpress], null, 0);
            if (m_hp > -1)
                m_hp = -1;
            m_violence = (byte) (calculate(attacker, CTool.m_ExpressList[attacker.m_ai ? CTool.m_ENEMY_CRUELIDX : CTool.m_COMRADE_CRUELIDX], null, 0) >= 0 ? 1 : 0);
            if (m_violence == 1)
                m_hp <<= 1;
            int value = get(Info.Pro_HP) + m_hp;
            if (value < 0)
                value = 0;
            if (value < 1)
                m_dead = true;
            set(Info.Pro_HP, value, true);
            hit = true;
        }
        return hit;
    }

    /**
     * Runs once per tick and returns true when done. A negative sprite number plays the caster's
     * anger animation, whose collision frames apply the skill. Otherwise the caster plays the
     * magic animation with effect "11", and once it stops the fight's shared skill animation is
     * created, and its collision frames apply the skill.
     */
    private boolean actMagic(Vector targets, CItem magic) {
        if (m_c1 == 1) {
            if (magic.m_Effect[CItem.EFFECT_SPRITENAME] < 0) {
                setAnime(SFIGHT_ANGER);
                m_fight.m_curFrame = -1;
                m_curframe = -1;
            } else {
                setAnime(SFIGHT_MAGIC);
                CAnimation cAnimation = new CAnimation();
                cAnimation.CreateAnime("11");
                cAnimation.m_X = m_x;
                cAnimation.m_Y = m_y;
                m_veffect.addElement(cAnimation);
            }
            if (!m_ai) {
                int anger = 0;
                for (int l = 0; l < targets.size(); l++)
                    anger += CTool.getRandom(5) + 3;

                set(Info.Pro_ANGER, anger, false);
            }
        }

        boolean over = false;
        boolean check = false;
        int i;
        if (magic.m_Effect[CItem.EFFECT_SPRITENAME] < 0) {
            if (m_curframe != m_Animation.m_CurrentFrame)
                if (m_Animation.getFrameCollisionCount(m_Animation.getSequenceFrame()) != 0) {
                    m_curframe = m_Animation.m_CurrentFrame;
                    check = true;
                }
            m_fight.checkEffect(m_Animation);
            over = m_Animation.m_IsStop;
        } else if (m_Animation.m_IsStop) {
            // m_fight.m_esign makes sure the shared animation is created once; every character
            // uses this one flag, so one effect plays at a time.
            if (!m_fight.m_esign) {
                m_fight.createEffect(Integer.toString(magic.m_Effect[CItem.EFFECT_SPRITENAME]));
                m_curframe = -1;
                m_fight.m_esign = true;
                // A screen-centred effect is drawn by the fight; otherwise each target is flagged
                // so that paint draws the effect over it.
                m_fight.m_effect_center = magic.m_Effect[CItem.EFFECT_PLAYPOS] == CItem.EFFECT_POSTION_SCREEN;
                if (!m_fight.m_effect_center)
                    for (int i1 = 0; i1 < targets.size(); i1++)
                        ((Character) targets.elementAt(i1)).m_esign = true;

            }
            if (m_curframe != m_fight.m_skillAnime.m_CurrentFrame) {
                m_curframe = m_fight.m_skillAnime.m_CurrentFrame;
                if (m_fight.m_skillAnime.getFrameCollisionCount(m_fight.m_skillAnime.getSequenceFrame()) != 0)
                    check = true;
            }
            over = m_fight.m_skillAnime.m_IsStop;
            // Releasing and nulling the shared animation ends the effect for every character.
            if (over) {
                m_fight.m_esign = false;
                m_fight.m_skillAnime.Release();
                m_fight.m_skillAnime = null;
            }
        }
        if (check) {
            for (i = 0; i < targets.size(); i++) {
                Character target = (Character) targets.elementAt(i);
                if (target.useMagic(this, magic)) {
                    target.addText();
                    // Only attack-type skills make the target play the harm reaction; heals just
                    // show their numbers.
                    if (magic.m_Apply[CItem.SKILL_TYPE] == CItem.SKILL_TYPE_ATTACK)
                        target.insertAction(CMD_HARM, 0, 0, 0);
                } else {
                    m_fight.m_ShowText.addElement(new int[]{0, 0, 0, target.m_x + target.m_signx,
                            target.m_y + target.m_signy, 12, target.m_ai ? 4 : -4});
                }
            }

        }
        // When the skill ends, targets queue death or stand, and the caster gains anger for each
        // target of a harmful skill. A player caster then pays the cost in MP or anger, and the
        // caster's "11" effect at index 0 is released.
        if (over) {
            setAnime(SFIGHT_STAND);
            boolean harmful = magic.m_Apply[CItem.SKILL_TYPE] == CItem.SKILL_TYPE_ATTACK;
            for (int j = 0; j < targets.size(); j++) {
                Character target = (Character) targets.elementAt(j);
                target.pushAction(target.m_dead ? CMD_DEATH : CMD_STAND, 0, 0, 0);
                target.m_esign = false;
                if (harmful)
                    set(Info.Pro_ANGER, CTool.getRandom(3) + 2, false);
            }

            targets.removeAllElements();
            if (!m_ai)
                set(magic.m_Apply[CItem.SKILL_EXPEND_TYPE] == CItem.EXPEND_MP ? Info.Pro_MP : Info.Pro_ANGER, -magic.m_Apply[CItem.SKILL_EXPEND], false);
            if (magic.m_Effect[CItem.EFFECT_SPRITENAME] > -1) {
                ((CAnimation) m_veffect.elementAt(0)).Release();
                m_veffect.removeElementAt(0);
            }
            m_fight.setTipText(null);
        }
        return over;
    }

    /**
     * Restore-type skills always take effect; other skills need the miss expression to give more
     * than -1. The amount is fixed when the expression index is negative and otherwise computed
     * with magic as the item. It is at least 1 and negated for attacks, then divided over the
     * effect's iterations because it is applied once per collision frame. For example, 30 over 3
     * gives -10 per strike, while 1 over 3 gives 0.
     */
    public boolean useMagic(Character caster, CItem magic) {
        m_mp = 0;
        m_hp = 0;
        m_anger = 0;
        boolean hit;
        if (magic.m_Apply[CItem.SKILL_TYPE] == CItem.SKILL_TYPE_RESUME || calculate(caster, CTool.m_ExpressList[caster.m_ai ? CTool.m_ENEMY_MISSIDX : CTool.m_COMRADE_MISSIDX], null, 0) > -1) {
            if (magic.m_Apply[CItem.SKILL_EXPRESSION] < 0)
                m_hp = magic.m_Apply[CItem.SKILL_ATTACK];
            else
                m_hp = calculate(caster, CTool.m_ExpressList[magic.m_Apply[CItem.SKILL_EXPRESSION]], magic, 0);

            if (m_hp < 1)
                m_hp = 1;
            if (magic.m_Apply[CItem.SKILL_TYPE] == CItem.SKILL_TYPE_ATTACK)
                m_hp = -m_hp;
            if (magic.m_Effect[CItem.EFFECT_ITERATIVE] > 1)
                m_hp /= magic.m_Effect[CItem.EFFECT_ITERATIVE];
            // Only attacks can be doubled by the cruel expression; other skills clear the flag.
            if (magic.m_Apply[CItem.SKILL_TYPE] == CItem.SKILL_TYPE_ATTACK) {
                m_violence = (byte) (calculate(caster, CTool.m_ExpressList[caster.m_ai ? CTool.m_ENEMY_CRUELIDX : CTool.m_COMRADE_CRUELIDX], null, 0) >= 0 ? 1 : 0);
                if (m_violence == 1)
                    m_hp <<= 1;
            } else {
                m_violence = 0;
            }
            set(Info.Pro_HP, m_hp, false);
            // A restore skill never clears m_dead here, even if HP rises.
            if (get(Info.Pro_HP) < 1)
                m_dead = true;
            hit = true;
        } else {
            hit = false;
        }
        return hit;
    }

    /**
     * Items always play the fight's shared skill animation and no caster animation. Returns true
     * when it stops.
     */
    private boolean actItem(Vector targets, CItem item) {
        boolean check = false;

        if (!m_fight.m_esign) {
            m_fight.createEffect(Integer.toString(item.m_Effect[CItem.EFFECT_SPRITENAME]));
            m_curframe = -1;
            m_fight.m_esign = true;
            m_fight.m_effect_center = item.m_Effect[CItem.EFFECT_PLAYPOS] == CItem.EFFECT_POSTION_SCREEN;
            if (!m_fight.m_effect_center) {
                for (int i = 0; i < targets.size(); i++)
                    ((Character) targets.elementAt(i)).m_esign = true;

            }
        }
        if (m_curframe != m_fight.m_skillAnime.m_CurrentFrame) {
            m_curframe = m_fight.m_skillAnime.m_CurrentFrame;
            if (m_fight.m_skillAnime.getFrameCollisionCount(m_fight.m_skillAnime.getSequenceFrame()) != 0)
                check = true;
        }
        // On the final tick, targets queue stand or death, one unit of the item is taken away
        // through CResource.setGoods, and then the same tick's collision check still applies its
        // effect.
        boolean over = m_fight.m_skillAnime.m_IsStop;
        if (over) {
            for (int k = 0; k < targets.size(); k++) {
                Character target = (Character) targets.elementAt(k);
                target.pushAction(target.m_dead ? CMD_DEATH : CMD_STAND, 0, 0, 0);
                target.m_esign = false;
            }

            m_fight.m_esign = false;
            m_fight.m_skillAnime.Release();
            m_fight.m_skillAnime = null;
            CResource.setGoods(item.m_Index, -1);
            m_fight.setTipText(null);
        }
        if (check) {
            for (int j = 0; j < targets.size(); j++) {
                Character target = (Character) targets.elementAt(j);
                if (target.useItem(this, item, false)) {
                    target.addText();
                    // The harm reaction plays only when the item lowered HP, MP or anger.
                    if (target.m_hp < 0 || target.m_mp < 0 || target.m_anger < 0)
                        target.insertAction(CMD_HARM, 0, 0, 0);
                }
            }

        }
        return over;
    }

    /**
     * Tells whether the item would change anything. A restore item needs some listed stat below
     * its maximum, a boost item needs some stat below its cap, and a revive item needs the
     * character to be dead; any other type gives false. Restore entries step by PRO_EX_NUM, and
     * boost entries step by 2 as code/value pairs.
     */
    public boolean canUseItem(CItem item) {
        switch (item.m_Apply[CItem.PROPERTY_TYPE]) {
            default:
                break;

            case CItem.PROPERTY_TYPE_RESUME:
                short[] restore = item.m_Apply;
                for (int i = CItem.PROPERTY_EX; i < restore.length; i += CItem.PRO_EX_NUM)
                    switch (restore[i]) {
                        case CItem.PRO_ADD_HP:
                            if (get(Info.Pro_HP) < get(Info.Pro_MAX_HP))
                                return true;
                            break;

                        case CItem.PRO_ADD_MP:
                            if (get(Info.Pro_MP) < get(Info.Pro_MAX_MP))
                                return true;
                            break;

                        case CItem.PRO_ADD_ANGER:
                            if (get(Info.Pro_ANGER) < get(Info.Pro_MAX_ANGER))
                                return true;
                            break;
                    }
                break;

            case CItem.PROPERTY_TYPE_ADDPRO:
                short[] boost = item.m_Apply;
                for (int j = CItem.PROPERTY_EX; j < boost.length; j += 2)
                    switch (boost[j]) {
                        case CItem.ADD_HP:
                            if (get(Info.Pro_MAX_HP) < Info.MAX_HPMP)
                                return true;
                            break;

                        case CItem.ADD_MP:
                            if (get(Info.Pro_MAX_MP) < Info.MAX_HPMP)
                                return true;
                            break;

                        case CItem.ADD_ATTACK:
                            if (get(Info.Pro_ACT) < Info.MAX_PROPERTY)
                                return true;
                            break;

                        case CItem.ADD_RECOVERY:
                            if (get(Info.Pro_AD) < Info.MAX_PROPERTY)
                                return true;
                            break;

                        case CItem.ADD_EVI:
                            if (get(Info.Pro_EVI) < Info.MAX_PROPERTY)
                                return true;
                            break;

                        case CItem.ADD_CRUEL:
                            if (get(Info.Pro_VIOLENCE) < Info.MAX_PROPERTY)
                                return true;
                            break;

                        case CItem.ADD_SPEED:
                            if (get(Info.Pro_SPEED) < Info.MAX_PROPERTY)
                                return true;
                            break;

                        case CItem.ADD_HIT:
                            if (get(Info.Pro_HIT) < Info.MAX_PROPERTY)
                                return true;
                            break;
                    }
                break;

            case CItem.PROPERTY_TYPE_RELIVE:
                if (m_dead)
                    return true;
                break;
        }
        return false;
    }

    /**
     * Maps an ADD_* code to its m_property index, or -1 for any other code. useItem passes the
     * result to set, so boost lists must hold only these eight codes.
     */
    private int byApplyGetPro(int code) {
        int pos = -1;
        switch (code) {
            case CItem.ADD_HP:
                pos = Info.Pro_MAX_HP;
                break;

            case CItem.ADD_MP:
                pos = Info.Pro_MAX_MP;
                break;

            case CItem.ADD_ATTACK:
                pos = Info.Pro_ACT;
                break;

            case CItem.ADD_RECOVERY:
                pos = Info.Pro_AD;
                break;

            case CItem.ADD_EVI:
                pos = Info.Pro_EVI;
                break;

            case CItem.ADD_CRUEL:
                pos = Info.Pro_VIOLENCE;
                break;

            case CItem.ADD_SPEED:
                pos = Info.Pro_SPEED;
                break;

            case CItem.ADD_HIT:
                pos = Info.Pro_HIT;
                break;
        }
        return pos;
    }

    /**
     * Boost items add each code/value pair to stats for good. Level boost items apply one pair,
     * chosen by the game-wide m_UseProLevel at offset level * ADDPRO_LEVEL_DATA_LENGTH +
     * PROPERTY_EX. Every other type sums blocks of PRO_EX_NUM into HP, MP and anger changes, each
     * from an expression or a fixed amount, negated for attack items. All branches return true.
     */
    public boolean useItem(Character user, CItem item, boolean once) {
        short[] apply = item.m_Apply;
        if (item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_ADDPRO) {
            for (int i = CItem.PROPERTY_EX; i < apply.length; i += 2) {
                set(byApplyGetPro(apply[i]), apply[i + 1], false);
            }
            return true;
        } else if (item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_ADDPRO_LEVEL) {
            int level = Instance.m_instance.m_GameApp.m_UseProLevel;
            int pos = level * CItem.ADDPRO_LEVEL_DATA_LENGTH + CItem.PROPERTY_EX;
            set(byApplyGetPro(apply[pos]), apply[pos + 1], false);
            return true;
        } else {
            m_violence = 0;
            m_mp = 0;
            m_hp = 0;
            m_anger = 0;
            int oper = item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_ATTACK ? -1 : 1;
            for (int k = CItem.PROPERTY_EX; k < apply.length; k += CItem.PRO_EX_NUM) {
                // The last argument is the block number, for example 1 for the second block, which
                // calculate uses for codes 22 and 23.
                int val = apply[k + CItem.PRO_EX_EXPRESS] >= 0 ? oper * calculate(user, CTool.m_ExpressList[apply[k + CItem.PRO_EX_EXPRESS]], item, (k - CItem.PROPERTY_EX) / CItem.PRO_EX_NUM) : oper * apply[k + CItem.PRO_Ex_EFFECT];
                switch (apply[k + CItem.PRO_EX_IDX]) {
                    default:
                        break;

                    case CItem.PRO_ADD_HP:
                        m_hp += val;
                        break;

                    case CItem.PRO_ADD_MP:
                        m_mp += val;
                        break;

                    case CItem.PRO_ADD_ANGER:
                        m_anger += val;
                        break;
                }
            }

            // When once is false, as in actItem, the change is split over the effect's iterations
            // because it is applied once per collision frame.
            if (!once && item.m_Effect[CItem.EFFECT_ITERATIVE] > 1) {
                m_hp /= item.m_Effect[CItem.EFFECT_ITERATIVE];
                m_mp /= item.m_Effect[CItem.EFFECT_ITERATIVE];
                m_anger /= item.m_Effect[CItem.EFFECT_ITERATIVE];
            }
            set(Info.Pro_HP, m_hp, false);
            set(Info.Pro_MP, m_mp, false);
            set(Info.Pro_ANGER, m_anger, false);
            // Death is checked before revive, so a revive clears m_dead only if HP ends at 1 or
            // more. For example, +50 HP on a dead character with HP 0 gives 50 and revives it.
            if (get(Info.Pro_HP) < 1) {
                m_dead = true;
                return true;
            }
            if (item.m_Apply[CItem.PROPERTY_TYPE] == CItem.PROPERTY_TYPE_RELIVE)
                m_dead = false;
            return true;
        }
    }

    /**
     * Queues one popup for each nonzero change; only the HP popup carries the violence flag.
     */
    public void addText() {
        if (m_hp != 0)
            m_textVec.addElement(new int[]{m_hp, S_Fight.TEXT_HP, m_violence});
        if (m_mp != 0)
            m_textVec.addElement(new int[]{m_mp, S_Fight.TEXT_MP, 0});
        if (m_anger != 0)
            m_textVec.addElement(new int[]{m_anger, S_Fight.TEXT_ANGER, 0});
    }

    /**
     * Advances the body, the speed tip and each owned effect, and releases effects that have
     * stopped. The index advances only when nothing was removed, so the element that shifts down
     * is not skipped.
     */
    public void AnimeUpdata() {
        m_Animation.Update(true);
        m_speedTipAnime.Update(true);
        int i = 0;
        while (i < m_veffect.size()) {
            CAnimation cAnimation = (CAnimation) m_veffect.elementAt(i);
            cAnimation.Update(true);
            if (cAnimation.m_IsStop) {
                ((CAnimation) m_veffect.elementAt(i)).Release();
                m_veffect.removeElementAt(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Call once per tick. An idle character pops its next command first. Each case calls start()
     * when finished, which pops the following entry, and m_c1 is 1 again on the next tick.
     */
    public void update() {
        if (!m_doing)
            start();
        if (m_doing) {
            m_c1++;
            switch (m_cmd) {
                default:
                    break;

                case CMD_STAND:
                    if (m_Animation.m_CurrentAction != SFIGHT_STAND)
                        setAnime(SFIGHT_STAND);
                    start();
                    break;

                case CMD_ATTKACK:
                    if (actAttack(m_vector))
                        start();
                    break;

                case CMD_MAGIC:
                    if (actMagic(m_vector, CResource.getItem(m_arg1)))
                        start();
                    break;

                case CMD_USEITEM:
                    if (actItem(m_vector, CResource.getItem(m_arg1)))
                        start();
                    break;

                // On the first tick it saves the origin and starts the move animation. Frame 1
                // puts the character halfway and frame 2 at the target, then it waits for the
                // animation to stop. For example, from x 100 to 200 it is at 150 on frame 1, and
                // the shift floors, so 100 to 201 gives 150 as well. m_needsort asks the fight to
                // re-sort draw order.
                case CMD_MOVE:
                    if (m_c1 == 1) {
                        setAnime(SFIGHT_MOVE);
                        m_cx = m_x;
                        m_cy = m_y;
                        break;
                    }
                    if (m_Animation.m_CurrentFrame == 1) {
                        m_x = (short) (m_cx + (m_arg1 - m_cx >> 1));
                        m_y = (short) (m_cy + (m_arg2 - m_cy >> 1));
                        m_fight.m_needsort = true;
                        break;
                    }
                    if (m_Animation.m_CurrentFrame == 2) {
                        m_x = (short) m_arg1;
                        m_y = (short) (m_arg2 + 1);
                        m_fight.m_needsort = true;
                        break;
                    }
                    if (m_Animation.m_IsStop)
                        start();
                    break;

                // Jumps straight back to the position saved when the last move began.
                case CMD_RESUME_POS:
                    m_x = m_cx;
                    m_y = m_cy;
                    setAnime(SFIGHT_STAND);
                    m_fight.m_needsort = true;
                    start();
                    break;

                // Places a hit effect near the head with a random offset, starts the harm
                // animation, and goes on at once. Because harm is inserted at the front, the next
                // entry is usually the death or stand that the attacker queued.
                case CMD_HARM:
                    CAnimation cAnimation = new CAnimation();
                    cAnimation.CreateAnime("12");
                    cAnimation.setLoop(1);
                    cAnimation.m_X = (short) (m_x + m_HeadAnimeX + CTool.getRandom(10));
                    cAnimation.m_Y = (short) (m_y + m_HeadAnimeY + CTool.getRandom(10));
                    m_veffect.addElement(cAnimation);
                    setAnime(SFIGHT_HARM);
                    start();
                    break;

                // An AI character hides its body and plays the separate death animation once; a
                // player character waits for its main animation to stop.
                case CMD_DEATH:
                    if (m_c1 == 1) {
                        if (m_ai) {
                            m_visible = false;
                            m_deathAnime.setLoop(1);
                        }
                        break;
                    }
                    boolean finished;
                    if (m_ai) {
                        m_deathAnime.Update(true);
                        finished = m_deathAnime.m_IsStop;
                    } else {
                        finished = m_Animation.m_IsStop;
                    }
                    if (finished)
                        start();
                    break;
            }
        }
        // At most one popup leaves every eight ticks. Emitting sets m_c2 to 1, and it counts up to
        // 8 and then back to 0, so three texts appear on ticks t, t+8 and t+16.
        if (m_c2 == 0) {
            if (m_textVec.size() > 0) {
                m_c2 = 1;
                int text[] = (int[]) m_textVec.elementAt(0);
                m_fight.m_ShowText.addElement(new int[]{text[0], text[1], text[2], m_x + m_signx, m_y + m_signy, 12, m_ai ? 4 : -4});

                m_textVec.removeElementAt(0);
            }
        } else if (++m_c2 > 7)
            m_c2 = 0;
    }

    /**
     * A hidden AI character draws only its death animation. Otherwise the body is drawn, then for
     * AI characters an HP bar of width HP * m_HP_w / max HP; for example, 30 of 120 with width 39
     * gives 9. It needs a nonzero max HP.
     */
    public void paint(Graphics graphics) {
        if (!m_visible) {
            if (m_ai)
                m_deathAnime.Render(graphics, m_x, m_y);
        } else {
            m_Animation.Render(graphics, m_x, m_y);
            if (m_ai) {
                graphics.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                graphics.setColor(0xff0000);
                graphics.fillRect(m_HP_x + m_x, m_HP_y + m_y, get(Info.Pro_HP) * m_HP_w / get(Info.Pro_MAX_HP), m_HP_h);
                graphics.setColor(0);
                graphics.drawRect(m_HP_x + m_x, m_HP_y + m_y, m_HP_w, m_HP_h);
            }
            // m_frame runs from 0 to 7, and shifting by 2 gives 0 or 1, so the marker moves one
            // pixel every four paints.
            if (m_ssign) {
                m_frame++;
                m_frame %= 8;
                graphics.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
                graphics.drawImage(m_fight.m_selImg, m_x + m_signx, m_y + m_signy + (m_frame >> 2), 1 | 0x20);
            }
            // Draws the shared skill animation at this character when actMagic or actItem flagged
            // it as a target.
            if (m_esign)
                m_fight.m_skillAnime.Render(graphics, m_x, m_y);
            for (int j = 0; j < m_veffect.size(); j++)
                ((CAnimation) m_veffect.elementAt(j)).Render(graphics);

        }
    }
}

/*
 * Holds one item's data: id, kind, count, equipped count, name, description, price and two short
 * arrays. The byte constants name slots in those arrays or values stored in them. Each group
 * restarts its numbering, so the same number appears in several groups. For example, ITEM_FRAME
 * and ITEM_ARMING are both 0, and ITEM_PROPERTY and PROPERTY_TYPE are both 1.
 */
package com.dralerex.Other;

public class CItem {
	/**
	 * CIconView reads m_Apply[ITEM_FRAME] as the icon frame to draw for this item.
	 */
	public static final byte ITEM_FRAME = 0;
	public static final byte ITEM_ARMING = 0;
	public static final byte ARMING_BIG_ICON = 1;
	public static final byte ARMING_TYPE = 2;
	public static final byte ARMING_PUTON = 3;
	public static final byte ARMING_LIMIT = 4;
	public static final byte ARMING_CAN_SALE = 5;
	public static final byte ARMING_PROPERTYEX = 6;
	
	/**
	 * ADD_ values run 0 to 10 in a row, one for each stat named.
	 */
	public static final byte ADD_HP = 0;
	public static final byte ADD_MP = 1;
	public static final byte ADD_ATTACK = 2;
	public static final byte ADD_RECOVERY = 3;
	public static final byte ADD_EVI = 4;
	public static final byte ADD_CRUEL = 5;
	public static final byte ADD_SPEED = 6;
	public static final byte ADD_HIT = 7;
	public static final byte ADD_EXP = 8;
	public static final byte ADD_GOD = 9;
	public static final byte ADD_FETCH = 10;
	
	
	public static final byte PRO_ADD_HP = 0;
	public static final byte PRO_ADD_MP = 1;
	public static final byte PRO_ADD_ANGER = 2;
	
	public static final byte PROPERTY_TYPE_ATTACK = 0;
	public static final byte PROPERTY_TYPE_RESUME = 1;
	public static final byte PROPERTY_TYPE_RELIVE = 2;
	public static final byte PROPERTY_TYPE_ADDPRO = 3;
	public static final byte PROPERTY_TYPE_ADDPRO_LEVEL = 4;
	
	/**
	 * This group starts at 1, not 0.
	 */
	public static final byte PROPERTY_TYPE = 1;
	public static final byte PROPERTY_BOUT = 2;
	public static final byte PROPERTY_TARGET_NUM = 3;
	public static final byte PROPERTY_EX = 4;
	
	public static final byte ITEM_PROPERTY = 1;
	static final byte ADDPRO_LEVEL_DATA_LENGTH = 2;
	
	public static final byte PRO_EX_IDX = 0;
	public static final byte PRO_Ex_EFFECT = 1;
	public static final byte PRO_EX_DOUBLE = 2;
	public static final byte PRO_EX_EXPRESS = 3;
	public static final byte PRO_EX_NUM = 4;
	
	/**
	 * The two EXPEND_ values are the choices for the slot SKILL_EXPEND_TYPE names.
	 */
	public static final byte EXPEND_ANGER = 0;
	public static final byte EXPEND_MP = 1;
	
	public static final byte ITEM_SKILL = 2;
	
	public static final byte SKILL_TYPE = 1;
	public static final byte SKILL_TARGET_NUM = 2;
	public static final byte SKILL_ATTACK = 3;
	public static final byte SKILL_DOUBLE = 4;
	public static final byte SKILL_EXPEND_TYPE = 5;
	public static final byte SKILL_EXPEND = 6;
	public static final byte SKILL_EXPRESSION = 7;
	public static final byte SKILL_NEXT_LEVEL_IDX = 8;
	public static final byte SKILL_CURLEVEL = 9;
	public static final byte SKILL_EXPAND = 10;
	
	/**
	 * SKILL_EFFECT_ and EFFECT_ use the same numbers for sprite name and play position.
	 */
	public static final byte SKILL_EFFECT_SPRITENAME = 0;
	public static final byte SKILL_EFFECT_PLAYPOS = 1;
	
	public static final byte SKILL_TYPE_ATTACK = 0;
	public static final byte SKILL_TYPE_RESUME = 1;
	public static final byte SKILL_TYPE_PASSIVITY = 2;
	
	public static final byte ITEM_SPECIAL = 3;
	
	public static final byte EFFECT_SPRITENAME = 0;
	public static final byte EFFECT_PLAYPOS = 1;
	public static final byte EFFECT_ITERATIVE = 2;
	
	public static final byte EFFECT_POSTION_ROLE = 0;
	public static final byte EFFECT_POSTION_SCREEN = 1;
	
	static final byte SPECIAL_TRIGGER = 1;
	static final byte SPECIAL_SALE = 2;
	
	public int m_Price;
	public int m_Index;//物品ｉｄ
	public byte m_Kind;//物品类型 0~3
	/**
	 * The icon view shows m_Count minus m_Equip as the usable amount.
	 */
	public short m_Count;//数量
	public short m_Equip;
	public String m_Name;//名称
	public String m_Info;//Information
	/**
	 * Both arrays are stored as passed in, so later changes by the caller show through this item.
	 */
	public short[] m_Effect;
	public short[] m_Apply;
	
	public CItem(int index , int kind,  String name , String info,int price, short[] effect ,short[] apply ){
		m_Index = index;
		// Kind is cut down to a byte, so a value such as 200 is stored as -56.
		m_Kind = (byte)kind;
		m_Name = name;
		m_Info = info;
		m_Price = price;
		m_Effect = effect;
		m_Apply = apply;
	}
	
}

/*
 * Holds one task's id, texts, completion state and main-line flag, plus rows of NPC data that are
 * read with the index constants NPC_ID, SCENE_ID and NPC_TASK_STATE.
 */
package com.dralerex.Other;

public class CTask {
	
	public final static byte NPC_ID = 0;		// npc信息中npc的id
	
	public short m_ID;					// 任务id 
	public String m_Depic;				// 任务描述
	public String m_Intro;				// 任务简介 	
	public byte m_state;				// 任务的完成状态 共四个状态  0,1,2,3
	public String m_Award; 				// 任务奖励的描述	
		
	public short[][] m_NpcInfo;			// 一组3个的npc信息 0 npc的id 1.所在场景id  2.npc的任务状态
	
	public boolean m_IsMaster;			// 主线||支线
	
	public final static byte STATE_1 = 0;
	public final static byte STATE_2 = 1;
	public final static byte STATE_3 = 2;
	public final static byte STATE_4 = 3;
	/**
	 * STATE_NO has the same value as STATE_1.
	 */
	public final static byte STATE_NO = 0;
	
	public final static byte LENGTH = 3;
	
	public final static byte NPC_TASK_STATE = 2;
	public final static byte SCENE_ID = 1;
	
}

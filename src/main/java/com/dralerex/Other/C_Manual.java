/*
 * Player control from keys. control returns while a trigger, wait, position lock or delay is
 * active. A backward value of 1 reverses the turn for one tile's worth of steps and raises the
 * wait count. Otherwise it reads CInput: arrows set the turn, fire triggers the remembered NPC,
 * and soft and number keys fire the event ids in m_KeyEventID. moved runs place events once per
 * stop and updates which NPC shows its face.
 */
package com.dralerex.Other;

public class C_Manual extends Control {
	public C_Manual(Instance manager) {
		super(manager);
	}

	public void control(CMySprite sprite) 
	{
		if (sprite.m_trigger || m_Manager.m_GameApp.m_waittrigger || m_Manager.m_Scene.m_lockToPostion || m_Manager.m_GameApp.m_delaycount != 0) 
		{
			return;
		}
		if (sprite.m_backward == 1) 
		{
			// backward 1 is a one-shot: it flips the turn and moves to 2.
			sprite.m_cturn = (byte) ((sprite.m_cturn + 2) % 4);
			sprite.m_backward = 2;
			sprite.m_cstep = (short)(CTool.TILED_SIZE/sprite.m_cspeed);
			// Paired with the decrement below, which runs once the step count reaches 0 in state
			// 2.
			m_Manager.m_GameApp.m_waitcount++;
		} 
		else if (sprite.m_backward != 2) 
		{
			if (!sprite.m_visible) {
				return;
			}
			sprite.m_cstep = 1;
			m_Manager.m_GameApp.m_ManualIng = true;
			switch (CInput.getKeyState()) 
			{
			case CInput.K_LEFT:
				sprite.m_cturn = Info.TURN_LEFT;
				break;
			case CInput.K_RIGHT:
				sprite.m_cturn = Info.TURN_RIGHT;
				break;
			case CInput.K_DOWN:
				sprite.m_cturn = Info.TURN_DOWN;
				break;
			case CInput.K_UP:
				sprite.m_cturn = Info.TURN_UP;
				break;
			case CInput.K_FIRE:
				if (sprite.m_oldNpcIdx != -1) 
				{
					// Passes the turn two steps on, then falls through to default, so the step is
					// 0 and the player does not move.
					m_Manager.m_GameApp.triggerSprite(sprite.m_oldNpcIdx, (sprite.m_cturn + 2) % 4);
					CInput.Clear();
				}
			default:
				sprite.m_cstep = 0;
				break;
			case CInput.K_SOFT_LEFT:
			case CInput.K_SOFT_RIGHT:
			case CInput.K_NUM1:
			case CInput.K_NUM3:
			case CInput.K_NUM7:
			case CInput.K_NUM9:
				{
					// the last two keys only fire events while the menu is enabled
					int[] tk = new int[]{CInput.K_NUM1,CInput.K_NUM3,CInput.K_NUM7,CInput.K_NUM9,CInput.K_SOFT_LEFT,CInput.K_SOFT_RIGHT};
					int size = tk.length;
					if(!m_Manager.m_GameApp.m_enableMenu)
					{
						size -= 2;
					}
					for(int i = 0 ; i < size; i++)
					{
						// Index i in tk is the index into m_KeyEventID, so K_NUM7 uses event slot
						// 2.
						if(CInput.getKeyState() == tk[i])
						{
							int id = m_Manager.m_GameApp.m_KeyEventID[i];
							if(id != -1)
							{
								m_Manager.m_GameApp.TriggerEvent(id);
							}
							break;
						}						
					}
					sprite.m_cstep = 0;
					CInput.Clear();
				}
				break;	
			}
			sprite.m_count = 0;
		}

		if (sprite.m_cstep == 0) {
			if (sprite.m_backward == 2) {
				m_Manager.m_GameApp.m_waitcount--;
				sprite.m_backward = 0;
			}
		} else {
			if (sprite.m_backward == 0) {
				sprite.setTurn(sprite.m_cturn);
			}
			sprite.m_still = false;
		}
	}

	public void moved(CMySprite sprite) {

		super.moved(sprite);

		// m_still is cleared in control when a step is taken, so the work below runs once per
		// stop.
		if (sprite.m_still) {
			return;
		}

		sprite.m_still = true;

		if (m_Manager.m_GameApp.checkPlaceEvent(sprite, sprite.m_cx, sprite.m_cy)) {
			sprite.setState(Info.STAGE_STAND);
		}

		CMySprite unit = m_Manager.m_GameApp.checkNpc(sprite);
		int oldnpcidx = -1;

		if (unit != null) {
			// Only a different NPC changes state: the previous one is marked to lose its face and
			// the new one shows its face at animation 1.
			if (unit.m_index != sprite.m_oldNpcIdx) {
				oldnpcidx = sprite.m_oldNpcIdx;
				sprite.m_oldNpcIdx = unit.m_index;
				unit.setFaceVisible(true);
				unit.m_face.SetAnimation(1);
			}
		} else if (sprite.m_oldNpcIdx != -1) {
			oldnpcidx = sprite.m_oldNpcIdx;
			sprite.m_oldNpcIdx = -1;
		}
		if (oldnpcidx != -1) {
			CMySprite old = m_Manager.m_Scene.ByIndexGetRole(oldnpcidx);
			if (old != null) {
				old.setFaceVisible(false);
			}
		}
	}
}

/*
 * Holds one map unit's pixel position, facing, state, speed and animations, and picks the
 * animation sequence from state, facing and flight in renewState. update hands the unit to its
 * Control when its index is not -1 and control is enabled for it and for all units; otherwise the
 * unit stands. Render draws it offset by the view, with an optional task marker and face placed
 * above its head. fly and canmove consult the scene's map and player.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;

public class CMySprite 
{
	public static final byte HERO = 0;
	public static final byte NPC = 1;
	public static final byte MONSTER = 2;
	public static final byte SPRITE = 3;
	/**
	 * Shared by every unit: false stops all controls at once in update.
	 */
	public static boolean m_cancontrol = true;
	public boolean m_visible = true;
	public boolean m_auto = true, m_still;
	public short m_death, m_index, m_count; 
	public byte m_spriteheight, m_range, m_backward, m_cturn,
		m_turn, m_state, m_cspeed, m_SpriteType;
	public boolean m_free, m_move, m_over, m_trigger, m_bFly;
	public CAnimation m_animation, m_face;
	public short m_cx, m_cy, m_tx, m_ty,m_bx, m_by,
		m_cstep=0,m_ctx,m_cty;
	public byte m_tt, m_lt;
	public CQueue m_serial;
	public boolean m_chase, m_bControl = true;
	private Control m_control;
	public Object[] m_action;
	public String m_name;
	public short m_oldNpcIdx = -1;
	public short    m_CollideIndex = -1;
	
	public CBaseImage m_TaskSprite;
	public byte m_TaskState;

	/**
	 * State is set before the animation exists, so setState skips renewState and setAnimation then
	 * picks the sequence. cspeed must be 0 to 4.
	 */
	public CMySprite(int index, int type, String name,
					byte state, byte cspeed, String aniName, 
					Control control, CQueue serial, byte range, 
					Object[] action, int sprheight)
		{
		m_SpriteType = (byte) type;
		m_index	 = (short) index;
		m_name = name;
		setSpeed(cspeed);
		setState(state);
		setAnimation(aniName);
		setControl(control);
		setSerial(serial);
		m_range = range;
		m_action = action;
		m_control = control;
		}
	
	/**
	 * Expects an animation to be present; the face and task marker are released only if they
	 * exist.
	 */
	public void Release()
		{
		m_animation.Release();
		m_animation = null;
		if (m_TaskSprite != null)
			{
			m_TaskSprite.Release();
			m_TaskSprite = null;
			}
		if (m_face != null)
			{
			m_face.Release();
			m_face = null;
			}
		}
	
	public void setControl(Control control)
		{
		m_control = control;
		m_cstep	 =0;
		}
	
	public void setSerial(CQueue serial)
		{
		m_serial = serial;
		m_over = false;
		m_move = false;
		m_count	 = 0;
		}

	public void setAnimation(String AniName)
		{
		m_animation = new CAnimation();
		m_animation.CreateAnime(AniName);
		renewState();
		}
	
	public void trigger(int turn)
		{
		m_trigger = true;
		m_tt  = (byte) turn;
		}
	
	/**
	 * m_turn is first set to -1 so setTurn sees a change and refreshes the animation for any valid
	 * turn; the control, if any, is then told of the move.
	 */
	public void setPos(int x, int y, byte turn)
		{
		m_bx = m_cx = (short) x;
		m_by = m_cy = (short) y;
		m_move = false;
		m_lt = -1;
		m_still = false;
		m_cturn = turn;
		m_turn = -1;
		setTurn(turn);
		if(m_control != null)
			m_control.moved(this);
		}
	
	public void fly(boolean bFly)
		{
		if(m_bFly != bFly)
			{
	        /////////////////////////////////////////
	        // 下降时判断是否平坦
	        if(!bFly)
	        	{
	        	CSceneManager scene = Instance.m_instance.m_Scene;
	            int x = m_cx, y = m_cy;
	            // Pixel x, y pairs for the corners of a one-tile footprint: top-left, top-right,
	            // bottom-left, bottom-right.
	            int[] corners = new int[]{x, y, x+CTool.TILED_SIZE-1, y, x, y+CTool.TILED_SIZE-1, x+CTool.TILED_SIZE-1, y+CTool.TILED_SIZE-1};
	            int[] blocks = new int[4];

	            for(int i=0; i<4; i++)
	            	{
	            	blocks[i] = scene.m_Map.getCollide(corners[i<<1], corners[(i<<1)+1], true);
	            	// 255 means off the map or impassable, so the unit keeps flying.
	            	if(blocks[i] == 255)
	            		return;
	            	}
	            // Landing needs each edge's two corners within one height step of each other; the
	            // diagonals are not compared.
	            if(Math.abs(blocks[0] - blocks[1])>1 || 
	            	Math.abs(blocks[0] - blocks[2])>1 ||
	            	Math.abs(blocks[3] - blocks[1])>1 || 
	            	Math.abs(blocks[3] - blocks[2])>1)
	            	return;
	            }
			m_bFly = bFly;
			renewState();
			}
		}

	public void renewState()
		{
		if(m_state == Info.STAGE_NOANI)
			return;
		// Each state owns four sequences, one per facing, and the flying ones sit 8 further on.
		// State 2 with turn 1 gives 9, or 17 when flying, falling back to 9 if 17 does not exist.
		// The frame height then places markers above the head.
		int ground = m_state*4 + m_turn;
		int sequence = ground + (m_bFly?8:0);
		if(!m_animation.SetAnimation(sequence))
			m_animation.SetAnimation(ground);
		m_spriteheight = (byte)m_animation.getFrameHeight(m_animation.getSequenceFrame());
		}
	
	public void setTurn(byte turn)
		{
		if(turn != m_turn && turn >= 0 && turn < Info.MAX_TURN)
			{
			m_turn = turn;
			renewState();
			}
		}
	
	public void setSpeed(int speed)
		{
		// Speed levels 0..4 map to 1, 2, 4, 8 and 16; any other level throws.
		m_cspeed = (new byte[]{1, 2, 4, 8, 16})[speed];
		}
	
	public byte getTurn()
		{
		return m_turn;
		}
	
	public void setState(byte state)
		{
		// Repeats and out-of-range states are ignored.
		if(state == m_state || state < 0 || state >= Info.MAX_STAGE)
			return;
		m_state = state;
		if(m_animation != null)
			renewState();
		}
	
	public Control getControl()
		{
		return m_control;
		}
	
	public void update()
		{
		if(m_index != -1 && m_cancontrol &&	m_bControl && m_control != null)
			m_control.update(this);
		else
			setState(Info.STAGE_STAND);
		
		if(m_animation != null)
			{
			m_animation.Update(true);
			if (m_face != null && m_face.m_Visible)
				m_face.Update(true);
			}
		}
	
	public void setFaceVisible(boolean visible)
		{
		// Hidden units keep whatever face they have; visible ones create it once when shown and
		// release it when hidden.
		if (m_visible)
			{
			if (visible)
				{
				if (m_face == null)
					{
					m_face = new CAnimation();
					m_face.CreateAnime("6");
					}
				}
			else
				{
				if (m_face != null)
					{
					m_face.Release();
					m_face = null;
					}
				}
			}
		}
	
	public void Render(Graphics g, int viewX, int viewY)
		{
		if(m_visible && m_animation != null)
			{
			m_animation.Render(g, m_cx - viewX, m_cy - viewY);
			if (m_TaskSprite != null && m_SpriteType == NPC)
				m_TaskSprite.DrawSprite(g, m_cx - viewX, m_cy - viewY - m_spriteheight, m_TaskState - 1);
			if (m_face != null && m_face.m_Visible)
				m_face.Render(g, m_cx - viewX, m_cy - viewY - m_spriteheight);
			}
		}
	
	public boolean canmove()
		{
		// Unit 0, free units and monsters may always move. Other units are stopped while the
		// visible player's tile overlaps the tile they step into at m_cx + m_tx, m_cy + m_ty.
		if(m_index == 0 || m_free ||
					m_SpriteType == MONSTER)
			return true;
		CMySprite unit = Instance.m_instance.m_Scene.m_Player;
		if (!unit.m_visible)
			return true;
		return (!CTool.IntersectRect(	unit.m_cx, unit.m_cy,
							CTool.TILED_SIZE, CTool.TILED_SIZE, m_cx + m_tx, m_cy + m_ty,
							CTool.TILED_SIZE, CTool.TILED_SIZE));
		}
	
	public void setTaskState(byte state)
		{
		// The task marker is created when the state becomes nonzero and released when it returns
		// to 0.
		if (m_TaskState != state)
			{
			m_TaskState = state;
			if (m_TaskSprite != null)
				{
				if (m_TaskState == 0)
					{
					m_TaskSprite.Release();
					m_TaskSprite = null;
					}
				}
			else if (m_TaskState != 0)
				m_TaskSprite = new CBaseImage("system/24", -3, -1);
			}
		}
	
	}

/*
 * Chasing monster control. Each control call does nothing while m_delaycount is non-zero, and
 * counts down a hidden respawn timer when one is set. Otherwise, when the sprite is on screen and
 * the player is not flying and is inside the attack box, it switches to chase speed and steers
 * toward the player with straight or diagonal turns. On contact it picks a weighted row from
 * m_monsterList, queues a command built from it and hides itself for MAX_DEATH_FRAME calls.
 * Outside the box it leaves chase mode and turns back once a tile from home. updataPos turns
 * m_cturn into a frame offset, with diagonals at half speed rounded up.
 */
package com.dralerex.Other;

public class C_Chase extends Control 
{
	/**
	 * Bit flags ORed by calculate; the switch in control maps one flag, or an up/down plus
	 * left/right pair, to a turn, and 0 (same position) keeps the previous turn.
	 */
	static final byte TEMP_UP = 0x01;
	static final byte TEMP_DOWN = 0x02;
	static final byte TEMP_LEFT = 0x04;
	static final byte TEMP_RIGHT = 0x08;
	
	/**
	 * Square of five tiles placed ATTACK_POS to the left of and above the player.
	 */
	private static final int ATTACK_AREA = CTool.TILED_SIZE*5;
	private static final int ATTACK_POS = 32;
	/**
	 * Contact square placed one pixel right of and below the player's position.
	 */
	private static final int TEMP_AREA = 15;

	public C_Chase(Instance manager) 
	{
		super(manager);
	}
	
	/**
	 * row true compares x and false compares y; equal coordinates add no bit, so a sprite right of
	 * and below the player gets LEFT | UP, which is TURN_LU.
	 */
	private int calculate(CMySprite sprite, int temp, boolean row) 
	{
		CMySprite player = m_Manager.m_Scene.m_Player;
		if (row) 
		{
			if (sprite.m_cx > player.m_cx) 
			{
				temp |= TEMP_LEFT;
			} 
			else if (sprite.m_cx < player.m_cx) 
			{
				temp |= TEMP_RIGHT;
			}
		} else 
		{
			if (sprite.m_cy > player.m_cy) 
			{
				temp |= TEMP_UP;
			} 
			else if (sprite.m_cy < player.m_cy) 
			{
				temp |= TEMP_DOWN;
			}
		}
		return temp;
	}
	
	public void control(CMySprite sprite) 
	{
		if(m_Manager.m_GameApp.m_delaycount != 0)
		{
			return ;
		}
		
		// While m_death counts down, no chase logic runs; visibility returns when it reaches 0.
		if (sprite.m_death > 0) 
		{
			sprite.m_death--;
			if (sprite.m_death == 0) 
			{
				sprite.m_visible = true;
			}
		} 
		else 
		{
			CMySprite player = m_Manager.m_Scene.m_Player;
			// The sprite's box, one tile wide and two tall starting a tile above it, must meet the
			// viewport, so off-screen monsters stay still.
			if (CTool.IntersectRect(sprite.m_cx, sprite.m_cy - CTool.TILED_SIZE, CTool.TILED_SIZE, CTool.TILED_SIZE*2, m_Manager.m_Scene.m_Map.m_ViewProtX, m_Manager.m_Scene.m_Map.m_ViewProtY, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT)) 
			{
				
				if (!player.m_bFly && CTool.IntersectRect(sprite.m_cx, sprite.m_cy, CTool.TILED_SIZE, CTool.TILED_SIZE, player.m_cx - ATTACK_POS, player.m_cy - ATTACK_POS, ATTACK_AREA, ATTACK_AREA) ) 
				{
											
					short[][] monster = m_Manager.m_Scene.m_monsterList;
					if (!sprite.m_chase) 
					{
						// Done once on entering chase: set speed level 2, then lower m_cspeed by
						// one.
						sprite.m_chase = true;
						sprite.setSpeed((byte) 2);
						sprite.m_cspeed--;
					}
					
					if (CTool.IntersectRect(sprite.m_cx, sprite.m_cy, CTool.TILED_SIZE, CTool.TILED_SIZE, player.m_cx + 1, player.m_cy + 1, TEMP_AREA, TEMP_AREA)) 
					{						
						// Column 0 of each row is a weight; the running sum is compared with
						// getRandom(100), so weights 30 and 70 with rand 45 pick row 1.
						int rand = CTool.getRandom(100);
						int cur = 0;
						int idx = -1;
						for (int i = 0; i < monster.length; i++) 
						{
							cur += monster[i][0];
							if (rand < cur) 
							{
								idx = i;
								break;
							}
						}
						// The rest of the chosen row, after the weight, is appended as strings
						// after the fixed four-item prefix, so the command has 4 + size items.
						int size = monster[idx].length - 1;
						
						String []prefix = {"`70","1","1000","1"};
						String[] command = new String[prefix.length + size];
						int i = 0;
						for(i = 0; i < prefix.length; i++)
						{
							command[i] = prefix[i];
						}
						for(i = 0; i < size; i++)
						{
							command[prefix.length + i] = Integer.toString(monster[idx][i+1]);
						}
						m_Manager.m_GameApp.AddCommand(command,true);
						
						sprite.m_death = Info.MAX_DEATH_FRAME;
						sprite.m_visible = false;
					}
					else 
					{
						int temp = 0;
						// Near the player it closes on both axes; farther away it follows the axis
						// with the larger gap, or both when the gaps differ by less than the speed
						// (dx 40, dy 10 gives x only).
						if (CTool.IntersectRect(sprite.m_cx, sprite.m_cy, CTool.TILED_SIZE, CTool.TILED_SIZE,  player.m_cx - CTool.TILED_SIZE, player.m_cy - CTool.TILED_SIZE, ATTACK_POS, ATTACK_POS)) 
						{
							temp = calculate(sprite, temp, true);
							temp = calculate(sprite, temp, false);
						} 
						else 
						{
							int dx = Math.abs(sprite.m_cx - player.m_cx);
							int dy = Math.abs(sprite.m_cy - player.m_cy);
							if (Math.abs(dx - dy) < sprite.m_cspeed) 
							{
								temp = calculate(sprite, temp, true);
								temp = calculate(sprite, temp, false);
							} 
							else if (dx > dy) 
							{
								temp = calculate(sprite, temp, true);
							} 
							else 
							{
								temp = calculate(sprite, temp, false);
							}
						}
						
						switch (temp) 
						{
						case TEMP_UP:
							sprite.m_cturn = Info.TURN_UP;
							break;
						case TEMP_LEFT:
							sprite.m_cturn = Info.TURN_LEFT;
							break;
						case TEMP_RIGHT:
							sprite.m_cturn = Info.TURN_RIGHT;
							break;
						case TEMP_DOWN:
							sprite.m_cturn = Info.TURN_DOWN;
							break;
						case TEMP_UP | TEMP_LEFT:
							sprite.m_cturn = Info.TURN_LU;
							break;
						case TEMP_UP | TEMP_RIGHT:
							sprite.m_cturn = Info.TURN_RU;
							break;
						case TEMP_DOWN | TEMP_LEFT:
							sprite.m_cturn = Info.TURN_LD;
							break;
						case TEMP_DOWN | TEMP_RIGHT:
							sprite.m_cturn = Info.TURN_RD;
							break;
						}
					}
				} 
				else 
				{
					boolean tag = false;
					if (sprite.m_chase) 
					{
						sprite.m_chase = false;
						// Leaving chase makes the current spot the new home, so the tile check
						// below measures from there.
						sprite.m_bx = sprite.m_cx;
						sprite.m_by = sprite.m_cy;
						sprite.setSpeed((byte) 0);
						tag = true;
					}
					
					// Integer division means a turn back happens only after moving a full tile
					// from home; (turn + 2) % 4 gives the turn two steps on, wrapping at 4.
					if (Math.abs((sprite.m_cx - sprite.m_bx) / CTool.TILED_SIZE) > 0 || Math.abs((sprite.m_cy - sprite.m_by) / CTool.TILED_SIZE) > 0) 
					{
						tag = true;
					}
					
					if (tag) 
					{
						sprite.m_cturn = (byte) ((sprite.m_cturn + 2) % 4);
						sprite.setTurn(sprite.m_cturn);
					}
				}
				// Every call that reaches this point sets up a one-step move with m_count 0.
				sprite.m_move = true;
				sprite.m_cstep = 1;
				sprite.m_count = 0;
			}
		}
	}
	
	/**
	 * Straight turns test the same targets as updataPos; any other turn passes.
	 */
	private boolean movecheck(CMySprite sprite, int turn) 
	{
		boolean ca = true;
		switch (turn) 
		{
		case Info.TURN_UP:
			ca = canMove(sprite, sprite.m_cx, sprite.m_cy - sprite.m_cspeed);
			break;
		case Info.TURN_RIGHT:
			ca = canMove(sprite, sprite.m_cx + CTool.TILED_SIZE, sprite.m_cy);
			break;
		case Info.TURN_DOWN:
			ca = canMove(sprite, sprite.m_cx, sprite.m_cy + CTool.TILED_SIZE);
			break;
		case Info.TURN_LEFT:
			ca = canMove(sprite, sprite.m_cx - sprite.m_cspeed, sprite.m_cy);
			break;
		}
		return ca;
	}
	
	public boolean updataPos(CMySprite sprite) 
	{
		sprite.m_move = true;
		// Diagonal speed is half of m_cspeed rounded up: speed 3 gives 2, speed 2 gives 1.
		int ts = (sprite.m_cspeed + 1) >> 1;
		int tw =  CTool.TILED_SIZE;
		switch (sprite.m_cturn) 
		{
		case Info.TURN_UP:
			if (movecheck(sprite, sprite.m_cturn)) 
			{
				sprite.m_ty = (short) -sprite.m_cspeed;
			}
			break;
		case Info.TURN_RIGHT:
			if (movecheck(sprite, sprite.m_cturn)) 
			{
				sprite.m_tx = (short) sprite.m_cspeed;
			}
			break;
		case Info.TURN_DOWN:
			if (movecheck(sprite, sprite.m_cturn)) 
			{
				sprite.m_ty = (short) sprite.m_cspeed;
			}
			break;
		case Info.TURN_LEFT:
			if (movecheck(sprite, sprite.m_cturn)) 
			{
				sprite.m_tx = (short) -sprite.m_cspeed;
			}
			break;
		case Info.TURN_LU:
			// A diagonal needs the corner target and both straight moves to be free.
			if (canMove(sprite, sprite.m_cx - ts, sprite.m_cy - ts) && movecheck(sprite, Info.TURN_LEFT) && movecheck(sprite, Info.TURN_UP)) 
			{
				sprite.m_tx = (short) -ts;
				sprite.m_ty = (short) -ts;
			}
			break;
		case Info.TURN_RU:
			if (canMove(sprite, sprite.m_cx + tw, sprite.m_cy - ts)
					&& movecheck(sprite, Info.TURN_RIGHT)
					&& movecheck(sprite, Info.TURN_UP)) {
				sprite.m_tx = (short) ts;
				sprite.m_ty = (short) -ts;
			}
			break;
		case Info.TURN_LD:
			if (canMove(sprite, sprite.m_cx - ts, sprite.m_cy + tw)
					&& movecheck(sprite, Info.TURN_LEFT)
					&& movecheck(sprite, Info.TURN_DOWN)) {
				sprite.m_tx = (short) -ts;
				sprite.m_ty = (short) ts;
			}
			break;
		case Info.TURN_RD:
			if (canMove(sprite, sprite.m_cx + tw, sprite.m_cy + tw)
					&& movecheck(sprite, Info.TURN_RIGHT)
					&& movecheck(sprite, Info.TURN_DOWN)) {
				sprite.m_tx = (short) ts;
				sprite.m_ty = (short) ts;
			}
			break;
		}
		return sprite.canmove();
	}
}

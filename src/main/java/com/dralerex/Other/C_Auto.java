/*
 * Random wander control: each control call alternates between a pause (turn 4) and a move in a
 * direction taken from getRandom(4). The move is 1 plus a random number of tiles, cut short so the
 * sprite stays within m_range tiles of its base point m_bx, m_by. updataPos sets the frame offset
 * m_tx or m_ty when canMove allows it and returns sprite.canmove().
 */
package com.dralerex.Other;

public class C_Auto extends Control {
	public C_Auto(Instance manager){
		super(manager);
	}

	public void control(CMySprite sprite) {
		sprite.m_cturn = (byte) ((sprite.m_cturn == 4) ? (CTool.getRandom(4)) : 4);
		
		sprite.m_move = true;
		sprite.m_cstep = (short) (1 + (CTool.getRandom(4)));
		
		if (sprite.m_cturn == 4) {
			// A pause lasts twice the drawn step count.
			sprite.m_cstep <<= 1;
			sprite.setState(Info.STAGE_STAND);
		} else {
			sprite.setTurn(sprite.m_cturn);
			
			int d;	
			
			if (sprite.m_cturn == Info.TURN_LEFT || sprite.m_cturn == Info.TURN_RIGHT) {
				int i = (sprite.m_cturn == Info.TURN_RIGHT) ? 1 : -1;
				// d is m_range minus the tile distance from base after the step; with base x 0,
				// m_cx two tiles right, a step of 3 right and range 3, the distance is 5 tiles, d
				// = -2 and the step drops to 1.
				d = sprite.m_range - (Math.abs(sprite.m_cx + i * CTool.TILED_SIZE
						* sprite.m_cstep - sprite.m_bx) / CTool.TILED_SIZE);
			} else {
				int i = (sprite.m_cturn == Info.TURN_DOWN) ? 1 : -1;
				d = sprite.m_range - (Math.abs(sprite.m_cy + i * CTool.TILED_SIZE
						* sprite.m_cstep - sprite.m_by) / CTool.TILED_SIZE);
			}
			
			if (d < 0) {
				sprite.m_cstep += d;
			}
		}		
		
		// Frames to cross one tile minus one, from TILED_SIZE / m_cspeed.
		sprite.m_count = (short)((CTool.TILED_SIZE/sprite.m_cspeed)-1);
	}
	
	public boolean updataPos(CMySprite sprite) {
		sprite.m_move = true;
		switch (sprite.m_cturn) {
		case Info.TURN_UP:

			// Up and left test the point one speed step away; right and down test the point one
			// tile ahead.
			if (canMove(sprite, sprite.m_cx, sprite.m_cy - sprite.m_cspeed)) {
				sprite.m_ty = (short) - sprite.m_cspeed;
			}
			break;
		case Info.TURN_RIGHT:
			if (canMove(sprite, sprite.m_cx + CTool.TILED_SIZE, sprite.m_cy)) {
				sprite.m_tx = (short) sprite.m_cspeed;
			}
			break;
		case Info.TURN_DOWN:
			if (canMove(sprite, sprite.m_cx, sprite.m_cy + CTool.TILED_SIZE)) {
				sprite.m_ty = (short) sprite.m_cspeed;
			}
			break;
		case Info.TURN_LEFT:
			if (canMove(sprite, sprite.m_cx - sprite.m_cspeed, sprite.m_cy)) {
				sprite.m_tx = (short) - sprite.m_cspeed;
			}
			break;
		}
		return sprite.canmove();
	}
}

/*
 * Keeps one shared bitmask of the logical key being pressed. The engine feeds it through pressKey
 * and touch handlers through SetKey, and update code reads it each frame through getKeyState. A
 * press clears the other bits first, so the mask holds one key, which single-case switches on it
 * rely on.
 */
package com.dralerex.Other;

import com.game.Engine.Midlet;

public class CInput
{
	public static final short	K_DOWN	= 1 << 1;
	public static final short	K_FIRE	= 1 << 4;
	public static final short	K_LEFT	= 1 << 2;
	public static final short	K_NUM0	= 1 << 7;
	public static final short	K_NUM1	= 1 << 8;
	public static final short	K_NUM3	= 1 << 9;
	public static final short	K_NUM7	= 1 << 10;
	public static final short	K_NUM9	= 1 << 11;
	public static final short	K_POUND	= 1 << 12;

	public static final short	K_RIGHT			= 1 << 3;
	public static final short	K_SOFT_LEFT		= 1 << 5;
	public static final short	K_SOFT_RIGHT	= 1 << 6;
	public static final short	K_STAR			= 1 << 13;
	public static final short	K_UP			= 1 << 0;

	
	public static int getKeyState (){
		return presskey;
	}
	
	public static void Clear (){
		presskey = 0;
	}
	
	public static void SetKey( int key ){
		Clear();
		presskey |= key;
	}

	public static void pressKey(int keycode, boolean isPress)
	{
		int key = -1;
		
		// Characters are matched first; '*' yields the same bit as '1', and '#' the same as '3'.
		switch (keycode) {
		case '0':
			key = K_NUM0;
			break;
		case '*':
			key = K_NUM1;
			break;
		case '3':
			key = K_NUM3;
			break;
		case '7':
			key = K_NUM7;
			break;
		case '9':
			key = K_NUM9;
			break;
		case '1':
			key = K_NUM1;
			break;
		case '#':
			key = K_NUM3;
			break;
		}
		
		if (key == -1) {
			// game action codes reported by the engine
			int action = Midlet.m_Manager.getGameAction(keycode);
			switch (action) {
			case 19:
				key = K_UP;
				break;
			case 20:
				key = K_DOWN;
				break;
			case 21:
				key = K_LEFT;
				break;
			case 22:
				key = K_RIGHT;
				break;
			case 23:
				key = K_FIRE;
				break;
			case -7:
				key = K_SOFT_RIGHT; 
				break;
			case -6:
				key = K_SOFT_LEFT;
				break;
			}
		}
		if ( key != -1 ){
			if ( isPress ){
				Clear();
				presskey |= key;
			}
			else{
				// A release clears only its own bit, so releasing a key that was already replaced
				// leaves the newer key set.
				presskey &= ~key;
			}
		}
	}
	
	public static int presskey = 0;
}

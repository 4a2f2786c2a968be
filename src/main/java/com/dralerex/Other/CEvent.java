/*
 * Holds one scripted event: its id, a command string and flag bits (triggered, retriggerable,
 * forever). TriggerEvent fires it, reading the command from /bin/eevent.bin on first use, and
 * returns the command split up.
 */
package com.dralerex.Other;

public class CEvent
{
	public short m_Index;
	public byte m_State = 0;
	public static final byte ISTRIGGER = 1;
	public static final byte RETRIGGER = 2;
	public static final byte FOREVER = 4;
	public String m_Command;

	public CEvent( int index, byte TouchOff, byte retrigger, byte forever, String command )
	{
		m_Index = (short)index;
		if ( TouchOff != 0 ) m_State |= ISTRIGGER;

		if ( retrigger != 0 ) m_State |= RETRIGGER;

		if ( forever != 0 ) m_State |= FOREVER;

		m_Command = command;
	}

	public String[][] TriggerEvent()
	{
		// Fires when the event is untriggered or retriggerable, and each firing flips the
		// triggered bit. It returns null only for a one-shot event that has already fired.
		if ( ( m_State & ISTRIGGER ) ==0 || ( m_State & RETRIGGER ) != 0 )
		{
			if ( !GetEventIsForever() && m_Command == null )
			{
				// File layout: a short count, then that many short ids, then one UTF string per id
				// in the same order.
				CTool.OpenFile( "/bin/eevent.bin" );
				short idArray[], size = CTool.readShort();
				idArray = new short[size];
				for ( int i = 0; i < size; i++ ) idArray[i] = CTool.readShort();
				for ( int i = 0; i < idArray.length; i++ )
				{
					if ( idArray[i] == m_Index )
					{
						m_Command = CTool.readUTF();
						break;
					}
					else CTool.skipUTF();
				}
				CTool.CloseFile();
			}
			if ( ( m_State & ISTRIGGER ) == 0 ) m_State |= ISTRIGGER;
			else m_State&=~ISTRIGGER;
			return CTool.splitCommandString( m_Command, ';', ' ' );
		}
		return null;
	}

	public boolean getEventTriggerState()
	{
		return	( m_State & ISTRIGGER ) !=0;
	}

	public boolean GetEventIsForever()
	{
		return	( m_State & FOREVER ) !=0 ;
	}
}

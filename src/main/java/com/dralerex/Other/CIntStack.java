/*
 * Growable int stack on an array, with indexed reads and writes and removal from the middle.
 * m_index counts used slots.
 */
package com.dralerex.Other;

public class CIntStack
{

	public CIntStack( int size )
	{
		m_length = size;
		init();
	}

	public void init()
	{
		m_stack = new int[m_length];
	}

	public void setCapacity( int capacity )
	{

		int oldCapacity = m_stack.length;

		if (capacity > oldCapacity) {
			int[] oldData = m_stack;
			// Grows by half plus one: a full capacity of 4 becomes 7.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < capacity)
				newCapacity = capacity;
			m_stack = new int[newCapacity];
			System.arraycopy(oldData, 0, m_stack, 0, oldData.length);
		}
	}

	public void push( int value ){
		setCapacity (m_index+1);
		m_stack[m_index++] = value;
	}
	
	public void remove( int idx ){
		if ( idx < 0 || idx > m_index - 1 ){
			return;
		}
		for ( int i = idx ; i < m_index - 1 ; i++ ){
			m_stack[i] = m_stack[i+1];
		}
		// Elements above idx shift down one, and the freed top slot is zeroed.
		m_stack[--m_index] = 0;
	}
	
	public int pop(){	
		// An empty stack returns 0, the same as a stored 0.
		return m_index > 0? m_stack[--m_index] : 0;
	}
	public int peek()
	{
		return m_index > 0? m_stack[m_index-1] : 0;
	}

	public int at( int i )
	{
		// Indexes the array directly, not checked against size().
		return m_stack[i];
	}
	
	public void set( int idx, int val ){
		m_stack[idx] = val;
	}
	public int size()
	{
		return m_index;
	}

	public void clear()
	{
		m_index = 0;
		// Empties the stack and shrinks back to the constructor's capacity.
		m_stack = null;
		init();
	}
	
	private int m_length;
	private int[] m_stack;
	private int m_index;
}

/*
 * A Vector used as a FIFO queue: push and pushArray append at the end, and pop removes from the
 * front. get walks the elements cyclically with its own cursor, which clear resets to zero.
 */
package com.dralerex.Other;

import java.util.Vector;

public class CQueue
{
	public void push(Object value)
	{
		m_queue.addElement(value);
	}
        
    public void pushArray(Object[] object)
    {
        for(int i=0; i<object.length; i++)
            m_queue.addElement(object[i]);
    }

	public Object pop()
	{
		Object object;

		if(null == m_queue)
			object = null;
		else
		{
			// On an empty queue elementAt(0) throws, as Vector does.
			object = m_queue.elementAt(0);

			m_queue.removeElementAt(0);
		}

		return object;
	}
        
    public int size()
    {
        return m_queue.size();
    }
    
		public int indexOf(Object o)
	{
		int result = -1;
		
		for(int i = 0;i<size();i++)
			if(m_queue.elementAt(i).equals(o))
			{
				result = i;
				break;
			}
		
		return result;
	}
		
		public Object at(int i)
		{
			// The index wraps by size, so with size 3, i = 4 gives element 1; an empty queue
			// divides by zero.
			return m_queue.elementAt(i%size());
		}
        
        public void del(int i)
        {
            m_queue.removeElementAt(i);
        }
        
        public void clear()
        {
            m_queue.removeAllElements();
            m_seek = 0;
        }

    //循环读取下一个元素
        private int m_seek;
        public Object get()
        {
            Object object;
            object = m_queue.elementAt(m_seek);
            // For example, with size 3 and the cursor at 2, element 2 is returned and the cursor
            // becomes 0.
            m_seek = ++m_seek%size();
            return object;
        }

	private Vector m_queue = new Vector();

}

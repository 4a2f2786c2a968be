/*
 * Holds one property record, made of an id, a name and four id lists, stored by reference exactly
 * as the constructor receives them.
 */
package com.dralerex.Other;

public class CProperty {
    public short m_Index;      //属性id
    public String m_Name;     //属性名
    public int[] m_Plist;     //属性Pid
    public short[] m_Slist; //属性Sid
    public short[] m_Ilist; //属性Iid
    public short[] m_Elist; //属性Eid

    /**
     * Arguments come with elist before slist and ilist, so callers must pass them in that order.
     */
    public CProperty(short index, String name, int[] plist, short[] elist, short[] slist, short[] ilist){

        m_Index = index;

        m_Name = name;

        m_Plist = plist;
        m_Elist = elist;
        m_Slist = slist;
        m_Ilist = ilist;


    }


}

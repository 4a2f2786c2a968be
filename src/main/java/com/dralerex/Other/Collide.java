/*
 * Plain data holder for a rectangle, its TYPE_ test kind, an index, a trigger flag and command
 * arrays.
 */
package com.dralerex.Other;

public class Collide {
    public static final byte TYPE_INCLUDE = 0;
    public static final byte TYPE_INTERSECT = 1;
    public static final byte TYPE_CENTER = 2;
    public short m_Left, m_Top, m_Width, m_Height;
    public String [][] m_Command;
    public byte m_Index;
    public byte m_Type;
    public boolean m_Cantrigger;
    
}

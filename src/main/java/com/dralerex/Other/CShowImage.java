/*
 * Draws one image at a position. When its source and target positions still differ after anchor
 * adjustment, updata slides it toward the target by at most m_step pixels per axis every m_delay+1
 * calls. While it moves, it keeps the game app's StopCount raised, and waitcount too when paused,
 * until it reaches the target and Over lowers them.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Vector;

public class CShowImage 
{
	private short m_offsetx;
	private short m_offsety;
	public Image m_image;
	public short m_idx;
	private String m_path;
	private short m_srcX;
	private short m_srcY;
	private boolean m_isStatic;
	private short m_tagX;
	private short m_tagY;
	
	private boolean m_runing;
	private boolean m_pause;
	
	private byte m_step;
	private byte m_delay;
	/**
	 * Counts updata calls since the last step.
	 */
	private byte m_curDelay;
	
	 /**
	  * Anchors are resolved before the static test. A moving image raises StopCount, and a paused
	  * moving image also raises waitcount. Over lowers both once the move ends.
	  */
	 public CShowImage(int idx,String path,int srcX,int srcY,String srcAnchor,int tagX,int tagY,String tagAnchor,boolean pause,int step,int delay)
	 {	
		 m_idx=(short)idx;
		 m_path=path;
		 m_srcX=(short)srcX;
		 m_srcY=(short)srcY;
		 m_tagX=(short)tagX;
		 m_tagY=(short)tagY;
		 m_step=(byte)step;
		 m_delay=(byte)delay;
		 m_pause = pause;
		 m_image=CResource.appendImage(path);
		 
		 int temp[]=analyseAnchor(srcAnchor,m_srcX,m_srcY);
		 m_srcX=(short)temp[0];
		 m_srcY=(short)temp[1];
		 temp=analyseAnchor(tagAnchor,m_tagX,m_tagY);
		 m_tagX=(short)temp[0];
		 m_tagY=(short)temp[1];
		 
         m_isStatic=(m_srcX==m_tagX) && (m_srcY==m_tagY);
         if(!m_isStatic)
         {
        	 m_runing = true;
        	 Instance.m_instance.m_GameApp.m_StopCount ++;
         }
         if(m_pause && !m_isStatic)//阻塞事件
        	 Instance.m_instance.m_GameApp.m_waitcount++;
	 }
	 /**
	  * Guarded by m_runing, so the counters are lowered at most once, even on repeated calls.
	  */
	 public void Over()//结束移动 
	 {
		 if(m_runing)
		 {
			 m_runing = false;
			 if(m_pause)//释放阻塞
				 Instance.m_instance.m_GameApp.m_waitcount--;
			Instance.m_instance.m_GameApp.m_StopCount--;
		 }
	 }
	 
	 /**
	  * Tokens split at '|' are matched by suffix, so a prefixed name still counts. HCENTER takes
	  * priority over RIGHT and VCENTER over BOTTOM; LEFT and TOP shift nothing. m_image must
	  * already be loaded. Example: a 40x20 image with "HCENTER|BOTTOM" at (100,100) gives (80,80).
	  */
	 private int[] analyseAnchor(String anchor,int x,int y)
     {
		 Vector vec=new Vector();
		 final String key[]={"LEFT","HCENTER","RIGHT","TOP","VCENTER","BOTTOM"};
		 // anchor bits matching the names in key
		 final int keyBits[]={2,1,4,16,8,32};
		 CTool.splitString(anchor,'|', vec);
		 int anchorBits=0;
		 for(int i=0;i<vec.size();++i)
		 {
			 String name=(String)vec.elementAt(i);
			 for(int j=0;j<key.length;++j)
			 {
				if(name.endsWith(key[j]))
				{
					anchorBits|=keyBits[j];	
					break;
				}
			 }
		 }
		 int pos[]={x,y};
         if((anchorBits&1)!=0)//HCENTER
             pos[0]-=m_image.getWidth()>>1;
         else if((anchorBits&4)!=0)//RIGHT
             pos[0]-=m_image.getWidth() ;
         if((anchorBits&8)!=0)//VCENTER
             pos[1]-=m_image.getHeight()>>1;
         else if((anchorBits&0x20)!=0)//BOTTOM
             pos[1]-=m_image.getHeight();
         return pos;
     }
	 public void Release()
	 {
		 CResource.removeImage(m_path);
		 m_image=null;
	 }
	 
	 public void paint(Graphics g)
	 {
		 	g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
		 	// Anchors were applied at construction, so the current position is always the top-left
		 	// corner.
		 	g.drawImage(m_image,m_srcX,m_srcY,18);//LEFT|TOP
	 }
	 /**
	  * The delay counter increments on every call, and a step happens once it exceeds m_delay, so
	  * delay 2 moves on every third call. Each axis moves by the remaining distance or m_step
	  * toward the target, whichever is smaller: source 0, target 7, step 3 gives 3, 6, 7. m_step
	  * must be positive for the image to arrive.
	  */
	 public void updata()
	 {
		 m_curDelay++;
		 if( m_isStatic || !m_runing || m_curDelay <= m_delay)return;
		 m_curDelay = 0;
		 m_offsetx=(short)(m_tagX - m_srcX);
		 if((Math.abs(m_offsetx)) > m_step)
			 m_offsetx=(short)(m_step * CTool.getSign(m_offsetx));
		 m_offsety=(short)(m_tagY - m_srcY);
		 if((Math.abs(m_offsety)) > m_step)
			 m_offsety=(short)(m_step * CTool.getSign(m_offsety));
		 m_srcX +=m_offsetx;
		 m_srcY +=m_offsety;
         if(m_srcX==m_tagX && m_srcY==m_tagY)
         {
        	 Over();
         }
	 }
}

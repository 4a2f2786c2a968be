/*
 * Holds one game scene (the map, the hero and other sprites, trigger regions, private events and
 * overlay images) and advances and draws it each frame. loadScene reads a scene file in a fixed
 * field order and rebuilds the sprites; it replaces the monsters, regions and events only when the
 * scene index changes. Process updates the sprites, re-sorts them for drawing and moves the map
 * view, either toward a locked point or after a center role. paint then draws in that sorted
 * order. CheckEventRegion returns a region's command once per entry. lockPosition and Process
 * share the game app's StopCount and waitcount counters: lockPosition raises them, and Process
 * lowers them when the view arrives.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;

import java.util.Vector;

public class CSceneManager extends CMyFrameWork
{
	public Manager m_Manager;
	public boolean m_OpenVibra;
	/**
	 * Created in the constructor and reloaded by loadScene. Its m_ViewProtX/m_ViewProtY view
	 * offset is passed to every sprite's Render and is moved by centerToPosition and RectifyView.
	 */
	public CMap 		m_Map;
	public short        m_CurrentPosX;
	public short        m_CurrentPosY;
	
	public short m_TargetPosX;
	public short m_TargetPosY;
	public byte m_SwaySpeed;
	
	/**
	 * Read as one byte from the scene file on each loadScene.
	 */
	public byte m_CanSave;//是否能保存
	//地图触发事件与固定事件
	public Vector m_PrivateEventVec = new Vector();
	
	/**
	 * Created by createPlayer and kept across loadScene calls, which remove only non-hero sprites.
	 * loadScene dereferences it, so createPlayer must run before the first load.
	 */
	public CMySprite m_Player;
	
	public short[] m_TriggerRectIndex;
	
	//精灵
	public Vector 		m_SpriteManager = new Vector();
	/**
	 * Scanned from the end by CheckEventRegion, so when regions overlap, the one added later is
	 * tested first and wins.
	 */
	public Vector 		m_CollideVec = new Vector();
	
	/**
	 * One row of shorts per entry of the scene file's monster string, or null when that string is
	 * null. It is rewritten only when the scene index changes.
	 */
	public short [][] m_monsterList;
	
	/**
	 * When false, paint fills the screen black and Process skips sprites, view and map. loadScene
	 * clears it.
	 */
	public boolean m_ShowScene;
	/**
	 * Drawn after the sprites and updated in Process even while the scene is hidden. It may be
	 * null, and clearShowImgVec releases the images and sets it back to null.
	 */
	public Vector 		m_showImgVec;
	/**
	 * Starts at -1, so the first loadScene with any other index counts as a scene change and reads
	 * the monsters, regions and events.
	 */
	public int m_SceneIndex = -1;
	
	/**
	 * Any other value is filled over the whole screen in place of the map, and CheckEventRegion
	 * triggers nothing while it is set.
	 */
	public int m_HideMapColor = -1;//不为-1 就是隐藏地图
	
    /**
     * When set and no lock is active, Process keeps the view on this sprite's m_cx/m_cy.
     * lockPosition clears it and loadScene sets it to the player.
     */
    public CMySprite 	m_CenterRole;
    /**
     * Set by lockPosition. The view offset walks toward m_lockToX/m_lockToY by at most m_lockStep
     * pixels per axis per frame.
     */
    public boolean		m_lockToPostion;
    public short 		m_lockToX;
    public short 		m_lockToY;
    public short        m_lockStep;
    
    /**
     * NPC-type sprites taken from m_SpriteManager. updataNPCVec rebuilds it, and cmdAddSprite and
     * DeleteUnit keep it in step between rebuilds.
     */
    public Vector 		m_NpcVec = new Vector();
    /**
     * Releases each sprite's resources and the map, but leaves both sprite lists populated.
     */
    public void release(){
    	int i;
    	for(i = 0; i<m_SpriteManager.size(); ++i)
    		((CMySprite)m_SpriteManager.elementAt(i)).Release();
    	m_Map.Release();
    }
	public CSceneManager()
	{
		m_Map = new CMap();
	}

	public void createPlayer(String aniName,int height)
	{
		// (byte)0 goes where cmdAddSprite passes the sprite index, and height is narrowed to a
		// byte, so values outside -128..127 wrap.
		m_Player = new CMySprite((byte)0, CMySprite.HERO, "",STAGE_STAND,(byte)2,aniName,CResource.getControl("manual"),null,(byte)2,null,(byte)height); 
		m_SpriteManager.addElement(m_Player);
	}
	
    public void CreateResource(){}
	public void ReleaseResource(){}
	
    /**
     * Draws back to front: the map or the hide color, then sprites in list order (so
     * ReSortRoleManager decides overlap), then overlay images, which are drawn even when the scene
     * is hidden.
     */
    public void paint(Graphics g)
    {	
        g.setClip(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
    	if (m_ShowScene){
    		if(m_HideMapColor == -1)m_Map.Render(g);
    		else
    		{
    			g.setColor(m_HideMapColor);
    			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    		}
    		short SpriteNum = (short)(m_SpriteManager.size());
    		for(int i=0;i<SpriteNum;++i)
    		{
    			((CMySprite)m_SpriteManager.elementAt(i)).Render(g,m_Map.m_ViewProtX,m_Map.m_ViewProtY);
    		}
    	}
    	else
    	{
    		g.setColor(0x00000);
    		g.fillRect(0,0,SCREEN_WIDTH,SCREEN_HEIGHT);
    	}
    	
        if(m_showImgVec!=null)
        {
            for(int i=0;i<m_showImgVec.size();++i)
            {
            	((CShowImage)m_showImgVec.elementAt(i)).paint(g);
            }
        }
    }
    /**
     * For each task whose state is neither 0 nor 3, each NpcInfo row is used as {sprite index,
     * scene index, state}. Rows naming the current scene push the state onto the matching sprite,
     * and rows whose sprite is absent get null from ByIndexGetRole and are skipped.
     */
    void UpDataRoleState()
	{
		CTask[] t = CResource.m_TaskTable;
		int len = t.length;
		for(int i=0;i<len;++i)
		{
			if(t[i].m_NpcInfo == null) continue;
			int len1 = t[i].m_NpcInfo.length;
			for(int j=0;j<len1;++j)
			{
				if(t[i].m_state != 0 && t[i].m_state != 3)
					if(t[i].m_NpcInfo[j][1] == m_SceneIndex) 
					{
						CMySprite cs = ByIndexGetRole(t[i].m_NpcInfo[j][0]);
						if(cs!=null)cs.setTaskState((byte)t[i].m_NpcInfo[j][2]);
					}
			}
		}
	}
	/**
	 * Returns true only when the view already sits on the target at entry, so arrival is reported
	 * one call after the last move. X moves when |dx|>=|dy|, Y when |dy|>=|dx|, and both when they
	 * are equal. A step covers the gap between |dx| and |dy| if that gap is below m_lockStep;
	 * otherwise it moves min(|d|, step). Example with step 4, dx=10, dy=2: X moves to 6, then to
	 * 2; then, with dx=dy=2, both snap to 0, and the next call returns true.
	 */
	private boolean centerToPosition()
	{
		int  dx = m_Map.m_ViewProtX - m_lockToX;
		int  dy = m_Map.m_ViewProtY - m_lockToY;
		
		if(dx == 0 && dy == 0)
			return true;
			
		int v;
		
		if( Math.abs(dx) >= Math.abs(dy) )
		{
		    v = Math.abs( Math.abs(dx) - Math.abs(dy));
		    if( v > 0 && v < m_lockStep)
		    {
		    	m_Map.m_ViewProtX += - v * CTool.getSign(dx);
		    }
		    else
		    {
		    	m_Map.m_ViewProtX += -(( Math.abs(dx)>m_lockStep )? CTool.getSign(dx) * m_lockStep : dx);
		    }
		}
		
		if( Math.abs(dx) <= Math.abs(dy))
		{
			v = Math.abs( Math.abs(dx) - Math.abs(dy));
			if( v >0 && v < m_lockStep)
			{
				m_Map.m_ViewProtY += - v * CTool.getSign(dy);
			}
		    else
		    {
		    	m_Map.m_ViewProtY += -(( Math.abs(dy) >m_lockStep )? CTool.getSign(dy) * m_lockStep : dy);
		    }
		}
		
		return false;
	}
	/**
	 * Sprites update before the re-sort and the view move, so both use positions from this frame.
	 * A lock overrides the center role.
	 */
	public void Process()
    {
        if(m_ShowScene)
        {
            for(int i=m_SpriteManager.size()-1;i>-1;--i)
            {
            	((CMySprite)m_SpriteManager.elementAt(i)).update();
            }
            ReSortRoleManager();//排序
            if( m_lockToPostion )// 锁定到某处
            {
            	if(centerToPosition())
            	{
            		m_lockToPostion = false;
            		Instance.m_instance.m_GameApp.m_waitcount--;//将暂停时间加回来
            		Instance.m_instance.m_GameApp.m_StopCount--;
            	}
            }
            else if( m_CenterRole != null )// 锁定到某人身上
              {
            	m_Map.RectifyView(m_CenterRole.m_cx,m_CenterRole.m_cy);
              }
            m_Map.Process();
        }
        if(m_showImgVec!=null)
        {
            for(int i=m_showImgVec.size()-1;i>-1;--i)
            {
            	((CShowImage)m_showImgVec.elementAt(i)).updata();
            }
        }
    }

	
	/**
	 * Scans from the end and removes only the first match found there, releasing it and dropping
	 * it from m_NpcVec as well. An unknown id changes nothing.
	 */
	public void DeleteUnit(int id)
	{
        for(int i=m_SpriteManager.size()-1;i>-1;--i)
        {
        	CMySprite unit = (CMySprite)m_SpriteManager.elementAt(i);
            if(id == unit.m_index)
            {
            	unit.Release();
            	m_SpriteManager.removeElementAt(i);
            	m_NpcVec.removeElement(unit);
            	break;
            }
        }
	}
    /**
     * With duplicate indices, the sprite later in the list is returned. Sprites with index -1 are
     * never returned, even for ID -1.
     */
    public CMySprite ByIndexGetRole(int ID)
	{
        for(int i=m_SpriteManager.size()-1;i>-1;--i)
        {
        	CMySprite unit = (CMySprite)m_SpriteManager.elementAt(i);
            if(unit.m_index != -1
            		&& unit.m_index == ID)
                return unit;
        }
        return null;
	}
    
    /**
     * Exchange sort, quadratic in the sprite count, re-reading both slots each pass so swaps take
     * effect at once. Ground sprites end up before flying ones, and within each group smaller m_cy
     * comes first. On equal m_cy, a sprite with index 0 is pushed later so it draws over the
     * others at that depth. Example: ground A(m_cy 50) then B(m_cy 30) swap to B, A.
     */
    public void ReSortRoleManager()
    {
        int size1=m_SpriteManager.size()-1;
        int size2=m_SpriteManager.size();
        for(int i=0;i<size1;++i)
        {
            for(int j=i+1;j<size2;++j)
            {
            	CMySprite unit1=(CMySprite)m_SpriteManager.elementAt(i);
            	CMySprite unit2=(CMySprite)m_SpriteManager.elementAt(j);
            	boolean tag = false;
                if(unit1.m_bFly && !unit2.m_bFly)
                {
                    tag=true;
                }
                else if(unit1.m_bFly==unit2.m_bFly)
                {
                	if(unit1.m_cy > unit2.m_cy
                			|| (unit1.m_cy == unit2.m_cy
                                	&& unit1.m_index==0))
                        tag=true;
                }
            	if(tag)
            	{
            		 m_SpriteManager.setElementAt(unit2, i);
            		 m_SpriteManager.setElementAt(unit1, j);
            	}
            }
        }
    }
    /**
     * Removes only the last region with that index, if any.
     */
    public void ByIDDeleteCollide(int ID)
	{
        for(int i=m_CollideVec.size()-1;i>-1;--i)
        {
            Collide col=(Collide)m_CollideVec.elementAt(i);
            if(col.m_Index==ID)
            {
            	m_CollideVec.removeElementAt(i);
            	break;
            }
        }
	}
    /**
     * Returns the last-added event with that index, or null.
     */
    public CEvent getEvent(int index)
    {
        for(int i=m_PrivateEventVec.size()-1;i>-1;--i)
        {
            CEvent bev=(CEvent)m_PrivateEventVec.elementAt(i);
            if(bev.m_Index==index)
                return bev;
        }
        return null;
    }
    /**
     * Ignored while a lock is active, so the counters rise once per lock and Process lowers them
     * once on arrival. Because m_CenterRole is cleared, the view stays where it arrived until a
     * center role is set again. step must be positive, or the view never moves.
     */
    public void lockPosition(int x ,int y ,int step)
    {
    	if(m_lockToPostion)return;
    	m_lockToPostion = true;
    	m_lockToX = (short)x;
    	m_lockToY = (short)y;
    	m_lockStep = (short)step;
    	m_CenterRole = null;
    	Instance.m_instance.m_GameApp.m_StopCount ++;
		Instance.m_instance.m_GameApp.m_waitcount++;//阻塞事件
    }
    
    //传递一个精灵
    public void cmdAddSprite(byte index,byte type,String name,byte state,byte speed
				,String AniName,String control,byte range,byte turn,int height,int x,int y)
	{
    	// These sprites get no serial queue or reposition commands. NPC-type ones go straight into
    	// m_NpcVec, so the list stays current without updataNPCVec.
    	CMySprite unit = new CMySprite(index, type, name,state,speed
    			,AniName,CResource.getControl(control),null,range,null,height); 
    	unit.setPos(x,y,turn);
		m_SpriteManager.addElement(unit);
		if(type == CMySprite.NPC) m_NpcVec.addElement(unit);
	}
    
    /**
     * INCLUDE needs both (cx+1,cy+1) and (cx+15,cy+15) inside the region, INTERSECT needs any
     * overlap with a TILED_SIZE square at (cx,cy), and CENTER tests only (cx+8,cy+8). The first
     * enabled region hit decides: its command is returned only when its index differs from the
     * sprite's m_CollideIndex, which is then updated, so staying inside returns null.
     */
    public String[][] CheckEventRegion(CMySprite sprite,int cx,int cy)
    {
        if(m_ShowScene)
        {
            if(m_HideMapColor == -1)
            {
                for(int i=m_CollideVec.size()-1;i>-1;--i)
                {
                	Collide col = (Collide)m_CollideVec.elementAt(i);
                	if(!col.m_Cantrigger)continue;
                	boolean tag=false;
                	switch(col.m_Type)
                	{
                	case Collide.TYPE_INCLUDE://点
                		if(CTool.isInRect(cx+1,cy+1, col.m_Left,col.m_Top,col.m_Width,col.m_Height)
                				&&CTool.isInRect(cx+15,cy+15, col.m_Left,col.m_Top,col.m_Width,col.m_Height))
                			tag=true;
                		break;
                	case Collide.TYPE_INTERSECT://矩
                		if(CTool.IntersectRect(cx,cy,CTool.TILED_SIZE,CTool.TILED_SIZE,col.m_Left,col.m_Top,col.m_Width,col.m_Height))
                			tag=true;
                		break;
                	case Collide.TYPE_CENTER://小
                		if(CTool.isInRect(cx+8, cy+8, col.m_Left,col.m_Top,col.m_Width,col.m_Height))
                			tag=true;
                	}
                	if(tag){
                		if(col.m_Index != sprite.m_CollideIndex){
                			sprite.m_CollideIndex = col.m_Index;
                			return col.m_Command;
                		}
                		return null;
                	}
                }
            }
        }
        // Nothing hit, or no regions tested: forgetting the last region makes re-entering it fire
        // again.
        sprite.m_CollideIndex = -1;
        return null;
    }
    public void clearShowImgVec()
    {
    	if(m_showImgVec!=null)
        {
            for(int i=m_showImgVec.size()-1;i>-1;--i)
            {
            	((CShowImage)m_showImgVec.elementAt(i)).Release();
            }
            m_showImgVec=null;
        }
    }
    
    /**
     * Reads /scene/<index>.sce strictly in file order: image index, map index, monster string,
     * save flag, command array, then NPC, region and event sections, each prefixed with a byte
     * count. When the index is unchanged, the monster, region and event sections are skipped
     * rather than re-read, so the read position stays aligned. Regions and events kept from before
     * stay in place, and all regions are re-enabled.
     */
    public void loadScene(int sceneIdx, int playerX, int playerY, int playerTrun)
    {
    	//副本地图是否要切换
    	boolean changeEctype = (sceneIdx != m_SceneIndex);
    	m_SceneIndex = sceneIdx;
    	m_ShowScene = false;
		m_Player.m_visible = true;
		m_Player.setControl(CResource.getControl("manual"));
		
		m_HideMapColor = -1;//显示地图
		
    	clearShowImgVec();
        CResource.ReleaseNoForeverEvent();
        
        if(changeEctype){
        	m_PrivateEventVec.removeAllElements();
        	m_CollideVec.removeAllElements();
        }//清空私有事件,碰撞
        
        CTool.OpenFile("/scene/"+m_SceneIndex+".sce");
        short index_img= CTool.readShort();
        short index_map=CTool.readShort();
        StringBuffer sb = new StringBuffer();
        sb.append("/mapdata/").append(index_map).append(".map");
        String mapdata=sb.toString();
        // Emptied here so it can build the map image path later.
        sb.delete(0, sb.length());
        boolean spriteChange;
        
        // Treats a null m_MapPath (no map yet) or a different map data path as a map change.
        if(m_Map.m_MapPath == null || !mapdata.endsWith(m_Map.m_MapPath))//切换地图
        	spriteChange = true;
        else
        	spriteChange = false;
        
        // i advances only when a sprite is kept, because removeElementAt shifts the next sprite
        // into slot i. The hero always stays, and sprites with index -1 stay only when the map is
        // unchanged.
        for(int i=0;i<m_SpriteManager.size();)//释放非主角图片
    	{
    		CMySprite unit = (CMySprite)m_SpriteManager.elementAt(i);
    		if(unit.m_SpriteType == CMySprite.HERO)
    		{
    			++i;
    			continue;
    		}
    		else if(!spriteChange && unit.m_index == -1)
    		{//地图没改变 遇到 非配置的sprite 就跳过
    			++i;
    			continue;
    		}
    		unit.Release();
        	m_SpriteManager.removeElementAt(i);
    	}
    	
    	System.gc();
    	
    	if(changeEctype)
    	{//读取怪物信息
    		String monster = CTool.readUTF();
    		String temp[][];
    		if(monster!=null){
    			// Each entry goes through Integer.parseInt and is narrowed to short, so a
    			// non-numeric entry throws NumberFormatException and out-of-range values wrap.
    			temp = CTool.splitCommandString(monster, '/',',');//以/和,分割
    			m_monsterList = new short[temp.length][];
    			for(int i=0;i<temp.length;++i)
    			{
    				m_monsterList[i] = new short[temp[i].length];
    				for(int j=0; j< temp[i].length; ++j)
    				m_monsterList[i][j] = (short)Integer.parseInt(temp[i][j]);
    			}
    		}
    		else
    			m_monsterList = null;
    	}
    	else
    	{
    		// Skipped to keep the read position; the previous m_monsterList stays.
    		CTool.skipUTF();
    	}
    	
        m_CanSave=CTool.ReadByte();
		// Handed to the game app only at the end, after map, player and view are set up.
		String[][] Beforecommand=CTool.ReadCommandArray();

		//NPC数据
		int len = CTool.ReadByte();
		// The count is a signed byte, so at most 127 records are read. Every record is rebuilt,
		// since the loop above removed all non-hero sprites whose index is not -1.
		for(int i=len-1;i>-1;--i)
		{
        	byte index=CTool.ReadByte();
        	short x=CTool.readShort();
            short y=CTool.readShort();
            Object reposition[]=CTool.ReadCommandArray();
            byte type=CTool.ReadByte();
            String name=CTool.readUTF();
            byte turn=CTool.ReadByte();
            byte state=CTool.ReadByte();
            String Image=CTool.readUTF();

            String[][] serial=CTool.ReadCommandArray();
            CQueue serialQueue = null;
            if(serial!=null)
            {
            	serialQueue = new CQueue();
            	for(int j=0;j<serial.length;++j)
            		serialQueue.push(serial[j]);
            }
            String control=CTool.readUTF();

            byte speed=CTool.ReadByte();
            byte area=CTool.ReadByte();
            byte height=CTool.ReadByte();
                    
        	// Monsters ignore the file's control, area and facing: they always chase, use area 1
        	// and face a random direction below MAX_TURN.
        	if(type == CMySprite.MONSTER)
        	{
        		control = "chase";
        		area = 1;
        		turn = (byte)CTool.getRandom(MAX_TURN);
        	}
            CMySprite unit = new CMySprite(index,type,name,state,speed,Image,CResource.getControl(control),serialQueue,area,reposition,height); 
            unit.setPos(x,y,turn);
            m_SpriteManager.addElement(unit);
        }
		
		//碰撞事件
		len = CTool.ReadByte();
		if(changeEctype)
		{
			for(int i=len-1;i>-1;--i)
	    	{
				Collide rect = new Collide();
	        	rect.m_Cantrigger = true;
				// Each region is created enabled.
				rect.m_Index = CTool.ReadByte();
				rect.m_Type = CTool.ReadByte();
				rect.m_Left = CTool.readShort();
				rect.m_Top = CTool.readShort();
				rect.m_Width = CTool.readShort();
				rect.m_Height = CTool.readShort();
				rect.m_Command = CTool.ReadCommandArray();
				m_CollideVec.addElement(rect);
	    	}
		}
		else
		{
			// 10 bytes is the size of one region's index and type bytes plus its four shorts; its
			// command follows.
			for(int i=len-1;i>-1;--i)
			{
				CTool.skip(10);
				CTool.skipUTF();
			}
			// Kept regions are re-enabled, so any whose m_Cantrigger was cleared can trigger again
			// on this visit.
			for(int i=m_CollideVec.size()-1;i>-1;--i)
			{
				Collide rect=(Collide)m_CollideVec.elementAt(i);	
            	rect.m_Cantrigger = true;
			}
		}
		
		//事件
    	len = CTool.ReadByte();
    	if(changeEctype){
    		for(int i=len-1;i>-1;--i)
    		{
    			byte index_E=CTool.ReadByte();
	            byte retrigger=CTool.ReadByte();
	            byte TouchOff=CTool.ReadByte();	
	            String command=CTool.readUTF();
	            // TouchOff is passed before retrigger, the reverse of the order in which they were
	            // read.
	            m_PrivateEventVec.addElement(new CEvent(index_E,TouchOff,retrigger,(byte)0,command));
    		}
    	}
    	else
    	{
    		// 3 bytes is the size of one event's three byte fields; its command follows.
    		for(int i=len-1;i>-1;--i)
    		{
    			CTool.skip(3);
    			CTool.skipUTF();
    		}
    	}
        CTool.CloseFile();
        
		// Uses the image index read first in the file.
		sb.append("mappic/").append(index_img);
		m_Map.ReLoadMap(sb.toString(),mapdata);
		
		//初始化主角信息
		m_CenterRole = m_Player;
		
		// Placed before RectifyView so the view is centered on the new position.
		m_Player.setPos(playerX,playerY,(byte)playerTrun);
		//画布读角色数据
		UpDataRoleState();
		//开始执行定位
		m_Map.RectifyView(playerX,playerY);
        m_Map.Reflush();
        
		//通知游戏事件
		Instance.m_instance.m_GameApp.AddCommand(Beforecommand, true);
		
		// Rebuilt last because m_NpcVec still referenced sprites released and removed above.
		updataNPCVec();
    	return;
    }
    public void updataNPCVec()
    {
    	// Rebuilt from scratch in sprite-list order.
    	m_NpcVec.removeAllElements();
    	int len = m_SpriteManager.size();
    	for(int i=0;i<len;++i)
    	{
    		CMySprite sprite =  (CMySprite)m_SpriteManager.elementAt(i);
    		if(sprite.m_SpriteType == CMySprite.NPC)
    			m_NpcVec.addElement(sprite);
    	}
    }
  
    public void pointerPressed(int x,int y)
    {
    	// Only presses inside the screen rectangle are passed to the UI.
    	if(CTool.isInRect(x,y,0,0,SCREEN_WIDTH,SCREEN_HEIGHT))
        {
    		//调用界摸
        	Instance.m_instance.m_GameApp.m_UI.TouchNatural(x,y);
        }
    }
}

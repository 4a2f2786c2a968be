/*
 * Keeps process-wide caches of images, animations, UI controls and the item and spell tables, and
 * loads the event, task and image-index tables from binary resource files. Images and animations
 * are reference-counted: each append call increments a counter stored next to the cached object,
 * and each remove call decrements it, dropping the entry at zero. Item, spell, event and task
 * records are read in sequence through CTool's OpenFile, read and CloseFile calls. The saveX and
 * loadX or readTask pairs write and read game progress with matching field orders. loadImageIndex
 * should run before image loading if packed images are wanted, and loadEventTable or LoadTask must
 * run before their save and load methods.
 */
package com.dralerex.Other;

import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CResource {
    public static final byte SPRITE_ID=0;
    public static final byte SCENE_INDEX=1;
    /**
     * Packed images are stored without their leading 8 and trailing 12 bytes; appendImage writes
     * PNGHEAD and IEND back around the data before decoding it.
     */
    private static byte[] PNGHEAD = {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1a, 0x0A};
    private static byte[] IEND = {0, 0, 0, 0, 'I', 'E', 'N', 'D', (byte) 0xAE, 'B', '`', (byte) 0x82};
    /**
     * Shared lookup key: getItem, getProperty and the goods methods set its hashcode field and
     * then query a table with it, so each lookup must finish before the next one changes the
     * field.
     */
    private static CHashCode m_Hashcode = new CHashCode();                                                                        //暂存的代码
    /**
     * Maps an image name to a two-slot array: slot 0 holds the loaded Image (or Image[] for scrap
     * images) and slot 1 holds an Integer reference count.
     */
    private static Hashtable m_ImageTable = new Hashtable();                                                                     //图片表
    private static Hashtable m_AnimationTable = new Hashtable();                                                            //动画表
    private static Hashtable m_ItemTable = new Hashtable();                                                                        //物品表
    private static Hashtable m_PropertyTable = new Hashtable();                                                               //法术表
    /**
     * Inventory keyed by CHashCode. The values are the same CItem objects held in m_ItemTable, so
     * m_Count and m_Equip set here also change the master item records.
     */
    public static Hashtable  m_goodstable=new Hashtable();
    /**
     * Controls are stored under their name. Hashtable.get returns null for a name that was never
     * registered.
     */
    private static Hashtable controltable=new Hashtable();                                                                                //控件表
    /**
     * Flat array of (image number, end offset) pairs for all packed folders, filled by
     * loadImageIndex; it stays null when the index file is absent.
     */
    private static int[] m_ImageIndex;                                                                          //图片切割文件跨度索引
    /**
     * For each folder, the position in m_ImageIndex where that folder's pairs begin.
     */
    private static int[] m_OffsetLen;                                                                          //图片索引跨度描述
    /**
     * Folder names from the index file, parallel to m_OffsetLen; appendImage matches them by
     * suffix.
     */
    private static String[] m_PathName;                        
    /**
     * Filled by loadEventTable and searched linearly by getEvent.
     */
    private static CEvent[] m_EventTable;
    /**
     * Filled by LoadTask; getTask searches it by m_ID.
     */
    public static CTask[] m_TaskTable;
    /**
     * Returns null when no control has been registered under this name.
     */
    public static Control getControl(String controlname){
    	return (Control) controltable.get(controlname);
    }
    /**
     * The first registration for a name wins; later calls with the same name are ignored and do
     * not replace the stored control.
     */
    public static void appendControl(String controlname,Control control){
    	if(!controltable.containsKey(controlname)){
    		controltable.put(controlname, control);
    	}
    }
    /**
     * Returns slot 0 of the cached entry without changing the reference count. The name must
     * already have been added through appendImage, because a missing entry makes the array null.
     */
    public static Object getImage(String imagename,boolean isScrap){
    	Object[] ImgArray=(Object[])m_ImageTable.get(imagename);
    	return ImgArray[0];
    }
    /**
     * Decrements the reference count, and the entry is removed when the count reaches zero. For
     * example, an image appended twice stays cached after the first call and is removed by the
     * second. An unknown name is ignored.
     */
    public static boolean removeImage(String imagename){
        Object[] ImgArray = (Object[]) m_ImageTable.get(imagename);
        if(ImgArray != null){                                                                                                  
            int cite = ((Integer) ImgArray[1]).intValue() - 1;                                                               //图片引用减一
            if (cite == 0)                                                                                                  //为零则清空
                m_ImageTable.remove(imagename);
            else
                ImgArray[1] = new Integer(cite);                                                                              //释放图片引用
        }
        // The result is true in every case, including when the name is unknown.
        return true;
    }
    /**
     * 新增一张普通图片
     * @param imagename 图片名
     * @return 返回图片的对象
     */
    public static Image appendImage(String imagename) {
        // Non-scrap loading always leaves an Image or null in slot 0, so this cast holds.
        return (Image)appendImage(imagename,false);
    }
    /**
     * Returns the cached object and increments its count if the name is already cached. Otherwise
     * it loads the image, caches it with count 1 and returns it. It returns null, without caching,
     * when loading fails or the name is not found in the packed index.
     */
    public static Object appendImage(String imagename,boolean isScrap) {
    	Object[] ImgArray = null;                                                                                            
        // Scrap images need the packed index, so the request falls back to normal loading when
        // loadImageIndex has not filled it.
        if(isScrap&&CResource.m_ImageIndex==null){
        	isScrap=false;
        }
        // Only a first request loads anything; a repeat request only increments the count in the
        // else branch.
        if (!m_ImageTable.containsKey(imagename)) {                                                                        //不存在
            ImgArray = new Object[2];                                                                                //图片数组
            boolean tag=false;
        	if(isScrap){
            	try {
            		// A scrap image comes from a ".dat" resource as an array of images. If the
            		// decoder returns null, tag stays false and the code below loads the image the
            		// normal way.
            		Image[] scraps=CPngDecoder.CreateImage("/"+imagename+".dat");
                    // An exception thrown inside the decoder ends the whole call with null, but a
                    // null result falls through to normal loading.
                    if(scraps!=null){
                    	ImgArray[0]=scraps;
                    	tag=true;
                    }
                } catch (Exception error) {                                                                                           
                    return null;                                                                                            
                }                                                                                                
            }
        	try {                                                                                                               
                if(!tag){
                	// With an index, the name must be "folder/number" or just "number". Without an
                	// index, the image is read directly from "/name.png".
                	if (CResource.m_ImageIndex != null) {                                                                                //有切割文件偏移量
                        int pos = imagename.indexOf('/');                                                                      //并且是分图
                        String path = "/";                                                                  
                        int nameidx = -1;                                                                
                        // For "ui/12", pos is 2, path becomes "/ui/" and nameidx becomes 12. A
                        // name with no slash keeps path "/" and must be a number itself.
                        if (pos != -1) {                                                                                           //有路径数据
                            path += imagename.substring(0, pos + 1);                                                                
                            // A non-numeric part after the slash throws NumberFormatException,
                            // which the outer catch turns into a null return.
                            nameidx = Integer.parseInt(imagename.substring(pos + 1, imagename.length()));                                  //获取实际图片名
                        } else {                                   
                            nameidx = Integer.parseInt(imagename);
                        }
                        int tableidx = -1;
                        int tableend = 0;
                        int imagelen = tableidx;
                        // The first folder whose name ends with path is chosen. If no folder
                        // matches, tableidx stays -1 and the image is not found.
                        for(int i=0;i<m_PathName.length;i++){
                        	if(m_PathName[i].endsWith(path)){
                        		tableidx=i;
                        		break;
                        	}                        	
                        }
                        boolean found=false;                                                       
                        // This folder's pairs run from m_OffsetLen[tableidx] up to the next
                        // folder's start, or up to the end of m_ImageIndex for the last folder.
                        if (tableidx != -1) {                                                                                 //获取索引
                        	int off=0;
                        	int start = CResource.m_OffsetLen[tableidx];                                                        //获取索引开始点
                            if (tableidx < CResource.m_OffsetLen.length - 1) {                                                    
                                tableend = CResource.m_OffsetLen[tableidx+1];                                                   //结束点
                            } else                                                    
                                tableend = CResource.m_ImageIndex.length;                                                  //未到最后取最大
                            // The loop steps by 2 because each entry is a pair: m_ImageIndex[i] is
                            // the image number and m_ImageIndex[i+1] is the end offset of that
                            // image's bytes in the folder's data file.
                            for (int i = start; i < tableend; i += 2) {
                                if (CResource.m_ImageIndex[i] == nameidx) {                                                             //找到索引位置
                                	found=true;
                                	// The folder's first image starts at offset 0, so its length
                                	// equals its end offset.
                                	if (i == start)                                                                  //为首张采用终点
                                        imagelen = CResource.m_ImageIndex[i+1];                                                            //本张终点偏移                                
                                    else {
                                        // Each later image starts where the previous one ends.
                                        // With pairs (5,100) and (7,250), image 7 is read from
                                        // offset 100 with length 150.
                                        imagelen = CResource.m_ImageIndex[i + 1] - CResource.m_ImageIndex[i - 1];               //获取下一张偏移减去当前偏移为大小
                                        off=CResource.m_ImageIndex[i-1];
                                    }
                                    break;                                                                                                  
                                }                                                                                                           
                            }
                            // The data file name is built by passing path plus ".data" to
                            // CTool.ReplaceStr with "/" and "@", then putting a leading "/" in
                            // front of the result.
                            String strpath =CTool.ReplaceStr(path+".data", "/", "@");
                            strpath="/" + strpath;
                            if(found){
                            	// Try-with-resources closes the stream even when skipping or
                            	// reading fails; the outer catch then returns null.
                            	try (DataInputStream is=new DataInputStream(Manager.getResourceAsStream(strpath))) {
                            	is.skipBytes(off);
                        		// The buffer holds 8 header bytes, then imagelen data bytes, then
                        		// 12 trailer bytes. readFully fills the middle section and throws
                        		// if the file ends early.
                        		byte[] buffer=new byte[imagelen+20];
                        		is.readFully(buffer, 8, imagelen);
                            	// The header and trailer are copied in after the read, at
                            	// positions 0 and length-12, so they wrap the stored bytes
                            	// exactly.
                            	System.arraycopy(PNGHEAD, 0, buffer, 0, PNGHEAD.length);                                                               
                                System.arraycopy(IEND, 0, buffer, buffer.length-12, IEND.length);
	                        	ImgArray[0] = Image.createImage(buffer, 0, buffer.length) ;                                                           
                            	}
                            }
                            
                        }                                                                                                                   
                        
                    } else                                                                                                                                                                                                                                                                          
                        ImgArray[0] = Image.createImage("/" + imagename + ".png");
                }
                // A count is set only when something was loaded, so a failed lookup leaves no
                // entry in the table.
                if (ImgArray[0] != null)                                                                                            //未找到不添加
                    ImgArray[1] = new Integer(1);                                                                              
            } catch (Exception error) {                                                                                           
                return null;                                                                                            
            }                                                                                                         
            // An image that was not found is not cached, so a later call tries to load it again.
            if (ImgArray[0] != null)                                                                                                //未找到不添加
                m_ImageTable.put(imagename, ImgArray);                                                                    
        } else {                                                                                                                                                                                                                         
            // A cached entry already has a count of at least 1, so incrementing the Integer in
            // slot 1 is enough.
            ImgArray = (Object[]) m_ImageTable.get(imagename);                                                     
            ImgArray[1] = new Integer(((Integer) ImgArray[1]).intValue() + 1);                        
        }                                                                                 
        return ImgArray[0];
    }
    /**
     * 获取动画配置表对象
     * @param animeName 动画路径名
     * @return 返回动画配置表
     */
    public static CAnimation getAnime(String animeName) {
        // The animation must have been appended first; an unknown name makes the array null.
        return (CAnimation) ((Object[]) m_AnimationTable.get(animeName))[0];                                        //第一项为对象
    }
    /**
     * 新建一个动画
     * @param animePath 动画路径
     * @return 动画对象
     */
    public static CAnimationData appendSp2Anime(String animePath) {
        // Builds or reuses the animation with the CAnimation.ANIME_SP2 type parameter.
        return appendAnime(animePath, CAnimation.ANIME_SP2);
    }
    
    public static CAnimationData appendSp3Anime(String animePath) {
        // Builds or reuses the animation with type parameter 0.
        return appendAnime(animePath, 0);
    }
    /**
     * 新建一个动画
     * @param animePath 动画路径
     * @param animeEx 动画类型参数
     * @return 动画对象
     */
    private static CAnimationData appendAnime(String animePath, int animeEx) {
        // Shares one CAnimationData per path, using the same [object, count] scheme as images.
        // animeEx is only used when the path is not yet cached, so a later call with a different
        // type reuses the first object.
        Object[] AniArray = null;                                                                                              //动画数组
        if (m_AnimationTable.containsKey(animePath)) {                                                                         //存在
            AniArray = (Object[]) m_AnimationTable.get(animePath);                                                     
            AniArray[1] = new Integer(((Integer) AniArray[1]).intValue() + 1);                        
        } else {                                                                                                               //不存在
            // The count starts at 1 for the first caller.
            AniArray = new Object[]{new CAnimationData(animePath, animeEx), new Integer(1)};                
            m_AnimationTable.put(animePath, AniArray);                                                                     
        }                                                                                                                   
        return (CAnimationData) AniArray[0];                                                                                  //第一项为对象引用数据
    }
    /**
     * 移除动画
     * @param animename 动画路径
     */
    public static void removeAnime(String animename) {                                                                  
        // Unknown paths are ignored. Otherwise the count drops by one, and the entry is removed at
        // zero.
        Object[] AniArray = (Object[]) m_AnimationTable.get(animename);                                                  
        if (AniArray != null) {                                                                                                 //存在动画
            int cite = ((Integer) AniArray[1]).intValue() - 1;
            if (cite == 0)                                                                                                
                m_AnimationTable.remove(animename);                                                                                               
            else
                AniArray[1] = new Integer(cite);                                                                               
        }                                                                                                                   
    }                                                                           
    /**
     * 加载物品表
     */
    public static void loadItem() {
        // Loads only while the table is empty, so later calls do nothing and keep any runtime
        // changes to the item objects.
        if (m_ItemTable.size() == 0) {                                                                                      //没有加载
            // The following reads must match the file's order: a short count, then for each record
            // a short index, byte kind, UTF name, UTF info, int price and two short arrays.
            CTool.OpenFile("/bin/ItemInfo.bin");                                                                           
            int count = CTool.readShort();                                                                                 
            for (int i = 0; i < count; i++) {                                                                           
                short index = CTool.readShort();                                                                           
                byte kind = CTool.ReadByte();                                                                                  
                String name = CTool.readUTF();                                                                       
                String info = CTool.readUTF();                                                                     
                int price = CTool.readInt();                                                                          
                short[] effect = CTool.readShortArray();                                                                    
                short[] apply = CTool.readShortArray();                                                                    
                // A new key object is made per entry because the shared m_Hashcode is changed by
                // later lookups.
                m_ItemTable.put(new CHashCode(index), new CItem(index, kind, name, info,
                    price, effect, apply));                                                                                    
            }                                                                   
            CTool.CloseFile();                                                                                                  
        }                                                                                                                       
    }
    /**
     * 根据编号获取物品数据
     * @param index 编号
     * @return 物品指针，没有则返回null
     */
    public static CItem getItem(int index) {                                                                      
        // Returns null for an unknown number or before loadItem has run.
        m_Hashcode.hashcode = index;                                                                                    
        return (CItem) m_ItemTable.get(m_Hashcode);                                                    
    }                                                                           
    /**
     * 根据编号获取法术数据
     * @param index    法术编号
     * @return 法术指针
     */
    public static CProperty getProperty(int index) {                                                                      
        // Returns null for an unknown number or before loadProperty has run.
        m_Hashcode.hashcode = index;                                                                                    
        return (CProperty) m_PropertyTable.get(m_Hashcode);                                                    
    }                                                                           
    /**
     * 加载法术列表
     */
    public static void loadProperty() {
        // Like loadItem, this runs only once while the table is empty.
        if (m_PropertyTable.size() == 0) {                                                                                      //没加载
            CTool.OpenFile("/bin/property.bin");                                                                           
            int count = CTool.readShort();                                                                                 
            for (int i = 0; i < count; i++) {                                                                           
                // Record order: short index, UTF name, one int array, then three short arrays.
                short index = CTool.readShort();                                                                           
                String name = CTool.readUTF();                                                                       
                int[] plist = CTool.readIntArray();                                                                       
                short[] elist = CTool.readShortArray();                                                                    
                short[] slist = CTool.readShortArray();                                                                    
                short[] ilist = CTool.readShortArray();                                                                    
                CProperty pro = new CProperty(index, name, plist, elist, slist, ilist);    
                m_PropertyTable.put(new CHashCode(index), pro);                                                    
            }                                                                                                               
            CTool.CloseFile();                                                                                                  
        }                                                                                                                       
    }
    /**
     * 加载事件表
     */
    public static void loadEventTable(){
        // Unlike the item and spell loaders, this always rebuilds the array, which drops any event
        // state set earlier.
        CTool.OpenFile("/bin/event.bin");
        int count = CTool.readShort();
        m_EventTable=new CEvent[count];
        for (int i = 0; i < count; i++) {
          // Per record the file holds a short index and then the repeated, triggered and forever
          // bytes, in that order; the constructor receives triggered before repeated.
          int eventindex=CTool.readShort();
          byte repeated=CTool.ReadByte();
          byte tiggered=CTool.ReadByte();
          byte forever=CTool.ReadByte();
          // A command string follows in the file only when forever is 1, so it is read only in
          // that case to keep later records aligned.
          m_EventTable[i]=new CEvent(eventindex,tiggered,repeated,forever,forever==1?CTool.readUTF():null);          
       }
         CTool.CloseFile();    
    }    
    /**
     * 根据索引获取事件
     * @param index 事件索引
     * @return 事件指针
     */
    public static CEvent getEvent(int index) {
        // Linear search by m_Index; the result is null when no event matches.
        for(int i=0;i<m_EventTable.length;i++){
            if(m_EventTable[i].m_Index==index)
                return m_EventTable[i];
        }
        return null;
    }
    /**
     * 保存所有事件的状态
     * @param stream 输出流
     */
    public static void saveEvent(DataOutputStream stream) throws Exception {
        // Layout: an int count, then for each event a short index and a byte state; loadEvent
        // reads the same layout.
        stream.writeInt(m_EventTable.length);
        for(int i=0;i<m_EventTable.length;i++){
            stream.writeShort(m_EventTable[i].m_Index);
            stream.writeByte(m_EventTable[i].m_State);
        }
    }
    /**
     * 读取事件状态
     * @param stream 数据源
     */
    public static void loadEvent(DataInputStream stream) throws Exception{
        // Entries are matched by position, not by index, so the saved count must not exceed the
        // size of the table loaded by loadEventTable.
        int size=stream.readInt();
        for(int i=0;i<size;i++){
            // The saved index overwrites the index of the event at the same position.
            m_EventTable[i].m_Index=stream.readShort();
            int state=stream.readByte();           
            // Only the ISTRIGGER bit is restored, and it is set by OR, so a loaded state never
            // clears bits the event already has.
            if((state&CEvent.ISTRIGGER)!=0){
                m_EventTable[i].m_State|=CEvent.ISTRIGGER;
            }
        }
    }
    /**
     * 释放非永久事件的命令
     */
    public static void ReleaseNoForeverEvent() {
        // Events whose GetEventIsForever returns false lose their command; their index and state
        // stay in the table.
        for(int i=0;i<m_EventTable.length;i++){
            if(!m_EventTable[i].GetEventIsForever())
                m_EventTable[i].m_Command=null;
        }
    }
    /**
     * 读取任务表
     */
    public static void LoadTask() {
        // Per task the file holds a short ID, byte state, byte master flag, three UTF strings, a
        // short NPC count and then three shorts for each NPC.
        CTool.OpenFile("/bin/task.bin");
        short count=CTool.readShort();
        m_TaskTable=new CTask[count];
        short size;
        for(int i=0;i<count;i++){
            // The CHashCode here only holds the ID until it is copied into m_ID.
            CHashCode hashcode=new CHashCode(CTool.readShort());
            m_TaskTable[i]=new CTask();
            m_TaskTable[i].m_ID=(short)hashcode.hashcode;
            m_TaskTable[i].m_state=CTool.ReadByte();
            m_TaskTable[i].m_IsMaster=CTool.ReadByte()!=0;
            m_TaskTable[i].m_Intro=CTool.readUTF();
            m_TaskTable[i].m_Depic=CTool.readUTF();
            m_TaskTable[i].m_Award=CTool.readUTF();
            // With a count of 0, m_NpcInfo stays null; saveTask and readTask check for that.
            size=CTool.readShort();
            if(size>0){
                // Each row holds the NPC id, the scene id and the NPC state, as readTask's
                // matching on columns 0 and 1 shows.
                m_TaskTable[i].m_NpcInfo=new short[size][3];
                for(int j=0;j<size;j++){
                    m_TaskTable[i].m_NpcInfo[j][0]=CTool.readShort();
                    m_TaskTable[i].m_NpcInfo[j][1]=CTool.readShort();
                    m_TaskTable[i].m_NpcInfo[j][2]=CTool.readShort();
                }
            }
        }
        CTool.CloseFile();
    }
    /**
     * 保存任务信息
     * @param stream 保存流
     */
    public static void saveTask(DataOutputStream stream)throws Exception {
        // Layout: a short count, then for each task a short ID, byte state and byte NPC count.
        // Each NPC follows as a short id, byte state and short scene id, which is the order
        // readTask reads.
        stream.writeShort(m_TaskTable.length);
        for(int j=0;j<m_TaskTable.length;j++){
            CTask task=m_TaskTable[j];
            stream.writeShort(task.m_ID);
            stream.writeByte(task.m_state);
            if(task.m_NpcInfo!=null){
                // A task with no NPC rows writes a count of 0 in the else branch, so readTask can
                // still read the count.
                stream.writeByte(task.m_NpcInfo.length);
                for(int i=0;i<task.m_NpcInfo.length;i++){
                    stream.writeShort(task.m_NpcInfo[i][0]);
                    stream.writeByte(task.m_NpcInfo[i][2]);
                    stream.writeShort(task.m_NpcInfo[i][1]);
                }
            }else
            {
                stream.writeByte(0);
            }
        }
    }
    /**
     * 读取任务信息
     * @param stream 读取流
     */
    public static void readTask(DataInputStream stream) throws Exception {
        // Tasks are matched by ID, not by position. LoadTask must have filled m_TaskTable first,
        // because getTask walks it.
        int size=stream.readShort();
        for(int i=0;i<size;i++){
            int id=stream.readShort();
            byte state=stream.readByte();
            // An unknown ID still has its NPC records read below, which keeps the stream aligned
            // for the next task.
            CTask task=getTask(id);
            if(task!=null)
                task.m_state=state;
            // The NPC count was written as one byte, so it is read back as one byte.
            int npccount=stream.readByte();
            for(int j=0;j<npccount;j++){
                int npcid=stream.readShort();
                int npcstate=stream.readByte();
                short sceneId=stream.readShort();
                if(task!=null&&task.m_NpcInfo!=null){
                    for(int k=0;k<task.m_NpcInfo.length;k++){
                        // The saved state is applied to every row whose NPC id and scene id both
                        // match; rows that match no saved record keep their current state.
                        if(task.m_NpcInfo[k][0]==npcid&&task.m_NpcInfo[k][1]==sceneId){
                            task.m_NpcInfo[k][2]=(short)npcstate;
                        }
                    }
                }
            }
        }
    }
    /**
     * 获取任务指针
     * @param taskIndex 任务ID
     * @return 任务指针
     */
    public static CTask getTask(int taskIndex) {
        // Linear search by ID; the result is null when no task matches.
        for(int i=0;i<m_TaskTable.length;i++){
            if(m_TaskTable[i].m_ID==taskIndex)
                return m_TaskTable[i];
        }
        return null;
    }
    /**
     * 给予物品
     * @param index 物品编号
     * @param count 数量
     * @return true:数量已满 false:未满或没有该物品
     */
    public static boolean setGoods(int index,int count) {
        // Adds count (which may be negative) to the held quantity and returns true when the result
        // reaches Info.MAX_ITEM. It returns false for an unknown item number.
        boolean isfull=false;
        // The key is set before getItem, which sets it to the same value, so the containsKey and
        // remove calls below use this index.
        m_Hashcode.hashcode=index;
        CItem item=getItem(index);
        if(item==null){
            return false;
        }
        // A newly held item starts with a count of 0 and nothing equipped, which clears values
        // left on the shared item object.
        if(!m_goodstable.containsKey(m_Hashcode)&&count>0) {
            item.m_Count=0;
            item.m_Equip=0;
            m_goodstable.put(new CHashCode(index), item);
        }
        // For example, holding 3 and calling with -5 gives -2, which is set to 0 and the item is
        // removed from the goods table.
        item.m_Count+=count;
        // At zero or below, the item leaves the inventory but stays in m_ItemTable.
        if(item.m_Count<1){
            item.m_Count=0;
            m_goodstable.remove(m_Hashcode);
        }
        // The count is capped. If Info.MAX_ITEM were 99, holding 98 and adding 5 would store 99
        // and return true.
        if(item.m_Count>=Info.MAX_ITEM){
            item.m_Count=Info.MAX_ITEM;
            isfull=true;
        }
        return isfull;
    }
    /**
     * 匹配数量
     * @param index 物品编号
     * @param count 数量
     * @return true :包含该物品,false:不包含该物品
     */
    public static boolean findGoods(int index,int count) {
        // Returns true only when the item is held with at least count units; a count of 0 still
        // requires the item to be held.
        m_Hashcode.hashcode=index;
        if(m_goodstable.containsKey(m_Hashcode)){
            CItem item=(CItem)m_goodstable.get(m_Hashcode);
            if(item.m_Count>=count){
                return true;
            }
        }
        return false;
    }
    /**
     * 该编号获取物品
     * @param index 物品编号
     * @return 当前包中的物品信息
     */
    public static CItem getItemFromGoods(int index) {
        // Returns null when the item is not held.
        m_Hashcode.hashcode=index;
        return (CItem) m_goodstable.get(m_Hashcode);                            
    }
    /**
     * 获取法力列表
     * @param magic 法术向量列表
     */
    public static void getMagicVector(CIntStack index,Vector magic) {
        // Replaces the vector's contents. Numbers are looked up in the full item table, not in the
        // inventory.
        magic.removeAllElements();
        // The scan stops at the end of the stack or at the first entry that is not positive. For
        // 4, 9, 0, 7 only 4 and 9 are looked up, and numbers not found in the table are skipped.
        for(int i=0;i<index.size()&&index.at(i)>0;i++){
            CItem item=getItem(index.at(i));
            if(item!=null)
                magic.addElement(item);
        }
    }
    /**
     * 获取物品类型列表
     * @param kind 需要的类型
     * @param goods 数据容器
     */
    public static void getGoodsVector(short[] kind,Vector goods) {
        // The result order follows Hashtable enumeration, which is not sorted.
        goods.removeAllElements();
        Enumeration e=m_goodstable.elements();
        while(e.hasMoreElements()){
            CItem item=(CItem)e.nextElement();
            for(int j=0;j<kind.length;j++){
                // An item is listed when its kind is in the list and it has unequipped units,
                // meaning m_Count minus m_Equip is above 0. The break adds each item only once,
                // even if its kind appears twice in the list.
                if(item.m_Kind==kind[j]&&item.m_Count-item.m_Equip>0){
                    goods.addElement(item);
                    break;
                }
            }
        }        
    }

    /**
     * 保存物品
     * @param stream 输出流
     */
    public static void saveGoods(DataOutputStream stream)throws Exception {                                           
        // Layout: an int count, then for each item an int index, a byte count and a byte equipped
        // amount.
        stream.writeInt(m_goodstable.size());                                              
        Enumeration e=m_goodstable.elements();                                  
        while(e.hasMoreElements()){                    
            CItem item=(CItem)e.nextElement();            
            stream.writeInt(item.m_Index);            
            stream.writeByte(item.m_Count);
            stream.writeByte(item.m_Equip);    
        }                  
    }
    /**
     * 读取物品数据
     * @param stream 读取流
     */        
    public static void loadGoods(DataInputStream stream)throws Exception {        
        // The inventory is cleared first, so items not in the save are dropped.
        m_goodstable.clear();        
        int count=stream.readInt();        
        for(int i=0;i<count;i++){          
            int idx=stream.readInt();            
            // Each saved index must exist in the item table loaded by loadItem, because the loaded
            // count and equip values are written onto that shared object.
            CItem item=getItem(idx);            
            item.m_Count=stream.readByte();
            item.m_Equip=stream.readByte();
            m_goodstable.put(new CHashCode(item.m_Index),item);            
        }        
    }   
    
    public static void loadImageIndex(){
    	// When the index file cannot be opened, all three index arrays stay unset and appendImage
    	// loads plain ".png" files instead.
    	if(CTool.OpenFile("/idx.bin")){
    		// The number of folders is read as one byte.
    		int num=CTool.ReadByte();
    		int i=0;
    		m_PathName=new String[num];
    		m_OffsetLen=new int[num];
    		int len=0;
    		for(i=0;i<num;i++){
    			m_PathName[i]=CTool.readUTF();
    			// The short gives the folder's number of images; shifting by one doubles it,
    			// because each image takes two ints.
    			m_OffsetLen[i]=CTool.readShort()<<1;
    			int temp=len;
    			len+=m_OffsetLen[i];
    			// This turns the per-folder lengths into start positions. For counts of 3 and 2,
    			// the lengths are 6 and 4, the starts are 0 and 6, and len ends at 10.
    			m_OffsetLen[i]=temp;
    		}
    		// After the folder names, the file holds len ints, which are the pairs of all folders
    		// in folder order.
    		m_ImageIndex=new int[len];
    		for(i=0;i<len;i++){
    			m_ImageIndex[i]=CTool.readInt();
    		}
    		CTool.CloseFile();
    	}
    }
    
}

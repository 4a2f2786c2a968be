/*
 * Keeps a tile map's two draw layers, their per-tile transforms and a layer of collision heights,
 * and paints the visible part into an off-screen buffer. The buffer is a ring: m_KaMaKeX and
 * m_KaMaKeY give the buffer pixel where tile column m_LeftPos and tile row m_TopPos sit, so
 * scrolling redraws only the edge column or row that enters instead of the whole view. ReLoadMap
 * loads the map and tileset and clears centring. RectifyView clamps or centres the view, Reflush
 * fills the buffer from scratch, Process keeps it in step as the view moves, and Render copies it
 * to the screen in up to four pieces. isCollide and getCollide read the collision layer to judge
 * movement.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class CMap{
	
	//地图块画面的偏移量
	public int m_ViewProtX = 0;                    //地图块相对于画面的X偏移量
	public int m_ViewProtY = 0;                    //地图块相对于画面的Y偏移量
	/**
	 * Map tile column and row held at the ring buffer's origin; Process compares them with the
	 * view's tile position to decide which edge to redraw.
	 */
	private short m_LeftPos;                        //地图块最左边填充的地图块序号
	private short m_TopPos;                         //地图块最上面填充的地图块序号
	/**
	 * Buffer pixel offsets of that origin tile, always a multiple of the tile size within [0,
	 * buffer size).
	 */
	private short m_KaMaKeX;
	private short m_KaMaKeY;
	
	//缓冲画面的长宽
	private short m_BufferWidth = (short) (CGameApp.SCREEN_WIDTH/CTool.TILED_SIZE*CTool.TILED_SIZE + CTool.TILED_SIZE);        //缓冲画面长度
	private short m_BufferHeight;       //缓冲画面高度
	/**
	 * Tile counts of the whole buffer, not just the screen; every tile in these spans is kept
	 * painted.
	 */
	private short m_ScreenRow;          //在画面中的行数
	private short m_ScreenCol;          //在画面中的列数
	public  Image m_ImageBuffer;    //地图缓冲区
	private Graphics m_Graphics;
	private String m_ImageName;
	/**
	 * Set by RectifyView when the map is no taller or no wider than the screen; that axis is then
	 * drawn once at a fixed centring offset and never scrolled until ReLoadMap clears the flag.
	 */
	private boolean m_VCenter;
	private boolean m_HCenter;
	
	//地图
	public String m_MapPath;
	public byte[] m_mapinfo_low, m_mapinfo_high, m_mapblock;          //地图信息
	public byte[] m_low_transform,m_high_transform;
	public short m_MapRow, m_MapCol;  //地图块行列数, 以16像素为单位
	private Image     m_Img;
	/**
	 * Tiles per row of the tileset image, set in ReLoadMap and used to turn a tile id into a
	 * source cell.
	 */
	private short m_PicColNum;
	/**
	 * Map size in pixels: m_MapCol and m_MapRow times the tile size.
	 */
	public int m_Width, m_Height;
	
	/**
	 * Sizes the buffer to the screen rounded down to whole tiles, plus one spare tile, plus
	 * another when the screen is not a whole number of tiles; with 16-pixel tiles a 176-wide
	 * screen gives 192 (12 columns) and a 180-wide one 208 (13 columns), so a part-scrolled view
	 * can show two partial tiles.
	 */
	public CMap()
		{
		//如果画面长与16的倍数不相等
		if (CGameApp.SCREEN_WIDTH%CTool.TILED_SIZE != 0)
			m_BufferWidth += CTool.TILED_SIZE;
		m_BufferHeight = (short) ((CGameApp.SCREEN_HEIGHT/CTool.TILED_SIZE)*CTool.TILED_SIZE + CTool.TILED_SIZE);
		if (CGameApp.SCREEN_HEIGHT%CTool.TILED_SIZE != 0)
			m_BufferHeight += CTool.TILED_SIZE;
		
		m_ScreenRow = (short) (m_BufferHeight/CTool.TILED_SIZE);
		if (m_BufferHeight%CTool.TILED_SIZE != 0)
			m_ScreenRow++;
		
		m_ScreenCol = (short) (m_BufferWidth/CTool.TILED_SIZE);
		if (m_BufferWidth%CTool.TILED_SIZE != 0)
			m_ScreenCol++;
		
		m_ImageBuffer = Image.createImage(m_BufferWidth, m_BufferHeight);
		m_Graphics    = m_ImageBuffer.getGraphics();
		}
	
	/**
	 * Drops the buffer and returns the tileset to CResource by name.
	 */
	public void Release()
		{
		m_Graphics = null;
		m_ImageBuffer = null;
		CResource.removeImage(m_ImageName);
		m_Img = null;
		}
	
	//重新读入地图和图片
	public void ReLoadMap(String ImageName, String MapName)
		{
		//画面的滚动坐标
		m_ViewProtX = 0;                    //地图块相对于画面的X偏移量
		m_ViewProtY = 0;                    //地图块相对于画面的Y偏移量
		m_VCenter = false;
		m_HCenter = false;
		// The tileset is swapped only when the new name does not end with the cached one;
		// otherwise the loaded image and m_PicColNum are kept.
		if ((m_ImageName == null) || (!ImageName.endsWith(m_ImageName)))
			{
			if (m_ImageName != null)
				CResource.removeImage(m_ImageName);
			m_ImageName = ImageName;
			m_Img = CResource.appendImage(m_ImageName);
			m_PicColNum = (short) (m_Img.getWidth()/CTool.TILED_SIZE);
			}
		// LoadMap has its own cache check on the path, so an unchanged map keeps its layers and
		// its animation sprites are not added again; only the scroll state is reset here.
		LoadMap(MapName);
		}
	
	/**
	 * Overwrites one tile: layer 0 is low, 1 is high (id and transform), 2 is collision. A drawn
	 * layer's tile inside the buffered span is redrawn into its ring slot, which is its offset
	 * from the origin tile plus m_KaMaKeX, wrapped by the buffer size. For example, with 16-pixel
	 * tiles, col - m_LeftPos = 3, m_KaMaKeX = 200 and a 208 buffer give (48 + 200) % 208 = 40.
	 * Tiles outside the span are painted later, when Process scrolls them in.
	 */
	public void ChangeMapInfo(int LayerNum, int col, int row, int info, int transform)
		{
		int pos = m_MapCol*row+col;
		
		switch (LayerNum)
			{
			case 0:
				this.m_mapinfo_low[pos] = (byte) info;
				this.m_low_transform[pos] = (byte) transform;
			break;
			case 1:
				this.m_mapinfo_high[pos] = (byte) info;
				this.m_high_transform[pos] = (byte) transform;
			break;
			case 2:
				this.m_mapblock[m_MapCol*row+col] = (byte) info;
			break;
			}
		//判断该图块是否正在显示中
		if (LayerNum != 2)
		if (col >= m_LeftPos
				&& col < m_LeftPos + m_ScreenCol
						&& row >= m_TopPos
								&& row < m_TopPos + m_ScreenRow)
				{
			//重新画图块
				drawMap(	row,
						col,
						(((col - m_LeftPos)*CTool.TILED_SIZE + m_KaMaKeX)%m_BufferWidth) + (m_HCenter ? (CGameApp.SCREEN_WIDTH - m_Width)>>1 : 0),
						(((row - m_TopPos)*CTool.TILED_SIZE + m_KaMaKeY)%m_BufferHeight) + (m_VCenter ? (CGameApp.SCREEN_HEIGHT - m_Height)>>1 : 0));
			}
		}
	
	/**
	 * Copies the ring to the screen so the origin tile lands top-left, shifted by the sub-tile
	 * part of the view (view x 37 with 16-pixel tiles gives -5). Buffer x from m_KaMaKeX to the
	 * end goes first, then buffer x below m_KaMaKeX after it, and the same again for rows. With a
	 * 256 buffer and m_KaMaKeX 32, buffer 32..255 fills screen 0..223 and 0..31 fills 224..255.
	 * Centred axes skip the shift.
	 */
	public void Render(Graphics g)
		{
		short PaintLeftX, PaintTopY;
		
		//计算画面的坐标
		//如果是横向居中
		if (m_HCenter == true)
			PaintLeftX = 0;
		else
			PaintLeftX    = (short) -(m_ViewProtX%CTool.TILED_SIZE);
		//如果是纵向居中
		if (m_VCenter == true)
			PaintTopY = 0;
		else
			PaintTopY    = (short) -(m_ViewProtY%CTool.TILED_SIZE);
		
		//画第一块
		g.setClip(0, 0, CGameApp.SCREEN_WIDTH, CGameApp.SCREEN_HEIGHT);
		g.clipRect(PaintLeftX, PaintTopY, m_BufferWidth - m_KaMaKeX,
					m_BufferHeight - m_KaMaKeY);
		g.drawImage(m_ImageBuffer, PaintLeftX - m_KaMaKeX,
					PaintTopY - m_KaMaKeY, 18);
		
		//横向画第二块
		if (m_KaMaKeX > 0)
			{
			g.setClip(0, 0, CGameApp.SCREEN_WIDTH, CGameApp.SCREEN_HEIGHT);
			g.clipRect(	PaintLeftX + m_BufferWidth - m_KaMaKeX,
						PaintTopY, m_KaMaKeX, m_BufferHeight - m_KaMaKeY);
			g.drawImage(m_ImageBuffer, PaintLeftX + m_BufferWidth - m_KaMaKeX,
						PaintTopY - m_KaMaKeY, 18);
			}
		
		//纵向画第二块
		g.setClip(0, 0, CGameApp.SCREEN_WIDTH, CGameApp.SCREEN_HEIGHT);
		g.clipRect(	PaintLeftX, PaintTopY + m_BufferHeight - m_KaMaKeY,
					m_BufferWidth - m_KaMaKeX, m_KaMaKeY);
		g.drawImage(m_ImageBuffer, PaintLeftX - m_KaMaKeX,
					PaintTopY + m_BufferHeight - m_KaMaKeY, 18);
		
		if (m_KaMaKeY > 0)
			{
			//最后画第四块
			g.setClip(0, 0, CGameApp.SCREEN_WIDTH, CGameApp.SCREEN_HEIGHT);
			g.clipRect(	PaintLeftX + m_BufferWidth - m_KaMaKeX, PaintTopY
							+ m_BufferHeight - m_KaMaKeY, m_KaMaKeX, m_KaMaKeY);
			g.drawImage(m_ImageBuffer, PaintLeftX + m_BufferWidth - m_KaMaKeX,
						PaintTopY + m_BufferHeight - m_KaMaKeY, 18);
			}
		// Leaves the clip at the full screen for whatever is drawn next.
		g.setClip(0, 0, CGameApp.SCREEN_WIDTH, CGameApp.SCREEN_HEIGHT);
		
		}
	
	/**
	 * Moves the ring by one tile on each axis whose tile index changed, repainting only the
	 * entering column or row. It shifts by at most one tile per axis per call, whatever the
	 * distance moved, so the buffer must first be filled by Reflush.
	 */
	public void Process()
		{
		short nNewLeftPos, nNewTopPos, n;
		int PaintX, PaintY;
		
		if (m_HCenter == true)
			nNewLeftPos = 0;
		else
			nNewLeftPos = (short) (m_ViewProtX/CTool.TILED_SIZE);
		if (m_VCenter == true)
			nNewTopPos = 0;
		else
			nNewTopPos = (short) (m_ViewProtY/CTool.TILED_SIZE);
		
		if ((nNewLeftPos != m_LeftPos) || (nNewTopPos != m_TopPos))
			{
			if (m_HCenter != true)
				{
				//画纵向图块, 
				n = -1;
				//先调整显示偏移位置
				if (nNewLeftPos < m_LeftPos)
					{
					// Scrolling left: the origin slot steps back one tile, wrapping to the
					// buffer's end, and the new left column is drawn into it.
					m_KaMaKeX -= CTool.TILED_SIZE;
					if (m_KaMaKeX < 0)
						m_KaMaKeX = (short) (m_BufferWidth + m_KaMaKeX);
					}
				
				PaintX = m_KaMaKeX;
				PaintY = m_KaMaKeY;
				
				// Scrolling right: the entering column is the new rightmost one, nNewLeftPos +
				// m_ScreenCol - 1. It is drawn into the slot at m_KaMaKeX that the departing left
				// column frees, and only then does the origin advance. n stays -1 when only the
				// row changed.
				if (nNewLeftPos < m_LeftPos)
					{
					m_LeftPos = nNewLeftPos;
					n = nNewLeftPos;
					}
				else if (nNewLeftPos > m_LeftPos)
					n = (short) (nNewLeftPos + m_ScreenCol - 1 );
				
				if (n != -1)
					{
					int yoffset;
					if (m_VCenter == true)
						yoffset = (CGameApp.SCREEN_HEIGHT - m_Height)>>1;
					else
						yoffset = 0;
					for (int i = 0; i < m_ScreenRow; i++)
						{
						// Rows start at the old m_TopPos and go down the slots from m_KaMaKeY,
						// wrapping at the buffer height.
						drawMap(m_TopPos + i, n, PaintX, PaintY + yoffset);
						PaintY    += CTool.TILED_SIZE;
						PaintY    %= m_BufferHeight;
						}
					}
				
				if (nNewLeftPos > m_LeftPos)
					{
					m_LeftPos = nNewLeftPos;
					m_KaMaKeX += CTool.TILED_SIZE;
					m_KaMaKeX 	%= m_BufferWidth;
					}
				}
			
			// Runs after the column step so m_LeftPos and m_KaMaKeX are already updated and the
			// entering row covers the new columns, corner included.
			if (m_VCenter != true)
				{
				//画横向图块
				n = -1;
				if (nNewTopPos < m_TopPos)
					{
					m_KaMaKeY -= CTool.TILED_SIZE;
					//调整开始地图块位置, 当为反向时
					if (m_KaMaKeY < 0)
						m_KaMaKeY    = (short) (m_BufferHeight + m_KaMaKeY);
					}
				
				PaintX = m_KaMaKeX;
				PaintY = m_KaMaKeY;
				
				// Same scheme as columns: moving up draws the new top row into the stepped-back
				// slot; moving down draws row nNewTopPos + m_ScreenRow - 1 into the freed slot
				// before advancing.
				if (nNewTopPos < m_TopPos)
					{
					m_TopPos =  nNewTopPos;
					n = nNewTopPos;
					}
				else if (nNewTopPos > m_TopPos)
					{
					n = (short) (nNewTopPos + m_ScreenRow - 1);
					}
				
				if (n != -1)
					{
					int xoffset;
					if (m_HCenter == true)
						xoffset = (CGameApp.SCREEN_WIDTH - m_Width)>>1;
					else
						xoffset = 0;
					for (int i = 0; i < m_ScreenCol; i++)
						{
						drawMap(n, m_LeftPos + i, PaintX + xoffset, PaintY);
						PaintX += CTool.TILED_SIZE;
						PaintX %= m_BufferWidth;
						}
					}
				if (nNewTopPos > m_TopPos)
					{
					m_TopPos = nNewTopPos;
					m_KaMaKeY += CTool.TILED_SIZE;
					m_KaMaKeY %= m_BufferHeight;
					}
				}
			}
		}
	
	/**
	 * Repaints the whole buffer. It clears to colour 0, realigns the ring so the view's top-left
	 * tile sits at buffer pixel 0, then draws every buffered tile that lies on the map. It is
	 * needed after a map load or any move Process cannot follow in one-tile steps.
	 */
	public void Reflush()
		{
		short k, i, j, n;
		int xoffset, yoffset;
		
		m_Graphics.setClip(0, 0, m_BufferWidth, m_BufferHeight);
		m_Graphics.setColor(0);
		m_Graphics.fillRect(0, 0, m_BufferWidth, m_BufferHeight);
		
		//取网格值
		m_LeftPos = (m_HCenter == true) ? 0 : (short) (m_ViewProtX/CTool.TILED_SIZE);
		m_TopPos = (m_VCenter == true) ? 0 : (short) (m_ViewProtY/CTool.TILED_SIZE);
		
		m_KaMaKeX = 0;
		m_KaMaKeY = 0;
		
		//超过地图宽高
		int GetRow = m_ScreenRow;
		// Clamped to the map's right and bottom edges; cells past them keep the clear colour.
		if (m_TopPos + GetRow > m_MapRow)
			GetRow = m_MapRow - m_TopPos;
		int GetCol = m_ScreenCol;
		if (m_LeftPos + GetCol > m_MapCol)
			GetCol = m_MapCol - m_LeftPos;
		
		if (m_HCenter == true)
			xoffset = (CGameApp.SCREEN_WIDTH - m_Width)>>1;
		else
			xoffset = 0;
		if (m_VCenter == true)
			yoffset = (CGameApp.SCREEN_HEIGHT - m_Height)>>1;
		else
			yoffset = 0;
		
		// One row-major loop: k / GetCol is the row and k % GetCol the column; an empty span makes
		// n zero and draws nothing.
		n = (short) (GetRow*GetCol);
		
		for (k = 0; k < n; k++)
			{
			i = (short) (k/GetCol);
			j = (short) (k%GetCol);
			drawMap(	m_TopPos + i, m_LeftPos + j, j*CTool.TILED_SIZE + xoffset,
						i*CTool.TILED_SIZE + yoffset);
			}
		}
	
	//调整视口位置保留在地图范围内
	public void RectifyView(int x, int y)
		{
		// For a map wider than the screen, the view x is x + 8 - CGameApp.UI_X, clamped to [0,
		// m_Width - screen width]. Otherwise the map is centred: view x becomes minus half the
		// spare width (160-pixel map, 176 screen: -8), and m_HCenter stops later calls from
		// changing this axis.
		if (m_HCenter == false)
			{
			if (m_Width > CGameApp.SCREEN_WIDTH)
				{
				//屏幕小于地图
				m_ViewProtX = x + 8 - CGameApp.UI_X;
				if (m_ViewProtX + CGameApp.SCREEN_WIDTH > m_Width)
					m_ViewProtX = m_Width - CGameApp.SCREEN_WIDTH;
				if (m_ViewProtX < 0)
					m_ViewProtX = 0;
				}
			else
				{
				//屏幕大于地图, 设置居中
				m_ViewProtX = (short) (-(CGameApp.SCREEN_WIDTH - m_Width) >> 1);
				m_HCenter = true;
				}
			}
		
		// Same rule on the vertical axis.
		if (m_VCenter == false)
			{
			if (m_Height > CGameApp.SCREEN_HEIGHT)
				{
				//屏幕小于地图
				m_ViewProtY = y + 8 - CGameApp.UI_Y;
				if (m_ViewProtY + CGameApp.SCREEN_HEIGHT > m_Height)
					m_ViewProtY = m_Height - CGameApp.SCREEN_HEIGHT;
				if (m_ViewProtY < 0)
					m_ViewProtY = 0;
				}
			else
				{
				//屏幕大于地图, 设置居中
				m_ViewProtY = (short) (-(CGameApp.SCREEN_HEIGHT - m_Height) >> 1);
				m_VCenter = true;
				}
			}
		}
	
	/**
	 * Paints map tile (r, c) into the buffer cell at (clipx, clipy) and does nothing off the map.
	 * Tile ids are 1-based bytes read unsigned. Low id 0 fills the cell with the current colour,
	 * which Reflush sets to 0; otherwise id - 1 picks a tileset cell row by row. Byte -1 becomes
	 * -2 after the decrement, then 254; with 8 tiles per row, index 10 is row 1, column 2.
	 */
	private void drawMap(int r, int c, int clipx, int clipy)
		{
		int pos;
		int row, col, info;
		
		if (r > -1 && r < m_MapRow && c > -1 && c < m_MapCol)
			{
			pos = m_MapCol*r + c;
			// The clip keeps the draw inside this one cell.
			m_Graphics.setClip(clipx, clipy, CTool.TILED_SIZE, CTool.TILED_SIZE);
			info = m_mapinfo_low[pos];
			if (info == 0)
				m_Graphics.fillRect(clipx, clipy, CTool.TILED_SIZE, CTool.TILED_SIZE);
			else
				{
				info--;
				if (info < 0)
					info = 256 + info;
				row = (short) (info/m_PicColNum);
				col = (short) (info%m_PicColNum);
				
				CAnimation.drawRegion(m_Graphics, m_Img, col*CTool.TILED_SIZE, row*CTool.TILED_SIZE, CTool.TILED_SIZE, CTool.TILED_SIZE, 
										m_low_transform[pos],
										clipx, clipy, 18);
				}
			
			// The high layer is optional; any value but 0 draws over the low tile.
			if (m_mapinfo_high != null)
				{
				m_Graphics.setClip(clipx, clipy, CTool.TILED_SIZE, CTool.TILED_SIZE);
				info = m_mapinfo_high[pos];
				if (info != 0)
					{
					info--;
					if (info < 0)
						info = 256 + info;
					row = (short) (info/m_PicColNum);
					col = (short) (info%m_PicColNum);
					
					CAnimation.drawRegion(m_Graphics, m_Img, col*CTool.TILED_SIZE, row*CTool.TILED_SIZE, CTool.TILED_SIZE, CTool.TILED_SIZE, 
											m_high_transform[pos],clipx, clipy,
											18);
					}
				}
			}
		}
	
	//判断本次移动是否碰撞
	public boolean isCollide(int oldX, int oldY, int tagX, int tagY, boolean isPixel)
		{
		// True when moving from the old tile to the target is blocked. A target off the map or
		// with unsigned value 255 blocks; otherwise the move passes only if the two values differ
		// by at most 1 (3 to 4 passes, 3 to 5 blocks). With isPixel, the shift by 4 turns pixels
		// into 16-pixel tile indices.
		int tagBlock,oldBlock;
		if (isPixel)
			{
			// The shift rounds down, so pixels -15..-1 map to tile -1, off the map.
			oldX >>= 4;
			oldY >>= 4;
			tagX >>= 4;
			tagY >>= 4;
			}
        
		boolean rv = true;
		

		if (tagX >= 0 && tagX < m_MapCol && tagY >= 0 && tagY < m_MapRow)
			{
			if ((tagBlock = m_mapblock[m_MapCol*tagY + tagX]) < 0)
				if( (tagBlock = 256 + tagBlock)==255)
					return true;
			if ((oldBlock = m_mapblock[m_MapCol*oldY + oldX]) < 0)
				oldBlock = 256 + oldBlock;
			rv = (Math.abs(tagBlock - oldBlock) > 1);
			}
		return rv;
		}
	
	/**
	 * Collision value of a tile, or of the 16-pixel tile holding a pixel, read as 0..255. Off the
	 * map it returns 255, the value isCollide treats as blocked and CMySprite.fly refuses to land
	 * on.
	 */
	public int getCollide(int x, int y, boolean ispixel)
		{
		if (ispixel)
			{
			x >>= 4;
			y >>= 4;
			}
        
		int rv;
		if (x >= 0 && x < m_MapCol && y >= 0 && y < m_MapRow)
			{
			rv = m_mapblock[m_MapCol*y + x];
			if (rv < 0)
				rv += 256;
			}
		else
			rv = 255;
		
		return rv;
		}
	
	//加载地图
	public void LoadMap(String mapName)
		{
		// Loads only when the path does not end with the cached one. The file holds column and row
		// ints and a layer-count byte. Next come low ids and transforms, then a high pair only
		// when the count exceeds 2, then collision bytes, then a short count of animation records.
		if ((m_MapPath == null) || (!m_MapPath.endsWith(mapName)))
			{
			
			m_MapPath = mapName;
			
			CTool.OpenFile(mapName);
			
			//读取地图行列数和样式
			m_MapCol = (short) CTool.readInt();
			m_MapRow = (short) CTool.readInt();
			m_Height=(short)(m_MapRow*CTool.TILED_SIZE);
			m_Width = (short)(m_MapCol*CTool.TILED_SIZE);
			
			//读层数
			byte MapLayerNum = CTool.ReadByte();
			
			int size = m_MapRow*m_MapCol;
			m_mapinfo_low = new byte[size];
			m_low_transform = new byte[size];
			CTool.Read(m_mapinfo_low, size);
			CTool.Read(m_low_transform, size);
			
			if (MapLayerNum > 2)
			{
				m_mapinfo_high = new byte[size];
				m_high_transform = new byte[size];
				CTool.Read(m_mapinfo_high, size);
				CTool.Read(m_high_transform, size);
			}
			else
			{
				// A null high layer tells drawMap to skip it.
				m_mapinfo_high=null;
				m_high_transform=null;
			}
			
			
			//读入地图障碍
			m_mapblock = new byte[size];
			CTool.Read(m_mapblock, size);
			
			//读入地图动画
			size = CTool.readShort();
			
			// Each record is five shorts: pixel x, pixel y, a number used as the animation name, a
			// sequence index and a start frame. Each becomes a SPRITE unit with index -1, so
			// CMySprite.update never gives it to a control, and is added to the current scene.
			for(int i=0;i<size;i++)
			{
				String tempName;
				short animeindex,frame;
				short x,y;
				x=CTool.readShort();
				y=CTool.readShort();
				tempName=Integer.toString((CTool.readShort()));
				animeindex=CTool.readShort();
				frame=CTool.readShort();
			
				CMySprite unit=new CMySprite(-1, CMySprite.SPRITE,"",(byte)0,(byte)0,
											tempName, null, null,(byte)0, null, 0);
				unit.m_animation.SetAnimation(animeindex);
				unit.m_animation.setCurrentFrame(frame);
				unit.setPos(x, y, (byte)-1);
				
				Instance.m_instance.m_Scene.m_SpriteManager.addElement(unit);
				
			}

			CTool.CloseFile();
			}
		}

	
	}

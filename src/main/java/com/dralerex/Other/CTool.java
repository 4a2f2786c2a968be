package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

/*
*类说明：游戏中使用到的工具类,有文件读取,动画,数值计算方面的....
*
*
*/
public class CTool
{
	/**
	 * Indexed by the current level in getNextExp, which subtracts the player's experience from the
	 * entry; the 101 entries cover levels 0 to 100.
	 */
	public static final int[] m_Exp = {
		/*00*/0,	/*01*/5,	/*02*/10,	/*03*/15,
		/*04*/20,	/*05*/25,	/*06*/30,	/*07*/35,
		/*08*/40,	/*09*/45,	/*10*/50,	/*11*/120,
		/*12*/140,	/*13*/160,	/*14*/180,	/*15*/200,
		/*16*/220,	/*17*/240,	/*18*/260,	/*19*/280,
		/*20*/300,	/*21*/600,	/*22*/700,	/*23*/800,
		/*24*/900,	/*25*/1000,	/*26*/1100,	/*27*/1200,
		/*28*/1300,	/*29*/1400,	/*30*/1500,	/*31*/2300,	
		/*32*/2600,	/*33*/2900,	/*34*/3200,	/*35*/3500,
		/*36*/3800,	/*37*/4100,	/*38*/4400,	/*39*/4700,
		/*40*/5000,	/*41*/8000,	/*42*/8500,	/*43*/9000,
		/*44*/9500,	/*45*/10000,/*46*/10500,/*47*/11000,
		/*48*/11500,/*49*/12000,/*50*/12500,/*51*/16000,
		/*52*/17000,/*53*/18000,/*54*/19000,/*55*/20000,
		/*56*/21000,/*57*/22000,/*58*/23000,/*59*/24000,
		/*60*/25000,/*61*/40000,/*62*/43000,/*63*/46000,
		/*64*/49000,/*65*/52000,/*66*/55000,/*67*/58000,
		/*68*/61000,/*69*/64000,/*70*/67000,/*71*/100000,
		/*72*/105000,/*73*/110000,/*74*/115000,/*75*/120000,
		/*76*/125000,/*77*/130000,/*78*/135000,/*79*/140000,
		/*80*/145000,/*81*/230000,/*82*/240000,/*83*/250000,
		/*84*/260000,/*85*/270000,/*86*/280000,/*87*/290000,
		/*88*/300000,/*89*/310000,/*90*/320000,/*91*/500000,
		/*92*/550000,/*93*/600000,/*94*/650000,/*95*/700000,
		/*96*/750000,/*97*/800000,/*98*/850000,/*99*/900000,
		/*100*/999999
	};
	public static final byte KILL_EVENT_ID	= 10;
	public static final byte RELIVE_EVENT_ID	= 9;
	public static final byte TILED_SIZE	= 16;
	public static byte TEXT_LEFT				= 9;
	public static byte TEXT_TOP					= 4;
	/**
	 * Palette picked by the digit in a "\0".."\9" escape inside drawString.
	 */
	public static int[] m_Color					= new int[10];
	/**
	 * Colours picked by the "\b" and "\c" escapes; m_COLOR_C is also the colour every drawString
	 * call starts with.
	 */
	public static int m_COLOR_B;
	public static int m_COLOR_C;
	public static int m_CurCOLOR					= 0x795F3C; 	//乳色
	/**
	 * Position stacks that find fills for splitCommandString; they are cleared after each
	 * successful split and by Release.
	 */
	private static CIntStack m_CopyStack1 = new CIntStack( 10 );
	private static CIntStack m_Stack2			= new CIntStack( 10 );
	/**
	 * Number of lines of height CHAR_HEIGHT+2 that fit in 310 pixels, less one.
	 */
	public static int m_fTextMaxLine	= 310 / (Info.CHAR_HEIGHT+2)-1;
	/**
	 * Shift binds looser than minus, so this is half the width left over after the widest whole
	 * number of full-width characters, e.g. width 240, char 14: 240-238=2, >>1 gives 1.
	 */
	public static int m_fTextPosX = Info.SCREEN_WIDTH - Info.SCREEN_WIDTH/Info.UNICHAR_WIDTH*Info.UNICHAR_WIDTH>>1;
	public static int m_fTextPosY = 5;
	public static int m_fTextMaxWidth = -1;
	/**
	 * When true, ReadByte and readUnsignedByte XOR every byte with 0x4D; CloseFile resets it to
	 * true after each file.
	 */
	private static boolean m_Encrypt = true;
	public static CBaseImage m_Icon;
	public static CBaseImage m_Icon2;
	public static Image m_Gold;
	public static Image m_Fetch;
	/**
	 * Digit sheet used by drawChar: frames 0-9 for digits and frame 10 for '%'.
	 */
	public static CBaseImage m_NumPic;
	public static CBaseImage m_NumPic1;	
	public static CBaseImage m_NumPic2;
	public static CBaseImage m_NumPic3;
	public static CBaseImage m_NumPic4;
	public static CBaseImage m_SysTexture;
	public static CBaseImage m_SysFrame;
	public static CBaseImage m_SysFrame1;
	public static CBaseImage m_SysFrame2;
	public static int m_LevelCtrl;
	public static Random m_Random;
	public static byte m_COMRADE_CRUELIDX;	
	public static byte m_COMRADE_MISSIDX;
	public static byte m_MAXEQUIP;
	public static byte m_SpriteHeight; 
	public static byte m_SpriteSpeed ;
	public static byte m_SpriteRange ;
	public static byte m_ENEMY_MISSIDX;
	public static byte m_ENEMY_CRUELIDX;
	public static byte m_MineAttackExpress;
	public static byte m_EnemyAttackExpress;	
	public static String[] m_TextInfo;	
	public static String[] m_Equip_Name;	
	public static String[] m_ExpressList;
	public static byte m_InfoDelay;
	public static short m_FIGHT_X;
	public static short m_FIGHT_Y;
	public static short m_FIGHT_X_OFFSET;	
	public static short m_FIGHT_Y_OFFSET;
	public static short m_FIGHT_X2;
	public static short m_FIGHT_Y2;
	public static short m_FIGHT_X_OFFSET2;
	public static short m_FIGHT_Y_OFFSET2;
	static final int m_MAX_PLAYER  = 3;	
	public static short[][] m_levelupGetItem; 
	public static short[] m_effectEx;
	public static byte[][] m_plui;
	public static short[][] m_Sp2ImageName;
	public static String[] m_TipString;
	public static byte m_fight_kill_idx;
	public static short[] m_RightHeadIdx;
	public static byte m_fight_lose_idx;
	public static byte m_money_msg_idx;
	public static byte m_titleEffectIdx;
	public static int m_shadowColor;
	/**
	 * Eight neighbour offsets followed by {0,0}; drawChar draws the shadow at the first eight and
	 * the real glyph last, at the unshifted position.
	 */
	public static final int[][] m_pos = 
	{
		new int[] {-1,-1},
		new int[] {0,-1},
		new int[] {1,-1},
		new int[] {-1,0},
		new int[] {1,0},
		new int[] {-1,1},
		new int[] {0,1},
		new int[] {1,1},
		new int[] {0,0}
	};
	/**
	 * FillRect type 0 uses entries 0-4 for the border rings from the outer edge inward and entry 5
	 * for the fill; type 1 uses m_rect_1_color the same way, type 2 uses four ring colours and
	 * entry 4 for the fill.
	 */
	public static final int[] m_rect_0_color = { 328965, 8882825, 2369318, 5724761, 1908766, 0 };
	public static final int[] m_rect_1_color = { 0, 5066061, 3092283, 6508854, 4208945, 3157294 };
	public static final int[] m_rect_2_color = { 985866, 6248279, 1249804, 3028775, 0 };
	/**
	 * Reusable rectangles {x, y, w, h}: m_rect is filled by drawRectEx and m_checkRect by
	 * checkInRect, each overwritten on every call.
	 */
	public static short[] m_rect = new short[4];
	public static short[] m_checkRect = new short[4];
	/**
	 * Loads the shared icon, number, texture and frame images and creates m_Random; FillRect,
	 * drawChar, drawNumber and getRandom depend on these fields.
	 */
	public static void Init()
	{
		m_Icon = new CBaseImage( "system/17", Info.ICON_WIDTH, Info.ICON_HEIGHT );
		m_Icon2 = new CBaseImage( "system/18", Info.ICON2_WIDTH, Info.ICON2_HEIGHT);	
		m_Gold = CResource.appendImage( "system/11" );
		m_Fetch = CResource.appendImage( "system/5" );
		m_NumPic = new CBaseImage( "system/0" , -11, -1 );
		m_NumPic1 = new CBaseImage( "system/12" , -13, -1 );
		m_NumPic2 = new CBaseImage( "system/14" , -13, -1 );
		m_NumPic3 = new CBaseImage( "system/15" , -10, -1 );
		m_NumPic4 = new CBaseImage( "system/27" , -10, -1 );
		m_Random = new Random();
		m_SysTexture = new CBaseImage( "system/3" , -1, -1 );
		
		m_SysFrame = new CBaseImage( "system/8" , -2, -2 );
		m_SysFrame1 = new CBaseImage( "system/16" , -2, -2 );
		m_SysFrame2 = new CBaseImage( "system/26" , -2, -2 );
	}
	
	/**
	 * sName must parse as an int. In each m_Sp2ImageName row, element 0 is a file number and the
	 * rest are sprite indexes that map to it. break leaves only the inner loop, so a later
	 * matching row overrides an earlier one. With no match the name is used as is: rows {{7,3,4}}
	 * give "sprite/7" for "4" and "sprite/9" for "9".
	 */
	public static String getsp2ImgName(String sName)
	{
		String FileName = null;
		int spriteIdx = Integer.parseInt(sName);
		if(m_Sp2ImageName!=null)
		{
			for(short i = 0;i < m_Sp2ImageName.length;i++)
			{
				for (int j = 1; j < m_Sp2ImageName[i].length; j++) 
				{
					if(m_Sp2ImageName[i][j]==spriteIdx)
					{
						FileName = Integer.toString(m_Sp2ImageName[i][0]);
						break;
					}
				}
			}
		}
		if(FileName==null)
		{
			FileName = sName;
		}
		
		return "sprite/"+FileName;
	}
	
	public static void Release()
	{
		m_CopyStack1.clear();
		m_Stack2.clear();
	}
	
	/**
	 * Returns 1 once the next level would pass MAX_LEVEL; otherwise it returns the table entry for
	 * the current level minus the current experience, e.g. level 11 with 100 exp gives 120-100=20.
	 */
	public static int getNextExp(Character player)
	{
		return player.get(Info.Pro_LEVEL)+1>Info.MAX_LEVEL?1:m_Exp[player.get(Info.Pro_LEVEL)]-player.get(Info.Pro_EXP);
	}
	
	/**
	 * 绘制经验条或血条
	 * @param g
	 * @param bar
	 * @param x
	 * @param y
	 * @param min
	 * @param max
	 * @param width
	 */
	public static void drawBar(Graphics g,Image bar,int x,int y,int min,int max,int width)
	{
		// Multiplying before dividing keeps integer precision: min 30, max 120, width 80 shows 20
		// pixels. A max of 0 throws ArithmeticException.
		int tw=min*width/max;
		g.setClip(x, y, tw, bar.getHeight());
		g.drawImage(bar, x, y, 18);
		// Restores the full-screen clip so that later drawing is not cut to the bar.
		g.setClip(0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
	}
	
	/**
	 * 绘制图标
	 * @param g
	 * @param x
	 * @param y
	 * @param frame
	 * @param img
	 */
	public static boolean drawIcon(Graphics g, int x, int y, int frame, CBaseImage img)
	{
		// A frame of -1 means there is nothing to draw; the return value tells the caller whether
		// a sprite was drawn.
		if( frame != -1 )
		{
			img.DrawSprite( g, x, y, frame);
			return true;
		}
		return false;
	}
	
	public static boolean drawIcon(Graphics g, int x, int y, int frame)
	{
		return drawIcon( g, x, y, frame, m_Icon );
	}
	
	/**
	 * Collects the digits that follow start, allowing '-' only while nothing has been collected
	 * yet, and stops at the first other character. "ab-12x" from 2 gives "-12"; a non-numeric
	 * first character gives "".
	 */
	public static String CoverTo( StringBuffer string, int start )
	{
		int		i;
		String	result = "";
		char	c;
		
		for( i = start; i < string.length(); i++ )
		{
			c = string.charAt( i );
			if( (c >= '0' && c <= '9') || (result.length() == 0 && c == '-') )
				result += c;
			else
				break;
		}
		
		return result;
	}
	
	//绘制矩形现成的背景
	public static void FillRect( Graphics g, int type, int x, int y, int w, int h )
	{
		int tx,ty,tw,th;
		
		g.setClip( x, y, w, h );
		
		switch( type )
		{
		case 0:
			g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
			g.setColor( m_rect_0_color[5] );
			g.fillRect( x, y, w, h );
			
			tx = x;
			ty = y;
			// w-1 and h-1 make x+tw and y+th the last column and row inside the w-by-h area.
			tw = w-1;
			th = h-1;
			
			// Ring i lies i pixels inside each edge and uses colour i, so a 5-ring border is 5
			// pixels thick.
			for( int i = 0; i < 5; i++ )
			{
				g.setColor( m_rect_0_color[i] );
				
				g.drawLine( x, ty+i, x+tw, ty+i );
				g.drawLine( x, ty+th-i, x+tw, ty+th-i );
				
				g.drawLine( tx+i, y, tx+i, y+th );
				g.drawLine( tx+tw-i, y, tx+tw-i, y+th );
			}
			
			// The corners are drawn after the rings so that they cover the ring ends; the right
			// and bottom corners are placed by the sprite's clip size.
			m_SysFrame1.DrawSprite( g, x, y, 0 );
			m_SysFrame1.DrawSprite( g, x + w - m_SysFrame1.m_ClipWidth, y, 1 );
			m_SysFrame1.DrawSprite( g, x, y + h - m_SysFrame1.m_ClipHeight, 2 );
			m_SysFrame1.DrawSprite( g, x + w - m_SysFrame1.m_ClipWidth, y + h - m_SysFrame1.m_ClipHeight, 3 );
			
			break;
			
		case 1:
			g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
			g.setColor( m_rect_1_color[5] );
			g.fillRect( x, y, w, h );
			
			tx = x;
			ty = y;
			tw = w-1;
			th = h-1;
			
			for( int i = 0; i < 5; i++ )
			{
				g.setColor( m_rect_1_color[i] );
				
				g.drawLine( x, ty+i, x+tw, ty+i );
				g.drawLine( x, ty+th-i, x+tw, ty+th-i );
				
				g.drawLine( tx+i, y, tx+i, y+th );
				g.drawLine( tx+tw-i, y, tx+tw-i, y+th );
			}
			
			m_SysFrame2.DrawSprite( g, x, y, 0 );
			m_SysFrame2.DrawSprite( g, x + w - m_SysFrame2.m_ClipWidth, y, 1 );
			m_SysFrame2.DrawSprite( g, x, y + h - m_SysFrame2.m_ClipHeight, 2 );
			m_SysFrame2.DrawSprite( g, x + w - m_SysFrame2.m_ClipWidth, y + h - m_SysFrame2.m_ClipHeight, 3 );
			
			break;
			
		case 2:
			g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
			g.setColor( m_rect_2_color[4] );
			// The fill is inset by one corner sprite on every side, so w shrinks by twice the clip
			// width and the lines below stop short of the corners.
			g.fillRect( x + m_SysFrame.m_ClipWidth, y + m_SysFrame.m_ClipHeight, w-(m_SysFrame.m_ClipWidth<<1), h-(m_SysFrame.m_ClipHeight<<1) );
			
			tx = x;
			ty = y;
			tw = w-1;
			th = h-1;
			
			for( int i = 0; i < 4; i++ )
			{
				g.setColor( m_rect_2_color[i] );
				
				g.drawLine( x + m_SysFrame.m_ClipWidth, ty+i, x+tw - m_SysFrame.m_ClipWidth, ty+i );
				g.drawLine( x + m_SysFrame.m_ClipWidth, ty+th-i, x+tw - m_SysFrame.m_ClipWidth, ty+th-i );
				
				g.drawLine( tx+i, y + m_SysFrame.m_ClipHeight, tx+i, y+th - m_SysFrame.m_ClipHeight );
				g.drawLine( tx+tw-i, y + m_SysFrame.m_ClipHeight, tx+tw-i, y+th- m_SysFrame.m_ClipHeight );
			}
			m_SysFrame.DrawSprite( g, x, y, 0 );
			
			m_SysFrame.DrawSprite( g, x + w - m_SysFrame.m_ClipWidth, y, 1 );
			
			m_SysFrame.DrawSprite( g, x, y + h - m_SysFrame.m_ClipHeight, 2 );
			
			m_SysFrame.DrawSprite( g, x + w - m_SysFrame.m_ClipWidth, y + h - m_SysFrame.m_ClipHeight, 3 );
			
			break;
			
		case 3:
			// This is the only type drawn under the (x, y, w, h) clip, so the tiles cannot spill
			// outside the rectangle.
			m_SysTexture.DrawTiled( g, x, y, w, h, 0 );
			break;
			
		default:
			break;
		}
		
		g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
	}
	
	/**
	 * Accepts an optional leading '-' followed by digits; an empty string throws
	 * StringIndexOutOfBoundsException at charAt(0).
	 */
	private static boolean IsNumber(String num)
	{
		int i;
		
		i = 0;
		if( num.charAt(0) == '-' )
			i = 1;
		
		for( ; i < num.length(); i++ )
		{
			char c = num.charAt(i);
			if( c < '0' || c > '9' )
				return false;
		}
		
		return true;
	}
	
	/**
	 * Gives a value from 0 to range-1; range must be positive, and Init must have run.
	 */
	public static int getRandom(int range){
		return Math.abs(m_Random.nextInt())%range ;
	}
	
	/**
	 * Bits are numbered from the most significant bit: pos 10 is byte 1, bit 7-2=5, mask 0x20.
	 */
	public static boolean ByPosGetBit(byte[] Array, int pos)
	{
		short Number = (short)(pos / 8);
		short NumberPos = (short)(pos % 8);
		NumberPos = (short)(7 - NumberPos);
		byte temp = 1;
		temp <<= NumberPos;
		temp &= Array[Number];
		return ((temp != 0) ? true : false);
	}

	/**
	 * A Value of 1 sets the bit; any other value clears it. Bit order matches ByPosGetBit.
	 */
	public static void ByPosSetBit(byte[] Array, int pos, int Value)
	{
		short Number = (short)(pos / 8);
		short NumberPos = (short)(pos % 8);
		NumberPos = (short)(7 - NumberPos);
		byte temp = 1;
		temp <<= NumberPos;
		if (Value == 1)
			Array[Number] |= temp;
		else
			Array[Number] &= ~temp;
	}
	
	/**
	 * The comparisons are strict, so rectangles that only share an edge do not intersect: x 0..10
	 * and x 10..20 give false.
	 */
	public static boolean IntersectRect(int rect1_x, int rect1_y,
			int rect1_w, int rect1_h, int rect2_x, int rect2_y, int rect2_w,
			int rect2_h) {
		if (rect2_y + rect2_h > rect1_y && rect2_y < rect1_y + rect1_h
				&& rect2_x + rect2_w > rect1_x && rect2_x < rect1_x + rect1_w)
			return true;
		return false;
	}

	/**
	 * The clip is reset first so that neither copy of the image is cut by earlier clipping.
	 */
	public static void DrawFrame( Graphics g, Image Img, int x, int y, int width, int height )
	{
		g.setClip(0,0,Info.SCREEN_WIDTH,Info.SCREEN_HEIGHT);
		g.drawImage(Img, x, y, 20);
		CAnimation.drawRegion( g, Img,0, 0, Img.getWidth(), Img.getHeight(), CAnimation.TRANS_MIRROR, x+width, y+height, 34);
	}
	
	/**
	 * Spaces (ASCII and full-width) and digits advance 8 pixels, the full-width slash advances
	 * UNICHAR_WIDTH-4, and every other character takes its width from the default font.
	 */
	public static int charWidth( char c )
	{
		if( c != ' ' && c != '　' )
		{
			if( c >= '0' && c <= '9' )
				return 8;
			else if( c == '／' )
				return Info.UNICHAR_WIDTH-4;
			
			return Manager.def_font.charWidth(c);
		}
		
		return 8;
	}
	
	/**
	 * Also gives '%' 8 pixels, because drawChar draws '%' from the number sheet. This keeps the
	 * advance of skipped characters in drawString equal to drawChar's return value.
	 */
	public static int charWidthEX( char c )
	{
		if( c == ' ' || c == '　' || c == '/' )
		{
			return charWidth(c);
		}
		else if( c >= '0' && c <= '9' || c == '%' )
			return 8;
		else
			return charWidth(c);
	}
	
	/**
	 * Returns the widest line in pixels. "\n" starts a new line, "\d" and "\e" add the gold and
	 * fetch icon widths, and "\"" falls through so the quote's own width is added. Any other
	 * escape, such as a colour digit, adds nothing. A trailing lone backslash throws.
	 */
	public static int getStringWidth( String s )
	{
		char	tc;
		int		w,max_w;
		
		w = max_w = 0;
		for( int i = 0; i < s.length(); i++ )
		{
			if( s.charAt(i) == '\\' )
			{
				tc = s.charAt(++i);
				if( tc == '\"' )
				{
				}
				else if( tc == 'n' )
				{
					if( max_w < w )
					{
						max_w = w;
					}
					w = 0;
					
					continue;
				}
				else if( tc=='d' )
				{
					w += Info.GOLD_WIDTH;
					continue;
				}
				else
				{
					if( tc=='e' )
						w += Info.FETCH_WIDTH;
					
					continue;
				}
			}
			
			w += charWidth(s.charAt(i));
			
		}
		
		if( max_w < w )
			max_w = w;
		
		return max_w;
	}
	
	/**
	 * Builds "M月D HH:MM" in the default time zone. MONTH is 0-based, hence the +1. HOUR plus 12
	 * for PM gives 0-23, so 3 PM gives 15. Only the hour and minute are zero-padded, so minute 5
	 * gives "05".
	 */
	public static String getDateString( long time )
	{
		Date date = new Date( time );
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String str = String.valueOf( calendar.get(Calendar.MONTH)+1 ) + "月" + String.valueOf( calendar.get(Calendar.DAY_OF_MONTH) ) + " ";
		
		String hour = String.valueOf( calendar.get(Calendar.HOUR)+(calendar.get(Calendar.AM_PM)==Calendar.AM?0:12) );
		String minute = String.valueOf( calendar.get(Calendar.MINUTE) );
		str += (hour.length()==1?"0":"") + hour + ":";
		str += (minute.length()==1?"0":"") + minute;
		
		return str;
	}
	
	/**
	 * Tests the collision boxes whose indexes are listed in ary, with the UI offset applied. It
	 * returns the first listed index whose box holds the point, or -1 if none does.
	 */
	public static byte checkInRect( CAnimation anime, int x, int y, int frame, byte[] ary )
	{
		for( int i = 0; i < ary.length; i++ )
		{
			getCollideInfo( anime, frame, ary[i], m_checkRect );
			if( isInRect( x, y, m_checkRect ) )
				return ary[i];
		}
		
		return -1;
	}
	
	/**
	 * The right and bottom edges are inclusive, so left 10 with width 5 accepts x from 10 to 15,
	 * unlike IntersectRect's strict test.
	 */
	public static boolean isInRect( int x, int y, int left, int top, int width, int height )
	{
		return x >= left && y >= top && x <= left+width && y <= top+height;
	}
	
	public static boolean isInRect( int x, int y, short[] rect )
	{
		return isInRect( x, y, rect[0], rect[1], rect[2], rect[3] );
	}
	/**
	 * Counts the digits (0 counts as one) plus one for a sign glyph. Adjacent glyphs overlap by
	 * one pixel, matching drawNumber's step: 123 with a sign and clip 11 gives 4*11-3=41.
	 */
	public static int getNumberLen(CBaseImage img,int num,boolean symbol)
	{
		int absNum = Math.abs(num);
		int result = 0;
		if(absNum!=0)
		{
			int temp = absNum;
			while (temp>0) {
				temp/=10;
				result++;
			}
		}
		else
		{
			result = 1;
		}
		if (symbol) {
			result++;
		}
		return img.m_ClipWidth*result-(result-1);
	}
	/**
	 * With w and h at 0, text never wraps and drawing stops at the first line break, so only one
	 * line is drawn.
	 */
	public static void drawString( Graphics g, String input, int x, int y )
	{
		drawString( g, input, x, y, 0, 0, null );
	}
	
	/**
	 * Draws marked-up text and returns the y just below the last line drawn. A positive w or h
	 * limits width or height, measured from x and y. offset gives a per-row x indent and also
	 * centres the block vertically by offset.length rows.
	 */
	public static int drawString( Graphics g, String input, int x, int y, int w, int h, short[] offset )
	{
		boolean	enter;
		char	c;
		int		tx,ty,row,size;
		boolean showframe;
		
		if( offset != null )
		{
			// For example, h 100, CHAR_HEIGHT 16 and 3 rows move y down by (100-48)>>1 = 26.
			y += (h-Info.CHAR_HEIGHT*offset.length)>>1;
		}
		
		g.setColor( m_COLOR_C );
		
		// From here on, w and h are absolute right and bottom limits; values of 0 or less mean no
		// wrapping and a single line.
		if( w > 0 )
			w += x;
		if( h > 0 )
			h += y;
		
		enter = false;
		size = input.length();
		row = 0;
		tx = x;
		showframe = false;
		
		// row counts how many indents have been used; offset needs an entry for every row that is
		// started, or indexing throws.
		if( offset != null )
			tx += offset[row++];
		
		for( int i = 0; i < size; i++ )
		{
			c = input.charAt(i);
			
			// An escape consumes the next character. A digit, 'b' or 'c' sets the colour; 'n'
			// breaks the line; 'f' turns the shadow outline on and 'g' turns it off; 'd' and 'e'
			// draw an icon and advance 26 or 21. For '"' tag stays false, so the quote itself is
			// drawn. Other letters are swallowed.
			if( c == '\\' )
			{
				boolean tag = true;
				c = input.charAt( i+1 );
				
				if( c >= '0' && c <= '9' )
				{
					g.setColor( m_Color[c-'0'] );
				}
				else
				{
					switch( c )
					{
					case 'b':g.setColor( m_COLOR_B );break;
					case 'c':g.setColor( m_COLOR_C );break;
					case 'n':
						enter = true;
						tag = false;
						c = 0;
						break;
					case 'f':
					case 'g':
						showframe = c=='f';
						break;
					case 'd':g.drawImage( m_Gold, tx, y+Info.GOLD_TOP_OFFSET, 18 );tx+=26;break;
					case 'e':g.drawImage( m_Fetch, tx, y+Info.FETCH_TOP_OFFSET, 18 );tx+=21;break;
					case '\"':
						tag = false;
						break;
					default:
						break;
					}
				}
				
				i++;
				
				if( tag )
				{
					continue;
				}
			}
			else if( c == '\n' )
				enter = true;
			
			// Wraps on a forced break, or when a full-width glyph would pass the right limit; the
			// test uses UNICHAR_WIDTH whatever the real character is.
			if( (enter || w > 0 && tx+Info.UNICHAR_WIDTH > w) )
			{
				tx = x;
				
				if( offset != null )
					tx += offset[row++];
				
				ty = y+Info.CHAR_HEIGHT;
				// Stops once the next line's top would pass the bottom limit; with no height limit
				// this stops at the first break.
				if( h <= 0 || ty > h )
					break;
				
				y = ty;
				
				// The break character itself is not drawn; after a width wrap, the current
				// character is drawn at the start of the new row.
				if( enter )
				{
					enter = false;
					continue;
				}
			}
			
			// Only glyphs that overlap the current clip are drawn; the rest still advance tx, so
			// the layout stays the same.
			if( IntersectRect( tx, y, Info.UNICHAR_WIDTH, Info.CHAR_HEIGHT,
							  g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() ) )
				tx += drawChar( g, c, tx, y,showframe);
			else
				tx += charWidthEX( c );
		}
		
		return y+Info.CHAR_HEIGHT;
	}

	/**
	 * Draws all boxes from start onward at the UI origin.
	 */
	public static void drawRectEx( Graphics g, CAnimation anime, int frame, int start )
	{
		drawRectEx( g, anime, frame, start, true, 0, 0 );
	}

	/**
	 * Each collision box from start onward is filled with FillRect, using the type stored in the
	 * animation, and shifted by x, y. The frame is then drawn on top, at the UI origin when tag is
	 * true or at (x, y) otherwise. When tag is true the boxes also include UI_X/UI_Y.
	 */
	public static void drawRectEx( Graphics g, CAnimation anime, int frame, int start, boolean tag, int x, int y )
	{
		int count = anime.getFrameCollisionCount( frame );
		for( int i = start; i < count; i++ )
		{
			getCollideInfo( anime, frame, i, m_rect, tag );
			FillRect( g, anime.getCollidesType( frame, i ), m_rect[0]+x, m_rect[1]+y, m_rect[2], m_rect[3] );
		}
		anime.drawFrame( g, frame, tag ? Info.UI_X : x, tag ? Info.UI_Y : y );
	}
	
	public static void getCollideInfo( CAnimation anime, int frame, int index, short[] rect )
	{
		getCollideInfo( anime, frame, index, rect, true );
	}
	
	/**
	 * rect needs four slots and receives x, y, w, h; offset moves only x and y by the UI origin.
	 */
	public static void getCollideInfo( CAnimation anime, int frame, int index, short[] rect, boolean offset )
	{
		rect[0] = anime.getCollidesX( frame, index );
		rect[1] = anime.getCollidesY( frame, index );
		
		if( offset )
		{
			rect[0] += Info.UI_X;
			rect[1] += Info.UI_Y;
		}
		
		rect[2] = anime.getCollidesWidth( frame, index );
		rect[3] = anime.getCollidesHeight( frame, index );
	}
	
	public static void getRefrencePointInfo(CAnimation anime,int frame,int index,short[] rect)
	{
		getRefrencePointInfo(anime,frame,index,rect,true);
	}
	
	/**
	 * Writes only rect[0] and rect[1], so the reference point is returned as x, y.
	 */
	public static void getRefrencePointInfo(CAnimation anime,int frame,int index,short[] rect,boolean offset)
	{
		rect[0] = anime.getFrameRefrencePointX( frame, index );
		rect[1] = anime.getFrameRefrencePointY( frame, index );
		
		if( offset )
		{
			rect[0] += Info.UI_X;
			rect[1] += Info.UI_Y;
		}
	}
	/**
	 * Draws "val1 frame-12 val2" centred in rect; the centre is computed from m_NumPic2's clip
	 * width. val1 is right-aligned to end at the frame-12 glyph, and val2 starts one clip width
	 * after it. For example, rect x 100, w 60 and clip 13 give x = 100+23 = 123.
	 */
	public static void drawNumber( Graphics g, CBaseImage pic, int val1, int val2, short[] rect )
	{
		int x = rect[0]+((rect[2]-m_NumPic2.m_ClipWidth)>>1);
		pic.DrawSprite( g, x, rect[1], 12);
		
		drawNumber( g, pic, x, rect[1], val1, false, false );
		drawNumber( g, pic, x+pic.m_ClipWidth, rect[1], val2, false, true );
	}
	/**
	 * Digit buffer shared by every drawNumber call; a value with more glyphs than its 9 slots
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static byte[] m_numlist = new byte[9];
	/**
	 * Collects digits least-significant first and draws them in reverse, stepping ClipWidth-1 so
	 * glyphs overlap by one pixel. With sign, frame 10 (non-negative) or 11 (negative) goes last
	 * in the list and so is drawn first: -42 gives list [2,4,11] and draws 11,4,2. Without left, x
	 * is the right edge.
	 */
	public static void drawNumber( Graphics g, CBaseImage pic, int x, int y, int value, boolean sign, boolean left )
	{
		boolean negative = false;
		if(value<0) negative = true;
		int count = 0;
		int absValue = Math.abs(value);
		if(absValue!=0)
		{
			while(absValue > 0)
			{
				m_numlist[count++] = (byte)(absValue % 10);
				absValue /= 10;
			}
		}
		else{
			m_numlist[count++] = 0;
		}
		int frameW = pic.m_ClipWidth-1;
		if( sign )
			m_numlist[count++] = (byte)(negative?11:10);
		
		if( !left )
			x -= frameW*count;
		
		for( int i = count-1; i >= 0; i-- )
		{
			pic.DrawSprite( g, x, y, m_numlist[i] );
			
			x += frameW;
		}
	}
	
	/**
	 * Returns the horizontal advance. Spaces draw nothing; '/' uses the plain font with no shadow;
	 * digits and '%' come from m_NumPic, lowered by NUM_TOP_OFFSET. In shadow mode the glyph is
	 * drawn eight times in m_shadowColor and then once in the saved colour, which also leaves that
	 * colour set.
	 */
	public static int drawChar( Graphics g, char c, int x, int y ,boolean showframe)
	{
		if( c == ' ' || c == '　' )
			return charWidth(c);
		
		if( c == '/' )
		{
			g.drawChar( c, x, y );
			return charWidth(c);
		}
		
		if( c >= '0' && c <= '9' || c == '%' )
		{
			m_NumPic.DrawSprite( g, x, Info.NUM_TOP_OFFSET+y, c=='%'?10:c-'0' );
			
			return 8;
		}
		
		if(showframe)
		{			
			int oldcolor = g.getColor(); 
			for (int i = 0; i < 9; i++) 
			{
				g.setColor(i==8?oldcolor:m_shadowColor);
				g.drawChar( c, x+m_pos[i][0], y+m_pos[i][1] );
			}
		}
		else{
			g.drawChar( c, x, y );
		}
		
		return charWidth(c);
	}
	
	public static int getSign( int number )
	{
		return number == 0 ? 0 : number>0 ? 1 : -1;
	}
	
	/**
	 * A leading backtick marks a decimal index. The remaining characters are summed from the right
	 * with growing powers of ten: "`205" gives 5 + 0*10 + 2*100 = 205. Any other string gives -1.
	 */
	public static int getIndex( String str )
	{
		if( str.charAt(0) == '`' )
		{
			int k,cur,val;
			k = val = 0;
			
			for( int i = str.length()-1; i > 0; i-- )
			{
				cur = str.charAt( i )-'0';
				for( int j = 0; j < k; j++ )
					cur *= 10;
				
				val += cur;
				
				k++;
			}
			
			return val;
		}
		
		return -1;
	}
	
	/**
	 * Pushes o-1, each position of c in [o, e), then e, so field k spans at(k)+1 to at(k+1); the
	 * return value is the field count. "a b" over 0..3 gives [-1,1,3] and 2. Only when splitting
	 * on ' ', an unescaped '"' toggles quoting, and spaces inside quotes are not split points.
	 */
	private static int find( String str, char c, int o, int e, CIntStack stack )
	{
		char	 ch;
		boolean isChars = true;
		
		stack.clear();
		stack.push( o-1 );
		
		for( int i = o; i < e; i++ )
		{
			ch = str.charAt(i);
			if(c ==' ' && ch=='\"' && (i == 0 || str.charAt(i-1)!='\\') )
			{
				if(isChars)
				{
					isChars = false;
				}
				else
				{
					isChars = true;
				}
			}
			if( isChars && ch == c )
				stack.push( i );
		}
		
		stack.push( e );
		
		return stack.size()-1;
	}
	
	/**
	 * Exchange sort by ascending m_Index: any later element with a smaller index is swapped into
	 * slot i. Every element must be a CItem; an empty vector gives size -1 and skips the loops.
	 */
	public static void sortItem( Vector vec )
	{
		int size = vec.size()-1;
		
		for( int i = 0; i < size; i++ )
		{
			for( int j = i; j < vec.size(); j++ )
			{
				CItem a,b;
				
				a = (CItem)vec.elementAt(i);
				b = (CItem)vec.elementAt(j);
				
				if( a.m_Index > b.m_Index )
				{
					vec.setElementAt( b, i );
					vec.setElementAt( a, j );
				}
			}
		}
	}
	
	/**
	 * Runs drawString's wrapping rules without drawing and returns the pixel width of each line. A
	 * line is pushed only when it is non-empty at a wrap, but the final width is always pushed, so
	 * the stack holds at least one entry.
	 */
	public static CIntStack calculateWidth( String input, int width )
	{
		boolean	enter;
		char	c;
		int		size;
		int		tx,row,ty;
		row = ty = 0;
		tx = row;
		CIntStack stack = new CIntStack( 10 );
		
		enter = false;
		
		size = input.length();
		
		for( int i = 0; i < size; i++ )
		{
			c = input.charAt(i);
			
			if( c == '\\' )
			{
				boolean tag = true;
				c = input.charAt( i+1 );
				
				if( c >= '0' && c <= '9' )
				{
				}
				else
				{
					switch( c )
					{
					case 'n':
						enter = true;
						tag = false;
						c = 0;
						break;
					case 'f':break;
					case 'd':tx+=26;break;
					case 'e':tx+=21;break;
					case '\"':
						tag = false;
						break;
					case 'p':
					case 'b':
					case 'c':
					default:break;
					}
				}
				
				i++;
				
				if( tag )
				{
					continue;
				}
			}
			else if( c == '\n' )
				enter = true;
			
			if( (enter || width > 0 && tx+Info.UNICHAR_WIDTH > width) )
			{
				if( tx > 0 )
					stack.push( tx );
				tx = 0;
				
				ty += Info.CHAR_HEIGHT;
				
				if( enter )
				{
					enter = false;
					continue;
				}
			}
			
			tx += charWidthEX( c );
			
		}
		
		stack.push( tx );
		
		return stack;
	}
	
	/**
	 * Clears vec and then splits on split. Empty fields between separators are kept, but a
	 * trailing empty field is dropped: "a,,b," gives "a", "", "b".
	 */
	public static void splitString( String str, char split, Vector vec )
	{
		String temp = str;
		int temppos = 0;
		vec.removeAllElements();
		
		while( true )
		{
			temppos = temp.indexOf(split);
			
			if( temppos == -1 )
			{
				if( temp.length() > 0 )
					vec.addElement( temp.substring( 0, temp.length() ) );
				return;
			}
			else
			{
				vec.addElement( temp.substring( 0, temppos ) );
				temp = temp.substring( temppos+1, temp.length() );
			}
		}
	}
	
	/**
	 * Splits input into commands on split1 and each command into fields on split2. Text after the
	 * last split1 is discarded, so every command must end with split1. Any exception during
	 * parsing makes the result null.
	 */
	public static String[][] splitCommandString( String input, char split1, char split2 )
	{
		String[][] commands;
		
		try
		{	int size = find( input, split1, 0, input.length(), m_CopyStack1 )-1;

			commands = new String[size][];
			
			for( int i = 0; i < size; i++ )
			{
				int fieldCount = find( input, split2, m_CopyStack1.at(i)+1, m_CopyStack1.at(i+1), m_Stack2 );
				
				commands[i] = new String[fieldCount];
				
				for( int j = 0; j < fieldCount; j++ )
				{
					int s = m_Stack2.at(j)+1;
					int e = m_Stack2.at(j+1);
					
					String str = input.substring(s,e);
					
					// Sets e to the index of the field's last character in input; s is overwritten
					// here and not read again.
					e -= (s = 1);

					// strip the enclosing quotes of a quoted token
					if( input.charAt(e) == '\"' )
					{
						// With ct at 1, the first unescaped quote found scanning backward is
						// removed together with the final quote: "\"ab c\"" gives "ab c" and
						// name"x y" gives namex y. Escaping backslashes are kept.
						int ct = 1;
						for( int k = str.length()-2; k > -1; k-- )
						{
							if( str.charAt(k) == '\"' )
							{
								if( k < 1 || str.charAt(k-1) != '\\' )
								{
									--ct;
									if( ct == 0 )
									{
										if( k > 0 )
											str = str.substring(0,k)+str.substring(k+1,str.length()-1);
										else
											str = str.substring(1,str.length()-1);
										break;
									}
								}
							}
						}
					}

					commands[i][j] = str;
				}
			}

			// On failure the stacks are left as they are; the next find clears them before use.
			m_CopyStack1.clear();
			m_Stack2.clear();
		}
		catch( Exception e )
		{
			return null;
		}
		
		return commands;
	}
	/**
	 * Appends tokens to vec. Each exceptChar ends the current token, even an empty one. With
	 * UseOperate, each character of operate becomes its own token: "12+3" gives "12", "+", "3".
	 * currentPos always equals i when a character is examined. The final token is always added, so
	 * input ending in a separator adds "".
	 */
	public static void getStringtoVec(String input,String exceptChar,Vector vec,boolean UseOperate)
	{
		String operate = "+-*/><=!%&|[]()ABC";
		int startPos = 0,currentPos = 0;
		boolean isOper = false;
		char tempChar;
		for(int i = 0;i<input.length();i++)
		{
			tempChar = input.charAt(i);
			if(exceptChar.indexOf(tempChar)!=-1)
			{
				vec.addElement(input.substring(startPos,currentPos));
				// The separator itself belongs to no token.
				startPos = ++currentPos;
				isOper = false;
			}else{
				if(UseOperate==true)
				{
					if(operate.indexOf(tempChar)!=-1)
					{
						if(currentPos>startPos)
							vec.addElement(input.substring(startPos,currentPos));
						
						startPos = currentPos;
						isOper = true;
						currentPos++;
					}else{
						if(isOper)
						{
							vec.addElement(input.substring(startPos,currentPos));
							startPos = currentPos;
							currentPos++;
							isOper = false;
						}else{
							currentPos++;
						}
					}
				}else{
					currentPos++;
				}
			}
			
		}
		vec.addElement(input.substring(startPos,currentPos));
	}
	
	/**
	 * Each pass rescans from the start and replaces the first match, so replacements can create
	 * new matches: "aaaa" with "aa" to "a" gives "a". If newstr contains oldstr, or oldstr is
	 * empty, the loop never ends.
	 */
	public static String ReplaceStr( String inputstr, String oldstr, String newstr )
	{
		StringBuffer tmp = new StringBuffer( inputstr );
		
		int index;
		while( tmp.toString().indexOf( oldstr ) != -1 )
		{
			index = tmp.toString().indexOf( oldstr );
			
			tmp.delete( index, oldstr.length()+index );
			tmp.insert( index, newstr );
		}
		
		return tmp.toString();
	}
	
	/**
	 * The last "(" in the list has no "(" after it before its ")", so innermost groups are solved
	 * first. Each group from "(" to ")" is replaced by its value and the scan restarts. Tokens
	 * [2,*,(,3,+,4,)] become [2,*,7] and then 14.
	 */
	public static int getMainExpression(Vector vec)
	{
		Vector innerVec = new Vector();
		int k = vec.size()-1;
		while (k >= 0) 
		{
			String str = (String)(vec.elementAt(k));
			int loopCount = 0;
			if(str.equals("("))
			{
				int startPos = k;
				for(int j = k+1; j < vec.size(); j++)
				{
					str = (String)(vec.elementAt(j));
					if(str.equals(")"))
					{
						break;
					}else{
						innerVec.addElement(str);
						loopCount++;
					}
				}
				
				int result = getExpression(innerVec);
				innerVec.removeAllElements();
				
				for(int kk = 0; kk < loopCount + 1; kk++)
				{
					vec.removeElementAt(startPos+1);
				}
				vec.setElementAt(Long.toString(result), startPos);
				
				k = vec.size()-1;
			}else{
				k--;
			}
		}
		return getExpression(vec);
	}
	/**
	 * Folds a flat token list in place, so vec is consumed. The passes run in order: unary
	 * '-'/'!', then * / %, then + -, then > < A(>=) B(<=), then = and C(!=), then & |. Results are
	 * 1 or 0 for comparisons and logic, and dividing by zero throws ArithmeticException.
	 */
	public static int getExpression(Vector vec)
	{
		int result = 0;
			
		//1.Deal Unary
		if(vec.size() > 1)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				String str = (String)(vec.elementAt(i));
				// A '-' or '!' is unary when it comes first or its left neighbour is not a number:
				// [3,*,-,2] becomes [3,*,-2].
				if(str.equals("-")||str.equals("!"))
				{
					if((i==0)||(!IsNumber((String)(vec.elementAt(i-1)))))
					{
						char tempChar = str.charAt(0);
						str = (String)(vec.elementAt(i+1));
						int left = Integer.parseInt(str);
						switch(tempChar)
						{
							case '-':
								result = -1*left;
								break;
							case '!':
								if(left!=0)
								{
									result = 0;
								}else{
									result = 1;
								}
								break;
							default:break;
						}
						vec.removeElementAt(i);
						vec.setElementAt(Long.toString(result), i);
					}
				}
			}
		}
		
		//2.Mutiplication & Division Operation
		if(vec.size() > 1)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				String str = (String)(vec.elementAt(i));
				if(str.equals("*")||str.equals("/")||str.equals("%"))
				{
					int midPos = i;
					
					char tempChar = str.charAt(0);
					str = (String)vec.elementAt(midPos-1);
					int left = Integer.parseInt(str);
					
					str = (String)vec.elementAt(midPos+1);
					int right = Integer.parseInt(str);
					
					switch(tempChar)
					{
						case '*':
							result = left * right;
							break;
						case '/':
							result = left / right;
							break;
						case '%':
							result = left % right;
							break;
						default:break;
					}
					
					vec.removeElementAt(midPos);
					vec.removeElementAt(midPos);
					vec.setElementAt(Long.toString(result), midPos-1);
					
					// Restarting at the front after each fold gives left-to-right order:
					// [8,/,2,*,3] becomes [4,*,3] and then 12.
					i = -1;
				}
			}
		}
		
		//3.Additon & Subtraction
		if(vec.size() > 1)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				String str = (String)(vec.elementAt(i));
				if(str.equals("+")||str.equals("-"))
				{
					int midPos = i;
					char tempChar = str.charAt(0);
					
					str = (String)vec.elementAt(midPos-1);
					int left = Integer.parseInt(str);
					
					str = (String)vec.elementAt(midPos+1);
					int right = Integer.parseInt(str);
					
					switch(tempChar)
					{
						case '+':
							result = left + right;
							break;
						case '-':
							result = left - right;
							break;
						default:break;
					}
					
					vec.removeElementAt(midPos);
					vec.removeElementAt(midPos);
					vec.setElementAt(Long.toString(result), midPos-1);
					
					i = -1;
				}
			}
		}
		
		//4.Compare
		if(vec.size() > 1)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				String str = (String)(vec.elementAt(i));
				if(str.equals(">")||str.equals("<")||str.equals("A")||str.equals("B"))
				{
					int midPos = i;
					char tempChar = str.charAt(0);
					
					str = (String)vec.elementAt(midPos-1);
					int left = Integer.parseInt(str);
					
					str = (String)vec.elementAt(midPos+1);
					int right = Integer.parseInt(str);
					
					switch(tempChar)
					{
						case '>':
							if(left > right)
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						case '<':
							if(left < right)
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						case 'A':
							if(left >= right)
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						case 'B':
							if(left <= right)
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						default:break;
					}
					
					vec.removeElementAt(midPos);
					vec.removeElementAt(midPos);
					vec.setElementAt(Long.toString(result), midPos-1);
					i = -1;
				}
			}
		}
		
		//5.Equal Or Not Equal Operation
		if(vec.size() > 1)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				String str = (String)(vec.elementAt(i));
				if(str.equals("=")||str.equals("C"))
				{
					int midPos = i;
					char tempChar = str.charAt(0);
					
					str = (String)vec.elementAt(midPos-1);
					int left = Integer.parseInt(str);
					
					str = (String)vec.elementAt(midPos+1);
					int right = Integer.parseInt(str);
					
					switch(tempChar)
					{
						case '=':
							if(left==right)
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						case 'C':
							if(left!=right)
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						default:break;
					}
					
					vec.removeElementAt(midPos);
					vec.removeElementAt(midPos);
					vec.setElementAt(Long.toString(result), midPos - 1);
					
					i = -1;
				}
			}
		}
		
		//6.And, Or
		if(vec.size() > 1)
		{
			for(int i = 0; i < vec.size(); i++)
			{
				String str = (String)(vec.elementAt(i));
				if(str.equals("&")||str.equals("|"))
				{
					int midPos = i;
					char tempChar = str.charAt(0);
					
					str = (String)vec.elementAt(midPos-1);
					int left = Integer.parseInt(str);
					
					str = (String)vec.elementAt(midPos+1);
					int right = Integer.parseInt(str);
					
					switch(tempChar)
					{
						case '&':
							if((left!=0)&&(right!=0))
							{
								result = 1;
							}else{
								result = 0;
							}
							break;
						case '|':
							if((left==0)&&(right==0))
							{
								result = 0;
							}else{
								result = 1;
							}
					}
					
					vec.removeElementAt(midPos);
					vec.removeElementAt(midPos);
					vec.setElementAt(Long.toString(result), midPos - 1);
					
					i = -1;
				}
			}
		}
		
		// If anything other than a single token remains, for example an empty list or an unknown
		// operator, the result is 0.
		if(vec.size() == 1)
		{
			String str = (String)(vec.elementAt(0));
			result = Integer.parseInt(str);
		}
		else
		{
			result = 0;
		}
		return result;
	}
	
	/**
	 * Takes effect for the following reads of the current file only, because CloseFile sets it
	 * back to true.
	 */
	public static void setEncrypt( boolean encrypt )
	{
		m_Encrypt = encrypt;
	}
	
	private static InputStream 		m_Is = null;
	private static DataInputStream 	m_Dis = null;
	
	/**
	 * Every read method uses this one shared stream, so only one file can be read at a time. If
	 * the resource is missing, false is returned and m_Dis is left unchanged.
	 */
	public static boolean OpenFile( String fileName )
	{
		m_Is = Manager.getResourceAsStream(fileName);
		
		if( m_Is == null )
			return false;
		m_Dis = new DataInputStream(m_Is);
		
		return true;
	}
	
	/**
	 * End of stream or any other error returns 0, so reading past the end yields zeros.
	 */
	public static byte ReadByte()
	{
		try
		{
			byte data = m_Dis.readByte();
			if( m_Encrypt )
				data ^= 0x4D;
			
			return data;
		}
		catch( Exception e )
		{
		}
		
		return 0;
	}
	
	/**
	 * The short holds the sign-extended byte; after the XOR, negative values are moved into
	 * 0..255, so a decoded -1 becomes 255.
	 */
	public static short readUnsignedByte()
	{
		short data;
		try
		{
			data = m_Dis.readByte();
			if( m_Encrypt )
				data ^= 0x4D;
			
			if( data < 0 )
				data += 0x100;
			
			return data;
		}
		catch( Exception e )
		{
		}
		
		return 0;
	}
	
	/**
	 * Big-endian: a signed high byte times 256 plus an unsigned low byte, so 0x01, 0xF4 gives 500
	 * and 0xFF, 0xFF gives -1.
	 */
	public static short readShort()
	{
		short data;
		
		data = (short)(ReadByte()*0x100);
		data += readUnsignedByte();
		
		return data;
	}
	
	/**
	 * Big-endian four bytes; only the first is signed, so the result covers the full int range.
	 */
	public static int readInt()
	{
		int data;
		
		data = ReadByte()*0x00010000*0x100;
		data += readUnsignedByte()*0x00010000;
		data += readUnsignedByte()*0x100;
		data += readUnsignedByte();
		
		return data;
	}
	
	/**
	 * Skipped bytes need no decoding, because the XOR is applied byte by byte and does not depend
	 * on position.
	 */
	public static void skip( int size )
	{
		try
		{
			m_Dis.skipBytes( size );
		}
		catch( Exception e )
		{
		}
	}
	
	public static void Read( byte[] buffer, int length )
	{
		for( int i = 0; i < length; i++ )
			buffer[i] = ReadByte();
	}
	
	/**
	 * The layout is a 16-bit length read through readShort, then that many decoded bytes as UTF-8.
	 * A length of 0 or less, or a decoding error, returns null.
	 */
	public static String readUTF()
	{
		String s = null;
		int length = readShort();
		
		if( length > 0 )
		{
			byte[] buffer = new byte[length];
			Read( buffer, length );
			try
			{
				s = new String( buffer, 0, length, "UTF-8" );
			}
			catch( Exception e )
			{
			}
		}
		
		return s;
	}
	
	/**
	 * Reads one command string and converts the fields of its first command; values are cast to
	 * short. A non-numeric field throws NumberFormatException.
	 */
	public static short[] readShortArray()
	{
		Object[] commands = ReadCommandArray();
		if( commands != null )
		{
			String[] s = (String[])commands[0];
			short[] n = new short[s.length];
			for( int i = 0; i < s.length; i++ )
			{
				n[i] = (short)Integer.parseInt( s[i] );
			}
			
			return n;
		}
		else
			return null;
	}
	
	public static int[] readIntArray()
	{
		Object[] commands = ReadCommandArray();
		if( commands != null )
		{
			String[] s = (String[])commands[0];
			int[] n = new int[s.length];
			for( int i = 0; i < s.length; i++ )
			{
				n[i] = Integer.parseInt( s[i] );
			}
			
			return n;
		}
		else
			return null;
	}
	
	/**
	 * Fields are separated by ' ' and commands by ';', and a command must end with ';': "1 2 3;"
	 * gives {{"1","2","3"}}. An empty or missing string gives null.
	 */
	public static String[][] ReadCommandArray()
	{
		String string = readUTF();
		
		return string!=null&&string.length()>0?splitCommandString( string, ';', ' ' ):null;
	}
	
	/**
	 * Returns an empty vector, not null, when there is no data.
	 */
	public static Vector ReadShortArrayToVec()
	{
		Vector vec = new Vector();
		String[][] commands = ReadCommandArray();
		
		if( commands != null )
		{
			int size = commands[0].length;
			for( int i = 0; i < size; i++ )
			{
				int value = Integer.parseInt(commands[0][i]);
				vec.addElement(new Integer(value));
			}
			
			return vec;
		}
		else
			return vec;
	}
	
	/**
	 * Consumes the same length-prefixed layout that readUTF reads.
	 */
	public static void skipUTF()
	{
		int length = readShort();
		if( length > 0 )
		{
			skip( length );
		}
	}
	
	/**
	 * Reports the bytes the raw stream can supply without blocking; with no open file the
	 * exception is swallowed and 0 is returned.
	 */
	public static int getLength()
	{
		int length = 0;
		
		try
		{
			length = m_Is.available();
		}
		catch( Exception e )
		{
		}
		
		return length;
	}
	
	/**
	 * Reads raw bytes with no XOR decoding, whatever m_Encrypt says, and returns null on failure.
	 */
	public static String readUTF(int length)
	{
		String s;
		s = null;
		try
		{
			byte[] buffer = new byte[length];
			
			m_Dis.read( buffer, 0, length );
			
			s = new String(buffer, 0, length, "UTF-8");
		}
		catch (Exception e)
		{
		}
		
		return s;
	}
	
	/**
	 * Splits on CRLF only and appends to vec without clearing it. Inner lines are trimmed and
	 * blank ones dropped; the last segment is added untrimmed if it is non-empty.
	 */
	public static void readLine( String input, Vector vec )
	{
		int pos;
		String str,ts;
		
		if( input.length() > 0 )
		{
			str = input;
			while( true )
			{
				pos = str.indexOf("\r\n");
				
				if( pos == -1 )
				{
					if( str.length() > 0 )
						vec.addElement( str );
					return;
				}
				else
				{
					ts = str.substring( 0, pos ).trim();
					if( ts.length() > 0 )
						vec.addElement( ts );
					
					str = str.substring( pos+2, str.length() );
				}
			}
		}
	}
	
	/**
	 * The decoding flag is reset first, so it takes effect even if closing throws, for example
	 * when no file is open.
	 */
	public static void CloseFile()
	{
		try
		{
			m_Encrypt = true;
			m_Dis.close();
			m_Dis = null;
			m_Is = null;
		}
		catch( Exception e )
		{
		}
	}
	
	/**
	 * Reports the runtime's total heap size in bytes, not the free amount.
	 */
	public static long getTotalMemory()
	{
		return Runtime.getRuntime().totalMemory();
	}
	
	public static long getVal1()
	{
		return 3948733;
	}
	
	public static long getVal2()
	{
		return 4051267;
	}
}

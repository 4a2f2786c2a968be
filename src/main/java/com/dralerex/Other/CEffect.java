/*
 * Runs one full-screen effect or particle animation, chosen by the type given to the constructor.
 * The effects are bar wipes, colour fades, a plain fill, top and bottom bands that grow or shrink,
 * a two-colour flash, or sprite particles whose settings come from a six-entry record in
 * CTool.m_effectEx. The constructor builds the per-type state (the m_Jalousie buffer, m_CurProcess
 * or the particle table). updata advances that state once per tick and sets m_IsOver when a finite
 * effect ends, and Render draws it. When the pause flag is passed, the constructor raises the game
 * app's stop and wait counters and resume lowers them.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

public class CEffect
{
	/**
	 * Frame-delay counter shared by every particle; the default branch of updata both raises and
	 * lowers it.
	 */
	private byte m_CurDelay;
	/**
	 * One row of SPRITE_SIZE shorts per particle, indexed by the SPRITE_* constants: position,
	 * per-tick step, frame, and the tick counters and periods that time when the steps are rolled
	 * again.
	 */
	private short[][] m_SpriteInfo;
	private byte m_Delay;
	private CBaseImage m_EffectSprite;

	/**
	 * Column indices into an m_SpriteInfo row. Columns 0 to 3 share their values with calculate's
	 * X, Y, XSTEP and YSTEP selectors, so ResetPostion passes them straight through.
	 */
	public static final byte SPRITE_FRAME = 4;
	public static final byte SPRITE_SIZE = 9;
	public static final byte SPRITE_X = 0;//x
	public static final byte SPRITE_Y = 1;//y
	public static final byte SPRITE_XOFFSET = 2;//x
	public static final byte SPRITE_YOFFSET = 3;//y
	public static final byte SPRITE_XCOUNT = 5;
	public static final byte SPRITE_YCOUNT = 6;
	public static final byte SPRITE_XCUR = 7;
	public static final byte SPRITE_YCUR = 8;

	/**
	 * FRAME, IMAGE, DELAY, NUM and TYPE are offsets into a six-entry m_effectEx record that starts
	 * at m_paraStart; entry 0 of the record holds the effect type. X to YCOUNT are instead the
	 * selectors that calculate takes, so equal values such as NUM and XCOUNT index different
	 * things.
	 */
	static final byte FRAME = 1;
	static final byte IMAGE = 2;
	static final byte NUM = 4;
	static final byte XCOUNT = 4;
	static final byte YCOUNT = 5;
	static final byte TYPE = 5;
	static final byte X = 0;
	static final byte Y = 1;
	static final byte XSTEP = 2;
	static final byte YSTEP = 3;
	static final byte DELAY = 3;

	/**
	 * Particle movement styles, picked by the TYPE entry of the record; each has its own branch in
	 * calculate.
	 */
	static final byte PARTICLE_TYPE_RAIN = 0;
	static final byte PARTICLE_TYPE_ADRIFT = 1;
	static final byte PARTICLE_TYPE_DEFOLIATE = 2;
	static final byte PARTICLE_TYPE_FLUTTER = 3;
	static final byte PARTICLE_TYPE_DECLINE = 4;
	static final byte PAPTICLE_TYPE_FLOAT = 5;

	/**
	 * Effect type codes used by the switches in the constructor, updata and Render. Any value with
	 * no case of its own, including every type above EFFECT_LENGTH, takes the particle branch.
	 */
	public static final byte EFFECT_CLOSE = 0;
	public static final byte EFFECT_LENGTH=19;
	public static final byte EFFECT_OPEN = 1;
	public static final byte ALPHA_HEIGHT=30;
	/**
	 * Alpha added per tick by the alpha fades; with 15, a fade lasts 18 ticks.
	 */
	public byte m_alphalevel=15;

	/**
	 * Pitch of one bar slot in pixels. A closing bar grows from 0 in steps of 2 and ends at 18; an
	 * opening bar shrinks from 16 to 0.
	 */
	public static final byte  JALOUSIEWIDTH=16;
	/**
	 * Bar pattern rolled in the constructor: 9 selects the gradient wipe, and any other value
	 * picks a bar layout in DrawJalousie.
	 */
	public byte m_RandJalousie;
	public byte m_stage;
	/**
	 * Reused per type: bar heights for the bar patterns, two alpha ramps for pattern 9, or an ARGB
	 * pixel tile for the alpha effects.
	 */
	public int m_Jalousie[];

	public byte m_type;
	public short  m_index;
	public boolean m_cover;
	private Manager m_manager;
	/**
	 * While set, this effect holds one increment of the game app's m_StopCount and m_waitcount.
	 */
	public boolean m_IsPause;
	private int m_Color;

	private short m_birthX=Info.SCREEN_WIDTH,m_birthY=Info.SCREEN_HEIGHT;

	private int m_Color2;
	public static final byte EFFECT_GLINT = 8;
	public static final byte EFFECT_CLOSE_WIDE = 7;
	public static final byte EFFECT_WIDE = 6;

	public static final byte EFFECT_ALPHA_COLOR = 5;
	public static final byte EFFECT_COLOR = 4;
	public static final byte EFFECT_ALPHA_COLSE=2;
	public static final byte EFFECT_ALPHA_OPEE=3;

	/**
	 * Progress counter whose meaning depends on the type: the alpha value for fades, the band
	 * height for the wide bands, and a tick count for the flash and the bar wipes.
	 */
	private short m_CurProcess;
	public boolean m_IsOver;

	public CEffect( byte stage, int index, int type, boolean cover, boolean tag, int color, int color2 )
	{

		// Types above EFFECT_LENGTH look up the record whose first entry equals the type. If none
		// matches, m_paraStart stays 0 and the first record is used.
		if ( type > EFFECT_LENGTH )
		{
			for ( int i = 0; i < CTool.m_effectEx.length; i += EFFECT_PARA_LEN )
			{
				if ( CTool.m_effectEx[i] == type )
				{
					m_paraStart = (short)i;
					break;
				}
			}
		}

		m_stage = stage;
		m_type = (byte)type;
		m_cover = cover;
		m_manager = Midlet.m_Manager;
		m_index = (short)index;
		m_IsPause = tag;
		m_Color = color;
		m_Color2=color2;


		switch ( m_type )
		{
			case EFFECT_CLOSE:
			case EFFECT_OPEN:

				// A roll of 9 selects the gradient wipe. Otherwise every bar starts empty for a
				// close and full (16) for an open.
				m_RandJalousie = (byte)CTool.getRandom( 10 );
				if ( m_RandJalousie == 9 )
				{
					initAlpha();
				}
				else
				{
					m_Jalousie = new int[Math.max( Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT ) / JALOUSIEWIDTH + 1];
					for ( int k = 0; k < m_Jalousie.length; k++ )
					{
						m_Jalousie[k] = ( ( m_type == EFFECT_CLOSE ) ? 0 : JALOUSIEWIDTH );
					}
				}


				break;
			case EFFECT_ALPHA_COLSE:
			case EFFECT_ALPHA_OPEE:
				// 480*80 = 38400 pixels, the same as the single 240x160 tile that Render draws
				// four times.
				m_Jalousie = new int[480 * 80];
				if ( m_type == EFFECT_ALPHA_OPEE )
				{

					// With m_CurProcess at 0, this fills the tile at alpha 255, so an opening fade
					// covers the screen from its very first frame.
					updataAlpha();
				}
				break;
			case EFFECT_COLOR:
				break;
			case EFFECT_ALPHA_COLOR:
				m_Jalousie = new int[480 * 80];
				// Setting bit 31 makes the alpha byte at least 0x80, so the fill is at least half
				// opaque.
				int temp = m_Color | 0x80000000;
				for ( int i = m_Jalousie.length - 1; i > -1; i-- )
				{
					m_Jalousie[i] = temp;
				}
				break;
			case EFFECT_GLINT:
			case EFFECT_WIDE:
				break;
			case EFFECT_CLOSE_WIDE:
				// Closing bars start at the full 50 px that EFFECT_WIDE ends at.
				m_CurProcess = 50;
				break;
			default:
				String Name;

				// Reads the particle record: image number, frame count, particle count and frame
				// delay.
				Name = "system/" + (int)CTool.m_effectEx[m_paraStart + IMAGE];
				final int frame = CTool.m_effectEx[m_paraStart + FRAME];
				final int num = CTool.m_effectEx[m_paraStart + NUM];
				m_Delay = (byte)CTool.m_effectEx[m_paraStart + DELAY];

				m_EffectSprite = new CBaseImage( Name, -frame, -1 );

				m_SpriteInfo = new short[num][];

				// Each particle gets a spawn point and steps, a random start frame (so the
				// particles are not in step), and step re-roll periods.
				for ( int i = num - 1; i > -1; i-- )
				{
					m_SpriteInfo[i] = new short[SPRITE_SIZE];

					ResetPostion( i );

					m_SpriteInfo[i][SPRITE_FRAME] = (short)CTool.getRandom( m_EffectSprite.m_FrameSequence.length );

					m_SpriteInfo[i][SPRITE_XCUR] = 0;
					m_SpriteInfo[i][SPRITE_XCOUNT] = calculate( XCOUNT );

					m_SpriteInfo[i][SPRITE_YCUR] = 0;
					m_SpriteInfo[i][SPRITE_YCOUNT] = calculate( YCOUNT );
				}
				break;
		}
		// Paired with the decrements in resume.
		if ( m_IsPause )
		{
			Instance.m_instance.m_GameApp.m_StopCount++;
			Instance.m_instance.m_GameApp.m_waitcount++;
		}

	}
	/**
	 * The constructor has already spawned every particle within the default screen-sized bounds,
	 * so these new bounds only apply to later respawns and re-rolled steps.
	 */
	public void setBirthPos(int x,int y){
	m_birthX=(short)x;
	m_birthY=(short)y;
	}
	/**
	 * Builds two ramps, each 30 rows of SCREEN_WIDTH pixels, with the colour bits zero. The alpha
	 * step is 256/30 = 8, so rows 0 to 29 fall from 255 to 255-29*8 = 23, and rows 30 to 59 rise
	 * from 0 to 232.
	 */
	private void initAlpha(){
	 	int size=Info.SCREEN_WIDTH*ALPHA_HEIGHT*2;
	     int alpha=256/ALPHA_HEIGHT;
		 m_Jalousie=new int[size ];
	     for(int i=0;i<size ;i++){

	     		int row=i/Info.SCREEN_WIDTH;
	     		if(row<ALPHA_HEIGHT)
	     		m_Jalousie[i]=(255-row*alpha)<<24;
	     		else
	     			m_Jalousie[i]=((row-ALPHA_HEIGHT)*alpha)<<24;
	     }

	  }
	private short m_paraStart;
	static final byte EFFECT_PARA_LEN = 6;

	/**
	 * Returns one random spawn value for the current particle type, chosen by ex. X and Y give a
	 * position, XSTEP and YSTEP a per-tick step, and XCOUNT and YCOUNT the number of ticks before
	 * that step is rolled again (0 means never).
	 */
	private short calculate( int ex )
	{
		int val=0;
		switch ( CTool.m_effectEx[m_paraStart + TYPE] )
		{
			case PARTICLE_TYPE_RAIN:
				switch ( ex )
				{
				 case X:
				 	val=CTool.getRandom(m_birthX);
				 	break;
				 case Y:
				 	val=CTool.getRandom(m_birthY);
				 	break;
				 case XSTEP:
				 	val=-CTool.getRandom(3)+1;
				 	break;
				 case YSTEP:
				 	val=CTool.getRandom(2)+10;
				 	break;
				 case XCOUNT:

				 	val=0;
				 	break;
				 case YCOUNT:
				 	val=0;
				 	break;
				}
				break;
			case PARTICLE_TYPE_ADRIFT:
				switch ( ex )
				{
				 case X:
				 	val=CTool.getRandom(m_birthX);
				 	break;
				 case Y:
				 	val=CTool.getRandom(m_birthY);
				 	break;
				 case XSTEP:
				 
				 	// Java's % keeps the sign of nextInt(), so this step lies between -2 and 2.
				 	val=CTool.m_Random.nextInt()%3;
				 	break;
				 case YSTEP:
				 
				 	val=CTool.getRandom(2)+1;
				 	break;
				 case XCOUNT:
				 
				 	val=CTool.getRandom(4)+4;
				 	break;
				 case YCOUNT:
				 	val=0;
				 	break;
				}
				break;
			case PARTICLE_TYPE_DEFOLIATE:
				switch ( ex )
				{
				 case X:
				 	val=CTool.getRandom(m_birthX);
				 	break;
				 case Y:
				 	// Leaves start in the top quarter of the birth area.
				 	val=CTool.getRandom(m_birthY>>2);
				 	break;
				 case XSTEP:
				 	// Ranges from -3 to 3, again because % keeps the sign.
				 	val=CTool.m_Random.nextInt()%4;
				 	break;
				 case YSTEP:
				 	val=CTool.getRandom(3)+1;
				 	break;
				 case XCOUNT:
				 	val=CTool.getRandom(8)+4;
				 	break;
				 case YCOUNT:
				 	val=CTool.getRandom(8)+4;
				 	break;
				}
				break;
			case PARTICLE_TYPE_FLUTTER:
				switch ( ex )
				{
				 case X:
				 	// Spawns in the right half and the bottom half; both steps are negative, so
				 	// these particles move up and to the left.
				 	val=(m_birthX>>1)+CTool.getRandom(m_birthX>>1);
				 	break;
				 case Y:
				 	val=(m_birthY>>1)+CTool.getRandom(m_birthY>>1);
				 	break;
				 case XSTEP:
				 	val=-(CTool.getRandom(3)+1);
				 	break;
				 case YSTEP:
				 	val=-(CTool.getRandom(3)+1);
				 	break;
				 case XCOUNT:
				 	val=0;
				 	break;
				 case YCOUNT:
				 	val=0;
				 	break;
				}
				break;
			case PARTICLE_TYPE_DECLINE:
				switch ( ex )
				{
				 case X:
				 	val=CTool.getRandom(m_birthX);
				 	break;
				 case Y:
				 	// Spawns in the bottom quarter: with m_birthY at 320, the base is 80*3 = 240
				 	// plus a random part drawn with getRandom(80).
				 	val=(m_birthY>>2)*3+CTool.getRandom(m_birthY>>2);
				 	break;
				 case XSTEP:
				 
				 	val=0;
				 	break;
				 case YSTEP:
				 	val=-CTool.getRandom(2)+1;
				 	break;
				 case XCOUNT:
				 	val=0;
				 	break;
				 case YCOUNT:
				 	val=0;
				 	break;
				}
				break;
			case PAPTICLE_TYPE_FLOAT:
				switch ( ex )
				{
				 case X:
				 	val=CTool.getRandom(m_birthX);
				 	break;
				 case Y:
				 	val=(m_birthY>>2)*3+CTool.getRandom(m_birthY>>2);
				 	break;
				 case XSTEP:
				 
				 	val=0;
				 	break;
				 case YSTEP:
				 
				 	val=(CTool.getRandom(2)+1)*-1;
				 	break;
				 case XCOUNT:
				 	val=0;
				 	break;
				 case YCOUNT:
				 	val=0;
				 	break;
				}
				break;
		}
		// In a scene, positions become world coordinates by adding the map viewport; Render
		// subtracts it again.
		if ( m_stage == CGameApp.SCENE )
		{
			if ( ex == SPRITE_X )
			{
				val += Instance.m_instance.m_Scene.m_Map.m_ViewProtX;
			}
			else if ( ex == SPRITE_Y )
			{
				val += Instance.m_instance.m_Scene.m_Map.m_ViewProtY;
			}
		}
		return (short)val;

	}
	/**
	 * Respawns particle i with a new position and new steps; its frame and tick counters are left
	 * as they are.
	 */
	private void ResetPostion( int i )
	{
		m_SpriteInfo[i][SPRITE_X] = calculate( SPRITE_X );
		m_SpriteInfo[i][SPRITE_Y] = calculate( SPRITE_Y );
		m_SpriteInfo[i][SPRITE_XOFFSET] = calculate( SPRITE_XOFFSET );//x
		m_SpriteInfo[i][SPRITE_YOFFSET] = calculate( SPRITE_YOFFSET );//y
	}

	/**
	 * Fills the whole tile with m_Color at alpha m_CurProcess, or 255 minus that for an opening
	 * fade, so a closing fade builds toward opaque and an opening one clears.
	 */
	private void updataAlpha(){

		int temp=m_CurProcess;
		if ( m_type == EFFECT_ALPHA_OPEE )
		{
			temp = 255 - m_CurProcess;
		}
		temp = ( temp << 24 ) | m_Color;
		for ( int i = m_Jalousie.length - 1; i > -1; i-- )
		{
			m_Jalousie[i] = temp;
		}
	}
	public void updata(){

		switch ( m_type )
		{
			case EFFECT_CLOSE:
			case EFFECT_OPEN:
				m_IsOver = JalousieUpdata();
				break;
			case EFFECT_ALPHA_COLSE:
			case EFFECT_ALPHA_OPEE:

				// The tile is filled before the increment, so the last alpha drawn is 255: the
				// values 0, 15, ..., 255 take 18 ticks, then m_CurProcess reaches 270 and the fade
				// ends.
				updataAlpha();
				m_CurProcess += m_alphalevel;
				if ( m_CurProcess > 255 ) m_IsOver = true;
				break;
			case EFFECT_ALPHA_COLOR:

				break;
			case EFFECT_COLOR:
				{
					break;
				}
			case EFFECT_WIDE:
				// The bands grow one pixel per tick and stop at 50 without ending the effect. The
				// pause is released when 50 is reached, and only once, because the counter never
				// rises after that.
				if ( m_CurProcess < 50 )
				{
					m_CurProcess += 1;
					if ( m_IsPause && m_CurProcess == 50 ) resume();
				}
				break;
			case EFFECT_CLOSE_WIDE:
				// Ends on the tick after the bands have shrunk to 0.
				if ( m_CurProcess > 0 )
				{
					m_CurProcess--;
				}
				else
				{
					m_IsOver = true;
				}
				break;
			case EFFECT_GLINT:
				// Ends once the counter passes 10, after the 11th tick; Render picks a colour from
				// the counter's parity.
				m_CurProcess++;
				if ( m_CurProcess > 10 )
				{
					m_IsOver = true;
				}
				break;
			default:
				// m_CurDelay rises once per tick and falls once for each particle checked. A
				// particle whose check reads a value below -1 advances one frame and resets the
				// counter to m_Delay.
				m_CurDelay++;
				for ( int i = 0; i < m_SpriteInfo.length; i++ )
				{
					m_SpriteInfo[i][SPRITE_X] += m_SpriteInfo[i][SPRITE_XOFFSET];

					m_SpriteInfo[i][SPRITE_Y] += m_SpriteInfo[i][SPRITE_YOFFSET];

					if ( ( m_CurDelay-- ) < -1 )
					{

						m_CurDelay = m_Delay;
						m_SpriteInfo[i][SPRITE_FRAME]++;

						// After the last frame, the particle restarts at frame 0 at a new spawn
						// point, so each particle lives for one pass of its animation.
						if ( m_SpriteInfo[i][SPRITE_FRAME] > m_EffectSprite.m_FrameSequence.length - 1 )
						{
							m_SpriteInfo[i][SPRITE_FRAME] = 0;
							ResetPostion( i );
						}
					}
					// A zero period turns re-rolling off; otherwise a new step is rolled every
					// XCOUNT ticks.
					if ( m_SpriteInfo[i][SPRITE_XCOUNT] != 0 )
					{
						m_SpriteInfo[i][SPRITE_XCUR]++;
						if ( m_SpriteInfo[i][SPRITE_XCUR] >= m_SpriteInfo[i][SPRITE_XCOUNT] )
						{
							m_SpriteInfo[i][SPRITE_XCUR] = 0;
							m_SpriteInfo[i][SPRITE_XOFFSET] = calculate( SPRITE_XOFFSET );//x
						}
					}
					if ( m_SpriteInfo[i][SPRITE_YCOUNT] != 0 )
					{
						m_SpriteInfo[i][SPRITE_YCUR]++;
						if ( m_SpriteInfo[i][SPRITE_YCUR] >= m_SpriteInfo[i][SPRITE_YCOUNT] )
						{
							m_SpriteInfo[i][SPRITE_YCUR] = 0;
							m_SpriteInfo[i][SPRITE_YOFFSET] = calculate( SPRITE_YOFFSET );//y
						}
					}
				}
				break;

		}
	}

	public void Render( com.game.Engine.Graphics g ){
		g.setClip( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
		int temp = m_CurProcess;
		switch ( m_type )
		{
			case EFFECT_CLOSE:
			case EFFECT_OPEN:
				DrawJalousie( g );
				break;
			case EFFECT_ALPHA_COLSE:
			case EFFECT_ALPHA_OPEE:
			case EFFECT_ALPHA_COLOR:
				// The pos entries left at zero give the origins (0,0), (240,0), (0,160) and
				// (240,160).
				short x = 240;
				short y = 160;
				short[][] pos = new short[4][];
				pos[0] = new short[2];
				pos[1] = new short[2];
				pos[1][0] = x;
				pos[2] = new short[2];
				pos[2][1] = y;
				pos[3] = new short[]{x, y};
				// the 240x160 buffer is tiled over the four screen quarters
				for ( byte i = 3; i > -1; i-- )
				{
					g.drawRGB( m_Jalousie, 0, 240, pos[i][0], pos[i][1], 240, 160, true );
				}
				break;
			case EFFECT_COLOR:
				{
					g.setColor( m_Color );
					g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
					break;
				}
			case EFFECT_WIDE:
				g.setColor( m_Color );
				// One band temp pixels tall along the top edge and another along the bottom edge.
				g.fillRect( 0, 0, Info.SCREEN_WIDTH, temp );
				g.fillRect( 0, ( Info.SCREEN_HEIGHT - temp ), Info.SCREEN_WIDTH, temp );

				break;
			case EFFECT_CLOSE_WIDE:
				g.setColor( m_Color );
				g.fillRect( 0, 0, Info.SCREEN_WIDTH, temp );
				g.fillRect( 0, ( Info.SCREEN_HEIGHT - temp ), Info.SCREEN_WIDTH, temp );

				break;
			case EFFECT_GLINT:	
				int color ;
				// Even ticks use m_Color and odd ticks m_Color2; a colour of -1 skips the fill on
				// that tick.
				if(m_CurProcess%2==0)color=m_Color;
				else color=m_Color2;
				if ( color != -1 )
				{
					g.setColor( color );
					g.fillRect( 0, 0, Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT );
				}
				break;
			default:
				int length = m_SpriteInfo.length;
				// Scene particles hold world coordinates, so the viewport is subtracted to place
				// them on screen.
				if ( m_stage == CGameApp.SCENE )
				{
					for ( int i = 0; i < length; i++ )
					{
						m_EffectSprite.DrawSprite( g, m_SpriteInfo[i][SPRITE_X] - Instance.m_instance.m_Scene.m_Map.m_ViewProtX, m_SpriteInfo[i][SPRITE_Y] - Instance.m_instance.m_Scene.m_Map.m_ViewProtY,
							m_SpriteInfo[i][SPRITE_FRAME] );
					}
				}
				else
				{

					for ( int i = 0; i < length; i++ )
					{
						m_EffectSprite.DrawSprite( g, m_SpriteInfo[i][SPRITE_X], m_SpriteInfo[i][SPRITE_Y],
							m_SpriteInfo[i][SPRITE_FRAME] );
					}
				}
				break;
		}

	}

	/**
	 * Undoes the constructor's increments. m_IsPause is not cleared, so every call made while it
	 * is set lowers the counters again.
	 */
	public void resume()
	{
		if ( m_IsPause )
		{
			Instance.m_instance.m_GameApp.m_StopCount--;
			Instance.m_instance.m_GameApp.m_waitcount--;
		}
	}

	public void Release(){
		
		// Nulling the image lets a repeated call skip the release.
		if ( m_EffectSprite != null )
		{
			m_EffectSprite.Release();
			m_EffectSprite = null;
		}
	}

	/**
	 * Returns how many bar slots a pattern animates. Patterns 0, 2 and 8 use the slots up to UI_Y,
	 * patterns 1 and 3 those up to UI_X, patterns 4 to 6 the screen width, and pattern 7 the whole
	 * array; pattern 9 gets 0.
	 */
	private int getJalousieSize()
	{
		int size = 0;
		switch ( m_RandJalousie )
		{
			case 0:
			case 2:
			case 8:
				size = Info.UI_Y / JALOUSIEWIDTH + 1;
				break;
			case 1:
			case 3:
				size = Info.UI_X / JALOUSIEWIDTH + 1;
				break;
			case 4:
			case 5:
			case 6:
				size = Info.SCREEN_WIDTH / JALOUSIEWIDTH;
				break;
			case 7:
				size = Math.max( Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT ) / JALOUSIEWIDTH + 1;;
				break;
		}
		return size;
	}


	/**
	 * Advances the wipe by one tick and returns true once it is complete.
	 */
	public boolean JalousieUpdata(){

		boolean complate = true;
		if ( m_RandJalousie == 9 )
		{
			// The gradient moves 4 pixels per tick; the 49th call, which sees 192, is the first to
			// return true.
			if ( m_CurProcess < 190 )
			{
				complate = false;
			}
			m_CurProcess += 4;
		}
		else
		{
			int size = getJalousieSize();
			// Bar i only moves once m_CurProcess exceeds i, so bar 0 starts on the second call and
			// each later bar one call after the one before it. Pattern 4 moves every bar on every
			// call instead. The wipe is complete only when all size bars have passed 16 when
			// closing, or reached 0 when opening.
			if ( m_type == EFFECT_CLOSE )
			{
				for ( int i = 0; i < size; i++ )
				{
					if ( m_RandJalousie == 4 ||
						( i < m_CurProcess && m_Jalousie[i] <= JALOUSIEWIDTH ) )
					{
						m_Jalousie[i] += 2;
					}
					if ( m_Jalousie[i] <= JALOUSIEWIDTH ) complate = false;

				}
			}
			else
			{
				for ( int i = 0; i < size; i++ )
				{
					if ( m_RandJalousie == 4||
					( i < m_CurProcess && m_Jalousie[i] > 0 ) )
					{
						m_Jalousie[i] -= 2;
					}
					if ( m_Jalousie[i] > 0 ) complate = false;
				}
			}
			m_CurProcess++;
		}
		return complate;
	}

	/**
	 * Draws m_Color bars whose heights come from m_Jalousie. Each pattern puts bar i in the i-th
	 * 16-pixel slot, counted from a screen edge or from the UI_X or UI_Y line, with separate
	 * layouts for closing and opening.
	 */
	public void DrawJalousie( com.game.Engine.Graphics g ){
		final short width = Info.SCREEN_WIDTH;
		int size;
		g.setColor( m_Color );
		final short hawidth = Info.UI_X;
		final short haheight = Info.UI_Y;
		boolean insert;
		if ( m_type == EFFECT_CLOSE )
		{
			insert = true;
		}
		else insert = false;
		size = getJalousieSize();
		switch ( m_RandJalousie )
		{

			case 0:
				/**
						* (1)插入/张开
						*/
				if ( insert )
				{
					// Each bar sits against the UI_Y line side of its slot and grows away from
					// that line, with one bar above it and one below.
					for ( int i = 0; i < size; i++ )
					{
						g.fillRect( 0, ( haheight - ( i * JALOUSIEWIDTH + m_Jalousie[i] ) ), width, m_Jalousie[i] );
						//矩形4，向下合拢
						g.fillRect( 0, ( i * JALOUSIEWIDTH + haheight ), width, m_Jalousie[i] );

					}
				}
				/**
						* (2)分开/关闭
						*/
				else
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形1，向下张开
						g.fillRect( 0, ( i * JALOUSIEWIDTH + JALOUSIEWIDTH - m_Jalousie[i] ), width, m_Jalousie[i] );
						//矩形2，向上张开
						g.fillRect( 0, ( Info.SCREEN_HEIGHT - ( i + 1 ) * JALOUSIEWIDTH ), width, m_Jalousie[i] );

					}
				}
				break;
			case 1:
				/**
						* (1)插入/张开
						*/
				if ( insert )
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形3，急剧向上变窄
						g.fillRect( ( hawidth - ( i * JALOUSIEWIDTH + m_Jalousie[i] ) ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
						//矩形4，急剧向下变窄
						g.fillRect( ( i * JALOUSIEWIDTH + hawidth ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
					}
				}
				/**
						* (2)分开/关闭
						*/
				else
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形1，向左张开
						g.fillRect( ( i * JALOUSIEWIDTH + JALOUSIEWIDTH - m_Jalousie[i] ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
						//矩形2，向右张开
						g.fillRect( ( width - ( i + 1 ) * JALOUSIEWIDTH ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );

					}
				}
				break;
			case 2:
				/**
				*	 (1)插入/张开，向中间合拢
				*/
				if ( insert )
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形1，向中间合拢
						g.fillRect( 0, i * JALOUSIEWIDTH, width, m_Jalousie[i] );
						//矩形2，向中间合拢
						g.fillRect( 0, ( Info.SCREEN_HEIGHT - i * JALOUSIEWIDTH - m_Jalousie[i] ), width, m_Jalousie[i] );

					}
				}
				/**
						* (2)分开/关闭,向中间合拢
						*/
				else
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形1，向上合拢
						g.fillRect( 0, ( haheight - ( i + 1 ) * JALOUSIEWIDTH ), width, m_Jalousie[i] );
						//矩形2，向下合拢
						g.fillRect( 0, ( i * JALOUSIEWIDTH + JALOUSIEWIDTH - m_Jalousie[i] + haheight ), width, m_Jalousie[i] );


					}
				}
				break;
			case 3:
				/**
				*	 (1)插入/张开，向中间合拢
				*/
				if ( insert )
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形3，向中间合拢
						g.fillRect( i * JALOUSIEWIDTH, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
						g.fillRect( width - i * JALOUSIEWIDTH - m_Jalousie[i], 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
					}
				}
				/**
						* (2)分开/关闭,向中间合拢
						*/
				else
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形3，向中间合拢
						g.fillRect( ( hawidth - ( i + 1 ) * JALOUSIEWIDTH ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
						//矩形4，向中间合拢(反转)
						g.fillRect( ( i * JALOUSIEWIDTH + JALOUSIEWIDTH - m_Jalousie[i] + hawidth ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );

					}
				}
				break;
			case 4:
				/**
				*	 (1)插入/张开，向中间合拢
				* 向右移动画一个矩形，向下移动画一个矩形
				*/
				{
					//向右移动画一个矩形
					int size2 = Info.SCREEN_HEIGHT / JALOUSIEWIDTH + 1;
					for ( int j = 0; j < size2; j++ )
					{
						// Every row uses m_Jalousie[1], since pattern 4 moves all bars together.
						g.fillRect( 0, j * JALOUSIEWIDTH, Info.SCREEN_WIDTH, m_Jalousie[1] );
					}
					//向下移动画一个矩形
					for ( int i = 0; i < size; i++ )
					{
						//矩形3，向中间合拢
						g.fillRect( i * JALOUSIEWIDTH, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
					}
				}
				break;

			case 5:
				/**
				* 交互画矩形
				*/
				{
					// A grid of squares, each m_Jalousie[i] pixels on a side, anchored at the
					// top-left corner of its slot in column i.
					int size2 = Info.SCREEN_HEIGHT / JALOUSIEWIDTH + 1;
					for ( int i = 0; i < size; i++ )
					{
						for ( int j = 0; j < size2; j++ )
						{
							g.fillRect( i * JALOUSIEWIDTH, j * JALOUSIEWIDTH, m_Jalousie[i], m_Jalousie[i] );
						}
					}
				}
				break;
			case 6:
				/**
				*	 (1)插入/张开，向中间合拢
				*/
				if ( insert )
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形3，向中间合拢
						g.fillRect( i * JALOUSIEWIDTH, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
					}
				}
				/**
						* (2)分开/关闭,向中间合拢
						*/
				else
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形3，向中间合拢
						g.fillRect( ( ( size - i - 1 ) ) * JALOUSIEWIDTH, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );


					}
				}
				break;
			case 7:
				// Uses the whole array, drawing the same heights both as columns and as rows.
				for ( int i = 0; i < size; i++ )
				{
					//矩形3，向左移动画
					g.fillRect( i * JALOUSIEWIDTH, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
				}
				for ( int j = 0; j < size; j++ )
				{
					//矩形4，向上移动画
					g.fillRect( 0, j * JALOUSIEWIDTH, Info.SCREEN_WIDTH, m_Jalousie[j] );
				}
				break;
			case 8:
				// i - shift is i + 4, shifting the vertical bars four slots (64 px).
				final int shift = -4;
				if ( insert )
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形1,3，向中间合拢
						g.fillRect( 0, i * JALOUSIEWIDTH, width, m_Jalousie[i] );
						g.fillRect( 0, ( Info.SCREEN_HEIGHT - i * JALOUSIEWIDTH - m_Jalousie[i] ), width, m_Jalousie[i] );
						if ( i >= shift )
						{
							g.fillRect( ( i - shift ) * JALOUSIEWIDTH, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
							g.fillRect( ( width - ( i - shift ) * JALOUSIEWIDTH - m_Jalousie[i] ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
						}
					}
				}
				/**
						* (2)分开/关闭,向中间合拢
						*/
				else
				{
					for ( int i = 0; i < size; i++ )
					{
						//矩形2,4,向中间合拢
						g.fillRect( 0, ( haheight - ( i + 1 ) * JALOUSIEWIDTH ), width, m_Jalousie[i] );
						g.fillRect( 0, ( i * JALOUSIEWIDTH + JALOUSIEWIDTH - m_Jalousie[i] + + haheight ), width, m_Jalousie[i] );
						if ( i >= shift )
						{
							g.fillRect( ( hawidth - ( i - shift + 1 ) * JALOUSIEWIDTH ), 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
							g.fillRect( ( i - shift ) * JALOUSIEWIDTH + JALOUSIEWIDTH - m_Jalousie[i] + hawidth, 0, m_Jalousie[i], Info.SCREEN_HEIGHT );
						}
					}
				}
				break;
			case 9:
				// temp is the distance from each screen edge to the inner edge of the gradient
				// strip: it grows with m_CurProcess when closing and shrinks from UI_Y when
				// opening. The solid part of each bar covers the space between the edge and the
				// strip.
				int temp;
				if ( insert )
				{
					temp = m_CurProcess;
					
				}
				else
				{
					temp = haheight - m_CurProcess;
				}
				if ( temp - ALPHA_HEIGHT > 0 )
				{
					g.fillRect( 0, 0, width, temp - ALPHA_HEIGHT );
					g.fillRect( 0, ( Info.SCREEN_HEIGHT - temp + ALPHA_HEIGHT ), width, temp - ALPHA_HEIGHT );
				}
				g.drawRGB( m_Jalousie, 0, Info.SCREEN_WIDTH, 0, temp - ALPHA_HEIGHT, Info.SCREEN_WIDTH, ALPHA_HEIGHT, true );
				g.drawRGB( m_Jalousie, 14400, Info.SCREEN_WIDTH, 0, Info.SCREEN_HEIGHT - temp, Info.SCREEN_WIDTH, ALPHA_HEIGHT, true );


				break;
		}
	}


}

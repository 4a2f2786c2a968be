/*
 * Splash screen that shows each loaded logo image centred for 30 Process calls and then makes the
 * manager switch to the game UI. CreateResource loads /logo1.png to /logo4.png, packing the ones
 * that load into the front slots, and m_LogoCount counts them.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class CWelcome extends CMyFrameWork
{
	public int m_nCurrentFrame;
	public byte m_LogoCount;
	public byte m_CurrendLogoIndex;
	private Image[] m_LogoImg;
			
	public void paint(Graphics g)
	{
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		// The first logo is shown on a dark fill and later logos on white.
		g.setColor( m_CurrendLogoIndex == 0 ? 0x00263A : 0xFFFFFF);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if(m_CurrendLogoIndex < m_LogoCount)
		{
			g.drawImage(m_LogoImg[m_CurrendLogoIndex], SCREEN_WIDTH/2, SCREEN_HEIGHT/2, 9);
		}
	}
	
	public void Process()
	{
		m_nCurrentFrame++ ;
		
		// With no logos loaded, the index moves past the count on the first call and the screen
		// switches at once.
		if(m_nCurrentFrame >= 30 || m_LogoCount == 0)
		{
			m_CurrendLogoIndex ++;
			m_nCurrentFrame = 0;
			if(m_CurrendLogoIndex >= m_LogoCount)
			{
				m_Manager.changeActiveUI(Instance.m_instance.m_GameApp);
			}
		}
	}
	
	public void CreateResource()
	{
		m_CurrendLogoIndex = 0;
		m_nCurrentFrame = 0;
		m_LogoImg = new Image[4];
		for(int i = 0;i<4;i++)
		{
			try
			{
				// Failed loads are caught and skipped, so a missing logo2 puts logo3 into slot 1.
				m_LogoImg[m_LogoCount] = Image.createImage("/logo"+(i+1)+".png");
				if(m_LogoImg[m_LogoCount] != null)
				{
					m_LogoCount++;
				}
			}
			catch(Exception e )
			{
			}
		}
	}
	
	public void ReleaseResource()
	{
		m_LogoImg = null;
	}
}

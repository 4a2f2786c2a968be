/*
 * Gives the framework empty resource and paint hooks and returns item intros unchanged.
 */
package com.dralerex.Other;

import com.game.Engine.Framework;
import com.game.Engine.Graphics;

public class CMyFrameWork extends Framework implements Info
{
	
	@Override
	public void CreateResource()
		{
		}
	
	@Override
	public void paint(Graphics g)
		{
		}
	
	public String IconViewOperIntro(CItem item, String intro)
	{
		return intro;
	}
	
	@Override
	public void ReleaseResource()
		{
		}
	
}

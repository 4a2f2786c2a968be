/*
 * A single shared dialog holds a paid-message request from the moment SendMessage records its id
 * and pay-once flag until the player answers. While it is shown, Process returns true, Render
 * paints a black full-screen backdrop with the prompt and two buttons, and keyPressed and
 * pointerPressed take every input. Both answers go through close. close asks Billing for a charge
 * only on OK, sets the id's bit on a paid pay-once message, writes the outcome to the game's
 * m_Result and hides the dialog. release hides it without writing any result.
 */
package com.dralerex.Other;

import com.game.Engine.Billing;
import com.game.Engine.Graphics;

/**
 * The paid-message gate. SendMessage opens a confirm dialog that holds the game until it closes;
 * OK asks the billing service to be paid. The game's m_Result is then 1 when paid and 0 otherwise,
 * and a message paid once keeps its bit in m_MessageBoolean.
 */
public class CSendMessage
{
	private static CSendMessage m_Instance;
	/**
	 * Bits indexed by message id through CTool's ByPosGetBit and ByPosSetBit, so the array's
	 * length bounds which ids can hold a bit.
	 */
	public byte[] m_MessageBoolean = new byte[8];
	private boolean m_Show;
	private int m_Id;
	private boolean m_PayOnce;
	// x, y, w, h of the dialog, its OK box and its cancel box
	private static final short[] DIALOG = { 90, 90, 300, 140 };
	private static final short[] OK = { 120, 180, 100, 34 };
	private static final short[] CANCEL = { 260, 180, 100, 34 };

	public static CSendMessage getInstance()
	{
		if (m_Instance == null)
			m_Instance = new CSendMessage();
		return m_Instance;
	}

	public boolean GetMessageBoolean(int id)
	{
		return CTool.ByPosGetBit(m_MessageBoolean, id);
	}

	public void SendMessage(int id, boolean payonce)
	{
		m_Id = id;
		m_PayOnce = payonce;
		m_Show = true;
	}

	private void close(boolean ok)
	{
		// The && short-circuits, so cancel never reaches Billing.charge and counts as unpaid.
		boolean paid = ok && Billing.charge(m_Id);
		// Only pay-once messages keep a bit, so other paid messages are asked for again on the
		// next SendMessage.
		if (paid && m_PayOnce)
			CTool.ByPosSetBit(m_MessageBoolean, m_Id, 1);
		// Written on both answers, so whoever waits on the dialog always reads 0 or 1 once it
		// closes.
		Instance.m_instance.m_GameApp.m_Result = paid ? 1 : 0;
		m_Show = false;
	}

	/**
	 * @return true while the dialog is up, which holds the game
	 */
	public boolean Process()
	{
		return m_Show;
	}

	public boolean Render(Graphics g)
	{
		if (!m_Show)
			return false;
		g.setClip(0, 0, 480, 320);
		g.setColor(0);
		g.fillRect(0, 0, 480, 320);
		CTool.FillRect(g, 1, DIALOG[0], DIALOG[1], DIALOG[2], DIALOG[3]);
		CTool.drawString(g, "是否发送付费短信？", DIALOG[0] + 20, DIALOG[1] + 20, DIALOG[2] - 40, 60, null);
		drawButton(g, OK, 0x2E7D32, "确定");
		drawButton(g, CANCEL, 0xC62828, "取消");
		return true;
	}

	private void drawButton(Graphics g, short[] box, int color, String word)
	{
		g.setColor(color);
		g.fillRect(box[0], box[1], box[2], box[3]);
		// Centres the word in its box: >> binds looser than -, so (width - text width) is halved.
		// For a 100-wide box and a 40-pixel word, the word starts 30 in.
		CTool.drawString(g, word, box[0] + (box[2] - CTool.getStringWidth(word) >> 1),
				box[1] + (box[3] - Info.CHAR_HEIGHT >> 1));
	}

	/**
	 * OK is the fire key or the left soft key, cancel the right soft key.
	 * 
	 * @return true when the dialog took the key
	 */
	public boolean keyPressed(int keyCode)
	{
		if (!m_Show)
			return false;
		// Turns the raw code into CInput's game-key mask, then clears the state so the same press
		// does not also reach the game.
		CInput.pressKey(keyCode, true);
		int key = CInput.getKeyState();
		CInput.Clear();
		if ((key & (CInput.K_FIRE | CInput.K_SOFT_LEFT)) != 0)
			close(true);
		else if ((key & CInput.K_SOFT_RIGHT) != 0)
			close(false);
		// Returns true for every key, matched or not, so no input falls through while the dialog
		// is up.
		return true;
	}

	public boolean pointerPressed(int x, int y)
	{
		if (!m_Show)
			return false;
		if (CTool.isInRect(x, y, OK[0], OK[1], OK[2], OK[3]))
			close(true);
		else if (CTool.isInRect(x, y, CANCEL[0], CANCEL[1], CANCEL[2], CANCEL[3]))
			close(false);
		// A tap outside both boxes is still taken, which leaves the dialog open.
		return true;
	}

	public void release()
	{
		m_Show = false;
	}
}

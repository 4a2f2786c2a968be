/*
 * Cuts one image into a grid of equal cells, then draws single cells or repeats one cell over an
 * area. Each draw narrows the Graphics clip to the cell, offsets the whole image so the wanted
 * cell lands under it, then restores the caller's clip. m_FrameSequence maps a frame number to a
 * cell and starts in identity order. Release drops the image, and Resume must fetch it again
 * before drawing.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

/************************************************************************************************
 *                         图片 实现 可平铺 可设置帧 裁剪渲染 图片
 ************************************************************************************************/
public class CBaseImage {
	private Image m_Image; // 图片
	private String m_ImgName; // 图片文件名称
	public short m_ClipWidth; // 单帧长度
	public short m_ClipHeight; // 单帧高度
	public short m_ClipColNum;// 单帧列数
	public short m_ClipRowNum;// 单帧行数
	public short[] m_FrameSequence;// 帧播放序列

	/**
	 * A negative size is a cell count rather than pixels: a 120-pixel-wide image with ClipWidth -4
	 * gives 30-pixel cells and 4 columns.
	 */
	public CBaseImage(String ImageName, int ClipWidth, int ClipHeight) {
		m_ImgName = ImageName;
		m_Image = CResource.appendImage(m_ImgName);
		// 单帧宽度=图片宽/(设定单帧宽度*-1)
		m_ClipWidth = (ClipWidth < 0) ? (short) (m_Image.getWidth() / (ClipWidth * -1))
				: (short) ClipWidth;
		// 单帧高度=图片高/(设定单帧高度*-1)
		m_ClipHeight = (ClipHeight < 0) ? (short) (m_Image.getHeight() / (ClipHeight * -1))
				: (short) ClipHeight;
		// 列数=图片宽/单帧宽
		m_ClipColNum = (short) (m_Image.getWidth() / m_ClipWidth);
		// 行数=图片高/帧高
		m_ClipRowNum = (short) (m_Image.getHeight() / m_ClipHeight);
		// 帧播放序列列表
		m_FrameSequence = new short[m_ClipRowNum * m_ClipColNum];
		// 帧播放序列列表设置
		for (short i = 0; i < m_FrameSequence.length; i++) {
			m_FrameSequence[i] = i;
		}
	}

	public void Release() {
		CResource.removeImage(m_ImgName);
		m_Image = null;
	}

	public void Resume() {// ;恢复场所
		m_Image = CResource.appendImage(m_ImgName);
	}

	// ;draw tiled background image
	// g 渲染器
	// (x,y) 渲染处左上角坐标
	// width height 渲染区域长度
	public void DrawTiled(Graphics g, int x, int y, int width, int height, int frame) {
		// 保持原剪切区坐标宽度
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();

		int dx = x;
		int dy = y;
		int x2 = dx + width;
		int y2 = dy + height;

		// Cell n sits at column n % m_ClipColNum and row n / m_ClipColNum. With 4 columns of 30×20
		// cells, cell 5 is shown by placing the image at (dx - 30, dy - 20).
		short sequence_frame = m_FrameSequence[frame];
		// 循环渲染
		while (true) {
			// 判断区域是否与剪切区相交
			if (CTool.IntersectRect(dx, dy, m_ClipWidth, m_ClipHeight,
					clipX, clipY, clipWidth, clipHeight)) {// 截取矩形区域，渲染
				g.clipRect(dx, dy, m_ClipWidth, m_ClipHeight);
				// image可视区域左上角绘制坐标x=图片出剪切区显示X坐标-当前裁切区X*裁切区长度
				g.drawImage(m_Image, dx - sequence_frame % m_ClipColNum
						* m_ClipWidth, dy - sequence_frame / m_ClipColNum
						* m_ClipHeight, 18);
				// reset clip
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			}

			// Cells are placed whole, so the last column or row can reach past x + width or y +
			// height. The end test runs after drawing, so at least one cell is drawn even for zero
			// width or height.
			dx += m_ClipWidth;// 移动到一下裁切区左上角X坐标

			// 判断是否到达行末
			if (dx >= x2) {
				dx = x;
				dy += m_ClipHeight;// 移动到一下裁切区左上角Y坐标

				if (dy >= y2) {
					break;
				}
			}
		}
	}

	// ;渲染图片中的一帧
	// g ：渲染器 区域
	public void DrawSprite(Graphics g, int x, int y, int fram) {
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();

		// Uses the same placement as DrawTiled for one cell at (x, y); nothing is drawn when the
		// cell lies outside the clip.
		if (CTool.IntersectRect(x, y, m_ClipWidth, m_ClipHeight,
				clipX, clipY, clipWidth, clipHeight)) {
			g.clipRect(x, y, m_ClipWidth, m_ClipHeight);
			short sequence_frame = m_FrameSequence[fram];
			g.drawImage(m_Image, x - sequence_frame % m_ClipColNum * m_ClipWidth,
					y - sequence_frame / m_ClipColNum * m_ClipHeight,
					18);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}
}

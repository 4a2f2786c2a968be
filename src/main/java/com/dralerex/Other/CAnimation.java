/*
 * Plays frame animations from sprite data. CreateAnime loads the action, frame and tile tables
 * through CResource, chooses the image file, and CreateImg fetches either one sheet or one image
 * per tile. Each action row lists frame indices with per-frame delays. Update moves m_CurrentFrame
 * through that list and handles looping, and Render draws the chosen frame by walking its tile
 * entries. Collision boxes and reference points sit after the tiles in each frame row and are
 * found by offset arithmetic. CreateAnime must run before Update or Render, and Release drops the
 * tables so nothing can be drawn afterwards.
 */
package com.dralerex.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class CAnimation {
	/**
	 * The transform constants with this bit set (ROT90, ROT270, MIRROR_ROT90 and MIRROR_ROT270
	 * below) turn a tile a quarter turn, so drawFrame swaps the tile's width and height for
	 * culling and clipping.
	 */
	private final static int INVERTED_AXES = 4;

	public String m_AnimeName;
	public String m_ImgName;

	/**
	 * One row per action: [0] row length, [1] frame count, [2] delay, [3] transform, then (frame
	 * index, delay) pairs starting at ACTION_HEADER_SIZE.
	 */
	public short[][] m_Action;
	/**
	 * One row per frame. It starts with an 8-short header: length, then the tile, collision and
	 * reference point counts, then top, bottom, left and right. Then come 4 shorts per tile (tile
	 * index, x, y, transform), 5 per collision box (type, x, y, width, height) and 3 per reference
	 * point (type, x, y).
	 */
	public short[][] m_FrameData;
	/**
	 * Four shorts per tile: source x, y, width and height in the image, so tile t starts at index
	 * t << 2.
	 */
	public short[] m_TileData;

	/**
	 * Holds one image per tile when m_UseImgScrap is true, otherwise a single sheet at index 0.
	 */
	protected Image[] m_Image;
	protected boolean m_UseImgScrap;

	public short m_X;
	public short m_Y;

	private short m_LoopNum; // 动作次数 -1：一直循环播放 >0：表示播放次数
	private short m_CurLoopNum; // 已经播放动作次数
	public boolean m_Transform; // 动画变换
	public boolean m_IsStop; // 动画是否停止
	public boolean m_Visible; // 是否可见

	public short m_CurrentAction; // 当前动作(索引m_Action)
	public short m_CurrentFrame; // 当前帧事件指针
	private short m_FrameDelay; // 当前帧播放计数

	public static final byte ANIME_SP2 = 2;

	public static final byte ACTION_HEADER_SIZE = 4;

	public static final byte FRAME_DATA_LENGTH = 0;
	public static final byte FRAME_TILE_COUNT_BIT = 1;
	public static final byte FRAME_COLLISION_COUNT_BIT = 2;
	public static final byte FRAME_REFERENCE_POINT_COUNT_BIT = 3;
	public static final byte FRAME_TOP_POS_BIT = 4;
	public static final byte FRAME_BOTTOM_POS_BIT = 5;
	public static final byte FRAME_LEFT_POS_BIT = 6;
	public static final byte FRAME_RIGHT_POS_BIT = 7;
	public static final byte FRAME_HEADER_SIZE = 8;

	public static final byte ACTION_SEQUENCE_LENGTH_BIT = 1;
	public static final byte ACTION_SEQUENCE_DELAY_BIT = 2;
	public static final byte ACTION_TRANSFORM_BIT = 3;

	public static final byte TRANS_NONE = 0;
	public static final byte TRANS_ROT90 = 5;
	public static final byte TRANS_ROT180 = 3;
	public static final byte TRANS_ROT270 = 6;
	public static final byte TRANS_MIRROR = 2;
	public static final byte TRANS_MIRROR_ROT180 = 1;
	public static final byte TRANS_MIRROR_ROT270 = 4;
	public static final byte TRANS_MIRROR_ROT90 = 7;

	/**
	 * Removes the shared entries from CResource and nulls the tables. Any later Update, Render or
	 * frame query then throws NullPointerException until CreateAnime runs again.
	 */
	public void Release() {
		CResource.removeAnime(m_AnimeName);
		m_TileData = null;
		m_FrameData = null;
		m_Action = null;
		ReleaseImg();
	}

	/**
	 * Anything appendImage returns that is not an Image is cast to Image[] and used per tile. A
	 * single sheet is wrapped in a one-element array, so drawFrame can index m_Image either way.
	 */
	public void CreateImg() {
		Object img = CResource.appendImage(m_ImgName, true);
		m_UseImgScrap = !(img instanceof Image);
		if (m_UseImgScrap) {
			m_Image = (Image[]) img;
		} else {
			m_Image = new Image[1];
			m_Image[0] = (Image) img;
		}
	}

	public void ReleaseImg() {
		CResource.removeImage(m_ImgName);
		m_Image = null;
	}

	public CAnimation() {
		m_Visible = true;
	}

	public boolean CreateAnime(String FileName) {
		boolean IsSP2;
		CAnimationData data;
		m_AnimeName = FileName;
		// 501-999 为 sp3 动画，其余为 sp2
		IsSP2 = !(Integer.parseInt(FileName) > Info.MIN_SP3_ANIMEIDX && Integer
				.parseInt(FileName) < Info.MAX_SP3_ANIMEIDX);

		// Integer.parseInt throws NumberFormatException for a non-numeric FileName, so animation
		// names must be numeric ids.
		if (IsSP2)
			data = CResource.appendSp2Anime(FileName);
		else
			data = CResource.appendSp3Anime(FileName);

		m_Action = data.m_Action;
		m_TileData = data.m_TileData;
		m_FrameData = data.m_FrameData;

		int resource_file_name = Integer.parseInt(m_AnimeName);
		short[][] sp2ImageName = CTool.m_Sp2ImageName;
		m_ImgName = null;
		// 遍历帧动画与图片对应关系表
		if (sp2ImageName != null) {
			// Each table row holds an image id in column 0 and animation ids after it. Break
			// leaves only the inner loop, so if several rows list this id, the last matching row
			// wins.
			for (short i = 0; i < sp2ImageName.length; i++) {
				for (int j = 1; j < sp2ImageName[i].length; j++) {
					if (sp2ImageName[i][j] == resource_file_name) {
						m_ImgName = Integer.toString(sp2ImageName[i][0]);
						break;
					}
				}
			}
		}
		// With no table or no match, the image takes the animation's own name; for example,
		// animation 12 uses sprite/12.
		if (m_ImgName == null) {
			m_ImgName = FileName;
		}

		m_ImgName = "sprite/" + m_ImgName;
		CreateImg();
		return true;
	}

	/**
	 * Returns the number of collision zones in the current frame.
	 */
	public int getCurrentFrameCollisionCount() {
		int frame = getSequenceFrame(m_CurrentAction, m_CurrentFrame);
		return getFrameCollisionCount(frame);
	}

	/**
	 * Returns the number of reference points in the current frame.
	 */
	public int getCurrentFrameRefrencePointCount() {
		int frame = getSequenceFrame(m_CurrentAction, m_CurrentFrame);
		return getFrameRefrenceCount(frame);
	}

	/**
	 * Sets the current frame.
	 */
	public void setCurrentFrame(int frame) {
		// Callers must keep frame below getSequenceLength(m_CurrentAction), because Update and
		// Render read the action row at that position without checking it.
		m_CurrentFrame = (short) frame;
	}

	/**
	 * Sets the current delay value.
	 */
	public void setCurrentDelay(int delay) {
		m_FrameDelay = (short) delay;
	}

	/**
	 * Returns the sequence frame.
	 */
	public short getSequenceFrame() {
		return getSequenceFrame(m_CurrentAction, m_CurrentFrame);
	}

	/**
	 * Returns the specified referece point type.
	 */
	public short getFrameRefrencePointType(int frame, int point) {
		return getFrameRefrencePoint(frame, point, 0);
	}

	/**
	 * Returns the specified reference point X.
	 */
	public short getFrameRefrencePointX(int frame, int point) {
		return getFrameRefrencePoint(frame, point, 1);
	}

	/**
	 * Returns the specified reference point Y.
	 */
	public short getFrameRefrencePointY(int frame, int point) {
		return getFrameRefrencePoint(frame, point, 2);
	}

	/**
	 * Returns the specified reference point Y.
	 */
	public short getFrameRefrencePointY(int point) {
		int frame = getSequenceFrame(m_CurrentAction, m_CurrentFrame);
		return getFrameRefrencePoint(frame, point, 2);
	}

	/**
	 * Returns the specified reference point X.
	 */
	public short getFrameRefrencePointX(int point) {
		int frame = getSequenceFrame(m_CurrentAction, m_CurrentFrame);
		return getFrameRefrencePoint(frame, point, 1);
	}

	/**
	 * Returns the specified collision zone type.
	 */
	public short getCollidesType(int frame, int part) {
		return getCollides(frame, part, 0);
	}

	/**
	 * Returns the specified collision zone X.
	 */
	public short getCollidesX(int frame, int part) {
		return getCollides(frame, part, 1);
	}

	/**
	 * Returns the specified collision zone Y.
	 */
	public short getCollidesY(int frame, int part) {
		return getCollides(frame, part, 2);
	}

	/**
	 * Returns the specified collision zone width.
	 */
	public short getCollidesWidth(int frame, int part) {
		return getCollides(frame, part, 3);
	}

	/**
	 * Returns the specified collision zone height.
	 */
	public short getCollidesHeight(int frame, int part) {
		return getCollides(frame, part, 4);
	}

	/**
	 * Accepts only 0 to m_Action.length - 1. It restarts at frame 0 with a cleared delay counter
	 * and switches to endless looping; on any other index it returns false and changes nothing.
	 */
	public boolean SetAnimation(int AnimationIndex) {
		if (AnimationIndex > -1 && AnimationIndex < m_Action.length) {
			m_CurrentAction = (byte) AnimationIndex;
			ReSet();
			setLoop(-1);
			return true;
		} else {
			return false;
		}
	}

	public void ReSet() {
		m_CurrentFrame = 0;
		m_FrameDelay = 0;
	}

	/**
	 * 动画播放控制
	 * 
	 * @param LoopNum
	 *            ，播放次数 -1一直循环 >0 具体播放次数
	 */
	public void setLoop(int LoopNum) {
		// Update treats -1, 0 and any other negative value as endless looping, since only a
		// positive count passes its m_CurLoopNum < m_LoopNum test.
		m_CurLoopNum = 0;
		m_LoopNum = (short) LoopNum;
		m_IsStop = false;
	}

	/**
	 * Returns true on each call that reaches the current frame's delay, or on any call with
	 * UseDelay false, unless playback has stopped. The counter is incremented before the compare,
	 * so a frame with delay 3 stays for three calls, and delays of 0 or 1 advance on every call.
	 */
	public boolean Update(boolean UseDelay) {
		boolean result = false;

		if (!m_IsStop) {
			m_FrameDelay++;

			if (m_FrameDelay >= getFrameDelay(m_CurrentAction, m_CurrentFrame)
					|| !UseDelay) {
				// 重设延时
				m_FrameDelay = 0;

				m_CurrentFrame++;
				// 判断动作帧事件是否结束
				if (m_CurrentFrame >= getSequenceLength(m_CurrentAction)) {
					if (m_LoopNum != -1 && m_CurLoopNum < m_LoopNum) {
						m_CurLoopNum++; // 动作次数+1
						// 动作播放次数完成
						if (m_CurLoopNum >= m_LoopNum) {
							// With m_LoopNum 1, the first pass past the end sets m_CurLoopNum to
							// 1. Stepping back then leaves the last frame showing rather than an
							// index past the row.
							m_CurrentFrame--;
							m_IsStop = true;
						}
					} else { // 播放下一循环
						// Reached when looping endlessly or when the loop count is not positive,
						// e.g. m_LoopNum 0.
						m_CurrentFrame = 0;
					}
				}
				result = true;
			}
		}
		return result;
	}

	// ;渲染动画中的一帧
	// g ：渲染器 区域
	public void drawFrame(Graphics g, int frame, int dx, int dy) {
		// The caller's clip is saved so it can be restored after each tile narrows it.
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipWidth = g.getClipWidth();
		final int clipHeight = g.getClipHeight();

		int offset = FRAME_HEADER_SIZE;
		int tileCount = m_FrameData[frame][FRAME_TILE_COUNT_BIT];
		for (int i = 0; i < tileCount; i++) {
			int tile = m_FrameData[frame][offset + 0];
			int tileX = m_FrameData[frame][offset + 1] + dx;
			int tileY = m_FrameData[frame][offset + 2] + dy;
			// Source width and height come from the tile table. The destination box used for
			// culling and clipping uses the swapped pair when the transform turns the tile.
			int tileWidth = m_TileData[(tile << 2) + 2];
			int tileCliptWidth = tileWidth;
			int tileHeight = m_TileData[(tile << 2) + 3];
			int tileCliptHeight = tileHeight;
			int transform = m_FrameData[frame][offset + 3];
			if ((transform & INVERTED_AXES) != 0) {
				int temp = tileCliptWidth;
				tileCliptWidth = tileCliptHeight;
				tileCliptHeight = temp;
			}

			// Tiles that do not meet the current clip are skipped without drawing.
			if (CTool.IntersectRect(tileX, tileY, tileCliptWidth,
					tileCliptHeight, clipX, clipY, clipWidth, clipHeight)) {
				// In per-tile image mode, the whole m_Image[tile] is drawn from its own origin, so
				// no clip is set. On a sheet, clipRect limits drawing to the tile box, and setClip
				// restores the saved clip so this tile's clip does not cut the next tile.
				if (m_UseImgScrap) {
					drawRegion(g, m_Image[tile], 0, 0, tileWidth, tileHeight,
							transform, tileX, tileY, 18);
				} else {
					/*
					 * 截取矩形区域，渲染
					 */
					// set clip
					g.clipRect(tileX, tileY, tileCliptWidth, tileCliptHeight);
					// draw region
					drawRegion(g, m_Image[0], m_TileData[(tile << 2) + 0],
							m_TileData[(tile << 2) + 1],
							tileWidth, tileHeight, transform, tileX, tileY,
							18);
					// reset clip
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			}
			// Each tile entry in a frame row is 4 shorts long.
			offset += 4;
		}
	}

	public void Render(Graphics g) {
		Render(g, m_X, m_Y);
	}

	/**
	 * Draws the frame that the current action lists at m_CurrentFrame, offset by (X, Y); a hidden
	 * animation draws nothing.
	 */
	public void Render(Graphics g, int X, int Y) {
		if (m_Visible)
			drawFrame(g, getSequenceFrame(m_CurrentAction, m_CurrentFrame), X,
					Y);
	}

	public static void drawRegion(Graphics g, Image src, int x_src, int y_src,
			int width, int height, int transform, int x_dest, int y_dest,
			int anchor) {
		g.drawRegion(src, x_src, y_src, width, height, transform, x_dest,
				y_dest, anchor);
	}

	public short getFrameDelay(int ActionIndex, int CurrentFrame) {
		// The delay is the second short of the entry's pair; for example, entry 3 reads index 4 +
		// 6 + 1 = 11.
		int ActionBit = ACTION_HEADER_SIZE + (CurrentFrame << 1) + 1;
		return m_Action[ActionIndex][ActionBit];
	}

	public short getSequenceFrame(int ActionIndex, int CurrentFrame) {
		// The frame index is the first short of the entry's pair; for example, entry 3 reads index
		// 4 + 6 = 10.
		int ActionBit = ACTION_HEADER_SIZE + (CurrentFrame << 1);
		return m_Action[ActionIndex][ActionBit];
	}

	public short getSequenceLength(int CurrentAction) {
		return m_Action[CurrentAction][ACTION_SEQUENCE_LENGTH_BIT];
	}

	public short getFrameCount() {
		return (short) m_FrameData.length;
	}

	public short getFrameWidth(int frame) {
		// Width comes from the stored bounds; for example, left -10 and right 22 give 32.
		return (short) (m_FrameData[frame][FRAME_RIGHT_POS_BIT] - m_FrameData[frame][FRAME_LEFT_POS_BIT]);
	}

	public short getFrameHeight(int frame) {
		return (short) (m_FrameData[frame][FRAME_BOTTOM_POS_BIT] - m_FrameData[frame][FRAME_TOP_POS_BIT]);
	}

	/**
	 * Reads the action header value; drawFrame uses each tile's own transform instead.
	 */
	public short getTransform(int CurrentAction) {
		return m_Action[CurrentAction][ACTION_TRANSFORM_BIT];
	}

	/**
	 * Returns the same value as getSequenceLength.
	 */
	public short getAniFrameQueue(int ani) {
		return m_Action[ani][ACTION_SEQUENCE_LENGTH_BIT];
	}

	// 获取一帧中的碰撞区个数
	public short getFrameCollisionCount(int frame_index) {
		return m_FrameData[frame_index][FRAME_COLLISION_COUNT_BIT];
	}

	public short getFrameRefrenceCount(int frame_index) {
		return m_FrameData[frame_index][FRAME_REFERENCE_POINT_COUNT_BIT];
	}

	public short getFrameX(int frame_index) {
		return m_FrameData[frame_index][FRAME_LEFT_POS_BIT];
	}

	public short getFrameY(int frame_index) {
		return m_FrameData[frame_index][FRAME_TOP_POS_BIT];
	}

	/**
	 * Skips the header, 4 shorts per tile and 5 per collision box, then 3 shorts per point; offset
	 * 0 is type, 1 is x and 2 is y. With 2 tiles and 1 box, point 1's y sits at 8 + 8 + 5 + 3 + 2
	 * = 26.
	 */
	public short getFrameRefrencePoint(int index, int point, int offset) {
		return m_FrameData[index][FRAME_HEADER_SIZE
				+ (m_FrameData[index][FRAME_TILE_COUNT_BIT] << 2)
				+ (m_FrameData[index][FRAME_COLLISION_COUNT_BIT] * 5)
				+ (point * 3) + offset];
	}

	/**
	 * Boxes start right after the tiles, at 5 shorts each; offset 0 is type, 1 x, 2 y, 3 width and
	 * 4 height. With 3 tiles, box 2's width sits at 8 + 12 + 10 + 3 = 33.
	 */
	public short getCollides(int frame, int part, int offset) {
		return m_FrameData[frame][FRAME_HEADER_SIZE
				+ (m_FrameData[frame][FRAME_TILE_COUNT_BIT] << 2)
				+ (part * 5) + offset];
	}
}

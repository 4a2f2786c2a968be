/*
 * Parses an sp2 or sp3 sprite file from resources into the three flat tables CAnimation reads:
 * tile rectangles, per-frame rows and per-action rows. The stream is read strictly in order
 * (tiles, then frames, then actions). Each frame and action row gets a header with its counts so
 * later lookups can compute offsets. The two formats differ only in collision boxes and reference
 * points, where sp3 stores a type short and sp2 gets type 0.
 */
package com.dralerex.Other;

import com.game.Engine.Manager;

import java.io.DataInputStream;

public class CAnimationData {

	public short[][] m_Action;
	public short[][] m_FrameData;
	public short[] m_TileData;

	public CAnimationData(String FileName, int AnimeEX) {
		// AnimeEX is treated as bits: with the ANIME_SP2 bit (2) clear the file is read as sp3,
		// while AnimeEX 2 loads /sprite/<name>.sp2.
		boolean IsSP3 = ((AnimeEX & CAnimation.ANIME_SP2) == 0x00);
		StringBuffer sb = new StringBuffer();
		sb.append("/sprite/").append(FileName).append(
				IsSP3 ? ".sp3" : ".sp2");
		// A missing, short or malformed file throws here, where its name is known.
		try (DataInputStream dis = new DataInputStream(Manager.getResourceAsStream(sb.toString()))) {

			int total_length = dis.readInt();
			byte AnimeSP3 = dis.readByte();
			byte AnimeSP2 = dis.readByte();

			// read tile data

			int total_tile = dis.readInt();

			// Four shorts per tile, laid out so tile t starts at index t << 2.
			m_TileData = new short[(total_tile << 2)];
			for (int i = 0; i < total_tile; i++) {
				m_TileData[(i << 2) + 0] = dis.readShort();
				m_TileData[(i << 2) + 1] = dis.readShort();
				m_TileData[(i << 2) + 2] = dis.readShort();
				m_TileData[(i << 2) + 3] = dis.readShort();
			}

			// read frame data
			final byte TRANS_ROTATIONS[] = { CAnimation.TRANS_NONE,
					CAnimation.TRANS_ROT90, CAnimation.TRANS_ROT180,
					CAnimation.TRANS_ROT270, CAnimation.TRANS_MIRROR,
					CAnimation.TRANS_MIRROR_ROT90,
					CAnimation.TRANS_MIRROR_ROT180,
					CAnimation.TRANS_MIRROR_ROT270 };

			int total_frames = dis.readInt();

			m_FrameData = new short[total_frames][];
			for (int i = 0; i < total_frames; i++) {

				int tile_count = 0;
				int collition_count = 0;
				int refrence_count = 0;

				int tile_offset = 0;
				int collision_offset = 0;
				int reference_offset = 0;

				tile_count = dis.readInt();
				collition_count = dis.readInt();
				refrence_count = dis.readInt();

				// The row size is fixed before any of its data is read. For example, 2 tiles, 1
				// collision box and 3 reference points give 8 + 8 + 5 + 9 = 30 shorts.
				int frame_data_length = CAnimation.FRAME_HEADER_SIZE
						+ (tile_count << 2) + collition_count * 5
						+ refrence_count * 3;
				m_FrameData[i] = new short[frame_data_length];

				m_FrameData[i][CAnimation.FRAME_DATA_LENGTH] = (short) frame_data_length;
				m_FrameData[i][CAnimation.FRAME_TILE_COUNT_BIT] = (short) tile_count;
				m_FrameData[i][CAnimation.FRAME_COLLISION_COUNT_BIT] = (short) collition_count;
				m_FrameData[i][CAnimation.FRAME_REFERENCE_POINT_COUNT_BIT] = (short) refrence_count;

				// The file stores the bounds in the order top, bottom, left, right.
				m_FrameData[i][CAnimation.FRAME_TOP_POS_BIT] = dis.readShort();

				m_FrameData[i][CAnimation.FRAME_BOTTOM_POS_BIT] = dis
						.readShort();

				m_FrameData[i][CAnimation.FRAME_LEFT_POS_BIT] = dis.readShort();

				m_FrameData[i][CAnimation.FRAME_RIGHT_POS_BIT] = dis
						.readShort();

				tile_offset = CAnimation.FRAME_HEADER_SIZE;

				for (int a = 0; a < tile_count; a++) {
					m_FrameData[i][tile_offset + 0] = dis.readShort();

					m_FrameData[i][tile_offset + 1] = dis.readShort();

					m_FrameData[i][tile_offset + 2] = dis.readShort();

					m_FrameData[i][tile_offset + 3] = dis.readShort();

					tile_offset += 4;
				}

				collision_offset = tile_offset;

				for (int a = 0; a < collition_count; a++) {
					// An sp2 file holds no box type, so 0 is stored to keep the 5-short stride
					// that CAnimation.getCollides expects.
					if (IsSP3) {
						m_FrameData[i][collision_offset + 0] = dis.readShort();
					} else {
						m_FrameData[i][collision_offset + 0] = (short) 0;
					}

					m_FrameData[i][collision_offset + 1] = dis.readShort();
					m_FrameData[i][collision_offset + 2] = dis.readShort();
					m_FrameData[i][collision_offset + 3] = dis.readShort();
					m_FrameData[i][collision_offset + 4] = dis.readShort();
					collision_offset += 5;
				}
				reference_offset = collision_offset;

				for (int a = 0; a < refrence_count; a++) {

					// The same applies to reference points, which keeps the 3-short stride.
					if (IsSP3) {
						m_FrameData[i][reference_offset + 0] = dis.readShort();
					} else {
						m_FrameData[i][reference_offset + 0] = (short) 0;
					}

					m_FrameData[i][reference_offset + 1] = dis.readShort();
					m_FrameData[i][reference_offset + 2] = dis.readShort();

					reference_offset += 3;
				}

			}
			// read action data
			int total_sequences = dis.readInt();

			byte action_count = (byte) total_sequences;
			int total_sequences_frame = 0;
			int total_sequences_delay = 0;
			int total_sequences_transform = 0;

			int action_offset = 0;
			m_Action = new short[action_count][];

			for (int i = 0; i < action_count; i++) {

				total_sequences_frame = dis.readInt();
				// The action-wide delay is a single byte; per-frame delays follow as the second
				// short of each pair.
				total_sequences_delay = dis.readByte();
				total_sequences_transform = dis.readInt();
				// Five frames give a row of 4 + 10 = 14 shorts.
				int length = CAnimation.ACTION_HEADER_SIZE
						+ (total_sequences_frame << 1);

				m_Action[i] = new short[length];
				m_Action[i][0] = (short) length;

				m_Action[i][CAnimation.ACTION_SEQUENCE_LENGTH_BIT] = (short) total_sequences_frame;

				m_Action[i][CAnimation.ACTION_SEQUENCE_DELAY_BIT] = (short) total_sequences_delay;

				m_Action[i][CAnimation.ACTION_TRANSFORM_BIT] = (short) total_sequences_transform;

				action_offset = CAnimation.ACTION_HEADER_SIZE;

				for (int a = 0; a < total_sequences_frame; a++) {
					m_Action[i][action_offset + 0] = dis.readShort();

					m_Action[i][action_offset + 1] = dis.readShort();

					action_offset += 2;
				}
			}

		} catch (Exception ioe) {
			// The cause is kept on the new exception. Try-with-resources has already closed the
			// stream by the time this runs.
			throw new IllegalStateException(sb.toString(), ioe);
		}
	}
}

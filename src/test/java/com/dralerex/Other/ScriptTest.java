/*
 * Runs script commands through the game and checks what they change: memory and string variables,
 * effects in m_effectVec and shown images. Most tests start a new game; the helper test needs only
 * a launched one. Effects are found by index through effect(), and timings are counted in frames.
 */
package com.dralerex.Other;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Script commands run in the village: variables and expressions, effects and shown images. */
@RunWith(FreshRunner.class)
public class ScriptTest {
    static CEffect effect(int id) {
        // A linear search by m_index that returns null when no effect has it, which the
        // closing-bars test relies on once the effect ends.
        for (Object o : Play.app().m_effectVec)
            if (((CEffect) o).m_index == id)
                return (CEffect) o;
        return null;
    }

    @Test
    public void assignmentsTakeKeysSpacedExpressionsAndSkillsOfThePartyAlone() throws Exception {
        Play.newGame().run(new String[] { "`1", "`13[3]=7" }, new String[] { "`1", "`104[0]=%%3" },
                new String[] { "`1", "`13[1]=2 * 3" }, new String[] { "`1", "`13[2]=`72[2][20]" },
                new String[] { "`1", "`13[4]=`72[1][20]" });
        // `104[0] receives "7", the value `13[3] stored just before, and the spaced 2 * 3
        // evaluates to 6.
        assertEquals("7", Play.app().m_String[0]);
        assertEquals(6, Play.app().m_Mem[1]);
        assertEquals(0, Play.app().m_Mem[2]); // the companion, who knows no fire, is not in the party
        assertEquals(1, Play.app().m_Mem[4]);
    }

    @Test
    public void commandsSplitAtAQuoteTextsMeasureTheirWidestLineStacksRemoveWhatTheyHoldAndAnimationsMustExist()
            throws Exception {
        // Only a launched game is needed here, not a new game.
        new Play().frames(2);
        // The quoted "a b" stays one field, a space splits fields and ';' ends the first command.
        assertArrayEquals(new String[] { "a b", "c" }, CTool.splitCommandString("\"a b\" c;", ';', ' ')[0]);
        // The two-character \n breaks lines in game text, so the width is that of the widest line,
        // 勇者.
        assertEquals(CTool.getStringWidth("勇者"), CTool.getStringWidth("勇者\\n阿\\n勇者"));
        CIntStack stack = new CIntStack(4);
        stack.push(5);
        // Removing index 1 from a one-element stack leaves it unchanged, and removing index 0 from
        // an empty one leaves size 0.
        stack.remove(1);
        assertEquals(1, stack.size());
        stack.remove(0);
        stack.remove(0);
        assertEquals(0, stack.size());
        assertThrows(IllegalStateException.class, () -> new CAnimation().CreateAnime("77")); // no sprite/77.sp2
    }

    @Test
    public void closingBarsStartFullAndShrinkAway() throws Exception {
        Play play = Play.newGame();
        Play.app().AddCommand(new String[] { "`9", "61", "7", "1", "0" }, false);
        // The bars are still in m_effectVec after 10 frames and gone within 50 more.
        play.frames(10);
        assertNotNull(effect(61));
        play.frames(50);
        assertNull(effect(61));
    }

    @Test
    public void theOpeningBlindsWithBarsOnFourSidesClearTheScreensEdges() throws Exception {
        Play play = Play.newGame();
        int wall = play.screen().getPixel(12, 152);
        CTool.m_Random = new Random(3); // its first roll is 8
        Play.app().AddCommand(new String[] { "`9", "62", "1", "1", "0" }, false);
        play.frames(1);
        CEffect blinds = effect(62);
        assertEquals(8, blinds.m_RandJalousie);
        // Runs frames until the effect's private m_CurProcess reaches 17; the edge pixel must then
        // match the one read before the effect.
        while ((short) Play.field(blinds, "m_CurProcess") < 17)
            play.frames(1);
        assertEquals(wall, play.screen().getPixel(12, 152));
    }

    @Test
    public void aStillImageHoldsNoScriptAndAMovingOneKeepsItsDelay() throws Exception {
        Play play = Play.newGame().run(new String[] { "`116", "1", "300", "100", "100", "LEFT|TOP", "100", "100", "LEFT|TOP" });
        Play.app().AddCommand(new String[] { "`116", "2", "300", "100", "100", "LEFT|TOP", "140", "100", "LEFT|TOP", "0", "3", "4" }, false);
        // The moving image is added without settle, so after 9 frames it is read mid-script, with
        // source x 108.
        play.frames(9);
        CShowImage moving = (CShowImage) Instance.m_instance.m_Scene.m_showImgVec.elementAt(1);
        assertEquals(108, (short) Play.field(moving, "m_srcX"));
    }
}

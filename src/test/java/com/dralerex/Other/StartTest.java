/*
 * Checks that two frames after launch the welcome has reached logo index 1 and the title is the
 * current UI, in its sound-prompt state.
 */
package com.dralerex.Other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(FreshRunner.class)
public class StartTest {
    @Test
    public void theStartGoesThroughTheWelcomeToTheTitleSoundPrompt() throws Exception {
        new Play().frames(2);
        assertEquals(1, Instance.m_instance.m_Welcome.m_CurrendLogoIndex);
        assertSame(Instance.m_instance.m_Title, Play.app().m_CurUI);
        assertEquals(CTitle.SEL_SOUND, (byte) Play.field(Instance.m_instance.m_Title, "m_state"));
    }
}

package com.game.Engine;

/**
 * Stand-in for the com.game.Engine framework's music player. There is no audio device here, so it
 * only keeps the state a player would have: the current track, whether it plays, and the mute
 * flag.
 */
public class Sound {
    public int m_track = -1;
    public boolean m_playing;
    private boolean m_mute;

    /** loop -1 repeats for ever; a muted player keeps the track and stays silent. */
    public void play(int idx, int loop) {
        m_track = idx;
        m_playing = true;
    }

    public void stopSound() {
        m_playing = false;
    }

    public void stopSoundAndReset() {
        m_playing = false;
        m_track = -1;
    }

    public void setMute(boolean mute) {
        m_mute = mute;
    }

    public boolean getMute() {
        return m_mute;
    }

    /** Starts the last track again. */
    public void rePlay() {
        m_playing = m_track != -1;
    }
}

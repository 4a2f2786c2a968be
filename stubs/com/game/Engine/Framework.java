package com.game.Engine;

/**
 * Stand-in for the com.game.Engine framework: one screen of the game. Manager calls the active
 * one each frame (Process, loading, paint) and hands it the input.
 */
public abstract class Framework {
    public Manager m_Manager;

    public abstract void CreateResource();

    public abstract void paint(Graphics g);

    public abstract void ReleaseResource();

    public void Process() {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    /** action: 0 down, 1 up, 2 move; x and y in the view's pixels. */
    public void multiTouch(int action, int x, int y, int id) {
    }

    public void onActive(boolean active) {
    }

    /** Returns true when it drew the loading page, so that paint is skipped. */
    public boolean loading(Graphics g) {
        return false;
    }

    public void ShowLoadingCreateResource() {
    }
}

/*
 * Game entry point for the engine. The constructor stores the object in the static m_instance.
 * Init configures the engine: a single 480 by 320 buffer, font size, FPS, and scale factors from
 * the physical screen. It then creates and registers the welcome and game UIs, loads settings and
 * shows the welcome screen. reset later rebuilds the game UI.
 */
package com.dralerex.Other;

import com.game.Engine.EngineParams;
import com.game.Engine.Graphics;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;

public class Instance extends IInstance {

    public Manager m_manager;
    public int saveSoundStatus;
    public CGameApp m_GameApp;
    public CTitle m_Title;
    public CSceneManager m_Scene;
    public S_Fight m_Fight;
    public static Instance m_instance;
    public static boolean m_EnableContinue = false;
    public CWelcome m_Welcome;
    public boolean m_IsEndCreate = true;

    public Instance() {
        m_instance = this;
    }

    public void Init(Manager m) {
        m_manager = m;
        EngineParams params = new EngineParams();
        params.cpid = 11;
        params.gameid = 186;
        params.gamekey = "YOUR_GAME_KEY";
        m.InitEngine(params);
        m.setSingleBufferOn(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT);
        m.setDefaultFontSize(20);
        m.setFPS(Info.FRAMES_PER_SECOND);
        // The scale factors stretch the 480 by 320 viewport to the device. For example, a 960 by
        // 640 screen gives 2.0 by 2.0.
        float sw = m.getPhysicalResolutionWidth() / 480.0F;
        float sh = m.getPhysicalResolutionHeight() / 320.0F;
        m.setViewPortSize(Info.SCREEN_WIDTH, Info.SCREEN_HEIGHT, false);
        m.setViewPortPos(0, 0);
        m.setScaleSize(sw, sh);
        m.OptimizerBitmap(true);

        m_Welcome = new CWelcome();
        m_GameApp = new CGameApp();	
        m.addUI(m_GameApp);	
        m.addUI(m_Welcome);
        // The settings are read after the game UI has been registered with the manager, and before
        // the welcome screen is made active.
        m_GameApp.ReadIni();
        m.changeActiveUI(m_Welcome);
     
    }

    @Override
    public void SysEvent(int msg, int param) {
        switch (msg) {
            case 310004:
                break;
        }
    }

    @Override
    public void paint(Graphics g) {
    }

    @Override
    public void Release(Manager m) {
    }

    @Override
    public int getChargeStatus() {
        return 1;
    }

    /**
     * Resets the engine, drops the old CGameApp, and registers and activates a fresh one, which
     * skips the welcome screen. Any exception thrown along the way is caught here.
     */
    public void reset() {
        try {
            m_manager.resetAll();
            m_manager.RemoveUI(m_GameApp);
            System.gc();
            m_GameApp = new CGameApp();  
            m_manager.addUI(m_GameApp);
            m_manager.changeActiveUI(m_GameApp);
        } catch (Exception e) {

        }
    }
}

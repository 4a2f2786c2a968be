/*
 * Plays the game from a script held in the system property play, run command by command through
 * one Play session. Without that property it waits 96 frames and saves screen.png.
 */
package com.dralerex.Other;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start under Robolectric (the plain test run leaves it out):
 * mvn -q test -Dtest=Launcher -Dplay="wait 96 shot title.png"
 * Commands, one after another: wait N (frames at 24 a second), tap X Y, drag X1 Y1 X2 Y2 [N]
 * (held N frames), key CODE [N] (an Android key code, held N frames), shot FILE (a PNG of the
 * screen). The screen is 480x320.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void play() throws Exception {
        Play play = new Play();
        Scanner in = new Scanner(System.getProperty("play", "wait 96 shot screen.png"));
        while (in.hasNext()) {
            String command = in.next();
            switch (command) {
            case "wait":
                play.frames(in.nextInt());
                break;
            case "tap":
                play.tap(in.nextInt(), in.nextInt());
                break;
            case "drag":
                // The frame count after drag and after key is optional; when the next token is not
                // an int, the input is held for 1 frame.
                play.drag(in.nextInt(), in.nextInt(), in.nextInt(), in.nextInt(), in.hasNextInt() ? in.nextInt() : 1);
                break;
            case "key":
                play.key(in.nextInt(), in.hasNextInt() ? in.nextInt() : 1);
                break;
            case "shot":
                String file = in.next();
                play.shot(file);
                System.out.println("saved " + file);
                break;
            default:
                // An unknown word ends the run with an exception, and so does a missing number,
                // since Scanner throws too.
                throw new IllegalArgumentException("unknown command " + command);
            }
        }
    }
}

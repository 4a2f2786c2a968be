package com.game.Engine;

/**
 * Stand-in for the engine's payment service, which can't be had here. It charges nobody and
 * answers unpaid; only a test's own call may make it answer paid.
 */
public class Billing {
    private static boolean s_paid;

    /** For tests alone. */
    public static void answerPaidForTest(boolean paid) {
        s_paid = paid;
    }

    /** Asks to be paid for message id; true when it was. */
    public static boolean charge(int id) {
        return s_paid;
    }
}

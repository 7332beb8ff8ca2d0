// Stand-in for Minecraft: the game clock, which the host moves.
package net.minecraft;

public final class Util {
    /** Milliseconds of the game clock; the host sets it. */
    public static long millis;

    private Util() {}

    public static long m_137550_() {
        return millis;
    }
}

/*
 * Holds a digit array with its count and has no behavior of its own.
 */
package unnamed;

public final class DigitBuffer {
    public byte[] digits;
    public byte digitCount;
}

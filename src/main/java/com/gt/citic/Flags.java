/*
 * Holds process-wide mutable boolean flags, all starting false, that any class can read or set
 * directly.
 */
package com.gt.citic;

public class Flags {

    // Flags
    public static boolean flagA = false;
    public static boolean carouselRotating = false;
    public static boolean flagC = false;
    public static boolean isAnimating = false;
    public static boolean touchBlocked = false;
    public static boolean detailPageOpening = false;

}

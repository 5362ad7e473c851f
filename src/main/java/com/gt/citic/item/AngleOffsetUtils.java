/*
 * Converts an angle in degrees and a length into an {x, y} offset pair, measured so that 0 degrees
 * points along positive y and 90 degrees along positive x; getPolarOffset splits the circle into
 * quadrants and delegates the trigonometry to the two scaled helpers.
 */
package com.gt.citic.item;

public class AngleOffsetUtils {

    /**
     * The result is always {length·sin(angle), length·cos(angle)}. Quarter turns are set directly
     * so they come out as exact whole values, and each quadrant shifts the angle into 0–90 first.
     * For example, angle 30 and length 10 give {5.0, about 8.66}. Negative angles take the
     * first-quadrant branch; angles above 360, or NaN, match no branch and return {0, 0}.
     */
    public static double[] getPolarOffset(float angle, int length){
        double[] offsets = new double[2];
        if (angle == 0 || angle == 360){
            offsets[0] = 0;
            offsets[1] = length;
        }else if (angle == 90){
            offsets[0] = length;
            offsets[1] = 0;
        }else if (angle == 180){
            offsets[0] = 0;
            offsets[1] = -length;
        }else if (angle == 270){
            offsets[0] = -length;
            offsets[1] = 0;
        }else if (angle < 90){
            offsets[0] = sinScaled(angle, length);
            offsets[1] = cosScaled(angle, length);
        }else if (angle < 180){
            offsets[0] = cosScaled(angle - 90, length);
            offsets[1] = -sinScaled(angle - 90, length);
        }else if (angle < 270){
            offsets[0] = -sinScaled(angle - 180, length);
            offsets[1] = -cosScaled(angle - 180, length);
        }else if (angle < 360){
            offsets[0] = -cosScaled(angle - 270, length);
            offsets[1] = sinScaled(angle - 270, length);
        }
        return offsets;
    }
    /**
     * Takes degrees, converting to radians before scaling the cosine by length.
     */
    public static double cosScaled(double angle, int length){
        return length * Math.cos(Math.PI * angle / 180);
    }

    public static double sinScaled(double angle, int length){
        return length * Math.sin(Math.PI * angle / 180);
    }
}

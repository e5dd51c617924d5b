// Stand-in for the multi contact picker library's random avatar colour helper, which no registry
// here serves: a small palette of colours that white letters read well on.
package com.wafflecopter.multicontactpicker;

import java.util.Random;

public final class LetterColors {
    private static final int[] PALETTE = {
        0xFFE53935, // red
        0xFFD81B60, // pink
        0xFF8E24AA, // purple
        0xFF3949AB, // indigo
        0xFF1E88E5, // blue
        0xFF00897B, // teal
        0xFF43A047, // green
        0xFFF4511E, // deep orange
        0xFF6D4C41, // brown
        0xFF546E7A, // blue grey
    };
    private static final Random RANDOM = new Random();

    private LetterColors() {
    }

    /** One colour of the palette, picked at random. */
    public static int random() {
        return PALETTE[RANDOM.nextInt(PALETTE.length)];
    }
}

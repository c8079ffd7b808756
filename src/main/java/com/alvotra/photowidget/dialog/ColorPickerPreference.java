package com.alvotra.photowidget.dialog;

import android.graphics.Color;

/**
 * Converts colours to and from the hex text of ColorPickerDialog.
 */
public class ColorPickerPreference {

    /** "#AARRGGBB". */
    public static String convertToARGB(int color) {
        return String.format("#%08X", color);
    }

    /** "#RRGGBB"; the alpha is dropped. */
    public static String convertToRGB(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * Reads "#RRGGBB" as opaque and "#AARRGGBB" with its alpha; the '#' may be left out.
     *
     * @throws NumberFormatException for text that is not six or eight hex digits
     */
    public static int convertToColorInt(String argb) throws NumberFormatException {
        String hex = argb.startsWith("#") ? argb.substring(1) : argb;
        if (hex.length() == 6) {
            return Color.rgb(Integer.parseInt(hex.substring(0, 2), 16),
                    Integer.parseInt(hex.substring(2, 4), 16), Integer.parseInt(hex.substring(4, 6), 16));
        }
        if (hex.length() == 8) {
            return (int) Long.parseLong(hex, 16);
        }
        throw new NumberFormatException(argb);
    }
}

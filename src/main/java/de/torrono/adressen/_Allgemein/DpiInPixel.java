/*
 * Converts density-independent lengths to whole pixels, using the screen's densityDpi read once in
 * the constructor. The fixed getdpiN methods are shortcuts, and each of them goes through
 * convertDpiInPixel.
 */
package de.torrono.adressen._Allgemein;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Rechnet dp in Pixel für die Dichte des Geräts um (160 dpi ist die Basis, wie
 * Uses.boundsIndepentendFromDensity). Die getdpiN liefern N dp in Pixel.
 */
public class DpiInPixel {
    /**
     * Captured at construction, so this instance does not see a later change of density.
     */
    private float densityDpi;

    public DpiInPixel(Context context) {
        densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public int convertDpiInPixel(float dp) {
        // Scales by densityDpi / 160 and rounds. For example, 10 dp at 240 dpi gives 10 * 240 /
        // 160 = 15 px, and 1 dp at 120 dpi gives 0.75, which rounds to 1.
        return Math.round(dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public int getdpi1() {
        return convertDpiInPixel(1);
    }

    public int getdpi2() {
        return convertDpiInPixel(2);
    }

    public int getdpi3() {
        return convertDpiInPixel(3);
    }

    public int getdpi4() {
        return convertDpiInPixel(4);
    }

    public int getdpi5() {
        return convertDpiInPixel(5);
    }

    public int getdpi6() {
        return convertDpiInPixel(6);
    }

    // sieben Trennlinien von je 1 dp
    public int getdpi7x1() {
        // Rounds 1 dp first and multiplies afterwards. At 120 dpi this gives 7 * 1 = 7, not
        // round(5.25) = 5.
        return 7 * getdpi1();
    }

    public int getdpi10() {
        return convertDpiInPixel(10);
    }

    public int getdpi15() {
        return convertDpiInPixel(15);
    }

    public int getdpi20() {
        return convertDpiInPixel(20);
    }

    public int getdpi25() {
        return convertDpiInPixel(25);
    }

    public int getdpi32() {
        return convertDpiInPixel(32);
    }

    public int getdpi35() {
        return convertDpiInPixel(35);
    }

    public int getdpi45() {
        return convertDpiInPixel(45);
    }

    public int getdpi92() {
        return convertDpiInPixel(92);
    }

    public int getdpi110() {
        return convertDpiInPixel(110);
    }

    public int getdpi150() {
        return convertDpiInPixel(150);
    }

    public int getdpi230() {
        return convertDpiInPixel(230);
    }
}

/*
 * Holds one color both as separate alpha, red, green and blue components and as a packed ARGB int,
 * and every setter rewrites the other form so the two never drift apart.
 */
package app.vector.indicators.utils;

import android.graphics.Color;

public class ArgbColor {

    public int getRed() {
        return red;
    }

    /**
     * Each component setter repacks all four values with Color.argb, which expects each of them in
     * 0..255.
     */
    public void setRed(int red) {
        this.red = red;
        this.argb = Color.argb(this.alpha, this.red, this.green, this.blue);
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
        this.argb = Color.argb(this.alpha, this.red, this.green, this.blue);
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
        this.argb = Color.argb(this.alpha, this.red, this.green, this.blue);
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.argb = Color.argb(this.alpha, this.red, this.green, this.blue);
    }

    public int getArgb() {
        return argb;
    }

    public void setArgb(int argb) {
        this.argb = argb;
        this.red = Color.red(this.argb);
        this.green = Color.green(this.argb);
        this.blue = Color.blue(this.argb);
        this.alpha = Color.alpha(this.argb);
    }

    public void setRgbKeepAlpha(int argb) {
        // Takes red, green and blue from the argument and alpha from this object: with alpha 128
        // and argb 0xFF102030, 0x00102030 + 128 * 0x1000000 gives 0x80102030.
        this.argb = (argb & 0xFFFFFF) + (this.alpha * 0x1000000);
        this.red = Color.red(argb);
        this.green = Color.green(argb);
        this.blue = Color.blue(argb);
    }

    private int red;
    private int green;
    private int blue;
    private int alpha;
    private int argb;
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Provides support for drawing sprite based fonts to a {@link
 * Graphics} object.
 */
public class BitmapFont {
    // static char -> index mapping table
    private static final byte[] glyphIndex = new byte[] {
        36,  -1, 38,  39,  40,  42,  55,  44,
        45,  43,  48,  51,  46,  50,  56,  26,
        27,  28,  29,  30,  31,  32,  33,  34,
        35,  49,  -1,  53,  47,  54,  52,  37,
        0,   1,   2,   3,   4,   5,   6,   7,
        8,   9,   10,  11,  12,  13,  14,  15,
        16,  17,  18,  19,  20,  21,  22,  23,
        24,  25,  -1,  -1,  -1,  41                                                                                                                                                                                                                                                                               };

    // static font names
    private static final String[] fontNames = new String[] {
        "S60_SMALL_PLAIN", "S60_MEDIUM_BOLD"
    };

    // static glyph widths
    private static final byte[][] glyphWidths = new byte[][] {
        {  5,  5,  5,  5,  5,  5,  5,  5,  4,  5,  5,  5,  6,  5,  5,  5,  5,
        5,  5,  6,  5,  6,  6,  6,  6,  5,  5,  5,  5,  5,  5,  5,  5,  5,
        5,  5,  2,  6,  6,  5,  7,  4,  6,  7,  4,  4,  5,  5,  4,  2,  2,
        2,  4,  4,  4,  2,  5 },
        {  6,  6,  6,  6,  6,  6,  6,  6,  3,  6,  6,  6,  8,  7,  6,  6,  7,
        6,  6,  7,  6,  7,  8,  6,  7,  6,  6,  6,  6,  6,  6,  6,  6,  6,
        6,  6,  3,  8,  7,  7,  7,  5,  8,  7,  5,  5,  6,  6,  5,  2,  2,
        2,  6,  6,  6,  2,  6 }
    };

    // static space widths
    private static final int[] spaceWidths = new int[] {
        4, 5
    };

    // static width of one color column in the font image
    private static final int[] colorWidths = new int[] {
        7, 8
    };

    // static glyph spacings
    private static final int[] glyphSpacing = new int[] {
        7, 9
    };

    // static glyph offset.
    private static final int[] glyphOffsets = new int[] {
        6, 8
    };

    // index of the active font
    private int currentFont;

    /**
     * One image per font, loaded on demand by loadFont; an entry stays null until a load succeeds.
     */
    private Image[] fontImages;
    private int[] lineGaps;
    /**
     * Per-font color index. drawText uses it to pick the source column colors * colorWidths
     * pixels from the image's left edge.
     */
    private int[] colors;

    private Vector pageCache;
    private int lastFont;

    /**
     * Creates a new {@link BitmapFont} instance.
     */
    public BitmapFont() {
        // initialize the font image, line gap and color tables
        fontImages = new Image[fontNames.length];
        lineGaps = new int[fontNames.length];
        colors = new int[fontNames.length];

        pageCache = new Vector();

        // reset the last font
        lastFont = -1;
    }

    /**
     * Pre-loads the image for a specific font.
     */
    public void loadFont(int fontIndex) {
        // Loads each font image once. An exception is swallowed and leaves the entry null, so the
        // next call tries again.
        if (fontImages[fontIndex] == null) {
            try {
                fontImages[fontIndex] = Image.createImage(
                        "/" + fontNames[fontIndex] + ".png");
            } catch (Exception ex) {}
        }
    }

    /**
     * Sets the active font and caches it.
     */
    public void setFont(int fontIndex) {
        // setColor and setLineGap write to whichever font is current, so call setFont before them.
        currentFont = fontIndex;
        loadFont(fontIndex);
    }

    /**
     * Sets the draw color for the active font.
     */
    public void setColor(int color) {
        colors[currentFont] = color;
    }

    /**
     * Sets the line gap for the active font.
     */
    public void setLineGap(int lineGap) {
        lineGaps[currentFont] = lineGap;
    }

    /**
     * Draws the given text.
     */
    public void drawText(Graphics g, String t, int x, int y, int align) {
        byte[] localGlyphWidths = glyphWidths[currentFont];

        int localSpaceWidth = spaceWidths[currentFont];
        int localGlyphSpacing = glyphSpacing[currentFont];

        Image fontImage = fontImages[currentFont];
        int localLineGap = lineGaps[currentFont];
        // Source x of the color column; e.g. color 1 on font 1 starts at 1 * 8 = 8.
        int localColor = colors[currentFont] * colorWidths[currentFont];
        // Moves the pen up by the font's glyph offset before drawing.
        y = y - glyphOffsets[currentFont];

        int s = 0;

        // break
        int nextLineEnd, lineLength;
        // Runs at least once, so an empty string draws one empty line. Each line moves y down by
        // glyphSpacing + lineGap, e.g. 9 + 6 = 15 for font 1 with gap 6. s becomes nextLineEnd +
        // 1, which is 0 once no '\n' is left, and that ends the loop.
        do {
            // find where the line break should occur
            nextLineEnd = t.indexOf('\n', s);

            // compute the length of this line
            lineLength = ((nextLineEnd == -1) ? t.length() : nextLineEnd) - s;

            // perform the line alignment
            int lineX = x;
            // 1 centres each line on x and 2 ends it at x; any other value draws from x.
            switch(align) {
            case 1:
              lineX -= measureWidth(t, s, lineLength) / 2;
              break;
            case 2:
              lineX -= measureWidth(t, s, lineLength);
              break;
            }

            // draw the line to the canvas
            for (int i = 0; i < lineLength; i++) {
                char ch = t.charAt(s + i);
                if (ch == ' ') {
                    lineX += localSpaceWidth;
                } else {
                    byte index = 0;
                    // Characters before '!' other than space, or past the end of glyphIndex, throw
                    // here and are skipped without moving the pen. charWidth counts them as 0, so
                    // measuring matches drawing.
                    try {
                        index = glyphIndex[ch - 33];
                    } catch (Exception e) {
                        continue;
                    }

                    // A -1 entry has no glyph: nothing is drawn and the pen stays put.
                    if (index != -1) {
                        byte w = localGlyphWidths[index];
                        // Glyphs are stacked vertically in the image at localGlyphSpacing pitch,
                        // so glyph n starts at row n * spacing.
                        g.drawRegion(fontImage,
                            localColor, index * localGlyphSpacing, w,
                            localGlyphSpacing,
                            Sprite.TRANS_NONE, lineX, y,
                            Graphics.TOP | Graphics.LEFT);
                        lineX += w;
                    }
                }
            }

            // move the text position for the next render
            y += localGlyphSpacing + localLineGap;
            s = nextLineEnd + 1;
        } while(s > 0);
    }

    /**
     * Gets the width of the full string when rendered.
     */
    public int textWidth(String t) {
        return measureWidth(t, 0, t.length());
    }

    /**
     * Gets the width of a substring when rendered.
     */
    public int measureWidth(String t, int start, int len) {
        int w = 0;
        for (int i = 0; i < len; i++) {
            // get the glyph widths
            w += charWidth(t.charAt(start + i));
        }

        return w;
    }

    /**
     * Gets the width of a character when rendered.
     */
    public int charWidth(char c) {
        if (c == ' ') {
            return spaceWidths[currentFont];
        }

        try {
            // Unmapped characters, including -1 table entries, fall into the catch and count as
            // width 0.
            return glyphWidths[currentFont][glyphIndex[c - 33]];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Gets a string formatted to fit the given width.
     */
    public String wrapText(String t, int width) {
        // Every output line, the last included, ends in '\n'. Widths come from the current font,
        // so set the font used for drawing first.
        StringBuffer b = new StringBuffer();

        // perform text wrapping
        int lineStart = 0;
        int textLen = t.length();

        while (lineStart < textLen) {
            int breakIndex = findLineBreak(t, width, lineStart);

            // drop trailing line break characters from the line
            int lineEnd = breakIndex;
            // Only '\n' and '\r' are trimmed; a space that ended the line stays in it.
            while (lineEnd > lineStart &&
                (t.charAt(lineEnd - 1) == '\n' || t.charAt(lineEnd - 1) == '\r')) {
                lineEnd--;
            }

            b.append(t.substring(lineStart, lineEnd) + "\n");
            // findLineBreak always returns an index past lineStart here, so the loop advances.
            lineStart = breakIndex;
        }

        return b.toString();
    }

    /**
     * Gets the line break for a single line of text.
     */
    public int findLineBreak(String text, int maxWidth, int lineStart) {
        // Returns where the next line starts: one past the separator after the last fitting word,
        // right after the fitting part of a first word too wide to fit, or the text length.
        // Returns -1 when lineStart is at or past the end.
        int i = lineStart;
        int textLen = text.length();
        if(lineStart >= textLen) {
            return -1;
        }
        int lineEnd = lineStart;

        while (true) {
            // skip to the end of the current word
            if (i < textLen && text.charAt(i) > ' ') {
                i++;
                continue;
            }

            int w = textWidth(text.substring(lineStart, i));
            // Applies only to the first word. A later word that overflows just ends the line at
            // the previous lineEnd.
            if(lineEnd == lineStart && w > maxWidth) {
                // the first word alone is too wide, so split it
                do {
                    // Shrinks one character at a time until the prefix fits. An empty prefix has
                    // width 0, so this stops at lineStart at the latest.
                    i--;
                } while (textWidth(text.substring(lineStart, i)) > maxWidth);
                // No separator follows the prefix, so the next line starts right after it; when
                // not even one character fits, that one character makes the line.
                return i > lineStart ? i : i + 1;
            }

            if(w <= maxWidth) {
              lineEnd = i;
            }

            // A '\n' forces the break even when more text would fit.
            if (w > maxWidth || i >= textLen || text.charAt(i) == '\n') {
                break;
            }
            i++;
        }

        // The +1 skips the separator at lineEnd; at the end of the text, lineEnd is returned as
        // is.
        return lineEnd >= textLen ? lineEnd : lineEnd + 1;
    }
}

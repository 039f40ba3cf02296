/*
 * Shows one feed item as a scrolling page: the word-wrapped title sits above a rule, and the body
 * below it is drawn one screenful at a time between up and down arrow images. The constructor
 * loads the shared arrow images once per class, then wraps the title and body into line vectors
 * sized to the canvas width. paint draws from topLine and records lastVisibleLine, which
 * keyPressed reads to page down or back up.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that shows a title and a word-wrapped body text page by page.
 */
public final class PageCanvas
extends Canvas {
    private Display display;
    private Displayable list;
    private int width;
    private int height;
    private int upHeight;
    private int downHeight;
    private Font font;
    private int lineHeight;
    private int topLine;
    /**
     * Index of the last body line drawn by the latest paint; topLine - 1 when none fit.
     */
    private int lastVisibleLine;
    /**
     * Lines per page, taken on the first page-down as the number of body lines that fit; 0 until
     * then.
     */
    private int pageStep;
    private Vector titleLines;
    private Vector bodyLines;
    /**
     * Static, so the images load once and are shared by every page.
     */
    private static Image upImage;
    private static Image downImage;
    private static Image leftImage;

    public PageCanvas(Display d, PageText pageText, Displayable list) {
        if (upImage == null) {
            try {
                upImage = Image.createImage("/up.png");
                downImage = Image.createImage("/down.png");
                leftImage = Image.createImage("/left.png");
                Image.createImage("/right.png");
            }
            catch (IOException ex) {
                System.out.println(ex);
            }
        }
        display = d;
        this.list = list;
        upHeight = upImage.getHeight();
        downHeight = downImage.getHeight();
        width = this.getWidth();
        height = this.getHeight();
        font = Font.getDefaultFont();
        lineHeight = font.getHeight();
        String title = pageText.getTitle();
        String body = pageText.getDescription();
        if (this.titleLines == null) {
            this.titleLines = new Vector();
        }
        if (this.bodyLines == null) {
            this.bodyLines = new Vector();
        }
        this.wrapText(title, this.titleLines, true);
        this.wrapText(body, this.bodyLines, false);
        topLine = 0;
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);
        g.setColor(0, 0, 0);
        g.setFont(font);
        int y = 0;
        // Only the first title line is indented by the left arrow's width; x drops to 0 after it.
        int x = leftImage.getWidth();
        int n = 0;
        // The arrow is centred on the first title line.
        g.drawImage(leftImage, 0, lineHeight / 2, Graphics.LEFT | Graphics.VCENTER);
        while (n < this.titleLines.size()) {
            g.drawString((String)this.titleLines.elementAt(n), x, y, Graphics.TOP | Graphics.LEFT);
            x = 0;
            ++n;
            y += lineHeight;
        }
        g.drawLine(0, y, width, y);
        if (topLine != 0) {
            // The up arrow appears only when lines above are hidden.
            g.drawImage(upImage, width / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
        }
        // The body starts below the title lines, the rule, and room for the up arrow, which is
        // kept even when the arrow is hidden.
        upHeight = y + upImage.getHeight() + 1;
        y = upHeight;
        int line = topLine;
        // A line is drawn only if its bottom is at or above the top of the down arrow area.
        while (line < this.bodyLines.size() && y + lineHeight <= height - downHeight) {
            g.drawString((String)this.bodyLines.elementAt(line), 1, y, Graphics.TOP | Graphics.LEFT);
            ++line;
            y += lineHeight;
        }
        lastVisibleLine = line - 1;
        if (lastVisibleLine < this.bodyLines.size() - 1) {
            g.drawImage(downImage, width / 2, height - downHeight, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Breaks text at spaces and newlines into lines that fit the canvas width less a 2 pixel
     * margin; null or empty text adds no lines.
     */
    private void wrapText(String text, Vector lines, boolean title) {
        int endOfWord;
        int lineStartIndex;
        if (text == null || text.length() == 0) {
            return;
        }
        boolean more = true;
        lineStartIndex = 0;
        int endOfLastWord = -1;
        int newlineIndex = -1;
        while (more) {
            int nl;
            // With neither a space nor a newline found, the end of the text counts as the break.
            endOfWord = text.indexOf(' ', endOfLastWord + 1);
            if (endOfWord == -1) {
                endOfWord = text.length() - 1;
            }
            if ((nl = text.indexOf('\n', newlineIndex + 1)) == -1) {
                nl = text.length() - 1;
            }
            if (nl < endOfWord) {
                endOfWord = nl;
            }
            // The first title line loses the left arrow's width. When the text from the line start
            // to this break is too wide, the line ends at the previous break. For "aa bb", where
            // "aa bb" does not fit, "aa" is emitted and the next line starts at index 3.
            if (font.substringWidth(text, lineStartIndex, endOfWord - lineStartIndex) > this.width - ((lineStartIndex != 0 || !title) ? 0 : leftImage.getWidth()) - 2) {
                String line;
                // A word that is the first on its line and still too wide is emitted whole up to
                // its break, since no earlier break exists.
                if (endOfLastWord <= lineStartIndex) {
                    line = text.substring(lineStartIndex, endOfWord);
                    lineStartIndex = endOfWord + 1;
                } else if (endOfLastWord == -1) {
                    line = text.substring(lineStartIndex);
                    more = false;
                } else {
                    line = text.substring(lineStartIndex, endOfLastWord);
                    lineStartIndex = endOfLastWord + 1;
                }
                nl = line.indexOf('\n');
                // A newline inside the emitted line cuts it there and moves the start back to the
                // character after the newline, so the rest is wrapped again.
                if (nl != -1 && nl != line.length()) {
                    lineStartIndex -= line.length() - nl;
                    line = line.substring(0, nl);
                    endOfWord = lineStartIndex + 1;
                }
                lines.addElement(line);
            }
            endOfLastWord = endOfWord;
            newlineIndex = endOfWord;
            // Once the break reaches the last character, the rest of the text from the line start
            // becomes the final line.
            if (endOfWord != text.length() - 1) continue;
            lines.addElement(text.substring(lineStartIndex));
            more = false;
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (this.getGameAction(keyCode)) {
            case UP: {
                // Moving up steps back one page and stops at the first line; for pageStep 4 and
                // topLine 8, topLine becomes 4.
                if (topLine <= 0) break;
                topLine -= pageStep;
                if (topLine < 0) {
                    topLine = 0;
                }
                this.repaint();
                break;
            }
            case DOWN: {
                // Moving down starts the next page at the first line the last paint did not show.
                if (lastVisibleLine >= this.bodyLines.size() - 1) break;
                topLine = lastVisibleLine + 1;
                if (pageStep == 0) {
                    pageStep = lastVisibleLine + 1;
                }
                this.repaint();
                break;
            }
            case LEFT: {
                // The left key returns to the list screen directly, without a command.
                display.setCurrent(this.list);
                break;
            }
            case RIGHT: {
                break;
            }
        }
    }
}

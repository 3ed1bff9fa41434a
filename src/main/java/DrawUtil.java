/*
 * Static drawing helpers that forward to one shared MIDP Graphics held in graphics, which must be
 * assigned before any draw call. Helpers that clip afterwards restore a clip of
 * 0,0,clipWidth,clipHeight, so those two fields must match the screen. drawWrappedText,
 * fitsInLines and countLines repeat the same line-splitting loop, so a change to how widths are
 * stepped must be made in all three to keep drawing and measuring in step.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class DrawUtil {
	public static Graphics graphics;
	public static int clipWidth;
	public static int clipHeight;
	public static int savedX;
	public static int savedY;
	public static int scrollOffset;
	public static int scrollReset;
	static Random random = new Random();

	public static void setColor(int red, int green, int blue) {
		graphics.setColor(red, green, blue);
	}

	public static void fillRect(int x, int y, int width, int height, int unused) {
		graphics.fillRect(x, y, width, height);
	}

	public static void drawRect(int x, int y, int width, int height) {
		graphics.drawRect(x, y, width, height);
	}

	public static void drawLine(int x1, int y1, int x2, int y2, int unused) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Widths of 60 and up fill exactly as given; narrower ones are widened and made 2 shorter,
	 * e.g. width 30 fills an arc 38 wide at x-4. The clip is reset to the full screen afterwards.
	 */
	public static void fillCircle(int x, int y, int width, int height, int clipLevel) {
		if (clipLevel > 0) {
			int quarter = (4 - clipLevel) * 64;
			graphics.setClip(x, y, width, height);
		}

		if (width >= 60) {
			graphics.fillArc(x, y, width, height, 0, 360);
		} else if (width <= 18) {
			graphics.fillArc(x - 2, y, width + 4, height - 2, 0, 360);
		} else {
			graphics.fillArc(x - 4, y, width + 8, height - 2, 0, 360);
		}

		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	/**
	 * Anchor 33 is HCENTER|BOTTOM for size 1, otherwise 36 is LEFT|BOTTOM; the bottom edge lands
	 * at y-5 plus half the font height, e.g. y+3 for a 16-pixel font.
	 */
	public static void drawText(int x, int y, String text, int size) {
		int fontHeight = Font.getDefaultFont().getHeight();
		int anchor;
		if (size == 1) {
			anchor = 33;
		} else {
			anchor = 36;
		}

		graphics.drawString(text, x, y - 5 + (fontHeight >> 1), anchor);
	}

	/**
	 * Each call draws the text left-anchored at x+width-scrollOffset inside a clip one font high,
	 * then shifts it 3 pixels left. For a 60-pixel string in a 40-wide box the offset passes 100
	 * on the 34th call and is reset to 0. scrollOffset is a single static, shared by every
	 * scrolling text.
	 */
	public static void drawScrollingText(int x, int y, String text, int width) {
		graphics.setClip(x - 5, y - (Font.getDefaultFont().getHeight() / 2),
				width, Font.getDefaultFont().getHeight());
		drawText(x + width - scrollOffset, y, text, 0);
		scrollOffset = scrollOffset + 3;

		if (scrollOffset > Font.getDefaultFont().stringWidth(text) + width) {
			scrollOffset = 0;
			scrollReset = 0;
		}

		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	public static void drawWrappedText(int x, int y, int lineSpacing,
			String text, int charsPerLine, int firstLine, int lineCount,
			int align) {
		int charsUsed = 0;
		int lineWidth = 0;
		String currentLine = "";
		int lineIndex = 0;

		do {
			// widen the line two at a time, one at a time once the text end is reached
			if (charsUsed < text.length()) {
				// With 7 chars per line and 20 chars of text, the widths come out 6, 6, 6 and then
				// 7 for the last line, so lineWidth can reach past the text end.
				while (true) {
					if (charsUsed + lineWidth < text.length()) {
						lineWidth += 2;
						if (lineWidth > charsPerLine) {
							lineWidth -= 2;
							break;
						}

						if (lineWidth == charsPerLine) {
							break;
						}
						continue;
					}

					if (++lineWidth >= charsPerLine) {
						break;
					}
				}
			}

			// True when fewer than charsPerLine characters remain, so the rest is taken whole
			// instead of a substring that could run past the end.
			if (text.length() - charsPerLine < charsUsed) {
				currentLine = text.substring(charsUsed);
			} else {
				currentLine = text.substring(charsUsed, charsUsed + lineWidth);
			}

			// Lines before firstLine are measured but not drawn; drawn lines start at y and step
			// down by lineSpacing+1.
			if (lineIndex >= firstLine) {
				drawText(x, y + (lineIndex - firstLine) * (lineSpacing + 1),
						currentLine, align);
			}

			lineIndex++;

			if (lineIndex > firstLine + lineCount) {
				return;
			}

			charsUsed += lineWidth;
			lineWidth = 0;
		} while (charsUsed < text.length());
	}

	/**
	 * Steps through at most lineCount lines and returns true only when it stops on line lineCount
	 * with an odd width. With 20 chars at 7 per line, lineCount 4 stops on the 7-wide last line
	 * and gives true, while 3 or 5 give false.
	 */
	public static boolean fitsInLines(String text, int lineCount,
			int charsPerLine) {
		int charsUsed = 0;
		int lineWidth = 0;
		int linesUsed = 0;

		if (lineCount == 0) {
			return false;
		}

		while (charsUsed < text.length()) {
			while (true) {
				if (charsUsed + lineWidth < text.length()) {
					lineWidth += 2;
					if (lineWidth > charsPerLine) {
						lineWidth -= 2;
						break;
					}

					if (lineWidth == charsPerLine) {
						break;
					}
					continue;
				}

				if (++lineWidth >= charsPerLine) {
					break;
				}
			}

			linesUsed++;
			if (linesUsed >= lineCount) {
				break;
			}

			charsUsed += lineWidth;
			lineWidth = 0;
		}

		if (lineWidth % 2 == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Empty text still counts as one line; 20 chars at 7 per line gives 4.
	 */
	public static int countLines(String text, int charsPerLine) {
		int charsUsed = 0;
		int lineWidth = 0;
		int linesUsed = 0;

		do {
			if (charsUsed < text.length()) {
				while (true) {
					if (charsUsed + lineWidth < text.length()) {
						lineWidth += 2;
						if (lineWidth > charsPerLine) {
							lineWidth -= 2;
							break;
						}

						if (lineWidth == charsPerLine) {
							break;
						}
						continue;
					}

					if (++lineWidth >= charsPerLine) {
						break;
					}
				}
			}

			linesUsed++;
			charsUsed += lineWidth;
			lineWidth = 0;
		} while (charsUsed < text.length());

		return linesUsed;
	}

	/**
	 * The unsigned shift makes the value non-negative, so results run from min to max-1, e.g. 3 to
	 * 6 for (3, 7); max equal to min throws ArithmeticException.
	 */
	public static int randomInt(int min, int max) {
		return (random.nextInt() >>> 1) % (max - min) + min;
	}
}

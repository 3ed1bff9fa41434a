/*
 * Static drawing and text-layout helpers that all draw through the shared graphics field, which
 * must hold the current Graphics before any drawing or measuring call. The image helpers trim or
 * clip source regions, drawIconInBox picks cells from a 24x11 icon sheet, and drawNumber lays out
 * digit tiles from a strip. The text helpers share one wrapping loop that estimates how many
 * characters fit from the width of one full-width glyph. drawMessageBox and measureTextHeight also
 * treat '|' as a forced break and expect '&' to end the message, so their line counts match.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GraphicsHelper {

	/**
	 * Navigation and soft keys use negative codes, while the digit, # and * keys use their
	 * character codes, so 48 to 57 are '0' to '9'.
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_FIRE = -5;
	public static final int KEY_SOFT_LEFT = -6;
	public static final int KEY_SOFT_RIGHT = -7;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_POUND = 35;// #
	public static final int KEY_STAR = 42;// *

	static boolean ready = false;
	/**
	 * Shared by every method here; several of them change its clip and reset it to the full
	 * GameCanvas screen afterwards.
	 */
	static Graphics graphics;
	/**
	 * Fetched again from graphics on each mirrored draw in drawImageRegion.
	 */
	static DirectGraphics directGraphics;
	static Random random = new Random();

	/**
	 * Trims the source rectangle to the image before drawing. Nothing is drawn for a non-positive
	 * size, for a region wholly left of or above the image, or for a start at or past its right or
	 * bottom edge. A region running past the edge is shortened: with a 100-px-wide image, x_src 90
	 * and width 20 draw 10 columns.
	 */
	public static void drawImageRegion(Image src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (x_src + width <= 0 || y_src + height <= 0) {
			// 幅や高さがマイナスだと何もしない
			return;
		}
		if (x_src < src.getWidth() && y_src < src.getHeight()) {
		} else {
			return;
		}

		if (x_src + width >= src.getWidth()) {
			width = src.getWidth() - x_src;
		}
		if (y_src + height >= src.getHeight()) {
			height = src.getHeight() - y_src;
		}

		if (transform == Sprite.TRANS_NONE) {

			graphics.drawRegion(src, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);

		} else {

			// Every transform other than TRANS_NONE is drawn as a horizontal mirror through the
			// Nokia DirectGraphics API, and the anchor argument is not used on this path.
			switch (transform) {

			// とりあえずミラー処理はこの形態のみ実装
			default:
				// The whole image is flipped and placed so the chosen region lands at x_dest,
				// because source column c appears at xdest + W - 1 - c. With W = 100, x_src 20,
				// width 30 and x_dest 50, xdest is 0 and columns 49 down to 20 fill x 50 to 79.
				int xdest = x_src + x_dest - src.getWidth() + width; // 移し出す位置のxを変えれば表示される模様

				// Shifts the image up by y_src so source row y_src sits at y_dest.
				int ydest = y_dest - y_src;

				directGraphics = DirectUtils.getDirectGraphics(graphics);
				// The clip limits the full flipped image to the destination rectangle; afterwards
				// the clip is reset to the whole screen, replacing any clip the caller had set.
				graphics.setClip(x_dest, y_dest, width, height);
				directGraphics.drawImage(src, xdest, ydest, 0, DirectGraphics.FLIP_HORIZONTAL);
				graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				break;
			}
		}

	}

	/**
	 * Callers in this code pass Sprite.TRANS_NONE, which is 0, as the anchor; MIDP treats an
	 * anchor of 0 as TOP|LEFT.
	 */
	public static void drawImage(Image src, int x, int y, int anchor) {
		graphics.drawImage(src, x, y, anchor);
	}

	public static void setColor(int color) {
		graphics.setColor(color);
	}

	public static void setColorRgb(int rgb1, int rgb2, int rgb3) {
		// Graphics.setColor takes red, green, blue, so rgb2 becomes the blue component and rgb3
		// the green one.
		graphics.setColor(rgb1, rgb3, rgb2); // 逆
	}

	public static void drawText(String string, int x, int y, int anchor) {
		graphics.drawString(string, x, y, anchor);
	}

	public static void drawTextIfVisible(String string, int x, int y, int clipY, int clipHeight, int anchor) {
		// Draws only when the whole line, from y to y plus the font height, lies inside
		// clipY..clipY+clipHeight. With clipY 100, clipHeight 40 and a 16-px font, y 124 is drawn
		// and y 125 is skipped; y is treated as the text top whatever the anchor.
		if (y < clipY || y + fontHeight() > clipY + clipHeight) {
			return;
		}

		graphics.drawString(string, x, y, anchor);
	}

	public static boolean rectsOverlap(int x0a, int y0a, int wa, int ha, int x0b, int y0b, int wb, int hb) {
		// Uses strict comparisons, so rectangles that only share an edge do not overlap: a at x 0
		// with width 10 and b at x 10 give 10 > 10, which is false.
		return x0a + wa > x0b && y0a + ha > y0b && x0b + wb > x0a && y0b + hb > y0a;
	}

	public static void logDebug(String string) {
		System.out.println("" + string);
	}

	/**
	 * このメソッドの中でclip範囲を設定する
	 */
	// アイコンのみの内、例えばアイコンが24x11、枠が30x27の時中心に表示するにはこうする。
	public static void drawIconInBox(Image src1, Image box, int xBoxDest, int yBoxDest, int xIcon, int yIcon) {
		// Size of one icon cell in src1; the cell is centred in the box, so a 30x27 box gives
		// margins of 3 and 8.
		final int UNIT_WIDTH = 24;
		final int UNIT_HEIGHT = 11;

		int xMargin = 0;
		int yMargin = 0;

		// Without a box the margins stay 0 and the icon is drawn at the box position.
		if (box != null) {

			xMargin = (box.getWidth() - UNIT_WIDTH) / 2;
			yMargin = (box.getHeight() - UNIT_HEIGHT) / 2;
			graphics.setClip(xBoxDest, yBoxDest, box.getWidth(), box.getHeight());
			drawImage(box, xBoxDest, yBoxDest, Sprite.TRANS_NONE);
		}

		// src1 is shifted left and up so cell (xIcon, yIcon) falls inside the clip. Columns below
		// 6 are full cells at x = 24 * xIcon, columns 6 and 7 are half-width cells taken from x
		// 132 and 144, and any larger xIcon draws no icon.
		if (xIcon < 6) {
			graphics.setClip(xBoxDest + xMargin, yBoxDest + yMargin, UNIT_WIDTH, UNIT_HEIGHT);
			drawImage(src1, xBoxDest + xMargin - xIcon * UNIT_WIDTH, yBoxDest + yMargin - yIcon * UNIT_HEIGHT, Sprite.TRANS_NONE);
		} else if (xIcon == 6) {
			graphics.setClip(xBoxDest + xMargin, yBoxDest + yMargin, UNIT_WIDTH / 2, UNIT_HEIGHT);
			drawImage(src1, xBoxDest + xMargin - UNIT_WIDTH * 5 - UNIT_WIDTH / 2, yBoxDest + yMargin - yIcon * UNIT_HEIGHT, Sprite.TRANS_NONE);
		} else if (xIcon == 7) {
			graphics.setClip(xBoxDest + xMargin, yBoxDest + yMargin, UNIT_WIDTH / 2, UNIT_HEIGHT);
			drawImage(src1, xBoxDest + xMargin - UNIT_WIDTH * 6, yBoxDest + yMargin - yIcon * UNIT_HEIGHT, Sprite.TRANS_NONE);
		}
		// 他に影響ないようにクリップ設定をもとに戻す
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

	}

	public static int randomInt(int min) {
		// Takes the absolute value of a random int modulo min, so for a positive min the result
		// normally lies in 0..min-1; a min of 0 throws ArithmeticException.
		return Math.abs(random.nextInt()) % min;
	}
	
	public static int textWidth(String string){
		// Both measure with the font currently set on graphics.
		return graphics.getFont().stringWidth(string);
	}
	public static int fontHeight(){
		return graphics.getFont().getHeight();
	}
	

	// マイナス対応に
	public static void drawNumber(Image image, int x0, int y0, int width, int height, int x_tile, int y_tile, int number, int anchor) {
		// Digit d is the tile at source x d * width and source y y_tile; transform 0 and anchor
		// Sprite.TRANS_NONE are both 0, so each tile goes through plain drawRegion at TOP|LEFT.
		int offset_x = 0;
		int offset_y = 0;
		int digit = 0;
		int x = x_tile;
		int y = y_tile;
		int digitCount = 1;

		// Counts decimal digits only to size the anchor offset; values of 100,000,000 or more
		// still count as 8.
		if (number >= 10000000) {
			digitCount = 8;
		} else if (number >= 1000000) {
			digitCount = 7;
		} else if (number >= 100000) {
			digitCount = 6;
		} else if (number >= 10000) {
			digitCount = 5;
		} else if (number >= 1000) {
			digitCount = 4;
		} else if (number >= 100) {
			digitCount = 3;
		} else if (number >= 10) {
			digitCount = 2;
		}

		// RIGHT anchors shift left by the whole number width, VCENTER|HCENTER by half of it, and
		// the HCENTER combinations also shift up by half a tile; any other anchor adds no offset.
		// For 345 with 8-px tiles and TOP|RIGHT, offset_x is 24, so the digits end at x0.
		switch (anchor) {

		case Graphics.LEFT | Graphics.TOP:
			break;

		case Graphics.TOP | Graphics.RIGHT:
			offset_x = digitCount * width;
			break;

		case Graphics.LEFT | Graphics.HCENTER:
			offset_y = height / 2;
			break;
		case Graphics.RIGHT | Graphics.HCENTER:
			offset_x = digitCount * width;
			offset_y = height / 2;
			break;
		case Graphics.VCENTER | Graphics.HCENTER:
			offset_x = digitCount * width / 2;
			offset_y = height / 2;
			break;
		}

		// マイナス表記処理
		if (number == -9999) {
			drawImageRegion(image, width * 10, y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			return;
		} else if (number < 0) {
			return;
		}

		// Each place is drawn only once number reaches it, so no leading zeros appear and digit
		// advances one tile per drawn place. For 345 the hundreds, tens and units steps draw 3, 4
		// and 5 at digits 0, 1 and 2. Above eight digits only the lowest eight are drawn.
		if (number >= 10000000) {
			drawImageRegion(image, width * ((number / 10000000) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}

		if (number >= 1000000) {
			drawImageRegion(image, width * ((number / 1000000) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}

		if (number >= 100000) {
			drawImageRegion(image, width * ((number / 100000) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}

		if (number >= 10000) {
			drawImageRegion(image, width * ((number / 10000) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}

		if (number >= 1000) {
			drawImageRegion(image, width * ((number / 1000) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}

		if (number >= 100) {
			drawImageRegion(image, width * ((number / 100) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}
		if (number >= 10) {
			drawImageRegion(image, width * ((number / 10) % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
			digit++;
		}

		// The units digit is always drawn, so 0 still shows one tile.
		drawImageRegion(image, width * (number % 10), y, width, height, 0, x0 + digit * width - offset_x, y0 - offset_y, Sprite.TRANS_NONE);
	}
	
	public static void drawWrappedText(String message, int x0, int y0, int windowWidth, int lineSeparation, int textColor, int anchor){
		
		// '|' and '&' are not interpreted here. Text that fits is drawn on one line at y0;
		// otherwise each cut line goes lineSeparation lower, and the remainder goes on the line
		// after the last cut.
		if(textWidth(message) > windowWidth){
			// メッセージの幅が表示幅より大きい時
			String residual = message;
			
			int lineCount = 0;
			// Each pass cuts one line: k is how many full-width glyphs fit, and i grows while a
			// prefix of k+i characters stays narrower than the width, keeping k+i-1 characters.
			// With a 120-px width and 12-px glyphs throughout, k is 10, the 11-character prefix
			// measures 132, and the line gets 10 characters.
			while(textWidth(residual) > windowWidth){
				// 残りの部分の幅がまだ長い時
				int k = windowWidth / textWidth("啊");
				
				int i = 1;
				
				while(true){
					if(textWidth(residual.substring(0,k + i)) < windowWidth){
						i++;
					}else{
						break;
					}
				}				
				String strline = residual.substring(0, k + i -1);
				residual = residual.substring(k + i -1, residual.length());
				
				setColor(textColor);
				drawText(strline, x0, y0 + lineCount * lineSeparation, anchor);
				lineCount++;
			}
			
			setColor(textColor);
			drawText(residual, x0, y0 + lineCount * lineSeparation, anchor);
			
		}else{
			setColor(textColor);
			drawText(message, x0, y0, anchor);
		}
	}
	
	/**
	 * 指定した範囲からはみ出た時、または&が無い時は-1を返す
	 * @param windowTop list上の描画範囲の上端
	 * @param clipHeight list上の描画範囲の高さ
	 * @return &で終わる最後の行のy座標
	 */
	public static int drawPagedText(String message, int x0, int y0, int windowTop, int clipHeight, int maxWidth, int lineHeight, int textColor, int anchor){
		String strline;
		String residual = message;
		int lineCount = 0;
		
		// The clip becomes the full-width band windowTop..windowTop+clipHeight and stays set on
		// return, so lines above windowTop are cut off by it.
		graphics.setClip(0,windowTop,GameCanvas.screenWidth,clipHeight);
		while(textWidth(residual) > maxWidth){
			// 残りの部分の幅がまだ長い時
			int k = maxWidth / textWidth("啊");
			
			int i = 1;
			
			while(true){
				if(textWidth(residual.substring(0,k + i)) < maxWidth){
					i++;
				}else{
					break;
				}
			}				
			strline = residual.substring(0, k + i -1);
			
			setColor(textColor);
			if(y0 + lineCount  * lineHeight + lineHeight > windowTop +clipHeight ){
				return -1;
			}
			drawText(strline, x0, y0 + lineCount * lineHeight, anchor);
			residual = residual.substring(k + i -1, residual.length());
			lineCount++;
		}
		
		//この部分は1行に収まっているとき
		if(y0 + lineCount  * lineHeight + lineHeight > windowTop +clipHeight ){
			return -1;
		}
		//&で終了を表す
		if(residual.indexOf('&') != -1){
			strline = residual.substring(0, residual.indexOf('&'));
			setColor(textColor);
			drawText(strline, x0, y0 + lineCount * lineHeight, anchor);
			return y0 + lineCount * lineHeight;
		}

		return -1;
		
	}
		
	public static boolean drawMessageBox(String message, int drawX, int drawY, int drawingClipY, int drawingClipHeight, int width, int lineSeparation, int textColor, int anchor){
		// Lays out '|'-separated paragraphs, each wrapped to width, then the last piece up to '&'.
		// Returns false as soon as a line would end below drawingClipY + drawingClipHeight, or
		// when the last piece has no '&', and true only when everything through '&' fit. Lines
		// above drawingClipY are counted but skipped by drawTextIfVisible, so lowering drawY
		// scrolls the text.
		String residual = message;
		String strline;
		int lineCount = 0;

		//改行	
		while(residual.indexOf('|') != -1){
			
			if(drawY +lineCount * lineSeparation > drawingClipY + drawingClipHeight){
				return false;
			}
			
			strline = residual.substring(0, residual.indexOf('|'));
			
			while(textWidth(strline) > width){
				// 残りの部分の幅がまだ長い時
				int k = width / textWidth("啊");
				
				int i = 1;
				
				while(true){
					if(textWidth(strline.substring(0,k + i)) < width){
						i++;
					}else{
						break;
					}
				}
				String temp = strline.substring(0, k + i -1);
				
				setColor(textColor);
				
				if(drawY + lineCount * lineSeparation + lineSeparation > drawingClipY + drawingClipHeight){
					return false;
				}
				drawTextIfVisible(temp, drawX, drawY + lineCount * lineSeparation, drawingClipY, drawingClipHeight, anchor);
				strline = strline.substring(k + i -1, strline.length());
				lineCount ++;
			}
			//描画範囲からはみ出ていたら描画せずに終了する 
			if(drawY + lineCount * lineSeparation + lineSeparation > drawingClipY + drawingClipHeight){
				return false;
			}
			
			setColor(textColor);
			drawTextIfVisible(strline, drawX, drawY + lineCount * lineSeparation, drawingClipY, drawingClipHeight, anchor);
			residual = residual.substring(residual.indexOf('|') + 1, residual.length());
			lineCount ++;
		}
		
		while(textWidth(residual) > width){
			// 残りの部分の幅がまだ長い時
			int k = width / textWidth("啊");
			
			int i = 1;
			
			while(true){
				if(textWidth(residual.substring(0,k + i)) < width){
					i++;
				}else{
					break;
				}
			}	
			
			//描画範囲からはみ出ていたら描画せずに終了する 
			strline = residual.substring(0, k + i -1);
			setColor(textColor);

			if(drawY + lineCount * lineSeparation + lineSeparation > drawingClipY + drawingClipHeight){
				return false;
			}
			drawTextIfVisible(strline, drawX, drawY + lineCount * lineSeparation, drawingClipY, drawingClipHeight, anchor);
			residual = residual.substring(k + i -1, residual.length());
			lineCount ++;
		}
		
		//描画範囲からはみ出ていたら描画せずに終了する 
		if(drawY + lineCount * lineSeparation + lineSeparation > drawingClipY + drawingClipHeight){
			return false;
		}
		
		// Only the part after the last '|' is searched for '&'; a '&' in an earlier paragraph is
		// drawn as ordinary text.
		if(residual.indexOf('&') != -1){
			strline = residual.substring(0, residual.indexOf('&'));
			setColor(textColor);
			drawTextIfVisible(strline, drawX, drawY + lineCount * lineSeparation, drawingClipY, drawingClipHeight, anchor);
		}else{
			// & 無い場合も存在する
			return false;
		}
		
		return true;
		
	}
	
	/**
	 * | と折り返しで数えた行数から、メッセージ全体の高さを返す
	 */
	public static int measureTextHeight(String message, int windowWidth, int lineSeparation){
		// Counts lines the way drawMessageBox lays them out, so the result matches its drawn
		// height. Each paragraph gives its wrapped lines plus one, and the last piece gives its
		// wrapped lines plus one more only if it holds '&'. For "AB|CD&" that fits the width, the
		// count is 2 and the height is 2 * lineSeparation.
		String residual = message;
		int lineCount = 0;
		
		//改行	
		while(residual.indexOf('|') != -1){
			String strline = residual.substring(0, residual.indexOf('|'));
			
			while(textWidth(strline) > windowWidth){
				// 残りの部分の幅がまだ長い時
				int k = windowWidth / textWidth("啊");
				
				int i = 1;
				
				while(true){
					if(textWidth(strline.substring(0,k + i)) < windowWidth){
						i++;
					}else{
						break;
					}
				}				
				strline = strline.substring(k + i -1, strline.length());
				lineCount ++;
			}
			
			residual = residual.substring(residual.indexOf('|') + 1, residual.length());
			lineCount ++;
		}
		
		while(textWidth(residual) > windowWidth){
			// 残りの部分の幅がまだ長い時
			int k = windowWidth / textWidth("啊");
			
			int i = 1;
			
			while(true){
				if(textWidth(residual.substring(0,k + i)) < windowWidth){
					i++;
				}else{
					break;
				}
			}
			residual = residual.substring(k + i -1, residual.length());
			lineCount ++;
		}
		
		if(residual.indexOf('&') != -1){
			String strline = residual.substring(0, residual.indexOf('&'));
			lineCount ++;
		}
		
		return lineCount * lineSeparation;
		
	}
}

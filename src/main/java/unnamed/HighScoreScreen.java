/*
 * Keeps a five-entry high-score table in the record store "wwl", one record per rank holding a
 * score int then a UTF name, and draws it as a ranked list. loadResources must run before init,
 * since init uses the font and view bounds it sets. loadScores either reads records 1 to 5 or, on
 * an empty store, writes the defaults so that record ids match ranks. addScore inserts a
 * qualifying score, shifts lower entries down and rewrites every record. The right soft key
 * returns to the main screen once ready is set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class HighScoreScreen extends BaseScreen
{
	public String[] names = {
		"KAR", 
		"IRE", 
		"CHR", 
		"ARI",
		"ZEP"
	};
	public int[] scores = {
       1920, 1600, 1480,   880,  560,  220
    };
	public Font font;
	public int menuImageId;
	public int titleImageId;
	
	public int panelX, panelY, lineSpacing, dotsX;
	public char[] scoreDigits;
		
	/**
	 * Writes four zero-padded digits, valid for 0 to 9999, e.g. 560 gives "0560" and 1480 gives
	 * "1480".
	 */
	public static final void writeDigits(int score, char[] digits)
	{   
		// four digits, zero padded
		digits[0] = (char)('0' + score / 1000);
		score %= 1000;
		digits[1] = (char)('0' + score / 100);
		score %= 100;
		digits[2] = (char)('0' + score / 10);
		score %= 10;
		digits[3] = (char)('0' + score);
	}
	
	public final void loadScores() {
		// load
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("wwl", true);
			int records = store.getNumRecords();
			if (records > 0) {
			    // parse
			    int id = 1;
			    // Record ids start at 1, so rank i is read from record i + 1.
			    for (int i = 0; i < this.names.length; i++, id++) {
			        byte[] data = store.getRecord(id);
			        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, 0, data.length));
			        this.scores[i] = in.readInt();
			        this.names[i] = in.readUTF();
		        }
			    
			} else {
			    // default
		        for (int i = 0; i < this.names.length; i++) {
		            // On a new store addRecord hands out ids 1 to 5 in order, which later
		            // setRecord calls rely on.
		            final ByteArrayOutputStream bout = new ByteArrayOutputStream(20);
		            final DataOutputStream out = new DataOutputStream(bout);
		            out.writeInt(this.scores[i]);
		            out.writeUTF(names[i]);
		            out.flush();
		            out.close();
		            
		            final byte[] data = bout.toByteArray();
		            
		            store.addRecord(data, 0, data.length);   
		        }
			}
		} catch (final Exception ex) {
			
		} finally {
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (final Exception ex1) {
			}
		}
		
	}
	
	/**
	 * A tie counts, so 560 qualifies against a last entry of 560.
	 */
	public final boolean isHighScore(final int score) {
	    for (int i=0;i<this.names.length;i++) {
	        if (score >= scores[i]) {
	            return true;
	        }
	    }
	    return false;
	}
	/**
	 * The score goes above the first entry it equals or beats. For example, 1500 into 1920, 1600,
	 * 1480, 880, 560 lands at index 2 and 560 falls off.
	 */
	public final void addScore(final int score, final String name) {
	    for (int i = 0; i < this.names.length; i++) {
	        if (score >= scores[i]) {
	            // move rest down
	            for (int k = names.length-1; k > i; k--) {
	                scores[k]=scores[k-1];
	                names[k]=names[k-1];
	            }
	            
	            scores[i]=score;
	            names[i]=name;
	            
	            
	            // store records
	            RecordStore store = null;
	            try {
	                store = RecordStore.openRecordStore("wwl", true);
	                    
	                for (int k = 0; k < names.length; k++) {
	                    ByteArrayOutputStream bout = new ByteArrayOutputStream(20);
	                    DataOutputStream out = new DataOutputStream(bout);
	                    out.writeInt(scores[k]);
	                    out.writeUTF(names[k]);
	                    out.flush();
	                    out.close();
	                    
	                    byte[] data = bout.toByteArray();
	                    // Overwrites ranks 1 to 5 in place, which needs the records that
	                    // loadScores created.
	                    store.setRecord(k + 1, data, 0, data.length);
	                }
	            
	            } catch (final Exception ex) {
	                
	            } finally {
	                try {
	                    if (store != null) {
	                        store.closeRecordStore();
	                    }
	                } catch (final Exception ex1) {
	                }
	            }
	            // Stops after the first insertion so the score is stored only once.
	            break;
	        }
	    }
	}
	
	
	public HighScoreScreen(final GameCanvas canvas) {
		this.canvas = canvas;
		scoreDigits = new char[4];
	}
	
	/** (non-Javadoc)
	 * @see unnamed.BaseScreen#init()
	 */
	public final void init()
	{
		panelX=this.viewX+42;
		panelY=this.viewY+18;
		// Spreads five lines over 105 pixels. With a font height of 15: (105 - 75) / 5 + 15 = 21.
		lineSpacing = ((105 - (font.getHeight() * 5)) / (5)) + font.getHeight();
		
	    // Centres the dot leader horizontally in the view.
	    dotsX = viewX + viewWidth / 2 - font.stringWidth(". . . . .") / 2;
		
	    System.out.println(lineSpacing);
		this.showMessage("", canvas.textTable.lines[5]);
	}
	
	
	public final void loadResources()
	{
		loadBounds();
		loadScores();
		
		menuImageId = canvas.imageCache.loadImage("menu.png");
		titleImageId = canvas.imageCache.loadImage("m4.png");
		
		font = Font.getFont(Font.FACE_PROPORTIONAL, canvas.config.smallFontStyle, canvas.config.smallFontSize);
	}
	
	/** (non-Javadoc)
	 * @see unnamed.BaseScreen#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(final Graphics g)
	{
		g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
        
		g.setColor(0x000000);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		
		canvas.imageCache.drawImage(g, viewX, viewY, menuImageId);
		
		canvas.imageCache.drawImage(g, panelX, panelY, titleImageId);
		
		g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
		
		g.setColor(0x331e01);
		
		g.setFont(this.font);
		
		for (int i = 0; i < names.length; i++) {
		    writeDigits(scores[i], scoreDigits);
		    g.drawString(Integer.toString(i + 1) + ". " + names[i], viewX + 20, viewY + 48 + i * lineSpacing, Graphics.LEFT | Graphics.TOP);
		    g.drawString(". . . . .", dotsX, viewY + 48 + i * lineSpacing, Graphics.LEFT | Graphics.TOP);
            // Right-aligns the score 20 pixels from the view's right edge.
            g.drawString(new String(scoreDigits), viewX + viewWidth - font.stringWidth(new String(scoreDigits)) - 20, viewY + 48 + i * lineSpacing, Graphics.LEFT | Graphics.TOP);
		}
	}
	/** (non-Javadoc)
	 * @see unnamed.BaseScreen#update()
	 */
	public final void update()
	{
		requestRepaint();
	}
	
	/**
	 * Key event
	 */
	public final void onKey(final int act, final int key)
	{
		// ready is set by loadBounds or onShow, so keys are ignored before that.
		if (this.ready) {
			if (key == GameCanvas.rightSoftKey) {
				this.canvas.setScreen(GameCanvas.SCREEN_MAIN);
			}
		}
	}	
}

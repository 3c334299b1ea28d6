package gr.norrinex.gas.gasos.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Panel to display an image (icon) and a text label side by side.
 */
public class DisplayPanel extends Panel {

    private Image     im;
    private String    text;
    private Font barFont;
	
	
	/**
	 * Panel to display an image (icon) and a text label side by side.
	 */
	public DisplayPanel(Image im, String text) {
		this.im = im;
		this.text = text;
		this.barFont = new Font("Arial", Font.PLAIN, 10);
	}
	
    /**
     * Set the text label.
     * @param t          the new label.
     */
	public void setText(String t) {
		this.text = t;
		this.repaint();
	}

	/**
	 * Preferred size is width of icon plus width of text, at a fixed height.
	 * @return           the dimension 
	 */
	public Dimension getPreferredSize() {
		FontMetrics metrics = getFontMetrics(barFont);
		int stringWidth = metrics.stringWidth(text);
		
        if (im != null) {
    		return new Dimension(im.getWidth(null)+stringWidth, 18);                                          
        } else {
			return new Dimension(stringWidth, 18);
        }
	}
	
	/**
	 * Draw the panel.
	 * @param g          graphics context.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(Color.black);
		
		//Set the text font.
        g.setFont(barFont);
		
        if (im != null) {
            g.drawImage(im, 0, 0, null);
            g.drawString(text, im.getWidth(null) + 1, (getBounds()).height - 7);
        } else {
            g.drawString(text, 1, (getBounds()).height - 7);            
        }
	}
}

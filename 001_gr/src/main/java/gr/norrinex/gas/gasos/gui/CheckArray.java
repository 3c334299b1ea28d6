/*
 * Shows eight labelled checkboxes for bit positions 7 down to 0 and reports which are ticked. The
 * constructor lays them out in a grid, and getCheckedPos later reads each box's state and collects
 * the matching bit indexes, highest first.
 */
package gr.norrinex.gas.gasos.gui;

import gr.norrinex.typeArray.IntBaseArray;

import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

class CheckArray extends Panel {
	private Checkbox b7;
	private Checkbox b6;
	private Checkbox b5;	
	private Checkbox b4;
	private Checkbox b3;	
	private Checkbox b2;
	private Checkbox b1;	
	private Checkbox b0;


    public CheckArray() {

		Label l7 = new Label("b7");
		b7 = new Checkbox();
		
		Label l6 = new Label("b6");
		b6 = new Checkbox();
		
		Label l5 = new Label("b5");
		b5 = new Checkbox();
		
		Label l4 = new Label("b4");
		b4 = new Checkbox();
		
		Label l3 = new Label("b3");
		b3 = new Checkbox();
		
		Label l2 = new Label("b2");
		b2 = new Checkbox();
		
		Label l1 = new Label("b1");
		b1 = new Checkbox();
		
		Label l0 = new Label("b0");
		b0 = new Checkbox();
		
      	// GridLayout(2,8) fills row by row, so the eight labels added first take the top row and
      	// the eight boxes the bottom row, each box under its own label.
      	this.setLayout(new GridLayout(2,8));
        this.add(l7);
        this.add(l6);
        this.add(l5);
        this.add(l4);
        this.add(l3);
        this.add(l2);
        this.add(l1);
        this.add(l0);
      
        this.add(b7);
        this.add(b6);
        this.add(b5);
        this.add(b4);
        this.add(b3);
        this.add(b2);
        this.add(b1);
        this.add(b0);
		
    }


    /**
     * Returns the bit positions of the checked boxes
     */
 	public IntBaseArray getCheckedPos() {
 		// Positions are added from 7 down to 0, so ticking b5 and b0 yields 5 then 0; with nothing
 		// ticked, nothing is added.
 		IntBaseArray checked = new IntBaseArray();

		if (b7.getState()) {
			checked.add(7);
		}

		if (b6.getState()) {
			checked.add(6);
		}

		if (b5.getState()) {
			checked.add(5);
		}

		if (b4.getState()) {
			checked.add(4);
		}

		if (b3.getState()) {
			checked.add(3);
		}

		if (b2.getState()) {
			checked.add(2);
		}

		if (b1.getState()) {
			checked.add(1);
		}

		if (b0.getState()) {
			checked.add(0);
		}

       return checked;
    }

}

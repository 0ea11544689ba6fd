package com.evtetec.vfs;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Sorter class for the playlist TableViewer. Allow to sort any column in Composite 
 */
public class PlsFileSorter extends ViewerSorter {
	private int propertyIndex;
	private static final int DESCENDING = 1;
	private int direction = DESCENDING;

	
	/**
	 * Internal constructor
	 *
	 */
	public PlsFileSorter() {
		this.propertyIndex = 1;
		// Starts on column 1 with direction 0, the ascending order.
		direction = 0;
	}
	
	/**
	 * Set column to sort
	 *
	 * @param column column number
	 */
	public void setColumn(int column) {
		if (column == this.propertyIndex) {
			// Same column as last sort; toggle the direction
			direction = 1 - direction;
		} else {
			// New column; do a descending sort
			this.propertyIndex = column;
			direction = DESCENDING;
		}
	}
	
	/*
	 * Compares two rows by the selected column.
	 */
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Every row must be a Cnt, or the cast throws.
		Cnt c1 = (Cnt) e1;
		Cnt c2 = (Cnt) e2;
		int rc = 0;
		
		switch (propertyIndex) {
			case 0:
				rc = c1.getExtension().compareToIgnoreCase(
						c2.getExtension());
				break;
		    case 1:				
		    	if ((c1.getOrder() > c2.getOrder())) {	
		    		rc = 1;
		    	} else if (c1.getOrder() < c2.getOrder()) {
		    		rc = -1;
		    	}
		    	break;		
		    case 2:				
		    	rc = c1.getName().compareToIgnoreCase(
					c2.getName());
		    	break;
		    case 3:
		    	rc = c1.getPath().compareToIgnoreCase(
						c2.getPath());
		    	break;
			case 4:				
				rc = c1.getTitle().compareToIgnoreCase(
					c2.getTitle());
				break;
			case 5:
		    	rc = c1.getArtist().compareToIgnoreCase(
						c2.getArtist());
		    	break;
			case 6:				
				rc = c1.getMusic().compareToIgnoreCase(
					c2.getMusic());
				break;
			case 7:	
		    	if (c1.getLength() > c2.getLength()) {					
		    		rc = 1;
		    	} else if (c1.getLength() < c2.getLength()) {
		    		rc = -1;	
		    	}													
				break;
		    case 8:			
		    	rc = Long.compare(c1.getSize(), c2.getSize());
		    	break;
			case 9:				
				rc = c1.getDate().compareToIgnoreCase(
					c2.getDate());
				break;		
			case 10:				
				rc = c1.getText().compareToIgnoreCase(
					c2.getText());
				break;						
	    	case 11:			
		    	// Equal positions keep their order, so a refresh shows the list as it stands.
		    	if (c1.getPos() > c2.getPos()) {					
		    		rc = 1;		
		    	} else if (c1.getPos() < c2.getPos()) {
		    		rc = -1;
		    	}									
		    	break;
    	default:
				// Unknown columns leave all rows equal.
				rc = 0;
		}
		// If descending order, flip the direction
		if (propertyIndex != 11) {
			if (direction == DESCENDING) {
				rc = -rc;
			}
		}
		return rc;
	}
}

/*
 * Sorts FileObjects in a viewer by one of four properties, with the column and direction chosen
 * through setColumn.
 */
package com.evtetec.vfs;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class VfsFileSorter extends ViewerSorter {
  private int propertyIndex;
  private static final int DESCENDING  = 1;
  private int direction = DESCENDING;

  public VfsFileSorter() {
    // Starts on column 1 ascending, so a first setColumn(1) turns the sort descending.
    this.propertyIndex = 1;
    direction = 0;
  }

  public void setColumn(int column) {
    if (column == this.propertyIndex) {
      // Same column as last sort; toggle the direction
      direction = 1 - direction;
    } else {
      // New column; start with a descending sort
      this.propertyIndex = column;
      direction = DESCENDING;
    }
  }

  public int compare(Viewer viewer, Object e1, Object e2) {
    int rc = 0;

    try {
      // Column 0 compares base names without extension, 1 the parent folder path, 2 the size and 3
      // the last modified time; other columns compare equal. Names and folders ignore case.
      switch (propertyIndex) {
    
      case 0:
        rc =  Str.getFileName(((FileObject) e1).getName().getBaseName()).compareToIgnoreCase( Str.getFileName(((FileObject) e2)
            .getName().getBaseName()));
        break;
      case 1:
        rc =  Str.getFilePath(((FileObject) e1).getParent().getName().getURI()).compareToIgnoreCase( Str.getFilePath(((FileObject) e2)
            .getParent().getName().getURI()));
        break;
        
      case 2:
        rc = Long.compare(((FileObject) e1).getContent().getSize(), ((FileObject) e2).getContent().getSize());
        break;
      case 3:
        rc = Long.compare(((FileObject) e1).getContent().getLastModifiedTime(), ((FileObject) e2).getContent()
            .getLastModifiedTime());
        break;
      default:
        rc = 0;
      }
      // If descending order, flip the direction
      if (direction == DESCENDING) {
        // A descending sort negates the comparison.
        rc = -rc;
      }
    } catch (FileSystemException e) {
      // A failed read leaves rc at 0 for this pair.
      e.printStackTrace();
    }
    return rc;
  }
}

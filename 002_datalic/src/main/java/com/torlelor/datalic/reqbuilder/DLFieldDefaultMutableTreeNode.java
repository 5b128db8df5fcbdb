/*
 * Swing tree node wrapping a Field: its label is info entry 1, other entries are read by index,
 * and the children vector is exposed, which is null until a child is added.
 */
package com.torlelor.datalic.reqbuilder;

import com.torlelor.datalic.util.Field;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public final class DLFieldDefaultMutableTreeNode extends DefaultMutableTreeNode 
                         implements FieldParams
{   
  private Field field;

  /**
   * Leaves field null, so toString and getinfo need the Field constructor.
   */
  public DLFieldDefaultMutableTreeNode(){}

  public DLFieldDefaultMutableTreeNode(Field f)
  {
    super(f);
    field = f;
  }

  public String toString(){return field.getinfo(1);}

  public String getinfo(int index) {return field.getinfo(index);}

  protected Vector getChildrenVector(){return children;}
}

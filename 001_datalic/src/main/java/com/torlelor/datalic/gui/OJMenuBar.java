/*
 * Menu bar that ignores F10 in both its component key handling and its menu-element key handling,
 * and passes every other key on to JMenuBar. The constructor hands itself and a
 * DLContainerListener to DLRuntime.addKeyAndContainerListenerRecursively. Its KeyListener methods
 * do nothing.
 */
package com.torlelor.datalic.gui;

import com.torlelor.datalic.util.DLContainerListener;
import com.torlelor.datalic.util.DLRuntime;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

final public class OJMenuBar extends JMenuBar implements KeyListener, MenuElement
{
  public OJMenuBar()
  {
    DLRuntime.addKeyAndContainerListenerRecursively(this, this, new DLContainerListener(this));
  }

  // F10 key events are not passed on to the menu bar
  public void processKeyEvent(KeyEvent e)
  {
    // Only F10 is filtered out; every other key code goes to the superclass.
    if (e.getKeyCode() != KeyEvent.VK_F10)
    {
      super.processKeyEvent(e);
    }
  }

  public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager)
  {
    if (event.getKeyCode() != KeyEvent.VK_F10)
      super.processKeyEvent(event, path, manager);
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
}

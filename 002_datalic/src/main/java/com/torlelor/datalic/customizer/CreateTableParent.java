package com.torlelor.datalic.customizer;

/**
 * This interface defines the signature of the methods required of the parent class for
 * the CreateTable Dialog.
 */
public interface CreateTableParent {
   /**
    * Same signatures as java.awt.Component's, so Swing parents already provide them.
    */
   int getX();

   int getY();

   void processAfterCreateTableWindowClose(String tn);

}

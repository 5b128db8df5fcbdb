package com.torlelor.datalic.util;

/**
 * The GenericBit class used for manipulating the bit inside a given interger (bitmap) 
 */ 
public final class GenericBit {

    /**
    * GenericBit constructor
    * @param bitmap    The integer containing the bits to use
    */
    public GenericBit(int bitmap) {
        this.bitmap=bitmap;
    }

    /**
    * bset Set the bit at the given index
    * @param index the bit index to set, index lower bit starts at index 0
    */
    public int bset(int index) {
        // Updates and returns the stored bitmap, e.g. 5 with bset(1) gives 7. Only the low five
        // bits of index count, so 33 acts as 1.
        return bitmap|=(1<<index);
    }

    /**
         * Clear the bit at the given index
    * @param index the bit index to clear, index lower bit starts at index 0
    */
    public int bclr(int index) {
                // Updates and returns the stored bitmap, e.g. 5 with bclr(0) gives 4.
                return bitmap&=~(1<<index);
    }

    /**
         * Test the bit at the given index
    * @param index the bit index to test, index lower bit starts at index 0
    * @return boolean 
    * <ul>
    *    <li>TRUE: the bit is set(contains 1)
    *    <li>FALSE: the bit is clean (contains 0)
    * </ul>
    */
    public boolean btest(int index) {
        if( ((bitmap & (1<<index) )  >> index) == 1 ) return true;
        return false;
    }

    private int bitmap;
}

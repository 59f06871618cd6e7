/*
 * Common toast contract; the setters return a Toaster so calls can be chained.
 */
package com.raltenia.toastcompat;

public interface Toaster {

    public  Toaster setGravity(int gravity, int xOffset, int yOffset);

    public  Toaster setDuration(long duration);
    
    public  void show();
}

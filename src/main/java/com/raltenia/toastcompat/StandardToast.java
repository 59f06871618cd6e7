/*
 * Toaster backed by the platform Toast. The constructor creates a short toast with empty text;
 * makeText then sets the text and duration and centers it.
 */
package com.raltenia.toastcompat;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class StandardToast implements Toaster{
    private Context context;
    private Toast toast;

    public static Toaster makeText(Context context, String msg, long duration) {
        return new StandardToast (context).setText (msg).setDuration (duration).setGravity (Gravity.CENTER,0,0);
    }

    public StandardToast (Context context) {
        this.context = context;
        toast = Toast.makeText (context,"",Toast.LENGTH_SHORT);
    }

    @Override
    public Toaster setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity (gravity,xOffset,yOffset);
        return this;
    }

    @Override
    public Toaster setDuration(long duration) {
        // The long is cast to int because the platform toast takes its LENGTH_SHORT or LENGTH_LONG
        // constant, 0 or 1.
        toast.setDuration ((int)duration);
        return this;
    }

    public Toaster setText(String msg){
        toast.setText (msg);
        return this;
    }

    @Override
    public void show() {
        if(toast != null){
            toast.show ();
        }
    }
}

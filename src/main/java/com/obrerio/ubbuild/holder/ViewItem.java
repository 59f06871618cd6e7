/*
 * Fixes the triple holder's types to a View, a Section and an Integer, and adds no behavior.
 */
package com.obrerio.ubbuild.holder;

import android.view.View;

import com.obrerio.ubbuild.structure.Section;

public class ViewItem extends TripleHolder<View, Section, Integer> {

    public ViewItem(View first, Section second, Integer third) {
        super(first, second, third);
    }
}

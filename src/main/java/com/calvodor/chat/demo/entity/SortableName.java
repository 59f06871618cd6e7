/*
 * Pairs a name with an index so that a list can be sorted by name while pinned entries move to the
 * front. compareTo delegates to compareWith, which checks the pinned flags first and falls back to
 * ordinary String ordering.
 */
package com.calvodor.chat.demo.entity;

public class SortableName
implements Comparable<SortableName>
{
    private String name;

    private int index;

    private boolean enabled = true;

    private boolean pinned = false;

    @Override
    public int compareTo(SortableName another)
    {
        return compareWith(another);
    }

    public SortableName(String name, int index)
    {
        super();
        this.index = index;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * Pinned entries sort ahead of all others by returning the extreme int values; when both are
     * pinned, they compare as equal.
     */
    public int compareWith(SortableName another)
    {
        if (pinned && another.isPinned())
        {
            return 0;
        } else if (pinned)
        {
            return Integer.MIN_VALUE;
        } else if (another.isPinned())
        {
            return Integer.MAX_VALUE;
        } else
        {
            // Only this side's null name is checked here. A null name on the other side reaches
            // String.compareTo(null), which throws NullPointerException.
            if (this.name == null)
            {
                throw new IllegalArgumentException();
            }

            // The comparison is case-sensitive and uses UTF-16 code units, so "Zoe" sorts before
            // "adam".
            return this.name.compareTo(another.getName());
        }
    }

    /**
     * @return the pinned
     */
    public boolean isPinned()
    {
        return pinned;
    }

    public void setPinned(boolean pinned)
    {
        this.pinned = pinned;
    }
}

package com.talnoren.TCR_demultiplex;

/**
 * A generic template for counting the number of instances of a particular type of object
 * @param <T> type of the counted object
 */
public class TagCounter<T> implements Comparable<TagCounter<T>> {
    /**
     * The object that is being counted
     */
    private T t;
    
    /**
     * Count of instances
     */
    private Integer count;
    
    /**
     * Basic constructor
     * @param t Instance of an object
     */
    public TagCounter(T t) {
        this.t = t;
        this.count = 0;
    }

    /**
     * Ordering is by count alone. Two counters for different objects with equal counts compare as
     * 0, so a TreeSet would keep only one of them.
     */
    @Override
    public int compareTo(final TagCounter<T> other) {
        return this.count.compareTo(other.getCount());
    }
    
    /**
     * Current value of the count of this object
     * @return the current count
     */
    public Integer getCount() {
        return this.count;
    }
    
    /**
     * Increase count of this object by 1.
     */
    public void incrementCounter() {
        this.count += 1;
    }

}

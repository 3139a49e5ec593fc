/*
 * Pairs one page of items with an int total supplied by the caller; both fields are public and
 * mutable.
 */
package com.obronix.common.newimcomponent.domain.entity;

import java.util.List;

public class PagedList <T> {
    public List<T> items;
    public int total;
    public PagedList (List<T> items, int total) {
        this.items = items;
        this.total = total;
    }
}

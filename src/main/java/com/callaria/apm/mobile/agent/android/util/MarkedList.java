/*
 * An ordered list with an optional mark that fences off a prefix. Items at or before the marked
 * index cannot be removed one at a time; removeMarked takes them out together. A read-write lock
 * guards the list. The mark is an atomic index that can only be set from -1, so at most one mark
 * is active. A typical round adds items, marks, copies them with getMarkedItems, then calls
 * removeMarked while new items keep arriving after the mark.
 */
package com.callaria.apm.mobile.agent.android.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * keep order
 */
public class MarkedList<T> {
    private List<T> list;
    private AtomicInteger markIndex = new AtomicInteger(-1); //-1:none marked, any > -1 is marked
    private ReadWriteLock lock = new ReentrantReadWriteLock();

    public MarkedList() {
        this(null);
    }

    /**
     * Copies the given list, so later changes to it do not reach this instance; null gives an
     * empty list.
     */
    public MarkedList(List<T> list) {
        if (list == null) {
            this.list = new ArrayList<T>();
        } else {
            this.list = new ArrayList<T>(list);
        }
    }

    public boolean add(T item) {
        lock.writeLock().lock();
        try {
            return this.list.add(item);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public int size() {
        lock.readLock().lock();
        try {
            return list.size();
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean isEmpty() {
        lock.readLock().lock();
        try {
            return list.isEmpty();
        } finally {
            lock.readLock().unlock();
        }
    }

    public List<T> toList() {
        lock.readLock().lock();
        try {
            return new ArrayList<T>(list);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void clear() {
        lock.writeLock().lock();
        try {
            list.clear();
        } finally {
            lock.writeLock().unlock();
        }
        markIndex.set(-1); //unmark
    }

    /**
     * With [a, b, c, d] marked at 1, remove(b) returns false and remove(c) removes it, and the
     * mark stays at 1. An absent item has index -1, which is at or before any mark, so it also
     * returns false.
     */
    public boolean remove(T item) {
        lock.writeLock().lock();
        try {
            if (markIndex.get() == -1) { //unmark
                return list.remove(item);
            }

            //only remove items that is unmarked(index>markIndex)
            final int index = list.indexOf(item);
            if (index <= markIndex.get()) {
                return false;
            }

            return list.remove(index) != null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * @param index position
     * @return true if item removed
     */
    public boolean removeAt(int index) {
        lock.writeLock().lock();
        try {
            //only remove items that is after markIndex
            if (markIndex.get() != -1 && (markIndex.get() == -1 || index <= markIndex.get())) {
                return false;
            }

            return list.remove(index) != null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * mark the last item
     */
    public boolean markLast() {
        return mark(list.size() - 1);
    }

    /**
     * @param index position to mark
     * @return true if item has been marked
     */
    public boolean mark(int index) {
        lock.readLock().lock();
        try {
            if (index < 0 || index >= list.size()) {
                return false;
            }
            // Succeeds only when no mark is set, so a second mark fails until clearMark, clear or
            // a successful removeMarked resets it.
            return markIndex.compareAndSet(-1, index);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void clearMark() {
        markIndex.set(-1);
    }

    public boolean isUnmarked() {
        return markIndex.get() == -1;
    }

    /**
     * Returns a new list of the first markIndex + 1 items, such as three items for mark 2. When
     * nothing is marked it returns an immutable empty list.
     */
    public List<T> getMarkedItems() {
        lock.readLock().lock();
        try {
            if (list.isEmpty() || markIndex.get() == -1) {
                return Collections.emptyList();
            }

            int length = markIndex.get() + 1;
            List<T> newList = new ArrayList<T>(length);

            for (int i = 0; i < length; i++) {
                newList.add(list.get(i));
            }

            return newList;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void removeMarked() {
        List<T> items = getMarkedItems();
        if (items.isEmpty()) {
            return;
        }

        lock.writeLock().lock();
        try {
            // removeAll matches by equals, so an unmarked item equal to a marked one is removed
            // too. The mark is cleared only when something was removed.
            if (list.removeAll(items)) {
                clearMark();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public String toString() {
        return "list = " + list.toString() + ", mark = " + markIndex.get();
    }
}

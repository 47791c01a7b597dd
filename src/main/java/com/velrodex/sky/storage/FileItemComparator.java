/*
 * Casts both arguments to DriveItem, so it can only sort collections that hold nothing but drive
 * items.
 */
package com.velrodex.sky.storage;

import com.velrodex.sky.model.DriveItem;

import java.util.Comparator;

/**
 * Folders and albums first, then by name ignoring case.
 */
public final class FileItemComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        DriveItem item1 = (DriveItem) first;
        DriveItem item2 = (DriveItem) second;
        if (item1.isContainer() != item2.isContainer()) {
            return item1.isContainer() ? -1 : 1;
        }
        // Ignoring case, "apple" sorts before "Banana" even though upper case comes first in plain
        // string order.
        return item1.getName().compareToIgnoreCase(item2.getName());
    }
}

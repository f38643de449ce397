package com.talsanix.client;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name alone, using plain String order, which is case-sensitive and ignores the
 * directory.
 */
final class FileNameComparator implements Comparator {
    FileNameComparator() {
    }

    public final int compare(Object obj, Object obj2) {
        return ((File) obj).getName().compareTo(((File) obj2).getName());
    }
}

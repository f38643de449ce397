/*
 * Orders files by their plain name alone, using case-sensitive lexicographic String comparison and
 * ignoring the parent path.
 */
package com.talsanix.client;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator<File> {
    FileNameComparator() {
    }

    public final int compare(File file, File file2) {
        return file.getName().compareTo(file2.getName());
    }
}

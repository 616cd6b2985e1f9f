/*
 * Orders strings alphabetically ignoring case, for Settings.populateSpinner when sorting is
 * requested. compare casts both arguments to String, so non-string items throw ClassCastException.
 */
package net.weldenix.moonclockwallpaper;

import java.util.Comparator;

class CaseInsensitiveComparator implements Comparator {

    final Settings settings;

    CaseInsensitiveComparator(Settings settingsContext) {
        settings = settingsContext;
    }

    public int compareNames(String nameA, String nameB) {
        return nameA.compareToIgnoreCase(nameB);
    }

    @Override
    public int compare(Object objectA, Object objectB) {
        String nameA = (String) objectA;
        String nameB = (String) objectB;
        return compareNames(nameA, nameB);
    }

}

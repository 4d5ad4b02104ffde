// Stand-in for the Bukkit API's StringUtil.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {
    /** Adds each of the originals that starts with the token, ignoring case, to the collection. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String original : originals) {
            if (original.regionMatches(true, 0, token, 0, token.length())) collection.add(original);
        }
        return collection;
    }
}

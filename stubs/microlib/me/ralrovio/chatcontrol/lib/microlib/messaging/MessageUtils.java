// Replacement for MicroLib's MessageUtils, which is not served: turns &-codes into colour codes.
package me.ralrovio.chatcontrol.lib.microlib.messaging;

import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

public class MessageUtils {
    /**
     * Matches a hex colour written "&#rrggbb"; group 1 is the six digits.
     */
    private final static Pattern HEX_CODE_PATTERN = Pattern.compile("&#([\\da-f]{6})", Pattern.CASE_INSENSITIVE);

    /**
     * Turns the codes 0-9, a-f, k-o and r, e.g. "&a", into colour and format codes.
     */
    public static String colorizeStandardCodes(String input) {
        return input.replaceAll("(?i)&([\\da-fk-or])", "\u00a7$1");
    }

    /**
     * Turns hex colours, e.g. "&#ff0000", into colour codes, then the standard codes.
     */
    public static String colorizeAll(String input) {
        return colorizeStandardCodes(HEX_CODE_PATTERN.matcher(input).replaceAll(match -> ChatColor.of("#" + match.group(1)).toString()));
    }
}

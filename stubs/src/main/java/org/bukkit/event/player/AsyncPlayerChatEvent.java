// Stand-in for the Bukkit API's AsyncPlayerChatEvent: the format takes the display name and the message.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private String message;
    private String format = "<%1$s> %2$s";

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getFormat() { return format; }
    /**
     * Taken unchecked here; Bukkit tries the format and throws on a bad one.
     */
    public void setFormat(String format) { this.format = format; }
}

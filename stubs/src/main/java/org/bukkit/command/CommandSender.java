// Stand-in for the Bukkit API's CommandSender: a name, the permissions the host gave it ("*" grants all),
// and every message it receives, printed as it arrives with the receiver first.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CommandSender {
    private final String name;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    public Set<String> getPermissions() { return permissions; }
    public List<String> getMessages() { return messages; }

    public boolean hasPermission(String permission) {
        // Bukkit itself gives "*" no special meaning, but this stub grants everything for it.
        return permissions.contains("*") || permissions.contains(permission);
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }
}

// Stand-in for the Bukkit API's PluginManager: enabled plug-ins by name, and the event handlers of their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) { }

    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
        ((JavaPlugin) plugin).setEnabled(true);
    }

    public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).setEnabled(false); }

    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name) && plugins.get(name).isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, so a private handler is never registered; Bukkit also
        // scans declared methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            boolean skipped = handler.info().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (handler.plugin().isEnabled() && handler.method().getParameterTypes()[0].isInstance(event) && !skipped) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // One failing handler stops the remaining ones; Bukkit logs the failure and
                    // goes on.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method(), e);
                }
            }
        }
    }
}

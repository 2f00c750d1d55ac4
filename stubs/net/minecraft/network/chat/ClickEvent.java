// Stand-in for Minecraft: chat click event.
package net.minecraft.network.chat;

/**
 * Only RUN_COMMAND exists and neither field can be read back, unlike Minecraft's ClickEvent.
 */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum Action {
        RUN_COMMAND
    }
}

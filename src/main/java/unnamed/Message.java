package unnamed;

import com.Screen;

/**
 * An event code handed to a screen's onEvent, e.g. 5 from the talk menu's "leave" entry.
 */
final class Message {
    private final byte type;

    Message(byte type) {
        this.type = type;
    }

    void send(Screen screen) {
        // The value is always 0; only the type carries the event.
        screen.onEvent(type, 0);
    }
}

/*
 * Drives the archive screen as a player does: opens it with the remembered filter reset, clicks
 * widgets by the text they draw, types and presses keys.
 */
package local.scrollarchive;

import local.scrollarchive.client.ArchivePreferences;
import local.scrollarchive.example.Example;

import org.lwjgl.glfw.GLFW;

final class ScreenDriver {
    private ScreenDriver() {
    }

    /** A new world with the Scroll Archive opened on the default filter. */
    static Example open() {
        ArchivePreferences.save(FilterState.DEFAULT);
        final var example = new Example();
        example.rightClick(Example.ARCHIVE);
        return example;
    }

    static ArchiveMenu menu(Example example) {
        return (ArchiveMenu) example.player.containerMenu;
    }

    /** Clicks the widget that drew this text in the last frame. */
    static void clickText(Example example, String text, int button) {
        final var drawn = example.frame(0, 0).texts().stream().filter(entry -> entry.text().equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("Not on screen: " + text));
        example.click(drawn.x() + 1, drawn.y() + 1, button);
    }

    /** Waits out the screen's pause before it sends an edit, then ticks. */
    static void settle(Example example) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        example.tick();
    }

    /** Clicks a widget by its text and lets the change reach the server. */
    static void choose(Example example, String text, int button) {
        clickText(example, text, button);
        settle(example);
    }

    static void type(Example example, String text) {
        for (final var character : text.toCharArray()) {
            example.minecraft.screen.charTyped(character, 0);
        }
    }

    static void press(Example example, int key) {
        example.minecraft.screen.keyPressed(key, 0, 0);
    }

    /** Focuses the search box, replaces its text and presses Enter. */
    static void search(Example example, String query) {
        clickText(example, menu(example).filter().query().isEmpty() ? "Spell name..." : menu(example).filter().query(), 0);
        for (var left = menu(example).filter().query().length(); left > 0; left--) {
            press(example, GLFW.GLFW_KEY_BACKSPACE);
        }
        type(example, query);
        press(example, GLFW.GLFW_KEY_ENTER);
    }
}

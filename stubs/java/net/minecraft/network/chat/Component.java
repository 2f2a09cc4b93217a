/*
 * Stand-in for Minecraft's Component: chat text, literal or translated through Language.
 */
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    MutableComponent copy();

    /**
     * The game orders this through Language; here the plain string goes forward as is.
     */
    default FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... arguments) {
        return new MutableComponent(null, key, null, arguments);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... arguments) {
        return new MutableComponent(null, key, fallback, arguments);
    }
}

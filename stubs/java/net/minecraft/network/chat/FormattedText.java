/*
 * Stand-in for Minecraft's FormattedText: text that can be measured and cut; styles are not kept.
 */
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.stream.Collectors;

public interface FormattedText {
    String getString();

    static FormattedText of(String text) {
        return () -> text;
    }

    static FormattedText composite(FormattedText... parts) {
        return of(Arrays.stream(parts).map(FormattedText::getString).collect(Collectors.joining()));
    }
}

/*
 * Stand-in for Minecraft's MutableComponent: a literal or a translation key with its fallback and
 * %s arguments, followed by appended siblings. The text is resolved when it is read.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    /**
     * Other letters after % stay as written; the game rejects them and shows the raw pattern.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] arguments;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback, Object[] arguments) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.arguments = arguments;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        final var text = new StringBuilder(literal != null ? literal : format(
                Language.getInstance().getOrDefault(key, fallback == null ? key : fallback)));
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    private String format(String pattern) {
        final Matcher matcher = ARGUMENT.matcher(pattern);
        final var result = new StringBuilder();
        var next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                final var index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                // An index past the last argument yields nothing here, while the game shows the
                // raw pattern.
                replacement = index < arguments.length ? argument(arguments[index]) : "";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String argument(Object value) {
        return value instanceof FormattedText text ? text.getString() : String.valueOf(value);
    }

    @Override
    public MutableComponent copy() {
        final var copy = new MutableComponent(literal, key, fallback, arguments);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String toString() {
        return getString();
    }
}

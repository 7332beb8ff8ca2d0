// Stand-in for Minecraft: chat text, literal or translated from the loaded mods' lang/en_us.json.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public final class Component {
    /** Translations by key, filled by the loader. */
    public static final Map<String, String> LANG = new HashMap<>();

    public final String text;
    public ChatFormatting color;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    /** The key itself when no translation is loaded. */
    public static Component m_237115_(String key) {
        return new Component(LANG.getOrDefault(key, key));
    }

    public Component m_130940_(ChatFormatting color) {
        this.color = color;
        return this;
    }
}

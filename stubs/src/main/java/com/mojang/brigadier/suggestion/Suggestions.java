// Stand-in for Brigadier's Suggestions (com.mojang.brigadier.suggestion.Suggestions): the completions offered.
package com.mojang.brigadier.suggestion;

import java.util.List;

public final class Suggestions {
    private final List<String> list;

    Suggestions(List<String> list) { this.list = List.copyOf(list); }
}

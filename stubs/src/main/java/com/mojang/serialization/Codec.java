// Stand-in for DataFixerUpper's Codec (com.mojang.serialization.Codec): here only the reading of a value from its JSON form.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    A parse(JsonElement input);
}

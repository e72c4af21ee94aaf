package com.velradex.sgson;

import com.google.gson.Gson;

import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * Turns JSON into objects and back, through Gson.
 */
@NoArgsConstructor(staticName = "create")
public final class SGsonBase {
    private final @NotNull Gson gson = new Gson();

    /**
     * Reads the JSON into a new object of {@code object}'s class.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromJsonToObject(final @NonNull String json, final @NonNull T object) {
        return this.gson.fromJson(json, (Class<T>) object.getClass());
    }

    public @NotNull String fromObjectToJson(final @NonNull Object object) {
        return this.gson.toJson(object);
    }
}

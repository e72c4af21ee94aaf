package com.velradex.sgson;

import java.io.File;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

/**
 * A JSON file on disk.
 */
@Getter
@RequiredArgsConstructor
public final class SGsonFile {
    private final @NonNull File file;
}

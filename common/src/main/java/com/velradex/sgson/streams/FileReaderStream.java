/*
 * Reads the file behind an SGsonFile as UTF-8 text, as lines or as one joined string; each call
 * rereads it from disk.
 */
package com.velradex.sgson.streams;

import com.velradex.sgson.SGsonFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NonNull;
import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

@Getter
public final class FileReaderStream {
    @NotNull private final File file;

    public FileReaderStream(@NonNull SGsonFile gsonFile) {
        this.file = gsonFile.getFile();
    }

    public @NotNull String getJsonFile() {
        // Lines are joined with no separator, so line breaks vanish: "{" and "}" become "{}".
        return this.getLines().stream()
                .collect(Collectors.joining());
    }

    /**
     * Read failures, such as a missing file or bytes that are not valid UTF-8, escape as unchecked
     * exceptions.
     */
    @SneakyThrows
    public @NotNull List<String> getLines() {
        return Files.readAllLines(
                this.file.toPath(),
                StandardCharsets.UTF_8
        );
    }
}

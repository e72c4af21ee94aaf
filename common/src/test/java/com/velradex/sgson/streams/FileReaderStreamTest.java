/*
 * Checks that FileReaderStream reads an SGsonFile as UTF-8 lines, without a trailing empty one,
 * and joins them with no separator. It also checks that a missing file raises NoSuchFileException.
 */
package com.velradex.sgson.streams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velradex.sgson.SGsonFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileReaderStreamTest {
    @Test
    void readsTheLinesAndTheJoinedText(@TempDir final Path dir) throws IOException {
        final Path path = Files.writeString(dir.resolve("scales.json"), "{\"playerName\":\n\"Stéve\"}\n");
        final FileReaderStream stream = new FileReaderStream(new SGsonFile(path.toFile()));

        assertEquals(List.of("{\"playerName\":", "\"Stéve\"}"), stream.getLines());
        assertEquals("{\"playerName\":\"Stéve\"}", stream.getJsonFile());
        // Both the constructor and getLines run inside the lambda, so either may be the one that
        // throws.
        assertThrows(NoSuchFileException.class, () -> new FileReaderStream(new SGsonFile(dir.resolve("none.json").toFile())).getLines());
    }
}

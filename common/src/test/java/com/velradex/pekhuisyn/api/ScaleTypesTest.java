/*
 * Checks that ScaleTypes.contains accepts scale type names in any letter case and rejects a name
 * not among them.
 */
package com.velradex.pekhuisyn.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScaleTypesTest {
    @Test
    void containsNamesInAnyCaseOnly() {
        assertTrue(ScaleTypes.contains("hitbox_Height"));
        assertTrue(ScaleTypes.contains("EXPLOSIONS"));
        assertFalse(ScaleTypes.contains("size"));
    }
}

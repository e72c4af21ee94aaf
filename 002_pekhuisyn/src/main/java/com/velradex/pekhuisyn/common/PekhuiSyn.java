/*
 * Mod entry point holding the shared logger and the channel id that the client registers its scale
 * receiver on; server-side initialization does nothing.
 */
package com.velradex.pekhuisyn.common;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class PekhuiSyn implements ModInitializer {

    public final static class_2960 CHANNEL = new class_2960("pekhuisyn", "channel");
    public final static Logger LOGGER = LogManager.getLogger("PekhuiSyn");

    public void onInitialize() {
    }

}

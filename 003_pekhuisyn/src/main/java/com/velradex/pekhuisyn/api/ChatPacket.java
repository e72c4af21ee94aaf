/*
 * Plain Lombok data holder pairing a uuid string with a chatOpened flag, with accessors, equality
 * and both constructors.
 */
package com.velradex.pekhuisyn.api;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public final class ChatPacket {
    private String uuid;
    private boolean chatOpened;
}

// Stand-in for Forge's FakePlayer (net.minecraftforge.common.util.FakePlayer): a server player with no connection.
package net.minecraftforge.common.util;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, UUID id) {
        super(level.getServer(), level, id);
    }
}

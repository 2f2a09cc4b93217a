/*
 * A menu bound to an archive block: the archive menu and the three station menus. valid is the one
 * rule for whether a player may still use an archive, which their stillValid checks and the
 * station payload checks before it switches menus.
 */
package local.scrollarchive;

import net.minecraft.world.entity.player.Player;

public interface ArchiveContext {
    ArchiveBlockEntity archive();

    static boolean valid(ArchiveBlockEntity archive, Player player) {
        // The block entity must still be loaded at its position, in the player's level, and within
        // 8 blocks of its centre (distance squared 64).
        return archive != null && !archive.isRemoved() && archive.getLevel() != null
               && player.level() == archive.getLevel()
               && archive.getLevel().getBlockEntity(archive.getBlockPos()) == archive
               && player.distanceToSqr(archive.getBlockPos().getX() + 0.5, archive.getBlockPos().getY() + 0.5, archive.getBlockPos().getZ() + 0.5) <= 64;
    }
}

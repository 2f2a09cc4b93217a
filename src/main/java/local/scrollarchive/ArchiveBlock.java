/*
 * The block behind both the Scroll Archive and the Creative Scroll Archive. Placing it creates an
 * ArchiveBlockEntity, and a right-click with an empty hand opens the archive through
 * ArchiveStations.open on the server.
 */
package local.scrollarchive;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class ArchiveBlock extends Block implements EntityBlock {
    public ArchiveBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new ArchiveBlockEntity(position, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player,
            BlockHitResult hit) {
        // The client only reports success; the server opens the menu, which then reaches the
        // client.
        if (!level.isClientSide && level.getBlockEntity(position) instanceof ArchiveBlockEntity archive) {
            ArchiveStations.open(player, archive, 0);
        }
        return InteractionResult.SUCCESS;
    }
}

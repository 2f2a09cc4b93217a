/*
 * Stand-in for Minecraft's BlockBehaviour: block properties and the empty-hand use hook.
 */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private float destroyTime;
        private float explosionResistance;
        /**
         * Defaults to WOOD here; Minecraft's properties default to STONE.
         */
        private SoundType sound = SoundType.WOOD;

        public static Properties of() {
            return new Properties();
        }

        /**
         * A negative resistance is kept as given; Minecraft clamps it to zero.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }
    }
}

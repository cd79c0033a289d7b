package com.pb.skills.event;

import com.pb.skills.PBSkillsMod;
import com.pb.skills.attribute.SkillAttributeModifier;
import com.pb.skills.data.SkillDataManager;
import com.pb.skills.data.XPConfig;
import com.pb.skills.network.ModNetwork;
import com.pb.skills.skill.impl.combat.StrengthSkill;
import com.pb.skills.sound.ModSounds;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Registra e trata os eventos de servidor ligados às skills
 * (conexão, respawn, ganho de XP global e dano de projéteis).
 */
public class SkillEvents {
    /**
     * Re-entry guard for onProjectileDamage, which re-applies damage through the same ALLOW_DAMAGE
     * event. While true, the nested call passes straight through instead of boosting and
     * cancelling again, which would recurse without end. Being ThreadLocal, it only affects the
     * thread currently applying damage.
     */
    private static final ThreadLocal<Boolean> APPLYING_MODIFIED_PROJECTILE_DAMAGE = ThreadLocal.withInitial(() -> false);

    /**
     * Registra todos os listeners de eventos de skills
     */
    public static void register() {
        // Evento de conexão do jogador (login)
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Runs on every login, so every step here must be able to repeat for a player whose
            // data is already loaded.
            class_3222 player = handler.method_32311();

            // Carregar dados do jogador
            SkillDataManager.getPlayerData(player);

            // Aplicar modificadores de atributos
            SkillAttributeModifier.updateAllModifiers(player);

            // Sincronizar com o cliente
            ModNetwork.syncToClient(player);

            // Sincronizar configurações
            ModNetwork.syncSettingsToClient(player);

            PBSkillsMod.LOGGER.info("Jogador {} entrou, skills carregadas.",
                    player.method_5477().getString());
        });

        // Evento de desconexão do jogador (logout)
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();

            // Salvar e descarregar dados
            SkillDataManager.unloadPlayerData(player);

            PBSkillsMod.LOGGER.info("Jogador {} saiu, skills salvas.",
                    player.method_5477().getString());
        });

        // Evento de respawn do jogador
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Reaplicar modificadores de atributos
            SkillAttributeModifier.updateAllModifiers(newPlayer);

            // Sincronizar com o cliente
            ModNetwork.syncToClient(newPlayer);

            PBSkillsMod.LOGGER.debug("Jogador {} respawnou, skills reaplicadas.",
                    newPlayer.method_5477().getString());
        });

        // Evento de morte de entidade (gain XP on mob kill)
        ServerLivingEntityEvents.AFTER_DEATH.register(SkillEvents::onEntityDeath);

        // Evento de ore XP
        PlayerBlockBreakEvents.AFTER.register(SkillEvents::onBlockBreak);

        // Evento de dano a entidades (para projéteis)
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(SkillEvents::onProjectileDamage);

        PBSkillsMod.LOGGER.info("Eventos de skills registrados.");
    }

    /**
     * Lida com a morte de uma entidade para dar XP global
     * ao matador, se ele for um jogador.
     */
    private static void onEntityDeath(class_1309 entity, class_1282 source) {
        // Only kills whose attacker is a server player give XP. Mob-on-mob kills and environmental
        // deaths return early.
        if (!(source.method_5529() instanceof class_3222 player)) {
            return;
        }

        long xp = XPConfig.getMobXP(entity.method_5864());
        // A value of zero or less means the entity type gives no XP, so it is neither synced nor
        // announced.
        if (xp > 0) {
            awardGlobalXP(player, xp);
        }
    }

    /**
     * Dá XP quando um jogador quebra blocos que valem XP de minério
     */
    private static void onBlockBreak(class_1937 world, class_1657 player,
                                     class_2338 pos,
                                     class_2680 state,
                                     Object blockEntity) {
        // Block breaks by anything other than a server player give no XP.
        if (!(player instanceof class_3222 serverPlayer)) {
            return;
        }

        long xp = XPConfig.getOreXP(state);
        if (xp > 0) {
            awardGlobalXP(serverPlayer, xp);
        }
    }

    /**
     * Método unificado para dar XP Global com feedback consistente.
     */
    private static void awardGlobalXP(class_3222 player, long amount) {
        var data = SkillDataManager.getPlayerData(player);
        // Read before adding XP so the number of levels gained can be found, for example 4 before
        // and 6 after gives 2 points.
        int oldLevel = data.getGlobalLevel();

        boolean leveledUp = data.addGlobalXP(amount);
        // Syncs on every gain, not only on a level up, so the client's XP bar stays current.
        ModNetwork.syncToClient(player);

        if (leveledUp) {
            int newLevel = data.getGlobalLevel();
            int pointsGained = newLevel - oldLevel;
            
            player.method_7353(
                    class_2561.method_43469("message.pbskills.global_level_up", newLevel, pointsGained)
                            .method_27692(class_124.field_1065),
                    false
            );
            // Toca o som de level up
            player.method_5783(ModSounds.LEVEL_UP, 1.0f, 1.0f);

            // Saves right away only on a level up. Ordinary XP gains wait for the save done on
            // logout.
            SkillDataManager.savePlayerData(player);
            PBSkillsMod.LOGGER.info("{} subiu para nível {} (+{} pontos)",
                    player.method_5477().getString(), newLevel, pointsGained);
        }
    }

    /**
     * Aplica o bônus de Força ao dano de projéteis disparados por jogadores:
     * cancela o dano original e reaplica o dano modificado.
     */
    private static boolean onProjectileDamage(
            class_1309 entity,
            class_1282 source,
            float amount
    ) {
        // This is the inner call made by the re-application below. Letting it through applies the
        // boosted amount unchanged.
        if (APPLYING_MODIFIED_PROJECTILE_DAMAGE.get().booleanValue()) {
            return true;
        }

        // Only arrow-like projectiles of type class_1665 are boosted. Melee and other damage pass
        // through untouched.
        if (!(source.method_5526() instanceof class_1665 projectile)) {
            return true;
        }

        if (!(projectile.method_24921() instanceof class_3222 player)) {
            return true;
        }

        var data = SkillDataManager.getPlayerData(player);
        int strengthLevel = data.getLevel(StrengthSkill.INSTANCE);
        // At level 0 or below there is no bonus, so the original damage goes ahead.
        if (strengthLevel <= 0) {
            return true;
        }

        double strengthBonus = StrengthSkill.INSTANCE.calculateBonus(strengthLevel);
        // The bonus is a fraction added to 1. For example, 10 damage with a 0.25 bonus becomes
        // 12.5.
        float modifiedDamage = amount * (1.0F + (float) strengthBonus);

        try {
            // The flag is set before re-applying damage and cleared in finally, so an exception
            // cannot leave it stuck on true.
            APPLYING_MODIFIED_PROJECTILE_DAMAGE.set(true);
            if (entity.method_73183() instanceof class_3218 serverWorld
                    && entity.method_64397(serverWorld, source, modifiedDamage)) {
                // The arrow reads the cancelled original hit as a miss and would bounce off to hit
                // again, so it is used up here, as after a hit.
                projectile.method_31472();
            }
        } finally {
            APPLYING_MODIFIED_PROJECTILE_DAMAGE.set(false);
        }

        // Cancels the original hit. The boosted one has already been applied above, when the world
        // is a server world.
        return false;
    }
}

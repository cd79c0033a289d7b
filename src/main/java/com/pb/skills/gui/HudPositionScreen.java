package com.pb.skills.gui;

import com.pb.skills.data.ClientSkillData;
import com.pb.skills.network.ModNetworkClient;
import com.pb.skills.skill.Skill;
import com.pb.skills.skill.SkillRegistry;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Tela interativa para posicionar o HUD do jogador via drag & drop.
 * O preview usa um tamanho dinâmico calculado a partir das skills fixadas.
 */
@Environment(EnvType.CLIENT)
public class HudPositionScreen extends class_437 {

    private static final int PADDING = 6;
    private static final int HEADER_HEIGHT = 14;
    private static final int ENTRY_HEIGHT = 24;
    private static final int MIN_ENTRY_WIDTH = 80;

    // Cores (formato ARGB)
    private static final int BG_COLOR = 0x88000000;           // Preto (semitransparente)
    private static final int PREVIEW_BG_COLOR = 0xAA000000;   // Preto (semitransparente)
    private static final int BORDER_COLOR = 0xFF00AAFF;       // Azul claro (opaco)
    private static final int HINT_COLOR = 0x88FFFFFF;         // Branco (semitransparente)

    private final class_437 parent;

    // Posição atual
    private int previewX;
    private int previewY;

    // Modo de drag
    private boolean isDragging = false;
    private int dragOffsetX = 0;
    private int dragOffsetY = 0;

    private int previewWidth;
    private int previewHeight;

    public HudPositionScreen(class_437 parent) {
        super(class_2561.method_43471("gui.pbskills.hud_position.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Obter skills fixadas
        Set<String> pinnedSkills = ClientSkillData.getPinnedSkills();
        // With nothing pinned, the three dummy entries drawn in their place are counted; otherwise
        // the pinned skills the registry knows, the ones drawn.
        int pinnedCount = pinnedSkills.isEmpty() ? 3 : (int) pinnedSkills.stream().filter(SkillRegistry::exists).count();

        int entryWidth = calculateDynamicWidth(pinnedSkills);

        // The preview box is the content size plus padding on each side. For example, an entry
        // width of 100 gives a width of 112.
        previewWidth = entryWidth + (PADDING * 2);
        // The 2 is the gap drawn below the header.
        previewHeight = HEADER_HEIGHT + 2 + (pinnedCount * ENTRY_HEIGHT) + (PADDING * 2);

        // Carregar posição do hud
        if (ClientSkillData.isHudPositionCustomized()) {
            // The stored HUD position marks where the content starts, so the padding is taken off
            // to get the box corner. saveAndClose adds it back.
            previewX = ClientSkillData.getHudX() - PADDING;
            previewY = ClientSkillData.getHudY() - PADDING;
        } else {
            previewX = 5;
            previewY = 5;
        }

        // Size and position must both be known before clamping, and the screen size may have
        // changed since the position was saved.
        clampPreviewPosition();

        // Botões de interação
        int buttonY = this.field_22790 - 30;
        int buttonWidth = 100;
        // Three buttons 100 wide with two 10-pixel gaps make 320. They are centred by splitting
        // the leftover width.
        int totalButtonsWidth = (buttonWidth * 3) + 20;
        int buttonStartX = (this.field_22789 - totalButtonsWidth) / 2;

        // Botão salvar
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.hud_position.save"),
                button -> saveAndClose()
        ).method_46434(buttonStartX, buttonY, buttonWidth, 20).method_46431());

        // Botão reset
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.hud_position.reset"),
                button -> resetPosition()
        ).method_46434(buttonStartX + buttonWidth + 10, buttonY, buttonWidth, 20).method_46431());

        // Botão cancelar
        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.hud_position.cancel"),
                button -> this.method_25419()
        ).method_46434(buttonStartX + (buttonWidth + 10) * 2, buttonY, buttonWidth, 20).method_46431());
    }

    /**
     * Garante que a posição do preview não saia da tela
     */
    private void clampPreviewPosition() {
        // Limita X: 0 até (Width - Width do Preview)
        previewX = Math.max(0, Math.min(previewX, this.field_22789 - previewWidth));

        // Limita Y: 0 até (Height - Height do Preview - Espaço para botões)
        // Deixa um espaço de segurança de 50px do fundo para não bater nos botões
        int bottomMargin = 50;
        // If the screen is smaller than the preview plus the margin, the upper bound goes negative
        // and max pins the box at 0.
        previewY = Math.max(0, Math.min(previewY, this.field_22790 - previewHeight - bottomMargin));
    }

    private void saveAndClose() {
        // The padding is added back so the stored and sent position is where the content starts,
        // not the box corner.
        ClientSkillData.setHudPosition(previewX + PADDING, previewY + PADDING);
        ModNetworkClient.requestUpdateHudPosition(previewX + PADDING, previewY + PADDING, true);
        this.method_25419();
    }

    private void resetPosition() {
        ClientSkillData.resetHudPosition();
        // Sends 0,0 with false, which marks the position as not customized. The preview goes back
        // to the same 5,5 default used in init.
        ModNetworkClient.requestUpdateHudPosition(0, 0, false);
        previewX = 5;
        previewY = 5;
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            // Goes back to the screen that opened this one. Cancel therefore discards the position
            // changes, while save has already stored them.
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Fundo
        context.method_25294(0, 0, this.field_22789, this.field_22790, BG_COLOR);

        // Título
        context.method_27534(
                this.field_22793,
                this.field_22785.method_27661().method_27695(class_124.field_1065, class_124.field_1067),
                this.field_22789 / 2,
                15,
                -1
        );

        // Descrição
        context.method_27534(
                this.field_22793,
                class_2561.method_43471("gui.pbskills.hud_position.hint").method_27692(class_124.field_1080),
                this.field_22789 / 2,
                30,
                HINT_COLOR
        );

        // Renderizar preview do HUD
        renderHudPreview(context, mouseX, mouseY);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private int calculateDynamicWidth(Set<String> pinnedSkills) {
        // 1. Largura mínima
        int maxWidth = MIN_ENTRY_WIDTH;

        // 2. Largura do Header (inclui o texto de pontos se presente)
        int level = ClientSkillData.getGlobalLevel();
        int availablePoints = ClientSkillData.getAvailableSkillPoints();
        String lvPrefix = class_2561.method_43471("gui.pbskills.level_prefix").getString();
        
        class_2561 levelText = class_2561.method_43470(lvPrefix + " " + level)
                .method_27695(class_124.field_1065, class_124.field_1067);
        // This must match the layout in renderHeader, which is the level text plus a 4-pixel gap
        // plus the points text, or the box will not fit the header.
        int headerWidth = this.field_22793.method_27525(levelText);
        
        if (availablePoints > 0) {
            class_2561 pointsText = class_2561.method_43470("| " + availablePoints + " pts")
                    .method_27692(class_124.field_1060);
            headerWidth += 4 + this.field_22793.method_27525(pointsText);
        }
        
        maxWidth = Math.max(maxWidth, headerWidth);

        // 3. Largura das skills
        for (String skillId : pinnedSkills) {
            Skill skill = SkillRegistry.get(skillId).orElse(null);
            if (skill == null) continue;

            int skillLevel = ClientSkillData.getLevel(skillId);

            // Montar strings limitadas
            String icon = skill.getCategory().getIcon();
            String shortName = skill.getDisplayName().getString();
            // Names longer than 12 characters are cut to 11 plus "..", so they come to 13
            // characters.
            if (shortName.length() > 12) shortName = shortName.substring(0, 11) + "..";
            String nameStr = icon + " " + shortName;
            String levelStr = lvPrefix + skillLevel;
            String bonusStr = "  " + skill.formatBonus(skillLevel);

            // Medir cada parte
            int nameWidth = this.field_22793.method_1727(nameStr);
            int levelWidth = this.field_22793.method_1727(levelStr);
            int bonusWidth = this.field_22793.method_1727(bonusStr);

            // A largura necessária é (Nome + GAP + Level) OU (Bônus).
            // Não somamos o bônus na linha 1, pois ele desce para a linha 2.
            // Adicionamos um GAP mínimo (8px) para não ficarem colados.
            int line1Width = nameWidth + 8 + levelWidth;
            // The bonus sits on its own second line, so it only counts through max and is not
            // added to the first line.
            int line2Width = bonusWidth;

            maxWidth = Math.max(maxWidth, Math.max(line1Width, line2Width));
        }

        // 4. Fallback para preview vazio
        if (pinnedSkills.isEmpty()) {
            // Sizes the box for the widest dummy entry, "Skill 1" paired with level 15, so the
            // placeholder rows fit.
            maxWidth = Math.max(maxWidth, this.field_22793.method_1727("* Skill 1") + 8 + this.field_22793.method_1727(lvPrefix + "15"));
        }

        return maxWidth;
    }

    private void renderHudPreview(class_332 context, int mouseX, int mouseY) {
        // Fundo da area do HUD (semi-transparente)
        context.method_25294(
                previewX,
                previewY,
                previewX + previewWidth,
                previewY + previewHeight,
                PREVIEW_BG_COLOR
        );

        // Borda (verde se hover ou dragging)
        boolean isHovered = isMouseOverPreview(mouseX, mouseY);
        int borderColor = (isHovered || isDragging) ? 0xFF00FF00 : BORDER_COLOR;
        drawBorder(context, previewX, previewY, previewWidth, previewHeight, borderColor);

        // Calcular ponto de inicio do conteudo
        int x = previewX + PADDING;
        int y = previewY + PADDING;

        // Renderizar preview do conteudo
        renderHeader(context, x, y);

        // Recalcular largura (deve ser igual ao init)
        Set<String> pinnedSkills = ClientSkillData.getPinnedSkills();
        // This is recomputed every frame, so the separator follows live data, while the box size
        // stays as set in init.
        int entryWidth = calculateDynamicWidth(pinnedSkills);

        // Desenhar linha separadora
        if (!pinnedSkills.isEmpty()) {
            context.method_25294(
                    x,
                    y + HEADER_HEIGHT - 1,
                    x + entryWidth,
                    y + HEADER_HEIGHT,
                    0x55FFFFFF
            );
        }

        // The 2-pixel gap below the header, counted in init's height.
        y += HEADER_HEIGHT + 2;

        // Renderizar entries
        if (pinnedSkills.isEmpty()) {
            // Preview com dados dummy
            renderDummyEntry(context, x, y, "Skill 1", 5, entryWidth);
            y += ENTRY_HEIGHT;
            renderDummyEntry(context, x, y, "Skill 2", 10, entryWidth);
            y += ENTRY_HEIGHT;
            renderDummyEntry(context, x, y, "Skill 3", 15, entryWidth);
        } else {
            for (String skillId : pinnedSkills) {
                Skill skill = SkillRegistry.get(skillId).orElse(null);
                if (skill == null) continue;
                renderSkillEntry(context, x, y, skill, entryWidth);
                y += ENTRY_HEIGHT;
            }
        }

        // Dica de arraste quando em hover
        if (isHovered && !isDragging) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43471("gui.pbskills.hud_position.drag").method_27692(class_124.field_1060),
                    previewX + previewWidth / 2,
                    previewY - 12,
                    0xFF00FF00
            );
        }
    }

    private void renderHeader(class_332 context, int x, int y) {
        int level = ClientSkillData.getGlobalLevel();
        int availablePoints = ClientSkillData.getAvailableSkillPoints();
        String lvPrefix = class_2561.method_43471("gui.pbskills.level_prefix").getString();

        class_2561 levelText = class_2561.method_43470(lvPrefix + " " + level)
                .method_27695(class_124.field_1065, class_124.field_1067);
        context.method_27535(this.field_22793, levelText, x, y, -1);

        // Pontos disponíveis
        if (availablePoints > 0) {
            class_2561 pointsText = class_2561.method_43470("| " + availablePoints + " pts")
                    .method_27692(class_124.field_1060);
            int levelWidth = this.field_22793.method_27525(levelText);
            context.method_27535(this.field_22793, pointsText, x + levelWidth + 4, y, -1);
        }
    }

    private void renderSkillEntry(class_332 context, int x, int y, Skill skill, int entryWidth) {
        // Desenhada como a entrada do HUD, para o preview mostrar o mesmo texto
        SkillHud.renderSkillEntry(context, this.field_22793, x, y, skill, entryWidth);
    }

    private void renderDummyEntry(class_332 context, int x, int y, String name, int level, int entryWidth) {
        String lvPrefix = class_2561.method_43471("gui.pbskills.level_prefix").getString();

        // Mesmo formato de renderSkillEntry, com "*" no lugar do ícone da categoria
        class_2561 nameText = class_2561.method_43470("* " + name).method_27692(class_124.field_1068);
        context.method_27535(this.field_22793, nameText, x, y, 0xFFFFFFFF);

        class_2561 levelText = class_2561.method_43470(lvPrefix + level).method_27692(class_124.field_1080);
        int levelWidth = this.field_22793.method_27525(levelText);
        context.method_27535(this.field_22793, levelText, x + entryWidth - levelWidth, y, 0xFFFFFFFF);
    }

    private boolean isMouseOverPreview(double mouseX, double mouseY) {
        return mouseX >= previewX && mouseX < previewX + previewWidth
                && mouseY >= previewY && mouseY < previewY + previewHeight;
    }

    private void drawBorder(class_332 context, int x, int y, int w, int h, int color) {
        context.method_25294(x, y, x + w, y + 1, color);         // Topo
        context.method_25294(x, y + h - 1, x + w, y + h, color); // Base
        context.method_25294(x, y, x + 1, y + h, color);         // Esquerda
        context.method_25294(x + w - 1, y, x + w, y + h, color); // Direita
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (super.method_25402(click, doubled)) return true;

        // Clique esquerdo no preview inicia o drag, guardando o ponto agarrado
        if (click.method_74245() == 0 && isMouseOverPreview(click.comp_4798(), click.comp_4799())) {
            isDragging = true;
            dragOffsetX = (int) click.comp_4798() - previewX;
            dragOffsetY = (int) click.comp_4799() - previewY;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (isDragging) {
            previewX = (int) click.comp_4798() - dragOffsetX;
            previewY = (int) click.comp_4799() - dragOffsetY;
            clampPreviewPosition();
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (isDragging) {
            isDragging = false;
            return true;
        }
        return super.method_25406(click);
    }
}

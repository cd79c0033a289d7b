/*
 * Shows a modal asking whether to delete a named profile, drawn as a fixed 280×120 box centred on
 * the screen. method_25426 computes the layout coordinates and method_25394 reuses them every
 * frame, so drawing relies on method_25426 having run first. The Yes button passes the profile
 * name to the supplied callback and then returns to the parent screen. No and method_25419 only
 * return to the parent, so dismissing the dialog never runs the callback.
 */
package com.pb.skills.gui.settings;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * A confirmation dialog for deleting a custom profile.
 */
@Environment(EnvType.CLIENT)
public class DeleteConfirmScreen extends class_437 {

    private static final int MODAL_WIDTH = 280;
    private static final int MODAL_HEIGHT = 120;
    private static final int BUTTON_WIDTH = 80;
    private static final int BUTTON_HEIGHT = 20;
    private static final int BUTTON_SPACING = 16;

    private final class_437 parent;
    private final String profileName;
    private final Consumer<String> onConfirm;

    private int modalX, modalY;

    /**
     * Constructor for the DeleteConfirmScreen.
     * @param parent The parent screen.
     * @param profileName The name of the profile to be deleted.
     * @param onConfirm The callback to execute upon confirmation.
     */
    public DeleteConfirmScreen(class_437 parent, String profileName, Consumer<String> onConfirm) {
        super(class_2561.method_43471("gui.pbskills.settings.delete.title"));
        this.parent = parent;
        this.profileName = profileName;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Centres the box using the screen size: on a 480×270 screen, modalX = (480 - 280) / 2 =
        // 100 and modalY = (270 - 120) / 2 = 75. Integer division drops an odd leftover pixel.
        modalX = (field_22789 - MODAL_WIDTH) / 2;
        modalY = (field_22790 - MODAL_HEIGHT) / 2;

        // Buttons
        int buttonsY = modalY + MODAL_HEIGHT - BUTTON_HEIGHT - 12;
        // Both buttons and the gap span 80 + 80 + 16 = 176 pixels. Yes starts (280 - 176) / 2 = 52
        // pixels into the modal, and No starts 96 pixels after that. buttonsY puts the buttons'
        // bottom edge 12 pixels above the modal's bottom, at modalY + 88.
        int totalButtonsWidth = BUTTON_WIDTH * 2 + BUTTON_SPACING;
        int buttonsStartX = modalX + (MODAL_WIDTH - totalButtonsWidth) / 2;

        method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.settings.delete.yes"),
                button -> confirmDelete())
                .method_46434(buttonsStartX, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());

        method_37063(class_4185.method_46430(
                class_2561.method_43471("gui.pbskills.settings.delete.no"),
                button -> cancel())
                .method_46434(buttonsStartX + BUTTON_WIDTH + BUTTON_SPACING, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT)
                .method_46431());
    }

    private void confirmDelete() {
        if (onConfirm != null) {
            onConfirm.accept(profileName);
        }
        // Closing goes through method_25419, which returns to the parent, so the callback has
        // already run when the screen switches away.
        method_25419();
    }

    private void cancel() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25419() {
        cancel();
    }

    /**
     * Layers are drawn back to front: the full-screen dim, the modal fill, the gold border, and a
     * 2-pixel red line that paints over the border's top row. The text comes next, and the buttons
     * come last through super so they sit above everything.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Dark background
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);

        // Modal background
        context.method_25294(modalX, modalY, modalX + MODAL_WIDTH, modalY + MODAL_HEIGHT, 0xDD1A1A1A);

        // Modal border
        drawBorder(context, modalX, modalY, MODAL_WIDTH, MODAL_HEIGHT, 0xFFFFD700);

        // Top accent line
        context.method_25294(modalX, modalY, modalX + MODAL_WIDTH, modalY + 2, 0xFFAA2222);

        // Title
        class_2561 title = class_2561.method_43471("gui.pbskills.settings.delete.title");
        int titleX = modalX + (MODAL_WIDTH - this.field_22793.method_27525(title)) / 2;
        int titleY = modalY + 12;
        context.method_51439(this.field_22793, title, titleX, titleY, 0xFFFFFFFF, true);

        // Message
        class_2561 message = class_2561.method_43469("gui.pbskills.settings.delete.confirm", profileName);
        int messageX = modalX + (MODAL_WIDTH - this.field_22793.method_27525(message)) / 2;
        // Vertical spacing puts the message 20 pixels below the title (modalY + 32) and the
        // warning 14 below that (modalY + 46). Both stay above the buttons at modalY + 88.
        int messageY = titleY + 16 + 4;
        context.method_51439(this.field_22793, message, messageX, messageY, 0xFFCCCCCC, false);

        // Warning text
        class_2561 warning = class_2561.method_43471("gui.pbskills.settings.delete.warning");
        int warningX = modalX + (MODAL_WIDTH - this.field_22793.method_27525(warning)) / 2;
        int warningY = messageY + 12 + 2;
        context.method_51439(this.field_22793, warning, warningX, warningY, 0xFFFFAA00, false);

        // Render widgets
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color); // Top
        context.method_25294(x, y + height - 1, x + width, y + height, color); // Bottom
        context.method_25294(x, y, x + 1, y + height, color); // Left
        context.method_25294(x + width - 1, y, x + width, y + height, color); // Right
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}

// Stand-in for the game's custom network payload (stubs/): only what the mod and the host example call.
package net.minecraft;

/**
 * A payload sent over the play connection; its type id picks the codec and the receiver.
 */
public interface class_8710 {

    /**
     * The payload's type id.
     */
    class_9154<? extends class_8710> method_56479();

    /**
     * A payload type id.
     *
     * @param <T> the payload type
     * @param comp_2242 the identifier
     */
    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}

// Stand-in for the game's stream codec (stubs/): only what the mod and the host example call.
package net.minecraft;

import java.util.function.Function;

/**
 * Writes values of type V into a buffer of type B and reads them back.
 *
 * @param <B> the buffer type
 * @param <V> the value type
 */
public interface class_9139<B, V> {

    V decode(B buf);

    void encode(B buf, V value);

    /**
     * The codec of a value made from one field: the field is written with the field codec.
     *
     * @param fieldCodec codec of the field
     * @param getter reads the field from a value
     * @param constructor makes a value from the field
     */
    static <B, V, T1> class_9139<B, V> method_56434(class_9139<? super B, T1> fieldCodec, Function<V, T1> getter, Function<T1, V> constructor) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return constructor.apply(fieldCodec.decode(buf));
            }

            @Override
            public void encode(B buf, V value) {
                fieldCodec.encode(buf, getter.apply(value));
            }
        };
    }

    /**
     * The codec that writes nothing and always reads this one value.
     */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return value;
            }

            // Ignores the value; the game's unit codec throws if it differs from the fixed one.
            @Override
            public void encode(B buf, V ignored) {
            }
        };
    }

    /**
     * This codec seen as a codec of another type.
     *
     * @param to turns a decoded value into the other type
     * @param from turns a value of the other type into one this codec encodes
     */
    default <O> class_9139<B, O> method_56432(Function<V, O> to, Function<O, V> from) {
        class_9139<B, V> self = this;
        return new class_9139<>() {
            @Override
            public O decode(B buf) {
                return to.apply(self.decode(buf));
            }

            @Override
            public void encode(B buf, O value) {
                self.encode(buf, from.apply(value));
            }
        };
    }
}

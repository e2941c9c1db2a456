/*
 * Lazily maps another Flow: each next() pulls one element from the wrapped sequence and returns
 * the transformer's result for it. Nothing is transformed until iteration, and each iterator()
 * call starts a new pass over the source.
 */
package flow

import callbacks.ValueCallback

class TransformingSequence : Flow {
    private val sequence: Flow
    private val transformer: ValueCallback

    constructor(sequence: Flow, transformer: ValueCallback) {
        this.sequence = sequence
        this.transformer = transformer
    }

    override fun iterator(): Iterator<*> {
        return object : Iterator<Any?> {
            private val source: Iterator<*> = this@TransformingSequence.sequence.iterator()
            override fun hasNext(): Boolean {
                return source.hasNext()
            }

            override fun next(): Any? {
                return transformer.invoke(source.next())
            }
        }
    }
    /**
     * Passes the untransformed source together with this transformer to FlatMappingSequence,
     * rather than wrapping this object.
     */
    fun flatMap(iterator: ValueCallback): Flow {
        return FlatMappingSequence(sequence, transformer, iterator)
    }
}

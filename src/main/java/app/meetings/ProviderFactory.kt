/*
 * Maps an integer kind to a value built on demand. Kinds 0 to 11 give list, map or polymorphic
 * serializers. Kinds 12 and 13 give reflected SQLite methods or null, and 14 to 18 give the JSON
 * element serializers. Kind 19 gives a list holding one AndroidDispatcherFactory, and any other
 * kind gives an empty list of CoroutineExceptionHandler. Nothing is cached, so each invoke builds
 * a new serializer wrapper or repeats the reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method
import java.util.ServiceConfigurationError
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.android.AndroidDispatcherFactory
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitiveSerializer

/**
 * Any Int is accepted; values outside 0 to 19, negatives included, fall to the else branch.
 */
class ProviderFactory(
    val kind: Int
) : () -> Any? {
    /**
     * Returns Any?, so each caller has to cast to the type its kind produces.
     */
    override fun invoke(): Any? {
        return when (kind) {
            // Kinds 0, 1, 3, 5, 9, 10 and 11 all produce ListSerializer(StringSerializer), and
            // kinds 2, 6 and 7 all produce ListSerializer(MeetingDetailsResponseSerializer).
            0 -> ListSerializer(StringSerializer)

            1 -> ListSerializer(StringSerializer)

            2 -> ListSerializer(MeetingDetailsResponseSerializer)

            3 -> ListSerializer(StringSerializer)

            4 -> PolymorphicSerializer(MessageBody::class)

            5 -> ListSerializer(StringSerializer)

            6 -> ListSerializer(MeetingDetailsResponseSerializer)

            7 -> ListSerializer(MeetingDetailsResponseSerializer)

            // A map keyed by Int whose values are String-to-String maps.
            8 -> MapSerializer(IntSerializer, MapSerializer(StringSerializer, StringSerializer))

            9 -> ListSerializer(StringSerializer)

            10 -> ListSerializer(StringSerializer)

            11 -> ListSerializer(StringSerializer)

            // Hidden SQLiteDatabase API; null when it cannot be looked up.
            12 -> {
                try {
                    // isAccessible is set so the non-public method can be invoked later; any
                    // lookup or access failure is caught and gives null.
                    SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply {
                        this.isAccessible = true
                    }
                } catch (e: Throwable) {
                    null
                }
            }

            // beginTransaction on the type returned by getThreadSession; null when unavailable.
            13 -> {
                try {
                    // If kind 12 gives no Method, invoke returns null at once.
                    val method = ProviderFactory(12).invoke() as? Method ?: return null
                    val sessionClass = method.returnType ?: return null
                    // The parameter types must match int, SQLiteTransactionListener, int,
                    // CancellationSignal exactly; a missing method throws NoSuchMethodException,
                    // which the catch turns into null.
                    sessionClass.getDeclaredMethod(
                        "beginTransaction",
                        *arrayOf(
                            Integer.TYPE,
                            SQLiteTransactionListener::class.java,
                            Integer.TYPE,
                            CancellationSignal::class.java
                        )
                    )
                } catch (e: Throwable) {
                    null
                }
            }

            14 -> JsonPrimitiveSerializer
            15 -> JsonNullSerializer
            16 -> JsonLiteralSerializer
            17 -> JsonObjectSerializer
            18 -> JsonArraySerializer
            19 -> {
                val iterator = try {
                    arrayOf(AndroidDispatcherFactory()).asList().iterator()
                } catch (e: Throwable) {
                    // Any failure while building the iterator is rethrown as
                    // ServiceConfigurationError, with the original as its cause.
                    throw ServiceConfigurationError(e.message, e)
                }
                // constrainOnce lets the sequence be iterated only once, and toList consumes it
                // right away.
                iterator.asSequence().constrainOnce().toList()
            }
            else -> {
                val iterator = try {
                    arrayOf<CoroutineExceptionHandler>().asList().iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                // The source array is empty, so this branch always returns an empty list.
                iterator.asSequence().constrainOnce().toList()
            }
        }
    }
}

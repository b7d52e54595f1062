package app.meetings

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method
import java.util.ServiceConfigurationError
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.internal.StringSerializer

/**
 * Returns one value per kind. Kinds 0 to 19 each have their own branch, and any other kind falls
 * to the else branch.
 */
class ProviderFactory(
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> pa.c_2(StringSerializer, 0)

            1 -> pa.c_2(StringSerializer, 0)

            2 -> pa.c_2(ConferenceResponseSerializer, 0)

            3 -> pa.c_2(StringSerializer, 0)

            4 -> PolymorphicSerializer(MessageBody::class)

            5 -> pa.c_2(StringSerializer, 0)

            6 -> pa.c_2(ConferenceResponseSerializer, 0)

            7 -> pa.c_2(ConferenceResponseSerializer, 0)

            8 -> pa.D_2(pa.I_2, pa.D_2(StringSerializer, StringSerializer, 1), 1)

            9 -> pa.c_2(StringSerializer, 0)

            10 -> pa.c_2(StringSerializer, 0)

            11 -> pa.c_2(StringSerializer, 0)

            // Hidden SQLiteDatabase API; null when it cannot be looked up.
            12 -> {
                try {
                    // The method is not public, so it must be made accessible before it can be
                    // invoked. Catching Throwable turns errors, not only exceptions, into null.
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
                    // If q3.c_2.d.value is not a Method, invoke returns null at once.
                    val method = q3.c_2.d.value as? Method ?: return null
                    val sessionClass = method.returnType ?: return null
                    // The parameter types must match exactly and in this order: int, listener,
                    // int, signal. getDeclaredMethod does not search superclasses.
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

            14 -> qa.E_2.b
            15 -> qa.x_2.b
            16 -> qa.u_2.b
            17 -> qa.B_2.b
            18 -> qa.h_2.b
            19 -> {
                // Any failure while building the iterator is rethrown as
                // ServiceConfigurationError, with the original kept as the cause.
                val iterator = try {
                    arrayOf(n4.c_2()).asList().iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                com.bumptech.glide.e_2.D0(T9.i_2.Y(T9.i_2.S(iterator)))
            }
            else -> {
                // The array is empty, so the iterator yields nothing.
                val iterator = try {
                    arrayOf<s4.c_2>().asList().iterator()
                } catch (e: Throwable) {
                    throw ServiceConfigurationError(e.message, e)
                }
                com.bumptech.glide.e_2.D0(T9.i_2.Y(T9.i_2.S(iterator)))
            }
        }
    }
}

/*
 * Checks call-related inputs and wraps each outcome in the project's Result type. A success
 * carries the checked value, and an error carries either a message built from the field name or a
 * predefined ErrorMessage code. The validators keep no state and run independently, while
 * validateMultiple chains several of them as lambdas and stops at the first failure. Every
 * validator rejects null, and those using isNullOrBlank also reject whitespace-only strings.
 */
package com.zoho.cliq.direct_call_core.util

import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.entity.IncomingCallData
import java.util.regex.Pattern
import org.json.JSONObject

object ValidationUtil {

    fun validateBoolean(value: Boolean?, fieldName: String): Result<Boolean> {
        return if (value != null) {
            Result.success(value)
        } else {
            Result.error("$fieldName cannot be null")
        }
    }

    fun validateCallId(callId: String?): Result<String> {
        // Null, empty and whitespace-only ids fail here as EMPTY_DATA, before the length and
        // pattern checks that report INVALID_PARAMETERS.
        if (callId.isNullOrBlank()) {
            return Result.customError(Result.ErrorMessage.EMPTY_DATA)
        }

        // A 101-character id fails here even if every character would pass the pattern.
        if (callId.length > 100) {
            return Result.customError(Result.ErrorMessage.INVALID_PARAMETERS)
        }

        // Allows only ASCII letters, digits, underscore and hyphen, with at least one character,
        // so "call.1" fails because of the dot. The pattern is compiled again on every call.
        val pattern = Pattern.compile("^[a-zA-Z0-9_-]+$")
        if (!pattern.matcher(callId).matches()) {
            return Result.customError(Result.ErrorMessage.INVALID_PARAMETERS)
        }

        return Result.success(callId)
    }

    fun validateIncomingCallData(callData: IncomingCallData?): Result<IncomingCallData> {
        if (callData == null) {
            return Result.customError(Result.ErrorMessage.EMPTY_DATA)
        }

        // Field-level rules live in IncomingCallData.isValid, and any false from it maps to
        // INVALID_PARAMETERS.
        if (!callData.isValid()) {
            return Result.customError(Result.ErrorMessage.INVALID_PARAMETERS)
        }

        return Result.success(callData)
    }
    /**
     * The lambdas run in order and only on demand, so checks after the first error never execute.
     * The failing result's message is carried over, or "Validation failed" when it has none.
     * Success carries Unit, not the checked values.
     */
    fun validateMultiple(vararg validations: () -> Result<*>): Result<Unit> {
        for (validation in validations) {
            val result = validation.invoke()
            if (result.isError) {
                return Result.error(result.message ?: "Validation failed")
            }
        }
        return Result.success(Unit)
    }

    fun <T> validateNonEmptyArray(value: Array<T>?, fieldName: String): Result<Array<T>> {
        return when {
            value == null -> Result.error("$fieldName cannot be null")
            // A non-null but empty array gets its own message, separate from the null case.
            value.isEmpty() -> Result.error("$fieldName cannot be empty")
            else -> Result.success(value)
        }
    }

    fun <T> validateNonEmptyCollection(
        value: Collection<T>?, fieldName: String
    ): Result<Collection<T>> {
        return when {
            value == null -> Result.error("$fieldName cannot be null")
            value.isEmpty() -> Result.error("$fieldName cannot be empty")
            else -> Result.success(value)
        }
    }

    /**
     * Validate non-empty string
     */
    fun validateNonEmptyString(value: String?, fieldName: String): Result<String> {
        return when {
            // A whitespace-only value such as "  " reports "cannot be empty", the same as null.
            value.isNullOrBlank() -> Result.error("$fieldName cannot be empty")
            else -> Result.success(value)
        }
    }

    /**
     * Validate that object is not null
     */
    fun <T> validateNotNull(value: T?, fieldName: String): Result<T> {
        return when {
            value == null -> Result.error("$fieldName cannot be null")
            else -> Result.success(value)
        }
    }

    /**
     * Validate string matches pattern
     */
    fun validatePattern(
        value: String?, pattern: Regex, fieldName: String, errorMessage: String? = null
    ): Result<String> {
        return when {
            // Blankness is checked first, so the regex never sees null. Regex.matches needs the
            // whole string to match, so a pattern of digits rejects "12a".
            value.isNullOrBlank() -> Result.error("$fieldName cannot be empty")
            !pattern.matches(value) -> {
                Result.error(errorMessage ?: "$fieldName format is invalid")
            }

            else -> Result.success(value)
        }
    }

    /**
     * Validate positive long value
     */
    fun validatePositiveLong(value: Long?, fieldName: String): Result<Long> {
        return when {
            value == null -> Result.error("$fieldName cannot be null")
            // Only negatives are rejected, so 0 succeeds while -1 fails with "must be positive".
            value < 0L -> Result.error("$fieldName must be positive")
            else -> Result.success(value)
        }
    }

    /**
     * Validate JSON signaling message structure
     */
    fun validateSignalingMessage(jsonMessage: JSONObject?): Result<JSONObject> {
        return when {
            jsonMessage == null -> Result.error("Signaling message cannot be null")
            // Presence is tested before getString, which throws for a missing key, so an absent
            // ACTION gives an error result instead of an exception. No other field is checked.
            !jsonMessage.has("ACTION") -> Result.error("Signaling message must have ACTION field")
            jsonMessage.getString("ACTION").isBlank() -> Result.error("ACTION field cannot be empty")
            else -> Result.success(jsonMessage)
        }
    }

    /**
     * Validate string length range
     */
    fun validateStringLength(
        value: String?, minLength: Int, maxLength: Int, fieldName: String
    ): Result<String> {
        return when {
            value == null -> Result.error("$fieldName cannot be null")
            // Both bounds are inclusive: with min 3 and max 5, "abc" and "abcde" pass while "ab"
            // and "abcdef" fail.
            value.length < minLength -> Result.error("$fieldName must be at least $minLength characters")
            value.length > maxLength -> Result.error("$fieldName must be at most $maxLength characters")
            else -> Result.success(value)
        }
    }

    /**
     * Validate that user ID is not blank
     */
    fun validateUserId(userId: String?, fieldName: String = "User ID"): Result<String> {
        return when {
            // Applies the same rule as validateNonEmptyString, with the field name defaulting to
            // "User ID".
            userId.isNullOrBlank() -> Result.error("$fieldName cannot be empty")
            else -> Result.success(userId)
        }
    }
}

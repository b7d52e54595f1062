/*
 * Declares end-to-end encryption operations in the compiled form of Kotlin suspend functions. Each
 * method takes a Continuation that receives its result: a JSONObject key, a String bundle or text,
 * or a Boolean outcome. The method itself returns Object.
 */
package com.zoho.cliq.direct_call_core;

import kotlin.coroutines.Continuation;

import java.util.Map;

import org.json.JSONObject;

public interface E2EEHandler {

    Object getEncryptionKey(String encryptedUserId, String userId, Continuation<? super JSONObject> continuation);


    Object getEncryptionBundle(String userId, Continuation<? super String> continuation);


    Object encryptData(String recipientUserId, String data, String teamId, Continuation<? super String> continuation);


    /**
     * cipherType maps strings to strings, and the decrypted text is passed to the continuation.
     */
    Object decryptData(String senderUserId, String teamId, String encodedMessageType, Map<String, String> cipherType, Continuation<? super String> continuation);


    Object onDeviceConflict(String recipientUserId, JSONObject deviceConflictData, Continuation<? super Boolean> continuation);


    Object clearSignalSessions(String[] encryptionKeySessionCacheKeyList, Continuation<? super Boolean> continuation);

}

/*
 * Data-access contract for stored contacts, looked up by user id. Methods that take a Continuation
 * are Kotlin suspend functions as seen from Java: each returns either its result or a suspension
 * marker and then completes through the continuation, with updateContactDetails completing with an
 * Integer. getContacts returns a Flow, and the remaining methods are ordinary blocking calls.
 */
package com.belrobex.tv.data.datasource.local.dao;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import com.belrobex.tv.data.datasource.local.entity.ContactsEntity;

import java.util.List;

import kotlin.Unit;

public interface ContactsDao {

    Flow<List<ContactsEntity>> getContacts();

    Object insertContact(ContactsEntity contact, Continuation<? super Unit> $completion);

    Object insertContacts(List<ContactsEntity> contacts, Continuation<? super Unit> $completion);

    Object updateContactDeletedStatus(String userId, Continuation<? super Unit> $completion);

    Object updateContactBlockedStatus(String userId, boolean isBlocked, Continuation<? super Unit> $completion);

    void removeContact(String userId);

    void clearContactsData();

    ContactsEntity getContactByUserId(String userId);

    Object updateContactDetails(String userId, String displayName, String normalisedName, Long updatedAt, Continuation<? super Integer> $completion);

    Object updateContactPhotoLmTime(String userId, long lmTime, Continuation<? super Unit> $completion);

}

/*
 * Orders contacts by usage count, highest first.
 */
package com.belrobex.tv.ui.viewmodel

import com.belrobex.tv.domain.entity.ContactData
import java.util.Comparator

class ContactUsageComparator : Comparator<ContactData> {
    override fun compare(p0: ContactData, p1: ContactData): Int {
        // Arguments are swapped, so counts 5 and 2 give a negative result and 5 sorts first.
        return compareValues(p1.usageCount, p0.usageCount)
    }

}

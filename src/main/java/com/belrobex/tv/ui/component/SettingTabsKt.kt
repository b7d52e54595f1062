/*
 * Maps each settings tab to its title string resource and to an icon that switches between filled
 * and outlined drawables by selection state.
 */
package com.belrobex.tv.ui.component

import com.belrobex.tv.R

/**
 * The when is an expression over the enum, so it must be exhaustive, and a new SettingTabs value
 * fails compilation here until it is mapped.
 */
fun pageTitle(page: SettingTabs) =
	when (page) {
		SettingTabs.ACCOUNTS -> R.string.label_accounts
		SettingTabs.LOGS -> R.string.label_logs
		SettingTabs.ABOUT_US -> R.string.label_about_us
		SettingTabs.TERMS_OF_SERVICE -> R.string.label_terms_of_service
		SettingTabs.PRIVACY_POLICY -> R.string.label_privacy_policy
	}

fun pageIcon(
	selected: Boolean,

	page: SettingTabs,

	) =
	when (page) {
		SettingTabs.ACCOUNTS -> if (selected) R.drawable.person_24dp else R.drawable.person_border_24dp

		SettingTabs.ABOUT_US -> if (selected) R.drawable.info_24dp else R.drawable.info_border_24dp

		// Logs uses a single drawable whatever the selection state.
		SettingTabs.LOGS -> R.drawable.bug_report_24dp

		SettingTabs.TERMS_OF_SERVICE -> if (selected) R.drawable.rule_folder_24dp else R.drawable.rule_folder_border_24dp

		SettingTabs.PRIVACY_POLICY -> if (selected) R.drawable.policy_24dp else R.drawable.policy_border_24dp

	}

/*
 * Pairs a BackgroundDimension with a path and a file name.
 */
package com.belrobex.tv.domain.entity

data class MeetingBackground constructor(
  val dimension: BackgroundDimension,
  val path: String,
  val fileName: String
)

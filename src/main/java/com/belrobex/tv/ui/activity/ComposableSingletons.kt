package com.belrobex.tv.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.belrobex.tv.ui.compose.resources.body1

object ComposableSingletons {
  // Button label text, styled with body1; the two labels differ only in text resource.
  internal val firstButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(2132082903), style = body1)
  }
  // Button label text
  internal val secondButtonLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource(2132083225), style = body1)
  }
}

package com.belrobex.tv.ui.compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.R
import com.belrobex.tv.ui.compose.resources.infoBright
import com.belrobex.tv.ui.compose.resources.label3
import com.belrobex.tv.ui.compose.resources.label4
import com.belrobex.tv.ui.compose.resources.paragraph4
import com.belrobex.tv.ui.compose.resources.textSoft
import com.belrobex.tv.ui.compose.resources.textStrong
import com.belrobex.tv.ui.compose.resources.title3

@Composable
fun AboutUsPage() {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // Modifier order matters here: background comes before padding, so the black fill covers
        // the whole screen including the 48/62/48/24 dp insets, while the children are laid out
        // inside those insets. focusGroup makes the column act as one unit for focus traversal.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .padding(start = 48.dp, top = 62.dp, end = 48.dp, bottom = 24.dp)
                .focusGroup(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                modifier = Modifier.size(66.dp, 56.dp),
                painter = painterResource(id = R.drawable.ic_belrobex_logo),
                contentDescription = "app icon"
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = stringResource(id = R.string.app_name),
                style = title3,
                color = textStrong,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(
                    id = R.string.aa_text_version,
                    LocalContext.current.let {
                        // getPackageInfo with flags 0 looks up this app's own installed package,
                        // and orEmpty turns a null versionName into an empty string, so the format
                        // argument of aa_text_version is never null.
                        it.packageManager.getPackageInfo(it.packageName, 0).versionName.orEmpty()
                    }
                ),
                style = label4,
                color = textSoft,
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.aa_desc),
                style = paragraph4.copy(textAlign = TextAlign.Center),
                color = textStrong,
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text(
                text = buildAnnotatedString {
                    // buildAnnotatedString and withStyle are inline, which is why stringResource
                    // can be called inside them. The first span takes textStrong and the second
                    // infoBright, while label3 supplies the rest of the style. Each span appends a
                    // trailing space, so the final text ends with a space.
                    withStyle(
                        style = SpanStyle(
                            color = textStrong,
                        )
                    ) {
                        append(stringResource(id = R.string.powered_by))
                        append(" ")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = infoBright,
                        )
                    ) {
                        append(stringResource(id = R.string.company_url))
                        append(" ")
                    }
                },
                style = label3,
            )
            Spacer(modifier = Modifier.weight(1f))
            // The year comes from BelrobexTvApplication.getCopyRightYear() and fills the
            // placeholder in aa_text_copy_rights.
            Text(
                text = stringResource(
                    id = R.string.aa_text_copy_rights,
                    BelrobexTvApplication.getCopyRightYear()
                ),
                style = label4,
                color = textSoft,
            )
        }
    }
}
